/*
 * Puts a TimePicker in a dialog, starting at the hour and minute of the given Calendar, and
 * reports the chosen time through OnTimePickerListener. The dialog is its own click listener and
 * is attached only to the confirm button, so the callback runs for that button alone.
 */
package tw.com.lorredor.ipolice.app.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

import tw.com.lorredor.ipolice.R;

public class TimeDialog extends AlertDialog implements android.content.DialogInterface.OnClickListener {

    public interface OnTimePickerListener {
        void onTimeSet(TimePicker timePicker, int hourOfDay, int minute);
    }

    private OnTimePickerListener mCallBack;
    private final TimePicker mTimePicker;

    public TimeDialog(Context context, OnTimePickerListener onTimePickerListener, Calendar calendar) {
        super(context, 0);
        this.mCallBack = onTimePickerListener;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time, null);
        setView(view);
        this.mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);
        // HOUR_OF_DAY gives 0 to 23, matching the picker's hour range; field 12 is
        // Calendar.MINUTE.
        this.mTimePicker.setCurrentHour(Integer.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
        this.mTimePicker.setCurrentMinute(Integer.valueOf(calendar.get(12)));
        // The confirm label goes in slot -2 (BUTTON_NEGATIVE) with this dialog as listener. The
        // cancel label goes in slot -1 (BUTTON_POSITIVE) with a null listener, so it only
        // dismisses.
        setButton(-2, context.getResources().getString(R.string.std_confirm), this);
        setButton(-1, (CharSequence) context.getResources().getString(R.string.std_cancel), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With a null listener, confirm just closes the dialog. The hour and minute are read from
        // the picker when the button is pressed.
        if (this.mCallBack != null) {
            this.mCallBack.onTimeSet(this.mTimePicker, this.mTimePicker.getCurrentHour().intValue(), this.mTimePicker.getCurrentMinute().intValue());
        }
    }
}
