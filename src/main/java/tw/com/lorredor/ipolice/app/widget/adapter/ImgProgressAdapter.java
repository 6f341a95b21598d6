/*
 * Lists report progress entries as a case number plus a status note, colouring the note by the
 * entry's correction flag and its text. The widget asks for the count, then binds rows from the
 * public list held by reference. A recycled row keeps its two TextViews in a ViewHolder set as the
 * row's tag. The list must be non-null before the widget first reads the count.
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
import tw.com.lorredor.ipolice.app.widget.module.ImgReportProgress;

public class ImgProgressAdapter extends BaseAdapter {

    public List<ImgReportProgress> items;
    public LayoutInflater inflater;
    public Context context;

    public ImgProgressAdapter(Context ctx, List<ImgReportProgress> items) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf finds the first equal element, so the id equals position unless an equal entry
        // appears earlier in the list.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            // Inflated without a parent, then tagged with a holder so later binds of this row
            // reuse the lookups.
            convertView = inflater.inflate(R.layout.list_report_progress_custom, null);
            holder = new ViewHolder((TextView) convertView.findViewById(R.id.tvCaseNo), (TextView) convertView.findViewById(R.id.tvProgress));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImgReportProgress item = (ImgReportProgress) getItem(position);

        // 綁定資料
        holder.caseNo.setText(item.getIrNo());
        holder.reportProgress.setText(item.getCaseNote());
        // Colour precedence: a correction flag of 1 makes the note red whatever its text.
        // Otherwise the note is green only when it exactly equals the literal on the next check,
        // and blue for any other text. For example, flag 0 with any other note gives blue. The
        // colour is set on every bind, so a recycled row never keeps the previous entry's colour.
        if (item.getNeedCorrection() == 1) {
            holder.reportProgress.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            // The note must be non-null here, since equals is called on it.
            if (item.getCaseNote().equals("處理中")) {
                holder.reportProgress.setTextColor(ContextCompat.getColor(context, R.color.green));
            } else {
                holder.reportProgress.setTextColor(ContextCompat.getColor(context, R.color.blue));
            }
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
