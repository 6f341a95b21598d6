package tw.com.lorredor.ipolice.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

import tw.com.lorredor.ipolice.R;

/**
 * 僅提供時間選擇
 *
 */
public class TimeDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private final TimePicker mTimePicker;
	private OnTimePickerListener mCallBack;

	public interface OnTimePickerListener {

		/**
		 * Called when the user is done setting a new time and the dialog has
		 * closed.
		 *
		 * @param view      The view associated with this listener.
		 * @param hourOfDay The hour that was set.
		 * @param minute    The minute that was set.
		 */
		void onTimeSet(TimePicker view, int hourOfDay, int minute);
	}

	/**
	 * @param context
	 * @param listener 回調函數(按下確認)
	 * @param calendar 時間物件
	 */
	public TimeDialog(Context context, OnTimePickerListener listener, Calendar calendar) {
		super(context, 0);
		mCallBack = listener;

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_time, null);
		setView(view);
		mTimePicker = view.findViewById(R.id.timePicker);
		// Only the hour and minute are taken from calendar. Its date and seconds are ignored.
		mTimePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		mTimePicker.setMinute(calendar.get(Calendar.MINUTE));
		// Display only: getHour() returns 0–23 in either mode.
		mTimePicker.setIs24HourView(true);
		setButton(BUTTON_POSITIVE, "確定", this);//好
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);//取消
	}

	/**
	 * Only the positive button is wired to this method, so the callback fires only on "確定". Cancel
	 * just closes the dialog.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if (mCallBack != null) {
			mCallBack.onTimeSet(mTimePicker, mTimePicker.getHour(), mTimePicker.getMinute());
		}
	}

}
