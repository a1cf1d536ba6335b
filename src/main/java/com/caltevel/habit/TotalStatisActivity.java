/*
 * Shows an overall habit statistics screen. A ModelTask builds a TotalStatisAid off the UI thread.
 * Its onPostExecute stores the aid in statisAid, then fills the header, the summary figures, the
 * completion pie, the tip text and a two-page chart pager. Every set* method reads statisAid, so
 * they can run only after that callback has assigned it. The share button draws four cards into
 * bitmaps with shot(), stacks them with toConformBitmap, writes a JPEG in saveFile on a background
 * AsyncTask and passes the file to a send chooser.
 */
package com.caltevel.habit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.caltevel.habit.aid.TotalStatisAid;
import com.caltevel.habit.model.Habit;
import com.caltevel.habit.task.ModelTask;
import com.caltevel.habit.tip.StatisTip;
import com.caltevel.habit.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TotalStatisActivity extends AppCompatActivity {

    /**
     * Kept in a field so that onDestroy can cancel the loading task.
     */
    private ModelTask<TotalStatisAid> task;
    /**
     * Holds every figure the screen shows. It stays null until the task's onPostExecute assigns
     * it.
     */
    private TotalStatisAid statisAid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_statis);

        // The first two arguments are the content container and the progress mask views. The
        // anonymous callback supplies the background work and the UI fill that follows it.
        task = new ModelTask<TotalStatisAid>(findViewById(R.id.container_layout),
                findViewById(R.id.mask_progress),
                new ModelTask.DoInBackground<TotalStatisAid> () {

                    @Override
                    public TotalStatisAid doInBackground(String... params) {
                        // Building the aid is the only work done off the UI thread, so its queries
                        // run here rather than in onPostExecute.
                        return new TotalStatisAid(TotalStatisActivity.this);
                    }

                    @Override
                    public void onPostExecute(TotalStatisAid statisAid) {
                        // This must come before setHeader and the other set* calls below, because
                        // each of them dereferences statisAid.
                        TotalStatisActivity.this.statisAid = statisAid;
                        // The tip text is derived from two inputs only: the first date and the
                        // completion rate.
                        StatisTip tip = new StatisTip(statisAid.getFirstDate(), statisAid.getCompletionRate());

                        setHeader();
                        setBaseInfo();
                        setCompletionRate();
                        ((TextView)findViewById(R.id.statis_tips)).setText(tip.tip());

                        // Page 0 is the should/real line chart and page 1 is the habit bar chart.
                        // The dot listeners and click handlers below depend on this order.
                        final ViewPager pager = (ViewPager) findViewById(R.id.chart_pager);
                        List<View> viewList = new ArrayList<>();
                        View view = getLayoutInflater().inflate(R.layout.pager_should_real_chart, null);
                        setShouldRealChart((LineChart)view.findViewById(R.id.should_real_chart));
                        viewList.add(view);
                        view = getLayoutInflater().inflate(R.layout.pager_progress_chart, null);
                        setHabitChart((HorizontalBarChart)view.findViewById(R.id.should_real_bar_chart));
                        viewList.add(view);
                        PagerAdapter adapter = new MyPagerAdapter(viewList);
                        pager.setAdapter(adapter);
                        pager.setCurrentItem(0);
                        pager.invalidate();

                        final ImageView first = (ImageView) findViewById(R.id.first_dot);
                        final ImageView second = (ImageView) findViewById(R.id.second_dot);
                        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // With exactly two pages, any position other than 0 means the
                                // second page is selected.
                                if (position == 0) {
                                    first.setImageResource(R.drawable.dot_selected_bg);
                                    second.setImageResource(R.drawable.dot_bg);
                                } else {
                                    first.setImageResource(R.drawable.dot_bg);
                                    second.setImageResource(R.drawable.dot_selected_bg);
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                        first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pager.setCurrentItem(0);
                            }
                        });
                        second.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pager.setCurrentItem(1);
                            }
                        });

                        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The views are drawn here on the UI thread; only the file is
                                // written in the background.
                                final Bitmap bitmap = shot();
                                // The bitmap is captured before the task starts. saveFile returns
                                // null on an IOException, and onPostExecute then takes the
                                // failure-toast branch.
                                new AsyncTask<String, Integer, String>() {
                                    @Override
                                    protected String doInBackground(String... params) {
                                        return saveFile(bitmap);
                                    }

                                    @Override
                                    protected void onPostExecute(String path) {
                                        if (!Utils.valid(path)) {
                                            Utils.toast(TotalStatisActivity.this, "操作失败").show();
                                        } else {
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            intent.setType("image/jpg");
                                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                                            // The chooser is started only if some activity
                                            // resolves ACTION_SEND. If none does, nothing happens.
                                            if (intent.resolveActivity(getPackageManager()) != null) {
                                                startActivity(Intent.createChooser(intent, "分享"));
                                            }
                                        }
                                    }
                                }.execute();

                            }
                        });

                    }
                });
        task.execute();
        // The preference is read once, at creation. A missing key counts as true, so the button is
        // visible by default.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_show_share_button", true)) {
            findViewById(R.id.share_button).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.share_button).setVisibility(View.GONE);
        }
    }

    /**
     * Writes to one fixed file named "shot" in the external cache directory, so each share
     * overwrites the previous image. It compresses as JPEG at quality 50 and returns the file
     * path, or null on IOException. The stream is closed in finally on both paths.
     */
    private String saveFile(Bitmap bitmap) {
        File file = new File(getExternalCacheDir(), "shot");
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws each of the four views into its own RGB_565 bitmap sized to the view's current width
     * and height. The views must already be laid out, because Bitmap.createBitmap throws for a
     * zero width or height. The order toolbar, info card, rate card, statistics card is the
     * top-to-bottom order of the composite.
     */
    public Bitmap shot() {
        View toolView = findViewById(R.id.toolbar);
        Bitmap toolBitmap = Bitmap.createBitmap(toolView.getWidth(), toolView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(toolBitmap);
        toolView.draw(canvas);

        View baseInfoView = findViewById(R.id.habit_info_card);
        Bitmap baseInfoBitmap = Bitmap.createBitmap(baseInfoView.getWidth(), baseInfoView.getHeight(), Bitmap.Config.RGB_565);
        canvas = new Canvas(baseInfoBitmap);
        baseInfoView.draw(canvas);

        View rateView = findViewById(R.id.completion_rate_card);
        Bitmap rateBitmap = Bitmap.createBitmap(rateView.getWidth(), rateView.getHeight(), Bitmap.Config.RGB_565);
        canvas = new Canvas(rateBitmap);
        rateView.draw(canvas);

        View statisView = findViewById(R.id.habit_statis_card);
        Bitmap statisBitmap = Bitmap.createBitmap(statisView.getWidth(), statisView.getHeight(), Bitmap.Config.RGB_565);
        canvas = new Canvas(statisBitmap);
        statisView.draw(canvas);

        return toConformBitmap(toolBitmap, baseInfoBitmap, rateBitmap, statisBitmap);

    }

    /**
     * Gets the same four views through their drawing caches. The caches are destroyed only after
     * toConformBitmap has copied their pixels into the new bitmap, because the cache bitmaps are
     * what it draws from.
     */
    public Bitmap myShot() {
        View toolView = findViewById(R.id.toolbar);
        toolView.setDrawingCacheEnabled(true);
        Bitmap toolBitmap = toolView.getDrawingCache();

        View baseInfoView = findViewById(R.id.habit_info_card);
        baseInfoView.setDrawingCacheEnabled(true);
        Bitmap baseInfoBitmap = baseInfoView.getDrawingCache();

        View rateView = findViewById(R.id.completion_rate_card);
        rateView.setDrawingCacheEnabled(true);
        Bitmap rateBitmap = rateView.getDrawingCache();

        View statisView = findViewById(R.id.habit_statis_card);
        statisView.setDrawingCacheEnabled(true);
        Bitmap statisBitmap = statisView.getDrawingCache();

        Bitmap bitmap = toConformBitmap(toolBitmap, baseInfoBitmap, rateBitmap, statisBitmap);
        toolView.destroyDrawingCache();
        baseInfoView.destroyDrawingCache();
        rateView.destroyDrawingCache();
        statisView.destroyDrawingCache();

        return bitmap;
    }

    /**
     * Stacks the bitmaps vertically on a gray canvas. The width comes from the first bitmap. The
     * height is the sum of all heights plus one margin per bitmap, which leaves a margin below the
     * last one. Example: density 2 gives a margin of 32 px; heights 100, 200, 300 and 400 give
     * 1000 + 4 × 32 = 1128. The bitmaps land at (0,0), (32,132), (32,364) and (32,696).
     */
    private Bitmap toConformBitmap(Bitmap ... bitmaps) {

        int width = bitmaps[0].getWidth();
        int height = 0;
        for (Bitmap bitmap : bitmaps) {
            height += bitmap.getHeight();
        }

        // Converts 16 dp to pixels, truncating toward zero.
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        height += margin * bitmaps.length;

        Bitmap newbmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas cv = new Canvas(newbmp);
        // The background colour shows through the margins between and beside the cards.
        cv.drawColor(Color.parseColor("#eeeeee"));

        int offsetX = 0, offsetY = 0;
        for (Bitmap bitmap: bitmaps) {
            cv.drawBitmap(bitmap, offsetX, offsetY, null);
            offsetY += bitmap.getHeight() + margin;
            // Only the first bitmap sits flush left. Every later one is indented by the margin,
            // and any part wider than the canvas width minus the margin is clipped on the right.
            offsetX = margin;
        }

        // 保存
        cv.save();
        cv.restore();

        return newbmp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the loading task with interruption allowed when the activity is torn down.
        if (task != null) {
            task.cancel(true);
        }
    }

    private void setHeader() {
        TextView percentView = (TextView) findViewById(R.id.percent_view);
        // getPercent is shown with a literal percent sign appended.
        percentView.setText(statisAid.getPercent() + "%");
    }

    private void setBaseInfo() {
        TextView habitNum = (TextView)findViewById(R.id.statis_habit_num);
        // Each count is shown with a unit suffix appended to the number returned by the aid.
        habitNum.setText(statisAid.getHabitCount() + "个");
        TextView doneNum = (TextView)findViewById(R.id.statis_done_num);
        doneNum.setText(statisAid.getRecordCount() + "次");
        TextView dayAvg = (TextView) findViewById(R.id.statis_day_avg);
        dayAvg.setText(statisAid.getDayAvg() + "次");
        TextView longest = (TextView) findViewById(R.id.statis_longest);
        longest.setText(statisAid.getLongestDay() + "天");
    }

    private void setCompletionRate() {
        // passed is raised to at least the record count so that failed can never go negative.
        // Example: passed 10 and records 12 give passed 12 and failed 0; passed 20 and records 15
        // give failed 5.
        int passed = statisAid.getTotalPassed();
        int succeeded = statisAid.getRecordCount();
        if (passed < succeeded) {
            passed = succeeded;
        }
        int failed = passed - succeeded;
        int percent = statisAid.getCompletionRate();

        TextView passView = (TextView)findViewById(R.id.pass_date);
        passView.setText("应完成" + passed + "次");
        TextView doneView = (TextView) findViewById(R.id.done_date);
        doneView.setText("完成" + succeeded + "次");
        TextView undoView = (TextView) findViewById(R.id.undo_date);
        undoView.setText("错过" + failed + "次");

        PieChart mChart = (PieChart) findViewById(R.id.rate_chart);

        List<String> xVals = new ArrayList<>();
        xVals.add("完成");
        xVals.add("未完成");

        List<Entry> list = new ArrayList<>();
        // In this chart API an Entry takes a value and an x index. Index 0 (done) and index 1
        // (missed) line up with xVals and with the colour array order.
        list.add(new Entry(succeeded, 0));
        list.add(new Entry(failed, 1));

        PieDataSet dataSet = new PieDataSet(list, null);
        dataSet.setColors(new int[] {getResources().getColor(R.color.green4), getResources().getColor(android.R.color.holo_red_dark)});
        dataSet.setDrawValues(false);
        dataSet.setHighlightEnabled(true);
        dataSet.setSelectionShift(0);
        // The slice gap is applied only when both slices are nonzero, so a single full slice draws
        // as an unbroken ring.
        if (succeeded != 0 && failed != 0) {
            dataSet.setSliceSpace(4);
        }
        PieData data = new PieData(xVals, dataSet);

        mChart.setUsePercentValues(true);
        mChart.setHoleRadius(70f);
        mChart.setDrawSliceText(false);
        // The centre text is the completion-rate number without a percent sign, while the slices
        // themselves use percent values.
        mChart.setCenterText(Integer.toString(percent));
        mChart.setCenterTextSize(20f);
        mChart.setDescription(null);
        mChart.getLegend().setEnabled(false);
        mChart.setData(data);
        mChart.animateY(1000, Easing.EasingOption.EaseInCirc);
    }

    private void setShouldRealChart(LineChart chart) {
        // Each map key becomes one x label. Both series share that x index, so the order of the
        // points follows the map's iteration order.
        Map<String, TotalStatisAid.ShouldRealPair> map = statisAid.getShouldReal();
        Set<String> keySet = map.keySet();
        Iterator<String> iterator = keySet.iterator();

        List<String> xValue = new ArrayList<>();
        List<Entry> should = new ArrayList<>();
        List<Entry> real = new ArrayList<>();
        int index = 0;

        while(iterator.hasNext()) {
            String key = iterator.next();
            TotalStatisAid.ShouldRealPair pair = map.get(key);
            xValue.add(key);
            should.add(new Entry(pair.getShould(), index));
            real.add(new Entry(pair.getReal(), index));
            ++index;
        }

        LineDataSet lineDataSet1 = new LineDataSet(should, "应做");
        LineDataSet lineDataSet2 = new LineDataSet(real, "实做");
        lineDataSet1.setColor(getResources().getColor(R.color.red4));
        lineDataSet2.setColor(getResources().getColor(R.color.green4));
        lineDataSet1.setDrawValues(false);
        lineDataSet2.setDrawValues(false);
        lineDataSet1.setHighlightEnabled(false);
        lineDataSet2.setHighlightEnabled(false);
        lineDataSet1.setDrawCircles(false);
        lineDataSet2.setDrawCircles(false);
        lineDataSet1.setDrawFilled(true);
        lineDataSet2.setDrawFilled(true);
        lineDataSet1.setFillAlpha(255);
        lineDataSet2.setFillAlpha(255);
        lineDataSet1.setFillColor(getResources().getColor(R.color.red4));
        lineDataSet2.setFillColor(getResources().getColor(R.color.green4));
        // These calls override the setDrawCircles(false) above, so points are drawn as dots. With
        // setDrawCircleHole(false) they are solid.
        lineDataSet1.setDrawCircles(true);
        lineDataSet2.setDrawCircles(true);
        lineDataSet1.setDrawCircleHole(false);
        lineDataSet2.setDrawCircleHole(false);
        lineDataSet1.setLineWidth(1f);
        lineDataSet2.setLineWidth(1f);
        // Truncates the float to an int, so a value such as 3.9 is formatted as 3.
        lineDataSet1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return Integer.toString((int)value);
            }
        });
        lineDataSet2.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return Integer.toString((int)value);
            }
        });
        List<LineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet1);
        lineDataSets.add(lineDataSet2);

        LineData lineData = new LineData(xValue, lineDataSets);

        chart.setDescription("应做/实做对比图");
        chart.setData(lineData);
        chart.setAutoScaleMinMaxEnabled(false);
        chart.invalidate();

    }

    /**
     * Builds one stacked bar per habit. The first segment is the done count and the second is the
     * target minus that count; a habit missing from the progress map counts as 0 done. Example:
     * target 21 and count 5 give segments 5 and 16. A count above the target gives a negative
     * second segment.
     */
    private void setHabitChart(final HorizontalBarChart chart) {
        List<Habit> habits = statisAid.listHabit();
        Map<Long, Integer> map = statisAid.getHabitProgress();

        List<String> xVal = new ArrayList<>();
        List<BarEntry> entryList = new ArrayList<>();
        // With no habits, only the no-data text is set, and the chart is left without data so that
        // it shows that text.
        if (habits.size() == 0) {
            chart.setNoDataText("还没有数据，快去添加习惯吧");
        } else {

            for (int i = 0; i < habits.size(); ++i) {
                Habit habit = habits.get(i);
                // Names longer than 8 characters are cut to their first 8 UTF-16 units plus "..".
                // A 10-character name shows as 8 characters followed by "..".
                if (habit.getName().length() > 8) {
                    xVal.add(habit.getName().substring(0, 8) + "..");
                } else {
                    xVal.add(habits.get(i).getName());
                }
                // The progress map is keyed by habit id, so a null result means no progress was
                // recorded for this habit.
                Integer num = map.get(habit.getId());
                BarEntry entry;
                if (num != null) {
                    entry = new BarEntry(new float[]{num, habit.getTarget() - num}, i);
                } else {
                    entry = new BarEntry(new float[]{0, habit.getTarget()}, i);
                }
                entryList.add(entry);
            }
            BarDataSet barDataSet = new BarDataSet(entryList, null);
            barDataSet.setColors(new int[]{getResources().getColor(R.color.green4), getResources().getColor(R.color.red3)});
            barDataSet.setHighlightEnabled(false);
            barDataSet.setStackLabels(new String[]{"完成", "剩余" });
            barDataSet.setValueTextSize(12f);
            barDataSet.setValueTextColor(Color.parseColor("#444444"));
            barDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Bar segment labels are shown as whole numbers with a day suffix.
                    return (int)value + "天";
                }
            });
            BarData data = new BarData(xVal, barDataSet);
            float scale = getResources().getDisplayMetrics().density;
            // More than 20 habits gets a 500 dp tall chart; otherwise it is 300 dp. Adding 0.5
            // rounds to the nearest pixel, so density 1.5 gives 750 or 450 px.
            if (habits.size() > 20) {
                chart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(500 * scale + 0.5f)));
            } else {
                chart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(300 * scale + 0.5f)));
            }
            chart.setAutoScaleMinMaxEnabled(false);
            chart.setDescription("习惯进度表");
            chart.setData(data);
        }
    }

    /**
     * Serves a fixed list of prebuilt page views. The same view instances are added to and removed
     * from the pager each time.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private List<View> list;

        public MyPagerAdapter(List<View> list) {
            this.list = list;
        }

        /**
         * Adds the page view at child index 0 and returns the view itself as the page key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(list.get(position), 0);
            return list.get(position);
        }

        /**
         * Removes the view by position from the list rather than using the passed object; both
         * refer to the same instance.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(list.get(position));
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The test is an identity comparison, which works because instantiateItem returns the
            // page view as its key.
            return (view == object);
        }
    }

}
