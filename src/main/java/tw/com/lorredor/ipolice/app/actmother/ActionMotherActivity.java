/*
 * Screen that switches a location-reporting background service (ActMotherService) on and off
 * through two fragments: a start page that shows the status and a form page that collects phone,
 * id and IMEI. The status (0 off, 1 on) and the form values are kept in the "UserInfo"
 * SharedPreferences; onCreate reads them, and form submit and onPause write them. Turning on runs
 * start page → setActionStatus(1) → form page → setFormContent → initService, which checks network
 * and GPS, starts the service and registers a receiver. A broadcast from the service, or
 * setActionStatus(0), turns it off. onResume brings the stored status in line with whether the
 * service is running.
 */
package tw.com.lorredor.ipolice.app.actmother;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.api.BeltarelUtils;
import tw.com.lorredor.ipolice.app.actmother.fragment.ActMotherSet;
import tw.com.lorredor.ipolice.app.actmother.fragment.ActMotherStart;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.helper.SystemHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.ServicePara;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.service.ActMotherService;

public class ActionMotherActivity extends AppCompatActivity implements
		ActMotherSet.OnFormSubmitListener, ActMotherStart.OnActionStatusListener {

	private static final String TAG = "ActionMotherActivity";

	private static final int READ_PHONE_STATE = 10;

	private DrawerLayout drawerLayout;

	private ActMotherStart actMotherStart;
	private ActMotherSet actMotherSet;

	private SharedPreferences sp;

	private String[] left_navigation_array;
	public String userId;
	public String userPhone;
	public String imei;
	/**
	 * Send interval in minutes; it stays 3 unless the server reply parses as an integer before
	 * initService reads it.
	 */
	public int sendPeriod = 3;

	/**
	 * 0 means off and 1 means on; saved under "ActMonStatus" in onPause and restored in onCreate.
	 */
	private int ActMotherStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_drawerlayout_contains);

		initPara();
		initTitleBar();
		initView();

		sp = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		userId = sp.getString("ACTMONID", "");
		// When no form has been submitted yet, the phone falls back to the stored "MYPHONE" value,
		// then to an empty string.
		userPhone = sp.getString("ACTMONPHONE", sp.getString("MYPHONE",""));
		imei = sp.getString("ACTMONIMEI", "");
		LogUtils.d(TAG, "sp ActMotherStatus = "+sp.getInt("ActMonStatus", 0));
		ActMotherStatus = sp.getInt("ActMonStatus", 0);
		// Showing the start page here creates actMotherStart, which onBackPressed, onResume and
		// the receiver later use without null checks.
		setPage(0);
		getSendLocatePeroid();

		BeltarelUtils.updateAppUseCount(this, "G00");
	}



	@Override
	public void onBackPressed() {
		// While the form page is shown the start page is hidden, so back returns to the start page
		// instead of closing.
		if(actMotherStart.isHidden()){
			setPage(0);
		}else{
			finish();
		}
	}


	@SuppressLint("MissingPermission")
	private void getPhoneInfo(){
		// The device id is read only below Android Q; on newer versions imei keeps its stored
		// value. The lint permission warning is suppressed, and the call needs READ_PHONE_STATE at
		// run time.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

			imei = telephonyManager.getDeviceId();
			LogUtils.d(TAG, "imei : " + imei);
		}
	}

	private void getSendLocatePeroid(){
		String url = "https://app.service.example/API/Get_UserLocation_RefreshTime";
		LogUtils.d(TAG, "url -> "+url);
		// Asynchronous: the result reaches sendPeriod later, so a service started before the reply
		// uses the default.
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {
				LogUtils.printE(e);
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d(ActionMotherActivity.getTag(), "GetSendLocatePeroid -> " + "peroid = " + response);
				try {
					// Example: a reply of " 5\n" trims to 5, which gives 5 × 60000 = 300000 ms in
					// initService; a non-numeric reply is logged and the old value is kept.
					sendPeriod = Integer.valueOf(response.trim());
				} catch (NumberFormatException e) {
					LogUtils.printE(e);
				}
			}
		});
	}


	private void hidePage(FragmentTransaction ft) {
		if(actMotherStart!=null) ft.hide(actMotherStart);
		if(actMotherSet!=null) ft.hide(actMotherSet);
	}


	private void setPage(int setCase){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Both pages are hidden first, so afterwards only the requested page is visible; a case
		// other than 0 or 1 leaves both hidden.
		hidePage(ft);
		switch(setCase){
			case 0:
				// Lookup by tag reuses a fragment the manager already holds, for example after the
				// activity is recreated. Only a newly created start page gets the current status
				// pushed into it.
				actMotherStart = (ActMotherStart) fm.findFragmentByTag("actMotherStart");
				if(actMotherStart == null) {
					actMotherStart = ActMotherStart.newInstance();
					actMotherStart.setActionStatus(ActMotherStatus);
					ft.add(R.id.contain, actMotherStart, "actMotherStart");
				}else{
					ft.show(actMotherStart);
				}
				break;
			case 1:
				actMotherSet = (ActMotherSet) fm.findFragmentByTag("actMotherSet");
				if(actMotherSet == null){
					// The form is created once with the values known at that moment; later calls
					// only show it, so values changed afterwards do not reach an existing form.
					actMotherSet = ActMotherSet.newInstance(userPhone, userId, imei);
					ft.add(R.id.contain, actMotherSet, "actMotherSet");
				}else{
					ft.show(actMotherSet);
				}
				break;
		}
		ft.commit();
	}




	private void initPara(){
		left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
	}

	private void initTitleBar(){
		((TextView)findViewById(R.id.title_bar_title_label)).setText(getResources().getString(R.string.act_mother_label));
		((ImageView)findViewById(R.id.title_bar_return)).setOnClickListener(BtnListener);
	}

	private OnClickListener BtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.title_bar_return:
					// Same back behaviour as onBackPressed.
					if(actMotherStart.isHidden()){
						setPage(0);
					}else{
						finish();
					}
					break;
				case R.id.index_btn :
					if(drawerLayout!=null){
						if(drawerLayout.isDrawerOpen(GravityCompat.START)){
							drawerLayout.closeDrawers();
						}else{
							drawerLayout.openDrawer(GravityCompat.START);
						}
					}
					break;
				case R.id.go_home:
					ActivityHelper.IntentActivity(ActionMotherActivity.this, -1);
					break;
			} // switch end
		}
	};

	private void initView() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.linearlayout);
		ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick (View v){
				LogUtils.d(TAG, "linearlayout onClick");
				// Tapping the background hides the keyboard, using the focused view's window token
				// when there is one.
				View view = getCurrentFocus() != null ? getCurrentFocus() : v;
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
						hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		View customNav = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
		ImageView indexbtn = (ImageView) customNav.findViewById(R.id.index_btn);
		ImageView homeBtn = (ImageView)customNav.findViewById(R.id.go_home);
		toolbar.addView(customNav);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		ListView left_navigation = (ListView) findViewById(R.id.left_navigation);
		left_navigation.setOnItemClickListener(LeftNavigationListener);
		left_navigation.setAdapter(new NavigationAdapter(ActionMotherActivity.this, left_navigation_array));
		indexbtn.setOnClickListener(BtnListener);
		homeBtn.setOnClickListener(BtnListener);
	}


	private OnItemClickListener LeftNavigationListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Same rule as the base drawer: rows navigate only while the drawer is open.
			if(drawerLayout.isDrawerOpen(GravityCompat.START)){
				drawerLayout.closeDrawers();
				ActivityHelper.IntentActivity(ActionMotherActivity.this, position);
			}
		}
	};

	// 檢查指定名稱的 service 是否正在執行
	private boolean isServiceRunning(Context context, String serviceName) {
		// An empty name or a null context gives false; only the first 100 running services
		// reported by ActivityManager are compared, by class name.
		if (!TextUtils.isEmpty(serviceName) && context != null) {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
			ArrayList<ActivityManager.RunningServiceInfo> runningServices =
					(ArrayList<ActivityManager.RunningServiceInfo>) activityManager.getRunningServices(100);
			for (ActivityManager.RunningServiceInfo info : runningServices) {
				if (serviceName.equals(info.service.getClassName().toString())) {
					return true;
				}
			}
		}
		return false;
	}



	@Override
	public void onResume() {
		super.onResume();
		// If the service should be on but is not running, it is restarted; if it is running, the
		// UI and the status are forced to on.
		boolean running = SystemHelper.isServiceExisted(this, ActMotherService.class.getName());
		if(!running){
			LogUtils.d(TAG, "ActMotherService is not open");
			if (ActMotherStatus == 1){
				initService();
			}
		}else{
			LogUtils.d(TAG, "ActMotherService is open");
			actMotherStart.setActionStatus(1);
			ActMotherStatus = 1;
			// The flag keeps the same receiver from being registered again when onResume runs
			// repeatedly.
			if(!receiver.isRegistered)
				receiver.register(this, new IntentFilter(ServicePara.msgActMoSertoAct));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.d(TAG, "onPause");
		// commit() writes synchronously, so the status is stored before the paused activity can be
		// killed.
		sp.edit()
				.putInt("ActMonStatus", ActMotherStatus)
				.commit();
		LogUtils.d(TAG, "ActMotherStatus = "
				 + ActMotherStatus);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.d(TAG, "onDestroy");
		// unregisterReceiver throws on a receiver that is not registered, so the flag is checked
		// first.
		if(receiver.isRegistered){
			receiver.unregister(this);
		}
	}


	public static ActMotherStart getActMotherStart(ActionMotherActivity mainActivity) {
		return mainActivity.actMotherStart;
	}

	public static void setPageFor(ActionMotherActivity mainActivity, int item) {
		mainActivity.setPage(item);
	}

	public static DrawerLayout getDrawerLayout(ActionMotherActivity mainActivity) {
		return mainActivity.drawerLayout;
	}

	private void initService(){
		LogUtils.d(TAG, "initService");
		// Each failed check returns before any state changes, so the status and the page stay as
		// they were.
		if(!CheckError.checkNetworkState(this)){
			UIHelper.message(this, "網路尚未開啟")
					.show();
			LogUtils.d(TAG, "Network");
			return;
		}

		if(!CheckError.checkOpenGps(this)){
			// The dialog's button opens the system location settings; nothing is started on this
			// pass.
			UIHelper.message(this,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(
									android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							ActionMotherActivity.this.startActivity(i);
						}
					},getResources().getString(R.string.std_open_gps),null)
					.show();
			LogUtils.d(TAG, "GPS");
			return;
		}

		UIHelper.toast(this, R.string.std_act_mother_open_toast);
		setPage(0);
		actMotherStart.setActionStatus(1);
		ActMotherStatus =1;

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The check period is fixed at 1000 ms; the send period is sendPeriod minutes in ms, so
		// the default 3 gives 180000.
		bundle.putInt(ServicePara.peroid, 1000);// 1000ms = 1sec 監控週期以毫秒為單位
		bundle.putInt(ServicePara.send_peroid,60000*sendPeriod);//發送週期以毫秒為單位
		bundle.putString(ServicePara.userID, userId);
		bundle.putString(ServicePara.userPhone, userPhone);
		bundle.putString(ServicePara.userIMEI, imei);
		intent.setClass(this, ActMotherService.class);
		intent.putExtras(bundle);
		startService(intent);
		receiver.register(this, new IntentFilter(ServicePara.msgActMoSertoAct));
	}

	@Override
	public void setFormContent(String userPhone,String userID,String imei) {
		this.userId = userID;
		this.userPhone = userPhone;
		this.imei = imei;
		sp.edit()
		.putString("ACTMONPHONE",userPhone)
		.putString("ACTMONID", userID)
		.putString("ACTMONIMEI", imei)
		.commit();
		initService();
	}



	@Override
	public void setActionStatus(int Status) {
		LogUtils.d(TAG, "setActionStatus -> "+ "Status =" + Status);
		// A report of the status already held is ignored.
		if(Status != ActMotherStatus){
			switch (Status) {
				case 0:
					ActMotherStatus = 0;
					Intent intent = new Intent();
					intent.setClass(ActionMotherActivity.this, ActMotherService.class);
					stopService(intent);
					break;
				// Choosing on does not set the status yet: it opens the form, and initService sets
				// status 1 only after the form is submitted and the checks pass.
				case 1:
					getPhoneInfo();
					setPage(1);
					break;
			}
		}
	}

	public static String getTag() {
		return TAG;
	}

	/*-----------------------------------廣播------------------------------------*/

	private MyReceiver receiver = new MyReceiver(){


		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast on msgActMoSertoAct switches the UI and ActMotherStatus off and
			// unregisters this receiver, so it reacts once per registration.
			actMotherStart.setActionStatus(0);
			ActMotherStatus = 0;
			// getReceiver returns this same object, so this clears its own registration flag.
			getReceiver(ActionMotherActivity.this).unregister(ActionMotherActivity.this);
		}

	};



	public static MyReceiver getReceiver(ActionMotherActivity mainActivity) {
		return mainActivity.receiver;
	}

	public class MyReceiver extends BroadcastReceiver {

		/**
		 * Records registration so unregister can be called more than once without reaching the
		 * platform twice.
		 */
		public boolean isRegistered;



		@Override
		public void onReceive(Context context, Intent intent) {
		}

		public Intent register(Context ctx, IntentFilter filter){
			// The flag is set before the platform call.
			isRegistered = true;
			return ctx.registerReceiver(this, filter);
		}

		public boolean unregister(Context ctx){
			// When not registered, returns false without calling the platform.
			if(isRegistered) {
				ctx.unregisterReceiver(this);
				isRegistered = false;
				return true;
			}
			return false;
		}
	}
}
