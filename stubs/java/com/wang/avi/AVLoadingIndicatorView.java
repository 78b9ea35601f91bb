/*
 * Stand-in for com.wang.avi's AVLoadingIndicatorView: a plain busy indicator, the platform's
 * spinning progress bar.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Shows a platform spinner whatever indicator the layout names; the library draws that named
 * indicator.
 */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
