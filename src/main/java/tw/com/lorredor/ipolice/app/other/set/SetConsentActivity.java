/*
 * Shows one of three information pages chosen by the SetPage extra and fills it with text from the
 * Get_Notice service. onCreate reads SetPage and Title, then setPageSelect adds the matching
 * fragment under a tag and starts the fetch only when that tag is not already present. The JSON
 * reply becomes a list of Notice records, and fixed positions in it feed the page on screen.
 * Failures reach the user through a handler message or a load-error dialog.
 */
package tw.com.lorredor.ipolice.app.other.set;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.app.IPoliceActivity;
import tw.com.lorredor.ipolice.view.fragment.set.AboutIPoliceFragment;
import tw.com.lorredor.ipolice.app.other.fragment.ReportLocation;
import tw.com.lorredor.ipolice.app.other.fragment.SystemAgree;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;
import tw.com.lorredor.ipolice.app.widget.module.Notice;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class SetConsentActivity extends IPoliceActivity {
    private static final String TAG = "SetConsentActivity";
    private String Title;

    private SystemAgree systemAgree;
    private AboutIPoliceFragment aboutIpolice;
    private ReportLocation reportLocation;

    private ProgressDialog progressDialog ;
    private List<Notice> noticeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.custom_drawerlayout_contains);
        super.onCreate(savedInstanceState);
        // Extras are expected from SetActivity; a missing SetPage reads as 0.
        Bundle bundle = this.getIntent().getExtras();
        int setPage = bundle.getInt(BundlePara.SetPage);
        Title = bundle.getString(BundlePara.Title);
        tvTitle.setText(Title);
        setPageSelect(setPage);
    }

    /**
     * Looking fragments up by tag first reuses one the fragment manager has restored, so the same
     * fragment is not added twice, and only a fresh add fetches notices. SetPage values other than
     * 0, 1 and 4 finish the activity, and the empty transaction is still committed.
     */
    private void setPageSelect(int setPage) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (setPage) {
            case 0:
                systemAgree = (SystemAgree) fm.findFragmentByTag("systemAgree");
                if (systemAgree == null) {
                    systemAgree = SystemAgree.newInstance();
                    ft.add(R.id.contain, systemAgree, "systemAgree");
                    getAPI_Get_Notice();
                }
                break;
            case 1:
                reportLocation = (ReportLocation) fm.findFragmentByTag("reportLocation");
                if (reportLocation == null) {
                    reportLocation = ReportLocation.newInstance();
                    ft.add(R.id.contain, reportLocation, "reportLocation");
                    getAPI_Get_Notice();
                }
                break;
            case 4:
                aboutIpolice = (AboutIPoliceFragment) fm.findFragmentByTag("aboutIpolice");
                if (aboutIpolice == null) {
                    aboutIpolice = AboutIPoliceFragment.newInstance();
                    ft.add(R.id.contain, aboutIpolice, "aboutIpolice");
                    getAPI_Get_Notice();
                }
                break;
            default:
                finish();
                break;
        }
        ft.commit();
    }

    private void getAPI_Get_Notice(){
        if (CheckError.checkNetworkState(SetConsentActivity.this)) {
            // The dialog opened here is closed by AsynJson_Notice on a reply or by UIHandler on
            // failure.
            progressDialog = UIHelper.progress(SetConsentActivity.this);
            String url = "https://app.example/API/Get_Notice";
            OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // A failure is routed as message 0 to UIHandler, which closes the dialog and
                    // shows the error.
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
            UIHelper.message(SetConsentActivity.this,getString(R.string.dialog_data_loading_error)).show();
        }
    }

    /**
     * Closes the dialog before parsing, so it also closes on bad JSON. An empty array leaves the
     * page untouched; otherwise the list is rebuilt from scratch. Each element needs all six
     * string keys, or the JSONException path shows the load error.
     */
    private void AsynJson_Notice(String result){
        progressDialog.dismiss();
        try{
            JSONArray rootDataArray = new JSONArray(result);
            if(rootDataArray.length()>0){
                if(noticeList == null){
                    noticeList = new ArrayList<>();
                }else{
                    noticeList.clear();
                }
                for(int i = 0; i<rootDataArray.length();i++){
                    JSONObject jsonObject = rootDataArray.getJSONObject(i);
                    String FieldName = jsonObject.getString("FieldName");
                    String FieldAlias = jsonObject.getString("FieldAlias");
                    String FieldData = jsonObject.getString("FieldData");
                    String DataGroup = jsonObject.getString("DataGroup");
                    String CreateDT = jsonObject.getString("CreateDT");
                    String LastDT = jsonObject.getString("LastDT");
                    noticeList.add(new Notice(FieldName, FieldAlias, FieldData, DataGroup, CreateDT, LastDT));
                    LogUtils.d(TAG,
                            "FieldName = "+FieldName+" ,FieldAlias = "+FieldAlias+" ,FieldData = "+FieldData+" ,DataGroup = "+DataGroup+" ,CreateDT = "+CreateDT+" ,LastDT = "+LastDT);
                }
                // Only the fragment added in setPageSelect is non-null, and each reads a fixed
                // index: 4 for ReportLocation, 5 for AboutIPoliceFragment and 7 for SystemAgree,
                // so the reply needs at least that many entries.
                if(reportLocation !=null){
                    reportLocation.setNotice(noticeList.get(4).getFieldData());
                }
                if(aboutIpolice !=null){
                    aboutIpolice.setNotice(noticeList.get(5).getFieldData());//取得APP資訊
                }
                if(systemAgree !=null){
                    systemAgree.setNotice(noticeList.get(7).getFieldData());//取得系統使用同意書資訊
                }
            }
        }catch(JSONException e){
            LogUtils.printE(e);
            UIHelper.message(SetConsentActivity.this, getString(R.string.dialog_data_loading_error)).show();
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it binds to
     * that thread's looper; only what == 0 is acted on.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                progressDialog.dismiss();
                UIHelper.message(SetConsentActivity.this, getString(R.string.dialog_data_loading_error)).show();
            }
        }
    };
}
