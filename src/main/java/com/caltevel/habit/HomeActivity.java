package com.caltevel.habit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.caltevel.habit.ads.Admob;
import com.caltevel.habit.ads.BaiDuAd;
import com.caltevel.habit.ads.GDTAd;
import com.caltevel.habit.util.Utils;

/**
 * Launcher and splash. It shows the first ad that has not been shown today, whose BaseAd goes on
 * to the main screen through startMain.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // BaseAd.thisAdDone stores today's date under an ad's key when that ad shows.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String today = Utils.getFormatToday();
        if (!today.equals(pref.getString(Admob.adId, ""))) {
            new Admob(this).show();
        } else if (!today.equals(pref.getString(BaiDuAd.adId, ""))) {
            new BaiDuAd(this).show();
        } else if (!today.equals(pref.getString(GDTAd.adId, ""))) {
            new GDTAd(this).show();
        } else {
            // 今天所有广告都已展示过，直接进入主页面
            startMain();
        }
    }

    /**
     * 结束开屏页面，进入主页面
     */
    public void startMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
