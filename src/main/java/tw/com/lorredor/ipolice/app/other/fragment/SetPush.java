/*
 * Binds one toggle button to the PushNotice flag in the "UserInfo" preferences. initView runs once
 * the activity exists, restores the saved state and then writes every later change straight back.
 */
package tw.com.lorredor.ipolice.app.other.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class SetPush extends Fragment {
    //SP for user
    private SharedPreferences sp;

    //log Tag
    private static final String TAG = "SetPush";

    /**
     * The host activity, used both to find the toggle and to open the preferences.
     */
    private Activity mCtx;

    public SetPush() {
    }

    public static SetPush newInstance() {
        SetPush fragment = new SetPush();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCtx = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_push, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
    }

    /**
     * Runs from onActivityCreated, because the toggle is looked up in the activity's view tree.
     */
    private void initView() {
        ToggleButton toggleButton = (ToggleButton) mCtx.findViewById(R.id.toggleBtn);

        sp = mCtx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // An absent key reads as false.
        boolean isPushNotice = sp.getBoolean("PushNotice",false);
        LogUtils.d(TAG,"isPushNotice is "+isPushNotice);
        // Only a true value is applied. For false, the toggle keeps the checked state set by the
        // layout.
        if (isPushNotice) {
            toggleButton.setChecked(true);
        }
        // The listener is attached after the restore, so setting the saved state does not write it
        // back again.
        toggleButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.d(TAG, "isChecked is " + isChecked);
                // The stored value always equals isChecked. commit() writes it synchronously.
                if (isChecked) {
                    sp.edit().putBoolean("PushNotice", true).commit();
                } else {
                    sp.edit().putBoolean("PushNotice", false).commit();
                }
            }
        });
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Returns the fragment's preferences field, which stays null until initView has run.
     */
    public static SharedPreferences getPreferences(SetPush setPush) {
        return setPush.sp;
    }
}
