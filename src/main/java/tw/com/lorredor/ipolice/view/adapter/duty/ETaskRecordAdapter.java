/*
 * Shows task records in a list, one row per record. Each row holds a 1-based row number, the duty
 * and mode names, a start and an end time split from a combined group time, and the recorded
 * check-in and check-out times. The inflater is created once from the context, and each row's
 * views are looked up once into a ViewHolder kept as the view's tag.
 */
package tw.com.lorredor.ipolice.view.adapter.duty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltarel.ipolicedb.model.TaskRecord;

import java.util.List;

import tw.com.lorredor.ipolice.R;

public class ETaskRecordAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public final List<TaskRecord> records;

    public ETaskRecordAdapter(Context context, List<TaskRecord> records) {
        this.inflater = LayoutInflater.from(context);
        this.records = records;
    }

    public class ViewHolder {
        public final TextView numberText, nameText, descriptionText,
                startTimeText, endTimeText, recordTimeText;

        public ViewHolder(View convertView) {
            this.numberText = convertView.findViewById(R.id.tvNumber);
            this.nameText = convertView.findViewById(R.id.tvName);
            this.descriptionText = convertView.findViewById(R.id.tvDescription);
            this.startTimeText = convertView.findViewById(R.id.tvStartTime);
            this.endTimeText = convertView.findViewById(R.id.tvEndTime);
            this.recordTimeText = convertView.findViewById(R.id.tvRecordTime);
        }
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf uses equality, so records that compare equal get the index of the first one.
        return records.indexOf(getItem(position));
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder taskHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_e_task_record_item, null);

            taskHolder = new ViewHolder(convertView);
            convertView.setTag(taskHolder);
        } else {
            taskHolder = (ViewHolder) convertView.getTag();
        }
        TaskRecord task = (TaskRecord) this.getItem(position);
        // Numbering follows list position, so position 0 shows "1".
        taskHolder.numberText.setText(String.valueOf(position + 1));
        String dutyName = task.dutyName;
        taskHolder.nameText.setText(dutyName);
        String dutyModeName = task.dutyModeName;
        taskHolder.descriptionText.setText(dutyModeName);
        //開始時間結束時間
        String groupTime = task.groupTime;
        TextView startTimeText = taskHolder.startTimeText;
        TextView endTimeText = taskHolder.endTimeText;
        // A null or blank group time clears both fields, which a recycled row needs because it
        // still shows the previous record's times.
        if (groupTime == null || "".equals(groupTime.trim())) {
            startTimeText.setText("");
            endTimeText.setText("");
        } else {
            // Expects "start-end", so "08:00-12:00" gives "08:00" and "12:00"; a hyphen must be
            // present because times[1] is read.
            String[] times = groupTime.split("-");
            String startTime = times[0];
            String endTime = times[1];
            startTimeText.setText(startTime);
            endTimeText.setText(endTime);
        }
        //出勤時間退勤時間
        String showInTime = task.showInTime;
        // Starts empty, so a record with neither time clears the recycled row's text.
        String workTime = "";
        // showInTime and showOutTime must be non-null, since isEmpty is called on them directly.
        if (!showInTime.isEmpty()) {
            workTime += "出勤時間:" + showInTime;
        }
        String showOutTime = task.showOutTime;
        if (!showOutTime.isEmpty()) {
            // The check-out line starts with a newline, so a record with only a check-out time
            // shows text that begins with an empty line.
            workTime += "\n退勤時間:" + showOutTime;
        }
        taskHolder.recordTimeText.setText(workTime);

        return convertView;
    }

}
