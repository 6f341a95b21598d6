/*
 * Shows the taxi teams kept in a local database as a list, and places a call to a team when its
 * row is tapped. On every resume, checkDataUpdate compares the server's last-update time for the
 * taxi-team API with the time saved locally. If the times match or there is no network, getDBData
 * rebuilds the list from the database. Otherwise getStreamTaxiTeam downloads the teams,
 * getJsonTaxiTeam parses them and checkTaxiTeam syncs the database before getDBData runs. Failures
 * go through sendUIMessage to UIHandler, which also falls back to the database.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.app.traffic.adapter.TraffictaxiAdapter;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.TaxiTeam;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class Trafficcalltaxi extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = Trafficcalltaxi.class.getSimpleName();

    /**
     * Used both as the key for the locally stored update time and as the query parameter sent to
     * the update-time endpoint.
     */
    private static final String API_Path = "/API/Get_TaxiTeam";

    private String[] left_navigation_array;
    private DrawerLayout drawerLayout;

    private ProgressDialog progressDialog;

    /**
     * Starts as the locally stored time and is replaced by the server's time before a download, so
     * checkTaxiTeam saves the new value once the sync is done.
     */
    private String LastUpdateTime;
    public ListView listView;

    public DatabaseHelper dbHelper;

    /**
     * jsonTaxiTeams holds the latest server snapshot. dbTaxiTeams first holds the database rows
     * for comparison, then the same list instance backs the adapter.
     */
    public List<TaxiTeam> jsonTaxiTeams, dbTaxiTeams;

    public TraffictaxiAdapter adapter;

    /**
     * Filled in the same cursor order as dbTaxiTeams, so a tapped list position indexes both lists
     * and the adapter alike.
     */
    public List<String> telList, mobileList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trafficcalltaxi);

        // initPara must run before initView, because initView builds the navigation adapter from
        // left_navigation_array.
        getCallPhonePermission();
        initPara();
        initTitleBar();

        initView();

        // Both are set before onResume runs checkDataUpdate, which reads dbHelper and whose
        // getDBData sets the adapter on listView.
        dbHelper = DatabaseHelper.getInstance(this);
        listView = findViewById(R.id.trafficcalltaxilistView);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the list is re-checked against the server each
        // time, not only on creation.
        checkDataUpdate();
    }

    private void initPara(){
        left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
    }

    private void getCallPhonePermission(){
        //檢查電話 程式權限設定
        int callPhonePermissions = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (callPhonePermissions != PackageManager.PERMISSION_GRANTED ) {
            // Request code 1 is not handled in this class; callphone checks the permission again
            // at call time instead.
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CALL_PHONE}, 1 );
        }
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_bar_title_label)).setText(getResources().getString(R.string.traffictaxi_title_lable));
        ((ImageView)findViewById(R.id.title_bar_return)).setOnClickListener(BtnListener);
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Inflated without a parent and then attached to the toolbar by addView below.
        View view = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
        ImageView indexBtn = (ImageView) view.findViewById(R.id.index_btn);

        ImageView go_home = view.findViewById(R.id.go_home);

        toolbar.addView(view);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);

        ListView left_navigation = (ListView) findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(LeftNavigationListener);

        NavigationAdapter adapter_navigation = new NavigationAdapter(this, left_navigation_array);
        left_navigation.setAdapter(adapter_navigation);

        indexBtn.setOnClickListener(this.BtnListener);
        go_home.setOnClickListener(this.BtnListener);

        ((ListView) findViewById(R.id.trafficcalltaxilistView)).setOnItemClickListener(ListViewListener);
    }

    private void checkDataUpdate(){
        // The dialog is created on the first check and only shown again on later resumes.
        if(progressDialog == null){
            progressDialog = UIHelper.progress(Trafficcalltaxi.this);
        }else{
            progressDialog.show();
        }

        if(CheckError.checkNetworkState(this)){
            // An empty map means no time has been stored yet, so LastUpdateTime becomes null and
            // the equals check below can never match, which forces a download.
            HashMap<String, Object> data = dbHelper.getAPIUpdateTimeData(API_Path);
            if(!data.isEmpty()){
                LastUpdateTime = String.valueOf(data.get("LastUpdateTime"));
            }else{
                LastUpdateTime = null;
            }

            String url = "https://api.example/API/Get_API_UpdateTime?API_Path=" + API_Path;

            LogUtils.d(TAG, "/API/Get_API_UpdateTime?API_Path");
            LogUtils.d(TAG, "url -> " + url);
            OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtils.d(TAG, "/API/Get_API_UpdateTime error");
                    LogUtils.printE(e);

                    sendUIMessage(0);
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // An empty array is treated like a request failure and falls back to the
                        // stored data through message 0.
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String UpdateTime = jsonObject.getString("LastUpdateTime");
                            // Example: stored "A" and server "A" reads the database only. Server
                            // "B" sets LastUpdateTime to "B" and downloads the teams.
                            if (UpdateTime.equals(LastUpdateTime)) {
                                getDBData();
                            } else {
                                LastUpdateTime = UpdateTime;
                                LogUtils.d(TAG, "API_UpdateTime update !!");
                                getStreamTaxiTeam();
                            }
                        } else {
                            sendUIMessage(0);
                        }

                    } catch (JSONException e) {
                        LogUtils.printE(e);
                        sendUIMessage(0);
                    }
                }
            });
        }else{
            // Offline, the list is built only from what is already stored.
            getDBData();
        }
    }

    private void getStreamTaxiTeam(){
        String url = "https://api.example/API/Get_TaxiTeam";

        LogUtils.d(TAG, "url -> " + url);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.printE(e);

                sendUIMessage(1);
            }

            @Override
            public void onResponse(String response) {
                getJsonTaxiTeam(response);
            }
        });
    }

    /**
     * Both lists are cleared rather than replaced, so repeated updates do not accumulate rows, and
     * the adapter keeps the same dbTaxiTeams instance.
     */
    private void getJsonTaxiTeam(String data){
        if(jsonTaxiTeams == null){
            jsonTaxiTeams = new ArrayList<>();
        }else{
            jsonTaxiTeams.clear();
        }

        if(dbTaxiTeams == null){
            dbTaxiTeams = new ArrayList<>();
        }else{
            dbTaxiTeams.clear();
        }

        try{
            JSONArray jsonArray = new JSONArray(data);
            for(int i=0; i<jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // A missing key throws JSONException and aborts the whole parse. The database and
                // the stored update time are then left unchanged, because checkTaxiTeam is never
                // reached.
                int pid = jsonObject.getInt("PID");
                String createTime = jsonObject.getString("CreateTime");
                String updateTime = jsonObject.getString("UpdateTime");
                String taxiTeamName = jsonObject.getString("TaxiTeamName");
                String tel = jsonObject.getString("TEL");
                String mobileNum = jsonObject.getString("MobileNum");

                jsonTaxiTeams.add(new TaxiTeam(pid, createTime, updateTime, taxiTeamName, tel, mobileNum));
            }

            // Columns are read by position 0 to 5, so this relies on getTaxiTeam returning PID,
            // CreateTime, UpdateTime, TaxiTeamName, TEL and MobileNum in that order.
            Cursor cursor = dbHelper.getTaxiTeam();
            if(cursor.getCount() > 0){
                cursor.moveToFirst();

                for(int i=0; i<cursor.getCount(); i++){
                    int pid = cursor.getInt(0); //PID
                    String createTime = cursor.getString(1); //CreateTime
                    String updateTime = cursor.getString(2); //UpdateTime
                    String taxiTeamName = cursor.getString(3); //TaxiTeamName
                    String tel = cursor.getString(4); //TEL
                    String mobileNum = cursor.getString(5); //MobileNum

                    dbTaxiTeams.add(new TaxiTeam(pid, createTime, updateTime, taxiTeamName, tel, mobileNum));

                    cursor.moveToNext();
                }
            }
            cursor.close();

            checkTaxiTeam();
        }catch (JSONException e){
            LogUtils.printE(e);
            sendUIMessage(1);
        }
    }

    private void checkTaxiTeam(){
        // Deletion pass. The inner loop only ends with j equal to the server list size when no
        // server team has this PID. Example: stored PIDs 1, 2, 3 and server PIDs 2, 3, 4 delete
        // PID 1 only.
        for(int d=0; d<dbTaxiTeams.size(); d++){
            int j=0;
            for(; j<jsonTaxiTeams.size(); j++){
                //check exists local database
                if(jsonTaxiTeams.get(j).getPID() == dbTaxiTeams.get(d).getPID()){
                    //exists
                    break;
                }
            }

            if(j == jsonTaxiTeams.size()){
                //delete
                LogUtils.d(TAG, "delete \u3127\u7b46\u8cc7\u6599 PID = " + dbTaxiTeams.get(d).getPID());
                dbHelper.deleteTaxiTeamByID(dbTaxiTeams.get(d).getPID());
            }
        }

        // Every server team is passed to insertTaxiTeam, including teams already stored, such as 2
        // and 3 in the example above.
        for(int i=0; i<jsonTaxiTeams.size(); i++){
            TaxiTeam tt = jsonTaxiTeams.get(i);
            dbHelper.insertTaxiTeam(tt.getPID(), tt.getCreateTime(), tt.getUpdateTime(), tt.getTaxiTeamName(), tt.getTEL(), tt.getMobileNum());
        }

        // Saved only after the database sync, so a download that fails earlier never records the
        // new server time, and the next resume tries again.
        dbHelper.updateAPIUpdateTime(API_Path, LastUpdateTime);

        this.getDBData();
    }

    private void getDBData(){
        // The list is cleared, not reassigned, because the adapter created below holds this same
        // instance and notifyDataSetChanged depends on it.
        if(dbTaxiTeams == null){
            dbTaxiTeams = new ArrayList<>();
        }else{
            dbTaxiTeams.clear();
        }

        Cursor cursor = dbHelper.getTaxiTeam();
        // Fresh lists on each load. The click listener reads these fields at tap time, so it
        // always sees the newest pair.
        telList = new ArrayList<>();
        mobileList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                int pid = cursor.getInt(0); //PID
                String createTime = cursor.getString(1); //CreateTime
                String updateTime = cursor.getString(2); //UpdateTime
                String taxiTeamName = cursor.getString(3); //TaxiTeamName
                String tel = cursor.getString(4); //TEL
                String mobileNum = cursor.getString(5); //MobileNum
                telList.add(tel);
                mobileList.add(mobileNum);
                dbTaxiTeams.add(new TaxiTeam(pid, createTime, updateTime, taxiTeamName, tel, mobileNum));

                cursor.moveToNext();
            }
        }
        cursor.close();

        // The adapter is created on the first load only. Later loads refresh it in place.
        if(adapter == null){
            adapter = new TraffictaxiAdapter(this, dbTaxiTeams);
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }

        // Every path through checkDataUpdate ends here or in UIHandler, which closes the dialog
        // shown at the start.
        progressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Reacts to the return_icon id only, finishing the activity. Any other view is ignored.
        if (v.getId() == R.id.return_icon)
        {
            LogUtils.d("onClick", "return_icon");

            finish();

        }
    }

    /**
     * Tapping a row calls that team. The row's position indexes mobileList and telList, which
     * follow the same order as the adapter's data.
     */
    private AdapterView.OnItemClickListener ListViewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //判斷是否有行動電話，如果沒有，打市話
            if(!mobileList.get(position).equals("")) {
                // Example: mobile "" and tel "02..." dials the tel value. A non-empty mobile
                // number always takes precedence.
                callphone(mobileList.get(position));
            } else {
                callphone(telList.get(position));
            }
        }
    };

    //Toolbar
    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           // One listener is shared by the drawer button, the home button and the title bar's
           // return button, and it branches on the view id.
           switch(v.getId()){
                case R.id.index_btn:
                    // index_btn toggles the drawer: it closes the drawer if it is open on the
                    // start side and opens it otherwise.
                    if(drawerLayout != null){
                        if(drawerLayout.isDrawerOpen(Gravity.START)){
                            drawerLayout.closeDrawers();
                        }else{
                            drawerLayout.openDrawer(Gravity.START);
                        }
                    }
                    break;
                case R.id.go_home:
                    // -1 is passed as the target for the home button, while drawer rows pass their
                    // list position.
                    ActivityHelper.IntentActivity(Trafficcalltaxi.this, -1);
                    break;
               case R.id.title_bar_return:
                   finish();
                   break;
            }
        }
    };

    /* Left Naviation Item Click */
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Navigation happens only while the drawer is open; it is closed first, then the row
            // position selects the target activity.
            if( drawerLayout.isDrawerOpen(Gravity.START) ){
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(Trafficcalltaxi.this, position);
            }
        }

    };

    private void callphone(String phone){
        // ACTION_CALL dials straight away instead of opening the dialer, which needs the
        // CALL_PHONE permission requested in onCreate. Without it, the dialer is opened instead.
        String action = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        Intent intent = new Intent(action, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Receives the failure codes from the network callbacks. Both codes currently lead to the same
     * database fallback.
     */
    private Handler UIHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Closes the loading dialog before reloading; getDBData then dismisses it again at its
            // end.
            progressDialog.dismiss();

            super.handleMessage(msg);
            switch (msg.what) {
                //api update time error
                case 0:
                    getDBData();
                    break;
                //get api error
                case 1:
                    getDBData();
                    break;
            }
        }
    };

    /**
     * Wraps a failure code in a Message for UIHandler. A code other than 0 or 1 leaves what at its
     * default of 0, which the handler treats as an update-time error.
     */
    private void sendUIMessage(int switchCode){
        Message msg = new Message();
        switch (switchCode){
            //api update time error
            case 0:
                msg.what = 0;
                break;
            //get api error
            case 1:
                msg.what = 1;
                break;
        }

        UIHandler.sendMessage(msg);
    }
}
