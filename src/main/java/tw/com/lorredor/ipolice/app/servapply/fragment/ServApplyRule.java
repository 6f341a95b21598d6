/*
 * Shows the application rules fetched from the server and lets the user continue only after
 * ticking the agreement box. onActivityCreated binds the views and starts the download. The
 * request either reaches AsynJson_Notice, which fills noticeList and shows one entry's text, or
 * posts message 0 to UIHandler, which reports the error. Continuing is delegated to the host
 * activity through ServApplyNextListener.
 */
package tw.com.lorredor.ipolice.app.servapply.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.Notice;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class ServApplyRule extends Fragment {

    private static final String TAG = ServApplyRule.class.getSimpleName();
    private TextView rule_content;
    private Button servApplyNext;
    private CheckBox isAgree;
    private Activity mActivity;
    /**
     * Reused across responses: it is created on first use and cleared before each refill.
     */
    private List<Notice> noticeList;
    /**
     * Created only when a request actually starts. Both the failure path and the response parser
     * dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * Without the agreement box ticked, this shows a short toast asking for agreement. With it
     * ticked, the host is notified only if it implements ServApplyNextListener.
     */
    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.servapply_rule_next:
                    if (isAgree.isChecked()) {
                        if (getActivity() instanceof ServApplyNextListener) {
                            ServApplyNextListener listener = (ServApplyNextListener) getActivity();
                            listener.NextClick();
                        }
                    } else {
                        String notice = getActivity().getResources().getString(R.string.illegal_please_agree);
                        Toast.makeText(getActivity(), notice, Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    };

    public static ServApplyRule newInstance() {
        ServApplyRule fragment = new ServApplyRule();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_serv_apply_rule,
                container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rule_content = (TextView) getView().findViewById(
                R.id.servapply_rule_content);
        servApplyNext = (Button) getView().findViewById(R.id.servapply_rule_next);
        isAgree = (CheckBox) getView().findViewById(R.id.servapply_rule_check);
        servApplyNext.setOnClickListener(BtnListener);
        getAPI_Get_Notice();
    }

    /**
     * A Handler built without a Looper is tied to the thread that creates the fragment. The
     * failure callback can therefore post here to touch the dialog and show the message.
     */
    private Handler UIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    UIHelper.message(mActivity, mActivity.getString(R.string.dialog_data_loading_error)).show();
                    break;
            }
        }
    };

    /**
     * When there is no network, only the error message is shown, with no progress dialog and no
     * request.
     */
    private void getAPI_Get_Notice(){
        if ( CheckError.checkNetworkState(mActivity) ){
            progressDialog = UIHelper.progress(mActivity);
            OkHttpClientManager.getAsyn("https://app.example/API/Get_Notice", new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Message msg = new Message();
                    msg.what = 0;
                    UIHandler.sendMessage(msg);
                    LogUtils.printE(e);
                }
                @Override
                public void onResponse(String response) {

                    AsynJson_Notice(response);

                }
            });
        }else{
            UIHelper.message(mActivity, mActivity.getString(R.string.dialog_data_loading_error)).show();
        }
    }

    /**
     * The progress dialog is dismissed first so it closes whether parsing succeeds or throws.
     * Every item must carry all six keys, since getString throws JSONException on a missing one,
     * and that is reported with the same loading-error message. An empty array leaves the rule
     * text unchanged.
     */
    private void AsynJson_Notice(String jsonobj){
        progressDialog.dismiss();
        try {
            JSONArray arr = new JSONArray(jsonobj);
            if (arr.length() > 0) {
                if (noticeList == null) {
                    noticeList = new ArrayList<>();
                }else{
                    noticeList.clear();
                }
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject item = arr.getJSONObject(i);
                    String FieldName = item.getString("FieldName");
                    String FieldAlias = item.getString("FieldAlias");
                    String FieldData = item.getString("FieldData");
                    String DataGroup = item.getString("DataGroup");
                    String CreateDT = item.getString("CreateDT");
                    String LastDT = item.getString("LastDT");
                    noticeList.add(new Notice(FieldName, FieldAlias, FieldData, DataGroup, CreateDT, LastDT));

                    LogUtils.d(TAG, "FieldName = " + FieldName + " ,FieldAlias = " + FieldAlias + " ,FieldData = " + FieldData + " ,DataGroup = " + DataGroup + " ,CreateDT = " + CreateDT + " ,LastDT = " + LastDT);
                }

                // The rule text shown is the FieldData of the third notice in the response order.
                rule_content.setText(noticeList.get(2).getFieldData());
            }
        } catch (JSONException ex) {
            LogUtils.printE(ex);
            UIHelper.message(mActivity, mActivity.getString(R.string.dialog_data_loading_error)).show();
        }
    }

    /**
     * Implemented by the host activity to move past the rules step once the user has agreed.
     */
    public interface ServApplyNextListener{
        void NextClick();
    }
}
