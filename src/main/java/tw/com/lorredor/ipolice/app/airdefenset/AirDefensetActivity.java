/*
 * Shows air-defence shelter records as markers on a Google map, next to three swappable list
 * fragments: current location, district list and district content. onCreate calls checkDataUpdate,
 * which compares the server's last-update time with the stored one and either downloads fresh
 * records (getStreamAirDefenset, then getJsonAirDefenset, then checkAirDefensetArea) or reads the
 * local database. Each branch finishes in getDBData, which fills lists_db, dismisses the progress
 * dialog and draws markers. Markers need both googleMap and lists_db, so onMapReady and getDBData
 * both try to draw them. Location fixes come from a bound GPSTracker service, which is started
 * only after the permission grant, and its broadcasts refresh the visible fragment.
 */
package tw.com.lorredor.ipolice.app.airdefenset;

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
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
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
import tw.com.lorredor.ipolice.app.airdefenset.fragment.AirDefensetArea;
import tw.com.lorredor.ipolice.app.airdefenset.fragment.AirDefensetAreaContent;
import tw.com.lorredor.ipolice.app.airdefenset.fragment.AirDefensetCurrLoc;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.helper.IntentHelper;
import tw.com.lorredor.ipolice.app.widget.helper.SystemHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.AirDefenset;
import tw.com.lorredor.ipolice.app.widget.module.ServicePara;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.app.widget.utils.MapUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;
import tw.com.lorredor.ipolice.service.GPSTracker;

/**
 * Acts as the listener for tab buttons, the map callback, marker clicks and info-window closes,
 * and the item-click callbacks of the three fragments, so all navigation between tabs runs through
 * setTabSelect here.
 */
public class AirDefensetActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, AirDefensetArea.OnDistrictClickListener,
        AirDefensetCurrLoc.CurrListItemClickListener, AirDefensetAreaContent.AreaCotentListItemClickListener,
        GoogleMap.OnInfoWindowCloseListener {
    private final static String TAG = AirDefensetActivity.class.getSimpleName();

    /**
     * Lets the anonymous callbacks below reach the activity, since inside them `this` is the
     * callback object.
     */
    private Activity mCtx = this;
    public AirDefensetCurrLoc currLocFragment;
    public Button currLocTabButton;
    public Button areaTabButton;
    public AirDefensetArea areaFragment;
    public AirDefensetAreaContent areaContentFragment;
    public GoogleMap googleMap;
    private Location currentLocation;
    private GPSTracker gpsTracker = null;
    /**
     * Set once on the first location broadcast, so the camera centres on the user automatically
     * only one time per activity instance.
     */
    public Boolean centeredOnLocation = false;
    private final static int PERMISSION_ACCESS_FINE_LOCATION = 100;
    /**
     * lists_db holds the rows drawn as markers and is refilled by getDBData. lists_online receives
     * whatever insertAirDefensetArea returns.
     */
    private List<AirDefenset> lists_online, lists_db;

    private DrawerLayout drawerLayout;
    private ProgressDialog progressDialog;

    /**
     * 右滑menu
     */
    private String[] left_navigation_array;
    /**
     * Serves both as the key for the stored update time in DatabaseHelper and as the query
     * parameter of the update-time request.
     */
    private final String API_Path = "/API/Get_AirDefensetList";
    /**
     * Starts as the stored time, or the current time as a fallback. It is replaced by the server's
     * time when a download is chosen, and checkAirDefensetArea writes it back after inserting.
     */
    private String LastUpdateTime = null;

    /**
     * Starts true so the first onResume checks the GPS service. onRestart sets it again, so a
     * resume that follows only a pause skips the check.
     */
    private boolean isRestart = true;
    /**
     * onCreate immediately sets this to false through setTabSelect(0). After that it is true only
     * while tab index 1 or 2 is shown, which enables the district jump in onMarkerClick.
     */
    public boolean isAreaTabSelected = true;
    /**
     * Records whether initService got as far as binding and registering, so onDestroy undoes only
     * what was done.
     */
    private boolean isGpsBound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPara must run before initView, because the navigation adapter reads
        // left_navigation_array. initTabBar must run before setTabSelect, because restartTab
        // recolours the buttons.
        setContentView(R.layout.activity_airdefenset);
        initPara();
        initTitleBar();
        initTabBar();
        initView();
        // 檢查資料更新
        checkDataUpdate();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.servplace_googlemap);
        // googleMap stays null until onMapReady fires, so every map call in this class first
        // checks it for null.
        mapFragment.getMapAsync(this);
        setTabSelect(0);
        BeltarelUtils.updateAppUseCount(this, "A00");
    }

    /**
     * Centres the camera at zoom 15 on the picked record and opens its info window. A new marker
     * is added on each call, on top of those drawn by updataGoogleMapMarker.
     */
    @Override
    public void onCurrListItemClick(AirDefenset airDefenset) {
        LatLng latLng = new LatLng(airDefenset.getLat(), airDefenset.getLon());
        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.house_marker)) // 自定義Icon顯示
                    .position(latLng) // 座標設定
                    .title(airDefenset.getAddress())); // 設置夾帶訊息
            marker.showInfoWindow();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LogUtils.d(TAG, "onMapReady");
        this.googleMap = googleMap;
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnInfoWindowCloseListener(this);
        updataGoogleMapMarker();
        LatLng TAIPEI = new LatLng(25.014394, 121.463519);

        // 台灣地圖中心
        LatLng Taiwan = new LatLng(23.5832340, 120.5825975);
        // First shows the whole island at zoom 5. With GPS switched off, the camera is moved on to
        // the fixed TAIPEI point at zoom 15 instead.
        MapUtils.moveMap(mCtx, Taiwan, googleMap, 5);
        if (!CheckError.checkOpenGps(this)) {
            // 鎖定市府前區域
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(TAIPEI, 15.0f));// 地圖放大同時移動視角
        }
        // The my-location layer is enabled only when fine or coarse location is granted, because
        // setMyLocationEnabled throws a SecurityException without either one.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * 點擊Marker
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // currLocFragment is always set here, because onCreate runs setTabSelect(0) before the
        // user can click a marker. The marker title, an address, selects the matching row.
        currLocFragment.setFirstRowShow(marker.getTitle());
        if (isAreaTabSelected) {
            String big = marker.getTitle();
            String regex = "新北市";
            String regex2 = "區";
            // A district is taken from the title only when it contains both the fixed city prefix
            // and the district character. Otherwise the current tab stays as it is.
            int matcher = big.indexOf(regex);
            int matcher2 = big.indexOf(regex2);
            String area = "";
            if (matcher != -1 && matcher2 != -1) {
                // Skips the three-character prefix and keeps everything up to and including the
                // district character. For example, with the prefix at index 0 and the district
                // character at index 5, substring(3, 6) returns characters 3 to 5.
                area = big.substring(matcher + 3, matcher2 + 1);
                // setTabSelect(2) must come first, because it assigns areaContentFragment before
                // the two calls below use it.
                setTabSelect(2);
                areaContentFragment.setLocationName(area);
                areaContentFragment.onMarkerClick(marker.getTitle());
            }
        }
        // Returning false keeps the map's default handling, which centres the camera on the marker
        // and opens its info window.
        return false;
    }

    private void initPara() {
        left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding and unregistering happen only when this activity bound the tracker, mirroring
        // initService. That method binds and registers together and returns early without doing
        // either.
        if (isGpsBound) {
            unbindService(GpsConn);
            unregisterReceiver(Receiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
        // The check runs only after onCreate or onRestart, not after every pause and resume.
        if (isRestart) {
            isRestart = false;
            if (!SystemHelper.isServiceExisted(this, GPSTracker.class.getName())) {
                // If the tracker service is not already running, this asks for location
                // permission. A grant reaches doGPS, which binds the service through initService.
                checkPermission();
                LogUtils.d(TAG, "GPSService is not open");
            } else {
                LogUtils.d(TAG, "GPSService is open");
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtils.d(TAG, "onRestart");
        // Re-arms the onResume check when the activity returns from the stopped state.
        if (!isRestart) {
            isRestart = true;
        }
    }

    // 檢查權限
    private void checkPermission() {
        // PermissionGen reports the outcome through onRequestPermissionsResult below, which
        // dispatches by request code to the annotated methods.
        PermissionGen.with(mCtx).addRequestCode(PERMISSION_ACCESS_FINE_LOCATION)
                .permissions(android.Manifest.permission.ACCESS_FINE_LOCATION).request();
    }

    /**
     * 顯示MarkerIcon
     */
    private void updataGoogleMapMarker() {
        // Does nothing when the list is null or empty, or when the map is not ready yet. One
        // marker is added per record, titled with its address, and earlier markers are not removed
        // first.
        if (lists_db != null && lists_db.size() > 0) {
            if (googleMap != null) {
                for (int i = 0; i < lists_db.size(); i++) {
                    googleMap.addMarker(new MarkerOptions() // 自定義Icon顯示
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.house_marker))
                            .position(new LatLng(Double.valueOf(lists_db.get(i).getLat()),
                                    Double.valueOf(lists_db.get(i).getLon())))
                            .title(lists_db.get(i).getAddress()));
                }
            }
        }
    }

    // 檢資料更新
    private void checkDataUpdate() {
        if (progressDialog == null) {
            progressDialog = UIHelper.progress(this);
        } else {
            progressDialog.show();
        }

        // With no network, the stored records are shown straight away and no server call is made.
        if (!CheckError.checkNetworkState(this)) {
            // 無網路從資料庫取資料
            getDBData();
        } else {
            // This stored time is read before insertAPIUpdateTime below writes the record. The
            // comparison therefore uses the value from the previous run.
            LastUpdateTime = DatabaseHelper.getInstance(this).getAPILastUpdateTime(API_Path);
            // 若無最後更新時間則使用目前時間
            if (LastUpdateTime == null || LastUpdateTime.isEmpty()) {
                // The fallback is the utility timestamp times 1000, wrapped as "/Date(n)/" so it
                // has the same shape as the server value. For example, a timestamp of 5 gives
                // "/Date(5000)/".
                long timeStamp = BeltarelUtils.getTimeStamp() * 1000L;
                LastUpdateTime = String.format("/Date(%d)/", timeStamp);
            }
            String Url = "https://app2.ntpd.gov.tw/API/Get_API_UpdateTime?API_Path=" + API_Path;
            OkHttpClientManager.getAsyn(Url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // If the update-time request fails, the app falls back to the database copy.
                    reloadDBData(AirDefensetActivity.this);
                }

                @Override
                public void onResponse(String response) {

                    try {
                        JSONArray arrays = new JSONArray(response);
                        // An empty array gives no time to compare against, so a full download is
                        // done.
                        if (arrays.length() < 1) {
                            fetchStreamAirDefenset(AirDefensetActivity.this);
                        } else {
                            JSONObject jobject = arrays.getJSONObject(0);
                            String ONLineTime = jobject.getString("LastUpdateTime");
                            List<AirDefenset> Entity = DatabaseHelper.getInstance(mCtx).getAirDefenset();
                            int Index = DatabaseHelper.getInstance(mCtx).getAPINewIndexCode();
                            // This records the time known before the request, either stored or
                            // fallback, not the server's time. The server time is written only
                            // after a download completes.
                            DatabaseHelper.getInstance(mCtx).insertAPIUpdateTime(API_Path, LastUpdateTime, Index);
                            // The database is reused only when the server time equals the stored
                            // one and the table actually holds rows. An empty table forces a
                            // download even when the times match.
                            if (ONLineTime.equals(LastUpdateTime) && Entity.size() > 0) {
                                // 最後更新時間相同，從資料庫讀取資料
                                reloadDBData(AirDefensetActivity.this);
                            } else {
                                // Kept so that checkAirDefensetArea stores the server's time once
                                // the new records are inserted.
                                LastUpdateTime = ONLineTime;
                                // 資料庫無資料或更新時間不同，從網路下載資料
                                fetchStreamAirDefenset(AirDefensetActivity.this);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed update-time response still leads to a download rather than
                        // to the database.
                        fetchStreamAirDefenset(AirDefensetActivity.this);
                    }


                }
            });
        }
    }

    /**
     * 權限成功取得GPS資料
     */
    @PermissionSuccess(requestCode = PERMISSION_ACCESS_FINE_LOCATION)
    @Keep
    private void doGPS() {
        // PermissionGen calls this by annotation after the fine-location grant. @Keep stops code
        // shrinking from removing it, since nothing calls it directly.
        initService();
    }

    /**
     * 權限失敗
     */
    @PermissionFail(requestCode = PERMISSION_ACCESS_FINE_LOCATION)
    @Keep
    private void getPermissionLocation() {
        // When permission is denied, a dialog is shown whose button opens this app's system
        // settings page.
        String message = getString(R.string.std_permission_location_info3);
        String title = getString(R.string.std_permission);
        UIHelper.message(this, (dialog, which) -> handleAppSettingsClick(dialog, which), message, title,
                R.string.std_config).show();
    }

    /**
     * The tracker is bound only when both network and GPS are on. Otherwise a dialog is shown and
     * nothing is bound, which leaves isGpsBound false.
     */
    private void initService() {
        // 判斷網路狀態
        if (!CheckError.checkNetworkState(this)) {
            String message = getString(R.string.std_no_network2);
            UIHelper.message(this, message).show();
            return;
        } else if (!CheckError.checkOpenGps(this)) {
            String message = getResources().getString(R.string.std_open_gps);
            String button1 = null;
            UIHelper.message(this, (dialog, which) -> handleLocationSettingsClick(dialog, which), message, button1)
                    .show();
            return;
        }
        Intent gps_intent = new Intent(this, GPSTracker.class);
        Bundle extras = new Bundle();
        // The value 60 is passed to the tracker under the ServicePara.peroid key.
        extras.putInt(ServicePara.peroid, 60);
        gps_intent.putExtras(extras);
        // BIND_AUTO_CREATE starts the service if it is not running. GpsConn keeps the binder's
        // service in gpsTracker.
        bindService(gps_intent, GpsConn, Context.BIND_AUTO_CREATE);
        // Receiver handles broadcasts with the ServicePara.msgSevtoAct action and reads the latest
        // fix from gpsTracker.
        registerReceiver(Receiver, new IntentFilter(ServicePara.msgSevtoAct));
        isGpsBound = true;
        // The dialog stays up until the first location broadcast dismisses it in Receiver.
        progressDialog.show();
    }

    /**
     * Tab initial
     */
    private void initTabBar() {
        // Both tab buttons use this activity's onClick, which maps them to tab indexes 0 and 1.
        currLocTabButton = (Button) findViewById(R.id.servplace_tab1);
        areaTabButton = (Button) findViewById(R.id.servplace_tab2);
        currLocTabButton.setOnClickListener(this);
        areaTabButton.setOnClickListener(this);
    }

    /**
     * Title initial
     */
    private void initTitleBar() {
        // 頂部
        TextView title = (TextView) findViewById(R.id.title_bar_title_label);
        title.setText(getResources().getString(R.string.takerefuge_title_label));
        // 返回
        ImageView title_bar_return = (ImageView) findViewById(R.id.title_bar_return);
        // The return icon shares BtnListener with the toolbar buttons. There it follows the same
        // back rule as onBackPressed.
        title_bar_return.setOnClickListener(BtnListener);
    }

    /**
     * Tool Bar initial
     */
    private void initView() {
        // 上方工具列
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The custom toolbar layout is inflated without a parent and then added to the toolbar, so
        // its buttons are looked up on the inflated view rather than on the activity.
        View view = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
        ImageView index_btn = (ImageView) view.findViewById(R.id.index_btn);
        ImageView go_home = (ImageView) view.findViewById(R.id.go_home);
        toolbar.addView(view);
        // 側邊欄
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        ListView leftMenuList = (ListView) findViewById(R.id.left_navigation);
        leftMenuList.setOnItemClickListener(LeftNavigationListener);
        leftMenuList.setAdapter(new NavigationAdapter(this, left_navigation_array));
        index_btn.setOnClickListener(BtnListener);
        go_home.setOnClickListener(BtnListener);
        // ProgressDialog
        progressDialog = new ProgressDialog(mCtx);
        progressDialog.setMessage(getString(R.string.std_loading));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * 按下其中一個Tab
     */
    private void setTabSelect(int index) {
        // Index 0 is the current-location tab. Indexes 1 (district list) and 2 (district content)
        // both count as the area tab.
        isAreaTabSelected = index != 0;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Resets both buttons to their default colours before the chosen case highlights one of
        // them.
        restartTab();
        switch (index) {
            case 0:
                // Looking fragments up by tag reuses an instance that is already attached, for
                // example after the activity is recreated, instead of adding a duplicate.
                currLocFragment = (AirDefensetCurrLoc) fm.findFragmentByTag("airDefensetCurrLoc");
                hideTab(transaction);
                if (currLocFragment == null) {
                    currLocFragment = AirDefensetCurrLoc.newInstance();
                    transaction.add(R.id.airdefenset_contain, currLocFragment, "airDefensetCurrLoc");
                } else {
                    // An existing current-location fragment reloads its data from the database
                    // each time it is shown again.
                    currLocFragment.LoadDatabase();
                    transaction.show(currLocFragment);
                }
                currLocTabButton.setTextColor(ContextCompat.getColor(this, R.color.tab_click_txt));
                currLocTabButton.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_click));
                break;
            case 1:
                areaFragment = (AirDefensetArea) fm.findFragmentByTag("airDefensetArea");
                hideTab(transaction);
                if (areaFragment == null) {
                    areaFragment = AirDefensetArea.newInstance();
                    transaction.add(R.id.airdefenset_contain, areaFragment, "airDefensetArea");
                } else {
                    transaction.show(areaFragment);
                }
                areaTabButton.setTextColor(ContextCompat.getColor(this, R.color.tab_click_txt));
                areaTabButton.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_click));
                break;
            case 2:
                areaContentFragment = (AirDefensetAreaContent) fm.findFragmentByTag("airDefensetAreaContent");
                hideTab(transaction);
                if (areaContentFragment == null) {
                    areaContentFragment = AirDefensetAreaContent.newInstance();
                    // The location is handed over only when the fragment is first created. Later
                    // fixes reach it through Receiver's RefreshAdapter while it is visible.
                    areaContentFragment.setCurrentLocation(currentLocation);
                    transaction.add(R.id.airdefenset_contain, areaContentFragment, "airDefensetAreaContent");
                } else {
                    transaction.show(areaContentFragment);
                }
                // The district-content view has no button of its own, so the area button is
                // highlighted for it as well.
                areaTabButton.setTextColor(ContextCompat.getColor(this, R.color.tab_click_txt));
                areaTabButton.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_click));
                break;
            default:
                break;
        }
        // All hide, show and add steps of one tab switch are applied together in a single commit.
        transaction.commit();
    }

    @Override
    public void setDistrictClick(String param) {
        // Switching tabs first assigns areaContentFragment, then the chosen district name is
        // passed to it.
        setTabSelect(2);
        areaContentFragment.setLocationName(param);
    }

    @Override
    public void onAreaCotentListItemClick(AirDefenset airDefenset) {
        LatLng latLng = new LatLng(airDefenset.getLat(), airDefenset.getLon());
        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.house_marker)) // 自定義Icon顯示
                    .position(latLng) // 座標設定
                    .title(airDefenset.getAddress())); // 設置夾帶訊息
            marker.showInfoWindow();
        }
    }

    @Override
    public void onBackPressed() {
        // While district content is showing, meaning the other two fragments are hidden, back
        // returns to the district list. In every other case, including when the district list was
        // never created, the activity finishes.
        if (this.areaFragment != null) {
            if (this.currLocFragment.isHidden() && this.areaFragment.isHidden()) {
                setTabSelect(1);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Back tab data
     */
    private void restartTab() {
        // Puts both tab buttons back to their default text and background colours.
        currLocTabButton.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
        currLocTabButton.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));
        areaTabButton.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
        areaTabButton.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));
    }

    /**
     * 隱藏所有Tab
     */
    private void hideTab(FragmentTransaction transaction) {
        // Fragments that were never created are null and were never added, so only existing ones
        // are hidden.
        if (currLocFragment != null) {
            transaction.hide(currLocFragment);
        }
        if (areaFragment != null) {
            transaction.hide(areaFragment);
        }
        if (areaContentFragment != null) {
            transaction.hide(areaContentFragment);
        }
    }

    /**
     * 側邊導覽列Onclick
     */
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A row click navigates only while the drawer is open. The drawer is closed first and
            // the row position is passed to ActivityHelper.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(mCtx, position);
            }
        }
    };

    /**
     * 頂部上方menu-Onclick
     */
    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.index_btn:
                    if (drawerLayout != null) {
                        // The menu icon toggles the start-side drawer.
                        if (drawerLayout.isDrawerOpen(Gravity.START)) {
                            drawerLayout.closeDrawers();
                        } else {
                            drawerLayout.openDrawer(Gravity.START);
                        }
                    }
                    break;
                case R.id.go_home:
                    // The home icon passes -1 to ActivityHelper in place of a drawer position.
                    ActivityHelper.IntentActivity(mCtx, -1);
                    break;
                case R.id.title_bar_return:
                    // Uses the same rule as onBackPressed: from district content it returns to the
                    // district list, otherwise the activity finishes.
                    if (areaFragment != null) {
                        if (currLocFragment.isHidden() && areaFragment.isHidden()) {
                            setTabSelect(1);
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                    break;
            }
        }
    };

    // 從網路下載資料
    public static void fetchStreamAirDefenset(AirDefensetActivity mainActivity) {
        // This static wrapper lets the HTTP callbacks start a download on the given activity
        // instance.
        mainActivity.getStreamAirDefenset();
    }

    // 從網路下載資料
    private void getStreamAirDefenset() {
        OkHttpClientManager.getAsyn("https://app2.ntpd.gov.tw/API/Get_AirDefensetList",
                new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                reloadDBData(AirDefensetActivity.this);
            }

            @Override
            public void onResponse(String response) {
                // An empty body falls back to the database, just as a failed request does.
                if (!TextUtils.isEmpty(response)) {
                    fetchAirDefensetJson(AirDefensetActivity.this, response);
                } else {
                    reloadDBData(AirDefensetActivity.this);
                }
            }
        });
    }

    // 取得網路JSON並顯示在UI上
    public static void fetchAirDefensetJson(AirDefensetActivity mainActivity, String response) {
        mainActivity.getJsonAirDefenset(response);
    }

    // 重刷資料庫
    private static void reloadDBData(AirDefensetActivity mainActivity) {
        // This static wrapper is how the HTTP callbacks reach getDBData.
        mainActivity.getDBData();
    }

    /**
     * ---------------------------------------------<br>
     * 查詢資料庫
     * ---------------------------------------------<br>
     */
    private void getDBData() {
        LogUtils.d(TAG, "getDBData");
        // Reloads every stored record, so what the map shows reflects the database, whether or not
        // a download just happened.
        lists_db = DatabaseHelper.getInstance(mCtx).getAirDefenset();
        // Every data path in this class finishes here, so this is where the loading dialog shown
        // by checkDataUpdate closes.
        progressDialog.dismiss();
        LogUtils.d(TAG, "updataGoogleMapMarker");
        updataGoogleMapMarker();
    }

    /**
     * ---------------------------------------------<br>
     * 取Json資料
     * ---------------------------------------------<br>
     */
    private void getJsonAirDefenset(String response) {
        // Both lists are emptied before parsing. If the JSON fails to parse, the error is logged
        // and the data is reloaded from the database.
        if (lists_online == null) {
            lists_online = new ArrayList<AirDefenset>();
        } else {
            lists_online.clear();
        }
        if (lists_db == null) {
            lists_db = new ArrayList<AirDefenset>();
        } else {
            lists_db.clear();
        }

        JSONArray json_all_objects = null;
        try {
            json_all_objects = new JSONArray(response);
            // Only a response that parses as an array reaches the insert step below.
            checkAirDefensetArea(json_all_objects);
        } catch (JSONException e) {
            LogUtils.printE(e);
            getDBData();
        }
    }

    /**
     * ---------------------------------------------<br>
     * 逐筆存入資料
     * ---------------------------------------------<br>
     */
    private void checkAirDefensetArea(JSONArray all_objects) {
        // The database helper inserts the parsed array and returns a list, which becomes
        // lists_online.
        lists_online = DatabaseHelper.getInstance(this).insertAirDefensetArea(all_objects);
        // updateAPIUpdateTime
        DatabaseHelper.getInstance(mCtx).updateAPIUpdateTime(API_Path, LastUpdateTime);

        if (currLocFragment != null) {
            // Lets the current-location list pick up the newly inserted rows.
            currLocFragment.LoadDatabase();
        }

        // Redraws markers from the database and closes the loading dialog.
        getDBData();
    }

    private Location getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Stores the fix read from the tracker and returns it, so a caller can set and use the value
     * in one call.
     */
    Location setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
        return this.currentLocation;
    }


    private void handleAppSettingsClick(DialogInterface dialog, int which) {
        // Opens this app's system settings page from the permission-denied dialog.
        IntentHelper.openApplicationSettings(this);
    }

    private void handleLocationSettingsClick(DialogInterface dialog, int which) {
        // Opens the system location-source settings so the user can switch GPS on.
        Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(callGPSSettingIntent);
    }

    // 設定GPS服務
    private ServiceConnection GpsConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The service reference is stored here and read by Receiver on each broadcast, so
            // broadcasts are expected only after this binding.
            gpsTracker = ((GPSTracker.LocalBinder) service).getService();
        }
    };

    private BroadcastReceiver Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's own contents are not read; the latest location is pulled from the
            // bound tracker instead.
            setCurrentLocation(gpsTracker.getCurrentLocation());
            progressDialog.dismiss();
            if (getCurrentLocation() != null) {
                // 第一次取得位置時地圖以現在位置顯示
                if (!centeredOnLocation) {
                    centeredOnLocation = true;
                    LatLng latLng = new LatLng(getCurrentLocation().getLatitude(),
                            getCurrentLocation().getLongitude());
                    MapUtils.moveMapAnimate(mCtx, latLng, googleMap);
                }
                // 現在的位置-的adapter
                if (currLocFragment != null && !currLocFragment.isHidden()) {
                    currLocFragment.RefreshAdapter(getCurrentLocation());
                }
                if (areaContentFragment != null && !areaContentFragment.isHidden()) {
                    areaContentFragment.RefreshAdapter(getCurrentLocation());
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Hands the result to PermissionGen so it can call doGPS or getPermissionLocation for this
        // request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View view) {
        // Tab 1 maps to index 0 and tab 2 to index 1. Index 2 is reached only through a district
        // or marker selection.
        switch (view.getId()) {
            case R.id.servplace_tab1:
                setTabSelect(0);
                break;
            case R.id.servplace_tab2:
                setTabSelect(1);
                break;

        }
    }

    @Override
    public void onInfoWindowClose(Marker marker) {
        // Passes the string "init" to setFirstRowShow, the same method onMarkerClick feeds with a
        // marker title.
        currLocFragment.setFirstRowShow("init");
    }
}
