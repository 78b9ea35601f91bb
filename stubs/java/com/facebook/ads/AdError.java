/*
 * Stand-in for Facebook's ads API: why an ad failed to load.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No fill");

    /**
     * These are public fields here; the SDK's AdError gives them through getErrorCode and
     * getErrorMessage.
     */
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** A load's only end here: onError with NO_FILL, posted on the main thread. */
    static void postNoFill(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(ad, NO_FILL);
            }
        });
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
