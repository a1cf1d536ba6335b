/*
 * Opens the platform date picker dialog, preset to a given date or to today, and writes the date
 * the user sets into the given button as yyyy-MM-dd. The class is its own OnDateSetListener, so
 * onDateSet receives the confirmed date.
 */
package com.caltevel.habit.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.widget.Button;

import java.util.Calendar;

public class DatePicker implements DatePickerDialog.OnDateSetListener {

    private DatePickerDialog mDialog;

    private Button mButton;
    private Activity mActivity;

    public DatePicker(Activity activity, Button button) {
        this.mButton = button;
        this.mActivity = activity;
    }

    /**
     * The month is zero-based as in Calendar, so 0 means January.
     */
    public void show(int year, int month, int day) {
        mDialog = new DatePickerDialog(mActivity, this, year, month, day);
        mDialog.show();
    }

    public void show() {
        Calendar c = Calendar.getInstance();

        mDialog = new DatePickerDialog(mActivity, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
        mDialog.show();
    }


    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {


        Calendar c = Calendar.getInstance();
        // monthOfYear is zero-based too, so 0 is written as 01; the pattern drops the current time
        // the calendar keeps.
        c.set(year, monthOfYear, dayOfMonth);

        String date = DateFormat.format("yyyy-MM-dd", c).toString();

        mButton.setText(date);
    }

}
