/*
 * Shows a notice text with an optional agree button whose press goes to a callback. The text can
 * be set before or after the view exists: setNotice stores it and, once onViewCreated has run,
 * also writes it to the TextView, while onViewCreated applies whatever was stored earlier.
 */
package tw.com.lorredor.ipolice.view.fragment.set;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.beltarel.ipolicedb.MyUtils;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.callback.DefaultCallback;

public class AgreeNoticeFragment extends Fragment {
    private boolean isInit = false;
    private DefaultCallback callback;
    private TextView tvNotice;
    private String notice = "";
    private boolean hideButton = false;

    /**
     * With this constructor the callback stays null, so a press does nothing, and the button stays
     * visible.
     */
    public AgreeNoticeFragment() {
    }

    public AgreeNoticeFragment(DefaultCallback callback, boolean hideButton) {
        this.callback = callback;
        this.hideButton = hideButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system_agree, container, false);
    }

    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (callback == null)
                return;
            callback.onCallback();
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button btnAgree = (Button) view.findViewById(R.id.btnAgree);
        MyUtils.setViewVisibility(btnAgree, hideButton ? View.GONE : View.VISIBLE);
        btnAgree.setOnClickListener(BtnListener);
        isInit = true;
        tvNotice = (TextView) view.findViewById(R.id.tvNotice);
        tvNotice.setText(notice);
    }

    public void setNotice(String notice) {
        this.notice = notice;
        // Before onViewCreated, tvNotice is still null, so the text is only stored and is applied
        // later.
        if (isInit) {
            tvNotice.setText(notice);
        }
    }
}
