/*
 * Shows air-defence evacuation shelters as map markers alongside three switchable list fragments:
 * nearby shelters, a district picker, and one area's shelters. Startup loads shelter data with a
 * timestamp check: the server's last-update time is compared with the stored one, the full list is
 * downloaded only when they differ or the local table is empty, and every path ends by reading the
 * database and drawing markers. Location fixes from a background service arrive by broadcast into
 * a shared currentLocation, which centers the map once and refreshes whichever list fragment is
 * visible. Tapping a marker or list item links the map and the area tab.
 */
package tw.com.lorredor.ipolice.page;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.beltarel.ipolicedb.DatabaseHelper;
import com.beltarel.ipolicedb.model.AirDefensetModel;

import java.util.ArrayList;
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
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.core.service.BeltarelLocation;
import tw.com.lorredor.ipolice.view.fragment.DistrictFragment;
import tw.com.lorredor.ipolice.view.fragment.airdefenset.AirDefensetAreaContentFragment;
import tw.com.lorredor.ipolice.view.fragment.airdefenset.AirDefensetCurrLocFragment;

/**
 * Implements both list-click interfaces so the nearby list and the area list can each move the map
 * to a tapped shelter.
 */
public class AirDefensetPage extends IPolicePage implements AirDefensetCurrLocFragment.CurrListItemClickListener, AirDefensetAreaContentFragment.AreaCotentListItemClickListener {
    /**
     * Kept as an explicit reference for the anonymous accessibility delegate and the map
     * callbacks, where the activity is needed as a Context.
     */
    private Activity activity = this; //self

    public GoogleMap googleMap;
    /**
     * Becomes true after the first location fix has centered the map, so later fixes refresh the
     * lists without moving the camera again.
     */
    public Boolean userLocationCentered = false;

    private final String API_Path = "/API/Get_AirDefensetList";

    private ProgressDialog progressDialog;
    /**
     * Starts as the stored stamp for API_Path (or a generated one) and is replaced by the server's
     * stamp when a fresh download is needed.
     */
    private String LastUpdateTime = null;

    private List<AirDefensetModel> lists_db;
    public AirDefensetAreaContentFragment areaContentFragment;
    public AirDefensetCurrLocFragment currLocFragment;
    /**
     * True whenever tab index 1 or 2 is active and false for tab 0; onCreate's setTabSelect(0)
     * sets it to false. Marker clicks switch to the area tab only while it is true.
     */
    public boolean currTabSelected = true;
    public DistrictFragment districtFragment;

    private BeltarelLocation beltarelLocation;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_map_and_fragment_page);
        setNavTitle("防空疏散避難設施");

        // Registered before any location service starts, so the first location broadcast is not
        // missed.
        registerReceiver(broadcastReceiver, new IntentFilter(ServicePara.msgSevtoAct),RECEIVER_EXPORTED);
        initView();
        // Loading starts before the map is ready; both getDBData and the map callback call the
        // marker update, so markers appear whichever finishes second.
        checkDataUpdate();

        ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.servplace_googlemap))
                .getMapAsync(googleMap -> {
                    this.googleMap = googleMap;

                    googleMap.setOnMarkerClickListener(marker -> {
                        if (this.currTabSelected) {
                            String title = marker.getTitle();
                            // The marker title is the shelter address; the district is the text
                            // after the city name up to and including the first district
                            // character.
                            int addressStartIndex = title.indexOf("新北市");
                            int addressEndIndex = title.indexOf("區");

                            if (addressStartIndex != -1 && addressEndIndex != -1) {
                                // Worked example: for a title "新北市X區Y路", the start index is 0 and
                                // the end index is 4, so substring(3, 5) yields "X區".
                                String address = title.substring(addressStartIndex + 3, addressEndIndex + 1);

                                // setTabSelect(2) is what assigns areaContentFragment, so it must
                                // run before the next two calls use that field.
                                setTabSelect(2);
                                this.areaContentFragment.setLocationName(address);
                                this.areaContentFragment.onMarkerClick(marker.getTitle());
                            }
                        }

                        // Returning false keeps the map's default marker behaviour, which shows
                        // the info window and moves the camera to the marker.
                        return false;
                    });

                    // Draws markers now if the database load finished before the map became ready;
                    // otherwise lists_db is still null and nothing is added.
                    updataGoogleMapMarker();
                    LatLng center = new LatLng(23.583234, 120.5825975);
                    MapUtils.moveMap(activity, center, googleMap, 5);
                    // With GPS off there will be no location fix, so the camera is moved from the
                    // wide zoom-5 view to a fixed zoom-16 view instead.
                    if (!CheckError.checkOpenGps(AirDefensetPage.this)) {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.014394, 121.463519), 16));
                    }

                    // A location fix may have arrived before the map was ready; this applies it
                    // now that googleMap is set.
                    reloadLocation();
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(false);
                });


        setTabSelect(0);
        BeltarelUtils.updateAppUseCount(this, "A00");
        RxPermissions rxPermissions = new RxPermissions(this);
        // Location updates start only with fine-location permission; otherwise a dialog explains
        // why and its confirm button asks for the permission.
        if (rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            initService();
        } else {
            BeltarelUtils.showMessageDoneAndCancelDialog(this,
                    getString(R.string.std_permission_location_info),
                    (dialogInterface, i) -> checkPermission());

        }
    }

    /**
     * On denial the user is sent to the app settings screen, because a repeated request may no
     * longer show the system prompt.
     */
    private void checkPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(is -> {
                    if (!is) {
                        UIHelper.message(this, (dialogInterface, i) ->
                                IntentHelper.openApplicationSettings(this),
                                getString(R.string.std_permission_location_info),
                                getString(R.string.std_permission),
                                R.string.std_config).show();
                    } else {
                        initService();
                    }
                });
    }




    //取得DB資料並更新地圖標記
    private void getDBData() {
        // Called at the end of every loading path, online or offline, so it is the single place
        // that dismisses the loading dialog.
        lists_db = DatabaseHelper.getInstance(this).getAirDefenset();
        progressDialog.dismiss();
        updataGoogleMapMarker();
    }
    private void getJsonAirDefenset(String json){
        // The list is reset before parsing; on malformed JSON the code falls back to the local
        // table instead of showing an empty map.
        lists_db = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            checkAirDefensetArea(jsonArray);
        } catch (JSONException e) {
            getDBData();
        }

    }
    private void getStreamAirDefenset(){
        new HttpService().get(this,"https://api.police.example/API/Get_AirDefensetList",null, json -> {
            // An empty response is treated as a failed download and the data already stored in the
            // database is shown instead.
            if(json.isEmpty()) {
                getDBData();
            }else{
                getJsonAirDefenset(json);
            }
        });
    }
    /**
     * The dialog built in initView is non-null here, so in practice it is shown rather than
     * replaced.
     */
    private void checkDataUpdate(){
        if (progressDialog == null) {
            progressDialog = UIHelper.progress(this);
        } else {
            progressDialog.show();
        }

        // Offline the server check is skipped entirely and the local table is displayed.
        if(!CheckError.checkNetworkState(this)){
            getDBData();
            return;
        }
        LastUpdateTime = DatabaseHelper.getInstance(this).getAPILastUpdateTime(API_Path);
        if (LastUpdateTime == null || LastUpdateTime.isEmpty()) {
            // Without a stored stamp, one is built from the current time stamp multiplied by 1000;
            // if getTimeStamp() returned 5 the value would be "/Date(5000)/".
            LastUpdateTime = String.format("/Date(%d)/", BeltarelUtils.getTimeStamp() * 1000L);
        }
        new HttpService().get(this,"https://api.police.example/API/Get_API_UpdateTime?API_Path="+API_Path,null,json->{
            try {
                JSONArray jsonArray = new JSONArray(json);
                // An empty update-time reply gives no stamp to compare, so the full list is
                // downloaded.
                if(jsonArray.length()<1){
                    this.getStreamAirDefenset();
                    return;
                }
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                String dateNewTime = jsonObject.getString("LastUpdateTime");
                ArrayList<AirDefensetModel> list = DatabaseHelper.getInstance(activity).getAirDefenset();
                int newIndexCode = DatabaseHelper.getInstance(activity).getAPINewIndexCode();
                // The previously known time is written here before the list download finishes.
                // checkAirDefensetArea stamps the server's time only after inserting rows.
                DatabaseHelper.getInstance(activity).insertAPIUpdateTime(API_Path,LastUpdateTime, newIndexCode);
                // The download is skipped only when the server's stamp matches exactly and the
                // local table already has rows; an empty table forces a download even with equal
                // stamps.
                if (dateNewTime.equals(LastUpdateTime) && list.size() > 0) {
                    getDBData();
                }else{
                    // The server stamp is kept in the field so checkAirDefensetArea can store it
                    // once the new rows are inserted.
                    LastUpdateTime = dateNewTime;
                    this.getStreamAirDefenset();
                }
            } catch (JSONException e) {
                // A malformed update-time reply also falls through to a full download.
                this.getStreamAirDefenset();
            }
        });
    }

    /**
     * Rows are inserted before the stamp is updated, so the new stamp is recorded only after the
     * insert call returns. The nearby list is reloaded so it picks up the new rows, then getDBData
     * redraws the map.
     */
    private void checkAirDefensetArea(JSONArray result) {
        DatabaseHelper.getInstance(this).insertAirDefensetArea(result);
        DatabaseHelper.getInstance(this).updateAPIUpdateTime(API_Path, LastUpdateTime);
        if(this.currLocFragment!=null) this.currLocFragment.loadDatabase();
        getDBData();

    }

    /**
     * Does nothing when the data or the map is not ready yet. Each marker's title is the address
     * that the marker click handler later parses.
     */
    private void updataGoogleMapMarker() {
        if (lists_db != null && lists_db.size() > 0) {
            if (googleMap != null) {
                for (int i = 0; i < lists_db.size(); i++) {
                    googleMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.house_marker))
                            .position(new LatLng(Double.valueOf(lists_db.get(i).getLat()), Double.valueOf(lists_db.get(i).getLon())))
                            .title(lists_db.get(i).getAddress()));
                }
            }
        }
    }

    private void initView() {
        LinearLayout layoutHeader = findViewById(R.id.layoutHeader);
        LinearLayout layoutTab1 = findViewById(R.id.layoutTab1);
        layoutHeader.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                // With accessibility services off, returning false suppresses the event instead of
                // passing it up.
                if (!BeltarelUtils.isAccessibilityEnabled(activity)) {
                    return false;
                }

                if (child instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) child;
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        // When focus enters the group holding the first tab, the second tab is
                        // made readable again, undoing what onTab1Clicked sets.
                        if (viewGroup.getChildAt(i) == layoutTab1) {
                            if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                                Button tabSecond = findViewById(R.id.btnTab2);
                                tabSecond.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                            }
                            break;
                        }
                    }
                }

                // Events that are not suppressed continue to the default handling.
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }
        });

        // A non-cancelable spinner, so the user cannot dismiss it before data or a location fix
        // arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.std_loading));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    private Location currentLocation;
    private Marker markerUser;

    private void initService() {
        // Both network and GPS must be on before location updates start; otherwise only a message
        // is shown and no BeltarelLocation is created.
        if(!CheckError.checkNetworkState(this)){
            UIHelper.message(this,getString(R.string.std_no_network2)).show();
            return;
        }
        if (!CheckError.checkOpenGps(this)) {
            UIHelper.message(this,(dialog, whichButton) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)),
                    getResources().getString(R.string.std_open_gps), null).show();
            return;
        }
        beltarelLocation = new BeltarelLocation( this);
        beltarelLocation.startLocationChangeUpdate();
        // This dialog stays up until the broadcast receiver gets the first location and dismisses
        // it.
        progressDialog.show();
    }
    private void reloadLocation(){
        // Nothing happens until a fix has been received.
        if (currentLocation == null) return;

        if (!userLocationCentered && googleMap!=null) {
            userLocationCentered = true;
            LatLng center = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            markerUser = MapUtils.moveMapAnimate(activity, center, googleMap, markerUser);
        }
        // Only visible fragments are refreshed, so a hidden tab keeps its previous distances until
        // it is shown again through setTabSelect.
        if (currLocFragment != null && !currLocFragment.isHidden()) {
            this.currLocFragment.refreshAdapter(currentLocation);
        }

        if (areaContentFragment != null && !areaContentFragment.isHidden()) {
            this.areaContentFragment.refreshAdapter(currentLocation);
        }
    }

    public void onLocateClicked(View view) {
        // The button does nothing before the first location fix.
        if (currentLocation == null) {
            return;
        }
        LatLng center = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        markerUser = MapUtils.moveMapAnimate(this, center, googleMap, markerUser);
    }

    public void onTab1Clicked(View view) {
        setTabSelect(0);
        if (this.currLocFragment == null) {
            return;
        }
        //當tab按下後，將無障礙焦點放置到經過指定毫秒後的listview，等待fragment被顯示
        new Handler().postDelayed(() -> {
            this.currLocFragment.setListViewAccessibilityFocus();
            // 將第二個tab設為不被無障礙讀取
            Button tabSecond = findViewById(R.id.btnTab2);
            // Hides the second tab from screen readers while the first tab's list has focus.
            tabSecond.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        }, 500);
    }



    public void onTab2Clicked(View view) {
        setTabSelect(1);
        if (this.districtFragment == null) {
            return;
        }
        //當tab按下後，將無障礙焦點放置到經過指定毫秒後的listview，等待fragment被顯示
        new Handler().postDelayed(() -> this.districtFragment.setListViewAccessibilityFocus(), 500);
    }
    private void setTabSelect(int index) {
        // Index 0 is the nearby list, 1 the district picker, 2 the area content.
        currTabSelected = index != 0;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // All existing fragments are hidden first, so only the one chosen below is visible after
        // commit.
        hideTab(ft);
        switch (index) {
            case 0:
                // Fragments are looked up by tag before being created, so one already held by the
                // fragment manager is reused instead of stacked.
                currLocFragment = (AirDefensetCurrLocFragment) fragmentManager.findFragmentByTag("airDefensetCurrLoc");
                if (currLocFragment == null) {
                    currLocFragment = new AirDefensetCurrLocFragment();

                    ft.add(R.id.layoutContent, currLocFragment, "airDefensetCurrLoc");
                } else {
                    ft.show(currLocFragment);
                }
                // Runs on every switch to tab 0, so the list reflects any rows inserted since it
                // was last shown.
                currLocFragment.loadDatabase();
                break;
            case 1:
                districtFragment =  (DistrictFragment) fragmentManager.findFragmentByTag("districtFragment");
                if(districtFragment == null){
                    // Choosing a district opens the area tab; setTabSelect(2) must run first
                    // because it assigns areaContentFragment.
                    districtFragment =  new DistrictFragment(false, title -> {
                        setTabSelect(2);
                        this.areaContentFragment.setLocationName(title);
                    });
                    ft.add(R.id.layoutContent, districtFragment, "districtFragment");

                }else{
                    ft.show(districtFragment);
                }
                break;
            case 2:
                areaContentFragment = (AirDefensetAreaContentFragment) fragmentManager.findFragmentByTag("airDefensetAreaContent");
                if(areaContentFragment==null){
                    areaContentFragment = new AirDefensetAreaContentFragment();
                    // A new area fragment gets the last known location before it is added.
                    areaContentFragment.setCurrentLocation(currentLocation);
                    ft.add(R.id.layoutContent, areaContentFragment, "airDefensetAreaContent");
                }else{
                    ft.show(areaContentFragment);
                }

                new Handler().postDelayed(() -> areaContentFragment.setListViewAccessibilityFocus(), 500);
                break;
        }

        Button btnLeft = findViewById(R.id.btnTab1);
        View vLeft = findViewById(R.id.viewTab1);
        Button btnRight = findViewById(R.id.btnTab2);
        View vRight = findViewById(R.id.viewTab2);

        // The right tab is highlighted for both index 1 and 2, since the area content counts as
        // part of the district tab.
        btnLeft.setTextColor(Color.parseColor(index == 0 ? "#2F318B" : "#666666"));
        vLeft.setBackgroundColor(Color.parseColor(index == 0 ? "#303863" : "#DCDDDD"));
        btnRight.setTextColor(Color.parseColor(index > 0 ? "#2F318B" : "#666666"));
        vRight.setBackgroundColor(Color.parseColor(index > 0 ? "#303863" : "#DCDDDD"));

        // Allows the switch to commit even after the activity state has been saved, accepting that
        // the change may be lost on restore.
        ft.commitAllowingStateLoss();
        // Picks up a fix stored by the location service even if no broadcast has been received
        // here yet.
        if(BeltarelLocation.currentLocation!=null) {
            currentLocation = BeltarelLocation.currentLocation;
        }
        reloadLocation();
    }

    @Override
    public void onAreaCotentListItemClick(AirDefensetModel model) {
        // Centers at zoom 16 on the tapped shelter and adds a marker with its info window open, so
        // the chosen place is labelled.
        LatLng center = new LatLng(model.getLat(), model.getLon());

        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 16));
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.house_marker))
                    .position(center)
                    .title(model.getAddress()));
            marker.showInfoWindow();
        }
    }

    @Override
    public void onCurrListItemClick(AirDefensetModel model) {
        LatLng center = new LatLng(model.getLat(), model.getLon());

        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 16));
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.house_marker))
                    .position(center)
                    .title(model.getAddress()));
            marker.showInfoWindow();
        }
    }

    /**
     * Hides only fragments that have already been created.
     */
    private void hideTab(FragmentTransaction ft) {
        if (currLocFragment != null) {
            ft.hide(currLocFragment);
        }
        if (districtFragment != null) {
            ft.hide(districtFragment);
        }
        if (areaContentFragment != null) {
            ft.hide(areaContentFragment);
        }
    }

    /**
     * Receives ServicePara.msgSevtoAct broadcasts; the latest fix is read from BeltarelLocation's
     * static field, not from the intent.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {  //位置更新時收到訊息
        @Override
        public void onReceive(Context context, Intent intent) {  //位置回來之後更新地圖與列表
            currentLocation = BeltarelLocation.currentLocation;
            // The first fix ends the dialog shown by initService.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            reloadLocation();
        }
    };

    @Override
    public void onBackClicked(View view) {
        if (districtFragment != null) {
            // When neither the district tab nor the area content is visible (tab 0 is showing),
            // back goes to the district tab; otherwise the page closes.
            if ((areaContentFragment == null || areaContentFragment.isHidden()) && districtFragment.isHidden()) {
                setTabSelect(1);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (districtFragment != null) {
            // Unlike onBackClicked, this checks whether the nearby list and the district tab are
            // both hidden.
            if (currLocFragment.isHidden() && districtFragment.isHidden()) {
                setTabSelect(1);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        if (broadcastReceiver != null) unregisterReceiver(broadcastReceiver);
        // beltarelLocation exists only if initService got past its network and GPS checks, hence
        // the null test.
        if(beltarelLocation!=null) beltarelLocation.stopLocationChangeUpdate();
    }
}
