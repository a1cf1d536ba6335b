/*
 * Runs MainActivity under Robolectric and checks several things: the drawer header, the today and
 * all habit lists, the TodayTip texts, the screens opened from the drawer and menu, what happens
 * when the screen is destroyed, and the double-back exit. Habits and records are saved through the
 * base class before or after the screen starts, and the tests then read views and shadows
 * directly. A drawer slide moves forward only through computeScroll, so pick and settle call it
 * repeatedly while moving the main looper's clock. Tests that start the tip timer or replace the
 * security manager either wait on it or restore it themselves.
 */
package com.caltevel.habit;

import android.app.NotificationManager;
import android.content.Context;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.habit.dao.MottoSqliteDao;
import com.caltevel.habit.model.Habit;
import com.caltevel.habit.tip.TodayTip;
import com.caltevel.habit.util.RemindManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /**
     * setup runs create, start and resume, and idle lets work posted during startup run before any
     * view is read.
     */
    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static int listCount(MainActivity main) {
        // Counts the adapter's rows rather than the child views, so the result does not depend on
        // how much of the list has been laid out.
        return ((ListView) main.findViewById(R.id.habit_list_view)).getAdapter().getCount();
    }

    private static int backgroundOf(View view) {
        // Robolectric's shadow records which drawable resource a background was inflated from, so
        // the tests compare R.drawable ids instead of pixels.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Picks a drawer item, then lets the drawer's closing slide finish. */
    private static void pick(MainActivity main, int itemId) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer at once without a slide, so only the close started by the
        // item's action needs settling.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu().performIdentifierAction(itemId, 0);
        settle(drawer);
    }

    /** Lets the drawer's slide finish: it advances only in computeScroll. */
    private static void settle(DrawerLayout drawer) {
        // A hundred rounds of 20 ms give the slide up to 2 s of looper time; each computeScroll
        // moves the drawer one step at the clock's current time.
        for (int i = 0; i < 100; i++) {
            drawer.computeScroll();
            shadowOf(drawer.getContext().getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void headerShowsWallpaperPercentMottoAndSwitchingTip() throws InterruptedException {
        MainActivity main = startMain();
        assertEquals("习惯", main.getSupportActionBar().getTitle());
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The home button toggles the drawer, and settle lets the opening slide reach its end
        // before isDrawerOpen is checked.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // No wallpaper preference is stored in this test, so the header uses wallpaper1.
        assertEquals(R.drawable.wallpaper1, backgroundOf(main.findViewById(R.id.navigation_header_layout)));
        TextView total = (TextView) main.findViewById(R.id.total_statis);
        // With no habits the total shows 0% on the red background.
        assertEquals("0%", total.getText().toString());
        assertEquals(R.drawable.total_percent_red_bg, backgroundOf(total));
        String motto = ((TextView) main.findViewById(R.id.motto_body)).getText().toString();
        assertEquals(MottoSqliteDao.getInstance(context).getToday().getBody(), motto);
        assertEquals("赶快添加习惯吧", ((TextView) main.findViewById(R.id.today_tip)).getText().toString());

        // The timer's first message comes at once from its own thread and swaps motto for tip.
        View mottoLayout = main.findViewById(R.id.motto_layout);
        View tip = main.findViewById(R.id.today_tip);
        // The timer runs on real time rather than the looper clock, so this loop sleeps 5 ms at a
        // time, up to 400 rounds (2 s), and idles so the timer's message reaches the activity's
        // handler; it stops as soon as the motto layout is no longer visible.
        for (int i = 0; i < 400 && mottoLayout.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(5);
            idle();
        }
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertFalse(mottoLayout.getVisibility() == View.VISIBLE);
        // An empty message with what 0, sent straight to the activity's handler, brings the motto
        // back.
        main.handler.sendEmptyMessage(0);
        idle();
        assertEquals(View.VISIBLE, mottoLayout.getVisibility());

        // Opening the drawer updates the total percent and its colour: 34 and 68 start yellow and green.
        Habit habit = saveHabit("读书", daysAgo(40), 1, 50, null);
        // The habit started 40 days ago with interval 1 and target 50; 17 records on the 17 days
        // before today give 17/50 = 34%.
        for (int i = 0; i < 17; i++) {
            saveRecord(habit.getId(), daysAgo(i + 1));
        }
        // Calling onDrawerOpened directly refreshes the header without animating the drawer.
        main.onDrawerOpened(drawer);
        assertEquals("34%", total.getText().toString());
        assertEquals(R.drawable.total_percent_yellow_bg, backgroundOf(total));
        // Records 18 to 34 bring the count to 34/50 = 68%.
        for (int i = 17; i < 34; i++) {
            saveRecord(habit.getId(), daysAgo(i + 1));
        }
        main.onDrawerOpened(drawer);
        assertEquals("68%", total.getText().toString());
        assertEquals(R.drawable.total_percent_green_bg, backgroundOf(total));
    }

    @Test
    public void todayTipFollowsTodaysRecords() {
        assertEquals("赶快添加习惯吧", new TodayTip(context).tip());
        // This habit started yesterday with interval 2, so it is not due today and the tip reports
        // a rest day.
        Habit notToday = saveHabit("隔天", daysAgo(1), 2, 30, null);
        assertEquals("(＾－＾)，今天休息", new TodayTip(context).tip());
        // All three habits start today with interval 1; the tip changes as 0, 1, 2 and then 3 of
        // the 3 get a record today.
        Habit a = saveHabit("甲", daysAgo(0), 1, 30, null);
        Habit b = saveHabit("乙", daysAgo(0), 1, 30, null);
        Habit c = saveHabit("丙", daysAgo(0), 1, 30, null);
        assertEquals("今天的习惯都在等您呢", new TodayTip(context).tip());
        saveRecord(a.getId(), daysAgo(0));
        assertEquals("部分已经完成，其他习惯表示不满", new TodayTip(context).tip());
        saveRecord(b.getId(), daysAgo(0));
        assertEquals("大部分都做了，还差这点儿吗？Just do it！", new TodayTip(context).tip());
        saveRecord(c.getId(), daysAgo(0));
        assertEquals("Bong！完美的一天，您又向前迈进了一步！", new TodayTip(context).tip());
        assertNotNull(notToday);
    }

    @Test
    public void drawerSwitchesBetweenTodayAndAll() {
        // The first habit is due today; the second started yesterday with interval 2, so only the
        // all view lists it.
        saveHabit("今天做", daysAgo(0), 1, 30, null);
        saveHabit("明天做", daysAgo(1), 2, 30, null);
        MainActivity main = startMain();
        assertEquals(1, listCount(main));
        pick(main, R.id.navigation_all);
        assertEquals(2, listCount(main));
        pick(main, R.id.navigation_today);
        assertEquals(1, listCount(main));
    }

    /** onDestroy closes the database and stops the tip timer: a rotation's new screen and a later alarm reopen it. */
    @Test
    public void recreatedScreenAndLaterAlarmReopenTheDatabase() throws InterruptedException {
        // Taking a snapshot of the live threads first means that only timers started during this
        // test are waited on below.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Only this habit has a reminder time, so it is the one that gets an alarm and, later, a
        // notification.
        Habit habit = saveHabit("读书", daysAgo(0), 1, 30, "08:30");
        saveHabit("跑步", daysAgo(0), 1, 30, null);
        saveRecord(habit.getId(), daysAgo(0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        new RemindManager(context).setReminder(habit);
        // recreate runs the first instance's onDestroy and then builds a new one; the list and
        // total below come from the new instance.
        controller.recreate();
        idle();
        assertEquals(2, listCount(controller.get()));
        // One record against targets of 30 and 30 is 1/60, about 1.67%, which shows rounded as 2%.
        assertEquals("2%", text(controller.get(), R.id.total_statis));

        controller.pause().stop().destroy();
        // java.util.Timer names its threads "Timer-" by default; each one this test started must
        // end within 5 s of destroy.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-") && !before.contains(t)) {
                t.join(5000);
                assertFalse(t.isAlive());
            }
        }
        // The alarm fires after the screen is gone, so the receiver has to reach the database by
        // itself.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the habit's id cast to int.
        assertEquals("读书", shadowOf(shadowOf(manager).getNotification((int) habit.getId())).getContentText().toString());
    }

    @Test
    public void drawerAndMenuOpenTheirScreens() {
        MainActivity main = startMain();
        // The items and the screens are paired by index.
        int[] items = {R.id.navigation_settings, R.id.navigation_help, R.id.navigation_about};
        Class<?>[] screens = {SettingActivity.class, HelpActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("帮助", help.getSupportActionBar().getTitle());
        // The home button finishes HelpActivity.
        help.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(help.isFinishing());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于", about.getSupportActionBar().getTitle());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = startMain();
        SecurityManager previous = System.getSecurityManager();
        // The exit on a second back press would stop the test JVM, so this manager turns checkExit
        // into a SecurityException that carries the status; the empty checkPermission lets every
        // other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            pressBack(main);
            assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
            // 2.1 s on the looper clock is past the 2 s window, so the next press counts as a
            // first press again and shows the toast again; the reset ensures the assertion sees
            // that new toast.
            shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(2100));
            ShadowToast.reset();
            pressBack(main);
            assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
            // This press falls within 2 s of the previous one, so it reaches the exit call; fail
            // runs only if no exit happened.
            pressBack(main);
            fail("a second press within 2 s exits");
        } catch (SecurityException e) {
            // The exit is requested with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored in every case, so later tests run without the exit
            // trap.
            System.setSecurityManager(previous);
        }
        // The activity is already marked finishing by the time the exit call throws.
        assertTrue(main.isFinishing());
    }

    private static void pressBack(MainActivity main) {
        // onKeyDown is called directly with a back key-down event, which skips the dispatch
        // through the window.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
