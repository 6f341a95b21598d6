/*
 * Shows a DatePicker inside an AlertDialog, bounded either by a maximum date alone or by both a
 * minimum and a maximum. When confirmed, it passes the chosen year, month and day to a callback.
 * The dialog itself is the click listener for the confirm button.
 */
package tw.com.lorredor.ipolice.app.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

import tw.com.lorredor.ipolice.R;

public class DateDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final DatePicker mDatePicker;
    private OnDatePickerListener mCallBack;

    public interface OnDatePickerListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    public DateDialog(Context context, OnDatePickerListener callBack, Calendar calendar) {
        super(context, 0);

        mCallBack = callBack;
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_date, null);
        setView(layout);
        mDatePicker = (DatePicker) layout.findViewById(R.id.datePicker);

        mDatePicker.setMaxDate(calendar.getTimeInMillis());

        // The confirm label sits on the negative button, which calls this onClick. The positive
        // button carries the cancel label and no listener, so it only closes the dialog.
        setButton(BUTTON_NEGATIVE, context.getResources().getString(R.string.std_confirm), this);
        setButton(BUTTON_POSITIVE, context.getResources().getString(R.string.std_cancel), (OnClickListener) null);
    }

    public DateDialog(Context context, OnDatePickerListener callBack, Calendar  less, Calendar more) {
        super(context, 0);
        mCallBack = callBack;
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_date, null);
        setView(layout);
        mDatePicker = (DatePicker) layout.findViewById(R.id.datePicker);

        // Dates before less or after more cannot be picked.
        mDatePicker.setMinDate(less.getTimeInMillis());
        mDatePicker.setMaxDate(more.getTimeInMillis());
        setButton(BUTTON_NEGATIVE, context.getResources().getString(R.string.std_confirm), this);
        setButton(BUTTON_POSITIVE, context.getResources().getString(R.string.std_cancel), (OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // getMonth is zero-based and passed through unchanged, so March arrives as 2. With a null
        // callback, confirm only closes the dialog.
        if (mCallBack != null) mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
    }
}
