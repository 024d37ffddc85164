/*
 * Stand-in for simple-crop-image-lib's CropImage activity (eu.janmuller.android.simplecropimage):
 * with no crop UI, it crops the image at extra "image-path" at once to the largest centred region
 * of aspect "aspectX":"aspectY" (the whole image when either is missing), scaled to
 * "outputX" x "outputY" when both are given, and writes it back to the same path (PNG for a .png
 * path, JPEG otherwise). It then finishes with RESULT_OK and "image-path" in the result, or with
 * RESULT_CANCELED when the image cannot be read or written.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImage extends Activity {

    private static final String IMAGE_PATH = "image-path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getStringExtra(IMAGE_PATH);
        // Only these extras are read; the library's CropImage also honours others, such as
        // "circleCrop" and "scale", which are ignored here.
        if (path != null && crop(path, intent.getIntExtra("aspectX", 0), intent.getIntExtra("aspectY", 0),
                intent.getIntExtra("outputX", 0), intent.getIntExtra("outputY", 0))) {
            setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static boolean crop(String path, int aspectX, int aspectY, int outputX, int outputY) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return false;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // The widest region of the wanted aspect that fits, e.g. 1:1 on 400x300 is 300x300.
            if ((long) width * aspectY > (long) height * aspectX) {
                width = Math.max(1, height * aspectX / aspectY);
            } else {
                height = Math.max(1, width * aspectY / aspectX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        if (outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        boolean png = path.toLowerCase().endsWith(".png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
