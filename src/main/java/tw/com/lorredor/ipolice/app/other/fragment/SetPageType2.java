/*
 * Handles the second registration step: the user types the SMS code and the fragment registers the
 * phone with the server. Submit sends the phone, a fixed "2", the Firebase token, the code and a
 * fresh random UUID. When Result is true, ISINIT, MYPHONE, UserKey and APP_KEY are written to the
 * "UserInfo" preferences and the host is told through OnRegisterOK. The SMS button asks the server
 * to send a code again to the same phone. The phone does not come from the arguments: setPhone
 * must be called before either button is used. Until then, getUserPhone returns null.
 */
package tw.com.lorredor.ipolice.app.other.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.StringContent;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class SetPageType2 extends Fragment {

    /**
     * Set in onAttach and used for every view lookup, message and host callback.
     */
    public Activity activity;
    public EditText verifyCodeEdit;
    /**
     * Assigned only through setPhone and null until then. Both the register request and the resend
     * request read it.
     */
    private String userPhone;
    //SP for user
    private SharedPreferences sp;

    //log Tag
    private static final String TAG = "SetPageType2";

    public SetPageType2() {
    }

    /**
     * The arguments bundle is empty, and this class never reads it.
     */
    public static SetPageType2 newInstance() {
        SetPageType2 fragment = new SetPageType2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_page_type2, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both buttons share BtnListener. The lookups search the activity window, so these IDs
        // must be unique there.
        Button btnSubmit = activity.findViewById(R.id.set_myphonenumber_verifycode_submit);
        btnSubmit.setOnClickListener(BtnListener);

        Button btnPost = activity.findViewById(R.id.set_myphonenumber_sms);
        btnPost.setOnClickListener(BtnListener);

        verifyCodeEdit = activity.findViewById(R.id.set_myphonenumber_verifycode_edit);

        // The same preferences file that SetPageType1 prefills from, so a successful registration
        // here supplies its MYPHONE.
        sp = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        TextView textView = activity.findViewById(R.id.txt_notice2);

        // Tapping the notice text closes the soft keyboard, but only while some view holds focus.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (activity.getCurrentFocus() != null) {
                    View view = null;
                    if (activity.getCurrentFocus() != null) {
                        view = activity.getCurrentFocus();
                    } else {
                        view = v;
                    }
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        });
    }

    private Button.OnClickListener BtnListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.set_myphonenumber_verifycode_submit:

                    // The check is on the trimmed text, so a code of only spaces is rejected with
                    // the verify-null message.
                    if ("".equals(verifyCodeEdit.getText().toString().trim())) {
                        UIHelper.message(activity, activity.getString(R.string.set_myphonenumber_verify_null)).show();
                    } else {
                        //token 由 app 底層取得
                        String registerToken = FirebaseInstanceId.getInstance().getToken();

                        // A new UUID is created for each submit. Only the one from the submit that
                        // succeeds is stored as APP_KEY.
                        String uuid = UUID.randomUUID().toString();

                        // The string returned by getUserRegisterContent from the base URL and
                        // these values is the URL that gets requested.
                        OkHttpClientManager.getAsyn(StringContent.getUserRegisterContent("https://app2.police.example/API/UserRegister?",
                                        getUserPhone(), "2", registerToken,
                                        verifyCodeEdit.getText().toString(), uuid),
                                new OkHttpClientManager.StringCallback() {
                                    @Override
                                    public void onFailure(Request request, IOException e) {
                                        // A network failure only shows a message. The user can
                                        // press submit again, which creates a new UUID.
                                        UIHelper.message(activity, activity.getResources().getString(R.string.std_no_network)).show();
                                        LogUtils.printE(e);
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        LogUtils.d(TAG, "response -> " + response);
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // All three keys must be present. A missing one,
                                            // UserKey included on a failed result, throws into the
                                            // catch, which shows a failure message.
                                            Boolean result = jsonObject.getBoolean("Result");
                                            String message = jsonObject.getString("Msg");
                                            String userKey = jsonObject.getString("UserKey");

                                            if (result) {
                                                Toast.makeText(activity, activity.getResources().getString(R.string.dialog_set_msg), Toast.LENGTH_SHORT).show();
                                                // commit() writes synchronously, so all four values
                                                // are stored before setSwitchPage is called.
                                                sp.edit().putBoolean("ISINIT", true)
                                                        .putString("MYPHONE", getUserPhone())
                                                        .putString("UserKey", userKey)
                                                        .putString("APP_KEY", uuid)
                                                        .commit();

                                                if (activity instanceof OnRegisterOK) {
                                                    ((OnRegisterOK) activity).setSwitchPage();
                                                }
                                            } else {
                                                // When Result is false, the server's own Msg text is
                                                // shown to the user.
                                                UIHelper.message(activity, message).show();
                                            }

                                        } catch (JSONException e) {
                                            LogUtils.printE(e);
                                            UIHelper.message(activity, "註冊失敗，請稍後再試").show();
                                        }
                                    }
                                });

                    }

                    break;

                case R.id.set_myphonenumber_sms:
                    // If no phone has been set, pressing resend does nothing and shows no message.
                    if (getUserPhone() != null) {
                        OkHttpClientManager.getAsyn("https://app2.police.example/API/UserRegister_VerifyCode?PhoneNo=" + getUserPhone(), new OkHttpClientManager.StringCallback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                UIHelper.message(activity, activity.getResources().getString(R.string.std_no_network)).show();
                                LogUtils.printE(e);
                            }

                            @Override
                            public void onResponse(String response) {
                                LogUtils.d(TAG, "response -> " + response);
                                // Any reply shows the code-sent-again toast. The body is only
                                // logged.
                                Toast.makeText(activity, activity.getString(R.string.set_myphonenumber_post_sms_again), Toast.LENGTH_SHORT).show();

                            }
                        });

                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Exposes the tag, for example for use when adding or finding this fragment.
     */
    public static String getLogTag() {
        return TAG;
    }


    public String getUserPhone() {
        return userPhone;
    }

    /**
     * Must be called by the host before either button is pressed, or both requests lack a phone
     * number.
     */
    public void setPhone(String phone) {
        userPhone = phone;
    }

    /**
     * Implemented by the host to move on once registration has succeeded and its values are saved.
     */
    public interface OnRegisterOK {
        void setSwitchPage();
    }
}
