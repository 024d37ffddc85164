/*
 * Turns text into a bitmap in three steps. It takes a size from the display metrics, gets a
 * BitMatrix from ZXing's QRCodeWriter, and copies one pixel per matrix cell into an ARGB_8888
 * bitmap.
 */
package com.mellelia.android.mrwind.deliver.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeEncoder {

    /**
     * A black-on-white QR code of contents (UTF-8), square, three quarters of the screen's shorter
     * side.
     */
    public static Bitmap encodeAsBitmap(Context context, String contents) throws WriterException {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a 1080x1920 screen gives min 1080, and 1080 * 3 / 4 = 810 px. The floor of 100
        // keeps tiny or zero metrics from giving an unusable size.
        int size = Math.max(Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4, 100);

        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone of one module instead of the writer's default, so more of the bitmap is
        // code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, size, size, hints);

        // Read back from the matrix, because the writer may return a size other than the one
        // requested.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Rows are filled in order, so index y*width+x matches the stride of width passed
                // to setPixels.
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
