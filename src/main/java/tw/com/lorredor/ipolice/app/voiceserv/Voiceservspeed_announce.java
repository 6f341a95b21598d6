/*
 * Shows a page of location records (coordinates, address, speed limit and type fields) and keeps a
 * local database copy of them in step with a web service. On each resume, checkDataUpdate asks the
 * server for the last update time of the location endpoint and compares it with the time stored in
 * the database. Only when the two differ does getStreamCameraAccidentLocation download the full
 * list, which getJsonCameraAccidentLocation parses and checkCameraAccidentLocation merges into the
 * database before getDBData reloads dbLocations. Network and parse failures go through sendMessage
 * to UIHandler, which falls back to the stored rows. onCreate must assign databaseHelper before
 * onResume starts this chain, and getDBData closes the progress dialog that checkDataUpdate opens.
 */
package tw.com.lorredor.ipolice.app.voiceserv;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import tw.com.lorredor.ipolice.api.BeltarelUtils;
import tw.com.lorredor.ipolice.app.voiceserv.fragment.Voiceservspeed_anno;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.CameraAccidentLocation;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

/**
 * Hosts one fragment beside a navigation drawer; serverLocations and dbLocations are cleared and
 * refilled on each sync rather than replaced.
 */
public/* 測速照相公告 */
class Voiceservspeed_announce extends AppCompatActivity {

    private static final String TAG = Voiceservspeed_announce.class.getSimpleName();

    /**
     * Set by setPage; hidePage and BackListener rely on the first setPage(0) call in onCreate
     * having filled it.
     */
    private Voiceservspeed_anno voiceservspeedAnno;
    /**
     * Created by the first checkDataUpdate and reused afterwards; getDBData dismisses it, so it
     * must exist before any path reaches getDBData.
     */
    private ProgressDialog progressDialog;

    /**
     * Looked up in initView; BtnListener tolerates a null value by doing nothing on the toggle
     * button.
     */
    private DrawerLayout drawerLayout;
    /**
     * Drawer item labels loaded by initPara; they must be set before initView builds the
     * NavigationAdapter.
     */
    private String[] left_navigation_array;


    /**
     * Serves both as the key for the stored update time in the database and as the API_Path query
     * value sent to the update-time service.
     */
    private static final String API_Path = "/API/Get_CameraAccidentLocation";

    /**
     * Reread from the database at each check, overwritten with the server's value when the two
     * differ, and written back to the database only after a successful merge.
     */
    private String LastUpdateTime;
    public List<CameraAccidentLocation> serverLocations;	//伺服端 資料陣列
    public List<CameraAccidentLocation> dbLocations;		//資料庫 資料陣列

    /**
     * Obtained in onCreate, which runs before onResume triggers any database access.
     */
    public DatabaseHelper databaseHelper;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * messages sent from network callbacks are handled on that thread. Both codes lead to the same
     * fallback: close the dialog and show whatever rows the database already holds.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    getDBData();
                    break;
                case 1:
                    getDBData();
                    break;
            }
        }
    };

    /**
     * Shared by the drawer toggle, home and return buttons; initTitleBar and initView attach it.
     */
    private OnClickListener BtnListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.index_btn:
                    if (drawerLayout != null) {
                        if (drawerLayout.isDrawerOpen(Gravity.START)) {
                            drawerLayout.closeDrawers();
                        } else {
                            drawerLayout.openDrawer(Gravity.START);
                        }
                    }
                    break;

                case R.id.go_home:
                    // Passes -1 rather than a drawer position.
                    ActivityHelper.IntentActivity(Voiceservspeed_announce.this, -1);
                    break;

                case R.id.title_bar_return:
                    finish();
                    break;
            }
        }
    };

    private OnItemClickListener LeftNavigationListener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Navigates only while the drawer is open, closing it first; the clicked position arg2
            // is passed unchanged to ActivityHelper.IntentActivity.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(Voiceservspeed_announce.this, arg2);
            }
        }
    };

    /**
     * 手機實體按鍵Back按下後觸發
     */
    private OnClickListener BackListener = new OnClickListener() {

        // The view argument is never read, which lets onBackPressed pass null. A hidden fragment
        // is shown again instead of leaving the screen.
        @Override
        public void onClick(View v) {
            if (voiceservspeedAnno.isHidden()) { // 如果頁面沒顯示
                setPage(0); // 設置 預設頁字幕
            }else
                finish(); // 關閉頁面
        }
    };

    /**
     * 檢查 DB資料與剛獲取的伺服器資料 有為的改變
     */
    private void checkCameraAccidentLocation(){
        // Removes database rows whose PID is absent from the server list, then writes every server
        // row. Example: database PIDs 1, 2, 3 and server PIDs 2, 3, 4 delete PID 1 and write 2, 3
        // and 4.
        int i = 0;
        int j = 0;
        //確認伺服器資料庫資料 是否在DB資料中
        for(i = 0 ; i < dbLocations.size() ; i ++){
            for(j = 0 ; j < serverLocations.size() ; j ++){
                if(serverLocations.get(j).getPID() == dbLocations.get(i).getPID()){
                    break;
                } //end if
            } //end for
            // j reaches the list size only when the inner loop never hit break, meaning no server
            // row has this PID; an empty server list therefore deletes every stored row.
            if(j == serverLocations.size()){
                LogUtils.d(TAG, "delete \u3127\u7b46\u8cc7\u6599 PID = " + dbLocations.get(i).getPID());
                databaseHelper.deleteCameraAccidentLocationlByID(dbLocations.get(i).getPID());
            } //end if
        } //end for
        //寫入 從伺服器獲取的最新資料
        for(i = 0 ; i < serverLocations.size() ; i ++) {
            CameraAccidentLocation temp = serverLocations.get(i);
            databaseHelper.insertCameraAccidentLocation(temp.getPID(), temp.getCreateTime(), temp.getUpdateTime(), temp.getLatitude(), temp.getLongitude(), temp.getLocationID(), temp.getAddress(), temp.getSpeedLimit(), temp.getBanType(), temp.getInfoTypeID(), temp.getInfoTypeName());
        } //end for
        // The stored update time advances only here, after the merge, so a failed download keeps
        // the old time and the next resume tries again.
        databaseHelper.updateAPIUpdateTime(API_Path, LastUpdateTime);
        // Reloads dbLocations from the database so the list reflects the deletions and inserts,
        // and closes the progress dialog.
        getDBData();
    }


    /**
     * 1.檢查網路
     * 2.從DB取得最近一次更新時間
     * 3.確認伺服器有無最新資料與DB資料
     * */
    private void checkDataUpdate(){
        // The first call creates the dialog through UIHelper; later calls, such as on each resume,
        // show the same instance again.
        if (progressDialog == null)
            progressDialog = UIHelper.progress(this);
        else
            progressDialog.show();
        // Offline, the stored rows are shown directly without contacting the server.
        if(CheckError.checkNetworkState(this)) {
            // No stored row sets LastUpdateTime to null, so a full download follows.
            HashMap<String,Object> DBData = databaseHelper.getAPIUpdateTimeData(API_Path);
            if(!DBData.isEmpty())
                LastUpdateTime = String.valueOf(DBData.get("LastUpdateTime"));
            else
                LastUpdateTime = null;

            String urlApi = "";
            String urlBeltarelPath = API_Path;
            String api_Tool = "/API/Get_API_UpdateTime";
            String api_Parameter = "?API_Path=" + urlBeltarelPath;
            // The query names this activity's endpoint so the server returns the last update time
            // for that endpoint.
            urlApi = "https://api.police.example" + api_Tool + api_Parameter;

            LogUtils.d(TAG, api_Tool + "?API_Path");
            LogUtils.d(TAG,"url -> " + urlApi);

            OkHttpClientManager.getAsyn(urlApi, new OkHttpClientManager.StringCallback() {
                public void onFailure(Request request, IOException e) {
                    LogUtils.d(TAG, api_Tool + " error");
                    LogUtils.printE(e);
                    // A failed request falls back to the database rows through UIHandler.
                    sendMessage(0);
                }
                public void onResponse(String response) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() > 0) {
                            // Only the first array element is read, and its LastUpdateTime string
                            // must match the stored one exactly.
                            String tempLastUpdateTime = jsonArray.getJSONObject(0).getString("LastUpdateTime");
                            // Equal times mean the local copy is current, so no download happens.
                            if(tempLastUpdateTime.equals(LastUpdateTime)){
                                getDBData();
                            }else{
                                // Kept in the field so checkCameraAccidentLocation can store it
                                // after a successful merge.
                                LastUpdateTime = tempLastUpdateTime;
                                LogUtils.d(TAG, "API_UpdateTime update !!");
                                getStreamCameraAccidentLocation();
                            }
                        } else {
                            // An empty array gives no time to compare, so the stored data is
                            // shown.
                            sendMessage(0);
                        }
                    } catch (JSONException e) {
                        LogUtils.printE(e);
                        sendMessage(0);
                    }
                }
            });
        }else
            getDBData();
    }

    private void sendMessage(int code) {
        // Message.what defaults to 0, so any code other than 0 or 1 is sent as 0.
        Message msg = new Message();
        switch (code) {
            case 0:
                msg.what = 0;
                break;
            case 1:
                msg.what = 1;
                break;
            default:
                break;
        }
        UIHandler.sendMessage(msg);
    }

    /**
     * 從DB獲取資料並配置陣列
     * <p/>
     */
    private void getDBData(){
        // The same list object is reused and cleared, so the public field keeps pointing at one
        // list across loads.
        if(dbLocations == null)
            dbLocations = new ArrayList<CameraAccidentLocation>();
        else
            dbLocations.clear();
        Cursor cursor = databaseHelper.getCameraAccidentLocation();
        // An empty table leaves dbLocations empty but still closes the cursor and the dialog.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                // Columns are read by position 0 to 10, so the column order returned by
                // getCameraAccidentLocation must match the order of the CameraAccidentLocation
                // constructor arguments.
                int PID = cursor.getInt(0);
                String CreateTime = cursor.getString(1);
                String UpdateTime = cursor.getString(2);
                String Latitude = cursor.getString(3);
                String Longitude = cursor.getString(4);
                String LocationID = cursor.getString(5);
                String Address = cursor.getString(6);
                String SpeedLimit = cursor.getString(7);
                String BanType = cursor.getString(8);
                String InfoTypeID = cursor.getString(9);
                String InfoTypeName = cursor.getString(10);

                LogUtils.d("VOAddress2",Address);
                LogUtils.d("VOBanType2",BanType);

                dbLocations.add(new CameraAccidentLocation(PID, CreateTime, UpdateTime, Latitude, Longitude, LocationID, Address, SpeedLimit, BanType, InfoTypeID, InfoTypeName));
                cursor.moveToNext();
            } //end for
        } //end if
        cursor.close();
        // Each outcome of checkDataUpdate eventually reaches getDBData, so the dialog closes here.
        progressDialog.dismiss();
    }//end getDBData

    /**
     * 伺服器連線後 將讀到伺服器資料放入陣列同時存進資料庫
     * <p/>
     */
    private void getJsonCameraAccidentLocation(String response) {
        // Both lists are reset first so entries from an earlier sync are not compared again.
        if(serverLocations == null)			//歸零陣列
            serverLocations = new ArrayList<CameraAccidentLocation>();
        else
            serverLocations.clear();
        if(dbLocations == null)
            dbLocations = new ArrayList<CameraAccidentLocation>();
        else
            dbLocations.clear();

        JSONArray jsonArray;
        try {
            // All server rows are parsed before anything in the database changes, so a JSON error
            // partway through the array leaves the stored data untouched.
            jsonArray = new JSONArray(response);	//將伺服器資料取出放入陣列
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                int PID = jsonObject.getInt("PID");
                String CreateTime = jsonObject.getString("CreateTime");
                String UpdateTime = jsonObject.getString("UpdateTime");
                String Latitude = jsonObject.getString("Latitude");
                String Longitude = jsonObject.getString("Longitude");
                String LocationID = jsonObject.getString("LocationID");
                String Address = jsonObject.getString("Address");
                String SpeedLimit = jsonObject.getString("SpeedLimit");
                String BanType = jsonObject.getString("BanType");
                String InfoTypeID = jsonObject.getString("InfoTypeID");
                String InfoTypeName = jsonObject.getString("InfoTypeName");

                LogUtils.d("VOAddress",Address);
                LogUtils.d("VOBanType",BanType);

                serverLocations.add(new CameraAccidentLocation(PID, CreateTime, UpdateTime, Latitude, Longitude, LocationID, Address, SpeedLimit, BanType, InfoTypeID, InfoTypeName));
            } //end for
            // The current database rows are loaded into dbLocations because
            // checkCameraAccidentLocation compares the server list against that list.
            Cursor cursor = databaseHelper.getCameraAccidentLocation();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    int PID = cursor.getInt(0);
                    String CreateTime = cursor.getString(1);
                    String UpdateTime = cursor.getString(2);
                    String Latitude = cursor.getString(3);
                    String Longitude = cursor.getString(4);
                    String LocationID = cursor.getString(5);
                    String Address = cursor.getString(6);
                    String SpeedLimit = cursor.getString(7);
                    String BanType = cursor.getString(8);
                    String InfoTypeID = cursor.getString(9);
                    String InfoTypeName = cursor.getString(10);

                    LogUtils.d("VOAddress2",Address);
                    LogUtils.d("VOBanType2",BanType);

                    dbLocations.add(new CameraAccidentLocation(PID, CreateTime, UpdateTime, Latitude, Longitude, LocationID, Address, SpeedLimit, BanType, InfoTypeID, InfoTypeName));
                    cursor.moveToNext();
                } //end for
            } //end if
            cursor.close();
            checkCameraAccidentLocation();
        } catch (JSONException e) {
            LogUtils.printE(e);
            // Code 1 shows the existing database rows.
            sendMessage(1);
        }
    }

    /**
     * 連線到伺服器 獲取資料
     * <p/>
     */
    private void getStreamCameraAccidentLocation() {
        // Fetches the full location list; checkDataUpdate calls this only after the update times
        // differ.
        String urlApi = "https://api.police.example/API/" + "Get_CameraAccidentLocation";
        LogUtils.d(TAG,"url -> " + urlApi);
        OkHttpClientManager.getAsyn(urlApi,new OkHttpClientManager.StringCallback() {
            public void onFailure(Request request, IOException e) {
                LogUtils.printE(e);
                // On failure the update time in the database stays unchanged.
                sendMessage(1);
            }
            public void onResponse(String response) {
                getJsonCameraAccidentLocation(response);
            }
        });
    }

    //隱藏全部Fragment
    private void hidePage(FragmentTransaction ft) {
        // Null before the first setPage, in which case nothing is hidden.
        if (voiceservspeedAnno != null)
            ft.hide(voiceservspeedAnno);
    }

    private void initPara() {
        // Must run before initView, which hands this array to the NavigationAdapter.
        left_navigation_array = this.getResources().getStringArray(
                R.array.left_navigation_array);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_bar_title_label)).setText(getResources().getString(R.string.voiceservspeed_title));
        // 獲取控制項
        ((ImageView) findViewById(R.id.title_bar_return))
                .setOnClickListener(BtnListener);
    }

    private void initView() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated without a parent and then added to the toolbar; the drawer and home buttons are
        // found inside this inflated view, not in the activity layout.
        View viewToolbar = layoutInflater.inflate(R.layout.custom_toolbar, null);

        ImageView index_btn = (ImageView) viewToolbar.findViewById(R.id.index_btn);
        ImageView go_home = (ImageView) viewToolbar.findViewById(R.id.go_home);
        toolbar.addView(viewToolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        if (drawerLayout != null) {
            LogUtils.d(TAG, "drawerLayout is exist");
        }
        ListView page_left_navigation = (ListView) findViewById(R.id.left_navigation);
        page_left_navigation.setOnItemClickListener(LeftNavigationListener);
        page_left_navigation.setAdapter(new NavigationAdapter(this, left_navigation_array));

        index_btn.setOnClickListener(BtnListener);
        go_home.setOnClickListener(BtnListener);
    }

    //設置換頁面
    private void setPage(int i) {
        FragmentManager fragMgr = getSupportFragmentManager();
        FragmentTransaction ft = fragMgr.beginTransaction();
        // Hiding and then showing the same fragment in one transaction leaves it visible, because
        // the operations apply in order.
        hidePage(ft);
        String fragmentTag;
        switch (i) {
            case 0:
                fragmentTag = "actMotherStart";
                // Looking up by tag first reuses a fragment the FragmentManager already holds, for
                // example after the activity is recreated, instead of adding a second copy.
                voiceservspeedAnno = (Voiceservspeed_anno) fragMgr.findFragmentByTag(fragmentTag); // 重fragment Manager找 Fragment
                if (voiceservspeedAnno == null) {
                    voiceservspeedAnno = Voiceservspeed_anno.newInstance(); // 如果沒找到就new一個新的
                    ft.add(R.id.act_mother_contain, voiceservspeedAnno,
                            fragmentTag);
                } else {
                    ft.show(voiceservspeedAnno); // 如果找到就顯示
                }
                break;
        }

        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Delegates to BackListener, which never reads its view argument.
        BackListener.onClick(null);

    }

    /**
     * Only return_icon is handled; clicks on other ids have no effect.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_icon:
                LogUtils.d("onClick", "return_icon");
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voiceservspeed_announce);

        initPara();
        // 初始化TitleBar
        initTitleBar();
        initView();

        setPage(0); // 傳入參數 顯示的頁面 編號從0開始
        // Assigned here so checkDataUpdate, started from onResume after onCreate, can read and
        // write the database.
        databaseHelper = DatabaseHelper.getInstance(this);



        // Records one use of this screen under the key passed to BeltarelUtils.
        BeltarelUtils.updateAppUseCount(this, "F02");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy", "onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the update check on every return to the foreground, not only when the activity is
        // created.
        checkDataUpdate();
    }

}
