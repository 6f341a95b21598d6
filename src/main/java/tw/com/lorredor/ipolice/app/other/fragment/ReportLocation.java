/*
 * Shows a location-report notice in a TextView and accepts the text before the view exists. While
 * activityCreated is false, setNotice stores the message in pendingNotice. onActivityCreated then
 * sets the flag and applies any stored message, so a notice set early is shown once the view is
 * ready.
 */
package tw.com.lorredor.ipolice.app.other.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import tw.com.lorredor.ipolice.R;

public class ReportLocation extends Fragment {
    /**
     * Becomes true in onActivityCreated. Until then noticeText may not exist, so setNotice must
     * not touch it.
     */
    public boolean activityCreated = false;
    /**
     * Holds the last message set; it is applied in onActivityCreated. Only the
     * latest message is kept.
     */
    public String pendingNotice = null;
    public TextView noticeText;

    public static ReportLocation newInstance() {
        ReportLocation fragment = new ReportLocation();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_location, container, false);
        noticeText = view.findViewById(R.id.report_location_notice);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 設置 flag 表示Activity建立完成
        activityCreated = true;

        // 如果之前setNotice有更新，則更新到TextView中
        if (pendingNotice != null) {
            // noticeText was found in onCreateView, which runs before this callback.
            noticeText.setText(pendingNotice);
        }
    }

    // 設置通知並在TextView中顯示的方法
    public void setNotice(String message) {
        if (activityCreated) {
            // 如果Activity已經建立，直接更新TextView
            noticeText.setText(message);
            // Also kept in step with the shown text, so pendingNotice holds the latest message in
            // both branches.
            pendingNotice = message;
        } else {
            // 如果Activity尚未建立，將訊息保存在pendingNotice中
            pendingNotice = message;
        }
    }
}
