/*
 * Shows one towing field on a Google Map with its address, phone and name, and lets the user mark
 * it as a favourite or start driving directions to it. onCreate reads the field's details from the
 * intent extras into public fields and the text views. onMapReady then parses the latitude and
 * longitude strings to centre the camera and drop a marker. reloadmap builds a location client in
 * onCreate; onStart connects it and onStop disconnects it. Once connected, onConnected stores the
 * last known location, which the navigate button uses as the route's start. The favourite button
 * flips followStatus between 0 and 1 and writes each change to the database.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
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

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.share.ListMainAdapter;
import tw.com.lorredor.ipolice.app.traffic.adapter.PoiAdapter;
import tw.com.lorredor.ipolice.app.traffic.module.Poi;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;
import tw.com.lorredor.ipolice.service.GPSTracker;

public class TrafficTowing_One_Map extends AppCompatActivity implements
        View.OnClickListener,
        OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowCloseListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{

    private Activity mActivity;
    private ImageView return_icon;
    /**
     * Details of the field, copied from the intent extras in onCreate; they are shown in tx1, tx2
     * and tx3 and used as the navigation destination and the database key.
     */
    public String address="";
    public String phone="";
    public String poiName="";
    /**
     * Kept as text and parsed with Double.valueOf in onMapReady, so it must hold a decimal number;
     * a null value makes Double.valueOf throw NullPointerException.
     */
    public String latitude;
    public String longitude;
    public Button navigateButton;
    public Button favoriteButton;
    /**
     * Holds 1 when the field is a favourite and 0 when it is not; onCreate reads it from the
     * "content6" extra, which gives 0 when that extra is absent.
     */
    public int followStatus;
    private TextView tx1;
    private TextView tx2;
    private TextView tx3;

    private DatabaseHelper databaseHelper;


    /**
     * Stays null until onConnected finds a last known location or setCurrentLocation is called;
     * while null, the navigation URL has an empty start address.
     */
    public Location currentLocation;
    private GoogleApiClient mGoogleApiClient;
    private ListView showListView;
    private String[] list_items;
    private String[] left_navigation_array;
    private DrawerLayout drawerLayout;
    private PoiAdapter mListMainAdapter;
    public List<Poi> poiList = new ArrayList<Poi>();

    private GPSTracker gpsTracker = null;

    private PoiAdapter.FavoriteCallBack FavoriteCallBack = new PoiAdapter.FavoriteCallBack() {
        @Override
        public void StatusChange(int position, String poiId, int poiFollow) {

            databaseHelper.updataTowingFieldDidFollow(poiId, poiFollow);
            poiList.get(position).setPoiFollow(poiFollow);
            mListMainAdapter.setPoiList(poiList);
            mListMainAdapter.notifyDataSetChanged();
        }
    };

    public interface FavoriteCallBack {
        void StatusChange (int position, String poiId, int follow);
    }

    /**
     * One listener serves the title bar return icon, the toolbar drawer and home icons, and the
     * favourite and navigate buttons, chosen by view id.
     */
    private View.OnClickListener BtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.index_btn:

                    // The else belongs to the inner isDrawerOpen test: an open drawer is closed, a
                    // closed one is opened, and nothing happens while drawerLayout is still null.
                    if (drawerLayout != null)
                        if (drawerLayout.isDrawerOpen(Gravity.START))
                            drawerLayout.closeDrawers();
                        else
                            drawerLayout.openDrawer(Gravity.START);
                    break;

                case R.id.go_home:

                    // Passes -1 where the drawer listener passes the tapped row's position.
                    ActivityHelper.IntentActivity(TrafficTowing_One_Map.this, -1);
                    break;

                case R.id.servplace_list_favorite:
                    // This local copy shadows the field only for readability; the field's name
                    // string is the key passed to the database update.
                    String poiName = TrafficTowing_One_Map.this.poiName ;
                    // A status of 0 becomes 1 and shows the delete icon; any other value becomes 0
                    // and shows the favourite icon. For example, starting at 1, one tap writes 0
                    // and a second tap writes 1 again.
                    if (followStatus == 0){
                        databaseHelper.updataTowingFieldDidFollow(poiName,1);
                        favoriteButton.setBackgroundResource(R.mipmap.delete);
                        followStatus = 1;
                    }else {
                        databaseHelper.updataTowingFieldDidFollow(poiName,0);
                        favoriteButton.setBackgroundResource(R.mipmap.favorite);
                        followStatus = 0;
                    }
                    break;

                case R.id.servplace_list_navigate:
                    // Only the GPS provider is checked; if it is off the user gets a toast even
                    // when network location is on.
                    LocationManager status = (LocationManager) (TrafficTowing_One_Map.this.getSystemService(Context.LOCATION_SERVICE));
                    //如果GPS定位開啟，開啟Google地圖導航
                    if (status.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        // The start point is the current coordinates when known, while the destination is the
                        // address text rather than the latitude and longitude fields.
                        String uri = "https://maps.google.com/maps?f=d&source=s_d&saddr="+(currentLocation != null ? currentLocation.getLatitude()+","
                                +currentLocation.getLongitude() : "")+"&daddr="+ Uri.encode(TrafficTowing_One_Map.this.address)+"&hl=tw&t=m&dirflg=d";
                        LogUtils.d("currentLocation22",String.valueOf(currentLocation));
                        Intent setting = new Intent(Intent.ACTION_VIEW,Uri.parse(uri));
                        // Setting the class name sends the intent straight to the Google Maps
                        // app's activity rather than letting the system pick a handler for the
                        // URL.
                        setting.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
                        startActivity(setting);

                    }else {
                        // The toast tells the user that GPS location is not on yet and asks them
                        // to turn on location services.
                        Toast msg = Toast.makeText(TrafficTowing_One_Map.this, "你的GPS定位功能還沒開啟，請開啟定位服務", Toast.LENGTH_LONG);
                        msg.show();
                    }
                    break;

                case R.id.title_bar_return:

                    finish();
                    break;
            }

        }

    };

    /**
     * A drawer row only acts while the drawer is open: it closes the drawer and then passes the
     * tapped row position to ActivityHelper.
     */
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {

            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(TrafficTowing_One_Map.this, position);
            }
        }

    };

    /**
     * Must run before initView, because the drawer's NavigationAdapter is built from
     * left_navigation_array.
     */
    private void initPara() {

        left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);

    }
    private void initTitleBar() {

        TextView mTextView = (TextView) TrafficTowing_One_Map.this.findViewById(R.id.title_bar_title_label);
        mTextView.setText(getResources().getString(R.string.traffictowingfield_title));
        ImageView image = (ImageView) TrafficTowing_One_Map.this.findViewById(R.id.title_bar_return);
        image.setOnClickListener(BtnListener);

    }


    /**
     * Puts the inflated custom toolbar layout into the support toolbar and wires its index and
     * home icons to BtnListener. It also fills the left drawer list and looks up the main list
     * view and its string items.
     */
    private void initView() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        View customNav = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
        ImageView index_btn = (ImageView) customNav.findViewById(R.id.index_btn);
        ImageView go_home = (ImageView) customNav.findViewById(R.id.go_home);

        toolbar.addView(customNav);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        ListView left_navigation = (ListView) findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(LeftNavigationListener);
        left_navigation.setAdapter(new NavigationAdapter(TrafficTowing_One_Map.this, left_navigation_array));
        index_btn .setOnClickListener(BtnListener);
        go_home   .setOnClickListener(BtnListener);

        showListView = (ListView) findViewById(R.id.traffic_accidentmain_listView);//通用的主要列表頁

        list_items =getResources().getStringArray(R.array.traffic_accidient_main_list);
        TypedArray icon_items = getResources().obtainTypedArray(R.array.trafficaccidient_main_list_icon);
        // The TypedArray is recycled at once, which returns it to the resource system; nothing
        // reads icon_items before that.
        icon_items.recycle();

    }
    /**
     * The activity's own click handler covers only R.id.return_icon, which closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.return_icon:
                LogUtils.d("onClick","return_icon");
                finish();
                break;
        }

    }
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without either the fine or the coarse location permission the method returns early,
        // leaving currentLocation unchanged.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // getLastLocation may return null when the device has no recent fix, hence the null check
        // below.
        currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (currentLocation != null) {
            double lat = currentLocation.getLatitude();
            double lon = currentLocation.getLongitude();
            String Slat = String.valueOf(lat);
            String Slon = String.valueOf(lon);
        }
    }

    /**
     * Order matters here: the map is requested, the database helper is obtained, the drawer and
     * toolbar are set up, and the location client is built before any onStart call. After that the
     * buttons are wired and the extras are loaded into the fields and text views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_traffic_towing_one_map);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().
                findFragmentById(R.id.servplace_googlemap);
        mapFragment.getMapAsync(this);

        databaseHelper = DatabaseHelper.getInstance(this);

        initPara();
        initTitleBar();
        initView();
        // Builds mGoogleApiClient here so onStart has a client to connect.
        reloadmap();

        navigateButton = (Button) findViewById(R.id.servplace_list_navigate);
        favoriteButton = (Button) findViewById(R.id.servplace_list_favorite);
        navigateButton .setOnClickListener(BtnListener);
        favoriteButton .setOnClickListener(BtnListener);

        tx1 = (TextView) findViewById(R.id.servplace_list_poiAddress);
        tx2 = (TextView) findViewById(R.id.servplace_list_poiPhone );
        tx3 = (TextView) findViewById(R.id.servplace_list_poiName  );

        // Assumes the activity was started with extras; a missing name string extra leaves its
        // field null, and a missing "content6" gives a follow status of 0.
        Bundle bundle = getIntent().getExtras();
        TrafficTowing_One_Map.this.address      = bundle.getString("content") ;
        TrafficTowing_One_Map.this.phone        = bundle.getString("content2");
        TrafficTowing_One_Map.this.poiName      = bundle.getString("content3");
        TrafficTowing_One_Map.this.latitude     = bundle.getString("content4");
        TrafficTowing_One_Map.this.longitude    = bundle.getString("content5");
        TrafficTowing_One_Map.this.followStatus = bundle.getInt   ("content6");
        // Values other than 0 and 1 leave the button's layout background unchanged.
        if (followStatus == 1) {
            favoriteButton.setBackgroundResource(R.mipmap.delete);
        }else if (followStatus == 0){
            favoriteButton.setBackgroundResource(R.mipmap.favorite);
        }
        LogUtils.d("webonemap", String.valueOf(TrafficTowing_One_Map.this.address));
        LogUtils.d("latmap", String.valueOf(TrafficTowing_One_Map.this.latitude));
        LogUtils.d("lonmap", String.valueOf(TrafficTowing_One_Map.this.longitude));
        LogUtils.d("didifollow", String.valueOf(TrafficTowing_One_Map.this.followStatus));

        tx1.setText(TrafficTowing_One_Map.this.address);
        tx2.setText(TrafficTowing_One_Map.this.phone);
        tx3.setText(TrafficTowing_One_Map.this.poiName);
    }

    /**
     * Registers this activity for marker clicks and info window closes, then places a towing
     * marker at the field. For example, latitude "25.04" and longitude "121.5" give LatLng(25.04,
     * 121.5), with the camera moved there at zoom 16.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnInfoWindowCloseListener(this);

            Double latT2 = Double.valueOf(latitude);
            Double lonT2 = Double.valueOf(longitude);
            LatLng latLngT2 = new LatLng(Double.valueOf(latT2), Double.valueOf(lonT2));
            LogUtils.d("weeeeeb5", String.valueOf(latT2));
            LogUtils.d("weeeeeb5", String.valueOf(lonT2));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngT2, 16F));//顯示範圍
            MarkerOptions mki = new MarkerOptions().
                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.towing_marker)).position(latLngT2);
            googleMap.addMarker(mki);


        // The return only skips the my-location layer; the camera and marker are already set up
        // before this check.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED// 開啟我的位置圖層
                &&
                ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
    }

    /**
     * Returning false keeps the map's default marker behaviour, which is to centre on the marker
     * and open its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        return false;
    }


    /**
     * Closing an info window triggers nothing on this screen.
     */
    @Override
    public void onInfoWindowClose(Marker marker) {


    }

    /**
     * Connects the client built in reloadmap; a successful connection leads to onConnected and a
     * fresh currentLocation.
     */
    @Override
    public void onStart() {
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Disconnects in onStop, matching the connect in onStart, so the client is only connected
        // while the activity is visible.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Builds the client only once; later calls find mGoogleApiClient already set and do nothing.
     */
    public void reloadmap() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }


    }
    /**
     * A failed connection is ignored, so currentLocation keeps its last value, which may be null.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }
    /**
     * Lets other code supply the location that the navigate button uses as the route's start.
     */
    public void setCurrentLocation(Location currentLocation) {

        this.currentLocation = currentLocation;
    }



}
