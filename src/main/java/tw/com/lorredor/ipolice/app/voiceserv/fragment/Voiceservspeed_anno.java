/*
 * Loads a list of notices from a web service and shows the data of one of them in a text view,
 * with a button that opens the Voiceservspeed screen. Once the host activity is created,
 * onActivityCreated finds the text view and starts the request, showing a progress dialog. The
 * success path parses the response in AsynJson_Notice; the failure path sends message 0 to
 * UIHandler. Both paths dismiss the dialog, so it must be created before the request is sent.
 */
package tw.com.lorredor.ipolice.app.voiceserv.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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
import tw.com.lorredor.ipolice.app.voiceserv.Voiceservspeed;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.Notice;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class Voiceservspeed_anno extends Fragment {
    private static final String TAG = "Voiceservspeed_anno";

    private Activity mActivity;
    private ProgressDialog progressDialog;
    public TextView noticeTextView;

    private List<Notice> noticeList;


    /**
     * Opens Voiceservspeed through an explicit intent; clicks from a view with any other id are
     * ignored.
     */
    private View.OnClickListener ActionStatusListener = (View view) -> {
        if (view.getId() == R.id.act_mother_service_close) {
            Intent intent = new Intent();
            intent.setClass(getContext(), Voiceservspeed.class);
            startActivity(intent);
        }
    };

    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that built the fragment. Only message 0, the request failure, is handled: it closes the
     * progress dialog and shows a failure message.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                case 0:
                    progressDialog.dismiss();
                    UIHelper.message(mActivity, "資料載入失敗").show();
                    break;
            }
        }
    };
    public interface OnActionStatusListener {
        void setActionStatus(int actionStatus);
    }

    /**
     * Turns the JSON array response into Notice objects held in noticeList, then puts one notice's
     * data into noticeTextView.
     */
    private void AsynJson_Notice(String response) {
        // Dismissed first so the dialog closes even if parsing fails below.
        progressDialog.dismiss();

        try {

            JSONArray jsonArray = new JSONArray(response);

            // An empty array leaves the previous list and the displayed text unchanged.
            if (jsonArray.length() > 0) {

                // Created on first use and cleared on later loads, so a repeated response replaces
                // the list rather than appending to it.
                if (noticeList == null) {
                    noticeList = new ArrayList<>();
                } else {
                    noticeList.clear();
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    String FieldName, FieldAlias, FieldData, DataGroup, CreateDT, LastDT;

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Every key must be present; getString throws JSONException for a missing one,
                    // which ends the loop.
                    FieldName = jsonObject.getString("FieldName");
                    FieldAlias = jsonObject.getString("FieldAlias");
                    FieldData = jsonObject.getString("FieldData");
                    DataGroup = jsonObject.getString("DataGroup");
                    CreateDT = jsonObject.getString("CreateDT");
                    LastDT = jsonObject.getString("LastDT");

                    noticeList.add(new Notice(FieldName, FieldAlias, FieldData, DataGroup, CreateDT, LastDT));
                    LogUtils.d(TAG, "FieldName = " + FieldName + " ," +
                            "FieldAlias = " + FieldAlias + " ," +
                            "FieldData = " + FieldData + " ," +
                            "DataGroup = " + DataGroup + " ," +
                            "CreateDT = " + CreateDT + " ," +
                            "LastDT = " + LastDT);
                }

                // Shows the FieldData of the seventh notice in response order (index 6), so what
                // appears depends on the order the server returns.
                noticeTextView.setText(noticeList.get(6).getFieldData());
            }
        } catch (JSONException jsone) {
            // On malformed JSON or a missing key, notices parsed before the error stay in the list
            // and the text is not updated.
            LogUtils.printE(jsone);
        }

    }

    // webService - Get_Notice
    private void getAPI_Get_Notice() {

        // With no network, no dialog is created and no request is made; only a failure message is
        // shown.
        if (CheckError.checkNetworkState(mActivity)) {

            progressDialog = UIHelper.progress(mActivity);
            LogUtils.d(TAG, "/API/Get_Notice");
            LogUtils.d(TAG, "url -> https://app.police.example/API/Get_Notice");
            OkHttpClientManager.getAsyn("https://app.police.example/API/Get_Notice", new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {

                    // Failure is reported through UIHandler instead of touching the dialog here,
                    // so the dismissal runs on the handler's thread.
                    Message message = new Message();
                    message.what = 0;
                    UIHandler.sendMessage(message);

                    LogUtils.printE(e);
                }

                @Override
                public void onResponse(String response) {
                    AsynJson_Notice(response);
                }
            });
        } else {
            UIHelper.message(mActivity, "無網路，資料載入失敗").show();
        }
    }

    public static Voiceservspeed_anno newInstance() {
        Voiceservspeed_anno fragment = new Voiceservspeed_anno();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voiceservspeed_anno, container, false);
        Button btn = view.findViewById(R.id.act_mother_service_close);
        btn.setOnClickListener(ActionStatusListener);



        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looked up in the activity's whole view hierarchy rather than only in this fragment's
        // view.
        noticeTextView = (TextView) mActivity.findViewById(R.id.act_mother_notice2);

        // Issued after the lookup because the success path writes to noticeTextView.
        getAPI_Get_Notice();

    }
}
