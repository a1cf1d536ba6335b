/*
 * Shows a material-style time picker dialog that opens at 9:00 and, when its positive button is
 * pressed, writes the chosen time into the given button in 24-hour HH:mm form. A builder subclass
 * handles the result, a DialogFragment wraps the builder, and the activity's support fragment
 * manager shows it.
 */
package com.caltevel.habit.util;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.caltevel.habit.R;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;

import java.text.SimpleDateFormat;

public class CompTimePicker {

    private Button mButton;
    private Activity mActivity;

    public CompTimePicker(Activity activity, Button button) {
        this.mButton = button;
        this.mActivity = activity;
    }

    public void show() {
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder(R.style.MyTimePickerDialog, 9, 0) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                TimePickerDialog dialog = (TimePickerDialog) fragment.getDialog();
                // HH is the 24-hour hour, so 2:05 PM is written as 14:05.
                mButton.setText(dialog.getFormattedTime(new SimpleDateFormat("HH:mm")));
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.positiveAction("确定")
                .negativeAction("取消");

        DialogFragment fragment = DialogFragment.newInstance(builder);


        // The activity must be an AppCompatActivity or this cast throws ClassCastException.
        fragment.show(((AppCompatActivity) mActivity).getSupportFragmentManager(), null);
    }
}
