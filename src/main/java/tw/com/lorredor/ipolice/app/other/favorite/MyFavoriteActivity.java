/*
 * Shows the user's saved favorites on a map with three tabbed lists below it, and follows the
 * device location while the screen is open. onCreate wires the title bar, tabs, drawer and map,
 * loads service-area and towing-field favorites from DatabaseHelper into two shared lists, and
 * opens the first tab; onMapReady then places markers from those lists. onResume starts location
 * tracking when GPSTracker is not running: after network, GPS and permission checks, the
 * permission-success callback binds the service and registers a receiver. Each broadcast pushes
 * the new location to the map camera and to the list fragments that exist, while fragments call
 * setFocusChange to centre the map on a chosen entry.
 */
package tw.com.lorredor.ipolice.app.other.favorite;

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
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Keep;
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

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.other.fragment.FavoriteAirDefenset;
import tw.com.lorredor.ipolice.app.other.fragment.FavoriteServicePlace;
import tw.com.lorredor.ipolice.app.other.fragment.FavoriteTowingField;
import tw.com.lorredor.ipolice.app.servplace.module.Poi;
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

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 *我的最愛
 */
public class MyFavoriteActivity extends AppCompatActivity implements FavoriteServicePlace.OnNoticeMapPoiChagneListener,
        FavoriteTowingField.OnNoticeMapPoiChagneListener, FavoriteAirDefenset.OnNoticeMapPoiChagneListener,
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowCloseListener {

    /**
     * One body serves every implemented fragment interface that declares setFocusChange(Poi), so
     * any entry passed here gets the plain marker icon; the towing tab is instead given
     * NoticeMapPoiChange, which draws its own icon.
     */
    @Override
    public void setFocusChange(Poi mPoi) {
        // Poi keeps coordinates as strings, so Double.valueOf parses them here and throws
        // NumberFormatException if either one is not numeric.
        LatLng latLng = new LatLng(
                Double.valueOf(mPoi.getPoiLat()),
                Double.valueOf(mPoi.getPoiLon())
        );
        // Zoom 15 is a street-level view. Each call adds a further marker and never removes
        // earlier ones, so repeated taps leave every focused entry marked.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        googleMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker))
                        .position(latLng)
                        .title(mPoi.getPoiName())
        ).showInfoWindow();
    }

    /**
     * Same flow as the Poi version, but AirDefenset already holds numeric coordinates, and the
     * marker uses the house icon with the address as its title.
     */
    @Override
    public void setFocusChange(AirDefenset defenset) {
        LatLng latLng = new LatLng(defenset.getLat(), defenset.getLon());
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        googleMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.house_marker))
                        .position(latLng)
                        .title(defenset.getAddress())
        ).showInfoWindow();
    }

    // ################## Fields ##################

    private static final String TAG = "MyFavoriteActivity";
    private static final int PERMISSION_ACCESS_FINE_LOCATION_CODE = 100;
    /**
     * Activity reference used by MapUtils calls, including those made from inside anonymous
     * listener classes.
     */
    private Activity mCtx = this;

    private DatabaseHelper db;
    private String[] left_navigation_array;
    /**
     * Stays null until onMapReady runs; setFocusChange, NoticeMapPoiChange and Receiver use it
     * without a check, so they rely on the map being ready first.
     */
    public GoogleMap googleMap;
    /**
     * Makes sure the camera follows the device location only on the first fix; later fixes update
     * only the fragments.
     */
    public Boolean initialCameraMoved = false;
    //fragment:
    private FavoriteServicePlace servicePlaceFragment;
    private FavoriteTowingField towingFieldFragment;
    private FavoriteAirDefenset favoriteAirDefenset;
    /**
     * Filled by getDB_Favorite and read by onMarkerClick and updataGoogleMapMarker; both lists are
     * cleared and refilled in place rather than replaced.
     */
    public List<Poi> servicePoiList;
    public List<Poi> towingPoiList;

    // BroadcastReceiver Factors:
    private ProgressDialog progressDialog;
    private DrawerLayout drawerLayout;
    /**
     * Written only by Receiver from GPSTracker's latest location and exposed through
     * getCurrentLocation; null until the first broadcast arrives.
     */
    private Location currentLocation;

    /**
     * Set in GpsConn once the bind completes, so it is null between bindService and
     * onServiceConnected.
     */
    private GPSTracker gpsTracker = null;
    /**
     * Set true only in doGPSLOCATION, after both the bind and the receiver registration, so
     * onDestroy can tell whether there is anything to undo.
     */
    private boolean gpsBound = false;
    //Tab Button:
    private Button tab1;
    private Button tab2;
    private Button tab3;

    // ################## Override Method ##################

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initPara must run before initView, because the drawer adapter reads
        // left_navigation_array, and initTabBar must run before setTabSelect, which colours the
        // tab buttons.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        //init Reference:
        initPara();
        initTitleBar();
        initTabBar();
        initView();
        //DataBase:
        db = DatabaseHelper.getInstance(this);
        // The favorite lists have to be filled before updataGoogleMapMarker reads them from
        // onMapReady; if they were still null it would throw.
        getDB_Favorite();
        // Opens the service-area tab by default; index 0 adds that fragment on first start.
        setTabSelect(0);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Both the unbind and the unregister are skipped when this screen did not bind GPSTracker.
        if (gpsBound){
            gpsBound = false;
            // The unbind and the unregister are paired with the bind and register in
            // doGPSLOCATION, so they only run when that method has run.
            unbindService(GpsConn);
            unregisterReceiver(Receiver);
        }
    }

    /**
     * Called by the Maps SDK once the map from getMapAsync is ready; it registers this activity
     * for marker and info-window events, sets the camera, adds the stored markers and turns on the
     * my-location layer.
     */
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        //Listener:
        map.setOnMarkerClickListener(this);
        map.setOnInfoWindowCloseListener(this);
        // The first move shows a wide view at zoom 5 around mapCenter; when GPS is off, a second
        // move to the taipei point replaces it with MapUtils' default zoom.
        LatLng taipei = new LatLng(25.014394, 121.463519);
        LatLng mapCenter = new LatLng(23.583234,120.5825975);
        MapUtils.moveMap(mCtx, mapCenter, map, 5);
        if (!CheckError.checkOpenGps(this)) {
            MapUtils.moveMap(mCtx, taipei, map);
        }
        // Markers can only be drawn here because googleMap was just assigned; the same method does
        // nothing while the map is null.
        updataGoogleMapMarker();
        LogUtils.d(TAG, "onMapReady");
        // The my-location layer is enabled when at least one of fine or coarse location is
        // granted; with both denied the method returns and leaves it off.
        if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            map.setMyLocationEnabled(true);
        }
    }

    /**
     * Searches the service list for the first entry whose name contains the marker title and logs
     * its index. Towing markers are not searched.
     */
    public boolean onMarkerClick(Marker marker) {
        LogUtils.d(TAG,"onMarkerClick");
        LogUtils.d(TAG,"Marker Title : " + marker.getTitle());
        for (int i=0 ; i< servicePoiList.size() ; i++) {
            if (servicePoiList.get(i).getPoiName().contains(marker.getTitle())) {
                LogUtils.d(TAG, "String contain : index : " + i);
                break;
            }
        }
        // Returning false lets the map keep its default behaviour for a marker click, which
        // centres the camera on the marker and opens its info window.
        return false;
    }

    @Override
    public void onInfoWindowClose(Marker marker) {
        LogUtils.d(TAG, "onInfoWindowClose");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG,"onResume");
        // Tracking is started only when GPSTracker is not already running; otherwise this screen
        // does not bind, gpsBound stays false and no location broadcasts are received here.
        if (SystemHelper.isServiceExisted(this, GPSTracker.class.getName())) {
            LogUtils.d(TAG, "Service is open!");
        }else{
            LogUtils.d(TAG, "Service is not open!");
            // Runs on every resume while the service is down, so the checks and the permission
            // request can come up again after the user comes back from settings.
            initService();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d(TAG,"onStart");
    }

    // ################## Private Method ##################

    @PermissionSuccess(requestCode = PERMISSION_ACCESS_FINE_LOCATION_CODE)
    @Keep
    private void doGPSLOCATION(){
        // Runs when PermissionGen reports the location permission as granted. @Keep stops code
        // shrinking from removing or renaming it, since nothing in this class calls it directly.
        Intent intent = new Intent(this, GPSTracker.class);
        Bundle bundle = new Bundle();
        // Passes 1000 under the ServicePara.peroid key to GPSTracker; how the service uses the
        // value is decided there.
        bundle.putInt(ServicePara.peroid, 1000);
        intent.putExtras(bundle);
        // Binding and receiver registration happen together here, and onDestroy undoes both
        // together when this screen bound it.
        bindService(intent, GpsConn, Context.BIND_AUTO_CREATE);
        // Receiver only hears broadcasts whose action is ServicePara.msgSevtoAct; each one makes
        // it read the latest location from gpsTracker.
        registerReceiver(Receiver, new IntentFilter(ServicePara.msgSevtoAct));
        gpsBound = true;
        // The spinner shows until the first location broadcast dismisses it in Receiver, or until
        // the helper thread below closes it, whichever happens first.
        progressDialog.show();
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Waits 5000 ms, which is 5 seconds, off the main thread; finally dismisses
                    // the dialog even when the sleep is interrupted.
                    sleep(5000);
                }
                catch (InterruptedException e) {
                    LogUtils.printE(e);
                } finally {
                    progressDialog.dismiss();
                }
            }
        };
        thread.start();

    }

    /**
     * PermissionGen calls this when the location permission is refused; the dialog's button opens
     * this app's settings page so the user can grant it there.
     */
    @PermissionFail(requestCode = PERMISSION_ACCESS_FINE_LOCATION_CODE)
    @Keep
    private void getPermissionLOCATION(){
        UIHelper.message(this, (launchSettingsDialog, which) -> IntentHelper.openApplicationSettings(this),
                getString(R.string.std_permission_location_info3),
                getString(R.string.std_permission),
                R.string.std_config).show();
    }

    /**
     * Shows the fragment for tab index 0, 1 or 2 in the my_favorite_contain container and
     * highlights its button. Any other index only resets the colours and commits an empty
     * transaction.
     */
    private void setTabSelect(int i){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // All three buttons go back to the default colours first, so only the selected tab ends up
        // highlighted.
        resetTab();
        switch (i){
            case 0:
                // Looks the fragment up by tag before creating one, so a fragment the
                // FragmentManager already holds, such as one restored after recreation, is shown
                // again and not added twice.
                servicePlaceFragment = (FavoriteServicePlace) fragmentManager.findFragmentByTag("servicePlaceFragment");
                // hideTab hides every fragment held in the fields, including the one just found;
                // the show call later in the same transaction makes it visible again, so only the
                // selected fragment remains visible.
                hideTab(transaction);
                if (servicePlaceFragment == null) {
                    servicePlaceFragment = FavoriteServicePlace.newInstance();
                    transaction.add(R.id.my_favorite_contain, servicePlaceFragment, "servicePlaceFragment");
                }else{
                    transaction.show(servicePlaceFragment);
                }
                tab1.setTextColor(ContextCompat.getColor(this, R.color.tab_click_txt));
                tab1.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_click));
                break;
            case 1:
                towingFieldFragment = (FavoriteTowingField) fragmentManager.findFragmentByTag("towingFieldFragment");
                hideTab(transaction);
                if (towingFieldFragment == null) {
                    towingFieldFragment = FavoriteTowingField.newInstance();
                    // The towing fragment gets NoticeMapPoiChange on both paths, so its focus
                    // changes always draw the towing icon, even for a fragment that was restored
                    // by tag.
                    towingFieldFragment.setOnNoticeMapPoiChangeListener(NoticeMapPoiChange);
                    transaction.add(R.id.my_favorite_contain, towingFieldFragment, "towingFieldFragment");
                }else{
                    towingFieldFragment.setOnNoticeMapPoiChangeListener(NoticeMapPoiChange);
                    transaction.show(towingFieldFragment);
                }
                tab2.setTextColor(ContextCompat.getColor(this, R.color.tab_click_txt));
                tab2.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_click));
                break;
            case 2:
                favoriteAirDefenset = (FavoriteAirDefenset) fragmentManager.findFragmentByTag("favoriteAirDefenset");
                hideTab(transaction);
                if (favoriteAirDefenset == null) {
                    favoriteAirDefenset = FavoriteAirDefenset.newInstance();
                    transaction.add(R.id.my_favorite_contain, favoriteAirDefenset, "favoriteAirDefenset");
                }else{
                    transaction.show(favoriteAirDefenset);
                }
                tab3.setTextColor(ContextCompat.getColor(this, R.color.tab_click_txt));
                tab3.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_click));
                break;
        }
        // Every hide, add and show above is queued on this one transaction and applied together
        // when it commits.
        transaction.commit();
    }

    /**
     * Fragments whose field is still null are skipped, because they were never created here.
     */
    private void hideTab(FragmentTransaction fragmentTransaction) {
        if (servicePlaceFragment != null) {
            fragmentTransaction.hide(servicePlaceFragment);
        }
        if (towingFieldFragment != null) {
            fragmentTransaction.hide(towingFieldFragment);
        }
        if (favoriteAirDefenset != null) {
            fragmentTransaction.hide(favoriteAirDefenset);
        }
    }

    /**
     * Resets all three tab buttons to the default text and background colours.
     */
    private void resetTab() {
        tab1.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
        tab1.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));
        tab2.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
        tab2.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));
        tab3.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
        tab3.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));
    }

    /**
     * Rebuilds both favorite lists from the database. Reusing the existing lists keeps any
     * reference another holder took to these public fields valid.
     */
    private void getDB_Favorite() {
        if (servicePoiList == null) {
            servicePoiList = new ArrayList<>();
        } else {
            servicePoiList.clear();
        }

        if (towingPoiList == null) {
            towingPoiList = new ArrayList<>();
        } else {
            towingPoiList.clear();
        }

        // Each row is read as six string columns, 0 to 5. An empty cursor skips the loop, but the
        // cursor is still closed afterwards.
        Cursor cursor = db.getPoliceServiceAreaFavorite();
        if (cursor.getCount()>0){
            cursor.moveToFirst();
            for (int i = 0 ; i<cursor.getCount();i++){
                String column_1 = cursor.getString(0);
                String column_2 = cursor.getString(1);
                String column_3 = cursor.getString(2);
                String column_4 = cursor.getString(3);
                String column_5 = cursor.getString(4);
                String column_6 = cursor.getString(5);
                // Service-area rows go into Poi in column order, so row (a, b, c, d, e, f) becomes
                // Poi(a, b, c, d, e, f).
                servicePoiList.add(new Poi(column_1,column_2,column_3,column_4,column_5,column_6));
                cursor.moveToNext();
            }
        }
        cursor.close();

        Cursor cursor_1 = db.getTowingFieldFavorite();
        if (cursor_1.getCount()>0){
            cursor_1.moveToFirst();
            for (int i = 0 ; i<cursor_1.getCount();i++){
                String column_1 = cursor_1.getString(0);
                String column_2 = cursor_1.getString(1);
                String column_3 = cursor_1.getString(2);
                String column_4 = cursor_1.getString(3);
                String column_5 = cursor_1.getString(4);
                String column_6 = cursor_1.getString(5);
                // Towing rows are reordered before construction: row (a, b, c, d, e, f) becomes
                // Poi(c, a, d, b, e, f), so getPoiLat and the other getters read the right
                // columns.
                towingPoiList.add(new Poi(column_3,column_1,column_4,column_2,column_5,column_6));
                cursor_1.moveToNext();
            }
        }
        cursor_1.close();
    }

    /**
     * Loads the drawer menu labels; initView hands them to NavigationAdapter, so this must run
     * first.
     */
    private void initPara() {
        left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
    }

    /**
     * 透過註解@PermissionSuccess() ..@PermissionFail()
     * 去有沒有取得權限
     */
    private void initService() {
        // No network means an info dialog and no tracking; since onResume calls this again, the
        // checks run again on the next resume.
        if (!CheckError.checkNetworkState(this)){
            UIHelper.message(this, getString(R.string.std_no_network2)).show();
            return;
        }

        // With GPS off, the dialog button opens the system location settings and the permission
        // request is not made on this pass.
        if (!CheckError.checkOpenGps(this)) {
            UIHelper.message(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }, getResources().getString(R.string.std_open_gps), null).show();
            return;
        }
        // Only fine location is requested; the outcome arrives in doGPSLOCATION or
        // getPermissionLOCATION, matched by PERMISSION_ACCESS_FINE_LOCATION_CODE.
        PermissionGen.with(this)
                .addRequestCode(PERMISSION_ACCESS_FINE_LOCATION_CODE).permissions(ACCESS_FINE_LOCATION)
                .request();
    }

    /**
     * All three buttons share TabListener, which tells them apart by view id.
     */
    private void initTabBar() {
        View my_favorite_tab = findViewById(R.id.my_favorite_tab);
        tab1 = my_favorite_tab.findViewById(R.id.tab_col_2_tab1);
        tab1.setText(getResources().getString(R.string.favorite_tab_servicearea));
        tab2 = my_favorite_tab.findViewById(R.id.tab_col_2_tab2);
        tab2.setText(getResources().getString(R.string.favorite_tab_towing));
        tab3 = my_favorite_tab.findViewById(R.id.tab_col_2_tab3);
        tab3.setText(getResources().getString(R.string.favorite_tab_airdefenset));
        tab1.setOnClickListener(TabListener);
        tab2.setOnClickListener(TabListener);
        tab3.setOnClickListener(TabListener);
    }

    /**
     * The return icon shares BtnListener with the toolbar buttons and finishes this screen.
     */
    private void initTitleBar() {
        TextView titleLab = findViewById(R.id.title_bar_title_label);
        titleLab.setText(getResources().getString(R.string.favorite_title));
        ImageView ibtn = findViewById(R.id.title_bar_return);
        ibtn.setOnClickListener(BtnListener);
    }

    /**
     * Installs the toolbar with a custom inflated view holding the menu and home buttons, sets up
     * the navigation drawer, requests the map asynchronously and prepares the loading dialog.
     */
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LayoutInflater mInflater = getLayoutInflater();
        // Inflated with no parent and then added to the toolbar, so the toolbar gives it its
        // layout parameters.
        View mCustomView = mInflater.inflate(R.layout.custom_toolbar, null);
        ImageView menu = mCustomView.findViewById(R.id.index_btn);
        ImageView home = mCustomView.findViewById(R.id.go_home);
        toolbar.addView(mCustomView);
        drawerLayout = findViewById(R.id.drawerlayout);
        if (drawerLayout != null){
            LogUtils.d(TAG,"drawerLayout is exist");
        }
        ListView naviView = findViewById(R.id.left_navigation);
        naviView.setOnItemClickListener(LeftNavigationListener);
        naviView.setAdapter(new NavigationAdapter(MyFavoriteActivity.this, left_navigation_array));
        menu.setOnClickListener(BtnListener);
        home.setOnClickListener(BtnListener);
        //GoogleMap View:
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googlemap);
        supportMapFragment.getMapAsync(this);

        // Not cancelable, so the user cannot close it by pressing back; only Receiver or the timer
        // thread in doGPSLOCATION closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.std_loading));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    }

    /**
     * Draws one marker per stored favorite: service areas with the marker icon and towing fields
     * with the towing icon. Air-defense favorites are not drawn here.
     */
    private void updataGoogleMapMarker() {
        // Each block is skipped when its list is empty or the map is not ready yet; a non-numeric
        // coordinate string throws in Double.valueOf.
        if (servicePoiList.size() > 0 && googleMap != null) {
            for (int i = 0; i < servicePoiList.size(); i++) {
                MapUtils.addMarker(
                        new LatLng(
                                Double.valueOf(servicePoiList.get(i).getPoiLat()),
                                Double.valueOf(servicePoiList.get(i).getPoiLon())),
                        googleMap,
                        R.mipmap.marker,
                        servicePoiList.get(i));
            }
        }

        if (towingPoiList.size() > 0 && googleMap != null) {
            for (int i = 0; i < towingPoiList.size(); i++) {
                MapUtils.addMarker(
                        new LatLng(
                                Double.valueOf(towingPoiList.get(i).getPoiLat()),
                                Double.valueOf(towingPoiList.get(i).getPoiLon())),
                        googleMap,
                        R.mipmap.towing_marker,
                        towingPoiList.get(i));
            }
        }
    }

    // ################## Public Getter & Setter ##################

    public Location getCurrentLocation() {
        // Returns the last fix stored by Receiver, or null before any broadcast has arrived.
        return this.currentLocation;
    }

    // ################## Listener ##################

    private View.OnClickListener BtnListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Handles the drawer menu button, the home button and the title-bar return icon,
            // telling them apart by view id.
            switch (v.getId()) {
                // The menu button toggles the drawer: it closes when open and opens from the start
                // edge when closed.
                case R.id.index_btn: {
                    if (drawerLayout != null){
                        if (drawerLayout.isDrawerOpen(GravityCompat.START)){
                            drawerLayout.closeDrawers();
                        }else{
                            drawerLayout.openDrawer(GravityCompat.START);
                        }
                    }
                }break;
                case R.id.go_home:{
                    // Passes -1 to ActivityHelper.IntentActivity for the home button; drawer items
                    // pass their list position instead.
                    ActivityHelper.IntentActivity(MyFavoriteActivity.this, -1);
                }break;
                case R.id.title_bar_return:{
                    finish();
                }break;
            }
        }
    };

    private View.OnClickListener TabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tab_col_2_tab1: {
                    setTabSelect(0);
                    tab1.setTextColor(ContextCompat.getColor(MyFavoriteActivity.this, R.color.tab_click_txt));
                    tab1.setBackgroundColor(ContextCompat.getColor(MyFavoriteActivity.this, R.color.tab_click));
                }break;
                case R.id.tab_col_2_tab2: {
                    setTabSelect(1);
                    tab2.setTextColor(ContextCompat.getColor(MyFavoriteActivity.this, R.color.tab_click_txt));
                    tab2.setBackgroundColor(ContextCompat.getColor(MyFavoriteActivity.this, R.color.tab_click));
                }break;
                case R.id.tab_col_2_tab3: {
                    setTabSelect(2);
                    tab3.setTextColor(ContextCompat.getColor(MyFavoriteActivity.this, R.color.tab_click_txt));
                    tab3.setBackgroundColor(ContextCompat.getColor(MyFavoriteActivity.this, R.color.tab_click));
                }break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A drawer item only navigates while the drawer is open; the drawer is closed first,
            // then the position is handed to ActivityHelper.IntentActivity.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(MyFavoriteActivity.this, position);
            }
        }
    };

    /**
     * Handles each location broadcast from GPSTracker, which comes through the filter registered
     * in doGPSLOCATION.
     */
    private BroadcastReceiver Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast only signals that a fix exists; the location itself is read from the
            // bound service, so gpsTracker has to be connected by the time a broadcast arrives.
            currentLocation = gpsTracker.getCurrentLocation();
            progressDialog.dismiss();
            if (getCurrentLocation()!=null){
                // First non-null fix: the camera animates there once, and initialCameraMoved stops
                // later fixes from moving it again.
                if (!initialCameraMoved){
                    initialCameraMoved = true;
                    LatLng mLocation = new LatLng(getCurrentLocation().getLatitude(), getCurrentLocation().getLongitude());
                    MapUtils.moveMapAnimate(mCtx,mLocation,googleMap);
                }
                // Only the service-area and towing fragments receive the location, and only once
                // they exist; the air-defense fragment is never given it.
                if (servicePlaceFragment != null){
                    servicePlaceFragment.setCurrentLocation(getCurrentLocation());
                }
                if (towingFieldFragment != null){
                    towingFieldFragment.setCurrentLocation(getCurrentLocation());
                }
            }
        }
    };

    /**
     * Connection for the bind made in doGPSLOCATION; it hands this activity the service through
     * GPSTracker.LocalBinder.
     */
    private ServiceConnection GpsConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // From now on Receiver can read locations; before this point gpsTracker is null.
            gpsTracker = ((GPSTracker.LocalBinder)iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * Given to the towing-field fragment in setTabSelect; same as the activity's own
     * setFocusChange(Poi) except it uses the towing icon.
     */
    private FavoriteTowingField.OnNoticeMapPoiChagneListener NoticeMapPoiChange = new FavoriteTowingField.OnNoticeMapPoiChagneListener(){

        @Override
        public void setFocusChange(Poi mPoi) {
            LatLng latLng = new LatLng(
                    Double.valueOf(mPoi.getPoiLat()),
                    Double.valueOf(mPoi.getPoiLon())
            );
            // Zooms to 15 and adds a new marker with its info window open, leaving earlier markers
            // in place.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.towing_marker))
                    .position(latLng)
                    .title(mPoi.getPoiName())
            ).showInfoWindow();
        }
    };
}
