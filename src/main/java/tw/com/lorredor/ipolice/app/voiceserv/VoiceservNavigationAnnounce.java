/*
 * Shows a voice-service navigation screen that hosts one fragment, with a title bar, a toolbar and
 * a left drawer menu. Each time the screen resumes, it keeps a local table of camera and accident
 * locations in step with a remote API. It first fetches the API's last update time and compares it
 * with the time stored locally, and it downloads the full list only when the two differ. A
 * download is reconciled into the table, the new time is saved, and the table is then read back
 * into dbLocations. A progress dialog opens at the start of each check and closes after that final
 * read or after a failure message reaches UIHandler.
 */
package tw.com.lorredor.ipolice.app.voiceserv;

import android.app.ProgressDialog;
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
import tw.com.lorredor.ipolice.app.voiceserv.fragment.VoiceservNavigationAnno;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.CameraAccidentLocation;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class VoiceservNavigationAnnounce extends AppCompatActivity {
	
	private static final String TAG = VoiceservNavigationAnnounce.class.	getSimpleName();
	private String[] left_navigation_array;
	
	/**
	 * Serves as the key for the locally stored update time and as the path appended to the server
	 * host, both for the full download and as the query value of the update-time request.
	 */
	private static final String API_Path = "/API/Get_CameraAccidentLocation";
	/**
	 * Rows read back from the local table; the list is cleared and refilled on each reload rather
	 * than replaced.
	 */
	public List<CameraAccidentLocation> dbLocations;
	/**
	 * Parsed result of the latest download, used only while reconciling with the table.
	 */
	public List<CameraAccidentLocation> serverLocations;
	
	private VoiceservNavigationAnno voiceservNavigationAnno;
	
	private DrawerLayout drawerLayout;	
	
	private ProgressDialog progressDialog;
	/**
	 * Holds the locally stored time at first; when the server reports a different time it holds
	 * the server's value until checkCameraAccidentLocation writes it back.
	 */
	private String LastUpdateTime;
	public DatabaseHelper databaseHelper;
	
	/**
	 * Receives failure signals from the network callbacks: 0 from the update-time request and 1
	 * from the full download. Both cases close the dialog and fall back to the cached table, so
	 * the screen still gets the last stored data.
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
	 * A new Message has what = 0, so any type other than 0 or 1 is handled like 0.
	 */
	private void sendMessage(int type) {
        Message message = new Message();
        switch (type) {
	        case 0:
	        	message.what = 0;
	        	break;
	        case 1:
	        	message.what = 1;
	        	break;
        } 
        UIHandler.sendMessage(message);
    }
	
	
	
	//onClick事件處理
	private View.OnClickListener BtnListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The return button closes the screen, index_btn toggles the drawer, and go_home
			// passes -1 to ActivityHelper.
			switch(v.getId()){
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
					ActivityHelper.IntentActivity(VoiceservNavigationAnnounce.this, -1);					
					break;
			}
		}
	};
	
	//左側選單事件處理
	private ListView.OnItemClickListener LeftNavigationListener = new ListView.OnItemClickListener() {	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
			/*************** close drawer ******************/
			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.closeDrawers();
				ActivityHelper.IntentActivity(VoiceservNavigationAnnounce.this, position);
			}
		}
	};	
	
	/**
	 * Finishes the screen only for return_icon; other view ids are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_icon:
			LogUtils.d("onClick", "return_icon");
			VoiceservNavigationAnnounce.this.finish();
			break;
		default:
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voiceserv_navigation_announce);
		// initPara must run before initView, because the drawer adapter is built from
		// left_navigation_array.
		initPara();
		initTitleBar();
		initView();

		setPage(0);
		// databaseHelper is set here, before onResume calls checkDataUpdate, which reads from it
		// at once.
		databaseHelper = DatabaseHelper.getInstance(this);

		BeltarelUtils.updateAppUseCount(this, "F01");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.d("onDestroy", "onDestroy");
		
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		// The sync runs on every resume, not only at creation, so returning to this screen checks
		// the server again.
		checkDataUpdate();
		
	}
	
	private void initTitleBar() {
		((TextView) findViewById(R.id.title_bar_title_label)).setText(getResources().getString(R.string.voiceserv_navigation_title));
		((ImageView) findViewById(R.id.title_bar_return)).setOnClickListener(BtnListener);		
	}

	private void initView() {			

		Toolbar ActionBar = (Toolbar) findViewById(R.id.toolbar); 
		setSupportActionBar(ActionBar); 
		
		// The custom toolbar is inflated without a parent and added to the Toolbar, so its buttons
		// are looked up on the inflated view, not on the activity layout.
		View v = getLayoutInflater().inflate(R.layout.custom_toolbar, null); 
		
		ImageView go_hint = (ImageView) v.findViewById(R.id.index_btn); 
		ImageView go_home = (ImageView) v.findViewById(R.id.go_home); 		
		
		ActionBar.addView(v);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		if(drawerLayout != null){
			LogUtils.d(TAG, "drawerLayout is exist");
		}
		
		ListView LeftView = (ListView) findViewById(R.id.left_navigation);
		LeftView.setOnItemClickListener(LeftNavigationListener);

		NavigationAdapter adapter = new NavigationAdapter(this, left_navigation_array);

		LeftView.setAdapter(adapter);
		
		go_hint.setOnClickListener(BtnListener);
		go_home.setOnClickListener(BtnListener);		
	}
	
	private void initPara(){
		left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
	}
	
	private void checkDataUpdate(){
		// The dialog is built once; later resumes show the same instance again.
		if (progressDialog == null) {
			progressDialog = UIHelper.progress(this);
		} else {
			progressDialog.show();
		}
		
		// With no network the server is skipped and only the cached table is loaded.
		if(CheckError.checkNetworkState(this)){
			HashMap<String, Object> apiUpdateTimeData = databaseHelper.getAPIUpdateTimeData(API_Path);
			// An empty map means no time has been stored for this path yet. LastUpdateTime is then
			// null, so the first comparison below fails and a full download follows.
			LastUpdateTime = null;
			if(!apiUpdateTimeData.isEmpty()){
				LastUpdateTime = String.valueOf(apiUpdateTimeData.get("LastUpdateTime"));
			}			
			LogUtils.d(TAG, "/API/Get_API_UpdateTime?API_Path");
			LogUtils.d(TAG, "url -> https://api.police.example/API/Get_API_UpdateTime?API_Path="+API_Path);
			OkHttpClientManager.getAsyn("https://api.police.example/API/Get_API_UpdateTime?API_Path="+API_Path, new OkHttpClientManager.StringCallback(){
				@Override
				public void onFailure(Request request, IOException e) {
					LogUtils.d(TAG, "/API/Get_API_UpdateTime error");
					LogUtils.printE(e);
					sendMessage(0);
				}

				@Override
				public void onResponse(String response) {
					
					try {
						JSONArray json = new JSONArray(response);
						// Only the first element's LastUpdateTime is compared. For example, if the
						// stored value is "A" and the server sends "A", the table is read as is;
						// if the server sends "B", the field becomes "B" and the full list is
						// downloaded. An empty array is treated like no change.
						if(json.length() > 0){
							String lastUpdateTime = json.getJSONObject(0).getString("LastUpdateTime");							
							if(lastUpdateTime.equals(LastUpdateTime)){
								getDBData();
							}else{								
								// The field is updated before the download so that reconciliation
								// saves the new time. If the download fails, the stored time stays
								// old, and the next resume reloads it from the database and
								// downloads again.
								LastUpdateTime = lastUpdateTime;			
								LogUtils.d(TAG, "API_UpdateTime update !!");								
								getStreamCameraAccidentLocation();
							}
						}else{
							getDBData();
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
	
	private void getStreamCameraAccidentLocation() {
		LogUtils.d(TAG, "url -> https://api.police.example"+API_Path);
		OkHttpClientManager.getAsyn("https://api.police.example"+API_Path, new OkHttpClientManager.StringCallback(){
			@Override
			public void onFailure(Request request, IOException e) {				
				LogUtils.printE(e);
				sendMessage(1);
			}

			@Override
			public void onResponse(String response) {
				getJsonCameraAccidentLocation(response);	
			}			
			
		});
	}
	
	/**
	 * Both lists are emptied first. Any missing key in any server object throws JSONException,
	 * which ends the whole parse before the table is touched and sends message 1.
	 */
	private void getJsonCameraAccidentLocation(String response) {
		
		if(serverLocations == null){
			serverLocations = new ArrayList<CameraAccidentLocation>();
		}else{
			serverLocations.clear();
		}
		
		if(dbLocations == null){
			dbLocations = new ArrayList<CameraAccidentLocation>();
		}else{
			dbLocations.clear();
		}	
		
		try {
			JSONArray json = new JSONArray(response);
			for(int i = 0; i < json.length(); i++){
				JSONObject jsonobj = json.getJSONObject(i);
				int pid = jsonobj.getInt("PID");
				String createTime = jsonobj.getString("CreateTime");
				String updateTime = jsonobj.getString("UpdateTime");
				String latitude = jsonobj.getString("Latitude");
				String longitude = jsonobj.getString("Longitude");
				String locationID = jsonobj.getString("LocationID");
				String address = jsonobj.getString("Address");
				String speedLimit = jsonobj.getString("SpeedLimit");
				String banType = jsonobj.getString("BanType");
				String InfoTypeID = jsonobj.getString("InfoTypeID");
				String InfoTypeName = jsonobj.getString("InfoTypeName");
				LogUtils.d("VOAddress", address);
				LogUtils.d("VOBanType", banType);
				serverLocations.add(
						new CameraAccidentLocation(
								pid, 
								createTime, 
								updateTime, 
								latitude, 
								longitude, 
								locationID, 
								address, 
								speedLimit, 
								banType, 
								InfoTypeID, 
								InfoTypeName));						
			}
			
			// The table is read in column order 0 to 10, which must match the constructor's
			// parameter order, with the PID in column 0.
			Cursor cursor = databaseHelper.getCameraAccidentLocation();
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {	
					
					int pid = cursor.getInt(0);
					String createTime = cursor.getString(1);
					String updateTime = cursor.getString(2);
					String latitude = cursor.getString(3);
					String longitude = cursor.getString(4);
					String locationID = cursor.getString(5);
					String address = cursor.getString(6);
					String speedLimit = cursor.getString(7);
					String banType = cursor.getString(8);
					String InfoTypeID = cursor.getString(9);
					String InfoTypeName = cursor.getString(10);
					LogUtils.d("VOAddress2", address);
					LogUtils.d("VOBanType2", banType);
					dbLocations.add(
							new CameraAccidentLocation(
									pid, 
									createTime, 
									updateTime, 
									latitude, 
									longitude, 
									locationID, 
									address, 
									speedLimit, 
									banType, 
									InfoTypeID, 
									InfoTypeName)); 												
					cursor.moveToNext();
				}
			}		
			
			cursor.close();
			checkCameraAccidentLocation();
			
		} catch (JSONException e) {
			LogUtils.printE(e);
			sendMessage(1);
		}
		
	}
	
	/**
	 * For each stored row, the inner loop scans the server list for the same PID; j equals the
	 * list size only when no match was found. For example, with stored PIDs {1,2,3} and server
	 * PIDs {2,3,4}, row 1 is deleted and 2, 3 and 4 are then all passed to insert.
	 */
	private void checkCameraAccidentLocation(){
		
		for(int i = 0; i < dbLocations.size(); i++){
			int j = 0;
			for(; j < serverLocations.size(); j++){
				if(serverLocations.get(j).getPID() == dbLocations.get(i).getPID()){
					break;
				}
			}
		
			if(j == serverLocations.size()){
				LogUtils.d(TAG, "delete \u3127筆資料 PID = " + dbLocations.get(i).getPID());
				databaseHelper.deleteCameraAccidentLocationlByID(dbLocations.get(i).getPID());
			}
		}		
		
		for(int i = 0; i < serverLocations.size(); i++){	
			CameraAccidentLocation obj = serverLocations.get(i);
			databaseHelper.insertCameraAccidentLocation(
					obj.getPID(),
					obj.getCreateTime(), 
					obj.getUpdateTime(), 
					obj.getLatitude(), 
					obj.getLongitude(), 
					obj.getLocationID(), 
					obj.getAddress(), 
					obj.getSpeedLimit(), 
					obj.getBanType(), 
					obj.getInfoTypeID(), 
					obj.getInfoTypeName());
		}
		
		// The new time is saved only after the deletes and inserts, and the table is then reloaded
		// for display.
		databaseHelper.updateAPIUpdateTime(API_Path, LastUpdateTime);
		getDBData();
	}
	
	/**
	 * Rebuilds dbLocations from the table and closes the dialog. It is reached from the handler,
	 * from the update-time callback, after reconciliation and on the offline path, and each of
	 * these runs after checkDataUpdate has created progressDialog.
	 */
	private void getDBData() {
		if(dbLocations == null){
			dbLocations = new ArrayList<CameraAccidentLocation>();
		}else{
			dbLocations.clear();
		}		
		Cursor cursor = databaseHelper.getCameraAccidentLocation();
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {														
				int pid = cursor.getInt(0);
				String createTime = cursor.getString(1);
				String updateTime = cursor.getString(2);
				String latitude = cursor.getString(3);
				String longitude = cursor.getString(4);
				String locationID = cursor.getString(5);
				String address = cursor.getString(6);
				String speedLimit = cursor.getString(7);
				String banType = cursor.getString(8);
				String InfoTypeID = cursor.getString(9);
				String InfoTypeName = cursor.getString(10);
				LogUtils.d("VOAddress2", address);
				LogUtils.d("VOBanType2", banType);
				dbLocations.add(
						new CameraAccidentLocation(
								pid, 
								createTime, 
								updateTime, 
								latitude, 
								longitude, 
								locationID, 
								address, 
								speedLimit, 
								banType, 
								InfoTypeID, 
								InfoTypeName)); 												
				cursor.moveToNext();
			}
		}
		cursor.close();
		progressDialog.dismiss();
	}
	
	private void setPage(int position) {
    	FragmentManager FM = getSupportFragmentManager();
    	FragmentTransaction FT = FM.beginTransaction();
    
    	// The current fragment is hidden first, so only the selected page is visible after the
    	// commit.
    	hidePage(FT);
    	switch (position) {
    	case 0:
    		// Looking the fragment up by tag reuses an instance the fragment manager already
    		// holds, such as one restored after recreation, instead of adding a second copy. Only
    		// position 0 is handled; any other position only hides the page.
    		voiceservNavigationAnno = (VoiceservNavigationAnno)FM.findFragmentByTag("actMotherStart");
    		if (voiceservNavigationAnno == null) {
    			voiceservNavigationAnno = VoiceservNavigationAnno.newInstance(); 
    			FT.add(R.id.act_mother_contain, voiceservNavigationAnno, "actMotherStart");
    		}else {
    			FT.show(voiceservNavigationAnno);
    		}        
    		break;    	
    	}
    	FT.commit();
    }
	
	private void hidePage(FragmentTransaction transaction) {
		if(voiceservNavigationAnno != null){
			transaction.hide(voiceservNavigationAnno);
        }
	}
	
	private View.OnClickListener BackListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// A hidden page is shown again; otherwise the screen closes.
        	if(voiceservNavigationAnno.isHidden()){
        		setPage(0);
        	}else{
        		VoiceservNavigationAnnounce.this.finish();
        	}    
        }
    };
	
	@Override
    public void onBackPressed() {
    		// Relies on voiceservNavigationAnno having been set by the setPage(0) call in
    		// onCreate.
    		if(voiceservNavigationAnno.isHidden()){
    			setPage(0);
    		}else{
    			VoiceservNavigationAnnounce.this.finish();
    		}    
    }	
}
