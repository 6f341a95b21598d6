/*
 * Fragment for the reporter location consent page, with a notice text and a next button. The host
 * passes the notice through setNotice, which caches it until onActivityCreated binds the view. A
 * click on next calls the host's FirstReportLocationClick.onClick with TAG when the host
 * implements that interface.
 */
package tw.com.lorredor.ipolice.app.other.first;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import tw.com.lorredor.ipolice.R;

public class FirstReportLocationController extends Fragment {
    /**
     * Sent with each click so the host can tell which page asked to move forward.
     */
    public static final String TAG = "reportLocation";
    /**
     * Stays false until onActivityCreated has run.
     */
    private boolean isInit = false;
    private Activity mActivity;
    private Button nextBtn;
    private TextView notice_txt;
    private String notice;

    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Hosts that do not implement the interface get no callback.
            if(getHostActivity(FirstReportLocationController.this) instanceof FirstReportLocationClick){
                ((FirstReportLocationClick)getHostActivity(FirstReportLocationController.this)).onClick(TAG);
            }
        }
    };

    /**
     * The text is always cached, so onActivityCreated applies it to a rebuilt view; until then
     * notice_txt is unbound.
     */
    public void setNotice(String notice) {
        this.notice = notice;
        if(isInit) notice_txt.setText(notice);
    }

    public interface FirstReportLocationClick {
        void onClick(String Tag);
    }

    /**
     * Builds the fragment with an empty argument bundle.
     */
    public static FirstReportLocationController newInstance() {
        FirstReportLocationController fragment = new FirstReportLocationController();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_report_location, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isInit = true;
        // Views are looked up on the whole activity rather than this fragment's view, so these ids
        // must be unique among what the activity shows.
        nextBtn = (Button)mActivity.findViewById(R.id.report_location_next);
        nextBtn.setOnClickListener(BtnListener);
        nextBtn.setVisibility(View.VISIBLE);

        notice_txt = (TextView)mActivity.findViewById(R.id.report_location_notice);
        // Applies a notice that arrived before the view existed.
        if(notice != null) notice_txt.setText(notice);
    }

    /**
     * Returns the activity stored in onAttach, which is null before attachment.
     */
    public static Activity getHostActivity(FirstReportLocationController controller){
        return controller.mActivity;
    }
}
