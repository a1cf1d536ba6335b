/*
 * Lets the user create a habit or edit an existing one from one form. onCreate wires the target
 * slider, the start-date button, the interval spinner and the reminder-time button, then checks
 * the "habitId" extra: a positive id switches to edit mode, loads the habit and fills the form.
 * The options menu keeps only the save or the update action, to match that mode. Saving reads
 * every field, clamps and validates it, stores a new habit and schedules its reminder, while
 * updating changes only the name and reminder settings. Both return the habit id to the caller as
 * the activity result and finish.
 */
package com.caltevel.habit;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.caltevel.habit.dao.HabitDao;
import com.caltevel.habit.dao.HabitSqliteDao;
import com.caltevel.habit.model.Habit;
import com.caltevel.habit.util.CompDatePicker;
import com.caltevel.habit.util.CompTimePicker;
import com.caltevel.habit.util.DatePicker;
import com.caltevel.habit.util.RemindManager;
import com.caltevel.habit.util.TimePicker;
import com.caltevel.habit.util.Utils;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class AddHabitActivity extends AppCompatActivity {

    private HabitDao habitDao;
    /**
     * Set only in edit mode, by onCreate or by the update action's reload if still null; the save
     * path builds its own local Habit instead.
     */
    private Habit habit;
    /**
     * True when the launching intent carried a positive habitId; it is fixed for the activity's
     * life and read by the menu setup and by each action.
     */
    private boolean isUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_habit);

        habitDao = HabitSqliteDao.getInstance(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.add_habit_activity_title));

        DiscreteSeekBar target = (DiscreteSeekBar) findViewById(R.id.habit_target);
        Button startDate = (Button) findViewById(R.id.start_date);
        Spinner interval = (Spinner) findViewById(R.id.interval);
        SwitchCompat remind = (SwitchCompat) findViewById(R.id.remind);
        Button remindTime = (Button) findViewById(R.id.remind_time);

        // initView also fills the start-date button with today's date, which edit mode then
        // overwrites with the stored start date.
        initView(target, startDate, interval, remindTime);

        // A missing extra defaults to -1, and zero also counts as a new habit, so only ids above
        // zero enter edit mode.
        long habitId = getIntent().getLongExtra("habitId", -1);
        isUpdate = habitId > 0;
        if (isUpdate) {
            getSupportActionBar().setTitle(getString(R.string.update_habit_activity_title));
            habit = habitDao.get(habitId);
            if (habit != null) {
                ((EditText) findViewById(R.id.habit_name)).setText(habit.getName());
                // Hiding the middle card keeps target, start date and interval out of reach in
                // edit mode; the update action never reads them back.
                findViewById(R.id.middle_info_card).setVisibility(View.GONE);
                target.setProgress(habit.getTarget());
                startDate.setText(habit.getStartDate());
                // Spinner positions are taken to be one below the interval, so interval 1 selects
                // position 0.
                interval.setSelection(habit.getInterval() - 1, true);
                remind.setChecked(habit.getRemind() == 1);
                // Called directly with the switch so the reminder-time row is shown or hidden to
                // match the stored flag.
                showRemindTime(remind);
                // Keeps the button's layout text when the stored time is not valid.
                if (Utils.valid(habit.getRemindTime())) {
                    remindTime.setText(habit.getRemindTime());
                }
            } else {
                dataError();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_habit, menu);
        // Only one of save and update stays in the menu, so each handler below sees the mode it
        // was built for.
        if (isUpdate) {
            menu.removeItem(R.id.action_save);
        } else {
            menu.removeItem(R.id.action_update);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {

            // In edit mode the save item is removed, and if it were still reached it would only
            // return true without saving.
            if (!isUpdate) {
                String name = ((EditText) findViewById(R.id.habit_name)).getText().toString();
                int target = ((DiscreteSeekBar) findViewById(R.id.habit_target)).getProgress();
                String startDate = ((Button) findViewById(R.id.start_date)).getText().toString();
                // The interval comes from the spinner's tag, which its selection listener sets to
                // the chosen entry's text, not from the spinner position.
                String interval = (String) findViewById(R.id.interval).getTag();
                // Targets outside 21 to 60 days fall back to 30, so a slider value of 15 is saved
                // as 30.
                if (target < 21 || target > 60) {
                    target = 30;
                }
                // With no selection seen yet the tag is null, and the interval defaults to one.
                if (!Utils.valid(interval)) {
                    interval = "1";
                }
                boolean remind = ((SwitchCompat) findViewById(R.id.remind)).isChecked();
                String remindTime = ((Button) findViewById(R.id.remind_time)).getText().toString();

                // The name must be valid, the start-date text must match the date pattern, and the
                // interval must be an integer before parseInt reads it.
                if (!Utils.valid(name) || !Utils.isDatePattern(startDate) || !Utils.isInteger(interval)) {
                    Utils.toast(this, "添加失败：信息填写不完整").show();
                    return true;
                }

                // A reminder time is required only while the switch is on; otherwise an empty
                // string is stored, whatever the button shows.
                if (remind) {
                    if (!Utils.valid(remindTime)) {
                        Utils.toast(this, "添加失败：信息填写不完整").show();
                        return true;
                    }
                }

                Habit habit = new Habit();
                habit.setName(name);
                habit.setTarget(target);
                habit.setStartDate(startDate);
                habit.setInterval(Integer.parseInt(interval));
                habit.setRemind(remind ? 1 : 0);
                habit.setRemindTime(remind ? remindTime : "");

                // The id returned by save is copied into the habit before scheduling, so the habit
                // handed to RemindManager carries the stored id.
                long habitId = habitDao.save(habit);
                habit.setId(habitId);

                // The global reminder preference counts as on when never set; with it off the
                // habit keeps its reminder flag but nothing is scheduled.
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_remind_switch", true)) {
                    RemindManager remindManager = new RemindManager(this);
                    remindManager.setReminder(habit);
                }

                // The caller gets the new id under the same "habitId" key that is used to launch
                // edit mode.
                Intent intent = new Intent();
                intent.putExtra("habitId", habitId);
                setResult(RESULT_OK, intent);

                finish();
            }
            return true;

        } else if (id == R.id.action_update) {
            if (isUpdate) {
                // Retries the load from the intent's id if the field is still null.
                if (habit == null) {
                    long habitId = getIntent().getLongExtra("habitId", -1);
                    habit = habitDao.get(habitId);
                }
                if (habit != null) {
                    String name = ((EditText) findViewById(R.id.habit_name)).getText().toString();
                    boolean remind = ((SwitchCompat) findViewById(R.id.remind)).isChecked();
                    String remindTime = ((Button) findViewById(R.id.remind_time)).getText().toString();
                    // Edit mode checks only the name and, when reminding, the time, since these
                    // are the only fields it writes back.
                    if (!Utils.valid(name)) {
                        Utils.toast(this, "添加失败：信息填写不完整").show();
                        return true;
                    }
                    if (remind) {
                        if (!Utils.valid(remindTime)) {
                            Utils.toast(this, "添加失败：信息填写不完整").show();
                            return true;
                        }
                    }
                    habit.setName(name);
                    habit.setRemind(remind ? 1 : 0);
                    habit.setRemindTime(remind ? remindTime : "");
                    habitDao.update(habit);

                    // Turning the reminder off cancels it regardless of the global preference,
                    // while turning it on schedules only when that preference allows.
                    if (remind) {
                        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_remind_switch", true)) {
                            new RemindManager(this).setReminder(habit);
                        }
                    } else {
                        new RemindManager(this).cancelReminder(habit);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("habitId", habit.getId());
                    setResult(RESULT_OK, intent);

                    finish();
                    return true;
                } else {
                    return dataError();
                }
            } else {
                return dataError();
            }
        } else if (id == R.id.action_cancel) {
            // Both the cancel action and the toolbar up arrow close the screen without setting a
            // result.
            finish();
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView(DiscreteSeekBar target, Button startDate, Spinner interval, Button remindTime) {
        initTarget(target);
        initStartDate(startDate);
        initInterval(interval);
        initRemindTime(remindTime);
    }


    private void initTarget(DiscreteSeekBar target) {
        final TextView targetTips = (TextView) findViewById(R.id.habit_target_tips);
        target.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean b) {
                // The tip joins the set_target string, the slider value and the day string, so a
                // value of 30 puts 30 between the two texts.
                targetTips.setText(getString(R.string.set_target) + value + getString(R.string.day));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }
        });
    }

    private void initStartDate(Button startDate) {

        // Defaults to today's formatted date; the save action later reads the date back from this
        // button's text.
        startDate.setText(Utils.getFormatToday());
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Devices above API level 20 get DatePicker and older ones get CompDatePicker;
                // both receive the tapped button.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    new DatePicker(AddHabitActivity.this, (Button) v).show();
                } else {
                    new CompDatePicker(AddHabitActivity.this, (Button) v).show();
                }
            }
        });
    }

    private void initInterval(final Spinner interval) {

        ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.interval_time, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        interval.setAdapter(adapter);
        interval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Maps the position back into the same string array the adapter was built from and
                // stores that entry on the spinner's tag, where the save action reads it.
                String[] choices = getResources().getStringArray(R.array.interval_time);
                interval.setTag(choices[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void initRemindTime(Button remindTime) {

        remindTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same API-level split as the date button; the save and update actions read the
                // time back from this button's text.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    new TimePicker(AddHabitActivity.this, (Button) v).show();
                } else {
                    new CompTimePicker(AddHabitActivity.this, (Button) v).show();
                }
            }
        });
    }

    /**
     * Shows an error toast and closes the screen, returning true so option handlers can return it
     * directly as handled.
     */
    private boolean dataError() {
        Utils.toast(this, "数据错误").show();
        finish();
        return true;
    }

    /**
     * Takes the switch as a plain View, the shape of a layout click handler, and shows the
     * reminder-time row only while the switch is checked.
     */
    public void showRemindTime(View v) {
        SwitchCompat switchCompat = (SwitchCompat) v;
        LinearLayout remindTimeLayout = (LinearLayout) findViewById(R.id.remind_time_layout);
        if (switchCompat.isChecked()) {
            remindTimeLayout.setVisibility(View.VISIBLE);
        } else {
            remindTimeLayout.setVisibility(View.GONE);
        }
    }

}
