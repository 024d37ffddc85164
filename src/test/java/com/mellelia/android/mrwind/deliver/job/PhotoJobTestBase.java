package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.JobTestBase;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.SimpleChooseAreaActivity;
import com.mellelia.android.mrwind.deliver.adapter.SimpleChooseAreaAdapter;
import com.mellelia.android.mrwind.deliver.model.Area;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the registration and photo job tests. What these jobs need besides the app: a gallery
 * and a camera app that the phone knows of, played by the test answering the screen's
 * startActivityForResult, the CropImage step run for its intent, and the picker screens
 * (RegisterChooseItemActivity, RegisterKnownFromActivity, SimpleChooseAreaActivity) answered the
 * same way.
 */
abstract class PhotoJobTestBase extends JobTestBase {

    /** Makes the phone know a gallery (GET_CONTENT image/*) and a camera (IMAGE_CAPTURE). */
    static void installPhotoApps() throws IntentFilter.MalformedMimeTypeException {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.PickActivity");
        pm.addActivityIfNotPresent(gallery);
        IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.addDataType("image/*");
        pm.addIntentFilterForActivity(gallery, pick);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.CaptureActivity");
        pm.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, capture);
        // Installs MediaScanner under the media store's authority, so calls made to
        // MediaStore.AUTHORITY in this test reach it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /**
     * The phone's media store as far as starting the camera needs it: for an app targeting SDK
     * 22, Android hands the camera a file:// EXTRA_OUTPUT as the content:// URI the media store
     * gives the file when asked to scan it ("scan_file"), and the camera writes the file behind it.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Paths in the order they were scanned; the URI for the nth path ends in n, so index n-1
         * finds it again. Being static, it outlives the provider instance and is shared by every
         * test in the same run, and this class never clears it.
         */
        private static final List<String> PATHS = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Any method other than scan_file gets null.
            if (!"scan_file".equals(method)) {
                return null;
            }
            PATHS.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + PATHS.size()));
            return out;
        }

        /** The file a content:// URI that this store gave stands for. */
        static File fileOf(Uri uri) {
            // Reverses call: a last path segment of 2 reads PATHS index 1. A URI whose last
            // segment is not a number, or is beyond the list, throws.
            return new File(PATHS.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The remaining provider operations return null or 0; only call does any work.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Writes a width x height JPEG of one colour, as a photo on the phone. */
    static File photo(File file, int width, int height, int color) throws IOException {
        // Fills an ARGB_8888 bitmap with one colour and saves it as a JPEG at quality 90. The
        // stream is closed in finally even if compress throws.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }

    /** A 400 x 300 photo in the app's cache directory. */
    File photo(String name) throws IOException {
        // The red channel is 20 times the name's length, so names of different lengths give
        // different colours; "head.jpg" has 8 characters and gets red 160.
        return photo(new File(app().getCacheDir(), name), 400, 300, Color.rgb(name.length() * 20, 120, 200));
    }

    /** The intent the screen started for a result last, which must be of the given action or class. */
    static Intent request(Activity from, String actionOrClass) {
        // The next started-for-result intent is taken off the queue, so each request call moves
        // past exactly one of them.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // Explicit intents are matched by component class name and implicit ones by action, so one
        // argument covers both CropImage.class.getName() and ACTION_GET_CONTENT.
        String started = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
        assertEquals(actionOrClass, started);
        return intent;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void handBack(Activity from, Intent request, Activity answered) {
        // The answering screen must already be finishing, so its result code and data are final
        // before they are handed back.
        assertTrue(answered.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
        // Idling the main looper runs whatever the screen posted from onActivityResult before the
        // test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the latest dialog (the app's album/camera chooser). */
    static void tapInDialog(int id) {
        // Only the most recent dialog is searched; an id that is not in it gives null and the
        // click throws.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view of the latest popup window (TakePhotoPopupWindow and the like). */
    static void tapInPopup(int id) {
        latestPopup().getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The application's most recent popup window. tapInPopup and the question pickers look up
     * their views in its content view.
     */
    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The gallery returns the image as picked content. */
    static void answerGallery(Activity from, File image) {
        Intent request = request(from, Intent.ACTION_GET_CONTENT);
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera writes the shot where EXTRA_OUTPUT says and returns no data. */
    static void answerCamera(Activity from, File image) throws IOException {
        Intent request = request(from, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File target = "file".equals(output.getScheme()) ? new File(output.getPath()) : MediaScanner.fileOf(output);
        // REPLACE_EXISTING makes the copy overwrite an existing target file instead of throwing.
        Files.copy(image.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Null data with RESULT_OK, so the screen has to read the photo from the file it named.
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the CropImage screen the app started and hands its result back. */
    static void runCrop(Activity from) {
        Intent request = request(from, CropImage.class.getName());
        // CropImage is built from the app's own request intent and only created. handBack then
        // requires it to be finishing after create alone.
        CropImage crop = Robolectric.buildActivity(CropImage.class, request).create().get();
        handBack(from, request, crop);
    }

    /** Taps the row at position of a list screen and hands its result back. */
    static void tapRow(Activity from, Intent request, Activity picker, int listId, int position) {
        ListView list = (ListView) picker.findViewById(listId);
        // A fresh row view from the adapter is passed as the clicked row, and the position doubles
        // as the item id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        handBack(from, request, picker);
    }

    /**
     * Answers the SimpleChooseAreaActivity the screen started: waits for each level's list from
     * the server, taps the area of that name, and hands the result back.
     */
    static void pickAreas(Activity from, String... names) {
        // The picker is launched with the very intent the screen started, so it gets the same
        // extras.
        Intent request = request(from, SimpleChooseAreaActivity.class.getName());
        SimpleChooseAreaActivity picker = launch(SimpleChooseAreaActivity.class, request);
        final ListView list = (ListView) picker.findViewById(R.id.lv_area);
        for (final String name : names) {
            // A one-element array lets the lambda record the matched index; it is reset to -1 on
            // every poll.
            final int[] at = {-1};
            waitFor("area " + name, () -> {
                at[0] = -1;
                java.util.List<Area> shown = ((SimpleChooseAreaAdapter) list.getAdapter()).getData();
                for (int i = 0; i < shown.size(); i++) {
                    // There is no break, so if names repeat, the last matching row wins.
                    if (shown.get(i).getName().equals(name)) {
                        at[0] = i;
                    }
                }
                return at[0] >= 0;
            });
            // Tapping a row should make the list load the next level, which the next name's wait
            // polls for. Names must therefore run from the top level down, e.g. 北京, 北京市, 东城区.
            list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
        }
        handBack(from, request, picker);
    }

    /** Waits until the latest dialog (the screen's progress dialog) is closed. */
    static void waitForProgressClosed(String what) {
        // Only the latest dialog is checked, so it must still be the progress dialog when polled;
        // a dialog opened later would be checked in its place.
        waitFor(what, () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits until the view shows a loaded image of this size (the layouts' placeholders are smaller). */
    static void waitForShown(final ImageView view, final int width, final int height) {
        // The drawable's intrinsic width and height must match exactly; the cropped avatar, for
        // example, is waited for at 240x240.
        waitFor("a " + width + "x" + height + " image shown", () -> view.getDrawable() != null
                && view.getDrawable().getIntrinsicWidth() == width && view.getDrawable().getIntrinsicHeight() == height);
    }

    /**
     * The bucket whose keys are read back from the server.
     */
    static final String BUCKET = "dev-mrwind";

    /** The keys the app uploaded to the Qiniu stand-in (the seed's images start with "seed-"). */
    static List<String> uploadedKeys() {
        List<String> keys = new ArrayList<String>();
        // Keys starting with seed- are skipped, leaving only what was uploaded during the test.
        for (String key : server.storedKeys(BUCKET)) {
            if (!key.startsWith("seed-")) {
                keys.add(key);
            }
        }
        return keys;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into the field as the user does: focus, text, then leave the field. */
    static void type(Activity activity, int id, String value) {
        // Requesting focus, setting the text, then clearing focus fires the field's focus-change
        // listeners around the change, as leaving a field does.
        EditText field = (EditText) activity.findViewById(id);
        field.requestFocus();
        field.setText(value);
        field.clearFocus();
    }

    /** The view under root that shows this text, or null. */
    static View findByText(View root, String text) {
        // Depth-first, a parent before its children, returning the first view whose whole text
        // equals the given text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
