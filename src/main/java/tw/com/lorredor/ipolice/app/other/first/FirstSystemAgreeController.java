/*
 * Fragment for the system agreement page, with an agree button and a notice text. setNotice always
 * caches the notice and writes it to the view once onActivityCreated has bound it. A button click
 * calls the host's FirstSystemAgreeClick.onClick with TAG, but only when the host implements that
 * interface, which FirstConsentActivity does.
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

public class FirstSystemAgreeController extends Fragment {
    /**
     * Passed to the host on each click so it can tell this page's advance from the location
     * page's.
     */
    public static final String TAG = "systemAgree";
    /**
     * Bound in onActivityCreated; null before then.
     */
    public Button nextButton;
    private TextView notice_txt;
    private boolean isInit = false;
    private Activity mActivity;
    private String notice;

    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A host that does not implement the interface is not called.
            if(getHostActivity(FirstSystemAgreeController.this) instanceof FirstSystemAgreeClick){
                ((FirstSystemAgreeClick)getHostActivity(FirstSystemAgreeController.this)).onClick(TAG);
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

    public interface FirstSystemAgreeClick{
        void onClick(String Tag);
    }

    /**
     * Builds the fragment with an empty argument bundle.
     */
    public static FirstSystemAgreeController newInstance() {
        FirstSystemAgreeController fragment = new FirstSystemAgreeController();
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
        return inflater.inflate(R.layout.fragment_system_agree, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookup goes through the activity, so the button and notice ids must be unique among
        // the views the activity shows.
        nextButton = (Button)mActivity.findViewById(R.id.btnAgree);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(BtnListener);

        // From here on, setNotice also writes to the view.
        isInit = true;
        notice_txt = (TextView)mActivity.findViewById(R.id.tvNotice);
        // Shows a notice that was delivered before the view was bound.
        if(notice != null) notice_txt.setText(notice);
    }

    /**
     * Returns the activity recorded in onAttach, which is null before attachment.
     */
    public static Activity getHostActivity(FirstSystemAgreeController controller){
        return controller.mActivity;
    }
}
