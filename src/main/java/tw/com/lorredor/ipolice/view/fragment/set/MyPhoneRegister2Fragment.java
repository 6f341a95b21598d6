/*
 * Second step of phone registration: sends the entered verification code to the server and, on
 * success, saves the registration locally. setPhone must be called beforehand with the number from
 * step one, because both submit and resend use it. Submit first fetches the Firebase messaging
 * token and stores it, then sends the phone, an app id, the token, the code and a fresh UUID. The
 * server's user key and that UUID are saved with the phone before defaultCallback runs. Resend
 * asks for another code for the same number.
 */
package tw.com.lorredor.ipolice.view.fragment.set;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.UUID;

import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.StringContent;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.callback.DefaultCallback;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

public class MyPhoneRegister2Fragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach, so replies that arrive after detach see null.
     */
    public Activity activity;
    private String userPhone = "";
    /**
     * Assigned at the end of onViewCreated, and read only inside the submit reply, which comes
     * after a button press.
     */
    private SharedPreferences sp;
    private DefaultCallback defaultCallback;

    public void setPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_phone_register_2, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText etCode = (EditText) view.findViewById(R.id.etCode);
        ((Button) view.findViewById(R.id.btnSubmit)).setOnClickListener(v -> {
            // Only emptiness is checked here, and the server judges the code itself.
            if (etCode.getText().toString().trim().isEmpty()) {
                BeltarelUtils.showDoneMessageDialog(activity, "驗證碼不能為空");
            } else {
                BeltarelProgressDialog progressDialog = BeltarelUtils.showProgressDialog(activity);
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(task -> {
                            // A failed token fetch does not stop registration: an empty token is
                            // stored and sent instead.
                            String newToken = "";
                            if (task.isSuccessful()) {
                                newToken = task.getResult();
                            }
                            UserInfo.getEncryptedSharedPreferences(activity).edit().putString("newToken", newToken).commit();
                            String app = "2";
                            // A new random value is made for each submit and is saved as APP_KEY
                            // only if the server accepts the registration.
                            String newCode = UUID.randomUUID().toString();
                            String url = StringContent.getUserRegisterContent(
                                    "https://app2.ntpd.gov.tw/API/UserRegister?",
                                    userPhone, app, newToken, etCode.getText().toString(), newCode);
                            HttpService httpService = new HttpService();
                            httpService.get(activity, url, null, result -> {
                                progressDialog.customDismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // A missing Result counts as failure: the server's Msg is
                                    // shown and nothing is saved.
                                    if (!jsonObject.optBoolean("Result")) {
                                        BeltarelUtils.showDoneMessageDialog(activity, jsonObject.optString("Msg"));
                                    } else {
                                        Toast.makeText(activity, "手機註冊成功", Toast.LENGTH_SHORT).show();
                                        String userK = jsonObject.optString("UserKey");
                                        // ISINIT, MYPHONE, UserK and APP_KEY are written together
                                        // with commit, so the registration is on disk before the
                                        // callback moves on.
                                        sp.edit()
                                                .putBoolean("ISINIT", true)
                                                .putString("MYPHONE", userPhone)
                                                .putString("UserK", userK)
                                                .putString("APP_KEY", newCode)
                                                .commit();
                                        defaultCallback.onCallback();
                                    }
                                } catch (Exception e) {
                                    // Covers the case where the fragment detached while the
                                    // request was pending.
                                    if (activity != null)
                                        BeltarelUtils.showDoneMessageDialog(activity, "註冊失敗，請稍後再試");
                                }
                            });
                        });
            }
        });
        ((Button) view.findViewById(R.id.btnResend)).setOnClickListener(v -> {
            // Without a phone from step one there is nothing to resend, so the press is ignored.
            if (userPhone.isEmpty()) {
                return;
            }
            BeltarelProgressDialog progressDialog = BeltarelUtils.showProgressDialog(activity);
            String url = "https://app2.ntpd.gov.tw/API/UserRegister_VerifyCode?PhoneNo=" + userPhone;
            HttpService httpService = new HttpService();
            httpService.get(activity, url, null, result -> {
                progressDialog.customDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.optBoolean("Result")) {
                        BeltarelUtils.showDoneMessageDialog(activity, jsonObject.optString("Msg"));
                        return;
                    }
                } catch (Exception e) {
                    BeltarelUtils.showDoneMessageDialog(activity, "重新寄發簡訊失敗，請稍後再試");
                    return;
                }
                // Reached only when the reply parsed and Result was true.
                Toast.makeText(activity, "重新寄發簡訊", Toast.LENGTH_SHORT).show();
            });
        });
        // Obtained after the listeners are set, which read sp only when a reply arrives.
        sp = UserInfo.getEncryptedSharedPreferences(activity);
    }

    public void setDefaultCallback(DefaultCallback defaultCallback) {
        this.defaultCallback = defaultCallback;
    }
}
