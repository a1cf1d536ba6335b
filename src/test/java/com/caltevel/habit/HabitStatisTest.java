/*
 * Checks the per-habit statistics screen, HabitStatisActivity, which is opened with a habitId
 * extra. open builds the screen and lets it settle. tapCell clicks a cell of the date grid on a
 * freshly built view, so the cell's own listener runs. recorded reads the record DAO, and pie
 * folds the chart's two values and centre text into one string for a single comparison. The tests
 * cover the headline figures, the collapsible grid, toggling records from grid cells, the result
 * handed back to the list, and the guards on taps.
 */
package com.caltevel.habit;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.caltevel.habit.dao.RecordSqliteDao;
import com.caltevel.habit.model.Habit;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HabitStatisTest extends AppTestBase {

    private HabitStatisActivity open(Intent intent) {
        HabitStatisActivity a = Robolectric.buildActivity(HabitStatisActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private HabitStatisActivity open(Habit h) {
        return open(new Intent(context, HabitStatisActivity.class).putExtra("habitId", h.getId()));
    }

    private static void tapCell(Activity a, int position) {
        GridView grid = (GridView) a.findViewById(R.id.all_date_grid);
        // A null convertView makes the adapter build a new cell; its listener still writes
        // records. Cell p is day p from the start date, so for a habit started five days ago cell
        // 2 is three days ago.
        grid.getAdapter().getView(position, null, grid).findViewById(android.R.id.text1).performClick();
    }

    private boolean recorded(Habit h, String date) {
        return RecordSqliteDao.getInstance(context).getByHabitIdAndDate(h.getId(), date) != null;
    }

    private static String pie(Activity a) {
        PieChart chart = (PieChart) a.findViewById(R.id.chart);
        List<Entry> e = chart.getData().getDataSets().get(0).getYVals();
        // Entry 0 is the done count and entry 1 the missed count, so the result reads like 3.0/3.0
        // 50.
        return e.get(0).getVal() + "/" + e.get(1).getVal() + " " + chart.getCenterText();
    }

    @Test
    public void rowTapShowsStatisAndGridToggleRefreshesRow() {
        Habit h = saveHabit("读书", daysAgo(5), 1, 10, "08:30");
        // Start five days ago with target 10; records five, four and two days ago fill grid cells
        // 0, 1 and 3.
        for (int n : new int[]{5, 4, 2}) saveRecord(h.getId(), daysAgo(n));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ListView list = (ListView) main.findViewById(R.id.habit_list_view);
        // Tapping row 0 starts the statistics screen with that habit's id.
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(h.getId(), intent.getLongExtra("habitId", -1));

        HabitStatisActivity a = open(intent);
        assertEquals("读书", text(a, R.id.habit_name_view));
        // Three records of a ten-day target give 30%.
        assertEquals("30%", text(a, R.id.percent_view));
        assertEquals(daysAgo(5), text(a, R.id.start_date));
        // The end date is the start plus target minus one: five days ago plus nine is four days
        // ahead.
        assertEquals(daysAgo(-4), text(a, R.id.end_date));
        assertEquals("10天", text(a, R.id.target));
        assertEquals("08:30", text(a, R.id.remind_time));
        // Runs of recorded entries: days 0-1 and day 3.
        assertEquals("2天", text(a, R.id.habit_statis_longest));
        // Six entries passed (today included), three done: 3 done, 3 missed, 50 in the centre.
        assertEquals("3.0/3.0 50", pie(a));

        GridView grid = (GridView) a.findViewById(R.id.all_date_grid);
        ArrayList<View> found = new ArrayList<>();
        // The expand icon is found by its content description.
        a.getWindow().getDecorView().findViewsWithText(found, "展开", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ImageView expand = (ImageView) found.get(0);
        assertEquals(View.GONE, grid.getVisibility());
        expand.performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(R.drawable.ic_action_collapse_mine, shadowOf(expand.getDrawable()).getCreatedFromResId());
        // One cell for each day of the ten-day target.
        assertEquals(10, grid.getAdapter().getCount());

        // Marking the missed day 2 joins the runs; tapping day 0 removes its record.
        tapCell(a, 2);
        // Cell 2 is three days ago; recording it joins days 0 to 3 from the start into a run of 4,
        // giving 4 of 10, or 40%, and 4 done of 6 elapsed, or 67 in the centre.
        assertTrue(recorded(h, daysAgo(3)));
        assertEquals("4天", text(a, R.id.habit_statis_longest));
        assertEquals("40%", text(a, R.id.percent_view));
        assertEquals("4.0/2.0 67", pie(a));
        tapCell(a, 0);
        // Cell 0 is the start date; removing it leaves a run of 3 and 3 of 6 in the chart.
        assertFalse(recorded(h, daysAgo(5)));
        assertEquals("3天", text(a, R.id.habit_statis_longest));
        assertEquals("3.0/3.0 50", pie(a));

        expand.performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(R.drawable.ic_action_expand_mine, shadowOf(expand.getDrawable()).getCreatedFromResId());

        // Once a record has changed, finishing returns RESULT_OK with changed set and the habit
        // id.
        a.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertTrue(result.getBooleanExtra("changed", false));
        assertEquals(h.getId(), result.getLongExtra("habitId", -1));
        // Handing the result to the list rebuilds row 0 from the three records now stored.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, result);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(3, ((ProgressBar) row.findViewById(R.id.habit_progress)).getProgress());
    }

    @Test
    public void gridTapGuardsShowToastsAndKeepRecords() {
        // Started yesterday with target 5: cell 0 is yesterday, cell 1 today and cell 2 tomorrow.
        Habit h = saveHabit("跑步", daysAgo(1), 1, 5, null);
        HabitStatisActivity a = open(h);
        assertEquals("未设置", text(a, R.id.remind_time));

        // With record editing off in the settings, any tap is refused with a toast.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_modify_record", false).commit();
        tapCell(a, 0);
        assertEquals("请在设置中打开'修改记录'选项", ShadowToast.getTextOfLatestToast());
        assertFalse(recorded(h, daysAgo(1)));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_modify_record", true).commit();
        tapCell(a, 2);
        // A future cell is refused with a toast that names today's day of the month; nothing
        // changed, so the result is still RESULT_CANCELED.
        assertEquals("今天才" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "号呢", ShadowToast.getTextOfLatestToast());
        assertFalse(recorded(h, daysAgo(-1)));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // Today is not in the future.
        tapCell(a, 1);
        assertTrue(recorded(h, daysAgo(0)));

        // Ended yesterday, or not started yet.
        for (String start : new String[]{daysAgo(5), daysAgo(-1)}) {
            Habit other = saveHabit("旧习惯", start, 1, 5, null);
            HabitStatisActivity b = open(other);
            tapCell(b, 0);
            assertEquals("该习惯尚未开始或已经过期", ShadowToast.getTextOfLatestToast());
            assertFalse(recorded(other, start));
        }
    }
}
