/*
 * Stand-in face finder, shared by the stand-ins for the landmark SDK (Feature) and for Play
 * services' face detector: a face is the bounding box of the skin-coloured pixels in a bitmap.
 */
package com.lanmetia.ishow.algorithm;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

public final class SkinBox {

    /** Skin pixels under this share of the image count as no face. */
    public static final float MIN_SKIN_SHARE = 0.02f;

    public static boolean isSkin(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return r > 95 && g > 40 && b > 20 && r > g && r > b
                && r - Math.min(g, b) > 15 && Math.abs(r - g) > 15;
    }

    /** The box of the skin-coloured pixels, or null when there are too few of them. */
    public static Rect find(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] row = new int[width];
        int left = width, top = height, right = -1, bottom = -1, count = 0;
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (isSkin(row[x])) {
                    count++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (count == 0 || count < MIN_SKIN_SHARE * width * height) {
            return null;
        }
        return new Rect(left, top, right + 1, bottom + 1);
    }
}
