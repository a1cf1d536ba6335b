/* Stand-in for Tencent GDT's SplashAD (not served by any registry): no ad server is reached, so it reports no ad. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * A splash ad shown in the given container. The stand-in shows nothing: it reports onNoAD on the
 * main looper, after the constructor has returned.
 */
public class SplashAD {

    /** The "no ad" error code. */
    private static final int NO_AD = 5004;

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId,
                    final SplashADListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NO_AD);
            }
        });
    }
}
