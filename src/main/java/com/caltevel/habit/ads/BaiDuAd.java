/*
 * Shows a Baidu splash ad inside the activity's home_layout, then moves on to the main screen.
 * show and showTest differ only in the app SID set before the SplashAd is built, with this object
 * as its listener. When the ad appears, the day is recorded under adId and a message is posted to
 * the handler after two seconds. Dismissal or failure jumps straight away, and BaseAd lets only
 * the first of these start the main screen.
 */
package com.caltevel.habit.ads;

import android.os.Message;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.caltevel.habit.HomeActivity;
import com.caltevel.habit.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 百度
 */
public class BaiDuAd extends BaseAd implements SplashAdListener {
    public static final String adId = "pref_baidu_ad";
    private static final String adPlaceId = "YOUR_BAIDU_AD_PLACE_ID";
    private RelativeLayout container;

    public BaiDuAd(HomeActivity activity) {
        super(activity);
        container = (RelativeLayout)activity.findViewById(R.id.home_layout);
    }

    @Override
    public void show() {
        AdView.setAppSid(activity, activity.getString(R.string.baidu_ad_app_id));
        new SplashAd(activity, container, this, adPlaceId, true, SplashAd.SplashType.REAL_TIME);
    }

    @Override
    public void showTest() {
        AdView.setAppSid(activity, "YOUR_BAIDU_TEST_APP_SID");
        new SplashAd(activity, container, this, adPlaceId, true, SplashAd.SplashType.REAL_TIME);
    }

    @Override
    public void onAdDismissed() {
        jumpToMainActivity();
    }

    @Override
    public void onAdPresent() {
        thisAdDone(adId);
        // The Timer task runs on its own thread, so the jump is routed through the handler instead
        // of being called here.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(new Message());
            }
        }, 2000);
    }

    @Override
    public void onAdFailed(String s) {
        jumpToMainActivity();
    }

    @Override
    public void onAdClick() {

    }
}
