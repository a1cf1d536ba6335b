/*
 * Checks that CompDatePicker and CompTimePicker each show a material dialog and, when its positive
 * action is clicked, write the chosen value into the button they were given. shownDialog finds
 * that dialog through the host's fragment manager, and confirm clicks it and checks that it has
 * closed.
 */
package com.caltevel.habit;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.caltevel.habit.util.CompDatePicker;
import com.caltevel.habit.util.CompTimePicker;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class PickerTest extends AppTestBase {

    private AppCompatActivity activity;

    private Dialog shownDialog() {
        idle();
        Fragment last = null;
        // Null entries are skipped, and the last remaining fragment is taken to be the picker just
        // shown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null) last = f;
        }
        return (Dialog) ((DialogFragment) last).getDialog();
    }

    private static void confirm(Dialog dialog) {
        // The positive action is found by its id, Dialog.ACTION_POSITIVE; after idle the dialog
        // must no longer be showing.
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    /** The material dialogs write the confirmed date as yyyy-MM-dd and time as HH:mm into the button. */
    @Test
    public void pickersWriteIntoButton() {
        // HelpActivity is used only as an AppCompatActivity to host the dialog fragments.
        activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Button button = new Button(activity);

        new CompDatePicker(activity, button).show();
        DatePickerDialog date = (DatePickerDialog) shownDialog();
        date.date(5, 0, 2016); // day, zero-based month, year
        confirm(date);
        // Month 0 is written as 01, one higher and padded to two digits.
        assertEquals("2016-01-05", button.getText().toString());

        new CompTimePicker(activity, button).show();
        // Confirming without changing anything writes the time picker's starting value, 09:00.
        confirm(shownDialog());
        assertEquals("09:00", button.getText().toString());

        new CompTimePicker(activity, button).show();
        TimePickerDialog time = (TimePickerDialog) shownDialog();
        time.hour(21).minute(5);
        confirm(time);
        // Hour 21 and minute 5 come out zero-padded as 21:05.
        assertEquals("21:05", button.getText().toString());
    }
}
