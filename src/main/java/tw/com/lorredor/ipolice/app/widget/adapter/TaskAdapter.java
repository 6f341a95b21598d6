/*
 * Shows a duty task table where each row lists a task's number, name, mode, time span and duty
 * date, plus check-in, check-out and work-record buttons. Button taps are not handled here. Each
 * tap sends a Message to the Handler given at construction, with what set to one of the three
 * CLICK_TYPE constants and arg1 set to the row's position. The position is refreshed in the
 * ViewHolder on every bind, so listeners attached once at inflation report whichever task the
 * recycled row shows at that moment. Each button's enabled state and colour depend on whether a
 * matching task field is empty.
 */
package tw.com.lorredor.ipolice.app.widget.adapter;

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

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.module.Task;

public class TaskAdapter extends BaseAdapter {

    /**
     * These values go into Message.what, so the handler can tell which button was tapped.
     */
    public static final int CLICK_TYPE_CHECK_IN = 0;
    public static final int CLICK_TYPE_CHECK_OUT = 1;
    public static final int CLICK_TYPE_TASK_RECORD = 2;

    public List<Task> tasks;
    public LayoutInflater inflater;
    /**
     * Receives every click message, so it must be set before any button can be tapped.
     */
    public Handler handler;

    public TaskAdapter(Context context, List<Task> tasks, Handler handler) {
        inflater = LayoutInflater.from(context);
        this.tasks = tasks;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the first index of an equal task, which equals position when the list holds no
        // duplicates.
        return tasks.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_task_table, null);
            holder = new ViewHolder(
                    (TextView) convertView.findViewById(R.id.number_text),
                    (TextView) convertView.findViewById(R.id.item_text),
                    (TextView) convertView.findViewById(R.id.description_text),
                    (TextView) convertView.findViewById(R.id.start_time_text),
                    (TextView) convertView.findViewById(R.id.end_time_text),
                    (Button) convertView.findViewById(R.id.check_in_btn),
                    (Button) convertView.findViewById(R.id.check_out_btn),
                    (Button) convertView.findViewById(R.id.task_record_btn),
                    (TextView) convertView.findViewById(R.id.no_need_input),
                    (TextView) convertView.findViewById(R.id.tvDutyDate)
            );

            // Listeners are attached only when the row is created; they read holder.position at
            // tap time instead of capturing a position here.
            holder.checkInButton.setOnClickListener(click(TaskAdapter.CLICK_TYPE_CHECK_IN, holder));
            holder.checkOutButton.setOnClickListener(click(TaskAdapter.CLICK_TYPE_CHECK_OUT, holder));
            holder.taskRecordButton.setOnClickListener(click(TaskAdapter.CLICK_TYPE_TASK_RECORD, holder));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Task task = (Task) getItem(position);

        // The date header is shown only on tasks whose isStartDay flag is set.
        holder.dutyDateText.setVisibility(task.isStartDay ? View.VISIBLE : View.GONE);
        // Keeps at most the first ten characters of DUTYDATE: a 19-character value is cut to 10,
        // and a shorter one is shown whole. DUTYDATE must be non-null.
        holder.dutyDateText.setText("日期：" + (task.DUTYDATE.length() > 10 ? task.DUTYDATE.substring(0, 10) : task.DUTYDATE));
        // Numbering is 1-based, so position 0 shows "1".
        holder.numberText.setText(String.valueOf(position + 1));
        holder.itemText.setText(task.DUTY_NAME);
        holder.descriptionText.setText(task.DUTYMODE_NAME);
        String group_time = task.GroupTime;
        // A null or blank GroupTime clears both cells, so a recycled row does not show the
        // previous task's times.
        if (null == group_time || "".equals(group_time.trim())) {
            holder.startTimeText.setText("");
            holder.endTimeText.setText("");
        } else {
            // Splits on "-", so "08:00-12:00" gives start "08:00" and end "12:00". A non-blank
            // value is expected to contain a hyphen for the second element to exist.
            String[] time_array = group_time.split("-");
            holder.startTimeText.setText(time_array[0]);
            holder.endTimeText.setText(time_array[1]);
        }

        // Each button is enabled only while its matching field (ShowInTime, ShowOutTime,
        // WorkLog_SN) is null or empty; otherwise it gets the gray background.
        boolean enabled = TextUtils.isEmpty(task.ShowInTime);
        holder.checkInButton.setEnabled(enabled);
        holder.checkInButton.setBackgroundResource(enabled ? R.drawable.bg_red_button : R.drawable.bg_gray_button);

        enabled = TextUtils.isEmpty(task.ShowOutTime);
        holder.checkOutButton.setEnabled(enabled);
        holder.checkOutButton.setBackgroundResource(enabled ? R.drawable.bg_yellow_button : R.drawable.bg_gray_button);

        enabled = TextUtils.isEmpty(task.WorkLog_SN);
        holder.taskRecordButton.setEnabled(enabled);
        holder.taskRecordButton.setBackgroundResource(enabled ? R.drawable.bg_green_button : R.drawable.bg_gray_button);

        // Normalised with trim and upper case, so " e " matches "E". DUTY_NO must be non-null.
        String dutyNo = task.DUTY_NO.trim().toUpperCase();
        // The nine codes E, J, L, N, U, V, W, X and Y hide the record button; every other code
        // shows it.
        if (dutyNo.equals("E") || dutyNo.equals("J") || dutyNo.equals("L"))
            holder.taskRecordButton.setVisibility(View.GONE);
        else if (dutyNo.equals("N") || dutyNo.equals("U") || dutyNo.equals("V"))
            holder.taskRecordButton.setVisibility(View.GONE);
        else if (dutyNo.equals("W") || dutyNo.equals("X") || dutyNo.equals("Y"))
            holder.taskRecordButton.setVisibility(View.GONE);
        else
            holder.taskRecordButton.setVisibility(View.VISIBLE);

        // The same nine codes show the no-input label, so the label and the record button are
        // always in opposite visibility states.
        if (dutyNo.equals("E") || dutyNo.equals("J") || dutyNo.equals("L"))
            holder.noNeedInputText.setVisibility(View.VISIBLE);
        else if (dutyNo.equals("N") || dutyNo.equals("U") || dutyNo.equals("V"))
            holder.noNeedInputText.setVisibility(View.VISIBLE);
        else if (dutyNo.equals("W") || dutyNo.equals("X") || dutyNo.equals("Y"))
            holder.noNeedInputText.setVisibility(View.VISIBLE);
        else
            holder.noNeedInputText.setVisibility(View.GONE);

        // Must be set on every bind, because the click listeners read it only when tapped.
        holder.position = position;

        return convertView;
    }

    public class ViewHolder {
        public int position;
        public TextView numberText;
        public TextView itemText;
        public TextView descriptionText;
        public TextView startTimeText;
        public TextView endTimeText;
        public Button checkInButton;
        public Button checkOutButton;
        public Button taskRecordButton;
        public TextView noNeedInputText;
        public TextView dutyDateText;

        public ViewHolder(TextView numberText, TextView itemText, TextView descriptionText, TextView startTimeText, TextView endTimeText, Button checkInButton, Button checkOutButton, Button taskRecordButton, TextView noNeedInputText, TextView dutyDateText) {
            this.numberText = numberText;
            this.itemText = itemText;
            this.descriptionText = descriptionText;
            this.startTimeText = startTimeText;
            this.endTimeText = endTimeText;
            this.checkInButton = checkInButton;
            this.checkOutButton = checkOutButton;
            this.taskRecordButton = taskRecordButton;
            this.noNeedInputText = noNeedInputText;
            this.dutyDateText = dutyDateText;
        }
    }

    /**
     * Builds a listener that sends a new Message on each tap. Reading holder.position at tap time
     * yields the position of the task last bound into that row.
     */
    private View.OnClickListener click(final int clickType, final ViewHolder holder) {
        return view -> {
            Message message = new Message();
            message.arg1 = holder.position;
            message.what = clickType;
            handler.sendMessage(message);
        };
    }
}
