/*
 * Stand-in for Facebook's audience-network ads API (com.facebook.ads): an ad that loads. The ad
 * service is not here: every load ends in onError with a no-fill error, on the main thread.
 */
package com.facebook.ads;

/** An ad, as the listeners are told of it. */
public interface Ad {
}
