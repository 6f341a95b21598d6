package tw.com.lorredor.ipolice.app.other.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import tw.com.lorredor.ipolice.R;

/**
 * Shows a notice text. setNotice may be called before or after the view exists.
 */
public class SystemAgree extends Fragment {
    public TextView noticeView;
    public boolean ready=false;
    // Latest notice set; shown once the activity is created
    public String pendingNotice;

    public SystemAgree() {
        // Required empty public constructor
    }

    public static SystemAgree newInstance() {
        SystemAgree fragment = new SystemAgree();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ready becomes true only here, after onCreateView has assigned noticeView. From then on
        // setNotice writes straight to the view until the view is destroyed.
        ready=true;
        if(pendingNotice!=null) {
            noticeView.setText(pendingNotice);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_system_agree, container, false);
        noticeView=view.findViewById(R.id.tvNotice);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ready=false;
    }

    public void setNotice(String string) {
        if(ready) {
            pendingNotice=string;
            noticeView.setText(string);
        }
        else {
            // Until then the text is kept and applied in onActivityCreated. A later call replaces
            // an earlier pending text.
            pendingNotice=string;
        }
    }

}
