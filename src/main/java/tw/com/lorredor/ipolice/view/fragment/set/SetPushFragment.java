/*
 * Shows a switch that mirrors the PushNotice flag in the encrypted preferences and writes each
 * change back at once. The flag defaults to off when it has never been saved.
 */
package tw.com.lorredor.ipolice.view.fragment.set;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.UserInfo;

public class SetPushFragment extends Fragment {
    /**
     * Set in onAttach and used to open the preferences in onViewCreated.
     */
    private Activity mCtx;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mCtx = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_push, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Switch swPush = (Switch) view.findViewById(R.id.switchPush);
        SharedPreferences sp = UserInfo.getEncryptedSharedPreferences(mCtx);
        boolean isOn = sp.getBoolean("PushNotice", false);
        // The checked state is restored before the listener is attached, so restoring it does not
        // cause a write.
        if (isOn) {
            swPush.setChecked(true);
        }
        // commit writes synchronously, so the new value is stored before the listener returns.
        swPush.setOnCheckedChangeListener((buttonView, isChecked) ->
                sp.edit().putBoolean("PushNotice", isChecked).commit());
    }
}
