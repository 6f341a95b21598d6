/*
 * Handles the first registration step: the user enters a phone number, and the fragment checks it
 * and asks the server to send a verification code to it. onActivityCreated binds the views through
 * the host activity and prefills the field. BtnListener then runs the submit path: an empty check,
 * a Taiwan-number format check, a progress dialog and an asynchronous GET. A reply dismisses the
 * dialog, hides the keyboard and passes the number to the host through OnNextClickListener. A
 * network failure is posted to UIHandler, which closes the same dialog and shows an error. Cancel
 * is passed to the host through OnCancelClickListener.
 */
package tw.com.lorredor.ipolice.app.other.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;

import okhttp3.Request;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class SetPageType1 extends Fragment {

    private Activity mActivity;
    private EditText phone_edit;
    private Button cancel, submit;

    /**
     * Read only once, in onActivityCreated. setBtnCancelVisibility therefore changes the cancel
     * button only if it is called before that point. The default true leaves the button visible.
     */
    private boolean isBtnVisibility = true;

    //SP for user
    private SharedPreferences sp;

    /**
     * Shared between the submit path, which creates it, and the two exits that close it:
     * onResponse and UIHandler's case 0.
     */
    private ProgressDialog progressDialog;

    //Log tag
    private static final String TAG = "SetPageType1";


    public SetPageType1() {
    }

    /**
     * The arguments bundle is empty but not null, so onActivityCreated finds no MYPHONE and
     * prefills from SharedPreferences.
     */
    public static SetPageType1 newInstance() {
        SetPageType1 fragment = new SetPageType1();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because every view lookup, preference read, message and host callback in this
        // fragment goes through the activity.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_page_type1, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The lookups search the whole activity window rather than the fragment's own view, so
        // these IDs must be unique within the activity's layout.
        phone_edit = mActivity.findViewById(R.id.set_myphonenumber_edit);
        phone_edit.requestFocus();
        cancel = mActivity.findViewById(R.id.set_myphonenumber_cancel);
        submit = mActivity.findViewById(R.id.set_myphonenumber_submit);
        if (!isBtnVisibility) {
            cancel.setVisibility(View.INVISIBLE);
        }

        cancel.setOnClickListener(BtnListener);
        submit.setOnClickListener(BtnListener);

        // The same "UserInfo" file that SetPageType2 writes MYPHONE into after a successful
        // registration.
        sp = mActivity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        // Prefills the number given to newInstance, else the number saved by a successful
        // verification; empty when neither exists.
        Bundle args = getArguments();
        if (args != null && args.getString("MYPHONE") != null) {
            phone_edit.setText(args.getString("MYPHONE"));
        } else {
            phone_edit.setText(sp.getString("MYPHONE", ""));
        }

        TextView textView = mActivity.findViewById(R.id.txt_notice);

        // Tapping the notice text closes the soft keyboard, but only while some view in the
        // activity holds focus.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity.getCurrentFocus() != null) {
                    View view = null;
                    if (mActivity.getCurrentFocus() != null) {
                        view = mActivity.getCurrentFocus();
                    } else {
                        view = v;
                    }
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

    }

    /**
     * One listener serves both buttons and dispatches on the clicked view's ID.
     */
    private Button.OnClickListener BtnListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.set_myphonenumber_cancel:
                    // If the host does not implement the interface, pressing cancel does nothing.
                    if (mActivity instanceof OnCancelClickListener) {
                        ((OnCancelClickListener) mActivity).setCancel();
                    }
                    break;

                case R.id.set_myphonenumber_submit:
                    // The check is on the trimmed text, so input of only spaces also counts as
                    // empty and shows err1.
                    if ("".equals(phone_edit.getText().toString().trim())) {
                        UIHelper.message(mActivity, getResources().getString(R.string.set_myphonenumber_err1)).show();
                    } else {
                        // The format check and the request both use the untrimmed text as typed.
                        boolean isTWPhone = CheckError.checkTWPhone(phone_edit.getText().toString());
                        if (isTWPhone) {
                            progressDialog = UIHelper.progress(mActivity, "傳送中");
                            // The number is appended directly as the PhoneNo query parameter.
                            OkHttpClientManager.getAsyn("https://app2.police.example/API/UserRegister_VerifyCode?PhoneNo=" + phone_edit.getText().toString(), new OkHttpClientManager.StringCallback() {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    // Failure is routed through UIHandler with what = 0, so
                                    // closing the dialog and showing the message happen in
                                    // handleMessage.
                                    Message msg = new Message();
                                    msg.what = 0;
                                    UIHandler.sendMessage(msg);
                                    LogUtils.printE(e);
                                }

                                @Override
                                public void onResponse(String response) {
                                    LogUtils.d(TAG, "response -> " + response);
                                    // The response body is only logged. Any reply, whatever it
                                    // contains, moves on to the next step.
                                    progressDialog.dismiss();

                                    //讓軟鍵盤消失
                                    View view = null;
                                    // v is the submit button captured from onClick. It supplies a
                                    // window token when no view has focus.
                                    if (mActivity.getCurrentFocus() != null) {
                                        view = mActivity.getCurrentFocus();
                                    } else {
                                        view = v;
                                    }
                                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);

                                    // The field is read again when the reply arrives, so the host
                                    // gets the text as it stands at that moment.
                                    if (mActivity instanceof OnNextClickListener) {
                                        ((OnNextClickListener) mActivity).setPhone(phone_edit.getText().toString());
                                    }


                                }
                            });

                        } else {
                            UIHelper.message(mActivity, getResources().getString(R.string.set_myphonenumber_err2)).show();
                        }

                    }
                    break;
            }
        }
    };


    /**
     * Stores the number under the MYPHONE key that onActivityCreated reads. A null phone makes the
     * prefill fall back to the saved preference.
     */
    public static SetPageType1 newInstance(String phone) {
        SetPageType1 fragment = new SetPageType1();
        Bundle args = new Bundle();
        args.putString("MYPHONE", phone);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes effect only if called before onActivityCreated.
     */
    public void setBtnCancelVisibility(boolean visible) {
        isBtnVisibility = visible;
    }

    /**
     * Only what = 0, sent by the request's onFailure, is acted on. Any other value is ignored.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    UIHelper.message(mActivity, mActivity.getString(R.string.set_myphonenumber_verify_error)).show();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Implemented by the host to react to the cancel button.
     */
    public interface OnCancelClickListener {
        void setCancel();
    }

    /**
     * Implemented by the host to receive the number once the code request has been answered.
     */
    public interface OnNextClickListener {
        void setPhone(String phone);
    }


}
