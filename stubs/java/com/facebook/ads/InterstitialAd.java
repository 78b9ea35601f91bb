/*
 * Stand-in for Facebook's ads API: a full-screen ad. No ad service here: a load always ends in
 * onError with a no-fill error, posted on the main thread, so there is never an ad to show.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public final String placementId;
    public InterstitialAdListener listener;

    /**
     * The context is ignored; the SDK's interstitial uses it to load and show the ad.
     */
    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.postNoFill(this, listener);
    }

    /** Shows a loaded ad; none ever loads here, so it shows nothing and says so. */
    public boolean show() {
        return false;
    }
}
