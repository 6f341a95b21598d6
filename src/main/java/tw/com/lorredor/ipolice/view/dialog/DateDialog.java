/*
 * A date-picker dialog with a maximum date and, in the second constructor, a minimum date. The
 * positive button passes the picker's year, month and day to the listener, and the negative button
 * only closes the dialog.
 */
package tw.com.lorredor.ipolice.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

import tw.com.lorredor.ipolice.R;

public class DateDialog extends AlertDialog implements
		DialogInterface.OnClickListener {


	private OnDatePickerListener mCallBack;
	/**
	 * Final, and assigned once in each constructor from the inflated layout.
	 */
	private final DatePicker mDatePicker;

	public interface OnDatePickerListener {
		void onDateSet(DatePicker picker, int year, int month, int day);
	}

	public DateDialog(Context context, OnDatePickerListener callBack,
			Calendar maxDate) {
		super(context, 0);
		mCallBack = callBack;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_date, null);
		setView(view);
		mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
		mDatePicker.setMaxDate(maxDate.getTimeInMillis());
		setButton(DialogInterface.BUTTON_POSITIVE, "確定", this);
		// A null listener makes Cancel only dismiss the dialog, with no callback.
		setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (OnClickListener) null);
	}



	public DateDialog(Context context, OnDatePickerListener callBack,
			Calendar minDate, Calendar maxDate) {
		super(context, 0);
		mCallBack = callBack;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_date, null);
		setView(view);
		mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
		mDatePicker.setMinDate(minDate.getTimeInMillis());
		mDatePicker.setMaxDate(maxDate.getTimeInMillis());
		setButton(DialogInterface.BUTTON_POSITIVE, "確定", this);
		setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (OnClickListener) null);
	}

	/**
	 * Registered only for the positive button, so it runs only when the user confirms.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mCallBack != null) {
			// DatePicker months are zero-based, so picking March reports 2.
			mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(),
					mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
		}

	}

}
