/* Stand-in for Baidu Mobads' SplashAdListener (not served by any registry): splash ad callbacks. */
package com.baidu.mobads;

/**
 * Receives the events of a SplashAd.
 */
public interface SplashAdListener {

    void onAdDismissed();

    void onAdPresent();

    void onAdFailed(String reason);

    void onAdClick();
}
