/*
 * Two stateless steps that chain: scaleBitmap reads a file into a bitmap whose longer side is at
 * most MAX_SIDE, and its result can go straight to bitmapToFile, which compresses it into a fresh
 * temporary JPEG. Each step returns null instead of throwing when its input is missing or a step
 * fails.
 */
package com.mellelia.android.mrwind.deliver.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Prepares photos for upload: decodes them no larger than needed and writes them back as JPEG.
 */
public class BitmapUtils {
    /** Neither side of a decoded image is larger than this, in pixels. */
    private static final int MAX_SIDE = 1024;
    /**
     * Quality passed to Bitmap.compress, on its 0 to 100 scale.
     */
    private static final int JPEG_QUALITY = 85;

    /**
     * Decodes the image at path, subsampled by the smallest power of two that brings its longer
     * side to at most 1024 px. Null when the file is missing or not an image.
     */
    public static Bitmap scaleBitmap(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the header into outWidth and outHeight and allocates no
        // pixels. A file the decoder cannot read leaves them not positive, and the next check
        // rejects it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Example: a 4000x3000 photo gives 4000/1 = 4000, then /2 = 2000, then /4 = 1000, which is
        // at most 1024, so sampleSize is 4 and the result is about 1000x750. An image of 1024 or
        // less keeps 1.
        while (longer / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // The second pass decodes real pixels with the chosen subsampling and can still return
        // null if decoding fails.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a JPEG to a new file in the temporary directory (the app's cache
     * directory on a device) and returns it; null if it cannot be written.
     */
    public static File bitmapToFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = null;
        OutputStream out = null;
        try {
            // Each call makes a new, uniquely named file under java.io.tmpdir. The caller owns a
            // returned file; this class never deletes it.
            file = File.createTempFile("upload_", ".jpg");
            out = new FileOutputStream(file);
            // A false from compress becomes an IOException, so it takes the same cleanup path as a
            // write error.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("JPEG compression failed");
            }
            out.flush();
            return file;
        } catch (IOException e) {
            DebugLog.e("bitmapToFile: " + e);
            // Deletes the partly written file so a failure leaves nothing behind; file is still
            // null when createTempFile itself failed.
            if (file != null) {
                file.delete();
            }
            return null;
        } finally {
            // Closing runs on every path, after the return value is chosen. A close error is
            // swallowed, so a file already chosen is still returned.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
