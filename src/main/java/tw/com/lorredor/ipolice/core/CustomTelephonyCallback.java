/*
 * Adapts the platform call-state callback to a one-method interface, so each state change the
 * system reports is passed unchanged to the listener given at construction.
 */
package tw.com.lorredor.ipolice.core;

import android.os.Build;
import android.telephony.TelephonyCallback;

import androidx.annotation.RequiresApi;

/**
 * TelephonyCallback exists from API 31, so this class may only be used on those releases.
 */
@RequiresApi(api = Build.VERSION_CODES.S)
public class CustomTelephonyCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener{
    private PhoneCallBack mPhoneCallBack;

    public CustomTelephonyCallback(PhoneCallBack phoneCallBack){
        mPhoneCallBack = phoneCallBack;
    }

    @Override
    public void onCallStateChanged(int state) {
        mPhoneCallBack.callStateChanged(state);
    }

    public interface PhoneCallBack {
        void callStateChanged(int state);
    }
}
