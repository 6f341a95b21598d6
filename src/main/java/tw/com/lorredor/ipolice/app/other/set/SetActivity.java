/*
 * Builds the settings menu and routes taps on it. On every resume it first draws the menu from the
 * current flags. Then, if a network is up and a phone number is stored, it posts the stored phone,
 * user key and app key to CheckPoliceManIdentity, and the callback parses the reply into identity
 * fields plus the userKeyCheck and isSupervise flags and redraws. Those flags pick one of three
 * menus (basic, e-task, e-supervise), each with matching title, icon and analytics arrays and its
 * own click listener, so a row position means something different in each menu. The e-supervise
 * menu also starts a QR scan whose result is checked locally, then sent to SetSuperviseWorkCode.
 */
package tw.com.lorredor.ipolice.app.other.set;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.HttpService;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.api.BeltarelUtils;
import tw.com.lorredor.ipolice.app.IPoliceActivity;
import tw.com.lorredor.ipolice.app.application.IPliceApplication;
import tw.com.lorredor.ipolice.app.share.ListMainAdapter;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class SetActivity extends IPoliceActivity {
    private ListMainAdapter mListMainAdapter;
    /**
     * Identity fields are filled only by AsynJson_CheckPoliceManIdentity when the reply carries a
     * non-zero UserID; the e-task row forwards them as extras.
     */
    private String stationName,unitName,adName,station,unit,ad,status,msg,userName,userKey;
    /**
     * isSupervise equal to 1 selects the e-supervise menu and any other value the e-task menu;
     * userID is the server's UserID, where 0 means the user was not matched.
     */
    private int isSupervise=0,userID;
    /**
     * userKeyCheck comes from the server reply, phoneCheck is derived in initPara and can only be
     * true when userKeyCheck is, and bResult decides whether the e-task screen may open.
     */
    private boolean bResult,phoneCheck=false,userKeyCheck=false;
    /**
     * Icon array handed to the adapter; each initView replaces it and recycles the previous one.
     */
    public TypedArray iconArray;
    private ListView showListView ;
    private IntentIntegrator intentIntegrator;
    /**
     * Both arrays are indexed by the same row position, so they must always come from the same
     * menu variant.
     */
    private String[] list_items,ary_analytics_list;
    private IPliceApplication iPliceApplication;
    /**
     * UserInfo preferences: MYPHONE, UserKey and APP_KEY are read here, and UserID is written
     * here.
     */
    private SharedPreferences sp;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate and tvTitle is only touched after it; sp is
        // created here so it exists before onResume reads it.
        setContentView(R.layout.activity_set);
        super.onCreate(savedInstanceState);
        tvTitle.setText(getResources().getString(R.string.set_title));
        sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws the menu at once from the flags left by the last check (all false on first start,
        // which gives the basic menu); the server check below redraws it when its reply arrives.
        initPara();
        initView();
        getAPICheckPoliceManIdentity();
    }

    private void getAPICheckPoliceManIdentity(){
        if (CheckError.checkNetworkState(SetActivity.this)){
            // With no stored phone number no check runs and no progress dialog opens, so the menu
            // stays as drawn from the current flags.
            if(sp.getString("MYPHONE","").isEmpty()){
                return;
            }
            progressDialog = UIHelper.progress(SetActivity.this);
            userKey = sp.getString("UserKey","");
            String APP_KEY = sp.getString("APP_KEY","");
            // When no app key is stored yet, a token fetch is started, but the request below still
            // sends the empty key read above.
            if(APP_KEY.isEmpty()){
                FirebaseInstanceId.getInstance().getToken();
            }
            String url = "https://app.example/ipoliceapi/CheckPoliceManIdentity";
            HashMap<String, Object> params = new HashMap<>();
            params.put("PhoneNo",sp.getString("MYPHONE", ""));
            params.put("UserKey",userKey);
            params.put("AppKey",APP_KEY);
            HttpService httpservice = new HttpService();
            // The callback closes the dialog opened above, updates the flags, then rebuilds params
            // before the view, because initView reads the phoneCheck that initPara sets.
            httpservice.post(SetActivity.this,url, params, result -> {
                progressDialog.dismiss();
                AsynJson_CheckPoliceManIdentity(result);
                initPara();
                initView();
            });
        }else{
            UIHelper.message(SetActivity.this,getString(R.string.dialog_data_loading_error)).show();
        }
    }

    /**
     * phoneCheck becomes true only when the server accepted the user and a non-blank phone is
     * stored; the analytics array picked here has to line up row by row with the list initView
     * picks for the same flags.
     */
    private void initPara(){
        String myPhone = sp.getString("MYPHONE", "");
        if (!userKeyCheck || "".equals(myPhone.trim())) {
            phoneCheck = false;
            ary_analytics_list = getResources().getStringArray(R.array.ary_analytics_set);
        } else {
            phoneCheck = true;
            if(isSupervise==1) {
                ary_analytics_list = getResources().getStringArray(R.array.ary_analytics_set_with_e_supervise);
            }else{
                ary_analytics_list = getResources().getStringArray(R.array.ary_analytics_set_with_e_task);
            }
        }
        iPliceApplication = (IPliceApplication) this.getApplication();
    }

    private void initView(){
        showListView = (ListView) findViewById(R.id.showList);
        // Kept so it is recycled only after the new adapter has replaced the one still using it;
        // obtainTypedArray returns a fresh array on every call.
        TypedArray oldIconArray = iconArray;
        // Since phoneCheck implies userKeyCheck, this branch matches the choice made in initPara,
        // keeping titles, icons and analytics in the same length and order.
        if(phoneCheck && userKeyCheck){
            if(isSupervise==1) {
                list_items = getResources().getStringArray(R.array.set_main_list_with_e_supervise);
                iconArray =getResources().obtainTypedArray(R.array.set_main_list_icon_with_e_supervise);
            }else{
                list_items = getResources().getStringArray(R.array.set_main_list_with_e_task);
                iconArray =getResources().obtainTypedArray(R.array.set_main_list_icon_with_e_task);
            }
        }else {
            list_items = getResources().getStringArray(R.array.set_main_list);
            iconArray =getResources().obtainTypedArray(R.array.set_main_list_icon);
        }
        mListMainAdapter = new ListMainAdapter(SetActivity.this,list_items,iconArray);
        showListView.setAdapter(mListMainAdapter);
        if(oldIconArray!=null){
            oldIconArray.recycle();
        }
        // Each menu needs its own listener because the same position leads to different screens.
        if(phoneCheck && userKeyCheck){
            if(isSupervise==1) {
                showListView.setOnItemClickListener(ListMainWithESuperviseListener);
            }else{
                showListView.setOnItemClickListener(ListMainWithETaskListener);
            }
        }else {
            showListView.setOnItemClickListener(ListMainListener);
        }
    }
    /**
     * Parses the identity reply. A missing or non-integer UserID throws before any field changes,
     * and the exception is only logged, so the flags keep their earlier values. Status "3" shows
     * the server Msg whatever the UserID is. UserID 0 only clears userKeyCheck, so the redraw
     * falls back to the basic menu; otherwise each nullable field defaults to empty, 0 or false.
     */
    private void AsynJson_CheckPoliceManIdentity(String result){
        try{
            JSONObject jsonObject = new JSONObject(result);
            userID = jsonObject.getInt("UserID");
            status = (!jsonObject.isNull("Status"))?jsonObject.getString("Status"):"";
            if(status.equals("3")){
                BeltarelUtils.showDoneMessageDialog(SetActivity.this,jsonObject.optString("Msg"));
            }
            if(userID==0) {
                userKeyCheck = false;
            }else {
                // Written synchronously so setSuperviseWorkCode can read it from the preferences
                // later.
                sp.edit().putInt("UserID",userID).commit();
                userKeyCheck = true;
                userName = (!jsonObject.isNull("UserName"))?jsonObject.getString("UserName"):"";
                adName = (!jsonObject.isNull("Ad_Name"))?jsonObject.getString("Ad_Name"):"";
                unitName = (!jsonObject.isNull("Unit_Name"))?jsonObject.getString("Unit_Name"):"";
                stationName = (!jsonObject.isNull("Station_Name"))?jsonObject.getString("Station_Name"):"";
                ad = (!jsonObject.isNull("Ad"))?jsonObject.getString("Ad"):"";
                unit =(!jsonObject.isNull("Unit"))? jsonObject.getString("Unit"):"";
                station = (!jsonObject.isNull("Station"))?jsonObject.getString("Station"):"";
                isSupervise = (!jsonObject.isNull("isSupervise"))?jsonObject.getInt("isSupervise"):0;
                bResult = (!jsonObject.isNull("Result"))?jsonObject.getBoolean("Result"):false;
                msg = (!jsonObject.isNull("Msg"))?jsonObject.getString("Msg"):"";
            }
        }catch(JSONException e){
            LogUtils.printE(e);
        }
    }

    /**
     * Basic menu: rows 2, 3 and 5 open fixed screens, and every other row opens SetConsentActivity
     * with SetPage equal to the row. Rows 0, 1 and 4 therefore select its pages 0, 1 and 4, and
     * any other value makes it finish.
     */
    private AdapterView.OnItemClickListener ListMainListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            // The row position also indexes ary_analytics_list, so that array needs at least as
            // many entries as the list has rows.
            iPliceApplication.sendGoogleGA(ary_analytics_list[position],null);

            switch(position){
                case 2:
                    intent.setClass(SetActivity.this, SetPageActivity.class);
                    break;
                case 3://推播設定
                    intent.setClass(SetActivity.this, SetPushActivity.class);
                    break;
                case 5: //使用說明
                    intent.setClass(SetActivity.this, SetOperatingInfoActivity.class);
                    // Returns early, so this screen gets no Title extra.
                    startActivity(intent);
                    return;
                default:
                    intent.setClass(SetActivity.this, SetConsentActivity.class);
                    bundle.putInt(BundlePara.SetPage, position);
                    break;
            }
            bundle.putString(BundlePara.Title, list_items[position]);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * E-task menu: two rows (e-task and SOP) come before the shared rows, so the default case
     * subtracts 2; for example row 6 sends SetPage 4 and row 2 sends 0.
     */
    private AdapterView.OnItemClickListener ListMainWithETaskListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            iPliceApplication.sendGoogleGA(ary_analytics_list[position],null);
            switch(position){
                case 0:
                    // bResult true opens the e-task screen with the identity extras. Otherwise
                    // only status "4" shows the server message, and any other status does nothing.
                    // The return skips the shared Title path.
                    if(bResult){
                        intent.setClass(SetActivity.this, NewTaipeiETaskActivity.class);
                        bundle.putString(BundlePara.userName,userName);
                        bundle.putString(BundlePara.ad,ad);
                        bundle.putString(BundlePara.unit,unit);
                        bundle.putString(BundlePara.station,station);
                        bundle.putString(BundlePara.adName,adName);
                        bundle.putString(BundlePara.unitName,unitName);
                        bundle.putString(BundlePara.stationName,stationName);
                        bundle.putInt(BundlePara.userID,userID);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else if(!TextUtils.isEmpty(status) && status.equals("4")){
                        UIHelper.message(SetActivity.this, msg).show();
                    }
                    return;
                case 1:
                    intent.setClass(SetActivity.this, SetPoliceSOPActivity.class);
                    break;
                case 4:
                    intent.setClass(SetActivity.this, SetPageActivity.class);
                    break;
                case 5://推播設定
                    intent.setClass(SetActivity.this, SetPushActivity.class);
                    break;
                case 7: //使用說明
                    intent.setClass(SetActivity.this, SetOperatingInfoActivity.class);
                    startActivity(intent);
                    return;
                default:
                    intent.setClass(SetActivity.this, SetConsentActivity.class);
                    bundle.putInt(BundlePara.SetPage, position-2);
                    break;
            }
            bundle.putString(BundlePara.Title, list_items[position]);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * E-supervise menu: a scan row sits at 1, so the shared rows shift by 3; for example row 7
     * sends SetPage 4 and row 3 sends 0.
     */
    private AdapterView.OnItemClickListener ListMainWithESuperviseListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            iPliceApplication.sendGoogleGA(ary_analytics_list[position],null);
            switch(position){
                case 0:
                    if(bResult){
                        intent.setClass(SetActivity.this, NewTaipeiETaskActivity.class);
                        bundle.putString(BundlePara.userName,userName);
                        bundle.putString(BundlePara.ad,ad);
                        bundle.putString(BundlePara.unit,unit);
                        bundle.putString(BundlePara.station,station);
                        bundle.putString(BundlePara.adName,adName);
                        bundle.putString(BundlePara.unitName,unitName);
                        bundle.putString(BundlePara.stationName,stationName);
                        bundle.putInt(BundlePara.userID,userID);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else if(!TextUtils.isEmpty(status) && status.equals("4")){
                        UIHelper.message(SetActivity.this, msg).show();
                    }
                    return;
                case 1:
                    // The scan result comes back through onActivityResult.
                    startScan();
                    return;
                case 2:
                    intent.setClass(SetActivity.this, SetPoliceSOPActivity.class);
                    break;
                case 5:
                    intent.setClass(SetActivity.this, SetPageActivity.class);
                    break;
                case 6://推播設定
                    intent.setClass(SetActivity.this, SetPushActivity.class);
                    break;
                case 8: //使用說明
                    intent.setClass(SetActivity.this, SetOperatingInfoActivity.class);
                    startActivity(intent);
                    return;
                default:
                    intent.setClass(SetActivity.this, SetConsentActivity.class);
                    bundle.putInt(BundlePara.SetPage, position-3);
                    break;
            }
            bundle.putString(BundlePara.Title, list_items[position]);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Checks a scanned code locally, then asks the server. The code must split into exactly seven
     * '|'-separated fields; String.split drops trailing empty fields, so a code that ends in empty
     * fields fails this check.
     */
    private void setSuperviseWorkCode(final String qrCode){
        String[] checkCode =qrCode.split("\\|");
        if(checkCode.length!=7){
            BeltarelUtils.showDoneMessageDialog(SetActivity.this,"QRCode格式不符。");
            return;
        }
        long aLong;
        try{
            // Field 4 must parse as a long and is treated as milliseconds.
            aLong=Long.parseLong(checkCode[4]);
        }catch(NumberFormatException e){
            BeltarelUtils.showDoneMessageDialog(SetActivity.this,"QRCode格式不符。");
            return;
        }
        // The limit counts seconds. Example: field 4 = 5000000 ms gives 5000 s; a current stamp of
        // 8601 gives a gap of 3601, which is over 3600 and rejected, while 8600 passes.
        long timestamps = aLong/1000;
        long nowtimestamps=BeltarelUtils.getTimeStamp();
        long timeoutLimit = 60*60;//60分*60秒
        if((nowtimestamps - timestamps) > timeoutLimit) {
            BeltarelUtils.showDoneMessageDialog(SetActivity.this,"目前時段無法掃描此QRCode，請重新掃描網頁產生的QRCode。");
            return;
        }
        // The whole code is URI-encoded as one query value; UserKey carries the UserID saved by
        // the identity check, or 0 if none was saved.
        String url = "https://app.example/ipoliceapi/SetSuperviseWorkCode" +"?"+"QRCode="+Uri.encode(qrCode)+"&UserKey="+getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getInt("UserID",0);

        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.e(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj= new JSONObject(response);
                    // optBoolean yields false when Result is missing, so such a reply ends in the
                    // Msg toast, which may be empty.
                    boolean bIsCheckSuccess=obj.optBoolean("Result");
                    String msg= obj.optString("Msg");
                    if(bIsCheckSuccess){
                        Intent intent = new Intent(SetActivity.this, NewTaipeiESuperviseActivity.class);
                        // The unsplit scanned text is passed on to the supervise screen.
                        intent.putExtra("scanContent",qrCode);
                        startActivity(intent);
                    }else{

                        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void startScan(){
        // The integrator is built and configured once and reused for later scans.
        if (intentIntegrator==null){
            intentIntegrator=new IntentIntegrator(this);
            intentIntegrator.setCaptureActivity(tw.com.lorredor.ipolice.page.duty.QrCodeSupervisePage.class);
            intentIntegrator.setBeepEnabled(false);
            intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
            intentIntegrator.setBarcodeImageEnabled(false);
        }
        // Starts the capture activity for a result, which returns through onActivityResult.
        intentIntegrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // parseActivityResult returns null for request codes that are not the scanner's; those go
        // to super and also show a generic error toast.
        IntentResult intentResult =IntentIntegrator.parseActivityResult(requestCode,resultCode,data);
        if (intentResult!=null) {
            // Null contents means the scan was cancelled; an empty string is ignored as well.
            if (intentResult.getContents()!=null) {
                String scanData =intentResult.getContents();
                if(scanData.equals("")) {
                    return;
                }
                setSuperviseWorkCode(scanData);
            }
        }else {
            super.onActivityResult(requestCode,resultCode,data);
            Toast.makeText(getApplicationContext(),"發生錯誤",Toast.LENGTH_LONG).show();
        }
    }
}
