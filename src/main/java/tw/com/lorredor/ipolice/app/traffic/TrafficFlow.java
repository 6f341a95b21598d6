/*
 * Shows a Google map with its traffic layer on, centred on the user's position, with a
 * place-search box and a send button that can pin the camera to a chosen place. onCreate loads the
 * last saved coordinates, binds the GPSTracker service and registers a broadcast receiver. Each
 * broadcast pulls the latest fix from the bound service, saves it to preferences and moves the
 * camera. The map arrives asynchronously, so onMapReady and the receiver can run in either order;
 * isLocationInit makes sure the first centring on the user happens only once. A confirmed place
 * (currentPlace) takes priority over the user's own position.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.Arrays;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.module.ServicePara;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.service.GPSTracker;

public class TrafficFlow extends AppCompatActivity implements
        OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowCloseListener {

    private GPSTracker gpsTracker = null;
    private GoogleMap googleMap;
    private Location currentLocation;

    private SharedPreferences sp;
    private String[] left_navigation_array;
    private DrawerLayout drawerLayout;
    /*
     *           places
     * */
    private Place selectedPlace = null;
    private Place currentPlace = null;
    private boolean isLocationInit = false;

    private static final String TAG = "TrafficFlow";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_flow);
        // The "UserInfo" preferences store latitude and longitude as raw long bits. The receiver
        // writes them and initLocation reads them back.
        sp = TrafficFlow.this.getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);

        // initPara must run before initView, because the navigation adapter is built from
        // left_navigation_array.
        initPara();
        initTitleBar();

        initView();
        initService();
        initLocation();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.servplace_googlemap);
        // onMapReady is called later, possibly after the receiver has already produced a fix,
        // which is why both paths check and set isLocationInit.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These calls undo the bind and register done in initService. onCreate always runs both,
        // so onDestroy assumes both are active.
        unbindService(gpsConn);
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker behaviour, which centres the camera on
        // the marker and shows its info window.
        return false;
    }

    @Override
    public void onInfoWindowClose(Marker marker) {
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        googleMap.setTrafficEnabled(true);
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnInfoWindowCloseListener(this);

        // Either a fine or a coarse location grant is enough. Without one, this method does not
        // move the camera, and the receiver still centres on the first fix.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);

            // Here currentLocation comes either from the saved preferences or from a broadcast
            // that arrived before the map. Setting isLocationInit stops the receiver from centring
            // again.
            if(this.currentLocation != null)
            {
                LatLng myLocation = new LatLng(this.currentLocation.getLatitude(), this.currentLocation.getLongitude());
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 15));
                isLocationInit = true;
            }
        }
    }

    public void setCurrentLocation(Location location) {
        this.currentLocation = location;
    }

    public void onClick(View V)
    {
        // Only return_icon is handled. Any other view id falls through and does nothing.
        int id = V.getId();
        switch (id) {
            case R.id.return_icon:
                LogUtils.d("onClick", "return_icon");
                TrafficFlow.this.finish();
                break;
        }
    }

    private void initLocation()
    {
        // Missing keys default to 0, which decodes to 0.0. So a stored latitude or longitude of
        // exactly zero is treated the same as no saved position.
        double latitude = Double.longBitsToDouble(sp.getLong("latitude", 0));
        double longitude = Double.longBitsToDouble(sp.getLong("longitude", 0));


        if (latitude != 0 && longitude != 0)
        {
            // This builds a Location with an empty provider name, only to carry the saved
            // coordinates until a live fix replaces them.
            this.currentLocation = new Location("");
            this.currentLocation.setLatitude(latitude);
            this.currentLocation.setLongitude(longitude);
        }

    }

    private void initPara()
    {
        Resources res = getResources();
        this.left_navigation_array = res.getStringArray(R.array.left_navigation_array);

    }

    private void initService()
    {
        Bundle bundle = null;
        Intent sevIntent = new Intent(TrafficFlow.this, GPSTracker.class);
        bundle = new Bundle();
        // The value 5000 is passed to the service under the ServicePara.peroid key.
        bundle.putInt(ServicePara.peroid, 5000);
        sevIntent.putExtras(bundle);
        // BIND_AUTO_CREATE starts the service if needed. gpsTracker stays null until
        // onServiceConnected runs, and the receiver registered next dereferences it.
        bindService(sevIntent, gpsConn, Context.BIND_AUTO_CREATE);
        registerReceiver(receiver, new IntentFilter(ServicePara.msgSevtoAct));

    }

    private void initTitleBar()
    {
        TextView title_bar_title_label = findViewById(R.id.title_bar_title_label);
        title_bar_title_label.setText(getResources().getString(R.string.traffic_flow_title));

        ImageView return_icon = findViewById(R.id.title_bar_return);
        // This shares clickListener, which finishes the activity for the title_bar_return id.
        return_icon.setOnClickListener(clickListener);
    }

    private void initView()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar view is inflated with no parent and then attached by toolbar.addView below.
        View customView = this.getLayoutInflater().inflate(R.layout.custom_toolbar, null);

        ImageView index = (ImageView) customView.findViewById(R.id.index_btn);
        ImageView home = (ImageView) customView.findViewById(R.id.go_home);
        // send_btn is looked up in the activity layout, not in the inflated toolbar view.
        Button send_btn = (Button) findViewById(R.id.send_btn);

        toolbar.addView(customView);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        ListView left_navigation = (ListView)findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(leftNavigationListener);
        left_navigation.setAdapter(new NavigationAdapter(this, this.left_navigation_array));

        index.setOnClickListener(clickListener);
        home.setOnClickListener(clickListener);
        send_btn.setOnClickListener(clickListener);

        /* :::::::::::::::: places ::::::::::::::::::: */
        places();
    }

    private void places() {
        // Places is initialised at most once per process, using the same key resource as the map.
        if (!Places.isInitialized()) {
            String apiKey = getString(R.string.google_maps_key);
            Places.initialize(getApplicationContext(), apiKey);
        }
        AutocompleteSupportFragment autocompleteSupportFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        // LAT_LNG must be requested, because updateLocationToCurrentPlace reads getLatLng from the
        // place.
        autocompleteSupportFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));
        autocompleteSupportFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                // Selecting a place only stores it. The camera follows currentPlace, which changes
                // only when send_btn is pressed, so this call recentres on the previously
                // confirmed place, if there is one.
                selectedPlace = place;
                updateLocationToCurrentPlace();
            }

            @Override
            public void onError(@NonNull Status status) {
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.index_btn:
                    if(drawerLayout != null)
                    {
                        // The index button toggles the start-edge drawer open or closed.
                        if(drawerLayout.isDrawerOpen(Gravity.START))
                            drawerLayout.closeDrawers();
                        else
                            drawerLayout.openDrawer(Gravity.START);
                    }

                    break;
                case R.id.go_home:
                    // Passes -1 rather than a list position, unlike the navigation items.
                    ActivityHelper.IntentActivity(TrafficFlow.this, -1);

                    break;
                case R.id.send_btn:
                    // If nothing has been selected, currentPlace becomes null. After that, fixes
                    // stop recentring, because isLocationInit is usually already true.
                    currentPlace = selectedPlace;
                    updateLocationToCurrentPlace();
                    break;
                case R.id.title_bar_return:
                    TrafficFlow.this.finish();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener leftNavigationListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Item clicks only navigate while the drawer is open. The clicked position is passed
            // to ActivityHelper.
            if(drawerLayout.isDrawerOpen(Gravity.START))
            {
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(TrafficFlow.this, position);

            }
        }
    };

    private ServiceConnection gpsConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast only works when GPSTracker returns its LocalBinder, which is the case for
            // an in-process bound service.
            gpsTracker = ((GPSTracker.LocalBinder) binder).getService();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The fix is read from the bound service, not from the intent's extras, so every
            // msgSevtoAct broadcast needs gpsTracker to be connected.
            currentLocation = gpsTracker.getCurrentLocation();
            if(currentLocation != null && googleMap != null)
            {
                // doubleToRawLongBits is the exact inverse of the longBitsToDouble calls in
                // initLocation, so the coordinates come back without loss. apply() writes them
                // asynchronously.
                sp.edit()
                        .putLong("latitude", Double.doubleToRawLongBits(currentLocation.getLatitude()))
                        .putLong("longitude", Double.doubleToRawLongBits(currentLocation.getLongitude()))
                        .apply();

                LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());

                // Once a place is confirmed, every fix snaps the camera back to it, so the map
                // stays pinned there.
                if (currentPlace != null){
                    updateLocationToCurrentPlace();
                }
                else if(!isLocationInit){
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                    isLocationInit = true;
                }
            }

        }
    };

    private void updateLocationToCurrentPlace(){
        // Nothing happens until the map is ready and a place has been confirmed. Zoom 15 matches
        // the zoom used for the user's own position.
        if (this.currentPlace != null && googleMap != null){
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.currentPlace.getLatLng(), 15));
        }
    }
}
