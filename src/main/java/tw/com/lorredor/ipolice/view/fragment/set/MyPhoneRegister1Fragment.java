/*
 * First step of phone registration: shows the saved phone number, masked when present, and either
 * asks the server to send a verification code or deletes the existing registration.
 * isBtnVisibility, set through setBtnCancelVisibility, decides the layout: when it is false, a
 * registered number turns cancel into a delete button, disables editing and hides submit, while an
 * empty number just hides cancel. A successful code request passes the trimmed phone to
 * defaultStringCallback, and a plain cancel calls defaultCallback. A successful delete clears the
 * stored number and user key and switches the screen back to entry mode.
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

import com.beltarel.ipolicedb.MyUtils;

import java.util.HashMap;

import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.MyPhoneTransformationMethod;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.callback.DefaultCallback;
import tw.com.lorredor.ipolice.core.callback.DefaultStringCallback;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

public class MyPhoneRegister1Fragment extends Fragment {
    private Activity activity;
    /**
     * Defaults to true, which keeps both buttons and editing as the layout defines them.
     */
    private boolean isBtnVisibility = true;
    private DefaultStringCallback defaultStringCallback;
    private DefaultCallback defaultCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_phone_register_1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText etPhone = (EditText) view.findViewById(R.id.etPhone);
        String myPhone = UserInfo.getMyPhone(getContext());
        // Only a stored number is masked, so a user typing a new number sees plain digits.
        if (!myPhone.isEmpty()) {
            etPhone.setTransformationMethod(new MyPhoneTransformationMethod());
        }
        etPhone.setText(myPhone);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);

        // Example: with isBtnVisibility false and no stored number, only cancel is hidden; with a
        // stored number the screen becomes delete-only. When it is true, nothing here changes.
        if (myPhone.isEmpty() && !isBtnVisibility) {
            MyUtils.setViewVisibility(btnCancel, View.GONE);
        } else if (!isBtnVisibility) {
            btnCancel.setText("刪除註冊資料");
            etPhone.setEnabled(false);
            MyUtils.setViewVisibility(btnSubmit, View.GONE);
        }
        btnCancel.setOnClickListener(v -> {
            // The button's label, not a flag, tells which mode cancel is in, so the label set
            // above and this comparison must match.
            if (btnCancel.getText().toString().equals("刪除註冊資料")) {
                BeltarelUtils.showMessageDoneAndCancelDialog(activity,
                        "刪除註冊資料將無法使用「違規檢舉」、「行動保母」、「申請道路事故相關資料」功能，確定刪除已註冊的手機號碼?(刪除後若需使用以上功能，需重新註冊手機號碼)",
                        (dialog, which) -> {
                            BeltarelProgressDialog progressDialog = BeltarelUtils.showProgressDialog(activity);
                            SharedPreferences sp = UserInfo.getEncryptedSharedPreferences(activity);
                            // The stored user key is sent as Code, and an absent key becomes an
                            // empty string rather than null.
                            HashMap<String, String> param = BeltarelUtils.convertToHashMap(
                                    new Object[]{"Code", sp.getString("UserK", "")}
                            );
                            String url = "https://app2.ntpd.gov.tw/API/DeleteUserRegister";
                            HttpService httpService = new HttpService();
                            httpService.get(activity, url, param, result -> {
                                // The progress dialog is dismissed first, so every outcome closes
                                // it, including a parse failure.
                                progressDialog.customDismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // A missing or non-boolean Result counts as failure, and the
                                    // server's Msg is shown.
                                    if (!jsonObject.optBoolean("Result")) {
                                        BeltarelUtils.showDoneMessageDialog(activity, jsonObject.optString("Msg"));
                                        return;
                                    }
                                    // On success the field becomes empty, unmasked and editable
                                    // again, and the saved number and key are removed with commit,
                                    // so they are gone before any later read.
                                    etPhone.setText("");
                                    etPhone.setTransformationMethod(null);
                                    etPhone.setEnabled(true);
                                    sp.edit()
                                            .remove("MYPHONE")
                                            .remove("UserK")
                                            .commit();
                                    // Cancel is hidden rather than relabelled, because its label
                                    // would still select the delete path.
                                    MyUtils.setViewVisibility(btnCancel, View.GONE);
                                    MyUtils.setViewVisibility(btnSubmit, View.VISIBLE);
                                    Toast.makeText(getContext(), "帳號已成功刪除", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    BeltarelUtils.showDoneMessageDialog(activity, "伺服器回應資料錯誤，帳號刪除失敗。");
                                }
                            });
                        });
            } else {
                if (defaultCallback == null)
                    return;
                defaultCallback.onCallback();
            }
        });
        btnSubmit.setOnClickListener(v -> {
            // The input is trimmed before both the empty check and the request, so surrounding
            // spaces never reach the server or the callback.
            String phone = etPhone.getText().toString().trim();
            if (phone.isEmpty()) {
                BeltarelUtils.showDoneMessageDialog(activity, "請輸入手機號碼");
            } else if (!CheckError.checkTWPhone(phone)) {
                BeltarelUtils.showDoneMessageDialog(activity, "手機號碼格式錯誤");
            } else {
                BeltarelProgressDialog progressDialog = BeltarelUtils.showProgressDialog(activity, "傳送中...");
                // The checked phone goes to the server as the PhoneNo query parameter.
                String url = "https://app2.ntpd.gov.tw/API/UserRegister_VerifyCode?PhoneNo=" + phone;
                HttpService httpService = new HttpService();
                httpService.get(activity, url, null, result -> {
                    progressDialog.customDismiss();
                    // The keyboard is hidden whatever the reply is.
                    BeltarelUtils.hideKeyboard(activity);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (!jsonObject.optBoolean("Result")) {
                            BeltarelUtils.showDoneMessageDialog(activity, jsonObject.optString("Msg"));
                        } else {
                            if (defaultStringCallback == null)
                                return;
                            // The flow moves on only when Result is true, and it carries the same
                            // phone the code was sent to.
                            defaultStringCallback.onCallback(phone);
                        }
                    } catch (Exception e) {
                        // Any exception, including unparsable JSON, ends here with a generic error
                        // message.
                        BeltarelUtils.showDoneMessageDialog(activity, getString(R.string.errorMessageJSON));
                    }
                });
            }
        });
    }

    public void setDefaultStringCallback(DefaultStringCallback defaultStringCallback) {
        this.defaultStringCallback = defaultStringCallback;
    }

    public void setDefaultCallback(DefaultCallback defaultCallback) {
        this.defaultCallback = defaultCallback;
    }

    /**
     * Takes effect only if called before the view is created, because the value is read only in
     * onViewCreated.
     */
    public void setBtnCancelVisibility(boolean isBtnVisibility) {
        this.isBtnVisibility = isBtnVisibility;
    }
}
