/*
 * Opens TotalStatisActivity over seeded habits and records and checks the values it derives:
 * counts, rates, the line, pie and bar chart data, the tip, the page dots, and the share button.
 * twoHabits seeds a daily habit started 9 days ago with target 20 and records on days 9 to 4 ago,
 * and an every-other-day habit started 3 days ago with target 10 and one record on its start day.
 * values turns a series into a string of digits, so a whole chart is compared in one assertion.
 */
package com.caltevel.habit;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.caltevel.habit.model.Habit;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TotalStatisTest extends AppTestBase {

    private TotalStatisActivity open() {
        // setup followed by idle means that any charts or counts filled in by posted work are
        // ready before the checks.
        TotalStatisActivity a = Robolectric.buildActivity(TotalStatisActivity.class).setup().get();
        idle();
        return a;
    }

    private static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String values(List<? extends Entry> entries) {
        StringBuilder s = new StringBuilder();
        // Each value is cast to int and appended, so a series reads clearly only while every value
        // is a single digit.
        for (Entry e : entries) s.append((int) e.getVal());
        return s.toString();
    }

    private void twoHabits() {
        Habit run = saveHabit("跑步", daysAgo(9), 1, 20, null);
        // The six records fall on consecutive days, 9 to 4 ago, which is the 6-day longest run
        // checked below.
        for (int n = 9; n >= 4; n--) saveRecord(run.getId(), daysAgo(n));
        Habit other = saveHabit("一个很长的名字的习惯啊", daysAgo(3), 2, 10, null);
        saveRecord(other.getId(), daysAgo(3));
    }

    @Test
    public void showsCountsChartsTipAndDotsSwitchPages() {
        twoHabits();
        TotalStatisActivity a = open();
        assertEquals("2个", text(a, R.id.statis_habit_num));
        // Six records plus one make 7 done in total.
        assertEquals("7次", text(a, R.id.statis_done_num));
        assertEquals("1次", text(a, R.id.statis_day_avg));
        assertEquals("6天", text(a, R.id.statis_longest));
        // 7 records against targets 20 + 10.
        assertEquals("23%", text(a, R.id.percent_view));
        // Entries passed so far: 10 of the daily habit, 2 of the every-other-day one.
        assertEquals("应完成12次", text(a, R.id.pass_date));
        assertEquals("完成7次", text(a, R.id.done_date));
        // 12 entries were due and 7 were done, which leaves 5 missed.
        assertEquals("错过5次", text(a, R.id.undo_date));
        PieChart rate = (PieChart) a.findViewById(R.id.rate_chart);
        // The pie holds the done count 7 and the missed count 5; its centre shows 7/12 = 58.3, as
        // 58.
        assertEquals("75", values(rate.getData().getDataSets().get(0).getYVals()));
        assertEquals("58", rate.getCenterText());
        assertEquals("表现良好，再接再厉", text(a, R.id.statis_tips));

        ViewPager pager = (ViewPager) a.findViewById(R.id.chart_pager);
        LineChart line = (LineChart) a.findViewById(R.id.should_real_chart);
        List<String> days = line.getData().getXVals();
        // There are 21 labels, from 20 days ago up to today, each the date without its first five
        // characters.
        for (int i = 0; i < 21; i++) assertEquals(daysAgo(20 - i).substring(5), days.get(i));
        List<LineDataSet> sets = line.getData().getDataSets();
        // Entries due per day: days 20 to 10 ago have none; days 9 to 4 ago have 1 (the daily
        // habit only); days 3 and 1 ago have 2, since the other habit is due on its start day and
        // two days later; days 2 ago and today have 1.
        assertEquals("000000000001111112121", values(sets.get(0).getYVals()));
        // Done per day: 1 on each of days 9 to 3 ago (six for the daily habit, one for the other),
        // then none.
        assertEquals("000000000001111111000", values(sets.get(1).getYVals()));

        HorizontalBarChart bar = (HorizontalBarChart) a.findViewById(R.id.should_real_bar_chart);
        // A name longer than eight characters is cut to its first eight, followed by "..".
        assertEquals(Arrays.asList("跑步", "一个很长的名字的.."), bar.getData().getXVals());
        List<BarEntry> bars = bar.getData().getDataSets().get(0).getYVals();
        // Each bar stacks the records done against what is left of its target: 6 and 20 - 6 = 14,
        // then 1 and 10 - 1 = 9.
        assertEquals("[6.0, 14.0] [1.0, 9.0]", Arrays.toString(bars.get(0).getVals()) + " " + Arrays.toString(bars.get(1).getVals()));

        assertEquals(0, pager.getCurrentItem());
        // Clicking a dot turns the pager to that page and moves the selected drawable onto the
        // clicked dot.
        a.findViewById(R.id.second_dot).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.dot_bg, image(a, R.id.first_dot));
        assertEquals(R.drawable.dot_selected_bg, image(a, R.id.second_dot));
        a.findViewById(R.id.first_dot).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.dot_selected_bg, image(a, R.id.first_dot));
        assertEquals(R.drawable.dot_bg, image(a, R.id.second_dot));
    }

    @Test
    public void withoutHabitsBarChartShowsNoDataText() {
        TotalStatisActivity a = open();
        assertEquals("0个", text(a, R.id.statis_habit_num));
        // With no records and no habits the average and the percent are both 0, with no division
        // error.
        assertEquals("0次", text(a, R.id.statis_day_avg));
        assertEquals("0%", text(a, R.id.percent_view));
        HorizontalBarChart bar = (HorizontalBarChart) a.findViewById(R.id.should_real_bar_chart);
        assertNull(bar.getData());
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // A chart with null data draws its no-data text, and that text is the first one drawn on
        // the canvas.
        bar.draw(canvas);
        assertEquals("还没有数据，快去添加习惯吧", shadowOf(canvas).getDrawnTextEvent(0).text);
    }

    @Test
    public void shareSavesScreenImageAndOpensChooser() {
        twoHabits();
        TotalStatisActivity a = open();
        View share = a.findViewById(R.id.share_button);
        assertEquals(View.VISIBLE, share.getVisibility());
        // Each of these views must already be laid out with a nonzero area before share is
        // clicked.
        for (int id : new int[]{R.id.toolbar, R.id.habit_info_card, R.id.completion_rate_card, R.id.habit_statis_card}) {
            View v = a.findViewById(id);
            assertTrue(v.getWidth() * v.getHeight() > 0);
        }
        // Each share writes the image to the file named "shot" in the external cache directory.
        File shot = new File(a.getExternalCacheDir(), "shot");

        // Nothing takes ACTION_SEND: the image is saved, no chooser opens.
        share.performClick();
        idle();
        assertTrue(shot.length() > 0);
        assertNull(shadowOf(a).getNextStartedActivity());

        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ComponentName sender = new ComponentName("x.share", "x.share.Send");
        pm.addActivityIfNotPresent(sender);
        IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(sender, filter);
        // Deleting the file first means the length check below sees the second write, not the
        // first.
        shot.delete();
        share.performClick();
        idle();
        assertTrue(shot.length() > 0);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The chooser wraps a send intent of type image/jpg whose stream is the saved file.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        assertEquals(Uri.fromFile(shot), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareButtonHiddenWhenSettingOff() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_show_share_button", false).commit();
        // With pref_show_share_button false, the button is GONE, so it takes up no space.
        assertEquals(View.GONE, open().findViewById(R.id.share_button).getVisibility());
    }
}
