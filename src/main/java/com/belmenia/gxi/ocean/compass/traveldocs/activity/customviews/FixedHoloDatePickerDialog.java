package com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date picker dialog that always shows the Holo day/month/year spinners. A plain DatePickerDialog
 * takes its picker mode from the theme it resolves, which on newer releases can be the calendar
 * even for a Holo themed context, so the dialog is built on the Holo Light dialog theme itself
 * (its date picker style is the spinner mode) and the side calendar is turned off.
 */
public class FixedHoloDatePickerDialog extends DatePickerDialog {

    public FixedHoloDatePickerDialog(Context context, OnDateSetListener listener, int year,
                                     int month, int dayOfMonth) {
        super(context, android.R.style.Theme_Holo_Light_Dialog, listener, year, month, dayOfMonth);
        getDatePicker().setCalendarViewShown(false);
    }
}
