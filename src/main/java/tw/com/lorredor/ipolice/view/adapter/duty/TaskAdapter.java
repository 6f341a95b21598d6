/*
 * Lists duty tasks with check-in, check-out and task-record buttons and reports button presses to
 * a Handler supplied by the caller. Each click sends a Message whose what is one of the CLICK_TYPE
 * constants and whose arg1 is the row position, and the handler decides what to do with it. Click
 * listeners are attached once, when a row is inflated, and read the position from the ViewHolder,
 * which getView updates on every bind, so a recycled row reports its current position. Each button
 * is enabled only while its matching field on the task is empty.
 */
package tw.com.lorredor.ipolice.view.adapter.duty;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.beltarel.ipolicedb.MyUtils;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.TaskModel;

public class TaskAdapter extends BaseAdapter {
	/**
	 * Values for Message.what; the receiving Handler has to use the same numbers.
	 */
	public static final int CLICK_TYPE_CHECK_IN = 0;
	public static final int CLICK_TYPE_CHECK_OUT = 1;
	public static final int CLICK_TYPE_TASK_RECORD = 2;

	public final Handler handler;
	public final Context context;
	public final java.util.List<TaskModel> tasks;

	public TaskAdapter(Context context, List<TaskModel> value, Handler handler) {
        this.context = context;
        this.tasks = value;
        this.handler = handler;
	}

	public class ViewHolder {
		public final TextView dutyDateText, numberText, itemText, descriptionText,
				startTimeText, endTimeText, noNeedInputText;
		public final Button checkInButton, checkOutButton, taskRecordButton;
		/**
		 * The row currently bound to this holder, written at the end of getView and read by the
		 * click listeners.
		 */
		public int position;

		public ViewHolder(TextView number_text, TextView item_text,
						  TextView description_text, TextView start_time_text,
						  TextView end_time_text, Button checkInBtn,
						  Button checkOutBtn, Button taskRecordBtn,
						  TextView no_need_input, TextView tvDutyDate) {
			this.numberText = number_text;
			this.itemText = item_text;
			this.descriptionText = description_text;
			this.startTimeText = start_time_text;
			this.endTimeText = end_time_text;
			this.checkInButton = checkInBtn;
			this.checkOutButton = checkOutBtn;
			this.taskRecordButton = taskRecordBtn;
			this.noNeedInputText = no_need_input;
			this.dutyDateText = tvDutyDate;

		}
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return tasks.indexOf(getItem(position));
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder task;

        /* holder definition start */
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_task_table, null);
			task = new ViewHolder(convertView
					.findViewById(R.id.number_text), (TextView) convertView
					.findViewById(R.id.item_text), (TextView) convertView
					.findViewById(R.id.description_text), (TextView) convertView
					.findViewById(R.id.start_time_text), (TextView) convertView
					.findViewById(R.id.end_time_text), (Button) convertView
					.findViewById(R.id.check_in_btn), (Button) convertView
					.findViewById(R.id.check_out_btn), (Button) convertView
					.findViewById(R.id.task_record_btn), (TextView) convertView
					.findViewById(R.id.no_need_input), (TextView) convertView
					.findViewById(R.id.tvDutyDate));

			// Listeners are created only here and capture the holder rather than a position, so
			// they need no replacing when the row is recycled.
			task.checkInButton.setOnClickListener(click(CLICK_TYPE_CHECK_IN, task));

			task.checkOutButton.setOnClickListener(click(CLICK_TYPE_CHECK_OUT, task));

			task.taskRecordButton.setOnClickListener(click(CLICK_TYPE_TASK_RECORD, task));

			convertView.setTag(task);
		} else {
			task = (ViewHolder) convertView.getTag();
		}
		/* holder definition end */

        /* Get Data */
		TaskModel taskInfo = (TaskModel) this.getItem(position);

		/* binding Data start */
		//日期
		if (taskInfo.isStartDay) {
			// The date header appears only on rows flagged as the first task of a day.
			MyUtils.setViewVisibility(task.dutyDateText,View.VISIBLE);
		} else {
			MyUtils.setViewVisibility(task.dutyDateText,View.GONE);
		}
		String dutyDate = "日期：";
		// Keeps only the first 10 characters, so a 19-character value is cut to its first 10;
		// shorter values are shown whole. DUTYDATE must be non-null.
		if(taskInfo.DUTYDATE.length() > 10)
		{
			dutyDate += taskInfo.DUTYDATE.substring(0,10);
		}
		else
		{
			dutyDate += taskInfo.DUTYDATE;
		}
		task.dutyDateText.setText(dutyDate);
		//編號
		String number = String.valueOf(position + 1);
		task.numberText.setText(number);

		String dutyName = taskInfo.DUTY_NAME;
		task.itemText.setText(dutyName);

		String dutyModeName = taskInfo.DUTYMODE_NAME;
		task.descriptionText.setText(dutyModeName);

		//開始時間結束時間
		String groupTime = taskInfo.GroupTime;
		TextView startTimeText = task.startTimeText;
		TextView endTimeText = task.endTimeText;
		if (groupTime == null || "".equals(groupTime.trim())) {
			startTimeText.setText("");
			endTimeText.setText("");
		} else {
			// A hyphen must be present, because times[1] is read; for example "08:00-12:00" gives
			// "08:00" and "12:00".
			String[] times = groupTime.split("-");
			String startTime = times[0];
			String endTime = times[1];
			startTimeText.setText(startTime);
			endTimeText.setText(endTime);
		}

		// Check-in is enabled, with a red background, only while no check-in time is recorded;
		// once a time is set the button is disabled and gray.
		boolean isEmpty = TextUtils.isEmpty(taskInfo.ShowInTime);
		Button checkInBtn = task.checkInButton;
		checkInBtn.setEnabled(isEmpty);
		checkInBtn.setBackgroundResource(isEmpty ? R.drawable.bg_red_button : R.drawable.bg_gray_button);

		// Check-out follows the same rule using the check-out time, with yellow while enabled.
		boolean isOutEmpty = TextUtils.isEmpty(taskInfo.ShowOutTime);
		Button checkOutBtn = task.checkOutButton;
		checkOutBtn.setEnabled(isOutEmpty);
		checkOutBtn.setBackgroundResource(isOutEmpty ? R.drawable.bg_yellow_button :  R.drawable.bg_gray_button);

		// The task-record button stays enabled and green until the task has a work-log serial.
		boolean taskRecordEmpty = TextUtils.isEmpty(taskInfo.WorkLog_SN);
		Button taskRecordBtn = task.taskRecordButton;
		taskRecordBtn.setEnabled(taskRecordEmpty);
		taskRecordBtn.setBackgroundResource(taskRecordEmpty ? R.drawable.bg_green_button : R.drawable.bg_gray_button);

		// DUTY_NO must be non-null; it is trimmed and upper-cased, so " e " matches "E".
		String no = taskInfo.DUTY_NO.trim().toUpperCase();

		// For these duty codes the task-record button is hidden and a no-input notice is shown
		// instead; otherwise the button shows, with the enabled state set above.
		if (no.equals("E") || no.equals("J") || no.equals("L") || no.equals("N")|| no.equals("U") || no.equals("V") || no.equals("W") || no.equals("X") || no.equals("Y")) {
			MyUtils.setViewVisibility(taskRecordBtn,View.GONE);
			MyUtils.setViewVisibility(task.noNeedInputText,View.VISIBLE);
		} else {
			MyUtils.setViewVisibility(taskRecordBtn,View.VISIBLE);
			MyUtils.setViewVisibility(task.noNeedInputText,View.GONE);
		}

		/* binding Data end */
		task.position = position;
		return convertView;
	}

	private View.OnClickListener click(final int clickType, final ViewHolder holder) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// arg1 carries the row position and what carries the click type, which is all the
				// handler receives.
				Message msg = new Message();
				msg.arg1 = holder.position;
				msg.what = clickType;
				// sendMessage queues the message on the handler's thread, so the handling runs
				// after onClick returns, not inside it.
				handler.sendMessage(msg);
			}
		};
	}

}
