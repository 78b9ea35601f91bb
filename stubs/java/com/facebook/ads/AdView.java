/*
 * Stand-in for Facebook's ads API: a banner view. No ad service here: a load always ends in
 * onError with a no-fill error, posted on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {

    public final String placementId;
    public final AdSize adSize;
    public AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No request is made; the SDK's loadAd fetches an ad from Audience Network.
     */
    public void loadAd() {
        AdError.postNoFill(this, listener);
    }
}
