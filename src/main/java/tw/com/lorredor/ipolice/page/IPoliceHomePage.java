/*
 * Runs the home screen: it wires every button to a page, resizes the logo on each rotation-vector
 * sensor event, shows the latest broadcast title and keeps local database tables in step with the
 * server. Once per process it fetches the server's update time for each API path, compares each
 * with the time stored in DatabaseHelper and downloads the changed ones. Each download callback
 * bumps missionSuccessCount or missionFailCount and posts a message to IPoliceHomeHandler, which
 * treats the batch as done when their sum equals missionCount. After that first sync has set the
 * init flag, each resume re-checks only the district list. Pages that need location go through an
 * RxPermissions check first.
 */
package tw.com.lorredor.ipolice.page;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.beltarel.ipolicedb.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.ApiPath;
import tw.com.lorredor.ipolice.core.IntentHelper;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.core.service.OkHttpClientManager;
import tw.com.lorredor.ipolice.page.fraudulent.FraudulentMainPage;
import tw.com.lorredor.ipolice.page.illegal.IllegalListPage;
import tw.com.lorredor.ipolice.page.policeService.PoliceServicePage;
import tw.com.lorredor.ipolice.page.servapply.ServApplyListPage;
import tw.com.lorredor.ipolice.page.set.SetPage;
import tw.com.lorredor.ipolice.page.voiceserv.VoiceservPage;

public class IPoliceHomePage extends AppCompatActivity{

    /**
     * Paths fetched on first launch. The array length sets the first-run mission total shown before the update check, and
     * getJSONAirDefenset reads index 12, so keep that index pointing at the air-defense path.
     */
    private static final String[] ary_api_path = {
            "/API/Get_District",//0
            "/API/Get_PoliceServiceArea",//1
            "/API/Get_TaxiTeam",//2
            "/API/Get_TowingField",//3
            "/API/Get_CameraAccidentLocation",//4
            "/API/Get_TrafficLaw",//5
            "/API/Get_TrafficSaftyVideo",//6
            "/API/Get_TrafficStatistic",//7
            "/API/Get_TrafficControl",//8
            "/API/Get_Poster",//9
            "/API/Get_TrafficMarquee",//10
            "/API/Get_TrafficLaw_Detail",//11
            "/API/Get_AirDefensetList",//12
    };
    /**
     * missionCount is the number of steps expected in the current batch; success plus fail counts
     * the finished ones. checkUpdateTime resets all three, while checkDbUpdate sets only the
     * total.
     */
    private int missionCount = 0, missionSuccessCount = 0, missionFailCount = 0;
    public DatabaseHelper databaseHelper;
    private ProgressDialog progressDialog;
    private String appInitMsg;
    /**
     * Copy of the "init" preference taken in initDB; 0 marks a first run, for which the handler
     * shows step counts instead of results.
     */
    private int initApp;
    private SharedPreferences sp;
    /**
     * Parallel to ary_api_path2: holds the stored update time, replaced by the server time when
     * they differ, and written back to the database by checkDirstrict.
     */
    private String[] LastUpdateTimes;
    /**
     * Server API path to update time, filled by checkUpdate and read by checkDbUpdate,
     * getStreamData and getJSONAirDefenset.
     */
    private HashMap<String, String> hmAPIUpdateTime = new HashMap<>();
    /**
     * Created while the activity is constructed, so the no-argument Handler binds to that thread's
     * looper. Background callbacks reach the UI only through pushMessage to this handler.
     */
    private Handler UIHandler = new IPoliceHomeHandler(this);
    /**
     * Paths checked on resume; checkDirstrict writes the time for index 0, so index 0 must stay
     * the district path.
     */
    private static final String[] ary_api_path2 = {
            "/API/Get_District"//0
    };

    /**
     * Districts from the latest online reply; cleared and refilled by AsynJsonDis before
     * checkDirstrict compares them with the database.
     */
    private List<DistrictModel> list_Dirstrict_online = new ArrayList<>();
    private SensorManager mSensorManager;
    private SensorEventListener sel;
    @Override
    public final void onDestroy() {
        // Stops rotation callbacks, which call setLogoSize and findViewById on this activity, once
        // it is gone.
        if(mSensorManager != null){
            mSensorManager.unregisterListener(sel);
        }
        // A dialog still showing when its activity is destroyed leaks its window, so it is closed
        // first.
        if(progressDialog != null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
       super.onDestroy();
    }
    @Override
    public final void onResume() {
        super.onResume();
        // Only after a completed first sync has set init to 1; until then onCreate's full sync
        // covers loading.
        if(sp.getInt("init",0) == 1){
            progressDialog.setMessage("載入中");
            checkUpdateTime();
        }
    }
    /**
     * A district row built either from the online JSON or from a database cursor, compared by
     * Value in checkDirstrict.
     */
    public class DistrictModel{
        public DistrictModel(JSONObject obj){
            // A missing or mistyped key stops filling at that key, leaving the later fields at
            // null or false.
            try {
                Selected = obj.getBoolean("Selected");
                Text = obj.getString("Text");
                Value = obj.getString("Value");
            } catch (Exception e) {
            }
        }
        /**
         * Expects the district cursor to hold the value in column 0 and the text in column 1.
         */
        public DistrictModel(Cursor cursor){
            Value = cursor.getString(0);
            Text = cursor.getString(1);
            Selected = false;
        }
        public boolean Selected;
        public String Text;
        public String Value;
    }
    /**
     * Runs from the download callback. A JSON error keeps only the entries parsed before it, which
     * may be none, and checkDirstrict still runs on that list.
     */
    private void AsynJsonDis(String data){
        list_Dirstrict_online.clear();
        try {
            JSONArray jAry = new JSONArray(data);
            for (int i=0; i<jAry.length(); i++) {
                JSONObject jObj = jAry.getJSONObject(i);
                list_Dirstrict_online.add(new DistrictModel(jObj));
            }
        } catch (JSONException e) {
        }
        checkDirstrict();
    }
    /**
     * sendMessage may be called from any thread; the message is queued to UIHandler's looper, so
     * the handler's dialog work runs there.
     */
    private void pushMessage(int arg1) {
        Message msg = new Message();
        msg.what = arg1;
        UIHandler.sendMessage(msg);
    }
    /**
     * One listener type for all home buttons, dispatching on the id given in initView; ids 5 and
     * 10 both open push notices.
     */
    private class HomeClickListener implements View.OnClickListener{
        private int id;
        public HomeClickListener(int id){
            this.id = id;
        }
        @Override
        public void onClick(View v) {
            switch (id){
                case 0:
                    openFacebook(v);
                    break;
                case 1:
                    openActionMother(v);
                    break;
                case 2:
                    openTakeRefuge(v);
                    break;
                case 3:
                    openFraud(v);
                    break;
                case 4:
                    openIllegalList(v);
                    break;
                case 5:
                case 10:
                    openPushNotice(v);
                    break;
                case 6:
                    openFavorite(v);
                    break;
                case 7:
                    openSetting(v);
                    break;
                case 8:
                    openReportCrime(v);
                    break;
                case 9:
                    openServApply(v);
                    break;

                case 11:
                    openServplace(v);
                    break;
                case 12:
                    openPoliceService(v);
                    break;
                case 13:
                    openTraffic(v);
                    break;
                case 14:
                    openVoiceserv(v);
                    break;
            }
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipolice_home_page);
        // Subscribes this device to the push topic on every create.
        FirebaseMessaging.getInstance().subscribeToTopic("iPoliceNotification");

        // Encrypted preferences holding the init and PushNotice flags.
        sp = UserInfo.getEncryptedSharedPreferences(this);

        // Monitor Orientation
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Each rotation-vector event recomputes the logo height from the current screen size, so
        // the logo follows orientation changes.
        Sensor mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        sel = new SensorEventListener() {
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
            public void onSensorChanged(SensorEvent event) {
                setLogoSize(); // change logo size
            }
        };
        mSensorManager.registerListener(sel, mOrientation, SensorManager.SENSOR_DELAY_NORMAL);

        // initView must run first: it sets appInitMsg and the progress dialog that the handler
        // uses once initDB starts the sync.
        initView();
        initDB();
    }
    private void initDB(){
        databaseHelper = DatabaseHelper.getInstance(this);
        // Called before any query so the database is in place for the update-time lookups that
        // follow.
        databaseHelper.importDatabase(getPackageName());

        initApp = sp.getInt("init",0);
        if(initApp == 0){
            // First run only: push notices start switched on.
            sp.edit().putBoolean("PushNotice", true).commit();
        }
        if(progressDialog != null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
        // The static flag is cleared before the sync starts, so the full check runs once per
        // process even when the activity is recreated.
        if(ApiPath.needInitialAPIPath == true) {
            ApiPath.needInitialAPIPath = false;
            checkUpdate();
        }

        // delete the "iPoliceEncrypt" database files once
        SharedPreferences sharedPref = getSharedPreferences("APP", Context.MODE_PRIVATE);
        boolean bEncrypt = sharedPref.getBoolean("iPoliceEncrypt",false);
        if(bEncrypt == false) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("iPoliceEncrypt", true);
            editor.commit();

            String DB_PATH = getCacheDir().getPath();
            // Derives the databases folder from the cache folder, e.g. /data/user/0/pkg/cache
            // becomes /data/user/0/pkg/databases.
            DB_PATH = DB_PATH.replace("cache", "databases");
            File DB = new File(DB_PATH);
            File[] arrDBFile = DB.listFiles();
            for(File DBFile : arrDBFile) {
                // Matching by substring also removes side files such as a journal whose name
                // contains the database name.
                if (DBFile.getPath().contains("iPoliceEncrypt")) {
                    DBFile.delete();
                }
            }
        }
    }
    private void initView(){

        setLogoSize();
        appInitMsg = getResources().getString(R.string.dialog_progress_init_update);
        progressDialog = UIHelper.progress(this);
        // On first run the total is the full path list: with 13 paths the text is formatted with 0
        // and 13.
        if(sp.getInt("init",0) == 1){
            progressDialog.setMessage("載入中");
        } else{
            missionCount = ary_api_path.length;
            progressDialog.setMessage(String.format(appInitMsg, missionFailCount+missionSuccessCount, missionCount));
        }
        // Not cancelable, so the user cannot dismiss it while the sync counters are still running.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Removes a leftover data file if present; any error is ignored.
        try {
            File file = new File("/data/data/com.example.ipolice/files/illegalData.txt");
            if(file.exists()){
                file.delete();
            }
        } catch (Exception e) { }

        findViewById(R.id.ibFacebook).setOnClickListener(new HomeClickListener(0));
        findViewById(R.id.ibFavorite).setOnClickListener(new HomeClickListener(6));
        findViewById(R.id.ibSetting).setOnClickListener(new HomeClickListener(7));
        findViewById(R.id.btnReportTheCrime).setOnClickListener(new HomeClickListener(8));
        findViewById(R.id.btnApplicationService).setOnClickListener(new HomeClickListener(9));
        findViewById(R.id.btnNotification).setOnClickListener(new HomeClickListener(10));
        findViewById(R.id.ibPoliceStation).setOnClickListener(new HomeClickListener(11));
        findViewById(R.id.ibPoliceService).setOnClickListener(new HomeClickListener(12));
        findViewById(R.id.ibTraffic).setOnClickListener(new HomeClickListener(13));
        findViewById(R.id.ibVoiceService).setOnClickListener(new HomeClickListener(14));
        findViewById(R.id.ibNanny).setOnClickListener(new HomeClickListener(1));
        findViewById(R.id.ibAirDefense).setOnClickListener(new HomeClickListener(2));
        findViewById(R.id.ibFraud).setOnClickListener(new HomeClickListener(3));
        findViewById(R.id.ibViolation).setOnClickListener(new HomeClickListener(4));
        findViewById(R.id.btnCurrentNotification).setOnClickListener(new HomeClickListener(5));

        // The reply's first Title replaces the notification button text in showNotification.
        HttpService service = new HttpService();
        service.get(this, "https://api.example/API/Get_Broadcast_PoliceAdvocacy",null,response -> showNotification(response));
    }
    /**
     * The logo frame takes 40% of the screen height, e.g. 768 px on a 1920 px screen, with a 50 dp
     * bottom margin converted to pixels.
     */
    private void setLogoSize() {

        RelativeLayout.LayoutParams layoutParam;
        FrameLayout frameLayoutLogo = (FrameLayout)findViewById(R.id.layoutLogo);
        int[] screenSize = BeltarelUtils.getScreenSize(this);
        int height = (int) (screenSize[1] * 0.4);//螢幕高度的40%
        layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        int dp = BeltarelUtils.convertDpToPixel(50, this);

        layoutParam.setMargins(0,0,0,dp);

        frameLayoutLogo.setLayoutParams(layoutParam);
    }
    /**
     * Starts the resume check: one mission per path in ary_api_path2, each compared with its
     * stored update time. A path with no stored row sends no request. The array is allocated once
     * and kept across resumes.
     */
    private void checkUpdateTime() {
        progressDialog.show();
        missionFailCount = 0;
        missionSuccessCount = 0;
        missionCount = ary_api_path2.length;
        if (LastUpdateTimes == null) {
            LastUpdateTimes = new String[ary_api_path2.length];
        }
        for (int i = 0; i<ary_api_path2.length; i++) {
            String apiName = ary_api_path2[i];
            HashMap<String, Object> resultInfo = databaseHelper.getAPIUpdateTimeData(apiName);
            if (resultInfo.isEmpty()) {
                continue;
            }
            LastUpdateTimes[i] = String.valueOf(resultInfo.get("LastUpdateTime"));
            getStreamAPIUpdateTime(i);
        }
    }
    /**
     * Asks the server for one path's update time. A different time triggers a district download,
     * which ends in checkDirstrict. An equal time or an unparsable reply counts as success with
     * nothing downloaded. A network failure counts as failure.
     */
    private void getStreamAPIUpdateTime(final int i) {
        String url = "https://api.example/API/Get_API_UpdateTime?API_Path="+ary_api_path2[i];
        OkHttpClientManager.StringCallback sc = new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                missionFailCount++;
                pushMessage(0);
            }
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jAry = new JSONArray(response);
                    JSONObject jObj = jAry.getJSONObject(0);
                    String updateTime = jObj.getString("LastUpdateTime");
                    // E.g. stored "A" and server "B": the new time is kept so checkDirstrict can
                    // save it after the download.
                    if (!LastUpdateTimes[i].equals(updateTime)) {
                        LastUpdateTimes[i] = updateTime;
                        getStreamDis();
                    }
                    else {
                        missionSuccessCount++;
                        pushMessage(1);
                    }
                } catch (JSONException e) {
                    missionSuccessCount++;
                    pushMessage(1);
                }

            }
        };
        OkHttpClientManager.getAsyn(url, sc);
    }
    /**
     * Downloads the full district list; a success is counted only after checkDirstrict has applied
     * it.
     */
    private void getStreamDis() {
        String url = "https://api.example/API/Get_District";
        OkHttpClientManager.StringCallback ds = new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                missionFailCount++;
                pushMessage(0);
            }

            @Override
            public void onResponse(String response) {
                AsynJsonDis(response);
            }
        };
        OkHttpClientManager.getAsyn(url,ds);
    }
    /**
     * Brings the district table in line with the online list. It deletes rows whose Value is
     * absent online, passes every online district to insertDistrict, saves the new update time and
     * counts one success.
     */
    private void checkDirstrict()
    {
        List<DistrictModel> list_Dirstrict_db = new ArrayList<>();
        Cursor  cursor = databaseHelper.getDistrict();
        int count = cursor.getCount();
        if(count > 0)
        {
            cursor.moveToFirst();
            do {
                list_Dirstrict_db.add(new DistrictModel(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        // remove districts that are no longer listed online
        for( int i = 0; i<list_Dirstrict_db.size(); i++)
        {
            int j = 0;
            while(j<list_Dirstrict_online.size())
            {
                // The scan stops at the first match; reaching the end of the list means the stored
                // district is no longer online.
                if(list_Dirstrict_online.get(j).Value.equals(list_Dirstrict_db.get(i).Value))
                {
                    break;
                }
                j++;
            }
            if(j == list_Dirstrict_online.size())
            {
                databaseHelper.deleteDistrictByID(list_Dirstrict_db.get(i).Value);
            }
        }
        for( int i = 0; i<list_Dirstrict_online.size(); i++)
        {
            // Value must be integer text, or Integer.valueOf throws NumberFormatException.
            databaseHelper.insertDistrict(Integer.valueOf(list_Dirstrict_online.get(i).Value),list_Dirstrict_online.get(i).Text);
        }
        // Saves the server time recorded before the download, so the next resume finds the times
        // equal and skips the download.
        databaseHelper.updateAPIUpdateTime(ary_api_path2[0],LastUpdateTimes[0]);
        missionSuccessCount++;
        pushMessage(1);
    }
    private void openIllegalList(View v){
       goPage("違規檢舉", IllegalListPage.class, null);
    }
    private void openFraud(View v){
       goPage("防空疏散避難專區", FraudulentMainPage.class, null);
    }
    private void openActionMother(View v){
        // Requires a registered phone; without one only a notice is shown.
        if (UserInfo.getMyPhone(getBaseContext()).trim().isEmpty()) {
            UIHelper.message(this, getResources().getString(R.string.register_notice)).show();
            return;
        }
        goPage("行動保母", ActionMotherPage.class, null);
    }
    private void openReportCrime(View v){
       goPage("報案服務", ReportTheCrimePage.class, null);
    }
    /**
     * Starts the full sync with a fresh dialog and an empty time map. A network failure closes the
     * dialog with an error. Otherwise each path's time is recorded and checkDbUpdate picks what to
     * download. An empty array or a JSON error ends here with no downloads.
     */
    private void checkUpdate(){
        progressDialog = UIHelper.progress(this);
        progressDialog.show();
        hmAPIUpdateTime = new HashMap<>();
        String url = "https://api.example/API/Get_API_UpdateTime";
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                progressDialog.dismiss();
                UIHelper.message(IPoliceHomePage.this,getResources().getString(R.string.std_init_data_error)).show();
            }

            @Override
            public void onResponse(String response) {

                try {
                    JSONArray jAry = new JSONArray(response);
                    if (jAry.length() <= 0) {
                        return;
                    }
                    for (int i = 0; i<jAry.length(); i++) {
                        JSONObject jObj = jAry.getJSONObject(i);
                        String last_update_time = jObj.getString("LastUpdateTime");
                        String api_path = jObj.getString("API_Path");

                        hmAPIUpdateTime.put(api_path, last_update_time);
                        if (api_path.equals("/API/Get_SOP")) {
                            // Only this path's time is written to the database right away, with
                            // its position in the reply.
                            databaseHelper.insertAPIUpdateTime(api_path,last_update_time,i);
                        }
                    }
                    checkDbUpdate();
                } catch (JSONException e) {
                }
            }
        });
    }
    /**
     * Selects the paths whose server time has changed. Paths with no stored row are skipped. A
     * path is fetched when the server time does not contain the stored text.
     */
    private void checkDbUpdate() {
        List<String> apiToFetch = new ArrayList<>();
        for (String apiName : hmAPIUpdateTime.keySet()) {
            HashMap<String, Object> resultInfo = databaseHelper.getAPIUpdateTimeData(apiName);
            if (resultInfo.isEmpty()) {
                continue;
            }
            String dbLastUpdateTime = String.valueOf(resultInfo.get("LastUpdateTime"));
            if (dbLastUpdateTime.isEmpty()) {
                // An empty string is contained in every string, so an empty stored time is
                // replaced to make the path count as changed.
                dbLastUpdateTime = "init";
            }
            if (hmAPIUpdateTime.get(apiName).contains(dbLastUpdateTime) == false) {
                apiToFetch.add(apiName);
            }
        }
        missionCount = apiToFetch.size();
        if (missionCount == 0) {
            // With nothing to fetch, one success message is posted; the handler sees 0 finished
            // equal to 0 expected and completes the sync.
            pushMessage(1);
        }
        for (String apiName : apiToFetch) {
            getStreamData(apiName);
        }
    }
    /**
     * Downloads one changed path. The air-defense list is parsed and inserted on its own. Any
     * other reply is stored raw with the server's update time, or "" if it has none. A false
     * insert result counts as a failure and posts message 2.
     */
    private void getStreamData(final String api_path) {
        String url = "https://api.example" + api_path;
        OkHttpClientManager.DefultCallback callback = new OkHttpClientManager.DefultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                missionFailCount++;
                pushMessage(0);
            }

            @Override
            public void onResponse(String response) {
                if(api_path.equals("/API/Get_AirDefensetList")){
                    getJSONAirDefenset(response);
                }else {
                    String last_update_time = "";
                    if (hmAPIUpdateTime.containsKey(api_path)) {
                        last_update_time = hmAPIUpdateTime.get(api_path);
                    }
                    boolean b = databaseHelper.insertAPIData(response, api_path, last_update_time);
                    if (b) {
                        missionSuccessCount++;
                        pushMessage(1);
                    } else {
                        missionFailCount++;
                        pushMessage(2);
                    }
                }
            }
        };
        OkHttpClientManager.getAysnThread(url,callback);
    }
    private void openPushNotice(View v){
        goPage("推播通知", PushNoticePage.class, null);
    }
    private void openVoiceserv(View v){
        goPage("行車御守", VoiceservPage.class, null);
    }
    private void openFacebook(View v){
        startActivity(getOpenFacebookIntent(this));
    }
    /**
     * getPackageInfo throws when the package is not installed; that case falls back to a web page
     * intent.
     */
    public static Intent getOpenFacebookIntent(Context context) {

        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
            Uri url = Uri.parse("fb://page/" + "000000000000000");
            return new Intent(Intent.ACTION_VIEW, url);
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://zh-tw.facebook.com/examplepage/"));
        }
    }
    private void openFavorite(View v){
        // Location-gated pages start the permission check with isReask true, as a tap.
        checkLocationPermission(PermissionAction.MyFavorite,true);
    }
    private void openSetting(View v){
        goPage("設定", SetPage.class, null);
    }
    private void openTakeRefuge(View v){
        checkLocationPermission(PermissionAction.TakeRefuge,true);
    }
    private void openTraffic(View v) {
        checkLocationPermission(PermissionAction.Traffic,true);
    }
    private void openServplace(View v){
        checkLocationPermission(PermissionAction.Servplace,true);
    }
    private void openServApply(View v){
        goPage("線上申請服務", ServApplyListPage.class, null);
    }
    private void openPoliceService(View v){
        goPage("警政服務", PoliceServicePage.class, null);
    }
    /**
     * Inserts the parsed array and saves the update time only when the server sent a non-empty
     * one. A JSON error counts as a failure with message 2.
     */
    private void getJSONAirDefenset(String response){
        try {
            JSONArray jArr = new JSONArray(response);

            databaseHelper.insertAirDefensetArea(jArr);

            // Index 12 must be the air-defense path; see the note on ary_api_path.
            String apiName = ary_api_path[12];
            String api_path = apiName;
            String last_update_time = "";
            if(hmAPIUpdateTime.containsKey(apiName)){
                last_update_time = hmAPIUpdateTime.get(apiName);
            }
            if(last_update_time.isEmpty() == false) {
                databaseHelper.updateAPIUpdateTime(api_path,last_update_time);
            }
            missionSuccessCount++;
            pushMessage(1);

        } catch (JSONException e1) {
            missionFailCount++;
            pushMessage(2);
        }
    }

    /**
     * Which page a location check opens once the permission is granted.
     */
    public enum PermissionAction {
        CallPhone,
        Servplace,
        MyFavorite,
        Voiceserv,
        Traffic,
        TakeRefuge
    }
    /**
     * isReask is true on a button tap. Confirming the explanation dialog calls this again with
     * false, and that call requests the permission. A grant by the request made when no
     * rationale is due also calls this again with false.
     */
    private void checkLocationPermission(final PermissionAction action, final boolean isReask) {

        final RxPermissions rxPermissions = new RxPermissions(this);

        rxPermissions.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(aBoolean -> {
                    // No rationale is due before the first request, nor after the user chose not
                    // to be asked again: request the permission (the second case is refused at
                    // once), and show the dialog pointing to app settings only on a refusal. A
                    // grant comes back here, where a held permission passes the check, and opens
                    // the target page.
                    if (!aBoolean) {
                        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                                .subscribe(granted -> {
                                    if (granted) {
                                        checkLocationPermission(action, false);
                                    } else {
                                        showLocationPermissionMsg(action);
                                    }
                                });
                    } else {
                        // A rationale is due here: the permission is requested if it is already
                        // held or the user has just confirmed the explanation; otherwise the
                        // explanation dialog is shown first.
                        boolean isGranted = rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
                        if (isGranted || !isReask) {
                            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                                    .subscribe(aBoolean1 -> {
                                        if (!aBoolean1) {
                                            showLocationPermissionMsg(action);
                                        } else {
                                            // Only the Voiceserv case uses this intent; the other
                                            // cases go through goPage.
                                            Intent intent = new Intent();
                                            switch (action) {
                                                case CallPhone:
                                                    break;
                                                case Servplace:
                                                    goPage("服務據點", ServplacePage.class, null);

                                                    break;
                                                case Traffic:
                                                    Bundle trafficBundle = new Bundle();
                                                    trafficBundle.putString("title", "交通專區");
                                                    trafficBundle.putString("URL", "https://api.example/Mobile_TrafficInfo/List");
                                                    goPage("交通專區", WebViewPage.class, trafficBundle);
                                                    break;
                                                case Voiceserv:
                                                    intent.setClass(IPoliceHomePage.this, FraudulentMainPage.class);
                                                    startActivity(intent);
                                                    break;
                                                case MyFavorite:
                                                    goPage("我的最愛", MyFavoritePage.class, null);
                                                    break;
                                                case TakeRefuge:
                                                    goPage("防空疏散避難專區", AirDefensetPage.class, null);
                                                    break;
                                            }
                                        }
                                    });
                        }
                        else {
                            BeltarelUtils.showMessageDoneAndCancelDialog(this, getString(R.string.std_permission_location_info),(dialog, which) -> retryLocationPermission(action, dialog, which));
                        }
                    }
                });
    }
    /**
     * Opens the given page, copying bundleArg's extras onto the intent when it is not null.
     */
    private void goPage(String title, Class toClass, Bundle bundleArg){
        Intent intent = new Intent(IPoliceHomePage.this, toClass);
        if(bundleArg != null){
            intent.putExtras(bundleArg);
        }
        startActivity(intent);
    }
    /**
     * Positive-button callback of the dialog from showLocationPermissionMsg; opens this app's
     * settings page so the user can grant location there.
     */
    void openAppSettings(DialogInterface dialog, int which){
        IntentHelper.openApplicationSettings(this);
    }
    /**
     * Confirm callback of the explanation dialog; rerunning with isReask false makes
     * checkLocationPermission request the permission.
     */
    void retryLocationPermission(PermissionAction action,DialogInterface dialog, int which){
        checkLocationPermission(action,false);
    }
    /**
     * Shows the first broadcast's Title on the notification button and in its content description
     * for screen readers. An empty array, an empty title or a parse error leaves the button
     * unchanged.
     */
    private void showNotification( String response) {
        try {
            JSONArray jArrData = new JSONArray(response);
            if (jArrData.length() == 0) {
                return;
            }
            JSONObject jObj = jArrData.optJSONObject(0);
            Button btnNotification = (Button) findViewById(R.id.btnCurrentNotification);
            String notification_title = jObj.optString("Title");
            if (notification_title.isEmpty()) {
                return;
            }
            btnNotification.setText(notification_title);
            btnNotification.setContentDescription("最新消息:" + notification_title);
        } catch (Exception e) { }
    }
    private void showLocationPermissionMsg(PermissionAction action) {
        // Every action gets the same dialog pointing to app settings.
        switch (action) {
            case CallPhone:
            case Servplace:
            case MyFavorite:
            case Voiceserv:
            case Traffic:
            case TakeRefuge:
                UIHelper.message(this,
                        (dialog, which) -> openAppSettings(dialog, which),
                        getString(R.string.std_permission_location_info),
                        "權限",
                        R.string.std_config).show();
                break;
        }
    }

    /**
     * Package-private accessors used by IPoliceHomeHandler to read the sync state.
     */
    int getMissionCount() {
        return missionCount;
    }

    int getMissionSuccessCount() {
        return missionSuccessCount;
    }

    int getMissionFailCount() {
        return missionFailCount;
    }

    int getInitApp() {
        return initApp;
    }

    String getAppInitMsg() {
        return appInitMsg;
    }

    ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    SharedPreferences getAppPreferences() {
        return sp;
    }

}
