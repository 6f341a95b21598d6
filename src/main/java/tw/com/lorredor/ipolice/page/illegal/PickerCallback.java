/*
 * Connects the date, time and single-choice dialogs of the report form to one
 * ReportFixClickListener, so all three pickers write back through the same object.
 */
package tw.com.lorredor.ipolice.page.illegal;

import android.widget.DatePicker;
import android.widget.TimePicker;

import tw.com.lorredor.ipolice.view.dialog.DateDialog;
import tw.com.lorredor.ipolice.view.dialog.OnePickerDialog;
import tw.com.lorredor.ipolice.view.dialog.TimeDialog;

/**
 * Single listener for date, time and single-choice pickers. Each callback forwards its arguments
 * unchanged to ReportFixClickListener, so any conversion happens there.
 */
public final class PickerCallback implements DateDialog.OnDatePickerListener, OnePickerDialog.OnInstanceSetListener, TimeDialog.OnTimePickerListener {
    public final ReportFixClickListener page;

    public PickerCallback(ReportFixClickListener page) {
        this.page = page;
    }

    @Override
    public final void OnInstanceSet(String str) {
        this.page.setContentText(str);
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // The month is passed on as DatePicker gives it, which counts January as 0, so June
        // arrives as 5.
        this.page.setDateOfDay(datePicker, year, month, dayOfMonth);
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // TimePicker gives the hour in 24-hour form, from 0 to 23.
        this.page.setTimeOfDay(timePicker, hourOfDay, minute);
    }
}
