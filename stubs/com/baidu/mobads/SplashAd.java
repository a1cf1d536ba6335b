/* Stand-in for Baidu Mobads' SplashAd (not served by any registry): no ad server is reached, so it reports failure. */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * A splash ad shown in the given container. The stand-in shows nothing: it reports onAdFailed on
 * the main looper, after the constructor has returned.
 */
public class SplashAd {

    public enum SplashType {
        REAL_TIME
    }

    public SplashAd(Context context, ViewGroup container, final SplashAdListener listener,
                    String adPlaceId, boolean canClick, SplashType type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad available");
            }
        });
    }
}
