/*
 * Loads road-accident case progress records for the stored user key from a web API and shows them
 * in a list. onCreate reads the key from encrypted preferences and calls getReportProgress. That
 * method checks the network, shows a progress dialog and sends an HTTP GET with the key as a query
 * parameter. handleProgressResponse parses the JSON array reply into ReportProgressModel entries
 * in listData and binds them to the list view through ProgressAdapter. An empty reply instead
 * shows a dialog whose OK button closes the page.
 */
package tw.com.lorredor.ipolice.page.servapply;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.ReportProgressModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.adapter.ProgressAdapter;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

public class ServApplyProgressPage extends IPolicePage {
    /**
     * Filled only by handleProgressResponse, which appends to it without clearing it first.
     */
    private List<ReportProgressModel> listData = new ArrayList<>();
    /**
     * Read in onCreate with an empty-string default when nothing is stored, and appended to the
     * request URL unchanged.
     */
    private String UserKey;

    /**
     * Its parameters match the dialog click-listener signature, so it can be passed as a method
     * reference to the empty-result dialog.
     */
    private void closeOnDialogOk(DialogInterface dialogInterface, int i) {
        finish();
    }

    private void getReportProgress() {
        // Without a network connection no request or progress dialog is created, so the page stays
        // empty behind the error message.
        if (CheckError.checkNetworkState(this) == false) {
            UIHelper.message(this, getString(R.string.dialog_data_loading_error)).show();
            return;
        }

        BeltarelProgressDialog dialog = BeltarelUtils.showProgressDialog(this);
        String apiUrl = "https://app2.service.example/API/Get_RoadAccidentCaseResult?UserKey=" + this.UserKey;
        (new HttpService()).get(this, apiUrl, null, response -> handleProgressResponse(dialog, response));
    }

    private void handleProgressResponse(BeltarelProgressDialog dialog, String response) {
        try {
            JSONArray array = new JSONArray(response);
            // An empty array dismisses the dialog here and returns early, so the dismiss at the
            // end is skipped in this case.
            if (array.length() == 0) {
                dialog.customDismiss();
                BeltarelUtils.showDoneMessageDialog(this,
                        "查無申請道路事故進度紀錄，請點選確定返回前一頁。",
                        this::closeOnDialogOk);
                return;
            }

            for (int i = 0; i < array.length(); i++) {
                JSONObject jSONObject = array.getJSONObject(i);
                this.listData.add(new ReportProgressModel(jSONObject));
            }

            ListView listView = findViewById(R.id.lvData);
            ProgressAdapter adapter = new ProgressAdapter(this, this.listData);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            // Any failure while parsing or binding ends up here, and any records added before the
            // failure stay in listData; the dialog is still dismissed below.
            UIHelper.message(this, getString(R.string.dialog_data_loading_error)).show();
        }

        dialog.customDismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_listview_page);

        setNavTitle("申請道路事故進度");
        this.UserKey = UserInfo.getEncryptedSharedPreferences(this).getString("UserK", "");
        getReportProgress();

        // Runs right after the request is issued, whatever its outcome.
        BeltarelUtils.updateAppUseCount(this, "C02");
    }
}
