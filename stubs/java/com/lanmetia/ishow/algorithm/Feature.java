/*
 * Stand-in for the landmark SDK's face-landmark detection (to be filled: issue D).
 */
package com.lanmetia.ishow.algorithm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;

public class Feature {

    public static PointF[] b(Activity activity, Bitmap bitmap, String path) {
        return new PointF[0];
    }
}
