/*
 * Lists the report cases fetched for the user key passed in the intent, and opens a correction
 * page for cases that still need one. onResume checks the key and calls getShowList, whose
 * response AsynJsonImgReport parses into reportList before ListSetAdapter binds it to the
 * ListView. Tapping a row opens a ReportProgressDialog, and only rows still awaiting a correction
 * get the PositvieClick listener. That listener fetches the case's correction data and hands it to
 * AsynJsonImgReportFix, which starts IllegalReportFixPage with it in a Bundle. Both requests share
 * progressDialog and report network failures through UIHandler.
 */
package tw.com.lorredor.ipolice.app.illegal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.api.BeltarelUtils;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.page.illegal.IllegalReportFixPage;
import tw.com.lorredor.ipolice.view.adapter.ImgProgressAdapter;
import tw.com.lorredor.ipolice.view.dialog.ReportProgressDialog;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.StringContent;
import tw.com.lorredor.ipolice.core.model.BundlePara;
import tw.com.lorredor.ipolice.core.model.ImgReportProgressModel;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class IllegalProgressActivity extends IPolicePage  {
    private static final String TAG = "IllegalProgressActivity";
    /**
     * Rows in the order of the response array; ListListener looks them up by the tapped position,
     * so this must stay the same list the adapter was built from.
     */
    private List<ImgReportProgressModel> reportList;
    /**
     * Created anew by each getShowList call and reused by the correction request in PositvieClick.
     */
    private ProgressDialog progressDialog;
    private ListView showList;
    /**
     * Read from the "UserK" intent extra; it is used to build the list request and is forwarded to
     * the correction page.
     */
    public String userKey;
    /**
     * Set by onPositive before the correction request, so that AsynJsonImgReportFix can put it in
     * the Bundle once the response arrives.
     */
    public String caseNo;

    /**
     * Code 0 means the list request failed and code 1 means the correction request failed; each
     * dismisses progressDialog and shows its own error text. The no-argument Handler posts to the
     * looper of the thread that builds the activity, so the failure callbacks reach the UI through
     * it.
     */
    private Handler UIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what){
            case 0:
                progressDialog.dismiss();
                UIHelper.message(IllegalProgressActivity.this,
                        getResources().getString(R.string.dialog_data_loading_error)).show();
                break;
            case 1:
                progressDialog.dismiss();
                UIHelper.message(IllegalProgressActivity.this,
                        getResources().getString(R.string.dialog_illegal_report_fix_loading_error)).show();
            break;
        }
        }
    };

    /**
     * Chooses the dialog variant for a tapped row: the positive listener is passed only when
     * NeedCorrection is 1 and CurSuccess is false. A correction that is already done, or none
     * needed, gets null.
     */
    private AdapterView.OnItemClickListener ListListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position maps straight to reportList because the adapter was built over this
            // same list.
            ImgReportProgressModel c = reportList.get(position);
            //NeedCorrection = 1 需補件		0:不需補件
            if(c.getNeedCorrection() == 1) {
                //是否已補件
                if(c.getCurSuccess()) {
                    new ReportProgressDialog(
                            IllegalProgressActivity.this,
                            null,
                            c).show();
                } else {
                    new ReportProgressDialog(
                            IllegalProgressActivity.this,
                            PositvieClick,
                            c).show();
                }
            } else {
                new ReportProgressDialog(
                        IllegalProgressActivity.this,
                        null,
                        c).show();
            }

        }
    };

    //補件
    private ReportProgressDialog.OnReportProgressListener PositvieClick =
            new ReportProgressDialog.OnReportProgressListener() {
        @Override
        public void onPositive(String caseNo) {
            // Stored on the activity because the callback below ends in AsynJsonImgReportFix,
            // which reads this field and not the parameter.
            IllegalProgressActivity.this.caseNo = caseNo;
            // progressDialog exists here because rows only become clickable after getShowList has
            // created it and ListSetAdapter has installed the click listener.
            progressDialog.show();
            LogUtils.d(TAG,"caseNo = " + caseNo);
            OkHttpClientManager.getAsyn(StringContent.getImageReportFixContent(caseNo),
                    new OkHttpClientManager.StringCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            Message msg = new Message();
                            // Code 1 selects the correction-loading error text in UIHandler.
                            msg.what = 1;
                            UIHandler.sendMessage(msg);
                            LogUtils.printE(e);
                        }
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject res = new JSONObject(response);
                                // When Result is true the body also holds the correction fields.
                                // When it is false, the dialog closes and the body's Msg text is
                                // shown as it came.
                                Boolean Result = res.getBoolean("Result");
                                if(Result) {
                                    AsynJsonImgReportFix(res);
                                } else {
                                progressDialog.dismiss();
                                String Msg = res.getString("Msg");
                                UIHelper.message(IllegalProgressActivity.this, Msg).show();
                            }
                            } catch (JSONException e) {
                                LogUtils.printE(e);
                            }
                        }
                    });
        }
    };

    /**
     * Rebuilds reportList in place, so an adapter already holding the list sees the new rows, and
     * then rebinds the list.
     */
    private void AsynJsonImgReport(JSONArray res) {
        if(reportList == null) {
            reportList = new ArrayList<>();
        } else {
            reportList.clear();
        }
        // Each getString, getInt or getBoolean throws when its key is absent or of another type,
        // and the add comes after all the reads. So a faulty entry is skipped while the rest are
        // kept; for example, three entries where the second lacks vio_law give two rows.
        for (int i = 0; i < res.length(); i++) {
            try {
                JSONObject data = res.getJSONObject(i);
                String IrNo = data.getString("IrNo");
                String CaseNote = data.getString("CaseNote");
                int NeedCorrection = data.getInt("NeedCorrection");
                String CreateDT = data.getString("CreateDT");
                String NeedCorrectionContent = data.getString("NeedCorrectionContent");
                Boolean IsSuccess = data.getBoolean("IsSuccess");
                boolean CurSuccess = data.getBoolean("CurSuccess");
                String NeedCorrectionDate = data.getString("NeedCorrectionDate");
                String vio_car_num = data.getString("vio_car_num");
                String vio_date = data.getString("vio_date");
                String addresses = data.getString("addresses");
                String vio_type = data.getString("vio_type");
                String vio_content = data.getString("vio_content");
                String progressMemo = data.getString("ProgressMemo");
                String precinct_name = data.getString("precinct_name");
                String vio_law = data.getString("vio_law");
                // The model reads the raw object itself; the values above only feed the key checks
                // and the log line below.
                reportList.add(new ImgReportProgressModel(data));
                LogUtils.d(TAG, "AsynJson --> case -> " + i);
                LogUtils.d(TAG, "IrNo = " + IrNo
                    + " ,CaseNote = " + CaseNote
                    + " ,NeedCorrection = " + NeedCorrection
                    + " ,NeedCorrectionContent = " + NeedCorrectionContent
                    + " ,IsSuccess = " + IsSuccess
                    + " ,CurSuccess = " + CurSuccess
                    + " ,NeedCorrectionDate = " + NeedCorrectionDate
                    + " ,vio_car_num = " + vio_car_num
                    + " ,vio_date = " + vio_date
                    + " ,addresses = " + addresses
                    + " ,vio_type = " + vio_type
                    + " ,vio_content = " + vio_content
                    + " ,progressMemo = " + progressMemo

                );
            } catch (JSONException e) {
                LogUtils.printE(e);
            }
        }
        // Runs even when every entry was skipped, which leaves an empty list shown.
        ListSetAdapter();
    }

    /**
     * Turns a successful correction response into the Bundle for IllegalReportFixPage. Every key
     * except isForeigner is read with a throwing getter. A missing key therefore jumps to the
     * catch before the dismiss and the navigation, and the exception is only logged.
     */
    private void AsynJsonImgReportFix(JSONObject res) {
        String vio_date;
        String address;
        String car_num;
        String vio_content;
        boolean isCarNum;
        boolean isVioDate;
        boolean isAddress;
        boolean isVioContent;
        boolean isAsset;
        String dist;
        String dist_code;
        String road;
        String road_code;
        String Custom_addr;
        int CarNumberType;
        String SpecialCarNumber_Code;
        String vio_type;
        try {
            vio_date = res.getString("vio_date");
            address = res.getString("address");
            car_num = res.getString("car_num");
            vio_content = res.getString("vio_content");
            isCarNum = res.getBoolean("is_car_num");
            isVioDate = res.getBoolean("is_vio_date");
            isAddress = res.getBoolean("is_address");
            isVioContent = res.getBoolean("is_vio_content");
            isAsset = res.getBoolean("is_asset");
            dist = res.getString("dist");
            dist_code = res.getString("dist_code");
            road = res.getString("road");
            road_code = res.getString("road_code");
            Custom_addr = res.getString("Custom_addr");
            CarNumberType = res.getInt("CarNumberType");
            SpecialCarNumber_Code = res.getString("SpecialCarNumber_Code");
            vio_type = res.getString("vio_type");
            LogUtils.d(TAG, "vio_date -> " + vio_date);
            LogUtils.d(TAG, "address -> " + address);
            LogUtils.d(TAG, "car_num -> " + car_num);
            LogUtils.d(TAG, "vio_content -> " + vio_content);
            LogUtils.d(TAG, "isCarNum -> " + String.valueOf(isCarNum));
            LogUtils.d(TAG, "isVioDate -> " + String.valueOf(isVioDate));
            LogUtils.d(TAG, "isAddress -> " + String.valueOf(isAddress));
            LogUtils.d(TAG, "isVioContent -> " + String.valueOf(isVioContent));
            LogUtils.d(TAG, "isAsset -> " + String.valueOf(isAsset));
            LogUtils.d(TAG, "dist -> " + dist);
            LogUtils.d(TAG, "dist_code -> " + dist_code);
            LogUtils.d(TAG, "road -> " + road);
            LogUtils.d(TAG, "road_code -> " + road_code);
            LogUtils.d(TAG, "Custom_addr -> " + Custom_addr);
            LogUtils.d(TAG, "CarNumberType -> " + String.valueOf(CarNumberType));
            LogUtils.d(TAG, "SpecialCarNumber_Code -> " + SpecialCarNumber_Code);
            // Reached only after all the required keys have parsed.
            progressDialog.dismiss();
            Intent intent = new Intent();
            intent.setClass(IllegalProgressActivity.this, IllegalReportFixPage.class);
            Bundle bundle = new Bundle();
            // userKey and caseNo come from the activity's fields, not the response.
            bundle.putString(BundlePara.userID, userKey);
            bundle.putString(BundlePara.caseNo, caseNo);
            bundle.putString(BundlePara.vio_date, vio_date);
            bundle.putString(BundlePara.address, address);
            bundle.putString(BundlePara.car_num, car_num);
            bundle.putString(BundlePara.vio_content, vio_content);
            bundle.putBoolean(BundlePara.isCarNum, isCarNum);
            bundle.putBoolean(BundlePara.isVioDate, isVioDate);
            bundle.putBoolean(BundlePara.isAddress, isAddress);
            bundle.putBoolean(BundlePara.isVioContent, isVioContent);
            bundle.putBoolean(BundlePara.isAsset, isAsset);
            // optBoolean yields false when isForeigner is absent or not a boolean, so this is the
            // one optional key.
            bundle.putBoolean(BundlePara.isForeigner, res.optBoolean("isForeigner"));
            bundle.putString(BundlePara.dist, dist);
            bundle.putString(BundlePara.dist_code, dist_code);
            bundle.putString(BundlePara.road, road);
            bundle.putString(BundlePara.road_code, road_code);
            bundle.putString(BundlePara.Custom_addr, Custom_addr);
            bundle.putInt(BundlePara.CarNumberType, CarNumberType);
            bundle.putString(BundlePara.SpecialCarNumber_Code, SpecialCarNumber_Code);
            bundle.putString(BundlePara.vio_type, vio_type);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (JSONException e) {
            LogUtils.printE(e);
        }
    }

    /**
     * Closes the loading dialog and binds a fresh ImgProgressAdapter over reportList on each load.
     * The click listener is set here, which is why rows only respond after a load.
     */
    private void ListSetAdapter() {
        progressDialog.dismiss();
        ImgProgressAdapter mAdapter = new ImgProgressAdapter(IllegalProgressActivity.this, reportList);
        showList.setAdapter(mAdapter);
        showList.setOnItemClickListener(ListListener);
    }

    /**
     * Requests the case list for userKey. A failure goes to UIHandler with code 0, a body that is
     * not a JSON array is only logged, and an empty array leaves any earlier rows in place.
     */
    private void getShowList() {
        // A new dialog on each call, which replaces the reference that PositvieClick will later
        // show.
        progressDialog = UIHelper.progress(this);
        OkHttpClientManager.getAsyn(StringContent.getImageRort_ResultContent(userKey),
                new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Message msg = new Message();
                        msg.what = 0;
                        UIHandler.sendMessage(msg);
                        LogUtils.printE(e);
                    }
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray res = new JSONArray(response);
                            // An empty array skips the rebuild, so the previously bound list stays
                            // on screen.
                            if(res.length() > 0) {
                                AsynJsonImgReport(res);
                            }
                        } catch (JSONException e) {
                            LogUtils.printE(e);
                        }
                        // Closes the dialog on every response path, including parse errors and
                        // empty arrays, where ListSetAdapter never ran.
                        progressDialog.dismiss();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout goes into the page shell, which super.onCreate sets up, so it is set after it.
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_illegal_progress);
        setNavTitle(getResources().getString(R.string.illegal_progress_title));
        // A missing extra leaves userKey null, which onResume checks before any request is made.
        userKey = getIntent().getStringExtra("UserK");
        showList = findViewById(R.id.showList);
        // Counts a use of this screen under the code "H02".
        BeltarelUtils.updateAppUseCount(this, "H02");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from IllegalReportFixPage fetches the progress
        // again. A null or whitespace-only key skips the request and leaves the list empty.
        if(userKey != null && !"".equals(userKey.trim())) {
            LogUtils.d(TAG,"UserKey is exist");
            getShowList();
        } else {
            LogUtils.d(TAG,"UserKey is null");
        }
    }

}
