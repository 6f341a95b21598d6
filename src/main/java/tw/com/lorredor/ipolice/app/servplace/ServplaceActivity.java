/*
 * Shows police service places on a map and in three swappable list fragments: a nearby list, a
 * district list and a district's contents, while keeping a local database table of service areas
 * in step with a web API. On start, checkDataUpdate compares the stored update time with the
 * server's. If they differ, getStreamPoliceServiceArea downloads the data,
 * getJsonPoliceServiceArea parses it, and checkPoliceServiceArea rewrites the table. getDBData
 * then reloads lists_db and draws markers, and failures reach getDBData through sendMessage and
 * UIHandler. For location, onResume leads to checkPermission and then doGPS, and initService binds
 * GPSTracker and registers Receiver, which feeds each fix to the visible fragments. Markers are
 * drawn from both getDBData and onMapReady, because either may finish first.
 */
package tw.com.lorredor.ipolice.app.servplace;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.api.BeltarelUtils;
import tw.com.lorredor.ipolice.app.servplace.fragment.ServplaceArea;
import tw.com.lorredor.ipolice.app.servplace.fragment.ServplaceAreaContent;
import tw.com.lorredor.ipolice.app.servplace.fragment.ServplaceCurrLoc;
import tw.com.lorredor.ipolice.app.servplace.module.Poi;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.helper.IntentHelper;
import tw.com.lorredor.ipolice.app.widget.helper.SystemHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.PoliceServiceArea;
import tw.com.lorredor.ipolice.app.widget.module.ServicePara;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.app.widget.utils.MapUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;
import tw.com.lorredor.ipolice.service.GPSTracker;

/**
 * Besides handling its own tab clicks, the activity is the callback target for all three fragments
 * and for the map's readiness, marker clicks and info-window closes.
 */
public class ServplaceActivity extends AppCompatActivity
        implements View.OnClickListener, ServplaceCurrLoc.CurrListItemClickListener, ServplaceArea.OnDistrictClickListener, ServplaceAreaContent.AreaCotentListItemClickListener,
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowCloseListener {

    private static final String TAG = ServplaceActivity.class.getSimpleName();

    private static final int PERMISSION_ACCESS_FINE_LOCATION = 100;

    /**
     * Only two buttons exist for three fragments: tab2Button is highlighted both for the district
     * list (index 1) and for a district's contents (index 2).
     */
    public Button tab1Button, tab2Button;

    // 最新位置
    private Location currentLocation;
    // DB
    private DatabaseHelper db;

    /**
     * Each of the three fragment fields stays null until setTabSelect first creates it, and is
     * re-read from the FragmentManager by tag on every switch.
     */
    public ServplaceCurrLoc currLocFragment;
    public ServplaceArea areaFragment;
    public ServplaceAreaContent areaContentFragment;

    // 前往後台取得的API更新時間
    private String LastUpdateTime = null;
    // 網路上的警察機關資料
    private List<PoliceServiceArea> lists_online;
    // 本地端資料庫的警察機關資料
    private List<PoliceServiceArea> lists_db;

    /**
     * Holds the same object as this, so the anonymous listener classes below can pass the activity
     * without writing ServplaceActivity.this.
     */
    private Activity mCtx = this;
    /**
     * Shared by the sync flow, getDBData and initService; Receiver, UIHandler and the five-second
     * threads all dismiss it, whichever comes first.
     */
    private ProgressDialog progressDialog;         // 進度條
    private DrawerLayout drawerLayout;             // 左側選單
    private String[] left_navigation_array;        // 選單元素
    /**
     * Used three ways: as the key for the stored update time, as the query parameter sent to the
     * update-time endpoint, and as the path appended to the base address for the full download.
     */
    private final String API_Path = "/API/Get_PoliceServiceArea";     // 取得警察機關資料API的ApiPath
    /**
     * Starts true so the first onResume checks the GPS service; onRestart sets it true again, so
     * the check runs only after creation or a return from a stopped state.
     */
    private boolean isRestart = true;      // 是否為開啟狀態
    /**
     * Stays null until GpsConn.onServiceConnected hands over the bound service instance.
     */
    private GPSTracker gpsTracker = null;      // GPS背景Service
    /**
     * Set only after both bindService and registerReceiver have run, so onDestroy undoes exactly
     * what initService did.
     */
    private boolean isGpsBound = false;      // 是否已綁定GPSService與註冊廣播
    public GoogleMap googleMap = null;      // GoogleMap
    /**
     * Becomes true after the first non-null fix animates the camera, so later fixes do not pull
     * the map away from where the user has moved it.
     */
    public Boolean mapCentered = false;      // 畫面是否重新置中

    /**
     * 背景取得當前所在位置
     */
    private ServiceConnection GpsConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to GPSTracker.LocalBinder assumes the service runs in this process and
            // returns that binder type from onBind.
            GPSTracker.LocalBinder myBinder = (GPSTracker.LocalBinder) service;
            gpsTracker = myBinder.getService();
        }
    };

    /**
     * 接收GPSService回傳值
     */
    private BroadcastReceiver Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // The broadcast is only a signal: its extras are ignored and the location is read from
            // the bound service instance.
            currentLocation = gpsTracker.getCurrentLocation();
            // Closes the spinner that initService showed, so the first broadcast ends the wait
            // before the five-second thread does.
            progressDialog.dismiss();
            if (currentLocation != null) {
                if (!mapCentered) {
                    mapCentered = true;
                    LatLng newLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                    MapUtils.moveMapAnimate(mCtx, newLocation, googleMap);
                }
                // Only fragments that exist and are not hidden get the new location, so a hidden
                // list is not refreshed in the background.
                if (currLocFragment != null && !currLocFragment.isHidden()) {
                    currLocFragment.RefreshAdapter(currentLocation);
                }
                if (areaContentFragment != null && !areaContentFragment.isHidden()) {
                    areaContentFragment.RefreshAdapter(currentLocation);
                }
            }
        }
    };

    /**
     * 左側選單選項
     */
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A click acts only while the drawer is open; the drawer is closed first, then the row
            // position is passed to ActivityHelper.IntentActivity to choose the target screen.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(mCtx, position);
            }
        }
    };

    /**
     *
     * onClickListener
     */
    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.go_home: {
                    // Passes -1 to ActivityHelper.IntentActivity for the home button, where the
                    // drawer passes a row position.
                    ActivityHelper.IntentActivity(mCtx, -1);
                }
                break;
                case R.id.index_btn: {
                    if (drawerLayout != null) {
                        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            drawerLayout.closeDrawers();
                        } else {
                            drawerLayout.openDrawer(GravityCompat.START);
                        }
                    }
                }
                break;
                case R.id.title_bar_return: {      // 回上一頁
                    // Uses the same rule as onBackPressed: if both the nearby and district lists
                    // are hidden, a district's contents is showing, so it steps back to the
                    // district list; otherwise the screen closes.
                    if (areaFragment != null) {
                        if (currLocFragment.isHidden() && areaFragment.isHidden()) {
                            setTabSelect(1);
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
                break;
            }
        }
    };

    /**
     * 刷新本地端資料庫資料
     */
    private Handler UIHandler = new Handler() {
        // The no-argument Handler attaches to the looper of the thread that builds the activity,
        // so network callbacks that post here have getDBData run on that thread.
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            super.handleMessage(msg);
            // Both codes lead to the same reload from the local table: 0 comes from the
            // update-time check (failure or empty answer), and 1 comes from a failed download or
            // parse.
            switch (msg.what) {
                case 0: {
                    getDBData();
                }
                break;
                case 1: {
                    getDBData();
                }
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initPara loads the array that the navigation adapter in initView
        // needs, initView creates the progressDialog that checkDataUpdate shows, and db must be
        // set before checkDataUpdate reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servplace);
        initPara();
        initTitleBar();
        initTabBar();
        initView();
        // 連接本地端資料庫
        db = DatabaseHelper.getInstance(this);
        // 檢查本地端API資料更新時間
        checkDataUpdate();
        // GoogleMap
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.servplace_googlemap);
        // The map arrives later in onMapReady; until then googleMap is null and the marker and
        // camera calls elsewhere skip their work.
        mapFragment.getMapAsync(this);

        // 首頁
        setTabSelect(0);
        BeltarelUtils.updateAppUseCount(this, "B00");
    }

    /**
     * 回上一頁
     */
    @Override
    public void onBackPressed() {
        // A null areaFragment means the district tab was never opened, so back always closes the
        // screen; otherwise only a visible district-contents fragment leads back to the district
        // list.
        if (areaFragment != null) {
            if (currLocFragment.isHidden() && areaFragment.isHidden()) {
                setTabSelect(1);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
        // Clearing the flag here means returns from dialogs, such as the permission prompt, do not
        // start another permission request.
        if (isRestart) {
            isRestart = false;
            // When a GPSTracker service is already running, this branch neither requests
            // permission nor binds, so Receiver is not registered by this screen.
            if (!SystemHelper.isServiceExisted(ServplaceActivity.this, GPSTracker.class.getName())) {
                checkPermission();
                LogUtils.d(TAG, "GPSService is not open");
            } else {
                LogUtils.d(TAG, "GPSService is open");
            }
        }
    }

    /**
     * 關閉GPSService與反註冊廣播通道
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding and unregistering happen only when this screen bound and registered them,
        // matching initService, which binds and registers together.
        if (isGpsBound) {
            unbindService(GpsConn);
            unregisterReceiver(Receiver);
        }
    }

    /**
     * onClick
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The tab buttons use the activity as their listener: the first shows the nearby list and
        // the second the district list.
        switch (v.getId()) {
            case R.id.servplace_tab1:
                setTabSelect(0);
                break;
            case R.id.servplace_tab2:
                setTabSelect(1);
                break;
        }
    }

    /**
     * 儲存畫面重新啟動狀態
     */
    @Override
    public void onRestart() {
        super.onRestart();
        LogUtils.d(TAG, "onRestart");
        // Re-arms the GPS check so the next onResume, after this restart, runs it again.
        if (!isRestart) {
            isRestart = true;
        }
    }

    /**
     * 設定Tab（對應 Fragment）
     *
     * @param index
     */
    private void setTabSelect(int index) {
        // Every switch hides all three fragments and shows or adds one inside a single
        // transaction, so only one fragment is visible at a time in R.id.servplace_contain.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Resets both buttons to default colours before the chosen case highlights one of them.
        restartTab(); // 清理 Tab
        switch (index) {
            case 0:
                // Looking the fragment up by tag first reuses an instance the FragmentManager
                // already holds instead of adding a second one under the same tag.
                currLocFragment = (ServplaceCurrLoc) fragmentManager.findFragmentByTag("servplaceCurrLoc");
                hideTab(fragmentTransaction);
                if (currLocFragment == null) {
                    currLocFragment = ServplaceCurrLoc.newInstance();
                    fragmentTransaction.add(R.id.servplace_contain, currLocFragment, "servplaceCurrLoc");
                } else {
                    // An existing nearby-list fragment reloads its data each time it is shown
                    // again; a new one is only added.
                    currLocFragment.LoadDatabase();
                    fragmentTransaction.show(currLocFragment);
                }

                tab1Button.setTextColor(ContextCompat.getColor(ServplaceActivity.this, R.color.tab_click_txt));
                tab1Button.setBackgroundColor(ContextCompat.getColor(ServplaceActivity.this, R.color.tab_click));
                break;
            case 1:
                areaFragment = (ServplaceArea) fragmentManager.findFragmentByTag("servplaceArea");
                hideTab(fragmentTransaction);
                if (areaFragment == null) {
                    areaFragment = ServplaceArea.newInstance();
                    fragmentTransaction.add(R.id.servplace_contain, areaFragment, "servplaceArea");
                } else {
                    fragmentTransaction.show(areaFragment);
                }
                tab2Button.setTextColor(ContextCompat.getColor(ServplaceActivity.this, R.color.tab_click_txt));
                tab2Button.setBackgroundColor(ContextCompat.getColor(ServplaceActivity.this, R.color.tab_click));
                break;
            case 2:
                areaContentFragment = (ServplaceAreaContent) fragmentManager.findFragmentByTag("servplaceAreaContent");
                hideTab(fragmentTransaction);
                if (areaContentFragment == null) {
                    areaContentFragment = ServplaceAreaContent.newInstance();
                    fragmentTransaction.add(R.id.servplace_contain, areaContentFragment, "servplaceAreaContent");
                    // The last known fix is given only when the fragment is created; later fixes
                    // reach it through Receiver while it is visible.
                    areaContentFragment.setCurrentLocation(currentLocation);
                } else {
                    fragmentTransaction.show(areaContentFragment);
                }
                tab2Button.setTextColor(ContextCompat.getColor(ServplaceActivity.this, R.color.tab_click_txt));
                tab2Button.setBackgroundColor(ContextCompat.getColor(ServplaceActivity.this, R.color.tab_click));
                break;
        }
        // The fields above are assigned before commit returns, so callers such as setDistrictClick
        // can use areaContentFragment immediately even though the transaction is carried out
        // later.
        fragmentTransaction.commit();
    }

    /**
     * 點選第一Tab（當前警察機關）
     *
     * @param Poi
     */
    @Override
    public void onCurrListItemClick(Poi Poi) {
        // Coordinates come as strings and are parsed with Double.valueOf, which throws
        // NumberFormatException for non-numeric text; with no map yet, the click does nothing.
        LatLng curl_Location = new LatLng(Double.valueOf(Poi.getPoiLat()), Double.valueOf(Poi.getPoiLon()));
        if (googleMap != null) {
            // Each click jumps the camera to zoom 15 and adds a new marker with its info window
            // open, so markers from earlier clicks stay on the map.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curl_Location, 15));
            Marker marker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker)).position(curl_Location).title(Poi.getPoiName()));
            marker.showInfoWindow();
        }
    }

    /**
     * 取得地區列表點選的ID
     *
     * @param districtID
     */
    @Override
    public void setDistrictClick(String districtID) {
        // Switching to index 2 first guarantees areaContentFragment is non-null before the
        // district ID is passed to it.
        setTabSelect(2);
        areaContentFragment.setLocationID(districtID);
    }

    /**
     * 地區列表內容點選
     *
     * @param Poi
     */
    @Override
    public void onAreaCotentListItemClick(Poi Poi) {
        // Does the same as onCurrListItemClick for an entry picked from a district's contents:
        // parse the coordinates, zoom to 15, add a marker and open its info window.
        LatLng curl_Location = new LatLng(Double.valueOf(Poi.getPoiLat()), Double.valueOf(Poi.getPoiLon()));
        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curl_Location, 15));
            Marker marker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker)).position(curl_Location).title(Poi.getPoiName()));
            marker.showInfoWindow();
        }
    }

    /**
     * 隱藏Fragment
     *
     * @param fragmentTransaction
     */
    private void hideTab(FragmentTransaction fragmentTransaction) {
        // Each fragment is hidden only if it has been created, so this works before all three
        // exist.
        if (currLocFragment != null) {
            fragmentTransaction.hide(currLocFragment);
        }
        if (areaFragment != null) {
            fragmentTransaction.hide(areaFragment);
        }
        if (areaContentFragment != null) {
            fragmentTransaction.hide(areaContentFragment);
        }
    }

    /**
     * 清理 Tab
     */
    private void restartTab() {
        // Only the two buttons are reset, because index 2 reuses tab2Button for its highlight.
        tab1Button.setTextColor(ContextCompat.getColor(ServplaceActivity.this, R.color.tab_default_txt));
        tab1Button.setBackgroundColor(ContextCompat.getColor(ServplaceActivity.this, R.color.tab_default));

        tab2Button.setTextColor(ContextCompat.getColor(ServplaceActivity.this, R.color.tab_default_txt));
        tab2Button.setBackgroundColor(ContextCompat.getColor(ServplaceActivity.this, R.color.tab_default));
    }

    /**
     * 初始化參數
     */
    private void initPara() {
        Resources resources = getResources();
        // The menu labels are read here so initView can build the NavigationAdapter from them.
        left_navigation_array = resources.getStringArray(R.array.left_navigation_array);
    }

    /**
     * 標題列
     */
    private void initTitleBar() {
        TextView textView = (TextView) findViewById(R.id.title_bar_title_label);
        textView.setText(getResources().getString(R.string.servplace_title_label));
        ImageView return_btn = (ImageView) findViewById(R.id.title_bar_return);
        // The return arrow shares BtnListener with the toolbar buttons and is handled by its
        // title_bar_return case.
        return_btn.setOnClickListener(BtnListener);
    }

    /**
     * Tab列表
     */
    private void initTabBar() {
        tab1Button = (Button) findViewById(R.id.servplace_tab1);
        tab2Button = (Button) findViewById(R.id.servplace_tab2);
        // Both tabs route to this activity's onClick, which maps each button id to a tab index.
        tab1Button.setOnClickListener(this);
        tab2Button.setOnClickListener(this);
    }

    /**
     * 初始化畫面元件
     */
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LayoutInflater mInflater = getLayoutInflater();
        // The custom toolbar view is inflated with no parent and then added to the toolbar, so
        // index_btn and go_home are looked up in this view rather than the activity layout.
        View toolview = mInflater.inflate(R.layout.custom_toolbar, null);
        ImageView index_btn = (ImageView) toolview.findViewById(R.id.index_btn);

        ImageView go_home = (ImageView) toolview.findViewById(R.id.go_home);

        toolbar.addView(toolview);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);

        ListView left_navigation = (ListView) findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(LeftNavigationListener);
        NavigationAdapter navigationAdapter = new NavigationAdapter(this, left_navigation_array);
        left_navigation.setAdapter(navigationAdapter);

        index_btn.setOnClickListener(BtnListener);
        go_home.setOnClickListener(BtnListener);

        // The dialog is only built here; setCancelable(false) keeps the back key from closing it,
        // so it closes only through the dismiss calls.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.std_loading));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * 檢查本地端資料庫是否要更新
     */
    private void checkDataUpdate() {
        // Because onCreate runs initView first, the else branch is the one taken there and simply
        // shows the dialog built earlier.
        if (progressDialog == null) {
            progressDialog = UIHelper.progress(mCtx);
        } else {
            progressDialog.show();
        }
        // Without a network the server check is skipped and the screen works from whatever the
        // local table already holds.
        if (CheckError.checkNetworkState(mCtx)) {
            HashMap<String, Object> hashMap = db.getAPIUpdateTimeData(API_Path);
            // With no stored entry, LastUpdateTime stays null, so any server value differs and
            // forces a full download; for example, a stored "A" against a server "B" also
            // downloads, while "B" against "B" only reloads local data.
            if (!hashMap.isEmpty()) {
                LastUpdateTime = String.valueOf(hashMap.get("LastUpdateTime"));
            }
            String Url = "https://api.service.example/API/Get_API_UpdateTime?API_Path=" + API_Path;
            // The answer is expected to be a JSON array whose first object carries LastUpdateTime;
            // a failure, an empty array or bad JSON all fall back to code 0 and the local table.
            OkHttpClientManager.getAsyn(Url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtils.printE(e);
                    sendMessage(0);
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // This local variable shadows the field, which is why the comparison
                            // and assignment below name the field through ServplaceActivity.this.
                            String LastUpdateTime = jsonObject.getString("LastUpdateTime");
                            if (LastUpdateTime.equals(ServplaceActivity.this.LastUpdateTime)) {
                                // 網路端與本機端資料一樣，重新刷新資料
                                getDBData();
                            } else {
                                // The new time is held in memory only; checkPoliceServiceArea
                                // writes it to the database after the table has been updated.
                                ServplaceActivity.this.LastUpdateTime = LastUpdateTime;
                                LogUtils.d(TAG, "API_UpdateTime update !!");
                                getStreamPoliceServiceArea();
                            }
                        } else {
                            // An empty array is treated like a failure and falls back to local
                            // data.
                            sendMessage(0);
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

    /**
     * 取得網路資料
     */
    private void getStreamPoliceServiceArea() {
        // The full download uses the same API_Path that keys the stored update time.
        String Url = "https://api.service.example" + API_Path;
        LogUtils.d(TAG, "url -> " + Url);
        OkHttpClientManager.getAsyn(Url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.printE(e);
                // A download failure uses code 1, which UIHandler also answers with getDBData, so
                // the old local data is still shown.
                sendMessage(1);
            }

            @Override
            public void onResponse(String response) {
                getJsonPoliceServiceArea(response);
            }
        });
    }

    /**
     * 刷新執行緒
     *
     * @param code
     */
    private void sendMessage(int code) {
        // A new Message has what equal to 0, so the default branch, which leaves it unchanged, is
        // handled like code 0.
        Message msg = new Message();
        switch (code) {
            case 0: {
                msg.what = 0;
            }
            break;
            case 1: {
                msg.what = 1;
            }
            break;
            default:
                break;
        }
        UIHandler.sendMessage(msg);
    }

    /**
     * 取得網路API內容
     *
     * @param response
     */
    private void getJsonPoliceServiceArea(String response) {
        // Both lists are cleared rather than replaced, so repeated syncs do not pile up old
        // entries.
        if (lists_online == null) {
            lists_online = new ArrayList<>();
        } else {
            lists_online.clear();
        }
        if (lists_db == null) {
            lists_db = new ArrayList<>();
        } else {
            lists_db.clear();
        }
        try {
            // Each object must carry all ten keys; one missing key throws JSONException, ends the
            // whole parse and sends code 1 before any database write happens.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                int db_PID = jsonObject.getInt("PID");
                String db_CreateTime = jsonObject.getString("CreateTime");
                String db_UpdateTime = jsonObject.getString("UpdateTime");
                String db_UnitName = jsonObject.getString("UnitName");
                String db_StationName = jsonObject.getString("StationName");
                String db_LocationID = jsonObject.getString("LocationID");
                String db_TEL_Number = jsonObject.getString("TEL_Number");
                String db_Address = jsonObject.getString("Address");
                String db_Latitude = jsonObject.getString("Latitude");
                String db_Longitude = jsonObject.getString("Longitude");

                lists_online.add(new PoliceServiceArea(
                        db_PID,
                        db_CreateTime,
                        db_UpdateTime,
                        db_UnitName,
                        db_StationName,
                        db_LocationID,
                        db_TEL_Number,
                        db_Address,
                        db_Latitude,
                        db_Longitude
                ));
            }

            // Rows are read by column position 0 to 6 as PID, UnitName, StationName, TEL_Number,
            // Address, Latitude and Longitude, so the column order of db.getPoliceServiceArea must
            // match; CreateTime, UpdateTime and LocationID are left null.
            Cursor lists;
            lists = db.getPoliceServiceArea();
            if (lists.getCount() > 0) {
                // The cursor is placed on the first row and advanced once per row, visiting
                // exactly getCount rows.
                lists.moveToFirst();
                for (int i = 0; i < lists.getCount(); i++) {
                    int db_PID = lists.getInt(0);
                    String db_UnitName = lists.getString(1);
                    String db_StationName = lists.getString(2);
                    String db_TEL_Number = lists.getString(3);
                    String db_Address = lists.getString(4);
                    String db_Latitude = lists.getString(5);
                    String db_Longitude = lists.getString(6);

                    lists_db.add(new PoliceServiceArea(
                            db_PID,
                            null,
                            null,
                            db_UnitName,
                            db_StationName,
                            null,
                            db_TEL_Number,
                            db_Address,
                            db_Latitude,
                            db_Longitude
                    ));
                    lists.moveToNext();
                }
            }
            // The cursor is closed before the comparison step, which then writes to the same
            // table.
            lists.close();
            checkPoliceServiceArea();
        } catch (JSONException e) {
            LogUtils.printE(e);
            sendMessage(1);
        }
    }

    /**
     * 確認網路與本地端資料是否要更新
     */
    private void checkPoliceServiceArea() {
        // For each local row, index counts the online entries checked before a matching PID; if it
        // reaches the list size, nothing matched and the row is deleted. For example, with online
        // PIDs [3, 5], local PID 7 ends at index 2 and is removed, while PID 5 stops at index 1
        // and is kept.
        for (int i = 0; i < lists_db.size(); i++) {
            int index = 0;
            for (int j = 0; j < lists_online.size(); j++) {
                if (lists_online.get(j).getPID() == lists_db.get(i).getPID()) {
                    break;
                }
                index++;
            }
            if (index == lists_online.size()) {
                // 刪除本地端資料
                db.deletePoliceServiceAreaByID(lists_db.get(i).getPID());
            }
        }

        // Every downloaded entry is written, including those whose PID was already in the table;
        // only the stale rows are removed in the loop above.
        for (int i = 0; i < lists_online.size(); i++) {
            PoliceServiceArea policeServiceArea = lists_online.get(i);
            db.insertPoliceServiceArea(
                    policeServiceArea.getPID(),
                    policeServiceArea.getUnitName(),
                    policeServiceArea.getStationName(),
                    policeServiceArea.getLocationID(),
                    policeServiceArea.getTEL_Number(),
                    policeServiceArea.getAddress(),
                    policeServiceArea.getLatitude(),
                    policeServiceArea.getLongitude(),
                    0
            );
        }

        // The update time is saved only after the deletions and inserts, so a later check that
        // finds the same server time only reloads local data.
        db.updateAPIUpdateTime(API_Path, LastUpdateTime);
        // Reloads lists_db from the table just written, so the markers come from the stored rows
        // rather than the parsed list.
        getDBData();
    }

    /**
     * 取得本地端資料
     */
    private void getDBData() {
        // Rebuilds lists_db from the local table using the same column layout as the sync step,
        // then draws the markers.
        LogUtils.d(TAG, "getDBData");
        if (lists_db == null) {
            lists_db = new ArrayList<>();
        } else {
            lists_db.clear();
        }
        Cursor lists;
        lists = db.getPoliceServiceArea();
        if (lists.getCount() > 0) {
            lists.moveToFirst();
            for (int i = 0; i < lists.getCount(); i++) {
                int db_PID = lists.getInt(0);
                String db_UnitName = lists.getString(1);
                String db_StationName = lists.getString(2);
                String db_TEL_Number = lists.getString(3);
                String db_Address = lists.getString(4);
                String db_Latitude = lists.getString(5);
                String db_Longitude = lists.getString(6);

                lists_db.add(new PoliceServiceArea(
                        db_PID,
                        null,
                        null,
                        db_UnitName,
                        db_StationName,
                        null,
                        db_TEL_Number,
                        db_Address,
                        db_Latitude,
                        db_Longitude
                ));
                lists.moveToNext();
            }
        }
        lists.close();
        // A fallback that closes the spinner five seconds after the data loads; the finally block
        // closes it even if the sleep is interrupted.
        Thread newThread = new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    LogUtils.printE(e);
                } finally {
                    progressDialog.dismiss();
                }
            }
        };
        newThread.start();

        LogUtils.d(TAG, "updataGoogleMapMarker");
        // Does nothing until the map is ready; onMapReady draws the same markers if the data came
        // first.
        updataGoogleMapMarker();
    }

    /**
     * 取得手機位置權限
     */
    private void checkPermission() {
        // The result comes back through onRequestPermissionsResult, where PermissionGen calls
        // doGPS or getPermissionLocation according to the request code.
        PermissionGen.with(ServplaceActivity.this)
                .addRequestCode(PERMISSION_ACCESS_FINE_LOCATION)
                .permissions(
                        Manifest.permission.ACCESS_FINE_LOCATION
                )
                .request();
    }

    /**
     * 取得手機位置後，開啟與背景GPSService
     */
    @PermissionSuccess(requestCode = 100)
    @Keep
    private void doGPS() {
        // Nothing in this class calls this method directly; PermissionGen finds it through its
        // annotation, and @Keep stops code shrinking from removing or renaming it.
        initService();
    }

    /**
     * 不允許開啟手機定位，提示轉跳至設定畫面
     */
    @PermissionFail(requestCode = 100)
    @Keep
    private void getPermissionLocation() {
        // The dialog's button opens this app's settings page, where location permission can be
        // granted by hand.
        UIHelper.message(mCtx, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentHelper.openApplicationSettings(ServplaceActivity.this);
            }
        }, getString(R.string.std_permission_location_info3), getString(R.string.std_permission), R.string.std_config).show();
    }

    /**
     * 開啟GPS
     */
    private void initService() {
        // The checks run in order: network, then whether location services are on (with a button
        // to the location settings), and only then the service bind.
        if (!CheckError.checkNetworkState(mCtx)) {
            UIHelper.message(mCtx, getString(R.string.std_no_network2)).show();
        } else if (!CheckError.checkOpenGps(mCtx)) {
            UIHelper.message(mCtx, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(mIntent);
                }
            }, getResources().getString(R.string.std_open_gps), null).show();
        } else {
            Intent GpsIntent = new Intent(ServplaceActivity.this, GPSTracker.class);
            Bundle bundle = new Bundle();
            // The value 60 is passed to GPSTracker under the ServicePara.peroid key.
            bundle.putInt(ServicePara.peroid, 60);
            GpsIntent.putExtras(bundle);
            // BIND_AUTO_CREATE creates GPSTracker if it is not running. The receiver is registered
            // together with the binding, and onDestroy undoes both only when this screen did them.
            bindService(GpsIntent, GpsConn, Context.BIND_AUTO_CREATE);
            registerReceiver(Receiver, new IntentFilter(ServicePara.msgSevtoAct));
            isGpsBound = true;
            // The spinner stays up until the first location broadcast reaches Receiver or the
            // five-second thread dismisses it, whichever comes first.
            progressDialog.show();
            Thread newThread = new Thread() {
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        LogUtils.printE(e);
                    } finally {
                        progressDialog.dismiss();
                    }
                }
            };
            newThread.start();
        }
    }

    /**
     *
     * OnMapReady
     * @param googleMap
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map for the rest of the class, then registers this activity for marker clicks
        // and info-window closes before any markers are added.
        LogUtils.d(TAG, "onMapReady");
        this.googleMap = googleMap;
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnInfoWindowCloseListener(this);
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
            }
        });
        // Covers the case where the local data loaded before the map was ready.
        updataGoogleMapMarker();

        LatLng nation = new LatLng(25.014394, 121.463519);
        LatLng Taiwan = new LatLng(23.583234, 120.5825975);

        // The camera always starts at the point in Taiwan at zoom 5; when location services are
        // off, it is then moved to the point in nation at zoom 15.
        MapUtils.moveMap(mCtx, Taiwan, googleMap, 5);

        if (!CheckError.checkOpenGps(ServplaceActivity.this)) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(nation, 15));
        }

        // The my-location layer is turned on only if fine or coarse location has already been
        // granted, since setMyLocationEnabled needs one of them.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * 依Fragment內容地圖更新警察機關資訊
     */
    private void updataGoogleMapMarker() {
        // Nothing is drawn without data or a map; each call adds a marker per row, titled with its
        // station name, and does not clear earlier ones.
        if (lists_db != null && lists_db.size() > 0 && googleMap != null) {
            for (int i = 0; i < lists_db.size(); i++) {
                LatLng nation = new LatLng(Double.valueOf(lists_db.get(i).getLatitude()), Double.valueOf(lists_db.get(i).getLongitude()));
                googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker)).position(nation).title(lists_db.get(i).getStationName()));
            }
        }
    }

    /**
     * 點選每個警察機關
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The marker title is passed to the nearby-list fragment; returning false keeps the map's
        // default behaviour of centring the marker and opening its info window.
        currLocFragment.setFirstRowShow(marker.getTitle());
        return false;
    }

    /**
     * 點選每個警察機關（還原）
     * @param marker
     */
    @Override
    public void onInfoWindowClose(Marker marker) {
        // Closing an info window sends the string "init" to the same fragment method that
        // onMarkerClick sends marker titles to.
        currLocFragment.setFirstRowShow("init");
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result to PermissionGen is what calls the annotated doGPS or
        // getPermissionLocation for request code 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
