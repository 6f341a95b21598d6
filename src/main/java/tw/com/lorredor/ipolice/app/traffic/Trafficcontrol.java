/*
 * Shows traffic-control notices from a local database table, refreshing that table from the server
 * whenever the server reports a newer update time. On every resume, checkDataUpdate compares the
 * stored update time with the server's. If they differ, getStreamTrafficControl downloads the full
 * list and getJsonTrafficControl parses it. checkTrafficControl then deletes local rows the server
 * no longer has, inserts the downloaded rows and saves the new time. getDBData finally reloads the
 * table into the list and the parallel string lists, which a tapped row uses to open the detail
 * screen. Network and parse failures fall back through UIHandler to the cached rows.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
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
import tw.com.lorredor.ipolice.app.share.ListMainAdapter;
import tw.com.lorredor.ipolice.app.traffic.adapter.Trafficcontrol2Adapter;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.TrafficControl;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

/**
 * Also serves as a View.OnClickListener, handled by onClick below for the return icon.
 */
public class Trafficcontrol extends AppCompatActivity implements View.OnClickListener {
	
	private static final String TAG = "Trafficstatistics";
	/**
	 * Used in three ways: as the key of this screen's row in the local update-time table, as the
	 * query parameter of the update-time request, and as the path of the data request.
	 */
	private static final String API_Path = "/API/Get_TrafficControl";
	/**
	 * Both fields are looked up from R.id.showList, so they refer to the same view: mainList gets
	 * the item-click listener and listView gets the adapter.
	 */
	public ListView mainList, listView;
	public TypedArray listIcons;
	private DrawerLayout drawerLayout;
	private String[] left_navigation_array, list_items;
	private ListMainAdapter mListMainAdapter;
    private ProgressDialog progressDialog;
    public DatabaseHelper databaseHelper;
    public Trafficcontrol2Adapter trafficAdapter;
    /**
     * remoteControls is rebuilt on each download. localControls is first filled with a database
     * snapshot for comparison, then refilled by getDBData as the adapter's backing list, so
     * clearing and refilling it in place changes what the adapter shows.
     */
    public List<TrafficControl> remoteControls, localControls;
    /**
     * Filled in parallel by getDBData, so one index gives the fields of the same row in all of
     * them.
     */
    public List<String> fileNames, updateTimes, contents,fileIDs,subjects;
    /**
     * Starts as the stored time; it is replaced by the server's value before a download so that
     * checkTrafficControl saves the new time.
     */
    private String LastUpdateTime;
	public Trafficcontrol() {

	}

    /**
     * The dialog is dismissed first for any message. Code 0 (update-time check failed or returned
     * nothing) and code 1 (download or parse failed) both fall back to showing the cached rows.
     */
    private Handler UIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            progressDialog.dismiss();
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    getDBData();
                    break;
                case 1:
                    getDBData();
                    break;
                default:
                    break;
            }
        }
    };
	
	private android.view.View.OnClickListener BtnListener=new android.view.View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// index_btn toggles the left drawer, go_home jumps to the home screen, and
			// title_bar_return closes this screen.
			switch(v.getId()){
                case R.id.index_btn:
                    if(drawerLayout != null){
                        if(drawerLayout.isDrawerOpen(Gravity.START)){
                            drawerLayout.closeDrawers();
                        }else{
                            drawerLayout.openDrawer(Gravity.START);
                        }
                    }
                    break;
                case R.id.go_home:
                    ActivityHelper.IntentActivity(Trafficcontrol.this, -1);
                    break;
                case R.id.title_bar_return:
                    finish();
                    break;
            }
		}	
	};
	
	/**
	 * position indexes the parallel lists filled by the last getDBData, so rows must stay in
	 * cursor order for the tapped item to match what is passed on.
	 */
	private AdapterView.OnItemClickListener ListViewListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intentBundle = new Intent();
			intentBundle.setClass(Trafficcontrol.this, Trafficcontrolnext.class);
			Bundle bundle = new Bundle();
			bundle.putString("content", contents.get(position));
			bundle.putString("fileID", fileIDs.get(position));
			bundle.putString("subject", subjects.get(position));
			bundle.putString("Update", updateTimes.get(position));
            intentBundle.putExtras(bundle);
			startActivity(intentBundle);
		}
	};
	/**
	 * Navigates only when the drawer is open; a click while it is closed does nothing.
	 */
	private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long position2) {
            if(drawerLayout.isDrawerOpen(Gravity.START)){
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(Trafficcontrol.this, position);
            }
		}
	};

    /**
     * Handles only return_icon; clicks from other views fall through the switch untouched.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_icon: {
                LogUtils.d("onClick", "return_icon");
                finish();
                break;
            }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trafficcontrol);
		initPara();
		initTitleBar();
		initView();
        // The database helper and list view must be set here, because onResume runs next and
        // checkDataUpdate and getDBData use both.
        databaseHelper = DatabaseHelper.getInstance(Trafficcontrol.this);
        listView = (ListView) findViewById(R.id.showList);
	}

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the detail screen, so the list is
        // refreshed each time.
        checkDataUpdate();
    }

    private void checkDataUpdate(){
        // The dialog is created once and then only re-shown on later resumes.
        if(progressDialog == null){
            progressDialog = UIHelper.progress(Trafficcontrol.this);
        }else{
            progressDialog.show();
        }

        // Without a network connection the screen goes straight to the cached rows.
        if(CheckError.checkNetworkState(Trafficcontrol.this)){
            HashMap<String, Object> HashMapData = databaseHelper.getAPIUpdateTimeData(API_Path);
            // With no stored row LastUpdateTime is null, which never equals the server time and
            // forces a full download.
            if(!HashMapData.isEmpty()){
                LastUpdateTime = String.valueOf(HashMapData.get("LastUpdateTime"));
            }else{
                LastUpdateTime = null;
            }
            LogUtils.d(TAG, "/API/Get_API_UpdateTime?API_Path");
            LogUtils.d(TAG, "url -> https://api.police-portal.example/API/Get_API_UpdateTime?API_Path=" + API_Path);
            OkHttpClientManager.getAsyn("https://api.police-portal.example/API/Get_API_UpdateTime?API_Path=" + API_Path, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtils.d(TAG, "/API/Get_API_UpdateTime error");
                    LogUtils.printE(e);
                    sendMessage(0);
                }

                @Override
                public void onResponse(String response) {
                    JSONArray array = null;
                    try {
                        array = new JSONArray(response);
                        // An empty reply gives no time to compare, so message 0 shows the cached
                        // rows.
                        if(array.length() > 0){
                            JSONObject obj = array.getJSONObject(0);
                            String LastUpdateTimeJson = obj.getString("LastUpdateTime");
                            // For example, a stored "A" against a server "A" reloads from the
                            // database only, while a server "B" triggers the full download.
                            if(LastUpdateTimeJson.equals(LastUpdateTime)){
                                //update time same
                                getDBData();
                            }else{
                                //update time not same
                                LastUpdateTime = LastUpdateTimeJson;
                                LogUtils.d(TAG, "API_UpdateTime update !!");
                                // LastUpdateTime already holds the server value here; it is
                                // written to the database only after the sync completes.
                                getStreamTrafficControl();
                            }
                        }else{
                            sendMessage(0);
                        }
                    } catch (JSONException e) {
                        LogUtils.printE(e);
                        sendMessage(0);
                    }
                }
            });
        }else{
            getDBData();
        }
    }

    /**
     * A new Message has what 0 by default, so any flag other than 1 is delivered as 0.
     */
    private void sendMessage(int flag){
        Message message = new Message();
        switch (flag) {
            case 0:
                message.what = 0;
                break;
            case 1:
                message.what = 1;
                break;
            default:
                break;
        }
        UIHandler.sendMessage(message);
    }

    private void getStreamTrafficControl(){
        LogUtils.d(TAG, "url -> https://api.police-portal.example" + API_Path);

        OkHttpClientManager.getAsyn("https://api.police-portal.example" + API_Path, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.printE(e);
                sendMessage(1);
            }

            @Override
            public void onResponse(String response) {
                getJsonTrafficControl(response);
            }

        });
    }

    /**
     * Both lists are emptied before use, so a repeated call never mixes in old rows. Any
     * JSONException, including a missing field, skips the whole database sync and sends message 1,
     * leaving the table and the stored time unchanged.
     */
    private void getJsonTrafficControl(String response){
        JSONArray array = null;

        if(remoteControls == null){
            remoteControls = new ArrayList<TrafficControl>();
        }else{
            remoteControls.clear(); //<-- clear list
        }

        if(localControls == null){
            localControls = new ArrayList<TrafficControl>();
        }else{
            localControls.clear(); //<-- clear list
        }

        try {
            array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                int PID = obj.getInt("PID");
                String CreateTime = obj.getString("CreateTime");
                String UpdateTime = obj.getString("UpdateTime");
                String PublishTime_Beg = obj.getString("PublishTime_Beg");
                String PublishTime_End = obj.getString("PublishTime_End");
                String Subject = obj.getString("Subject");
                String Content = obj.getString("Content");
                String FileID = obj.getString("FileID");
                String FileName = obj.getString("FileName");
                remoteControls.add(new TrafficControl(PID, CreateTime, UpdateTime, PublishTime_Beg, PublishTime_End, Subject, Content, FileID, FileName));
            }
            //get localdatabase
            Cursor localData = databaseHelper.getTrafficControl();
            // Cursor columns 0 to 8 are read by position, in the order PID, create time, update
            // time, publish begin, publish end, subject, content, file ID and file name.
            if(localData.getCount() > 0){
                localData.moveToFirst();
                for(int i = 0; i < localData.getCount(); i++){
                    int PID = localData.getInt(0);
                    String CreateTime = localData.getString(1);
                    String UpdateTime = localData.getString(2);
                    String PublishTime_Beg = localData.getString(3);
                    String PublishTime_End = localData.getString(4);
                    String Subject = localData.getString(5);
                    String Content = localData.getString(6);
                    String FileID = localData.getString(7);
                    String FileName = localData.getString(8);
                    localControls.add(new TrafficControl(PID, CreateTime, UpdateTime, PublishTime_Beg, PublishTime_End, Subject, Content, FileID, FileName));
                    localData.moveToNext();
                }
            }
            localData.close();
            //compare remote to local
            checkTrafficControl();
        } catch (JSONException e) {
            LogUtils.printE(e);
            sendMessage(1);
        }
    }

    /**
     * Matches rows by PID only. For example, with local PIDs {1, 2} and remote PIDs {2, 3}, PID 1
     * is deleted, and then rows 2 and 3 are both inserted.
     */
    private void checkTrafficControl(){
        int i = 0;
        int j = 0;
        int k = 0;
        for(i = 0; i < localControls.size(); i++){
            int detect = 0;
            for(j = 0; j < remoteControls.size(); j++){
                if(remoteControls.get(j).getPID() == localControls.get(i).getPID()){
                    break;
                }
            }
            // j equals the remote size only when the inner loop ran to the end without a break,
            // meaning no remote row has this PID.
            if(j != remoteControls.size()){
                detect++;
            }

            if(detect == 0){
                //delete local data
                LogUtils.d(TAG, "delete \u3127\u7b46\u8cc7\u6599 " + "PID = " + localControls.get(i).getPID());
                databaseHelper.deleteTrafficControlByID(localControls.get(i).getPID());
            }
        }

        // Every remote row is inserted, even one already stored locally; what happens to an
        // existing PID is decided inside insertTrafficControl.
        for(k = 0; k < remoteControls.size(); k++){
            TrafficControl object = remoteControls.get(k);
            databaseHelper.insertTrafficControl(object.getPID(), object.getCreateTime(), object.getUpdateTime(), object.getPublishTime_Beg(), object.getPublishTime_End(),
                    object.getSubject(), object.getContent(), object.getFileID(), object.getFileName());
        }
        // The new time is saved only after deletions and inserts, so a failure before this point
        // keeps the old time and the next resume downloads again.
        databaseHelper.updateAPIUpdateTime(API_Path, LastUpdateTime);
        //update list
        getDBData();
    }

    /**
     * Rebuilds the parallel string lists as new lists and refills localControls in place from the
     * table, then shows the result and dismisses the progress dialog.
     */
    private void getDBData(){
        if(localControls == null){
            localControls = new ArrayList<TrafficControl>();
        }else{
            localControls.clear(); //<-- clear list
        }

        Cursor localData = databaseHelper.getTrafficControl();
        contents = new ArrayList<String>();
        fileNames = new ArrayList<String>();
        updateTimes = new ArrayList<String>();
        subjects = new ArrayList<String>();
        fileIDs = new ArrayList<String>();
        if(localData.getCount() > 0){
            localData.moveToFirst();
            for(int i = 0; i < localData.getCount(); i++){
                int PID = localData.getInt(0);
                String CreateTime = localData.getString(1);
                String UpdateTime = localData.getString(2);
                String PublishTime_Beg = localData.getString(3);
                String PublishTime_End = localData.getString(4);
                String Subject = localData.getString(5);
                String Content = localData.getString(6);
                String FileID = localData.getString(7);
                String FileName = localData.getString(8);
                contents.add(Content);
                fileNames.add(FileName);
                fileIDs.add(FileID);
                updateTimes.add(UpdateTime);
                subjects.add(Subject);
                localControls.add(new TrafficControl(PID, CreateTime, UpdateTime, PublishTime_Beg, PublishTime_End, Subject, Content, FileID, FileName));
                localData.moveToNext();
            }
        }

        localData.close();
        // The adapter is created once over localControls; later calls only notify it, because the
        // list it holds has been refilled in place.
        if(trafficAdapter == null){
            trafficAdapter = new Trafficcontrol2Adapter(Trafficcontrol.this, localControls);
            listView.setAdapter(trafficAdapter);
        }else{
            trafficAdapter.notifyDataSetChanged();
        }
        progressDialog.dismiss();
    }

    private void initPara() {
		left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
	}

	private void initTitleBar(){
		
        ((TextView)findViewById(R.id.title_bar_title_label)).setText(getResources().getString(R.string.trafficcontrol_title_lable));
        ((ImageView)findViewById(R.id.title_bar_return)).setOnClickListener(BtnListener);
	}

	private void initView() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View v = getLayoutInflater().inflate(R.layout.custom_toolbar, null);

        ImageView index_btn = (ImageView)v.findViewById(R.id.index_btn);
        ImageView go_home = (ImageView)v.findViewById(R.id.go_home);
        toolbar.addView(v);

		drawerLayout = (DrawerLayout)findViewById(R.id.drawerlayout);
        if(drawerLayout != null){
            LogUtils.d(TAG, "drawerLayout is exist");
        }
        ListView ListViewLeft = (ListView)findViewById(R.id.left_navigation);
        ListViewLeft.setOnItemClickListener(LeftNavigationListener);
		ListViewLeft.setAdapter(new NavigationAdapter(this, left_navigation_array));
		mainList = (ListView)findViewById(R.id.showList);
		list_items = getResources().getStringArray(R.array.policeservmain);
		// This TypedArray is held until onDestroy, which recycles it.
		listIcons = getResources().obtainTypedArray(R.array.policeservmain_icon);
		mListMainAdapter = new ListMainAdapter(this, list_items, listIcons);

        index_btn.setOnClickListener(BtnListener);
        go_home.setOnClickListener(BtnListener);
        mainList.setOnItemClickListener(ListViewListener);
	}

	@Override
	protected void onDestroy() {
		// The null check and reset keep the TypedArray from being recycled twice.
		if (listIcons != null) {
			listIcons.recycle();
			listIcons = null;
		}
		super.onDestroy();
	}
}
