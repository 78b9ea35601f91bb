/*
 * Stand-in for Facebook's ads API: banner sizes, by height in dp.
 */
package com.facebook.ads;

public enum AdSize {
    /**
     * This is the only size here; the SDK also has 90 and 250 high sizes.
     */
    BANNER_HEIGHT_50(50);

    public final int height;

    AdSize(int height) {
        this.height = height;
    }
}
