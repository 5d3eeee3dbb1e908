/*
 * A dialog fragment that opens a time picker preset to the device's current hour and minute, in
 * Holo light theme and 12-hour mode, with itself registered as the listener for the chosen time.
 */
package br.com.MelveRen.activitys.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerCheckItOut extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // The final false selects 12-hour display. Passing this as the listener routes the picked
        // time to onTimeSet below.
        return new TimePickerDialog(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT, this, hour, minute,
                false );
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

    }

}
