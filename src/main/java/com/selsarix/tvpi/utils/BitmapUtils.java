package com.selsarix.tvpi.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap helpers for screenshots.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * A copy of src with mark drawn in its bottom-right corner, 2% of the width from the edges.
     * A null mark gives a plain copy.
     */
    public static Bitmap createWatermarkedBitmap(Bitmap src, Bitmap mark) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        if (mark != null) {
            int margin = src.getWidth() / 50;
            canvas.drawBitmap(mark, src.getWidth() - mark.getWidth() - margin,
                    src.getHeight() - mark.getHeight() - margin, null);
        }
        return result;
    }

    /**
     * The bitmap scaled to width x height (at least 1 x 1).
     */
    public static Bitmap getNewSizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }
}
