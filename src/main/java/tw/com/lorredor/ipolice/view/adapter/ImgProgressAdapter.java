/*
 * Lists image report progress rows, each showing the report number and a case note whose color
 * reflects its state. Rows come straight from the supplied list, and getView reuses inflated rows
 * through a ViewHolder kept in the view tag.
 */
package tw.com.lorredor.ipolice.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.ImgReportProgressModel;

public class ImgProgressAdapter extends BaseAdapter {

    public final Context context;
    public final List<ImgReportProgressModel> reportList;

    public class ViewHolder {
        public final TextView caseNoText;
        public final TextView progressText;

        public ViewHolder(TextView caseNoText, TextView progressText) {
            this.caseNoText = caseNoText;
            this.progressText = progressText;
        }

    }

    public ImgProgressAdapter(Context context, List<ImgReportProgressModel> reportList) {
        this.context = context;
        this.reportList = reportList;
    }

    @Override
    public int getCount() {
        return this.reportList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.reportList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal entry, so duplicate reports share the lower index as
        // their id.
        return this.reportList.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            // Inflated with no parent, so the layout parameters on the XML root are not applied to
            // the row.
            view = mInflater.inflate(R.layout.list_report_progress_custom, null);
            holder = new ViewHolder(
                    view.findViewById(R.id.tvCaseNo),
                    view.findViewById(R.id.tvProgress)
            );
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ImgReportProgressModel report = (ImgReportProgressModel) getItem(position);
        holder.caseNoText.setText(report.getIrNo());
        String caseNote = report.getCaseNote();
        holder.progressText.setText(caseNote);
        // A needCorrection value of 1 always wins and colors the note red; any other value falls
        // to the note-text check below.
        if (report.getNeedCorrection() == 1) {
            holder.progressText.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            // Green only when the note equals the fixed status text exactly, otherwise blue; the
            // note must be non-null on this branch, since equals is called on it.
            holder.progressText.setTextColor(ContextCompat.getColor(context, report.getCaseNote().equals("處理中") ? R.color.green : R.color.blue));
        }
        return view;
    }

}
