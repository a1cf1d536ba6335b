/*
 * Checks the data and helper layer directly. The DAOs and both statistics aids run over one seeded
 * set of habits and records, and the test looks at the edges of the statistics window and of habit
 * expiry. Further tests cover RemindManager alarms, DataCache, MyChartAnimator, the ad fallback to
 * the main screen, the Utils parsing and formatting helpers, and the output of the dao Test main.
 * mmdd builds the month-day keys the should/real maps use, and ids turns habit lists into ordered
 * ids for comparison.
 */
package com.caltevel.habit;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.caltevel.habit.ads.Admob;
import com.caltevel.habit.ads.BaiDuAd;
import com.caltevel.habit.ads.BaseAd;
import com.caltevel.habit.ads.GDTAd;
import com.caltevel.habit.aid.TotalStatisAid;
import com.caltevel.habit.dao.DataCache;
import com.caltevel.habit.dao.HabitSqliteDao;
import com.caltevel.habit.dao.RecordSqliteDao;
import com.caltevel.habit.model.Habit;
import com.caltevel.habit.model.StatisAid;
import com.caltevel.habit.util.RemindManager;
import com.caltevel.habit.util.Utils;
import com.github.mikephil.charting.animation.Easing;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibraryTest extends AppTestBase {

    /**
     * mmdd(0) is today's month-day and mmdd(20) the day twenty days back; the key holds no year.
     */
    private static String mmdd(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        return DateFormat.format("MM-dd", c).toString();
    }

    private static List<Long> ids(List<Habit> habits) {
        List<Long> ids = new ArrayList<>();
        for (Habit h : habits) ids.add(h.getId());
        return ids;
    }

    /** Statistics from habits and records, at the window and expiry boundaries. */
    @Test
    public void statisticsAndDaoQueries() {
        Habit a = saveHabit("A", daysAgo(12), 1, 20, null);
        Habit b = saveHabit("B", daysAgo(4), 2, 2, null);   // last day 2 days ago: expired, done
        Habit d = saveHabit("D", daysAgo(2), 2, 2, null);   // last day today: running
        saveHabit("C", daysAgo(-3), 1, 21, null);           // starts in 3 days
        // A has fifteen records: one tomorrow, today through eleven days ago, and two before its
        // own start.
        for (int n : new int[]{-1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 20, 21}) saveRecord(a.getId(), daysAgo(n));
        saveRecord(b.getId(), daysAgo(2));
        saveRecord(b.getId(), daysAgo(4));

        HabitSqliteDao habits = HabitSqliteDao.getInstance(context);
        RecordSqliteDao records = RecordSqliteDao.getInstance(context);
        assertEquals(Arrays.asList(b.getId()), ids(habits.listDone()));
        assertEquals(Arrays.asList(b.getId()), ids(habits.listExpired()));
        assertEquals(daysAgo(12), habits.getFirstDate());
        // 45 is the sum of the targets 20, 2, 2 and 21; 17 of 45 is 37.8%, given as 38.
        assertEquals(38, habits.totalPercent()); // 17 / 45
        assertEquals(17, records.count());
        // Only A has a record today.
        assertEquals(1, records.countToday());
        // Fourteen is A's fifteen records less the one dated tomorrow.
        assertEquals(14, records.countBeforeToday(a.getId()));
        assertEquals(15, records.countByHabitId(a.getId()));
        assertEquals(15, records.getLongestDay());
        assertEquals(2, (int) records.getCountByHabit().get(b.getId()));
        assertFalse(records.getCountByHabit().containsKey(d.getId()));
        Map<String, ?> eleven = records.getRecentEleven(a.getId());
        assertEquals(11, eleven.size());
        // The eleven newest dates run from tomorrow through nine days ago.
        assertTrue(eleven.containsKey(daysAgo(9)) && !eleven.containsKey(daysAgo(10)));
        assertEquals(15, records.getLastTwenty().size()); // after 21 days ago, up to today
        // Newest first: A's twelve records from today back, its one from twenty days ago and B's
        // two, with tomorrow and twenty-one days ago left out.
        assertEquals(daysAgo(0), records.getLastTwenty().get(0).getDate());

        StatisAid aid = new StatisAid(context);
        TotalStatisAid total = new TotalStatisAid(context);
        assertEquals(4, aid.getHabitCount());
        assertEquals(17, total.getRecordCount());
        assertEquals(38, aid.getPercent());
        assertEquals(38, total.getPercent());
        assertEquals(21, aid.getTotalPassed()); // 13 + 5 + 3 days since start
        // 17 of 21 is 81%.
        assertEquals(81, aid.getCompletionRate());
        assertEquals(17, total.getTotalPassed()); // 13 + 2 + 2 due days, capped at target
        assertEquals(100, total.getCompletionRate());
        assertEquals(1, aid.getDayAvg()); // 17 / 12
        assertEquals(1, total.getDayAvg());
        assertEquals(15, total.getLongestDay());
        assertEquals(daysAgo(12), total.getFirstDate());
        Map<String, StatisAid.ShouldRealPair> sr = aid.getShouldReal();
        Map<String, TotalStatisAid.ShouldRealPair> tsr = total.getShouldReal();
        assertEquals(21, sr.size());
        // Each triple is days ago, habits due that day and records that day. Today A and D are due
        // and only A recorded. Two days ago A, B and D are due and A and B recorded. Twenty days
        // ago nothing is due, but A's early record still counts.
        int[][] expected = {{0, 2, 1}, {1, 1, 1}, {2, 3, 2}, {3, 1, 1}, {13, 0, 0}, {20, 0, 1}};
        for (int[] e : expected) {
            assertEquals("should " + e[0], e[1], sr.get(mmdd(e[0])).getShould());
            assertEquals("real " + e[0], e[2], sr.get(mmdd(e[0])).getReal());
            assertEquals(e[1], tsr.get(mmdd(e[0])).getShould());
            assertEquals(e[2], tsr.get(mmdd(e[0])).getReal());
        }
        // The window covers only today and the twenty days before it.
        assertNull(tsr.get(mmdd(21)));
        List<String> days = new ArrayList<>();
        for (int n = 20; n >= 0; n--) {
            days.add(mmdd(n));
        }
        // Keys run oldest to newest, so both maps keep insertion order.
        assertEquals(days, new ArrayList<>(sr.keySet()));
        assertEquals(days, new ArrayList<>(tsr.keySet()));
    }

    /** Alarms for habits with a reminder that have not expired; expired ones and all can be cancelled. */
    @Test
    public void remindManagerSetsAndCancels() {
        ShadowAlarmManager alarms = alarms();
        RemindManager manager = new RemindManager(context);
        // P is still running, F starts in two days, E ended yesterday after its five days, and N
        // has no remind time.
        Habit past = saveHabit("P", daysAgo(3), 2, 10, "07:15");
        Habit future = saveHabit("F", daysAgo(-2), 1, 10, "20:00");
        Habit expired = saveHabit("E", daysAgo(5), 1, 5, "08:00");
        saveHabit("N", daysAgo(1), 1, 10, null);
        manager.setAllReminder();
        // setAllReminder schedules only P and F, skipping the expired habit and the one with no
        // time.
        assertEquals(new HashSet<>(Arrays.asList(past.getId(), future.getId())), alarmIds(alarms));
        // A direct setReminder schedules even the expired habit, so cancelExpiredReminder has one
        // to remove.
        manager.setReminder(expired);
        assertEquals(3, alarms.getScheduledAlarms().size());
        manager.cancelExpiredReminder();
        assertEquals(new HashSet<>(Arrays.asList(past.getId(), future.getId())), alarmIds(alarms));
        manager.cancelAllReminder();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    private static HashSet<Long> alarmIds(ShadowAlarmManager alarms) {
        HashSet<Long> ids = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Each alarm's habit is read from the habitId extra of its saved intent.
            ids.add(shadowOf(a.operation).getSavedIntent().getLongExtra("habitId", -1));
        }
        return ids;
    }

    /** The habit list is cached until a write scraps it; a stored null is still a key. */
    @Test
    public void dataCacheHoldsHabitList() {
        HabitSqliteDao dao = HabitSqliteDao.getInstance(context);
        List<Habit> first = dao.list();
        // While the cache holds the list, the same instance is returned.
        assertSame(first, dao.list());
        // Saving a habit scraps the cached list, and so does the update below, so reads show the
        // new data.
        Habit a = saveHabit("A", daysAgo(0), 1, 21, null);
        assertEquals(1, dao.list().size());
        a.setName("B");
        dao.saveOrUpdate(a);
        assertEquals("B", dao.list().get(0).getName());
        // A key stored with null still exists; hasKey tells it apart from a key that was never
        // set.
        DataCache.getInstance().putData("k", null);
        assertTrue(DataCache.getInstance().hasKey("k"));
        assertNull(DataCache.getInstance().getData("k"));
        DataCache.getInstance().scrap("k");
        assertFalse(DataCache.getInstance().hasKey("k"));
    }

    /** Both constructors: phaseY eases in from 0 to 1 over the duration; the listener sees the frames. */
    @Test
    public void chartAnimatorDrivesPhase() {
        final List<Float> midway = new ArrayList<>();
        final int[] frames = {0};
        // Counts frames and keeps the values seen after half of the duration.
        MyChartAnimator withListener = new MyChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                frames[0]++;
                if (animation.getCurrentPlayTime() >= 500) midway.add((Float) animation.getAnimatedValue());
            }
        });
        MyChartAnimator plain = new MyChartAnimator();
        withListener.animateY(1000, Easing.EasingOption.EaseInCirc);
        plain.animateY(1000, Easing.EasingOption.EaseInCirc);
        // Right after animateY starts, phaseY is still 0.
        assertEquals(0f, withListener.getPhaseY(), 0f);
        assertEquals(0f, plain.getPhaseY(), 0f);
        // Moving the main looper 1100 ms, past the 1000 ms duration, plays the animation to its
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(frames[0] > 10);
        assertTrue(midway.get(0) < 0.2f); // ease-in circ at half time: 0.13
        assertEquals(1f, withListener.getPhaseY(), 0f);
        assertEquals(1f, plain.getPhaseY(), 0f);
    }

    /** Each ad's test mode gets no ad from its stand-in and so starts MainActivity once. */
    @Test
    public void adShowTestGoesToMainOnce() {
        String today = Utils.getFormatToday();
        // All three ads are marked as shown today, so HomeActivity goes straight to the main
        // screen.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Admob.adId, today)
                .putString(BaiDuAd.adId, today).putString(GDTAd.adId, today).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Takes that first start off the queue so each later check sees only the start made by
        // showTest.
        shadowOf(home).getNextStartedActivity(); // all ads shown today: straight to main
        for (BaseAd ad : new BaseAd[]{new Admob(home), new BaiDuAd(home), new GDTAd(home)}) {
            ad.showTest();
            idle();
            assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // The queue is empty afterwards, so each showTest starts MainActivity exactly once.
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    @Test
    public void utilsAndTestMain() {
        // From the end of 2015 to the start of March 2016 is 1 + 31 + 29 = 61 days; a later first
        // date gives a negative count, and an unparsable one gives -1.
        assertEquals(61, Utils.interval("2015-12-31", "2016-03-01"));
        assertEquals(-3, Utils.interval("2016-03-04", "2016-03-01"));
        assertEquals(-1, Utils.interval("x", "2016-03-01"));
        // A daylight-saving change between the dates must not lose a day.
        TimeZone saved = TimeZone.getDefault();
        // This zone moves to daylight time between the two dates, so the span is an hour short of
        // two whole days, and interval must still give 2.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals(2, Utils.interval("2024-03-09", "2024-03-11"));
        } finally {
            // Restores the default zone so later tests are not shifted.
            TimeZone.setDefault(saved);
        }
        assertTrue(Utils.isInteger("-12"));
        // null, empty, a decimal and one past Integer.MAX_VALUE are all rejected.
        for (String s : new String[]{null, "", "1.5", "2147483648"}) assertFalse(s, Utils.isInteger(s));
        assertTrue(Utils.isDatePattern("2015-09-09"));
        assertFalse(Utils.isDatePattern("09/09/2015"));
        assertFalse(Utils.isDatePattern(""));
        assertEquals("2016-02-29", Utils.format(Utils.parseDate("2016-02-29")));
        assertNull(Utils.parse("bad"));
        // parse gives null for bad input, while parseDate falls back to today.
        assertEquals(Utils.getFormatToday(), Utils.format(Utils.parseDate("bad")));
        // The fraction is shown as a whole percent: 0.256 gives 26%, and a very small value gives
        // 0%.
        assertEquals("26%", Utils.formatDouble(0.256));
        assertEquals("0%", Utils.formatDouble(1.0 / 30000));

        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Captures standard output to compare what Test.main prints; the finally block restores
        // it.
        System.setOut(new PrintStream(buf));
        try {
            com.caltevel.habit.dao.Test.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Trimmed output is two lines, each 0.
        assertEquals("0\n0", buf.toString().trim());
    }
}
