/*
 * Shows a list of traffic-law categories from the local database, and first syncs that database
 * with a remote service when the server reports a newer update time. Each onResume calls
 * checkDataUpdate. When the network is up, it compares the stored LastUpdateTime with the first
 * element of the update-time response. If the times match, getDBData reads stored rows. If they
 * differ, gettrafficlaw downloads the full list, getJsontrafficlaw parses it, and checkTrafficlaw
 * deletes stale rows, inserts the remote rows, saves the new time and reloads. Failures go through
 * sendMessage to UIHandler, which dismisses the progress dialog and shows whatever is stored.
 * Tapping a row opens Trafficlawalchol with that row's PID.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import tw.com.lorredor.ipolice.app.traffic.adapter.TrafficlawAdapter;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.TrafficLaw;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

/**
 * 違規類別列表
 */
public class Trafficlaw extends AppCompatActivity implements View.OnClickListener
{
    private static final String TAG = Trafficlaw.class.getSimpleName();
    /**
     * Serves both as the key for the stored update time and as the query parameter of the
     * update-time request.
     */
    private static final String API_Path = "/API/Get_TrafficLaw_Main";

    /**
     * Holds the stored update time, read in checkDataUpdate, or null when none is stored. It is
     * replaced by the server value when the two differ, and is only written back at the end of
     * checkTrafficlaw.
     */
    private String LastUpdateTime;
    /**
     * Created once, on the first getDBData, over dbLaws; later loads refill that same list and
     * call notifyDataSetChanged.
     */
    public TrafficlawAdapter adapter;
    private String[] left_navigation_array;

    /**
     * 左邊選單
     */
    private DrawerLayout drawerLayout;

    /**
     * Created on the first checkDataUpdate and shown again on later calls; dismissed by getDBData
     * or by UIHandler.
     */
    private ProgressDialog progressDialog;

    public ListView trafficLawListView; // 違規類別列表

    /**
     * remoteLaws holds the parsed server rows. dbLaws holds the stored rows and is also the list
     * handed to the adapter, so it is cleared and refilled in place.
     */
    public List<TrafficLaw> remoteLaws,dbLaws;
    public DatabaseHelper databaseHelper;

    /**
     * The four lists run parallel, in cursor order, and are rebuilt on each getDBData. Index i of
     * pids matches adapter position i, because dbLaws is filled in the same loop.
     */
    public List<String> subjects;
    public List<String> contents;
    public List<String> createTimes;
    public List<Integer> pids;


    /**
     * Receives the fallback messages. what 0 means the update check failed or returned nothing;
     * what 1 means the download or its parsing failed. Both cases dismiss the dialog and show the
     * stored rows.
     */
    private Handler UIHandler = new Handler()
    {
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            super.handleMessage(msg);
            switch (msg.what) {
                case 0 :
                    getDBData();
                    break;
                case 1 :
                    getDBData();
                    break;
            }
        }
    };

    /**
     * Gets what 0 only from the first getDBData, and attaches the adapter and the row click
     * listener.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 0: // 有資料沒資料都刷新畫面

                    // 違規類別列表
                    trafficLawListView.setAdapter(adapter);

                    trafficLawListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> arg0,
                                                View fragment, int position, long arg3)
                        {
                            Intent intent = new Intent();

                            Bundle bundle = new Bundle();
                            // The row's PID is sent under the key "position", not the list index.
                            // Example: position 2 with pids [5, 9, 12] sends 12.
                            bundle.putInt("position", pids.get(position));

                            LogUtils.d("pid_arr", String.valueOf(pids.get(position)));

                            intent.putExtras(bundle);
                            intent.setClass(Trafficlaw.this , Trafficlawalchol.class);
                            startActivity(intent);
                        }
                    });

                    break;
            }
        }
    };

    /**
     * 比對 API 更新時間，決定重新取得資料或直接讀取資料庫
     */
    private void checkDataUpdate() {
        // The first call builds the dialog through UIHelper; later calls reuse it.
        if (progressDialog == null) {
            progressDialog = UIHelper.progress(Trafficlaw.this);
        } else {
            progressDialog.show();
        }

        // Offline, the stored rows are shown without any request.
        if (CheckError.checkNetworkState(Trafficlaw.this) == true) {

            HashMap<String, Object> data = databaseHelper.getAPIUpdateTimeData(API_Path);;

            // An empty map means no time is stored for this path. LastUpdateTime then stays null,
            // so any server time counts as new and a full download follows.
            if(!data.isEmpty()) {
                LastUpdateTime = String.valueOf(data.get("LastUpdateTime"));
            } else {
                LastUpdateTime = null;
            }
            LogUtils.d(TAG, "/API/Get_API_UpdateTime?API_Path");
            LogUtils.d(TAG, "url -> https://app2.police.example/API/Get_API_UpdateTime?API_Path=" + API_Path);

            OkHttpClientManager.getAsyn("https://app2.police.example/API/Get_API_UpdateTime?API_Path=" + API_Path,
                    new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtils.d(TAG, "/API/Get_API_UpdateTime error");
                    LogUtils.printE(e);
                    // A network failure falls back to the stored list.
                    sendMessage(0);
                }
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray array = new JSONArray(response);

                        // Only the first element of the response is read. An empty array shows
                        // the stored list.
                        if (array.length() > 0) {
                            JSONObject json = array.getJSONObject(0);

                            String new_time = json.getString("LastUpdateTime");

                            // Example: stored "A" and server "A" reads the database. Server "B"
                            // sets LastUpdateTime to "B" in memory only; if the download then
                            // fails, the stored time stays "A" and the next resume tries again.
                            if (new_time.equals(LastUpdateTime)) {
                                getDBData();
                            } else {
                                LastUpdateTime = new_time;
                                LogUtils.d(TAG,"API_UpdateTime update !!");
                                // Request and update cover
                                gettrafficlaw();
                            }
                        } else {
                            sendMessage(0);
                        }
                    } catch (JSONException e) {
                        LogUtils.printE(e);
                        // A malformed body or a missing LastUpdateTime key throws JSONException
                        // and falls back to the stored rows.
                        sendMessage(0);
                    }
                }
            });
        } else {
            getDBData();
        }
    }

    // 檢查 Trafficlaw 資料存檔狀況
    private void checkTrafficlaw() {
        // i and j live outside the loops so that j, after the inner loop, shows whether a match
        // was found.
        int i;
        int j;
        // rid stays 0, so the insert loop covers every remote row.
        int rid = 0;

        // 檢查刪除資料
        for (i = 0; i < dbLaws.size(); i++) {
            for (j = 0; j < remoteLaws.size(); j++) {
                if (remoteLaws.get(j).getPID() == dbLaws.get(i).getPID()) {
                    break;
                }
            }

            // j reaches the list size only when the inner loop ended without a break, meaning no
            // remote row has this PID.
            if(j == remoteLaws.size()) {
                LogUtils.d(TAG,new StringBuilder("delete \u3127\u7b46\u8cc7\u6599 PID = ").append(dbLaws.get(i).getPID()).toString());
                databaseHelper.deleteTrafficlawByID(dbLaws.get(i).getPID());
            }
        }

        // 檢查新增資料
        for (i = rid; i < remoteLaws.size(); i++) {
            TrafficLaw law = remoteLaws.get(i);
            int pid = law.getPID();
            String createTime = law.getCreateTime();
            String updateTime = law.getUpdateTime();
            String subject = law.getSubject();
            String content = law.getContent();
            int sort = law.getSort();

            databaseHelper.insertTrafficLaw(pid, createTime, updateTime, subject, content, sort);
        }

        // The new time is saved only after the delete and insert passes, so a sync that stops
        // earlier leaves the old time in place.
        databaseHelper.updateAPIUpdateTime(API_Path, LastUpdateTime);

        getDBData();
    }

    /**
     * Columns are read by index in the order pid, createTime, updateTime, subject, content, sort;
     * this must match the cursor from getTrafficLaw.
     */
    private void getDBData() {
        // Refills the same list object rather than making a new one, so the list given to the
        // adapter on the first load is the one updated here.
        if (dbLaws == null) {
            dbLaws = new ArrayList<TrafficLaw>();
        } else {
            dbLaws.clear();
        }
        contents = new ArrayList<String>();
        subjects = new ArrayList<String>();
        this.createTimes = new ArrayList<String>();
        pids = new ArrayList<Integer>();
        Cursor c = databaseHelper.getTrafficLaw();
        // An empty cursor leaves every list empty, and the adapter still shows an empty list.
        if (c.getCount() > 0) {
            c.moveToFirst();
            for(int i=0;i<c.getCount();i++) {
                int pid = c.getInt(0);
                String createTime = c.getString(1);
                String updateTime = c.getString(2);
                String subject = c.getString(3);
                String content = c.getString(4);
                int sort = c.getInt(5);

                contents.add(content);
                subjects.add(subject);
                this.createTimes.add(createTime);
                pids.add(Integer.valueOf(pid));

                LogUtils.d("PIDA2", String.valueOf(pid));
                LogUtils.d("SubjectA2", subject);
                LogUtils.d("ContentA2", content);
                LogUtils.d("CreateTimeA2", createTime);

                dbLaws.add(new TrafficLaw(pid, createTime, updateTime, subject, content, sort));
                c.moveToNext();
            }
        }
        c.close();
        // On the first load, the adapter is built and what 0 is posted so the handler can add the
        // click listener. Later loads only notify the adapter.
        if(adapter == null)
        {
            adapter = new TrafficlawAdapter(Trafficlaw.this,dbLaws);
            // 違規類別列表
            trafficLawListView.setAdapter(adapter);
            Message message = new Message();
            message.what = 0;
            handler.sendMessage(message);
        } else {
            adapter.notifyDataSetChanged();
        }
        // progressDialog is set by checkDataUpdate, which starts every path that leads here.
        progressDialog.dismiss();
    }

    private void gettrafficlaw() {
        LogUtils.d(TAG, "url -> https://app2.police.example/API/Get_TrafficLaw_Main");
        // Downloads the full list; a failure sends what 1 to UIHandler.
        OkHttpClientManager.getAsyn("https://app2.police.example/API/Get_TrafficLaw_Main",
                new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.printE(e);
                sendMessage(1);
            }
            @Override
            public void onResponse(String response) {
                getJsontrafficlaw(response);
            }
        });
    }

    // 解析 Json
    private void getJsontrafficlaw(String response1) {
        // Both lists are reset so that repeated syncs do not pile up rows.
        if (remoteLaws == null) {
            remoteLaws = new ArrayList<TrafficLaw>();
        } else {
            remoteLaws.clear();
        }
        if (dbLaws == null) {
            dbLaws = new ArrayList<TrafficLaw>();
        } else {
            dbLaws.clear();
        }

        try {
            JSONArray array = new JSONArray(response1);

            for (int i = 0; i < array.length(); i++) {
                JSONObject tmp = array.getJSONObject(i);
                // getInt and getString throw JSONException on a missing key. That drops the whole
                // sync before any database write, since parsing finishes before the database is
                // touched.
                int pid = tmp.getInt("PID");
                String createTime = tmp.getString("CreateTime");
                String updateTime = tmp.getString("UpdateTime");
                String subject = tmp.getString("Subject");
                String content = tmp.getString("Content");
                int sort = tmp.getInt("Sort");
                LogUtils.d("SubjectA3", subject);
                LogUtils.d("ContentA4", content);

                remoteLaws.add(new TrafficLaw(pid, createTime, updateTime, subject, content, sort));
            }
            // Rereads the stored rows into dbLaws as the basis for the delete pass in
            // checkTrafficlaw.
            Cursor c = databaseHelper.getTrafficLaw();
            if (c.getCount() > 0) {
                c.moveToFirst();
                for(int i=0;i<c.getCount();i++) {
                    int pid = c.getInt(0);
                    String createTime = c.getString(1);
                    String updateTime = c.getString(2);
                    String subject = c.getString(3);
                    String content = c.getString(4);
                    int sort = c.getInt(5);
                    dbLaws.add(new TrafficLaw(pid, createTime, updateTime, subject, content, sort));

                    LogUtils.d("SubjectA1", subject);
                    LogUtils.d("ContentA1", content);

                    c.moveToNext();
                }
            }
            c.close();
            // Ends with getDBData, which checkTrafficlaw calls after saving the update time.
            checkTrafficlaw();
        } catch (JSONException e) {
            LogUtils.printE(e);
            sendMessage(1);
        }
    }

    /**
     * Maps 0 and 1 onto msg.what. Any other number leaves the new Message's what at its default of
     * 0.
     */
    private void sendMessage(int messageNum) {
        Message msg = new Message();
        switch (messageNum) {
            case 0:
                msg.what = 0;
                break;
            case 1:
                msg.what = 1;
                break;
        }
        UIHandler.sendMessage(msg);
    }
    /**
     * Must run before initView, which builds the navigation adapter from this array.
     */
    private void initPara(){
        // 在values/arrays中設定NavigationListView標題陣列
        left_navigation_array = getResources().getStringArray(
                R.array.left_navigation_array);
    }
    private void initTitleBar() {
        TextView title_label = (TextView) findViewById(R.id.title_bar_title_label);
        title_label.setText(getResources().getString(R.string.trafficlaw_title_lable));
        // 初始化title左圖示
        ImageView title_bar_return = (ImageView) findViewById(R.id.title_bar_return);

        // The return arrow shares BtnListener and finishes the activity.
        title_bar_return.setOnClickListener(BtnListener);

    }
    private void initView(){
        // 建立ToolBar,並取代原本ActionBar
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // 初始化ToolBar(須放置在setSupportActionBar後，才可使用)
        LayoutInflater mInflater = getLayoutInflater();
        View toolbar_view = mInflater.inflate(R.layout.custom_toolbar,null);
        ImageView index_btn = (ImageView) toolbar_view.findViewById(R.id.index_btn);
        ImageView go_home = (ImageView) toolbar_view.findViewById(R.id.go_home);
        // The inflated custom toolbar view is added into the Toolbar after setSupportActionBar has
        // run.
        toolbar.addView(toolbar_view);

        drawerLayout = (DrawerLayout)findViewById(R.id.drawerlayout);
        // 設置左邊選單
        ListView navigation = (ListView) findViewById(R.id.left_navigation);
        navigation.setOnItemClickListener(LeftNavigationListener);
        navigation.setAdapter(new NavigationAdapter(Trafficlaw.this,left_navigation_array));
        // Set listener
        index_btn.setOnClickListener(BtnListener);
        go_home.setOnClickListener(BtnListener);

        // 違規類別列表
        trafficLawListView = (ListView) findViewById(R.id.trafficlawlistView);
    }

    /**
     * Shared by the menu, home and return buttons, which are told apart by view id.
     */
    private View.OnClickListener BtnListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            switch(v.getId()){
                case R.id.index_btn:
                    // Guards the case where initView has not yet set the drawer.
                    if (drawerLayout == null) return;
                    if (drawerLayout.isDrawerOpen(Gravity.START)) {
                        drawerLayout.closeDrawers();
                    } else {
                        drawerLayout.openDrawer(Gravity.START);
                    }
                    break;
                case R.id.go_home:
                    ActivityHelper.IntentActivity(Trafficlaw.this, -1);
                    break;
                case R.id.title_bar_return:
                    finish();
                    break;
            }
        }
    };
    /**
     * Navigates only when the drawer is open; a tap while it is closed does nothing.
     */
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // 若左邊選單開啟則先行關閉，再進行Activity的跳轉
            if(drawerLayout.isDrawerOpen(Gravity.START)){
                drawerLayout.closeDrawers();
                // The tapped index arg2 is passed as the target to ActivityHelper; the home button
                // passes -1 instead.
                ActivityHelper.IntentActivity(Trafficlaw.this, arg2);
            }
        }};

    /**
     * initPara runs before initView, and databaseHelper is set here before onResume starts the
     * first sync.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trafficlaw);
        initPara();
        initTitleBar();
        initView();

        // 初始化資料庫
        databaseHelper = DatabaseHelper.getInstance(Trafficlaw.this);

        // 違規類別列表
        trafficLawListView = (ListView) findViewById(R.id.trafficlawlistView);
    }

    /**
     * Every return to this screen runs the update check again, with a progress dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkDataUpdate();
    }


    @Override
    public void onClick(View v) {
        // Finishes on the return_icon view id; any other id is ignored.
        switch (v.getId()) {
            case R.id.return_icon:
                LogUtils.d("onClick", "return_icon");
                finish();
                break;
        }
    }
}
