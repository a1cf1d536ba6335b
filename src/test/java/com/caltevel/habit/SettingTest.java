/*
 * Covers the settings screen and the wallpaper picker. Items in the settings list are clicked by
 * position: item 0 toggles pref_remind_switch, which sets or cancels the habits' alarms, and item
 * 4 opens SetWallpaperActivity. The wallpaper grid stores the resource id of the clicked wallpaper
 * in pref_wallpaper and moves the highlight to it, and a freshly started MainActivity reads that
 * value for its drawer header.
 */
package com.caltevel.habit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AppTestBase {

    private static void click(ListView list, int position) {
        // The item is clicked together with its child view, position and id, as a touch would, and
        // idle then lets the effects of the preference change run.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    private static int bg(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The reminder switch sets and cancels every habit's alarm; the wallpaper entry opens its page. */
    @Test
    public void remindSwitchAndWallpaperEntry() {
        saveHabit("晨跑", daysAgo(3), 1, 30, "07:00");
        saveHabit("早睡", daysAgo(-2), 1, 30, "22:00");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The switch starts off, so the first click turns it on.
        pref.edit().putBoolean("pref_remind_switch", false).commit();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ShadowAlarmManager alarms = alarms();

        // Turning the switch on schedules one alarm for each of the two habits with a reminder
        // time, including the one that starts in two days.
        click(list, 0);
        assertTrue(pref.getBoolean("pref_remind_switch", false));
        assertEquals(2, alarms.getScheduledAlarms().size());
        click(list, 0);
        assertFalse(pref.getBoolean("pref_remind_switch", true));
        // Turning it off again cancels both alarms.
        assertEquals(0, alarms.getScheduledAlarms().size());

        // The wallpaper entry is at position 4 of the list.
        click(list, 4);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetWallpaperActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The stored wallpaper is highlighted; a click stores and highlights another; the drawer header shows it. */
    @Test
    public void chooseHeaderWallpaper() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // wallpaper2 is stored first, so the grid opens with position 1 highlighted.
        pref.edit().putInt("pref_wallpaper", R.drawable.wallpaper2).commit();
        SetWallpaperActivity activity = Robolectric.buildActivity(SetWallpaperActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.wallpaper_grid);
        // The grid offers four wallpapers, all of them laid out after setup.
        assertEquals(4, grid.getChildCount());
        assertEquals(R.drawable.wallpaper_normal, bg(grid.getChildAt(0)));
        assertEquals(R.drawable.wallpaper_selected, bg(grid.getChildAt(1)));

        // Clicking position 3 stores wallpaper4 and moves the highlight there from position 1.
        grid.performItemClick(grid.getChildAt(3), 3, grid.getItemIdAtPosition(3));
        assertEquals(R.drawable.wallpaper4, pref.getInt("pref_wallpaper", 0));
        assertEquals(R.drawable.wallpaper_normal, bg(grid.getChildAt(1)));
        assertEquals(R.drawable.wallpaper_selected, bg(grid.getChildAt(3)));

        // A new MainActivity reads the stored wallpaper when it builds its drawer header.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(R.drawable.wallpaper4, bg(main.findViewById(R.id.navigation_header_layout)));
    }
}
