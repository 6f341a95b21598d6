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
    public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        this.page.setDateOfDay(datePicker, i, i2, i3);
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int i, int i2) {
        this.page.setTimeOfDay(timePicker, i, i2);
    }
}
