/*
 * An activity that shows the user's saved places on a Google map, beside three tabbed list
 * fragments. onCreate registers a receiver for location broadcasts, loads the service-area and
 * towing-field favourites from the database, opens the first tab, and starts location updates once
 * fine-location permission is held. The map arrives asynchronously; onMapReady then adds one
 * marker for each loaded favourite. Each broadcast fix is handed to the two list fragments, and
 * only the first fix also centres the map on the user. The fragments call back through
 * setFocusChange to zoom the map onto a tapped item.
 */
package tw.com.lorredor.ipolice.page;

import android.Manifest;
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
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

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

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.IntentHelper;
import tw.com.lorredor.ipolice.core.MapUtils;
import tw.com.lorredor.ipolice.core.ServicePara;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.PoiModel;
import tw.com.lorredor.ipolice.core.service.BeltarelLocation;
import tw.com.lorredor.ipolice.view.fragment.favorite.FavoriteAirDefensetFragment;
import tw.com.lorredor.ipolice.view.fragment.favorite.FavoritePoiFragment;

public class MyFavoritePage extends IPolicePage implements FavoritePoiFragment.OnNoticeMapPoiChagneListener, FavoriteAirDefensetFragment.OnNoticeMapPoiChagneListener {

    /**
     * Set only in onMapReady; updataGoogleMapMarker returns early while it is still null.
     */
    public GoogleMap googleMap;

    /**
     * Flipped to true on the first fix, so the camera follows the user only once and later fixes
     * leave the view where the user moved it.
     */
    public Boolean centeredOnUser = Boolean.FALSE;
    private ProgressDialog progressDialog;

    /**
     * Created lazily in setTabSelect, so each stays null until its tab is first opened; the
     * receiver and hideTab check for null before using them.
     */
    private FavoritePoiFragment servicePlaceFragment, towingFieldFragment;
    private FavoriteAirDefensetFragment favoriteAirDefensetFragment;

    private BeltarelLocation beltarelLocation;
    private Location currentLocation;
    /**
     * Both lists are replaced in getDB_Favorite; service-area items are built with the flag true
     * and towing-field items with false.
     */
    public ArrayList<PoiModel> serviceAreaPois = new ArrayList<>();
    public ArrayList<PoiModel> towingFieldPois = new ArrayList<>();

    /**
     * Kept between calls, so MapUtils.moveMapAnimate receives the marker it returned last time.
     */
    private Marker markerUser;

    /**
     * Handles the ServicePara.msgSevtoAct broadcasts registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The fix is read from the static BeltarelLocation.currentLocation, not from the
            // intent. A null there means no fix yet, so nothing changes.
            currentLocation = BeltarelLocation.currentLocation;
            if (currentLocation == null) {
                return;
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // set User Marker Move
            if (!centeredOnUser) {
                centeredOnUser = true;
                markerUser = MapUtils.moveMapAnimate(MyFavoritePage.this, new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), googleMap, markerUser);
            }

            if (servicePlaceFragment != null)
                servicePlaceFragment.setCurrentLocation(currentLocation);
            if (towingFieldFragment != null)
                towingFieldFragment.setCurrentLocation(currentLocation);
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_my_favorite_page);
        setNavTitle("我的最愛");

        // Registered before initService can start location updates, so the first fix is not
        // missed; RECEIVER_EXPORTED lets the system deliver broadcasts for this action from other
        // apps as well.
        registerReceiver(broadcastReceiver, new IntentFilter(ServicePara.msgSevtoAct), Context.RECEIVER_EXPORTED);
        initView();
        // The lists are filled here, before the map callback runs, because updataGoogleMapMarker
        // draws whatever they hold at that moment.
        getDB_Favorite();

        setTabSelect(0);

        RxPermissions rxPermissions = new RxPermissions(this);
        // With permission already granted, updates start at once. Otherwise an explanation dialog
        // appears first, and its confirm handler triggers the system request in checkPermission.
        if (rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            initService();
        } else {
            BeltarelUtils.showMessageDoneAndCancelDialog(MyFavoritePage.this, getString(R.string.std_permission_location_info), (dialog, which) -> {
                checkPermission();
            });
        }
    }

    void checkPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The result arrives asynchronously as a boolean, which onPermissionResult turns into
        // either initService or a settings dialog.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    onPermissionResult(granted);
                });
    }

    /**
     * Fresh lists are created on each call, so calling it again replaces the entries instead of
     * appending duplicates. Each cursor is read to its end and then closed.
     */
    private void getDB_Favorite() {
        // 服務據點
        serviceAreaPois = new ArrayList<>();
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        Cursor cursor = databaseHelper.getPoliceServiceAreaFavorite();
        while (cursor.moveToNext()) {
            serviceAreaPois.add(new PoiModel(cursor, true));
        }
        cursor.close();

        // 拖吊場
        towingFieldPois = new ArrayList<>();
        cursor = databaseHelper.getTowingFieldFavorite();
        while (cursor.moveToNext()) {
            towingFieldPois.add(new PoiModel(cursor, false));
        }
        cursor.close();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The helper exists only if initService passed its network and GPS checks.
        if (beltarelLocation != null) {
            beltarelLocation.stopLocationChangeUpdate();
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * The checks run in order: with no network it shows a message and returns without checking
     * GPS. With GPS off it offers the location settings screen and leaves location updates
     * unstarted.
     */
    private void initService() {
        if (!CheckError.checkNetworkState(this)) {
            UIHelper.message(this, getString(R.string.std_no_network2)).show();
            return;
        }

        if (!CheckError.checkOpenGps(this)) {
            UIHelper.message(this, (dialog, which) -> {
                onOpenLocationSetting(dialog, which);
            }, getResources().getString(R.string.std_open_gps), null).show();
        } else {
            beltarelLocation = new BeltarelLocation(this);
            beltarelLocation.startLocationChangeUpdate();
        }
    }

    private void initView() {

        findViewById(R.id.tvTab1).setOnClickListener(view -> selectFirstTab(view));
        findViewById(R.id.tvTab2).setOnClickListener(view -> selectSecondTab(view));
        findViewById(R.id.tvTab3).setOnClickListener(view -> selectThirdTab(view));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.googlemap);
        // onMapReady runs later, through the map callback, not during initView.
        mapFragment.getMapAsync(googleMap -> onMapReady(googleMap));

        // The dialog cannot be cancelled by the user; the receiver dismisses it on the first fix.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.std_loading));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    void selectFirstTab(View view) {
        setTabSelect(0);
    }

    void selectSecondTab(View view) {
        setTabSelect(1);
    }

    void selectThirdTab(View view) {
        setTabSelect(2);
    }

    /**
     * The map is first moved to `ca` at zoom 5. When GPS is off, it is then moved to nttaipei
     * using the overload without a zoom argument. Markers are added last.
     */
    private void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        LatLng nttaipei = new LatLng(25.014394, 121.463519);
        LatLng ca = new LatLng(23.583234, 120.5825975);

        MapUtils.moveMap(this, ca, googleMap, 5);

        if (!CheckError.checkOpenGps(this)) {
            MapUtils.moveMap(this, nttaipei, googleMap);
        }

        updataGoogleMapMarker();
    }

    /**
     * On denial, a dialog offers the app's settings page, since the system prompt may no longer
     * appear; on grant, the same startup path as in onCreate runs.
     */
    private void onPermissionResult(Boolean granted) {
        if (!granted) {
            UIHelper.message(MyFavoritePage.this, (dialog, which) -> {
                openAppSettings(dialog, which);
            }, getString(R.string.std_permission_location_info), getString(R.string.std_permission), R.string.std_config).show();
        } else {
            initService();
        }
    }

    void openAppSettings(DialogInterface dialog, int which) {
        IntentHelper.openApplicationSettings(this);
    }

    void onOpenLocationSetting(DialogInterface dialog, int which) {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Does nothing until the receiver has stored a fix.
     */
    public void onLocateClicked(View view) {
        if (currentLocation == null) {
            return;
        }
        markerUser = MapUtils.moveMapAnimate(MyFavoritePage.this, new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), googleMap, markerUser);
    }

    /**
     * Every existing fragment is hidden first. Each tab's fragment is then looked up by tag, so
     * one the FragmentManager already holds is reused, or created and added if absent. For
     * example, index 1 shows or adds "towingFieldFragment" and highlights tab 2. Any index other
     * than 0 to 2 only hides the fragments. commitAllowingStateLoss lets the commit go through
     * even after the activity state has been saved.
     */
    private void setTabSelect(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideTab(fragmentTransaction);
        switch (index) {
            case 0:
                servicePlaceFragment = (FavoritePoiFragment) fragmentManager.findFragmentByTag("servicePlaceFragment");
                if (servicePlaceFragment == null) {
                    servicePlaceFragment = new FavoritePoiFragment(true);
                    fragmentTransaction.add(R.id.layoutContent, servicePlaceFragment, "servicePlaceFragment");
                } else {
                    fragmentTransaction.show(servicePlaceFragment);
                }
                break;
            case 1:
                towingFieldFragment = (FavoritePoiFragment) fragmentManager.findFragmentByTag("towingFieldFragment");
                if (towingFieldFragment == null) {
                    towingFieldFragment = new FavoritePoiFragment(false);
                    fragmentTransaction.add(R.id.layoutContent, towingFieldFragment, "towingFieldFragment");
                } else {
                    fragmentTransaction.show(towingFieldFragment);
                }
                break;
            case 2:
                favoriteAirDefensetFragment = (FavoriteAirDefensetFragment) fragmentManager.findFragmentByTag("favoriteAirDefenset");
                if (favoriteAirDefensetFragment == null) {
                    favoriteAirDefensetFragment = new FavoriteAirDefensetFragment();
                    fragmentTransaction.add(R.id.layoutContent, favoriteAirDefensetFragment, "favoriteAirDefenset");
                } else {
                    fragmentTransaction.show(favoriteAirDefensetFragment);
                }
                break;
        }
        fragmentTransaction.commitAllowingStateLoss();

        TextView tvTab1 = findViewById(R.id.tvTab1);
        View viewTab1 = findViewById(R.id.viewTab1);
        TextView tvTab2 = findViewById(R.id.tvTab2);
        View viewTab2 = findViewById(R.id.viewTab2);
        TextView tvTab3 = findViewById(R.id.tvTab3);
        View viewTab3 = findViewById(R.id.viewTab3);

        // The selected tab gets text #2F318B and underline #303863; every other tab gets #666666
        // and #DCDDDD.
        tvTab1.setTextColor(Color.parseColor(index == 0 ? "#2F318B" : "#666666"));
        viewTab1.setBackgroundColor(Color.parseColor(index == 0 ? "#303863" : "#DCDDDD"));
        tvTab2.setTextColor(Color.parseColor(index == 1 ? "#2F318B" : "#666666"));
        viewTab2.setBackgroundColor(Color.parseColor(index == 1 ? "#303863" : "#DCDDDD"));
        tvTab3.setTextColor(Color.parseColor(index == 2 ? "#2F318B" : "#666666"));
        viewTab3.setBackgroundColor(Color.parseColor(index == 2 ? "#303863" : "#DCDDDD"));
    }

    private void hideTab(FragmentTransaction fragmentTransaction) {
        if (servicePlaceFragment != null) fragmentTransaction.hide(servicePlaceFragment);
        if (towingFieldFragment != null) fragmentTransaction.hide(towingFieldFragment);
        if (favoriteAirDefensetFragment != null)
            fragmentTransaction.hide(favoriteAirDefensetFragment);
    }

    /**
     * Coordinates are stored as strings and parsed with Double.valueOf, so a non-numeric value
     * throws NumberFormatException. Service areas use R.drawable.marker, and towing fields use
     * R.drawable.towing_marker.
     */
    private void updataGoogleMapMarker() {
        if (googleMap == null) {
            return;
        }
        for (int i = 0; i < serviceAreaPois.size(); i++)
            MapUtils.addMarker(new LatLng(Double.valueOf(serviceAreaPois.get(i).getPoiLat()), Double.valueOf(serviceAreaPois.get(i).getPoiLon())), googleMap, R.drawable.marker, serviceAreaPois.get(i));

        for (int i = 0; i < towingFieldPois.size(); i++)
            MapUtils.addMarker(new LatLng(Double.valueOf(towingFieldPois.get(i).getPoiLat()), Double.valueOf(towingFieldPois.get(i).getPoiLon())), googleMap, R.drawable.towing_marker, towingFieldPois.get(i));
    }

    /**
     * Called by a FavoritePoiFragment when an item is chosen. It zooms to 16 on the item, adds a
     * titled marker and opens its info window. Each call adds another marker, and earlier ones
     * remain on the map.
     */
    @Override
    public void setFocusChange(PoiModel poiModel, boolean isServiceArea) {
        LatLng latlng = new LatLng(Double.valueOf(poiModel.getPoiLat()), Double.valueOf(poiModel.getPoiLon()));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
        googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(isServiceArea ? R.drawable.marker : R.drawable.towing_marker)).position(latlng).title(poiModel.getPoiName())).showInfoWindow();
    }

    /**
     * Works like the POI variant, but uses house_marker and the address as the title; the
     * coordinates are already numeric here.
     */
    @Override
    public void setFocusChange(AirDefensetModel airDefensetModel) {
        LatLng latlng = new LatLng(airDefensetModel.getLat(), airDefensetModel.getLon());
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
        googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.house_marker)).position(latlng).title(airDefensetModel.getAddress())).showInfoWindow();
    }
}
