/*
 * Shows the logged-in user's case-progress messages in a list. When the view is created, it reads
 * the user key from encrypted preferences and, if the network is up, fetches the messages. The
 * JSON response is parsed into a list that is shared with one lazily created adapter. After every
 * non-empty load, a read notice is sent for each unread item. Deleting an item sends a delete
 * request, and its response triggers a full refetch. Static helpers let the separate callback
 * classes reach the private handlers.
 */
package tw.com.lorredor.ipolice.view.fragment.pushNotice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.StringContent;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.CaseProgressModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.adapter.pushNotice.CaseProgressAdapter;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

public class CaseProgressFragment extends Fragment {

    public Activity activity;
    public ListView listView;

    /**
     * The same list instance is cleared and refilled on every load, and it is the one handed to
     * the adapter, so the adapter and the click handlers index the same data.
     */
    private List<CaseProgressModel> caseProgressModelList = new ArrayList<>();
    private CaseProgressAdapter caseProgressAdapter;

    /**
     * Empty when the preference "UserK" is absent. In that case onViewCreated never fetches
     * anything.
     */
    private String UserKey;
    private SharedPreferences sp;

    /**
     * Rebuilds the list from the response array, one CaseProgressModel per element. A
     * JSONException from any element leaves the list only partly filled.
     */
    private void AsynJson_Broadcast_CaseProgress(JSONArray response) throws JSONException {
        caseProgressModelList.clear();
        if (response.length() > 0) {
            for (int i = 0; i < response.length(); i++) {
                // 取得指定索引的資料
                JSONObject jsonData = response.getJSONObject(i);
                CaseProgressModel model = new CaseProgressModel(jsonData);
                caseProgressModelList.add(model);
            }

            // The adapter and its delete and view callbacks are created on the first non-empty
            // response only. Later loads swap in the list and refresh.
            if (caseProgressAdapter == null) {
                caseProgressAdapter = new CaseProgressAdapter(activity, caseProgressModelList);
                caseProgressAdapter.setDeleteClick(new CaseProgressAdapter.CaseProgressPositionCallback() {
                    @Override
                    public void onClick(int position) {
                        deleteItem(position);
                    }
                });
                caseProgressAdapter.setViewClick(new CaseProgressAdapter.CaseProgressPositionCallback() {
                    @Override
                    public void onClick(int position) {
                        viewItem(position);
                    }
                });

                listView.setAdapter(caseProgressAdapter);
            } else {
                caseProgressAdapter.setLists(caseProgressModelList);
                caseProgressAdapter.notifyDataSetChanged();
            }
            // Runs only when items exist, and it issues one read request per unread item on every
            // load.
            checkCaseProgressUnRead();
        } else {
            // An empty response still clears the list, and the cleared list reaches the screen if
            // an adapter already exists. If none exists yet, nothing is shown.
            if (caseProgressAdapter != null) {
                caseProgressAdapter.setLists(caseProgressModelList);
                caseProgressAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * These static helpers are the entry points that CaseProgressResponseCallback and
     * CaseProgressItemClickCallback use to reach the private instance methods.
     */
    public static void onDeleteResponse(CaseProgressFragment fragment, BeltarelProgressDialog loading, String data) {
        fragment.handleDeleteResponse(loading, data);
    }

    public static void onBroadcastResponse(CaseProgressFragment fragment, BeltarelProgressDialog loading, String data) {
        fragment.handleBroadcastResponse(loading, data);
    }

    public static void onDeleteClick(CaseProgressFragment fragment, int position) {
        fragment.deleteItem(position);
    }

    /**
     * The dialog is dismissed as soon as the loop has issued the requests. Their responses go to
     * handleReadResponse, which does nothing with them.
     */
    private void checkCaseProgressUnRead() {
        BeltarelProgressDialog loading = BeltarelUtils.showProgressDialog(activity);
        for (int i = 0; i < caseProgressModelList.size(); i++) {
            CaseProgressModel item = caseProgressModelList.get(i);
            if (!item.getIsRead()) {
                send_CaseProgressRead(item.getMessageNo(), UserKey);
            }
        }
        loading.customDismiss();
    }

    public static void onReadResponse(String data) {
        handleReadResponse(data);
    }

    public static void onViewClick(CaseProgressFragment fragment, int position) {
        fragment.viewItem(position);
    }

    private void getAPI_Broadcast_CaseProgress() {
        BeltarelProgressDialog loading = BeltarelUtils.showProgressDialog(activity);
        String API_Part_PoliceInfo = StringContent.getBroadcast_CaseProgress(UserKey);

        HttpService api = new HttpService();
        // Kind 0 routes the response to handleBroadcastResponse, which parses it and dismisses
        // this loading dialog.
        api.get(activity, API_Part_PoliceInfo, null, new CaseProgressResponseCallback(this, loading, 0));
    }

    private boolean getUserKey() {
        sp = UserInfo.getEncryptedSharedPreferences(activity);
        UserKey = sp.getString("UserK", "");
        // Returns true when a non-empty key is stored. It also caches sp and UserKey, which later
        // requests use.
        return !UserKey.isEmpty();
    }

    private void deleteItem(int position) {
        // position must be a valid list index, or get throws IndexOutOfBoundsException. The list
        // itself changes only after the refetch that follows the delete response.
        CaseProgressModel item = caseProgressModelList.get(position);
        send_CaseProgressDelete(item.getMessageNo(), UserKey);
    }

    private void viewItem(int position) {
        CaseProgressModel item = caseProgressModelList.get(position);
        // Only kind 9 items react to a view click. For example, a message "A|B|C" splits into 3
        // parts and opens C, while 2 or 4 parts do nothing.
        if (item.getKind() == 9) {
            // kind 9 messages carry a link as the third '|'-separated part
            String[] sArray = item.getMessage().split("\\|");
            if (sArray.length == 3)
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sArray[2])));
        }
    }

    // *********************************************************************************************
    // HttpServiceCallback(String)
    private static void handleReadResponse(String data) {

    }

    /**
     * The loading dialog is dismissed after parsing, whether the JSON was valid or not. A parse
     * failure shows a failure message and keeps the previous list.
     */
    private void handleBroadcastResponse(BeltarelProgressDialog loading, String data) {
        try {
            JSONArray array = new JSONArray(data);
            AsynJson_Broadcast_CaseProgress(array);
        } catch (JSONException e) {
            UIHelper.message(activity, "資料載入失敗").show();
        }
        loading.customDismiss();
    }

    private void handleDeleteResponse(BeltarelProgressDialog loading, String data) {
        // The response body is ignored. The dialog is closed, and the whole list is fetched again
        // to reflect the deletion.
        loading.customDismiss();
        getAPI_Broadcast_CaseProgress();
    }

    // *********************************************************************************************

    public void RefreshData() {
        getAPI_Broadcast_CaseProgress();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an Activity, because the cast throws otherwise. The stored activity is
        // the context for every dialog, preference and request here.
        activity = (Activity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    //在onCreateView之後執行，這邊用來對view進行一些處理，例如:設定版面編排或是初始化資料...等等
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = view.findViewById(R.id.lvData);
        // The adapter outlives the view, so a recreated view gets the existing adapter back at
        // once, without waiting for a refetch.
        if (caseProgressAdapter != null)
            listView.setAdapter(caseProgressAdapter);

        // Nothing is fetched and no message is shown when no user key is stored.
        if (getUserKey()) {
            //網路檢查
            if (CheckError.checkNetworkState(activity)) {
                getAPI_Broadcast_CaseProgress();
            } else {
                UIHelper.message(activity, "資料載入失敗").show();
            }
        }
    }

    // *********************************************************************************************
    private void send_CaseProgressRead(String MessageNo, String UserKey) {
        String API_SendCaseProgressReaded = StringContent.getSend_BroadcastCaseProgressRead(MessageNo, UserKey);

        HttpService api = new HttpService();
        // Read notices use no loading dialog, and their responses are discarded through
        // onReadResponse.
        api.get(activity, API_SendCaseProgressReaded, null, data -> onReadResponse(data));
    }

    private void send_CaseProgressDelete(String MessageNo, String UserKey) {
        BeltarelProgressDialog loading = BeltarelUtils.showProgressDialog(activity);
        String API_SendCaseProgressDelete = StringContent.getSend_BroadcastCaseProgressDelete(MessageNo, UserKey);

        HttpService api = new HttpService();
        // Kind 1 routes the response to handleDeleteResponse, which closes this dialog and
        // refetches.
        api.get(activity, API_SendCaseProgressDelete, null, new CaseProgressResponseCallback(this, loading, 1));
    }

}
