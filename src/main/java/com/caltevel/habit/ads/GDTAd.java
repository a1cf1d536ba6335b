/*
 * Shows a Tencent splash ad inside the activity's home_layout. show and showTest differ only in
 * the ids passed to SplashAD, with this object as its listener. Dismissal or no ad leads to
 * jumpToMainActivity.
 */
package com.caltevel.habit.ads;

import android.widget.RelativeLayout;

import com.caltevel.habit.HomeActivity;
import com.caltevel.habit.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

/**
 * 腾讯
 */
public class GDTAd extends BaseAd implements SplashADListener{
    public static final String adId = "pref_gdt_ad";
    // 广告位
    private RelativeLayout container;

    public GDTAd(HomeActivity activity) {
        super(activity);
        container = (RelativeLayout)activity.findViewById(R.id.home_layout);
    }

    @Override
    public void show() {
        new SplashAD(activity, container, "YOUR_GDT_APP_ID", "YOUR_GDT_AD_PLACE_ID", this);
    }

    @Override
    public void showTest() {
        new SplashAD(activity, container, "YOUR_GDT_TEST_APP_ID", "YOUR_GDT_TEST_AD_PLACE_ID", this);
    }

    @Override
    public void onADDismissed() {
        jumpToMainActivity();
    }

    @Override
    public void onNoAD(int i) {
        jumpToMainActivity();
    }

    @Override
    public void onADPresent() {
        // Unlike the other ads, no timer starts here, so leaving the splash depends on
        // onADDismissed or onNoAD.
        thisAdDone(adId);
    }
}
