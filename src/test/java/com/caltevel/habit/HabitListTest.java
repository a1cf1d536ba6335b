/*
 * Exercises the habit list screen under Robolectric. Each test seeds the database through the
 * base-class helpers, starts MainActivity with startMain, and then acts on list rows, the
 * contextual action menu or AddHabitActivity. It then checks the stored habits, records and alarms
 * as well as what the rows show. The main activity and its ListView are the shared state that
 * startMain sets, so every row helper must run after it. Results from the add and edit screens are
 * fed back into the main activity with returnResult before the refreshed rows are checked.
 */
package com.caltevel.habit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.caltevel.habit.dao.HabitSqliteDao;
import com.caltevel.habit.dao.RecordSqliteDao;
import com.caltevel.habit.model.Habit;
import com.caltevel.habit.util.RemindManager;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HabitListTest extends AppTestBase {

    private MainActivity main;
    /**
     * Set by startMain and null until then, so row, rowName, rowProgress and longPress throw if
     * they are called first.
     */
    private ListView list;

    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending work so the adapter has loaded its rows before the list is looked up and
        // read.
        idle();
        list = (ListView) main.findViewById(R.id.habit_list_view);
    }

    private View row(int position) {
        // ListView children are only the rows on screen, counted from the first visible one, so
        // the adapter position is shifted by getFirstVisiblePosition. With first visible 0,
        // position 2 is child 2. A row scrolled off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String rowName(int position) {
        return ((TextView) row(position).findViewById(R.id.habit_name)).getText().toString();
    }

    private int rowProgress(int position) {
        return ((ProgressBar) row(position).findViewById(R.id.habit_progress)).getProgress();
    }

    /** Long-presses the rows (checking them opens the action mode) and picks a menu item. */
    private void longPress(int itemId, int... positions) {
        // Checking a row in the list's modal choice mode is what starts the action mode, so at
        // least one position is needed or the field read below is null.
        for (int position : positions) {
            list.setItemChecked(position, true);
        }
        // The running action mode is kept only in a private ListView field, so it is read by
        // reflection to reach its menu.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        // Runs the menu item as a tap on it would; flags 0 means no special handling.
        mode.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /**
     * Taps the positive button of the newest dialog, which must be a support AlertDialog or the
     * cast fails, then lets the resulting work finish.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void returnResult(Intent request, Activity from) {
        // Delivers the finished child's result code and intent to the main activity as the system
        // would; request must be the intent main started so the result matches it.
        shadowOf(main).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    @Test
    public void addButtonSavesHabitSetsAlarmAndShowsRow() {
        startMain();
        // The list starts empty, so the single row counted later is the habit saved here.
        assertEquals(0, list.getAdapter().getCount());
        main.findViewById(R.id.add_habit_button).performClick();
        // Takes the intent the add button started; it builds the add screen and later routes the
        // result back.
        Intent request = shadowOf(main).getNextStartedActivity();
        AddHabitActivity add = Robolectric.buildActivity(AddHabitActivity.class, request).setup().get();
        idle();
        assertEquals("添加习惯", add.getSupportActionBar().getTitle());

        ((EditText) add.findViewById(R.id.habit_name)).setText("跑步");
        ((DiscreteSeekBar) add.findViewById(R.id.habit_target)).setProgress(45);
        // The tips label tracks the seek bar, so setting 45 shows 45 in the text.
        assertEquals("目标：45天", ((TextView) add.findViewById(R.id.habit_target_tips)).getText().toString());
        Button startDate = (Button) add.findViewById(R.id.start_date);
        startDate.performClick();
        // Calendar months are zero-based, which is the form DatePickerDialog.updateDate takes, so
        // the fields pass straight through.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -2);
        DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dateDialog.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(daysAgo(2), startDate.getText().toString());
        ((Spinner) add.findViewById(R.id.interval)).setSelection(1);
        // Spinner position 1 is stored as interval 2 (checked below); idling lets the selection
        // listener run.
        idle();
        add.findViewById(R.id.remind).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.remind_time_layout).getVisibility());
        Button remindTime = (Button) add.findViewById(R.id.remind_time);
        remindTime.performClick();
        TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timeDialog.updateTime(8, 30);
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("08:30", remindTime.getText().toString());

        // Calls the options handler directly with a fake item, so no menu needs to be inflated.
        add.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The new row's id comes back as the habitId extra; -1 would match no habit.
        Habit saved = HabitSqliteDao.getInstance(context).get(shadowOf(add).getResultIntent().getLongExtra("habitId", -1));
        assertEquals("跑步", saved.getName());
        assertEquals(45, saved.getTarget());
        assertEquals(daysAgo(2), saved.getStartDate());
        assertEquals(2, saved.getInterval());
        assertEquals(1, saved.getRemind());
        assertEquals("08:30", saved.getRemindTime());
        // Started two days ago every two days: due today, so the alarm is today at 08:30, or in
        // two days once that has passed.
        assertEquals(dueAt(2, 8, 30), alarms().peekNextScheduledAlarm().triggerAtTime);

        returnResult(request, add);
        // Only after the result is delivered does the list reload and show the new row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("跑步", rowName(0));
    }

    @Test
    public void saveRules() {
        // Built with no intent, the screen is in add mode; saving with an empty name is refused
        // with a toast, the screen stays open and nothing is stored.
        AddHabitActivity add = Robolectric.buildActivity(AddHabitActivity.class).setup().get();
        add.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("添加失败：信息填写不完整", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(HabitSqliteDao.getInstance(context).list().isEmpty());

        // With reminders off in the settings, a habit with a reminder is saved without an alarm.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_remind_switch", false).commit();
        ((EditText) add.findViewById(R.id.habit_name)).setText("早睡");
        // commit writes synchronously, so the reminder setting is off before the save reads it.
        add.findViewById(R.id.remind).performClick();
        add.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(add.isFinishing());
        Habit saved = HabitSqliteDao.getInstance(context).list().get(0);
        assertEquals(1, saved.getRemind());
        // Target 30 and interval 1 are what the untouched form saves.
        assertEquals(30, saved.getTarget());
        assertEquals(1, saved.getInterval());
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void updateChangesNameAndCancelsReminder() {
        Habit habit = saveHabit("旧名", daysAgo(0), 1, 30, "07:00");
        // The alarm is set directly so the test can show that the update cancels it.
        new RemindManager(context).setReminder(habit);
        assertNotNull(alarms().peekNextScheduledAlarm());
        startMain();
        // Checking row 0 and picking the update item opens the edit screen with that habit's id.
        longPress(R.id.context_action_update, 0);
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(habit.getId(), request.getLongExtra("habitId", -1));

        AddHabitActivity edit = Robolectric.buildActivity(AddHabitActivity.class, request).setup().get();
        assertEquals("修改习惯", edit.getSupportActionBar().getTitle());
        // Edit mode hides the middle info card and fills the form from the stored habit.
        assertEquals(View.GONE, edit.findViewById(R.id.middle_info_card).getVisibility());
        EditText name = (EditText) edit.findViewById(R.id.habit_name);
        assertEquals("旧名", name.getText().toString());
        SwitchCompat remind = (SwitchCompat) edit.findViewById(R.id.remind);
        assertTrue(remind.isChecked());
        assertEquals("07:00", ((Button) edit.findViewById(R.id.remind_time)).getText().toString());

        name.setText("新名");
        // Unchecking the switch hides the time row; the update stores remind 0, an empty remind
        // time rather than null, and leaves no alarm.
        remind.performClick();
        assertEquals(View.GONE, edit.findViewById(R.id.remind_time_layout).getVisibility());
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_update));
        Habit updated = HabitSqliteDao.getInstance(context).get(habit.getId());
        assertEquals("新名", updated.getName());
        assertEquals(0, updated.getRemind());
        assertEquals("", updated.getRemindTime());
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        returnResult(request, edit);
        assertEquals("新名", rowName(0));
    }

    @Test
    public void resetRestartsCheckedHabits() {
        // Both habits started four days ago with interval 1; a has records one to three days ago
        // and b has one, so row 0 shows progress 3.
        Habit a = saveHabit("甲", daysAgo(4), 1, 30, null);
        Habit b = saveHabit("乙", daysAgo(4), 1, 30, null);
        for (int i = 1; i <= 3; i++) {
            saveRecord(a.getId(), daysAgo(i));
        }
        saveRecord(b.getId(), daysAgo(1));
        startMain();
        assertEquals(3, rowProgress(0));

        // Both rows are checked, so a single reset covers two habits.
        longPress(R.id.context_action_reset, 0, 1);
        confirm();
        for (Habit habit : new Habit[]{a, b}) {
            // A reset moves the start date to today and deletes every record of the habit.
            assertEquals(daysAgo(0), HabitSqliteDao.getInstance(context).get(habit.getId()).getStartDate());
            assertEquals(0, RecordSqliteDao.getInstance(context).countByHabitId(habit.getId()));
        }
        assertEquals(0, rowProgress(0));
        assertEquals(0, rowProgress(1));
    }

    @Test
    public void deleteRemovesCheckedHabits() {
        Habit a = saveHabit("甲", daysAgo(0), 1, 30, null);
        saveHabit("乙", daysAgo(0), 1, 30, null);
        Habit c = saveHabit("丙", daysAgo(0), 1, 30, null);
        saveRecord(a.getId(), daysAgo(0));
        startMain();

        // Positions 0 and 2 are the first and third habits, so the middle one is the only row
        // left.
        longPress(R.id.context_action_delete, 0, 2);
        confirm();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("乙", rowName(0));
        assertNull(HabitSqliteDao.getInstance(context).get(a.getId()));
        assertNull(HabitSqliteDao.getInstance(context).get(c.getId()));
        // The record of a deleted habit goes with it, leaving none.
        assertEquals(0, RecordSqliteDao.getInstance(context).count());
    }

    @Test
    public void doneButtonTogglesTodaysRecord() {
        Habit habit = saveHabit("喝水", daysAgo(0), 1, 30, null);
        // This habit started yesterday with a two-day interval, so today is not one of its days.
        saveHabit("隔天", daysAgo(1), 2, 30, null);
        startMain();
        ImageButton done = (ImageButton) row(0).findViewById(R.id.done_button);
        // The first tap writes today's record, swaps the icon and raises progress to 1; the second
        // tap removes the record and undoes both.
        done.performClick();
        assertNotNull(RecordSqliteDao.getInstance(context).getTodayByHabitId(habit.getId()));
        assertEquals(R.drawable.today_done, shadowOf(done.getDrawable()).getCreatedFromResId());
        assertEquals(1, rowProgress(0));
        done.performClick();
        assertNull(RecordSqliteDao.getInstance(context).getTodayByHabitId(habit.getId()));
        assertEquals(R.drawable.today_undo, shadowOf(done.getDrawable()).getCreatedFromResId());
        assertEquals(0, rowProgress(0));

        // After setToday(false) and refresh, row 1 is the habit not due today; tapping its done
        // button is refused with a toast and writes no record.
        HabitListFragment fragment = (HabitListFragment) main.getFragmentManager().findFragmentById(R.id.container);
        fragment.setToday(false);
        fragment.refresh();
        idle();
        row(1).findViewById(R.id.done_button).performClick();
        assertEquals("习惯不包含今天", ShadowToast.getTextOfLatestToast());
        assertEquals(0, RecordSqliteDao.getInstance(context).count());
    }
}
