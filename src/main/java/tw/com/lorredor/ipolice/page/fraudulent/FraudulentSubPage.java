/*
 * Shows the sub-items of one topic, passed in as JSON under the "data" extra, as an expandable
 * list. It fetches the list by the topic's SN, and each reply goes through an
 * HttpResponseDispatcher to a handler chosen by mode: 1 for the sub list, 0 for item content.
 * Clicking an item either opens its video URL externally or fetches the item content. That content
 * is then serialized and passed to FraudulentItemPage with the topic title.
 */
package tw.com.lorredor.ipolice.page.fraudulent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.fraudulent.FraudItemModel;
import tw.com.lorredor.ipolice.core.model.fraudulent.FraudMainModel;
import tw.com.lorredor.ipolice.core.model.fraudulent.FraudSubModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.adapter.fraudulent.FraudListAdapter;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

/**
 * sub。
 */
public class FraudulentSubPage extends IPolicePage {

    /**
     * Set in initView from the intent extra; its title is reused as the title of the item page.
     */
    public FraudMainModel mainModel;

    /**
     * The adapter calls this for an item click, which then routes to handleSubItemClick.
     */
    public final FraudListAdapter.FraudListAdapterCallback listener = itemData -> onSubItemClick(this, itemData);

    private void initView() {
        if (getIntent() == null) {
            BeltarelUtils.showDoneMessageDialog(this, "傳入的識詐專區主資料異常");
        } else {
            String dataJson = getIntent().getStringExtra("data");
            mainModel = new Gson().fromJson(dataJson, FraudMainModel.class);
            setNavTitle(mainModel.title);
            BeltarelProgressDialog progressDialog = BeltarelUtils.showProgressDialog(this);
            // The topic's SN is appended unencoded as the mainSN query value, and mode 1 routes
            // the reply to handleSubListResponse.
            new HttpService().get(this, "https://service.example/API/Get_FraudulentSubList?mainSN=" + mainModel.SN,
                    new HashMap<>(), new HttpResponseDispatcher(this, progressDialog, 1));
        }
    }

    private void handleSubListResponse(BeltarelProgressDialog progressDialog, String response) {
        // Closed before parsing so a malformed reply still removes the spinner before the error
        // dialog.
        progressDialog.customDismiss();
        try {
            JSONArray jsonArray = new JSONArray(response);
            ArrayList<FraudSubModel> subModels = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                FraudSubModel fraudSubModel = new FraudSubModel(jsonObject);
                subModels.add(fraudSubModel);
            }
            // The adapter receives the listener so its item clicks come back to this page.
            FraudListAdapter adapter = new FraudListAdapter(this, subModels, listener);
            ExpandableListView expandableListView = findViewById(R.id.expandableListView);
            expandableListView.setAdapter(adapter);
        } catch (Exception ignored) {
            BeltarelUtils.showDoneMessageDialog(this, "查詢功能清單失敗");
        }
    }

    /**
     * Parses a single JSON object, not an array, into a fresh item model and opens the item page
     * with it.
     */
    private void handleContentResponse(BeltarelProgressDialog progressDialog, String response) {
        progressDialog.customDismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            FraudItemModel itemModel = new FraudItemModel();
            itemModel.setData4Content(jsonObject);
            // Key/value pairs match the "title" and "model" extras that FraudulentItemPage reads.
            Object[] passData = {"title", mainModel.title, "model", new Gson().toJson(itemModel)};
            popPage(FraudulentItemPage.class, passData);
        } catch (Exception ignored) {
            BeltarelUtils.showDoneMessageDialog(this, "查詢內容失敗");
        }
    }

    private void handleSubItemClick(FraudItemModel itemModel) {
        // Mode 1 items are videos opened externally; every other mode loads text content from the
        // service.
        if (itemModel.dataMode == 1) {
            if (itemModel.videoURL.isEmpty()) {
                BeltarelUtils.showDoneMessageDialog(this, "此項目尚未設定影片連結網址");
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(itemModel.videoURL));
                startActivity(intent);
            }
        } else {
            BeltarelProgressDialog progressDialog = BeltarelUtils.showProgressDialog(this);
            // Mode 0 routes this reply to handleContentResponse.
            new HttpService().get(this, "https://service.example/API/Get_FraudulentItemContent?SN=" + itemModel.SN,
                    new HashMap<>(), new HttpResponseDispatcher(this, progressDialog, 0));
        }
    }

    // Entry points used by the shared listener and callback classes.
    public static void onSubItemClick(FraudulentSubPage page, FraudItemModel itemModel) {
        page.handleSubItemClick(itemModel);
    }

    public static void onContentResponse(FraudulentSubPage page, BeltarelProgressDialog progressDialog, String response) {
        page.handleContentResponse(progressDialog, response);
    }

    public static void onSubListResponse(FraudulentSubPage page, BeltarelProgressDialog progressDialog, String response) {
        page.handleSubListResponse(progressDialog, response);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before a sub-list reply can find the expandable list view by
        // id.
        setNavContentView(R.layout.activity_expandablelistview_page);
        initView();
    }

}
