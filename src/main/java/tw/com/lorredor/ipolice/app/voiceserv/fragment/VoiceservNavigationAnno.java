/*
 * Shows a close button and, once the host activity exists, fetches a notice list from a remote API
 * and writes one entry's text into a label that lives in the host activity's layout. onAttach
 * keeps the activity, and onActivityCreated finds the label and starts the fetch. The HTTP
 * callbacks then either parse the JSON in AsynJson_Notice or post a failure message to UIHandler,
 * and both routes dismiss the progress dialog opened when the request began. Pressing close starts
 * the VoiceservNavigation activity.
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
import tw.com.lorredor.ipolice.app.voiceserv.VoiceservNavigation;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.Notice;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class VoiceservNavigationAnno extends Fragment{

    private static final String TAG = "VoiceservNavigationAnno";
    /**
     * Created only when a request is actually sent. Both the success parser and the failure
     * handler dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Created on the first non-empty response, then cleared rather than replaced on later ones.
     */
    private List<Notice> noticeList ;
    /**
     * Set in onAttach and used for the network check, the dialogs and the label lookup; it is null
     * before attachment.
     */
    private Activity mActivity;
    /**
     * Looked up in the activity's view tree, not in this fragment's layout, so the host layout
     * must contain act_mother_notice2.
     */
    public TextView noticeView;

    /**
     * Factory Method
     */
    public static VoiceservNavigationAnno newInstance() {
        VoiceservNavigationAnno fragment = new VoiceservNavigationAnno();
        fragment.setArguments(new Bundle());

        return fragment;
    }

    // Empty Constructor
    public VoiceservNavigationAnno() {}

    /**
     * optional fragment callback
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_voiceserv_navigation_anno, container, false);

        Button closeButton = (Button) view.findViewById(R.id.act_mother_service_close);
        closeButton.setOnClickListener(ActionStatusListener);


        return view;

    }


    private View.OnClickListener ActionStatusListener = new View.OnClickListener() {

        @Override
        public void onClick(View V) {
            // The id check limits the action to the close button even if this listener is attached
            // to other views.
            if ( V.getId() == R.id.act_mother_service_close ){


                Intent i = new Intent();
                i.setClass(getContext() , VoiceservNavigation.class);
                startActivity(i);

            }
        }
    };



    private void getAPI_Get_Notice() {

        // Without a connection no request is sent and no dialog is opened; the user only sees a
        // no-network message.
        if (CheckError.checkNetworkState(mActivity)) {
            progressDialog = UIHelper.progress(mActivity);
            LogUtils.d(TAG,"/API/Get_Notice");
            LogUtils.d(TAG, "url -> https://app2.police.example/API/Get_Notice");
            OkHttpClientManager.getAsyn("https://app2.police.example/API/Get_Notice", new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // The failure goes through UIHandler with what = 0, and the handler both
                    // dismisses the dialog and shows the error.
                    Message msg = new Message();
                    msg.what=0;
                    UIHandler.sendMessage(msg);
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


    /**
     * Handles only what = 0, the request-failure case; other codes are ignored.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0 :
                    progressDialog.dismiss();
                    UIHelper.message(mActivity, "資料載入失敗").show();
                    break;
            }
        }
    };


    private void AsynJson_Notice(String response) {

        // Dismissed before parsing, so the dialog closes even when the JSON is malformed or empty.
        progressDialog.dismiss();

        try {

            JSONArray ja = new JSONArray(response);

            // An empty array leaves any earlier notices and the label text unchanged.
            if (ja.length() > 0) {

                if (noticeList == null ){
                    noticeList = new ArrayList<>();
                }else{
                    noticeList.clear();
                }

                for (int i=0; i < ja.length(); i++) {

                    // getString throws JSONException when a key is missing, which ends the loop.
                    // Items added before that stay in noticeList, but the label is not updated.
                    JSONObject jo = ja.getJSONObject(i);

                    String FieldName = jo.getString("FieldName");
                    String FieldAlias = jo.getString("FieldAlias");
                    String FieldData = jo.getString("FieldData");
                    String DataGroup = jo.getString("DataGroup");
                    String CreateDT = jo.getString("CreateDT");
                    String LastDT = jo.getString("LastDT");

                    noticeList.add( new Notice(FieldName, FieldAlias, FieldData , DataGroup, CreateDT, LastDT)  );
                    LogUtils.d(TAG, "FieldName = " + FieldName + " ,FieldAlias = " + FieldAlias + " ,FieldData = " + FieldData + " ,DataGroup = " + DataGroup + " ,CreateDT = " + CreateDT +" ,LastDT = " + LastDT ) ;

                }

                // Shows the seventh entry, when the response has at least seven items.
                if (noticeList.size() > 6) {
                    noticeView.setText( noticeList.get(6).getFieldData() );
                }

            }
        } catch (JSONException e) {
            LogUtils.printE(e);
        }
    }//end AsynJson


    /**
     * optional fragment callback
     */


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The label is found here because it belongs to the host activity, whose views exist by
        // this callback. The fetch starts only afterwards, so the parser has a label to write to.
        noticeView = (TextView)(mActivity.findViewById(R.id.act_mother_notice2));

        getAPI_Get_Notice();

    }


    /**
     * Contract a host can implement to receive an action status code.
     */
    public interface OnActionStatusListener {
        void setActionStatus( int actionStaus );
    }



}
