/*
 * Shows a list of traffic statistics from the local database, and refreshes that table from the
 * server when the server reports a different last-update time. Each onResume runs checkDataUpdate,
 * which compares the stored time with the server's time. When they differ,
 * getStreamTrafficStatistic downloads the full list and getJsonTrafficStatistic parses it.
 * checkTrafficStatistic then removes local rows the server no longer lists, writes each server row
 * and saves the new time. On every path, including failures and no network, the screen ends in
 * getDBData, which reloads the rows from the database into the shared dbStatistics list behind the
 * adapter.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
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
import tw.com.lorredor.ipolice.app.traffic.adapter.TrafficsttisticsAdapter;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.TrafficStatistic;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class Trafficstatistics extends AppCompatActivity{
    private static final String TAG = Trafficstatistics.class.getSimpleName();
    /**
     * Key under which the database stores and looks up this list's last-update time.
     * checkTrafficStatistic also writes it back under the same key.
     */
    private static final String API_Path = "/API/Get_TrafficStatistic";
    /**
     * Server update time of the last sync, or null when the database has none. It is overwritten
     * with the new server value before the download, so that checkTrafficStatistic saves the value
     * that matches the rows it writes.
     */
    private String LastUpdateTime;
    private String[] left_navigation_array;
    public TrafficsttisticsAdapter trafficAdapter;
    private DrawerLayout drawerLayout;
    public ListView trafficListView;
    public List<String> subjects;
    public List<String> fileIds;
    public List<String> createTimes;
    public List<String> fileNames;
    /**
     * Rebuilt from each downloaded JSON array and used only to reconcile against dbStatistics.
     */
    public List<TrafficStatistic> serverStatistics;
    /**
     * The adapter is built on this same list object, and the click listener indexes it by
     * position. For that reason it is cleared and refilled in place and never replaced.
     */
    public List<TrafficStatistic> dbStatistics;
    public DatabaseHelper mdbHelper;
    private ProgressDialog mProgressDialog;

    /**
     * Receives the two failure messages: 0 when the update-time request fails and 1 when the list
     * download fails. Both hide the progress dialog and fall back to the stored rows.
     */
    private Handler UIHandler = new Handler(){
        @Override
        public void handleMessage(Message paramMessage) {

            mProgressDialog.dismiss();
            super.handleMessage(paramMessage);
            switch (paramMessage.what) {
                case 0:
                    getDBData();
                    break;

                case 1:
                    getDBData();
                    break;
            }
        }
    };

    private View.OnClickListener BtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int btnId = v.getId();

            switch (btnId){

                case R.id.title_bar_return:
                    finish();
                    break;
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
                    ActivityHelper.IntentActivity(Trafficstatistics.this, -1);
                    break;
            }

        }
    };
    private AdapterView.OnItemClickListener ListViewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent it = new Intent();
            it.setClass(Trafficstatistics.this, Trafficstatistics_next.class);
            Bundle bundle= new Bundle();
            // The position matches dbStatistics because getDBData built the adapter on this list,
            // in the database cursor order.
            TrafficStatistic trafficStatistic = dbStatistics.get(position);
            bundle.putString("content",trafficStatistic.getContent());
            bundle.putString("fileID",trafficStatistic.getFileID());
            bundle.putString("subject",trafficStatistic.getSubject());
            bundle.putString("Update",trafficStatistic.getUpdateTime());
            it.putExtras(bundle);
            startActivity(it);
        }
    };
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap counts only while the drawer is open. It closes the drawer first and then
            // hands the row position to ActivityHelper.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(Trafficstatistics.this, position);
            }
        }
    };
    private void checkDataUpdate() {
        // The dialog is created on the first call. Later resumes show the existing one again, and
        // getDBData dismisses it at the end of every path.
        if (mProgressDialog == null) {
            mProgressDialog = UIHelper.progress(this);
        } else {
            mProgressDialog.show();
        }

        // Without network the server check is skipped entirely and only the stored rows are shown.
        if (CheckError.checkNetworkState(this)) {
            HashMap<String, Object> dataInfo = mdbHelper.getAPIUpdateTimeData(API_Path);
            // With no stored entry, LastUpdateTime is null. equals(null) is false, so the first
            // run always downloads.
            if (!dataInfo.isEmpty()) {
                // String.valueOf turns a null stored value into the text "null". That text will
                // not equal a real server time, so a download follows.
                LastUpdateTime = String.valueOf(dataInfo.get("LastUpdateTime"));
            } else {
                LastUpdateTime = null;
            }
            LogUtils.d(TAG, "/API/Get_API_UpdateTime?API_Path");

            String url = "https://service.example/API/Get_API_UpdateTime?API_Path=/API/Get_TrafficStatistic" ;
            LogUtils.d(TAG, "url -> " + url);

            // Asks the server only for this API path's latest update time. The list itself is
            // fetched later, and only when that time has changed.
            OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtils.d(TAG, "/API/Get_API_UpdateTime error");
                    LogUtils.printE(e);

                    sendMessage(0);
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);

                        // An empty array falls back to the stored rows.
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String newLastUpdateTime = jsonObject.getString("LastUpdateTime");
                            // When the server time equals the stored one, nothing is downloaded.
                            // For example, stored "A" and server "A" shows the database rows,
                            // while stored "A" and server "B" records "B" and downloads.
                            if (newLastUpdateTime.equals(LastUpdateTime)) {
                                getDBData();
                            } else {
                                LastUpdateTime = newLastUpdateTime;
                                LogUtils.d(TAG, "API_UpdateTime update !!");

                                getStreamTrafficStatistic();
                            }
                        } else {
                            getDBData();
                        }
                    } catch (JSONException e) {
                        LogUtils.printE(e);
                        getDBData();
                    }
                }
            });
        } else {
            getDBData();
        }
    }
    private void getStreamTrafficStatistic() {

        String url = "https://service.example/API/Get_TrafficStatistic" ;
        LogUtils.d(TAG, "url -> " + url);

        // Fetches the whole statistics list. A failure posts message 1 and a response goes to
        // getJsonTrafficStatistic.
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {

            @Override
            public void onFailure(Request request, IOException e) {

                LogUtils.printE(e);

                sendMessage(1);
            }

            @Override
            public void onResponse(String result) {

                getJsonTrafficStatistic(result);
            }

        });

    }
    /**
     * Reconciles the database with the downloaded list and then reloads the screen from the
     * database. Example: local PIDs {1,2,3} and server PIDs {2,3,4} delete PID 1, then call
     * insertTrafficStatistic for 2, 3 and 4.
     */
    private void checkTrafficStatistic() {
        // delete local records that the server no longer has
        for (int i = 0; i < dbStatistics.size(); i++) {

            int j;
            // Linear search by PID for each local row, so the cost grows with local count times
            // server count.
            for (j = 0; j < serverStatistics.size(); j++) {

                if (serverStatistics.get(j).getPID() == dbStatistics.get(i).getPID()) {
                    break;
                }
            }
            // Only when the loop ran to the end without a break is there no server row with this
            // PID.
            if (j == serverStatistics.size()) {
                LogUtils.d(TAG, "delete ㄧ筆資料 PID = " + dbStatistics.get(i).getPID());
                mdbHelper.deleteTrafficStatisticByID(dbStatistics.get(i).getPID());
            }
        }
        // insert or update the server's records
        for (int i = 0; i < serverStatistics.size(); i++) {

            TrafficStatistic tc = serverStatistics.get(i);
            mdbHelper.insertTrafficStatistic(tc.getPID(), tc.getCreateTime(), tc.getUpdateTime(), tc.getSubject(), tc.getContent(), tc.getFileID(), tc.getFileName(), tc.getSort());
        }

        // The time is saved only after the rows are written, so the next check skips the download
        // unless the server time moves again.
        mdbHelper.updateAPIUpdateTime(API_Path, LastUpdateTime);

        getDBData();



    }
    /**
     * Wraps the code in a Message for UIHandler. Any value other than 0 or 1 leaves what at its
     * default of 0.
     */
    private void sendMessage(int what) {
        Message msg = new Message();
        switch (what) {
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
     * Parses the downloaded list and snapshots the current database rows, then hands both to
     * checkTrafficStatistic. Both lists are emptied first so that repeated syncs do not pile up.
     */
    private void getJsonTrafficStatistic(String result){
        if (serverStatistics == null) {
            serverStatistics = new ArrayList<TrafficStatistic>();
        } else {
            serverStatistics.clear();
        }

        if (dbStatistics == null) {
            dbStatistics = new ArrayList<TrafficStatistic>();
        } else {
            dbStatistics.clear();
        }
        try {
            JSONArray jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Any missing key or wrong type throws JSONException. Parsing completes before any
                // database change, so a bad entry leaves the table untouched and the stored rows
                // are shown.
                int pid = jsonObject.getInt("PID");
                String createTime = jsonObject.getString("CreateTime");
                String updateTime = jsonObject.getString("UpdateTime");
                String subject = jsonObject.getString("Subject");
                String content = jsonObject.getString("Content");
                String fileID = jsonObject.getString("FileID");
                String fileName = jsonObject.getString("FileName");
                int sort = jsonObject.getInt("Sort");
                TrafficStatistic tc = new TrafficStatistic(pid, createTime, updateTime, subject, content, fileID, fileName, sort);
                serverStatistics.add(tc);
            }

            // Columns are read by index in the order PID, create time, update time, subject,
            // content, file ID, file name, sort. This depends on the column order of the query
            // inside getTrafficStatistic.
            Cursor cs = mdbHelper.getTrafficStatistic();
            if (cs.getCount() > 0) {
                cs.moveToFirst();
                for (int i = 0; i < cs.getCount(); i++) {
                    int pid = cs.getInt(0);
                    String createTime = cs.getString(1);
                    String updateTime = cs.getString(2);
                    String subject = cs.getString(3);
                    String content = cs.getString(4);
                    String fileID = cs.getString(5);
                    String fileName = cs.getString(6);
                    int sort = cs.getInt(7);
                    TrafficStatistic tc = new TrafficStatistic(pid, createTime, updateTime, subject, content, fileID, fileName, sort);
                    dbStatistics.add(tc);
                    cs.moveToNext();
                }
            }
            cs.close();
            checkTrafficStatistic();

        } catch (JSONException e) {
            LogUtils.printE(e);
            getDBData();
        }
    }
    /**
     * Reloads every stored row into dbStatistics and into fresh per-field lists, then binds them
     * to the list view. This is the end point of every load path.
     */
    private void getDBData() {

        if (dbStatistics == null) {
            dbStatistics = new ArrayList<TrafficStatistic>();
        } else {
            dbStatistics.clear();
        }
        subjects = new ArrayList<String>();
        fileIds = new ArrayList<String>();
        createTimes = new ArrayList<String>();
        fileNames = new ArrayList<String>();

        Cursor cs = mdbHelper.getTrafficStatistic();
        if (cs.getCount() > 0) {
            cs.moveToFirst();
            for (int i = 0; i < cs.getCount(); i++) {
                int pid = cs.getInt(0);
                String createtime = cs.getString(1);
                String updateTime = cs.getString(2);
                String subject = cs.getString(3);
                String content = cs.getString(4);
                String fileID = cs.getString(5);
                String fileName = cs.getString(6);
                int sort = cs.getInt(7);
                subjects.add(subject);
                fileIds.add(fileID);
                createTimes.add(createtime);
                fileNames.add(fileName);
                TrafficStatistic tc = new TrafficStatistic(pid, createtime, updateTime, subject, content, fileID, fileName, sort);
                dbStatistics.add(tc);
                cs.moveToNext();
            }
        }
        cs.close();

        // The adapter is created only once. After that it keeps a reference to dbStatistics, so a
        // change notification is enough to redraw the refilled list.
        if (trafficAdapter == null) {
            trafficAdapter = new TrafficsttisticsAdapter(this,dbStatistics);
            trafficListView.setAdapter(trafficAdapter);
        } else {
            trafficAdapter.notifyDataSetChanged();
        }
        // Relies on checkDataUpdate having created mProgressDialog before any path reaches this
        // point.
        mProgressDialog.dismiss();

    }
    /**
     * 初始化参数
     */
    private void initPara() {
        left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
    }

    /**
     * 初始化标题栏
     *
     */
    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_bar_title_label)).setText(getResources()
                .getString(R.string.trafficstatistics_title_lable));

        ((ImageView) findViewById(R.id.title_bar_return)).setOnClickListener(BtnListener);
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View customBar = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
        ImageView index_btn = (ImageView) customBar.findViewById(R.id.index_btn);
        ImageView go_home = (ImageView) customBar.findViewById(R.id.go_home);
        toolbar.addView(customBar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);

        ListView left_navigation = (ListView) findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(LeftNavigationListener);
        left_navigation.setAdapter(new NavigationAdapter(this, left_navigation_array));

        index_btn.setOnClickListener(BtnListener);
        go_home.setOnClickListener(BtnListener);
        trafficListView = (ListView)findViewById(R.id.trafficstatisticslistView);
        trafficListView.setOnItemClickListener(ListViewListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trafficstatistics);
        getResources().getStringArray(R.array.trafficcontrolListArray);

        // initPara must run before initView because the drawer's NavigationAdapter reads
        // left_navigation_array.
        initPara();
        initTitleBar();
        initView();
        // The helper is set here so it exists before onResume triggers the first checkDataUpdate.
        mdbHelper = DatabaseHelper.getInstance(this);
        trafficListView = (ListView)findViewById(R.id.trafficstatisticslistView);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, including coming back from the detail screen, so
        // the list is checked again each time.
        checkDataUpdate();
    }

}
