/*
 * Shows progress statistics for one habit, whose id arrives in the "habitId" extra. onCreate loads
 * the habit, then a background ModelTask fetches its records as a map keyed by date string. The
 * post-execute callback fills the header percentage, the start, end, target and reminder details,
 * a done-versus-missed pie chart, and a grid with one cell per target day. Tapping a cell toggles
 * the record for that date in the database. recordMap and recordSize are then patched in place,
 * and the percentage, chart and longest-streak views are redrawn from them. Each toggle also sets
 * a result flagged "changed" so the caller can refresh.
 */
package com.caltevel.habit;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.caltevel.habit.adapter.ListAdapter;
import com.caltevel.habit.dao.HabitDao;
import com.caltevel.habit.dao.HabitSqliteDao;
import com.caltevel.habit.dao.RecordDao;
import com.caltevel.habit.dao.RecordSqliteDao;
import com.caltevel.habit.model.GridDateAid;
import com.caltevel.habit.model.Habit;
import com.caltevel.habit.model.Record;
import com.caltevel.habit.task.ModelTask;
import com.caltevel.habit.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HabitStatisActivity extends AppCompatActivity {

    private PieChart mChart;
    private TextView longestView;

    private HabitDao habitDao;
    private RecordDao recordDao;

    private Habit habit;
    /**
     * Whether today falls within the habit; it is taken once in onCreate, and grid taps are
     * refused while it is false.
     */
    private boolean habitValid;

    /**
     * Records keyed by date string, filled by the task and then kept in step with each toggle.
     */
    private Map<String, Record> recordMap;
    /**
     * Mirrors the map's size so percent and chart can be redrawn after a toggle without counting
     * again.
     */
    private int recordSize;
    /**
     * One toast reused for every refusal message, with its text swapped before each show.
     */
    private Toast toast;

    /**
     * Kept so onDestroy can cancel it; it stays null when no habit was found.
     */
    private ModelTask<Map<String, Record>> task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_habit_statis);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        mChart = (PieChart) findViewById(R.id.chart);
        longestView = (TextView) findViewById(R.id.habit_statis_longest);
        habitDao = HabitSqliteDao.getInstance(this);
        recordDao = RecordSqliteDao.getInstance(this);

        long habitId = getIntent().getLongExtra("habitId", -1);
        habit = habitDao.get(habitId);
        // With an unknown id nothing is loaded and the screen keeps its layout defaults.
        if (habit != null) {
            habitValid = habit.contain(new Date());
            //get all record of the habit
            task = new ModelTask<Map<String, Record>>(findViewById(R.id.wrap_layout), findViewById(R.id.mask_progress), new ModelTask.DoInBackground<Map<String, Record>>() {
                @Override
                public Map<String, Record> doInBackground(String... params) {
                    return recordDao.getBeforeTodayByHabit(habit.getId());
                }

                @Override
                public void onPostExecute(final Map<String, Record> records) {
                    // The map becomes the shared state that later grid taps modify.
                    recordMap = records;
                    recordSize = records.size();
                    setHead(records.size());
                    setBaseInfo();
                    setChart(records.size());

                    //calculate how many days included  in target
                    List<GridDateAid> lists = new ArrayList<>();
                    // Cells start at the habit's start date and step forward by the interval,
                    // target times, so interval 2 with target 3 covers the start day, two days
                    // later and four days later.
                    Calendar startDate = Calendar.getInstance();
                    startDate.setTime(Utils.parse(habit.getStartDate()));
                    // Starting at -1 forces a month label on the first cell; after that a label,
                    // the month number and the day of month on two lines, appears only on the
                    // first cell of each new month.
                    int oldMonth = -1;
                    for (int i = 0; i < habit.getTarget(); i++) {
                        GridDateAid aid = new GridDateAid();
                        String dateStr = Utils.format(startDate.getTime());
                        int month = startDate.get(Calendar.MONTH) + 1;
                        if (month != oldMonth) {
                            oldMonth = month;
                            aid.setFirstDay(true);
                            aid.setDay(month + "月\n" + Integer.toString(startDate.get(Calendar.DAY_OF_MONTH)));
                        } else {
                            aid.setFirstDay(false);
                            aid.setDay(Integer.toString(startDate.get(Calendar.DAY_OF_MONTH)));
                        }
                        // A cell counts as recorded when the map holds an entry under its
                        // formatted date.
                        aid.setRecorded(records.get(dateStr) != null);
                        aid.setDate(dateStr);
                        lists.add(aid);
                        startDate.add(Calendar.DATE, habit.getInterval());
                    }

                    // Computed here once the map is known, and again after each toggle.
                    updateLongest(recordMap);
                    ListAdapter<GridDateAid> adapter = new ListAdapter<GridDateAid>(HabitStatisActivity.this,
                            lists, R.layout.grid_date_item, new ListAdapter.ViewBinder() {
                        @Override
                        public void bindView(final Object data, View view, final int position) {

                            final GridDateAid aid = (GridDateAid) data;

                            TextView tv = (TextView) view.findViewById(android.R.id.text1);
                            tv.setText(aid.getDay());

                            // The background follows the cell's recorded flag, which taps also
                            // update, so a rebound cell keeps its toggled state.
                            tv.setBackgroundResource(aid.isRecorded() ? R.drawable.grid_date_done_bg : R.drawable.grid_date_undo_bg);

                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {

                                    // Edits need the "pref_modify_record" setting, which counts as
                                    // on when never set.
                                    if (!PreferenceManager.getDefaultSharedPreferences(HabitStatisActivity.this).getBoolean("pref_modify_record", true)) {
                                        toast.setText("请在设置中打开'修改记录'选项");
                                        toast.show();
                                        return;
                                    }

                                    if (!habitValid) {
                                        toast.setText("该习惯尚未开始或已经过期");
                                        toast.show();
                                        return;
                                    }

                                    // A positive interval from today to the cell date marks a
                                    // future day, and the message quotes today's day of month.
                                    if (Utils.interval(Utils.getFormatToday(), aid.getDate()) > 0) {
                                        Calendar now = Calendar.getInstance();
                                        toast.setText("今天才" + now.get(Calendar.DAY_OF_MONTH) + "号呢");
                                        toast.show();
                                        return;
                                    }

                                    // The database, not the cell's flag, decides whether this tap
                                    // deletes or inserts.
                                    Record record =recordDao.getByHabitIdAndDate(habit.getId(),aid.getDate());
                                    if(record!=null){
                                        // Removing deletes the row and rolls back the map, the
                                        // count, the percent, the chart and the cell background
                                        // together.
                                        recordDao.delete(record.getId());
                                        aid.setRecorded(false);
                                        recordMap.remove(aid.getDate());
                                        recordSize--;
                                        updatePercent(recordSize);
                                        setChart(recordSize);
                                        v.setBackgroundResource(R.drawable.grid_date_undo_bg);
                                    } else{
                                        // Adding saves a record with state 1 and puts the same
                                        // object into the map under the cell's date.
                                        Record insert =new Record();
                                        insert.setState(1);
                                        insert.setDate(aid.getDate());
                                        insert.setHabitId(habit.getId());
                                        recordDao.save(insert);
                                        aid.setRecorded(true);
                                        recordMap.put(aid.getDate(),insert);
                                        recordSize++;
                                        updatePercent(recordSize);
                                        setChart(recordSize);
                                        v.setBackgroundResource(R.drawable.grid_date_done_bg);
                                    }

                                    updateLongest(recordMap);
                                    // The result is set but the screen stays open, so several taps
                                    // can happen before the caller sees it.
                                    Intent intent = new Intent();
                                    intent.putExtra("changed", true);
                                    intent.putExtra("habitId", habit.getId());
                                    setResult(RESULT_OK, intent);

                                }
                            });
                        }
                    });
                    AutoHeightGridView gridView = (AutoHeightGridView) findViewById(R.id.all_date_grid);
                    gridView.setAdapter(adapter);

                    //give the start date view the initial focus
                    View dummy = findViewById(R.id.start_date);
                    dummy.setFocusable(true);
                    dummy.setFocusableInTouchMode(true);
                    dummy.requestFocus();

                }
            });

            task.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a load still running when the screen closes.
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Finds the longest run of consecutive recorded cells over the same target cells as the grid,
     * shows it with the 天 suffix and returns it. A recorded cell extends the last Streak when the
     * previous cell was recorded, or else starts a new one at 1; an unrecorded cell just breaks
     * the run. For recorded, recorded, missed, recorded, the streaks are 2 and 1, giving 2.
     */
    private int updateLongest(Map<String, Record> recordMap) {
        int maxN = 0;
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(Utils.parseDate(habit.getStartDate()));

        class Streak {
            int count = 1;
        }

        LinkedList<Streak> result = new LinkedList<>();
        // 1 while the previous cell was recorded, 0 otherwise.
        int flag = 0;
        for (int i = 0; i < habit.getTarget(); i++) {
            // Keys here are built with DateFormat as yyyy-MM-dd before being looked up in
            // recordMap.
            String dateStr = DateFormat.format("yyyy-MM-dd", startDate).toString();
            if (recordMap.get(dateStr) != null) {
                if (flag == 1) {
                    result.getLast().count++;
                } else {
                    result.addLast(new Streak());
                }
                flag = 1;
            } else {
                flag = 0;
            }
            startDate.add(Calendar.DATE, habit.getInterval());
        }

        for (Streak streak : result) {
            if (streak.count > maxN) {
                maxN = streak.count;
            }
        }

        longestView.setText(maxN + "天");
        return maxN;
    }

    private void setHead(int recordSize) {
        updatePercent(recordSize);
        TextView nameView = (TextView) findViewById(R.id.habit_name_view);
        nameView.setText(habit.getName());
    }

    /**
     * No records give 0% even when the target is 0, a zero target with records gives 100%, and
     * otherwise it is records over target. The "#%" format multiplies by 100 and rounds to a whole
     * percent, so 7 records on a 30-day target show 23%.
     */
    private void updatePercent(int recordSize) {
        double percent;
        if (recordSize == 0) {
            percent = 0;
        } else if (habit.getTarget() == 0) {
            percent = 1;
        } else {
            percent = (double) recordSize / habit.getTarget();
        }
        TextView percentView = (TextView) findViewById(R.id.percent_view);
        percentView.setText(new DecimalFormat("#%").format(percent));
    }

    private void setBaseInfo() {
        TextView startDateView = (TextView) findViewById(R.id.start_date);
        startDateView.setText(habit.getStartDate());
        TextView endDateView = (TextView) findViewById(R.id.end_date);
        endDateView.setText(habit.getEndDate());
        TextView targetView = (TextView) findViewById(R.id.target);
        targetView.setText(habit.getTarget() + "天");
        TextView remindTimeView = (TextView) findViewById(R.id.remind_time);
        // The reminder time shows only when the flag is 1 and the stored time is valid; otherwise
        // the 未设置 text is shown.
        remindTimeView.setText(habit.getRemind() == 1 && Utils.valid(habit.getRemindTime()) ? habit.getRemindTime() : "未设置");
    }

    /**
     * Compares records against habit.passed(): missed days are passed minus records, and the
     * centre shows the rounded share. For example, 7 records after 10 passed days give 3 missed
     * and 70. A passed count of 0 leaves the share at 0 instead of dividing by zero. It is called
     * on load and after every toggle, so the chart is rebuilt and re-animated each time.
     */
    private void setChart(int recordSize) {
        int passed = habit.passed();
        int unpassed = passed - recordSize;
        int percent = 0;
        if (passed != 0) {
            percent = (int) Math.round(((double) recordSize / passed) * 100);
        }

        TextView passView = (TextView) findViewById(R.id.pass_date);
        passView.setText("已过去" + passed + "天");
        TextView doneView = (TextView) findViewById(R.id.done_date);
        doneView.setText("完成" + recordSize + "天");
        TextView undoView = (TextView) findViewById(R.id.undo_date);
        undoView.setText("错过" + unpassed + "天");

        List<String> legend = new ArrayList<String>();
        legend.add("完成");
        legend.add("未完成");

        List<Entry> yVals = new ArrayList<>();

        yVals.add(new Entry(recordSize, 0));
        yVals.add(new Entry(unpassed, 1));

        PieDataSet dataSet = new PieDataSet(yVals, null);
        dataSet.setColors(new int[]{getResources().getColor(R.color.green4), getResources().getColor(android.R.color.holo_red_dark)});
        dataSet.setDrawValues(false);
        dataSet.setHighlightEnabled(true);
        dataSet.setSelectionShift(0f);

        // Slice spacing applies only when both slices are non-zero, so a single full slice draws
        // without a gap.
        if (recordSize != 0 && unpassed != 0) {
            dataSet.setSliceSpace(4);
        }

        mChart.setUsePercentValues(true);

        mChart.setHoleRadius(70);

        mChart.setDrawSliceText(false);
        mChart.setCenterTextSize(20f);
        mChart.setDescription(null);

        Legend rLegend = mChart.getLegend();
        rLegend.setEnabled(false);

        mChart.animateY(1000, Easing.EasingOption.EaseInCirc);

        // The centre shows the bare number with no percent sign.
        mChart.setCenterText(Integer.toString(percent));

        PieData data = new PieData(legend, dataSet);
        mChart.setData(data);
    }

    /**
     * Click handler for the expand icon: toggles the grid between visible and gone and swaps the
     * icon to match.
     */
    public void showAllDate(View v) {
        ImageView expview = (ImageView) v;
        AutoHeightGridView gridView = (AutoHeightGridView) findViewById(R.id.all_date_grid);
        if (gridView.getVisibility() == View.VISIBLE) {
            gridView.setVisibility(View.GONE);
            expview.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_expand_mine));
        } else {
            gridView.setVisibility(View.VISIBLE);
            expview.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_collapse_mine));
        }
    }

}
