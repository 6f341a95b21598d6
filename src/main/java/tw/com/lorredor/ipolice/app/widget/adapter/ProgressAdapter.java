/*
 * Lists ReportProgress entries as an application number with a status text. The status is coloured
 * blue or green by comparing it with one fixed string. The widget calls getCount, getItem and
 * getView, and each call reads the public list directly, so edits to that list show after the next
 * change notification. Row views are inflated once, with their two TextViews cached in a
 * ViewHolder tag.
 */
package tw.com.lorredor.ipolice.app.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.module.ReportProgress;

public class ProgressAdapter extends BaseAdapter {
    public List<ReportProgress> progresses;
    public LayoutInflater inflater;
    public Context context;

    public ProgressAdapter(Context context, List<ReportProgress> progresses) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.progresses = progresses;
    }

    @Override
    public int getCount() {
        return progresses.size();
    }

    @Override
    public Object getItem(int position) {
        return progresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the first index of an equal entry, which equals position when the list has no
        // duplicates.
        return progresses.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_report_progress_custom, null);
            holder = new ViewHolder((TextView) convertView.findViewById(R.id.tvCaseNo), (TextView) convertView.findViewById(R.id.tvProgress));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ReportProgress item = (ReportProgress) getItem(position);

        // 綁定資料
        holder.caseNo.setText(item.getApplyNo());
        // The status text must be non-null, because equals is called on it next.
        holder.reportProgress.setText(item.getCaseStatuText());
        // The match is exact and case-sensitive, so any other text, including an empty one, gives
        // green. The colour is set on every bind, so a recycled row never keeps the previous
        // entry's colour.
        if (item.getCaseStatuText().equals("申請完成")) {
            holder.reportProgress.setTextColor(ContextCompat.getColor(context, R.color.blue));
        } else {
            holder.reportProgress.setTextColor(ContextCompat.getColor(context, R.color.green));
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView caseNo;
        public TextView reportProgress;

        public ViewHolder(TextView caseNo, TextView reportProgress) {
            this.caseNo = caseNo;
            this.reportProgress = reportProgress;
        }
    }
}
