/*
 * Lists the top-level fraud-awareness topics. On creation the page requests the list from the
 * service while a progress dialog shows, parses the JSON array into models and binds them to the
 * ListView. Clicks reach handleItemClick through an ItemClickDispatcher with index 0. By the
 * topic's dataMode, a click opens the sub list page, an in-app web view or an external browser.
 */
package tw.com.lorredor.ipolice.page.fraudulent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.fraudulent.FraudMainModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.page.WebViewPage;
import tw.com.lorredor.ipolice.view.adapter.fraudulent.FraudMainListAdapter;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

public class FraudulentMainPage extends IPolicePage {

    public ListView listView;

    /**
     * Backs the adapter; a list position maps directly to an index here.
     */
    public final ArrayList<FraudMainModel> mainModels = new ArrayList<>();

    private void initView() {
        // 宣告並抓取 UI 元件 ( ListView ) 。
        listView = findViewById(R.id.lvData);
        // 連線取得資料內容。
        BeltarelProgressDialog progressDialog = BeltarelUtils.showProgressDialog(this);
        // The reply is handed back through the static onListResponse, with the progress dialog
        // passed along so it can be closed there.
        new HttpService().get(this, "https://service.example/API/Get_FraudulentMainList",
                new HashMap<>(), response -> onListResponse(this, progressDialog, response));
    }

    private void handleListResponse(BeltarelProgressDialog progressDialog, String response) {
        // Dismissed before parsing, so the dialog closes even when the reply is not a valid JSON
        // array.
        progressDialog.customDismiss();
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // An entry that is not an object comes back from optJSONObject as null and is
                // still passed to the model constructor.
                FraudMainModel fraudMainModel = new FraudMainModel(jsonObject);
                mainModels.add(fraudMainModel);
            }
            FraudMainListAdapter adapter = new FraudMainListAdapter(this, mainModels);
            listView.setAdapter(adapter);
            // The click listener is attached only after a successful parse, so a failed load
            // leaves rows unclickable.
            listView.setOnItemClickListener(onItemClickListener);
        } catch (Exception ignored) {
            BeltarelUtils.showDoneMessageDialog(FraudulentMainPage.this, "查詢識詐專區功能清單失敗");
        }

    }


    /**
     * Index 0 makes the shared dispatcher call onMainItemClick with this page.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new ItemClickDispatcher(this, 0);

    private void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        FraudMainModel fraudMainModel = mainModels.get(position);
        // Mode 1 passes the whole topic as JSON under "data", which is the extra FraudulentSubPage
        // reads. Modes other than 1, 2 and 3 do nothing.
        if (fraudMainModel.dataMode == 1) {
            Object[] passData = {"data", new Gson().toJson(fraudMainModel)};
            popPage(FraudulentSubPage.class, passData);
        } else if (fraudMainModel.dataMode == 2) {
            // Mode 2 shows linkURL inside the app's web view page, titled with the topic title.
            Intent intent = new Intent(this, WebViewPage.class);
            intent.putExtra("title", fraudMainModel.title);
            intent.putExtra("URL", fraudMainModel.linkURL);
            startActivity(intent);
        } else if (fraudMainModel.dataMode == 3) {
            // Mode 3 opens linkURL in an external app, or explains that no link is set when it is
            // empty.
            if (fraudMainModel.linkURL.isEmpty()) {
                BeltarelUtils.showDoneMessageDialog(this, "此項目尚未設定連結網址");
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fraudMainModel.linkURL));
                startActivity(intent);
            }
        }
    }

    // Entry points used by the shared listener and callback classes.
    public static void onMainItemClick(FraudulentMainPage page, AdapterView<?> parent, View view, int position, long id) {
        page.handleItemClick(parent, view, position, id);
    }

    public static void onListResponse(FraudulentMainPage page, BeltarelProgressDialog progressDialog, String response) {
        page.handleListResponse(progressDialog, response);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_listview_page);
        setNavTitle("識詐專區");
        initView();
        // Reports this feature's use under the key "I00".
        BeltarelUtils.updateAppUseCount(this, "I00");
    }

}
