package com.dalnotia.growthapps.growthappstemplate.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Makes an EditText a date field: a tap opens a date picker, starting at the date in the field
 * (else today), and the picked date is written as "MMM dd, yyyy" (Locale.US), e.g. "Mar 05, 1990".
 */
public class SetDatePicker implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private final EditText editText;
    private final Context ctx;
    private final SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

    public SetDatePicker(EditText editText, Context ctx) {
        this.editText = editText;
        this.ctx = ctx;
        // Not focusable, so a tap opens the picker rather than the keyboard.
        this.editText.setFocusable(false);
        this.editText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(format.parse(editText.getText().toString()));
        } catch (ParseException e) {
            // not a date yet: start at today
        }
        new DatePickerDialog(ctx, this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, monthOfYear, dayOfMonth);
        editText.setText(format.format(cal.getTime()));
    }
}
