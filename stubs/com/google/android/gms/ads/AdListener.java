/* Stand-in for Google Mobile Ads' AdListener (not served by any registry): ad callbacks, empty by default. */
package com.google.android.gms.ads;

/**
 * Receives the events of an ad. Override only the callbacks needed.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
