/*
 * Hosts the habit list alongside a navigation drawer whose header shows an overall completion
 * percentage, a daily motto and a daily tip. onCreate wires the toolbar toggle, registers the
 * activity as the drawer listener and fills the header. It also starts a timer that alternates the
 * motto and tip through MyHandler, then attaches a HabitListFragment showing today's habits.
 * Picking a list item in the drawer only records the choice in newNavigationItemId; onDrawerClosed
 * compares it with oldNavigationItemId and then switches and refreshes the fragment. Opening the
 * drawer re-reads the percentage and the tip.
 */
package com.caltevel.habit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevel.habit.dao.DBManager;
import com.caltevel.habit.dao.HabitSqliteDao;
import com.caltevel.habit.dao.MottoDao;
import com.caltevel.habit.dao.MottoSqliteDao;
import com.caltevel.habit.model.Motto;
import com.caltevel.habit.tip.Tip;
import com.caltevel.habit.tip.TodayTip;
import com.caltevel.habit.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements DrawerLayout.DrawerListener {

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private HabitListFragment habitListFragment;
    /**
     * Created in startTipSwitch on the UI thread, so the timer's background thread reaches the
     * views only by sending messages through it.
     */
    Handler handler;
    private Timer timer; // switches between motto and tip, cancelled in onDestroy
    private TextView tipView;
    private TextView totalPercent;
    /**
     * Both ids start at 0, so closing the drawer without picking an item leaves them equal and
     * does nothing. The first pick of either list item differs from 0 and triggers a refresh, even
     * when it is today.
     */
    private int oldNavigationItemId;
    private int newNavigationItemId;
    private MottoDao mottoDao;
    private Tip todayTip;
    private long pressBackTime; //记录上一次按下back键的时间
    private View headerLayout; //NavigationDrawer的头部，设置头部背景

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));//设置ActionBar的返回键可见：~
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);//~

        // The DAO and the tip source must be set before setTips below, which reads both.
        mottoDao = MottoSqliteDao.getInstance(this);
        todayTip = new TodayTip(this);
        totalPercent = (TextView) findViewById(R.id.total_statis);
        tipView = (TextView) findViewById(R.id.today_tip);
        headerLayout = findViewById(R.id.navigation_header_layout);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerToggle.syncState();
        // The activity, not the toggle, is the registered listener, so every drawer callback below
        // forwards to mDrawerToggle to keep its icon in step with the drawer.
        mDrawerLayout.setDrawerListener(this);

        // habitListFragment stays null until setFragment runs, and onDrawerClosed dereferences it.
        setTotalPercent();
        setTips();
        startTipSwitch();
        initNavigationDrawer();
        setFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        // The toggle gets the first look so the home button opens or closes the drawer; only items
        // it does not consume reach the about check or the base class.
        if (!mDrawerToggle.onOptionsItemSelected(item)) {
            if (id == R.id.action_about) {
                Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intent);
            } else {
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the 30-second messages to the handler once the activity is gone;
        // the database is then closed through DBManager.
        timer.cancel();
        DBManager.closeDB();
    }

    private void closeNavigationDrawer() {
        if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        mDrawerToggle.onDrawerOpened(drawerView);
        //打开抽屉时更新总完成率、今日小贴士
        updateTips();
        updateTotalPercent();

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        mDrawerToggle.onDrawerClosed(drawerView);
        // Only a change of list view is applied, and only after the drawer has finished closing;
        // the settings, help and about items never set newNavigationItemId.
        if (oldNavigationItemId != newNavigationItemId) {
            switch (newNavigationItemId) {
                case R.id.navigation_today:
                    habitListFragment.setToday(true);
                    break;
                case R.id.navigation_all:
                    habitListFragment.setToday(false);
                    break;
            }
            // Recording the applied id means that closing again, or re-picking the current item,
            // does not refresh.
            oldNavigationItemId = newNavigationItemId;
            habitListFragment.refresh();
        }

    }

    @Override
    public void onDrawerStateChanged(int newState) {
        mDrawerToggle.onDrawerStateChanged(newState);
    }

    private void setTotalPercent() {
        updateTotalPercent();
        totalPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, TotalStatisActivity.class));
            }
        });
    }

    private void updateTotalPercent() {
        // Read from the database on every call. Colour bands: below 34 is red, 34 to 67 yellow, 68
        // and up green; for example 50 shows "50%" on yellow.
        int t = HabitSqliteDao.getInstance(this).totalPercent();
        totalPercent.setText(t + "%");
        if (t < 34) {
            totalPercent.setBackgroundResource(R.drawable.total_percent_red_bg);
        } else if (t < 68) {
            totalPercent.setBackgroundResource(R.drawable.total_percent_yellow_bg);
        } else {
            totalPercent.setBackgroundResource(R.drawable.total_percent_green_bg);
        }
    }

    /**
     * 设置格言和小贴士
     */
    private void setTips() {
        TextView mottoBody = (TextView) findViewById(R.id.motto_body);
        TextView mottoAuthor = (TextView) findViewById(R.id.motto_author);

        // Only the tip is refreshed later, when the drawer opens. The motto is read once here, and
        // the layout text is left as it is when getToday returns null.
        updateTips();

        Motto motto = mottoDao.getToday();
        if (motto != null) {
            mottoBody.setText(motto.getBody());
            mottoAuthor.setText("——" + motto.getAuthor() + "    ");
        }

    }

    private void updateTips() {
        tipView.setText(todayTip.tip());

    }

    private void startTipSwitch() {
        LinearLayout mottoLayout = (LinearLayout) findViewById(R.id.motto_layout);
        TextView tipView = (TextView) findViewById(R.id.today_tip);
        handler = new MyHandler(mottoLayout, tipView);
        timer = new Timer();
        // No initial delay and a period of 30000 ms, so the first swap happens at once and then
        // every 30 seconds until onDestroy cancels the timer. An empty Message is enough because
        // MyHandler never reads its contents.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(new Message());
            }
        }, 0, 30000);

    }

    /**
     * Each message swaps which view is visible. If v1 (the motto layout) is hidden, it slides in
     * from the bottom while v2 (the tip) slides out the top; otherwise the reverse happens.
     */
    private static class MyHandler extends Handler {
        private View v1;
        private View v2;
        private Context context;

        public MyHandler(View v1, View v2) {
            this.v1 = v1;
            this.v2 = v2;
            // Animations are loaded with the first view's context.
            context = v1.getContext();
        }

        @Override
        public void handleMessage(Message msg) {

            // INVISIBLE rather than GONE keeps the hidden view's space in the layout, so the two
            // views can swap without shifting others.
            if (v1.getVisibility() != View.VISIBLE) {
                v1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom));
                v1.setVisibility(View.VISIBLE);
                v2.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_top));
                v2.setVisibility(View.INVISIBLE);
            } else {
                v1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_top));
                v1.setVisibility(View.INVISIBLE);
                v2.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom));
                v2.setVisibility(View.VISIBLE);
            }
        }

    }

    private void initNavigationDrawer() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_drawer);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                boolean handled = true;
                switch (menuItem.getItemId()) {
                    case R.id.navigation_today: {//已经选中的其他item，点开不做处理；
                        // 未选中的进行相应的处理并且记录上一当前选择，以备在用户未切换任何item时（点开抽屉后未点击任何item）不做处理
                        newNavigationItemId = R.id.navigation_today;
                        // Closing the drawer leads to onDrawerClosed, which applies the pick.
                        closeNavigationDrawer();
                        break;
                    }
                    case R.id.navigation_all: {
                        newNavigationItemId = R.id.navigation_all;
                        closeNavigationDrawer();
                        break;

                    }
                    // These items open other screens and leave both the drawer and the list choice
                    // unchanged.
                    case R.id.navigation_settings: {
                        startActivity(new Intent(MainActivity.this, SettingActivity.class));
                        break;
                    }
                    case R.id.navigation_help: {
                        startActivity(new Intent(MainActivity.this, HelpActivity.class));
                        break;
                    }
                    case R.id.navigation_about: {
                        startActivity(new Intent(MainActivity.this, AboutActivity.class));
                        break;
                    }
                    default: {
                        handled = false;
                    }
                }
                return handled;
            }
        });
        // The header background comes from the same pref_wallpaper key that SetWallpaperActivity
        // writes, defaulting to wallpaper1; this class reads it only here, during onCreate.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        int wallpaperId = pref.getInt("pref_wallpaper", R.drawable.wallpaper1);
        headerLayout.setBackgroundResource(wallpaperId);

    }

    private void setFragment() {
        // The fragment starts on today's habits, matching the default the drawer assumes.
        habitListFragment = new HabitListFragment();
        habitListFragment.setToday(true);
        getFragmentManager().beginTransaction()
                .replace(R.id.container, habitListFragment)
                .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // pressBackTime starts at 0, so the first press always shows the toast. A second press
            // within 2000 ms finishes the activity and ends the process, while a slower one starts
            // a new 2-second window.
            if (System.currentTimeMillis() - pressBackTime > 2000) {
                pressBackTime = System.currentTimeMillis();
                Utils.toast(this, "再按一次退出").show();
            } else {
                finish();
                System.exit(0);
            }

        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;

    }

}
