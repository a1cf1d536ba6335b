/*
 * Opens the platform time picker in 24-hour mode at the current time and writes the time the user
 * sets into the given button as HH:mm. The class is its own OnTimeSetListener, so onTimeSet
 * receives the result.
 */
package com.caltevel.habit.util;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.widget.Button;

import java.util.Calendar;

public class TimePicker implements TimePickerDialog.OnTimeSetListener {

    private TimePickerDialog mDialog;

    private Button mButton;
    private Activity mActivity;

    public TimePicker(Activity activity, Button button) {
        this.mButton = button;
        this.mActivity = activity;
    }

    public void show() {
        Calendar calendar = Calendar.getInstance();
        mDialog = new TimePickerDialog(mActivity, this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        mDialog.show();
    }

    @Override
    public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Only hour and minute matter, since the pattern ignores the date the calendar also
        // carries.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        mButton.setText(DateFormat.format("HH:mm", calendar));
    }

}
