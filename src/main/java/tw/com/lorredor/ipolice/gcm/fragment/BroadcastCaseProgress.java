/*
 * A fragment that lists the signed-in user's broadcast case-progress messages. onActivityCreated
 * reads the user key from the "UserInfo" preferences. If the network check passes, it fetches a
 * JSON array, parses it into caseProgressList and hands that list to the adapter. After each
 * non-empty load, a read request is sent for every unread message. Deleting a row sends a delete
 * request and then reloads the list. Tapping a kind 9 row opens the URL stored in its message. All
 * request failures send message 0 to UIHandler, which dismisses the progress dialog and shows the
 * failure text.
 */
package tw.com.lorredor.ipolice.gcm.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
import tw.com.lorredor.ipolice.app.widget.methods.StringContent;
import tw.com.lorredor.ipolice.app.widget.module.CaseProgress;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.gcm.adapter.CaseProgressAdapter;

public class BroadcastCaseProgress extends Fragment {


    /**
     * TAG
     */
    private static final String TAG = BroadcastCaseProgress.class.getSimpleName();

    /**
     * Layout Init
     */
    public  Activity activity;
    /**
     * One dialog is shared by every request. It is created on the first load, and each request
     * shows it and dismisses it, so any one response hides it for all requests.
     */
    private ProgressDialog progressDialog;
    public ListView listView;
    private CaseProgressAdapter caseProgressAdapter;
    /**
     * The same instance is passed to the adapter and is refilled in place. Positions reported by
     * adapter callbacks therefore index straight into it.
     */
    private List<CaseProgress> caseProgressList;

    /**
     * Global
     */
    private String UserKey;
    private SharedPreferences sp;


    /**
     * Fragment instance
     */
    public static BroadcastCaseProgress newInstance(){
        BroadcastCaseProgress fragment = new BroadcastCaseProgress();

        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Handler
     */
    private Handler UIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                progressDialog.dismiss();
                UIHelper.message(activity,"資料載入失敗").show();
            }
        }
    };

    /**
     * 刪除事件
     */
    private CaseProgressAdapter.OnCaseProgressDeleteListener DeleteCallBack =
        new CaseProgressAdapter.OnCaseProgressDeleteListener() {
            @Override
            public void onClick(int position) {
                // The position indexes the list shared with the adapter. That item's MessageNo and
                // the current UserKey identify the message to delete.
                CaseProgress progress = caseProgressList.get(position);
                send_CaseProgressDelete(progress.getMessageNo(),UserKey);
            }
        };

    /**
     * 內容展開事件
     */
    private CaseProgressAdapter.OnCaseProgressViewListener ViewCallBack =
                new CaseProgressAdapter.OnCaseProgressViewListener() {
            @Override
            public void onClick(int position) {
                CaseProgress progress = caseProgressList.get(position);
                // Only kind 9 messages carry a URL, as their third pipe-separated part. Other
                // kinds, or kind 9 messages without exactly three parts, do nothing on tap.
                if(progress.getKind() == 9) {

                    String message = progress.getMessage(); // date|content|url
                    String[] s = message.split("\\|");
                    if(s.length == 3) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(s[2]));
                        startActivity(intent);
                    }
                }
            }
        };

    /**
     * create
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    /**
     * attach
     */
    @Override
    public void onAttach(Activity getContext) {
        super.onAttach(getContext);
        // The host activity is kept for preferences, dialogs and messages. Later steps use it, so
        // they rely on this method having run.
        this.activity = getContext;
    }

    /**
     * layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast_case_progress,container,false);

        listView = (ListView) view.findViewById(R.id.bro_case_list);
        // When the view is recreated after a load has already happened, the existing adapter is
        // reattached. On a first load, the adapter is attached in AsynJson_Broadcast_CaseProgress
        // instead.
        if(caseProgressAdapter != null) listView.setAdapter(caseProgressAdapter);

        return view;
    }

    /**
     * activity created
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Nothing is requested without a stored user key. Without a network connection, only the
        // failure message is shown.
        if(getUserKey()){

            if(CheckError.checkNetworkState(activity)) getAPI_Broadcast_CaseProgress();
            else UIHelper.message(activity,"資料載入失敗").show();

        }
    }

    /**
     * 取得ＡＰＩ資料
     */
    private void getAPI_Broadcast_CaseProgress(){

        // The first call gets the dialog from UIHelper.progress, and later calls show that same
        // dialog again.
        if(progressDialog == null)
            progressDialog = UIHelper.progress(activity);
        else progressDialog.show();

        String url =  StringContent.getBroadcast_CaseProgress(UserKey);

        LogUtils.d(TAG,"/API/Get_Broadcast_CaseProgress");
        LogUtils.d(TAG,"url -> "+url);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = 0;
                UIHandler.sendMessage(message);
                LogUtils.printE(e);
            }

            @Override
            public void onResponse(String response) {
                // The response must be a JSON array. A JSONException here or while reading rows
                // dismisses the dialog and reports the failure.
                try {
                    JSONArray AResult = new JSONArray(response);
                    AsynJson_Broadcast_CaseProgress(AResult);
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    UIHelper.message(activity,"資料載入失敗").show();
                    LogUtils.printE(e);
                }
            }
        });
    }

    /**
     * Dismisses the dialog, empties the shared list and rebuilds it row by row. A missing or
     * mistyped field makes getString, getInt or getBoolean throw JSONException, which reaches the
     * catch in onResponse. Rows read before that point stay in the list, but the adapter is not
     * refreshed. CreateDT goes through DT_Transform, while LastDT is kept as received.
     */
    private void AsynJson_Broadcast_CaseProgress(JSONArray result) throws JSONException {

        progressDialog.dismiss();

        if(caseProgressList == null) caseProgressList = new ArrayList<>();
        else caseProgressList.clear();
        // An empty array leaves the list empty, and an existing adapter is redrawn to show no
        // rows. If no adapter exists yet, none is created.
        if(result.length() > 0) {

            for(int i = 0; i < result.length(); i++){

                JSONObject data = result.getJSONObject(i);

                String MessageNo =          data.getString("MessageNo");
                int    Kind =               data.getInt("Kind");
                String Message =            data.getString("Message");
                boolean IsBroadcast =       data.getBoolean("IsBroadcast");
                boolean IsRead =            data.getBoolean("IsRead");
                boolean IsDel =             data.getBoolean("IsDel");
                String CreateDT =           StringContent.DT_Transform(data.getString("CreateDT"));
                String LastDT =             data.getString("LastDT");

                caseProgressList.add(new CaseProgress(MessageNo,
                                                      Kind,
                                                      Message,
                                                      IsBroadcast,
                                                      IsRead,
                                                      IsDel,
                                                      CreateDT,
                                                      LastDT));
            }

            // The first non-empty load creates the adapter and connects its delete and tap
            // callbacks. Later loads pass the same refilled list back to the adapter.
            if(caseProgressAdapter == null) {
                caseProgressAdapter = new CaseProgressAdapter(activity, caseProgressList);
                caseProgressAdapter.setDeleteClick(DeleteCallBack);
                caseProgressAdapter.setViewClick(ViewCallBack);
                listView.setAdapter(caseProgressAdapter);
            }else {
                caseProgressAdapter.setLists(caseProgressList);
                caseProgressAdapter.notifyDataSetChanged();
            }
            checkCaseProgressUnRead();

        }else{
            if(caseProgressAdapter != null) {
                caseProgressAdapter.setLists(caseProgressList);
                caseProgressAdapter.notifyDataSetChanged();
            }
        }
    }

    private void checkCaseProgressUnRead() {

        progressDialog.show();
        for(int i = 0; i < caseProgressList.size(); i++){
            CaseProgress progress = caseProgressList.get(i);

            // A read request is sent for each unread item. The local IsRead flag is not changed,
            // so the server's state only appears on the next load.
            if(!progress.getIsRead())
            send_CaseProgressRead(progress.getMessageNo(),UserKey);

        }
        progressDialog.dismiss();
    }

    private void send_CaseProgressRead(String MessageNo,String UserKey) {

        progressDialog.show();

        // One request is sent per message. The URL is built from the message number and the user
        // key.
        String url = StringContent.getSend_BroadcastCaseProgressRead(MessageNo,UserKey);

        LogUtils.d(TAG,"/API/Send_Broadcast_CaseProgress_Read");
        LogUtils.d(TAG,"url -> "+url);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = 0;
                UIHandler.sendMessage(message);
                LogUtils.printE(e);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG,"send_CaseProgressRead -> result :"+response);

                progressDialog.dismiss();
            }
        });
    }

    /*delete*/
    private void send_CaseProgressDelete(String MessageNo,String UserKey) {

        progressDialog.show();

        String url = StringContent.getSend_BroadcastCaseProgressDelete(MessageNo,UserKey);

        LogUtils.d(TAG,"/API/Send_Broadcast_CaseProgress_Delete");
        LogUtils.d(TAG,"url -> "+url);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = 0;
                UIHandler.sendMessage(message);
                LogUtils.printE(e);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG,"send_CaseProgressDelete -> result :"+response);

                progressDialog.dismiss();

                // The list reloads only after a successful delete response. After a failure the
                // list stays as it was.
                getAPI_Broadcast_CaseProgress();
            }
        });
    }

    /**
     * judge user has login or not
     */
    private boolean getUserKey() {
        // A missing key reads as the default "", and only a non-empty key returns true.
        sp = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        UserKey =sp.getString("UserKey","");

        return !"".equals(UserKey);
    }

    /**
     * Reloads using the stored UserKey and activity. It therefore has to be called after
     * onActivityCreated has set them.
     */
    public void RefreshData(){
        getAPI_Broadcast_CaseProgress();
    }
}
