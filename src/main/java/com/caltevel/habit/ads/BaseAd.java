/*
 * Holds what every splash-ad class shares: the host activity, a handler whose messages end the ad
 * screen, and the once-only jump to the main screen. Subclasses call thisAdDone when an ad appears
 * and jumpToMainActivity from their finishing callbacks.
 */
package com.caltevel.habit.ads;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.caltevel.habit.HomeActivity;
import com.caltevel.habit.util.Utils;

/**
 * 实现开屏广告的基类
 */
public abstract class BaseAd {
    protected HomeActivity activity;
    /**
     * Set after the first jump, so later calls leave startMain alone.
     */
    protected boolean jumped = false;
    protected Handler handler;

    protected BaseAd(HomeActivity activity) {
        this.activity = activity;
        // Created in the constructor, so it delivers messages on the looper of the thread that
        // builds the ad.
        handler = new MyHandler();
    }

    /** 展示广告 */
    public abstract void show();
    
    /** 展示测试广告 */
    public abstract void showTest();

    /** 结束广告页面，进入主页面。只允许有一个有效的调用 */
    protected void jumpToMainActivity() {
        if (!jumped) {
            activity.startMain();
        }

        jumped = true;
    }
    
    /** 记录本次广告展示 */
    protected void thisAdDone(String adId) {
        String today = Utils.getFormatToday();
        // Stores today's formatted date under adId in the default shared preferences; apply writes
        // it asynchronously.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        sharedPreferences.edit().putString(adId, today).apply();
    }

    protected class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            jumpToMainActivity();
        }
    }
}
