/*
 * Shows a Google map centred on one location passed in through the launching intent, with a marker
 * for every row that DatabaseHelper.getCameraAccidentLocation returns, plus the shared toolbar,
 * drawer and return button. onCreate requests the map asynchronously, loads the database rows into
 * poiList and reads the intent extras. onMapReady later reads poiList, latitude, longitude and
 * address, so all of them must be filled before the map callback runs. Toolbar, drawer and return
 * clicks go through two listener fields that either finish the activity or navigate through
 * ActivityHelper.
 */
package tw.com.lorredor.ipolice.app.voiceserv;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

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
import tw.com.lorredor.ipolice.app.voiceserv.module.Poi;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class Voiceservquery_Citytwo_Map extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowCloseListener {

    private static final String TAG = "Voiceservquery_Citytwo_Map";

    private DrawerLayout drawerLayout;//側邊欄
    private String[] left_navigation_array;

    public GoogleMap googleMap;
    private ListView poiListView;
    private DatabaseHelper databaseHelper;
    private TextView addressText;
    private TextView phoneText;
    private TextView nameText;
    private TextView distText;
    /**
     * These hold the raw strings from the extras content4 and content5; onMapReady parses them
     * with Double.valueOf, so they must be non-null decimal text such as "25.04", or the map
     * callback throws.
     */
    public String latitude;
    public String longitude;
    /**
     * This is the title of the centre marker; onCreate overwrites the empty default with the
     * content extra, which getString returns as null if that extra is absent.
     */
    public String address = "";
    /**
     * getDB_ServPlace fills this once during onCreate, and updataGoogleMapMarker reads it; nothing
     * here clears it, so a second load would append duplicate entries.
     */
    public List<Poi> poiList = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voiceservquery__citytwo__map);

        DatabaseHelper.getInstance(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.servplace_googlemap);
        // The map arrives later through onMapReady, which draws from fields that the rest of this
        // method fills.
        mapFragment.getMapAsync(this);

        // initPara must run before initView, because initView builds the drawer adapter from
        // left_navigation_array.
        initPara();
        initTitleBar();
        initView();

        // The rows are only stored in poiList here, because googleMap is assigned only in
        // onMapReady; markers are drawn there.
        getDB_ServPlace();

        addressText = (TextView) findViewById(R.id.servplace_list_poiAddress);
        phoneText = (TextView) findViewById(R.id.servplace_list_poiPhone);
        nameText = (TextView) findViewById(R.id.servplace_list_poiName);

        Intent intent = this.getIntent();
        // getExtras returns null when the activity is started without extras, so every caller must
        // supply the content extras.
        Bundle bundle = intent.getExtras();
        address = bundle.getString("content");
        String phone = bundle.getString("content2");
        String name = bundle.getString("content3");
        latitude = bundle.getString("content4");
        longitude = bundle.getString("content5");

        LogUtils.d("webonemap", String.valueOf(address));
        LogUtils.d("latmap", String.valueOf(latitude));
        LogUtils.d("lonmap", String.valueOf(longitude));
    }

    @Override
    public void onInfoWindowClose(Marker marker) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker behaviour: the camera centres on the
        // marker and its info window opens with the title.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnInfoWindowCloseListener(this);

        // Both coordinates are parsed before anything is drawn, so a missing or malformed extra
        // fails here before any marker is added.
        Double lat = Double.valueOf(latitude);
        Double lng = Double.valueOf(longitude);

        updataGoogleMapMarker();

        LatLng startLat = new LatLng(Double.valueOf(lat), Double.valueOf(lng));

        LogUtils.d("weeeeeb5", String.valueOf(lat));
        LogUtils.d("weeeeeb5", String.valueOf(lng));

        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLat, 16));

        googleMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.acciditient))
                .position(startLat)
                .title(address));

        // Either permission is enough. setMyLocationEnabled throws a SecurityException without
        // one, so when neither is granted the my-location layer stays off; permission is only
        // checked here, never requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }

    }

    /**
     * Reads the cursor by column index, so it depends on the query's column order: 3 latitude, 4
     * longitude, 6 address, 9 info type id. Each Poi takes them in the order address, latitude,
     * longitude, type. An empty cursor adds nothing, and the cursor is closed in both cases.
     */
    private void getDB_ServPlace() {
        Cursor db = DatabaseHelper.getInstance(this).getCameraAccidentLocation();
        ArrayList<String> Latitude_arr = new ArrayList<>();
        ArrayList<String> Longitude_arr = new ArrayList<>();
        ArrayList<String> Address_arr = new ArrayList<>();

        ArrayList<String> InfoTypeID_arr = new ArrayList<>();
        if (db.getCount() > 0) {
            db.moveToFirst();
            // Walks getCount rows starting at the first and advances with moveToNext at the end of
            // each pass; for example, 3 rows give passes 0, 1 and 2 and three Poi entries.
            for (int i = 0;i<db.getCount();i++) {
                String id = String.valueOf(db.getInt(0));
                String name = db.getString(1);
                String phone = db.getString(2);
                String Latitude = db.getString(3);
                String Longitude = db.getString(4);
                String distance = db.getString(5);
                String address = db.getString(6);
                String addDate = db.getString(7);
                String modDate = db.getString(8);
                String infoTypeId = db.getString(9);
                String id2 = db.getString(10);
                Latitude_arr.add(Latitude);
                Longitude_arr.add(Longitude);
                Address_arr.add(address);
                InfoTypeID_arr.add(infoTypeId);
                LogUtils.d("Latitude1sepped1", Latitude);
                LogUtils.d("Longitude2speed", Longitude);
                LogUtils.d("Address1speed", address);
                LogUtils.d("InfoTypeID_arr", infoTypeId);
                poiList.add(new Poi(address, Latitude, Longitude,infoTypeId));

                db.moveToNext();
            }
        }
        db.close();

    }

    /**
     * Needs a non-empty poiList and a ready map, so a call before onMapReady does nothing. Each
     * coordinate string goes through Double.valueOf, so one malformed row throws and stops the
     * loop, and the markers already added stay on the map.
     */
    private void updataGoogleMapMarker() {
        if (poiList.size() > 0 && googleMap != null) {
            for (int i = 0; i < poiList.size(); i++) {
                googleMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.acciditient))
                        .position(new LatLng(Double.valueOf(poiList.get(i).getPoiLat()), Double.valueOf(poiList.get(i).getPoiLon())))
                        .title(poiList.get(i).getPoiAddress()));
            }
        }
    }

    private void initPara() {//側邊欄
        left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_bar_title_label)).setText(getResources().getString(R.string.voiceservquery_title));
        ImageView return_icon = (ImageView) findViewById(R.id.title_bar_return);
        return_icon.setOnClickListener(BtnListener);
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LayoutInflater inflater = getLayoutInflater();
        // The view is inflated with no parent and attached by addView; the index and home buttons
        // are looked up on this inflated view, not on the activity layout.
        View customView = inflater.inflate(R.layout.custom_toolbar, null);

        ImageView index_btn = customView.findViewById(R.id.index_btn);
        ImageView go_home = customView.findViewById(R.id.go_home);
        toolbar.addView(customView);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        ListView left_navigation = (ListView) findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(LeftNavigationListener);
        // Drawer row positions are passed straight to ActivityHelper.IntentActivity, so the order
        // of left_navigation_array decides where each row leads.
        left_navigation.setAdapter(new NavigationAdapter(this, left_navigation_array));

        index_btn.setOnClickListener(BtnListener);
        go_home.setOnClickListener(BtnListener);
    }

    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_bar_return: {
                    finish();
                    break;
                }
                case R.id.index_btn: {

                    if (drawerLayout != null) {
                        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            drawerLayout.closeDrawers();
                        } else {
                            drawerLayout.openDrawer(GravityCompat.START);
                        }
                    }
                    break;
                }
                case R.id.go_home: {
                    // Passes -1, a value that no drawer row can produce, because list positions
                    // start at 0.
                    ActivityHelper.IntentActivity(Voiceservquery_Citytwo_Map.this, -1);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Acts only while the drawer is open: it closes the drawer first, then navigates using
            // the clicked row's position.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(Voiceservquery_Citytwo_Map.this, position);
            }

        }
    };
}
