/*
 * Shows one row per application in a progress list, with its case number and status text, and
 * colors the status by whether it reads as completed. Case numbers also get a
 * character-by-character spoken description for TalkBack.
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
import tw.com.lorredor.ipolice.core.model.ReportProgressModel;

/**
 * 申辦進度adapter
 */
public class ProgressAdapter extends BaseAdapter {
    public final Context context;
    public final List<ReportProgressModel> progressList;

    public class ViewHolder {
        public final TextView caseNo;
        public final TextView progress;

        public ViewHolder(TextView caseNo, TextView progress) {
            this.caseNo = caseNo;
            this.progress = progress;
        }
    }

    public ProgressAdapter(Context context, List<ReportProgressModel> progressList) {
        this.context = context;
        this.progressList = progressList;
    }

    @Override
    public int getCount() {
        return progressList.size();
    }

    //為位置
    @Override
    public Object getItem(int position) {
        return progressList.get(position);
    }

    //ListView 順序
    @Override
    public long getItemId(int position) {
        // indexOf gives the first equal item's position, so duplicate items share an id.
        return progressList.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ProgressAdapter.ViewHolder viewHolder = null;
        // Built fresh on each bind, so spaced characters from a previous row never carry over.
        StringBuilder sb = new StringBuilder();
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        }
        //塞資料
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_report_progress_custom, null);
            // 取得元件物件
            TextView caseNo = view.findViewById(R.id.tvCaseNo);
            TextView progress = view.findViewById(R.id.tvProgress);
            viewHolder = new ProgressAdapter.ViewHolder(caseNo, progress);
            // 設定標記
            view.setTag(viewHolder);
        }
        // 設定元件資料
        ReportProgressModel reportProgressModel = (ReportProgressModel) getItem(position);
        viewHolder.caseNo.setText(reportProgressModel.getApplyNo());
        // 案件編號逐字以空白分隔，讓TalkBack逐字唸出
        for (char singleChar : reportProgressModel.getApplyNo().toCharArray()) {
            sb.append(singleChar).append(" ");
        }
        viewHolder.caseNo.setContentDescription("案件編號:" + sb);
        viewHolder.progress.setText(reportProgressModel.getCaseStatuText());
        viewHolder.progress.setContentDescription("申請進度:" + reportProgressModel.getCaseStatuText());
        // 設定申辦進度文字顏色
        int progressTextColor = reportProgressModel.getCaseStatuText().equals("申請完成") ? R.color.blue : R.color.dark_red;
        viewHolder.progress.setTextColor(ContextCompat.getColor(this.context, progressTextColor));
        return view;
    }
}
