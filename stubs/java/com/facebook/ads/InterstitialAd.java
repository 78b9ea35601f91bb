/*
 * Stand-in for Facebook's ads API: a full-screen ad. No ad service here: a load always ends in
 * onError with a no-fill error, posted on the main thread, so there is never an ad to show.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    public final String placementId;
    public InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    /** Shows a loaded ad; none ever loads here, so it shows nothing and says so. */
    public boolean show() {
        return false;
    }
}
