/*
 * Shows the traffic-law entries of one group, chosen by the position extra, and opens a detail
 * screen with the tapped entry's content. Each onResume runs checkDataUpdate, which compares the
 * server's update time for API_Path with the stored one. A match, an empty reply or no network
 * reads the local table. A changed time downloads the whole table, deletes local rows the server
 * no longer lists, writes the server rows and stores the new time. Each path ends in getDBData,
 * which filters the table by group, feeds the adapter and dismisses the progress dialog; network
 * and parse failures reach it through UIHandler.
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
import androidx.core.view.GravityCompat;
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
import tw.com.lorredor.ipolice.app.traffic.adapter.TrafficlawAdapter_two;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.TrafficLaw2;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class Trafficlawalchol extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = Trafficlawalchol.class.getSimpleName();
    public ListView listView;
    public int position;
    public DatabaseHelper dbHelper;

    private String[] left_navigation_array;
    private DrawerLayout drawerLayout;
    /**
     * Replaced by new lists on each getDBData call, in the adapter's row order. The item tap
     * listener reads the contents field when the tap happens, so it always sees the latest list.
     */
    public List<String> contents,subjects;
    public TrafficlawAdapter_two adapter;
    /**
     * Backing list of the adapter. getJsontrafficlawalchol also reuses it to hold every local row
     * during a sync, and getDBData then refills it with this group's rows only.
     */
    public List<TrafficLaw2> localLaws;
    /**
     * Rows parsed from the latest full download, compared against localLaws by PID.
     */
    public List<TrafficLaw2> serverLaws;
    private ProgressDialog progressDialog;
    /**
     * Server update time last seen. It is set before a download starts, but it is written to the
     * database only after checkTrafficlawalchol has stored the rows.
     */
    private String LastUpdateTime;
    private static final String API_Path = "/API/Get_TrafficLaw_Detail";

    /**
     * Handles only what 0, which getDBData posts once when the adapter is first made. It binds the
     * adapter and attaches the row tap listener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Here position is the tapped row index and hides the group field.
                        // contents has one entry per listed row in the same order, so the index
                        // picks that row's Content.
                        bundle.putString("content",contents.get(position));

                        intent.putExtras(bundle);
                        intent.setClass(Trafficlawalchol.this, Trafficlawalchol_result.class);
                        startActivity(intent);
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trafficlawalchol);

        Bundle extras = getIntent().getExtras();
        // The PID_Main of the rows listed. A missing key gives 0, but missing extras throw
        // here.
        position = extras.getInt("position");
        LogUtils.d("WEEEB",String.valueOf(position));



        initPara();
        initTitleBar();
        initView();
        // dbHelper and listView must be set here, before onResume calls checkDataUpdate, which
        // uses both.
        dbHelper                  = DatabaseHelper.getInstance(this);
        listView =(ListView)findViewById(R.id.showList);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case tw.com.lorredor.ipolice.R.id.return_icon:
                LogUtils.d("onClick","return_icon");
                finish();
                break;
        }
    }

    private void initPara() {
        left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
    }
    private void initTitleBar() {
        TextView title_bar_title_label = (TextView)findViewById(R.id.title_bar_title_label);
        title_bar_title_label.setText(this.getResources().getString(R.string.trafficlaw_title_lable));

        ImageView title_bar_return_btn = (ImageView)findViewById(R.id.title_bar_return);
        title_bar_return_btn.setOnClickListener(BtnListener);
    }
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View custom_toolbar = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
        ImageView Img_index_btn = (ImageView) custom_toolbar.findViewById(R.id.index_btn);
        ImageView Img_go_home = (ImageView) custom_toolbar.findViewById(R.id.go_home);
        toolbar.addView(custom_toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        ListView left_navigation = (ListView) findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(LeftNavigationListener);

        NavigationAdapter leftAdapter = new NavigationAdapter(this, left_navigation_array);
        left_navigation.setAdapter(leftAdapter);

        Img_index_btn.setOnClickListener(BtnListener);
        Img_go_home.setOnClickListener(BtnListener);

    }
    /**
     * An index other than 0 or 1 leaves what at its default of 0. UIHandler treats both values the
     * same way.
     */
    private void sendMessage(int index) {
        Message msg = new Message();

        switch (index) {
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
     * Receives failure signals from the network callbacks. It dismisses the progress dialog first,
     * then falls back to whatever the local table holds.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            getProgressDialog().dismiss();
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadDbData();

                    break;
                case 1:
                    loadDbData();
                    break;
            }


        }

    };
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the update time is checked each time and not only
        // at creation.
        checkDataUpdate();
    }

    private void checkDataUpdate() {
        // The dialog is created once and then reused. Later calls show it again, because getDBData
        // dismisses it at the end of each load.
        if (progressDialog == null) {
            progressDialog = UIHelper.progress(this);
        }else{
            progressDialog.show();
        }



        // Without a network connection the update check is skipped and only local rows are shown.
        if (CheckError.checkNetworkState(this)) {
            HashMap<String, Object> queryResult = dbHelper.getAPIUpdateTimeData(API_Path);

            // With no stored row, LastUpdateTime is reset to null, so any server time differs and
            // a full download follows.
            if (!queryResult.isEmpty()) {
                LastUpdateTime = String.valueOf(queryResult.get("LastUpdateTime"));
            } else {
                LastUpdateTime = null;
            }

            LogUtils.d(TAG, "/API/Get_API_UpdateTime?API_Path");

            String URL = "https://app.traffic-service.example/API/Get_API_UpdateTime?API_Path=" + API_Path;

            LogUtils.d(TAG, "url -> " + URL);

            OkHttpClientManager.getAsyn(URL,
                    new OkHttpClientManager.StringCallback() {

                        @Override
                        public void onFailure(Request request, IOException e) {
                            LogUtils.d(TAG, "/API/Get_API_UpdateTime error");
                            LogUtils.printE(e);
                            sendMessage(0);
                        }

                        @Override
                        public void onResponse(String response) {
                            // The reply must be a JSON array whose first object carries
                            // LastUpdateTime. An empty array gives no time to compare, so the
                            // local rows are used as they are.
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                if (jsonArray.length() > 0) {
                                    JSONObject obj = jsonArray.getJSONObject(0);
                                    String updateTime = obj.getString("LastUpdateTime");

                                    // When there is no stored row, LastUpdateTime is null, so
                                    // equals fails and a download follows. When both hold the same
                                    // string, the local table is used without a download.
                                    if (updateTime.equals(LastUpdateTime)) {
                                        loadDbData();
                                    } else {
                                        // Kept in the field so that checkTrafficlawalchol can
                                        // store it after the rows are written. If the download
                                        // fails, the stored time stays old and the next check
                                        // downloads again.
                                        LastUpdateTime = updateTime;

                                        LogUtils.d(TAG, "API_UpdateTime update !!");
                                        loadRemoteData();
                                    }
                                } else {
                                    loadDbData();
                                }
                            } catch (JSONException e) {
                                LogUtils.printE(e);
                                sendMessage(0);
                            }
                        }

                    });
        } else {
            getDBData();
        }
    }

    private void loadDbData() {
        getDBData();
    }


    private void gettrafficlawalchol() {


        // The whole table is fetched, as the stored update time of API_Path covers every group;
        // getDBData shows only the rows of the group in position.
        String URL = "https://app.traffic-service.example/API/Get_TrafficLaw_Detail";

        LogUtils.d(TAG, "url -> " + URL);

        OkHttpClientManager.getAsyn(URL,
                new OkHttpClientManager.StringCallback() {

                    @Override
                    public void onFailure(Request request, IOException e) {
                        LogUtils.printE(e);
                        sendMessage(1);

                    }
                    @Override
                    public void onResponse(String response) {

                        getJsontrafficlawalchol(response);
                    }
                });

    }

    /**
     * Both lists are cleared before filling, so repeated syncs do not pile up rows.
     */
    private void getJsontrafficlawalchol(String result) {
        if (serverLaws == null) {
            serverLaws = new ArrayList<>();
        } else {
            serverLaws.clear();
        }
        if (null == localLaws) {
            localLaws = new ArrayList<>();
        } else {
            localLaws.clear();
        }

        try {
            JSONArray jsonArray = new JSONArray(result);

            // An entry that lacks a key, or whose id is not convertible to int, throws
            // JSONException and ends the whole sync. No database write has happened at that point.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objData = jsonArray.getJSONObject(i);
                        int        PID           = objData.getInt("PID");
                        String     CreateTime    = objData.getString("CreateTime");
                        String     UpdateTime    = objData.getString("UpdateTime");
                        int        PID_Main      = objData.getInt("PID_Main");
                        String     Subject        = objData.getString("Subject");
                        String     Content       = objData.getString("Content");
                        int        Sort     = objData.getInt("Sort");
                       LogUtils.d("SubjectA3",Subject);
                        LogUtils.d("ContentA4",Content);
                        serverLaws.add(new TrafficLaw2(PID,CreateTime,UpdateTime,PID_Main,Subject,Content,Sort));



            }

            // Reads every local row regardless of group, so deletions cover the whole table.
            // Columns 0 to 6 are read in the order the TrafficLaw2 constructor takes them.
            Cursor cursor = dbHelper.getTrafficLaw_Detail();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();


                for (int i = 0; i < cursor.getCount(); i++) {

                             int        PID           = cursor.getInt(0);
                             String     CreateTime   = cursor.getString(1);
                             String     UpdateTime    = cursor.getString(2);
                             int        PID_Main       = cursor.getInt(3);
                             String     Subject         = cursor.getString(4);
                             String     Content        = cursor.getString(5);
                             int        Sort      = cursor.getInt(6);
                        localLaws.add(new TrafficLaw2(PID,CreateTime,UpdateTime,PID_Main,Subject,Content,Sort));
                        LogUtils.d("SubjectA1",Subject);
                        LogUtils.d("ContentA1",Content);
                        cursor.moveToNext();
                    }

            }
            // The cursor is closed on both the empty and the non-empty path.
            cursor.close();
            checkTrafficlawalchol();
        } catch (JSONException e) {
            LogUtils.printE(e);
            sendMessage(1);
        }

    }

    // Deletes local rows missing from the server list, then writes every server row and the new update time
    private void checkTrafficlawalchol() {
        // For each local row, j scans the server list; j reaching serverLaws.size() means no PID
        // matched. Example: local PIDs 1, 2 and 3 against server PIDs 1 and 3 delete only row 2.
        // The cost is local count times server count comparisons.
        for (int i = 0; i < localLaws.size(); i++) {
            int j;
            for (j = 0; j < serverLaws.size(); j++) {
                if (serverLaws.get(j).getPID() == localLaws.get(i).getPID()) {
                    break;
                }
            }
            if (j == serverLaws.size()) {
                LogUtils.d(TAG, "delete \u3127\u7b46\u8cc7\u6599 PID = " + localLaws.get(i).getPID());
                dbHelper.deleteTrafficLaw_DetailByID(localLaws.get(i).getPID());
            }
        }
        // Every server row is written, whether new or already present. How an existing PID is
        // handled is up to insertTrafficLaw_Detail.
        for (int i = 0; i < serverLaws.size(); i++) {
            TrafficLaw2 fileData = serverLaws.get(i);
            dbHelper.insertTrafficLaw_Detail(fileData.getPID(),fileData.getCreateTime(),fileData.getUpdateTime(),fileData.getPID_Main(),
                    fileData.getSubject(),fileData.getContent(),fileData.getSort());
        }

        // Stored only after the rows are written, so an exception before this point leaves the old
        // time and the next check downloads again.
        dbHelper.updateAPIUpdateTime(API_Path, LastUpdateTime);
        // Rebuilds the screen from the table as it stands after the sync.
        getDBData();
    }
    /**
     * Rebuilds the list from the local table's rows of this group. It fills localLaws in place for
     * the adapter, and contents and subjects in the same order.
     */
    private void getDBData() {
        if (localLaws == null) {
            localLaws = new ArrayList<>();
        } else {
            localLaws.clear();
        }
        contents = new ArrayList<>();
        subjects = new ArrayList<>();

        Cursor cursor = dbHelper.getTrafficLaw_Detail();
        // Rows from other groups still advance the cursor before continue, so each of the getCount
        // iterations moves to the next row.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                int        PID           = cursor.getInt(0);
                String     CreateTime   = cursor.getString(1);
                String     UpdateTime    = cursor.getString(2);
                int        PID_Main       = cursor.getInt(3);
                String     Subject         = cursor.getString(4);
                String     Content        = cursor.getString(5);
                int        Sort      = cursor.getInt(6);
                // The table holds every group; only the opened one is listed.
                if (PID_Main != position) {
                    cursor.moveToNext();
                    continue;
                }

                contents.add(Content);
                subjects.add(Subject);

                LogUtils.d("PIDA2", String.valueOf(PID));
                LogUtils.d("SubjectA2",Subject);
                LogUtils.d("ContentA2",Content);
                LogUtils.d("CreateTimeA2",CreateTime);
                localLaws.add(new TrafficLaw2(PID,CreateTime,UpdateTime,PID_Main,Subject,Content,Sort));
                cursor.moveToNext();
            }
        }
        cursor.close();

        // On the first load the adapter is bound to localLaws, and handler then attaches the tap
        // listener. Later loads only notify the adapter, because it already holds the same list
        // object.
        if (adapter == null) {
            adapter = new TrafficlawAdapter_two(this, localLaws);
            listView.setAdapter(adapter);

            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Dismisses the dialog on every load path, including the ones that use only the local
        // table.
        getProgressDialog().dismiss();
    }

    private void loadRemoteData() {
        gettrafficlawalchol();
    }
    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.go_home:
                    // go_home passes -1 to ActivityHelper.IntentActivity, while drawer taps pass
                    // their own index.
                    ActivityHelper.IntentActivity(Trafficlawalchol.this, -1);
                    break;
                case R.id.index_btn:
                    // index_btn toggles the start drawer: it closes the drawer if open and opens
                    // it otherwise.
                    if (drawerLayout != null) {
                        if (drawerLayout.isDrawerOpen(Gravity.START)) {
                            drawerLayout.closeDrawers();
                        } else {
                            drawerLayout.openDrawer(Gravity.START);
                        }
                    }
                    break;
                case R.id.title_bar_return:

                    finish();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // Taps act only while the drawer is open. The drawer closes and the tapped index goes
            // to ActivityHelper.IntentActivity.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(Trafficlawalchol.this, position);
            }


        }
    };

    /**
     * Returns the field as it is; it stays null until the first checkDataUpdate.
     */
    private ProgressDialog getProgressDialog() {
        return progressDialog;
    }
}
