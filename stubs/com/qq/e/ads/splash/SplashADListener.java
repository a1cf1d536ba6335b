/* Stand-in for Tencent GDT's SplashADListener (not served by any registry): splash ad callbacks. */
package com.qq.e.ads.splash;

/**
 * Receives the events of a SplashAD.
 */
public interface SplashADListener {

    void onADDismissed();

    void onNoAD(int errorCode);

    void onADPresent();
}
