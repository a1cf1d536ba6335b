/*
 * Checks app start-up: HomeActivity, started from the launcher intent, hands over to MainActivity
 * and finishes itself. The choice of ad rests on a per-ad date stored in the default shared
 * preferences, so an ad shown today is not shown again that day.
 */
package com.caltevel.habit;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.habit.ads.Admob;
import com.caltevel.habit.ads.BaiDuAd;
import com.caltevel.habit.ads.GDTAd;
import com.caltevel.habit.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    private Activity launch() {
        // The package's launcher intent is passed in, so HomeActivity gets the same intent as on a
        // real start.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        idle();
        return home;
    }

    /** Starts the app from its launcher intent and prints what the main screen shows. */
    @Test
    public void launcherShowsSplashThenMain() {
        saveHabit("晨跑", Utils.getFormatToday(), 1, 30, null);
        Activity home = launch();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // HomeActivity finishes once it has started the main screen.
        assertTrue(home.isFinishing());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        MainActivity main = controller.get();
        ListView list = (ListView) main.findViewById(R.id.habit_list_view);
        // The printed lines are for reading only; the row count is the only assertion.
        System.out.println("title: " + main.getSupportActionBar().getTitle());
        System.out.println("total: " + ((TextView) main.findViewById(R.id.total_statis)).getText());
        System.out.println("motto: " + ((TextView) main.findViewById(R.id.motto_body)).getText()
                + ((TextView) main.findViewById(R.id.motto_author)).getText());
        System.out.println("tip: " + ((TextView) main.findViewById(R.id.today_tip)).getText());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds each row whatever the list has laid out.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("habit: " + ((TextView) row.findViewById(R.id.habit_name)).getText()
                    + " " + ((TextView) row.findViewById(R.id.habit_pass_date)).getText());
        }
        assertEquals(1, list.getAdapter().getCount());
    }

    /** The first ad not yet shown today is picked; when all have shown, the splash goes on at once. */
    @Test
    public void adsShowOncePerDay() {
        String today = Utils.getFormatToday();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Showing the GDT ad stores today's date under its key.
        new GDTAd(home).onADPresent();
        assertEquals(today, PreferenceManager.getDefaultSharedPreferences(context).getString(GDTAd.adId, null));

        // With the other two keys also set to today, every ad counts as shown, so the next
        // HomeActivity starts MainActivity at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(Admob.adId, today).putString(BaiDuAd.adId, today).commit();
        Activity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // No idling: with every ad shown today no ad is asked for.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
