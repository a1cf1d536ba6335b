/* Stand-in for Google Mobile Ads' InterstitialAd (not served by any registry): no ad server is reached, so every load reports no fill. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. Each load reports onAdFailedToLoad with a no-fill code on the main looper,
 * after loadAd has returned; show() does nothing, as no ad is ever loaded.
 */
public class InterstitialAd {

    /** The "no fill" error code. */
    private static final int NO_FILL = 3;

    private AdListener mListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdFailedToLoad(NO_FILL);
                }
            }
        });
    }

    public void show() {
    }
}
