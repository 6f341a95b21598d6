/*
 * Fetches the police advocacy broadcast list from a fixed endpoint, starting in onCreate and again
 * on RefreshData. A single reusable progress dialog is shown during each request. The JSON array
 * is turned into PoliceAdvocacyModel objects that fill a list shared with a lazily created
 * adapter. A tap on a row hands that model to the host activity, but only if the activity
 * implements PoliceAdvocacyOnItemClickListener.
 */
package tw.com.lorredor.ipolice.view.fragment.pushNotice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.StringContent;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.model.PoliceAdvocacyModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.adapter.pushNotice.PoliceAdvocacyAdapter;

public class PoliceAdvocacyFragment extends Fragment {

    public Activity activity;
    public ListView listView;

    private List<PoliceAdvocacyModel> policeAdvocacyModelList = new ArrayList<>();
    private PoliceAdvocacyAdapter policeAdvocacyAdapter;

    private void AsynJson_Broadcast_PoliceAdvocacy(JSONArray response) throws JSONException {
        // An empty array returns before clearing, so the previously shown items stay on screen.
        // This differs from an error, which shows a message.
        if (response.length() == 0)
            return;

        policeAdvocacyModelList.clear();

        // Only CreateDT is reformatted with this pattern. All other date fields are stored exactly
        // as received.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < response.length(); i++) {
            JSONObject jsonData = response.getJSONObject(i);

            // Each getString or getBoolean throws JSONException when its key is missing. The
            // exception aborts the loop and is caught in processDataResponse, leaving the list
            // partly refilled.
            String BroadcastNo = jsonData.getString("BroadcastNo");   // 訊息主鍵
            String Title = jsonData.getString("Title");               // 標題
            String Message = jsonData.getString("Message");           // 訊息
            String FromDT = jsonData.getString("FromDT");             // 起始時間
            String ToDT = jsonData.getString("ToDT");                 // 結束時間
            String BUnit = jsonData.getString("BUnit");               // 廣播單位
            String BPlace = jsonData.getString("BPlace");
            String BFileName = jsonData.getString("BFileName");       // 廣播附檔
            boolean IsBroadcast = jsonData.getBoolean("IsBroadcast"); // 是否廣播
            String CreateDT = jsonData.getString("CreateDT");;        // 建立時間
            CreateDT = StringContent.DT_Transform(CreateDT, sdf);
            String LastDT = jsonData.getString("LastDT");             // 最後修改
            String IconTitle = jsonData.getString("IconTitle");
            String IconURL = jsonData.getString("IconURL");           // 連結
            String IconFileName = jsonData.getString("IconFileName");
            String FileID = jsonData.getString("FileID");
            String IconID = jsonData.getString("IconID");

            PoliceAdvocacyModel model = new PoliceAdvocacyModel(BroadcastNo, Title, Message,
                    FromDT, ToDT, BUnit, BPlace, BFileName, IsBroadcast, CreateDT, LastDT, IconTitle, IconURL, IconFileName,
                    FileID, IconID);

            policeAdvocacyModelList.add(model);
        }

        // The first successful load creates the adapter over the shared list. Later loads reuse it
        // and refresh.
        if (policeAdvocacyAdapter == null) {
            policeAdvocacyAdapter = new PoliceAdvocacyAdapter(activity, policeAdvocacyModelList);
            listView.setAdapter(policeAdvocacyAdapter);
        } else {
            policeAdvocacyAdapter.setLists(policeAdvocacyModelList);
            policeAdvocacyAdapter.notifyDataSetChanged();
        }
    }

    public static void onAdvocacyResponse(PoliceAdvocacyFragment fragment, String data) {
        fragment.processDataResponse(data);
    }

    /**
     * Created on the first fetch and shown again on later ones. processDataResponse dismisses it,
     * so it assumes a fetch has already set it.
     */
    private ProgressDialog progressDialog;
    private void getAPI_Broadcast_PoliceAdvocacy() {
        if (progressDialog == null)
            progressDialog = UIHelper.progress(activity);
        else
            progressDialog.show();
        String API_Broadcast_PoliceAdvocacy = "https://api.example/API/Get_Broadcast_PoliceAdvocacy";

        HttpService api = new HttpService();
        // The response is routed through the static onAdvocacyResponse to processDataResponse.
        api.get(activity, API_Broadcast_PoliceAdvocacy, null, data -> onAdvocacyResponse(this, data));
    }

    // *********************************************************************************************
    // HttpServiceCallback(String)
    private void processDataResponse(String data) {
        // The dialog is dismissed before parsing, so it closes even when the data is invalid.
        progressDialog.dismiss();
        // The catch covers any exception from parsing or model building, and a failure message is
        // shown.
        try {
            JSONArray jsonArray = new JSONArray(data);
            AsynJson_Broadcast_PoliceAdvocacy(jsonArray);
        } catch (Exception e) {
            UIHelper.message(activity, "資料載入失敗").show();
        }
    }

    // *********************************************************************************************
    // Control AdapterView.OnItemClickListener
    private AdapterView.OnItemClickListener ListListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Hosts that do not implement the interface get no reaction to a tap. position indexes
            // the same list the adapter displays.
            if (activity instanceof PoliceAdvocacyOnItemClickListener) {
                PoliceAdvocacyOnItemClickListener clickListener = (PoliceAdvocacyOnItemClickListener) activity;
                clickListener.setData(policeAdvocacyModelList.get(position));
            }
        }
    };

    /**
     * Implemented by the host activity to receive the model of a tapped row.
     */
    public interface PoliceAdvocacyOnItemClickListener {
        void setData(PoliceAdvocacyModel item);
    }

    // *********************************************************************************************

    public static PoliceAdvocacyFragment newInstance() {
        PoliceAdvocacyFragment fragment = new PoliceAdvocacyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void RefreshData() {
        getAPI_Broadcast_PoliceAdvocacy();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fetch starts when the fragment is created, not when its view is, so RefreshData is
        // needed for any later reload.
        getAPI_Broadcast_PoliceAdvocacy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_listview, container, false);

        listView = rootView.findViewById(R.id.lvData);
        listView.setOnItemClickListener(ListListener);
        // The adapter survives view recreation, so it is reattached here to show the last loaded
        // data.
        if (policeAdvocacyAdapter != null)
            listView.setAdapter(policeAdvocacyAdapter);

        return rootView;
    }

}
