/*
 * Shows police service locations as map markers beside a tabbed list, keeping a local database
 * copy in step with a remote list. On creation it compares a server update time with the one
 * stored for API_Path; only when they differ does it download the full list, sync the database
 * (delete missing IDs, insert each online row), save the new time, then read the database back and
 * place one marker per row. Location fixes arrive by broadcast and are read from
 * BeltarelLocation's static field. Each fix centres the map the first time and refreshes whichever
 * list fragment is visible. Three fragments share one container, and choosing an area in the
 * district tab opens the area-content tab.
 */
package tw.com.lorredor.ipolice.page;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.beltarel.ipolicedb.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.IntentHelper;
import tw.com.lorredor.ipolice.core.MapUtils;
import tw.com.lorredor.ipolice.core.ServicePara;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.PoiModel;
import tw.com.lorredor.ipolice.core.model.PoliceServiceAreaModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.core.service.BeltarelLocation;
import tw.com.lorredor.ipolice.view.fragment.DistrictFragment;
import tw.com.lorredor.ipolice.view.fragment.servplace.ServplaceAreaContentFragment;
import tw.com.lorredor.ipolice.view.fragment.servplace.ServplaceCurrLocFragment;

/**
 * Receives item clicks from both list fragments, which move the map to the tapped place.
 */
public class ServplacePage extends IPolicePage implements ServplaceCurrLocFragment.CurrListItemClickListener, ServplaceAreaContentFragment.AreaCotentListItemClickListener{
    private Activity mCtx = this;
    public GoogleMap googleMap;
    private Marker markerUser;
    private BeltarelLocation beltarelLocation = null;
    /**
     * Set once in reloadLocation, so the camera animates to the user only on the first fix seen
     * after the map exists; later fixes only refresh the lists.
     */
    public Boolean userLocationCentered = false;
    private Location currentLocation;
    /**
     * Key for the stored update time: read in checkDataUpdate and written in
     * checkPoliceServiceArea.
     */
    private final String API_Path = "/API/Get_PoliceServiceArea";
    private ProgressDialog progressDialog;
    public DistrictFragment districtFragment;
    public ServplaceCurrLocFragment currLocFragment;
    public ServplaceAreaContentFragment areaContentFragment;
    private DatabaseHelper db;
    /**
     * Starts as the stored time, or stays null when the database has no row for API_Path, in which
     * case any server time counts as new.
     */
    private String LastUpdateTime = null;
    /**
     * lists_online is filled from server JSON; lists_db is rebuilt from a database cursor on each
     * read, and is the list updateGoogleMapMarker draws.
     */
    private List<PoliceServiceAreaModel> lists_online, lists_db;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_map_and_fragment_page);
        setNavTitle("服務據點");

        // Registered first so broadcasts from the location service reach this page; onDestroy
        // unregisters it.
        registerReceiver(broadcastReceiver, new IntentFilter(ServicePara.msgSevtoAct), Context.RECEIVER_EXPORTED);

        LinearLayout layoutHeader = findViewById(R.id.layoutHeader);
        LinearLayout layoutTab1 = findViewById(R.id.layoutTab1);
        // When a header child that contains layoutTab1 gets accessibility focus, tab 2 is made
        // focusable again, undoing focusCurrLocListAccessibility, which hides it.
        layoutHeader.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                final boolean isAccessibilityEnabled = BeltarelUtils.isAccessibilityEnabled(ServplacePage.this);
                // Returning false drops the event entirely while accessibility is off.
                if (!isAccessibilityEnabled) {
                    return false;
                }
                if(child instanceof ViewGroup){
                    ViewGroup layoutHeader = (ViewGroup) child;
                    for (int i=0; i<layoutHeader.getChildCount(); i++) {
                        View item = layoutHeader.getChildAt(i);
                        if(item == layoutTab1 && event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED){
                            Button btnTab2 = findViewById(R.id.btnTab2);
                            btnTab2.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                            break;
                        }
                    }
                }
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }
        });

        //DB initial
        db = DatabaseHelper.getInstance(this);

        //Check Data Update
        checkDataUpdate();

        // The map loads asynchronously, so it and the data may be ready in either order; both
        // paths call updateGoogleMapMarker, which waits for both.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.servplace_googlemap);
        supportMapFragment.getMapAsync(this::onMapReady);

        // Tab 0, the current-location list, is shown first.
        setTabSelect(0);
        BeltarelUtils.updateAppUseCount(this, "B00");

        RxPermissions rxPermissions = new RxPermissions(this);
        // With permission already held, location starts at once; otherwise an explaining dialog
        // appears, and its confirm button runs retryPermissionCheck, which requests the
        // permission.
        if(rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)){
            initService();
            return;
        }

        BeltarelUtils.showMessageDoneAndCancelDialog(this,
                getString(R.string.std_permission_location_info),
                this::retryPermissionCheck);
    }

    private void checkDataUpdate(){
        // The dialog is built on the first call and reused after; getDBData dismisses it, and each
        // branch of the response handlers below ends there.
        if (progressDialog==null)
            progressDialog = UIHelper.progress(this);
        else
            progressDialog.show();

        // Offline, only the cached rows are shown.
        if(!CheckError.checkNetworkState(this)) getDBData();
        else{
            HashMap<String, Object> apiUpdateData = db.getAPIUpdateTimeData(API_Path);
            // An empty map means no stored time, so LastUpdateTime stays null.
            if (!apiUpdateData.isEmpty()) LastUpdateTime = String.valueOf(apiUpdateData.get("LastUpdateTime"));

            HttpService httpService = new HttpService();
            final String url = "https://service.example/API/Get_API_UpdateTime?API_Path=/API/Get_PoliceServiceArea";
            httpService.get(this, url, null, this::handleUpdateTimeResponse);
        }
    }

    /*----------------------------------
        check GPS location permission
    ----------------------------------*/
    private void checkPermission() {
        RxPermissions rxPermissions = new RxPermissions( ServplacePage.this);
        // The request result reaches onLocationPermissionResult as a Boolean.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(this::onLocationPermissionResult);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The fix is read from the static BeltarelLocation.currentLocation, not from the
            // intent.
            currentLocation = BeltarelLocation.currentLocation;
            // The first fix ends the wait started by initService.
            if(progressDialog!=null && progressDialog.isShowing()) progressDialog.dismiss();
            reloadLocation();
        }
    };

    private void reloadLocation(){
        // Nothing can be drawn or sorted before the first fix.
        if(currentLocation == null) return;

        if(!userLocationCentered && googleMap!=null){
            userLocationCentered = true;
            markerUser = MapUtils.moveMapAnimate(this,
                    new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                    googleMap,
                    markerUser);
        }

        // Only visible fragments are refreshed; a hidden one gets the location when setTabSelect
        // shows it and calls this method.
        if(currLocFragment!=null && !currLocFragment.isHidden())
            currLocFragment.refreshAdapter(currentLocation);

        if(areaContentFragment!=null && !areaContentFragment.isHidden())
            areaContentFragment.refreshAdapter(currentLocation);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        //broadcastReceiver
        if(broadcastReceiver!=null) unregisterReceiver(broadcastReceiver);
        //stop location change update
        if(beltarelLocation!=null) beltarelLocation.stopLocationChangeUpdate();
    }

    @Override
    public void onCurrListItemClick(PoiModel poiModel) {
        // Coordinates are stored as text and parsed with Double.valueOf, so non-numeric text
        // throws NumberFormatException. The camera jumps to zoom 16 and a new titled marker is
        // added with its info window open.
        LatLng latLng = new LatLng(Double.valueOf(poiModel.getPoiLat()), Double.valueOf(poiModel.getPoiLon()));
        if(googleMap!=null){
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
            googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.marker))
                    .position(latLng)
                    .title(poiModel.getPoiName()))
                    .showInfoWindow();
        }
    }

    @Override
    public void onAreaCotentListItemClick(PoiModel poiModel) {
        // Same handling as onCurrListItemClick, for taps in the area-content list.
        LatLng latLng = new LatLng(Double.valueOf(poiModel.getPoiLat()), Double.valueOf(poiModel.getPoiLon()));
        if(googleMap!=null){
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
            googleMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.marker))
                            .position(latLng)
                            .title(poiModel.getPoiName()))
                            .showInfoWindow();
        }
    }

    /**
     * The whole response is parsed before the database is touched, so a JSONException at any
     * element leaves the cache unchanged and shows it as it is.
     */
    private void getJsonPoliceServiceArea(String json) {
        lists_online = new ArrayList<>();
        lists_db = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                lists_online.add(new PoliceServiceAreaModel(jsonObject));
            }

            Cursor cursor = db.getPoliceServiceArea();
            while (cursor.moveToNext()) {
                lists_db.add(new PoliceServiceAreaModel(cursor));
            }
            cursor.close();
            checkPoliceServiceArea();
        } catch (JSONException e) {
            // malformed response: show the cached data instead
            getDBData();
        }
    }

    /**
     * Sync in two passes. For each database row the inner loop looks for the same PID online; j
     * reaches the list size only when none matches, and then the row is deleted. Example: database
     * PIDs 1, 2, 3 and online 2, 3, 4 delete only 1. The second pass inserts every online row,
     * existing ones included.
     */
    private void checkPoliceServiceArea() {
        //刪除 db 過時的資料
        for (int i = 0; i < lists_db.size(); i++) {
            int j = 0;
            for (j = 0; j < lists_online.size(); j++) {
                if (lists_online.get(j).getPID() == lists_db.get(i).getPID()) break;
            }
            if (j == lists_online.size()) db.deletePoliceServiceAreaByID(lists_db.get(i).getPID());
        }

        //新增 db 資料
        for (int i = 0; i < lists_online.size(); i++) {
            PoliceServiceAreaModel policeServiceAreaModel = lists_online.get(i);
            db.insertPoliceServiceArea(
                    policeServiceAreaModel.getPID(),
                    policeServiceAreaModel.getUnitName(),
                    policeServiceAreaModel.getStationName(),
                    policeServiceAreaModel.getLocationID(),
                    policeServiceAreaModel.getTEL_Number(),
                    policeServiceAreaModel.getAddress(),
                    policeServiceAreaModel.getLatitude(),
                    policeServiceAreaModel.getLongitude(),
                    0);
        }
        // The time is saved only after the sync, so a run that fails earlier leaves the old time
        // and the next launch fetches again.
        db.updateAPIUpdateTime(API_Path, LastUpdateTime);
        getDBData();
    }

    /**
     * Shared end point of every data path: reads the database, closes the progress dialog and
     * draws markers.
     */
    private void getDBData() {
        lists_db = new ArrayList<>();
        Cursor cursor = db.getPoliceServiceArea();
        while (cursor.moveToNext()) {
            lists_db.add(new PoliceServiceAreaModel(cursor));
        }
        cursor.close();
        progressDialog.dismiss();
        updateGoogleMapMarker();
    }

    /**
     * Runs only when the server time differs from LastUpdateTime.
     */
    private void getStreamPoliceServiceArea() {
        HttpService httpService = new HttpService();
        final String url2 = "https://service.example/API/Get_PoliceServiceArea";
        httpService.get(this, url2, null, this::onStreamResponse);
    }

    private void initService() {
        // With no network or GPS off, a message is shown and location updates never start.
        if(!CheckError.checkNetworkState(this)){
            BeltarelUtils.showDoneMessageDialog(this, getString(R.string.std_no_network2));
            return;
        }
        if(!CheckError.checkOpenGps(this)){
            // 未開 gps 提示 開啟 gps
            BeltarelUtils.showDoneMessageDialog(this, getResources().getString(R.string.std_open_gps));
            return;
        }

        //start gps location callback
        this.beltarelLocation = new BeltarelLocation(this);
        beltarelLocation.startLocationChangeUpdate();
        // The dialog stays up until the first location broadcast dismisses it.
        progressDialog.show();
    }

    /**
     * Only the first element is read, and an empty array uses the cache. A matching time uses the
     * cache. Otherwise the new time is kept in LastUpdateTime and written to the database later,
     * in checkPoliceServiceArea.
     */
    void handleUpdateTimeResponse(String body){
        try {
            JSONArray jsonArray = new JSONArray(body);
            if (jsonArray.length() > 0) {
                JSONObject data = jsonArray.getJSONObject(0);

                String updateTime = data.getString("LastUpdateTime");
                // A null LastUpdateTime never equals the server string, so a first run always
                // downloads.
                if (updateTime.equals(LastUpdateTime)) {
                    getDBData();
                } else {
                    LastUpdateTime = updateTime;
                    getStreamPoliceServiceArea();
                }
            } else {
                getDBData();
            }

        } catch (JSONException e) {
            // malformed response: show the cached data instead
            getDBData();
        }
    }

    void onStreamResponse(String body){
        getJsonPoliceServiceArea(body);
    }

    /*android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS*/
    private void openLocationSettingsFromDialog(DialogInterface dialog, int which) {
        // Opens the system location settings screen.
        startActivity( new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * A denial shows a dialog whose configure button opens this app's settings; a grant starts
     * location updates.
     */
    private void onLocationPermissionResult(Boolean granted){
        if (!granted) {
            Dialog dialog = UIHelper.message(ServplacePage.this,
                    this::openAppSettingsFromDialog,
                    getString(R.string.std_permission_location_info),
                    getString(R.string.std_permission),
                    R.string.std_config);
            dialog.show();
            return;
        }

        initService();
    }

    void openAppSettingsFromDialog(DialogInterface dialog, int which){
        IntentHelper.openApplicationSettings(this);
    }

    void retryPermissionCheck(DialogInterface dialog, int which){
        checkPermission();
    }

    /**
     * Existing data gets its markers first. The camera then goes to a fixed point at zoom 5, and
     * with GPS off jumps to a second fixed point at zoom 16. reloadLocation then centres on the
     * user if a fix came before the map. The built-in toolbar and my-location button are turned
     * off; onLocateClicked provides re-centring instead.
     */
    private void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        updateGoogleMapMarker();
        LatLng latLng = new LatLng(23.583234, 120.5825975);
        MapUtils.moveMap(mCtx, latLng, googleMap, 5);

        if(!CheckError.checkOpenGps(this)){
            // GPS off: fall back to a fixed default location
            latLng = new LatLng(25.014394, 121.463519);

            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
        }

        reloadLocation();
        UiSettings googleMapSettings = googleMap.getUiSettings();
        googleMapSettings.setMapToolbarEnabled(false);
        googleMapSettings.setMyLocationButtonEnabled(false);
    }

    /**
     * Unlike reloadLocation, this re-centres on every click, but does nothing before the first
     * fix.
     */
    public void onLocateClicked(View v){
        if(currentLocation == null) return;
        markerUser = MapUtils.moveMapAnimate(this,
                        new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                        googleMap,
                        markerUser);
    }

    private void updateGoogleMapMarker() {
        // Returns until both the map and the database rows exist, since they arrive in either
        // order.
        if (lists_db == null || lists_db.size() == 0 || googleMap == null) return;
        for (int i = 0; i < lists_db.size(); i++) {
            googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.marker))
                    .position(new LatLng(Double.valueOf(lists_db.get(i).getLatitude()),
                            Double.valueOf(lists_db.get(i).getLongitude())))
                    .title(lists_db.get(i).getStationName()));
        }
    }

    /**
     * Hides every fragment created so far, so that only the selected one is visible after commit.
     */
    private void hideTab(FragmentTransaction transaction) {
        if (currLocFragment != null) transaction.hide(currLocFragment);
        if (districtFragment != null) transaction.hide(districtFragment);
        if (areaContentFragment != null) transaction.hide(areaContentFragment);
    }

    /**
     * Index 0 is the current-location list, 1 the district picker and 2 the area content. Each
     * fragment is looked up by tag first, so an instance the FragmentManager already holds is
     * shown again instead of added twice.
     */
    private void setTabSelect(int index) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        hideTab(transaction);
        switch (index) {
            case 1:
                districtFragment = (DistrictFragment) supportFragmentManager.findFragmentByTag("servplaceArea");
                if (districtFragment == null) {
                    // Picking a district calls showAreaByLocation with its location ID, which
                    // switches to index 2.
                    districtFragment = new DistrictFragment(true, this::showAreaByLocation);
                    transaction.add(R.id.layoutContent, districtFragment, "servplaceArea");
                } else
                    transaction.show(districtFragment);
                break;

            case 2:
                areaContentFragment = (ServplaceAreaContentFragment) supportFragmentManager.findFragmentByTag("servplaceAreaContent");
                if (areaContentFragment == null) {
                    areaContentFragment = new ServplaceAreaContentFragment();
                    transaction.add(R.id.layoutContent, areaContentFragment, "servplaceAreaContent");
                    // A new fragment gets the location at creation; an existing one gets it from
                    // reloadLocation at the end of this method.
                    areaContentFragment.setCurrentLocation(currentLocation);
                } else
                    transaction.show(areaContentFragment);

                // The 500 ms delay lets the transaction commit before list focus is set.
                new Handler().postDelayed(this::focusAreaListAccessibility, 500);
                break;

            case 0:
                currLocFragment = (ServplaceCurrLocFragment) supportFragmentManager.findFragmentByTag("servplaceCurrLoc");
                if (currLocFragment == null) {
                    currLocFragment = new ServplaceCurrLocFragment();
                    transaction.add(R.id.layoutContent, currLocFragment, "servplaceCurrLoc");
                } else
                    transaction.show(currLocFragment);
                // The current-location list reloads from the database each time its tab is chosen.
                currLocFragment.loadDatabase();
                break;
        }

        TextView btnTab1 = findViewById(R.id.btnTab1);
        View viewTab1 = findViewById(R.id.viewTab1);
        TextView btnTab2 = findViewById(R.id.btnTab2);
        View viewTab2 = findViewById(R.id.viewTab2);

        // Tab 1 is highlighted only for index 0; tab 2 for both 1 and 2, since area content is
        // reached from the district tab.
        btnTab1.setTextColor(Color.parseColor((index == 0) ? "#2F318B" : "#666666"));
        viewTab1.setBackgroundColor(Color.parseColor((index == 0) ? "#303863" : "#DCDDDD"));
        btnTab2.setTextColor(Color.parseColor((index > 0) ? "#2F318B" : "#666666"));
        viewTab2.setBackgroundColor(Color.parseColor((index > 0) ? "#303863" : "#DCDDDD"));

        // Allows a commit even after state is saved, at the cost of this change being lost on
        // restore.
        transaction.commitAllowingStateLoss();

        //update current location
        Location location = BeltarelLocation.currentLocation;
        if(location!=null) currentLocation = location;
        reloadLocation();
    }

    public void onTab1Clicked(View v) {
        setTabSelect(0);
        if(currLocFragment==null) return;
        // Focus is moved after the same 500 ms wait used for the other tabs.
        new Handler().postDelayed(this::focusCurrLocListAccessibility, 500);
    }

    public void onTab2Clicked(View v) {
        setTabSelect(1);
        if (districtFragment==null) return;
        // waiting replace finished then accessibility focus
        new Handler().postDelayed(this::focusDistrictListAccessibility, 500);
    }

    void focusDistrictListAccessibility(){
        districtFragment.setListViewAccessibilityFocus();
    }

    void focusCurrLocListAccessibility(){
        currLocFragment.setListViewAccessibilityFocus();
        Button btnTab2 = findViewById(R.id.btnTab2);
        // Tab 2 is hidden from accessibility after the list takes focus; the header delegate makes
        // it focusable again when tab 1 is focused.
        btnTab2.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    void showAreaByLocation(String locationID){
        setTabSelect(2);
        // Passes the chosen area ID to the fragment that setTabSelect(2) has just created or
        // shown.
        areaContentFragment.setLocationID(locationID);
    }

    void focusAreaListAccessibility(){
        areaContentFragment.setListViewAccessibilityFocus();
    }

    @Override
    public void onBackClicked(View v) {
        // With both other fragments hidden, the area content is showing, so back returns to the
        // district picker; otherwise the page closes. A null districtFragment means tab 2 was
        // never opened, so area content cannot be showing.
        if(districtFragment != null) {
            if(currLocFragment.isHidden() && districtFragment.isHidden())
                setTabSelect(1);
            else finish();
        }else{
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same rule as the on-screen back button.
        if(districtFragment != null) {
            if(currLocFragment.isHidden() && districtFragment.isHidden())
                setTabSelect(1);
            else finish();
        }else{
            finish();
        }
    }
}
