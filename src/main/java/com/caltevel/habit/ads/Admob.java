/*
 * Shows a Google interstitial as the splash ad, then moves the host activity on to its main
 * screen. show or showTest starts a load, and the nested listener reacts to the result. Once the
 * ad loads, the listener displays it, stores today's date under adId, and two seconds later posts
 * to the inherited handler, which calls jumpToMainActivity. Closing the ad or a failed load jumps
 * at once, and the jumped flag in BaseAd keeps startMain to a single call when both the timer and
 * the close fire.
 */
package com.caltevel.habit.ads;

import android.os.Message;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.caltevel.habit.HomeActivity;
import com.caltevel.habit.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Google Admob
 */
public class Admob extends BaseAd {
    /**
     * Preference key under which thisAdDone stores the day this ad was last shown.
     */
    public static final String adId = "pref_admob";
    private InterstitialAd interstitial;

    public Admob(HomeActivity activity) {
        super(activity);
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(activity.getString(R.string.admob_ad_unit_id));
        interstitial.setAdListener(new AdListener());
    }

    @Override
    public void show() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    @Override
    public void showTest() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        interstitial.loadAd(adRequest);
    }

    private class AdListener extends com.google.android.gms.ads.AdListener {
        @Override
        public void onAdLoaded() {
            interstitial.show();
            thisAdDone(adId);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // 两秒后进入主页面
                    handler.sendMessage(new Message());
                }
            }, 2000);
        }

        @Override
        public void onAdClosed() {
            jumpToMainActivity();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            jumpToMainActivity();
        }
    }
}
