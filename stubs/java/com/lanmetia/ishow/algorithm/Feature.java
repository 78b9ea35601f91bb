/*
 * Stand-in for the landmark SDK's face-landmark detection. The face is SkinBox's box of
 * skin-coloured pixels; its landmarks sit at fixed proportions of that box, in this order
 * ("left" is the image's left):
 *   0, 1   face box: top-left, bottom-right corner
 *   2      lip centre;   3, 4  left, right lip corner
 *   5, 6   left, right cheek
 *   7, 8   left, right eye (iris) centre
 *   9, 10  left, right brow centre
 *   11, 12 left, right upper lid
 */
package com.lanmetia.ishow.algorithm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

public class Feature {

    /** x, y of each landmark as shares of the face box's width and height, in the order above. */
    private static final float[] PROPORTIONS = {
            0, 0, 1, 1,
            0.5f, 0.75f, 0.38f, 0.75f, 0.62f, 0.75f,
            0.25f, 0.6f, 0.75f, 0.6f,
            0.3f, 0.44f, 0.7f, 0.44f,
            0.3f, 0.3f, 0.7f, 0.3f,
            0.3f, 0.38f, 0.7f, 0.38f
    };

    /** The landmarks of the face in bitmap, or an empty array when it holds no face. */
    public static PointF[] detectLandmarks(Activity activity, Bitmap bitmap, String path) {
        Rect face = SkinBox.find(bitmap);
        if (face == null) {
            return new PointF[0];
        }
        PointF[] points = new PointF[PROPORTIONS.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(face.left + PROPORTIONS[2 * i] * face.width(),
                    face.top + PROPORTIONS[2 * i + 1] * face.height());
        }
        return points;
    }
}
