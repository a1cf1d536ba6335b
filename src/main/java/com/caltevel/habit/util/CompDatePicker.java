/*
 * Shows a material-style date picker dialog and, when its positive button is pressed, writes the
 * chosen date into the given button as yyyy-MM-dd. A builder subclass handles the result, a
 * DialogFragment wraps the builder, and the activity's support fragment manager displays it.
 */
package com.caltevel.habit.util;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.caltevel.habit.R;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;

import java.text.SimpleDateFormat;

public class CompDatePicker {

    private DatePickerDialog dialog;

    private Button mButton;
    private Activity mActivity;

    public CompDatePicker(Activity activity, Button button) {
        this.mButton = button;
        this.mActivity = activity;
    }

    public void show() {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(R.style.MyDatePickerDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                mButton.setText(dialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd")));
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        // Only the two button labels are configured here; the positive handler above is what
        // copies the result into the button.
        builder.positiveAction("确定")
                .negativeAction("取消");

        DialogFragment fragment = DialogFragment.newInstance(builder);


        // The activity must be an AppCompatActivity or this cast throws ClassCastException; the
        // null tag leaves the fragment unnamed.
        fragment.show(((AppCompatActivity) mActivity).getSupportFragmentManager(), null);
    }

}
