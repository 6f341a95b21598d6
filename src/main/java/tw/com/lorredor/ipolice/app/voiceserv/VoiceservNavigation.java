/*
 * Shows a map of accident and camera points read from the local database, plays a warning sound
 * when a location update crosses into a point's alert radius, and plans a driving route to a
 * destination chosen through Places autocomplete. onCreate loads the sounds and points, binds the
 * GPSTracker service and registers a receiver. Each broadcast from that service moves the map
 * camera, saves the position to preferences and runs refreshAdapter, which measures distances,
 * plays alerts and re-sorts poiList. Picking a place sets endPlace and calls refreshRoute; its
 * HTTP call reports back through drivingDirectionReceivedHandler to drawPlannedRoute, and the
 * start button then hands endPlace to the Google Maps app. currentLocation is shared by the
 * receiver, refreshAdapter, onMapReady and refreshRoute.
 */
package tw.com.lorredor.ipolice.app.voiceserv;

import android.content.pm.PackageManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.internal.StringUtil;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.Retrofit.HttpProcessor;
import tw.com.lorredor.ipolice.app.voiceserv.Adapter.PoiAdapter;
import tw.com.lorredor.ipolice.core.model.googlemap.GoogleMapDirection;
import tw.com.lorredor.ipolice.app.voiceserv.module.Poi;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.module.ServicePara;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;
import tw.com.lorredor.ipolice.service.GPSTracker;

/**
 * Acts as the map-ready, marker-click and info-window-close callback; onMapReady registers the
 * last two on the map.
 */
public class VoiceservNavigation extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowCloseListener {

    private static final String TAG = VoiceservNavigation.class.getSimpleName();

    /**
     * Created in onCreate and released in onDestroy; it plays every prompt and alert sound.
     */
    private SoundPool mSoundPool = null;
    /**
     * Maps a fixed key to the SoundPool sample id: 1 for the promptaccident sample, 2 for
     * promptcamera and 3 for starttipprompt.
     */
    private HashMap<Integer, Integer> soundID = new HashMap();
    //Timer
    private Timer timer;
    //SharePreference User Data
    private SharedPreferences sp;

    private String[] left_navigation_array;
    private DrawerLayout drawerLayout;
    private LinearLayout startNavigationContainer;
    private Button startNavigationBtn;

    /**
     * Set only in onMapReady, so it is null until the map is ready; updateGoogleMapMarker and the
     * receiver check for this.
     */
    private GoogleMap googleMap;
    /**
     * These hold the drawn route and the transparent duration label at its midpoint.
     * drawPlannedRoute and refreshRoute remove both before replacing or hiding them, so at most
     * one route shows.
     */
    private Polyline currentPolyline;
    private Marker marker;

    /**
     * Last known position. initLocation fills it from preferences, then each broadcast and
     * refreshAdapter update it; onMapReady and refreshRoute read it as the map centre and the
     * route origin.
     */
    private Location currentLocation;
    private GPSTracker gpsTracker = null;

    /**
     * Alert points from the database; refreshAdapter rewrites each point's distance and re-sorts
     * the list nearest first.
     */
    public List<Poi> poiList = new ArrayList();
    public PoiAdapter poiAdapter;

    /**
     * Destination chosen in the autocomplete fragment; it is null until a place is picked, and the
     * start button does nothing while it is null.
     */
    private Place endPlace = null;

    /**
     * Passed to each directions call and read by drawPlannedRoute when the handler receives what
     * 0.
     */
    private GoogleMapDirection drivingDirection = new GoogleMapDirection();
    private HttpProcessor httpProcessor = new HttpProcessor();

    /**
     * Receives the results of httpProcessor's directions call: what 0 draws the route, and what 1
     * shows the API_MESSAGE text as a toast unless it is blank. Other codes are ignored, and
     * returning true marks every message as handled.
     */
    private Handler drivingDirectionReceivedHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    drawPlannedRoute();
                    break;
                case 1:
                    String message = msg.getData().getString("API_MESSAGE");
                    if (!StringUtil.isBlank(message)) {
                        Toast.makeText(VoiceservNavigation.this, message, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

            return true;
        }
    });

    //TitleBar Click Event
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared by the title bar return icon and the custom toolbar's index and home buttons.
            switch(v.getId()) {
                case R.id.title_bar_return:
                    finish();
                    break;
                // Toggles the left drawer; the null check covers a click that arrives before
                // initView has set drawerLayout.
                case R.id.index_btn:
                    if (getDrawerLayout() != null) {
                        if (getDrawerLayout().isDrawerOpen(Gravity.START)) {
                            getDrawerLayout().closeDrawers();
                        } else {
                            getDrawerLayout().openDrawer(Gravity.START);
                        }
                    }
                    break;
                case R.id.go_home:
                    // Passes -1 for the home button, while drawer items pass their list position.
                    ActivityHelper.IntentActivity(VoiceservNavigation.this, -1);
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener leftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Navigates only while the drawer is open, and closes it first; a click while the
            // drawer is closed is dropped.
            if (getDrawerLayout().isDrawerOpen(Gravity.START)) {
                getDrawerLayout().closeDrawers();
                ActivityHelper.IntentActivity(VoiceservNavigation.this, position);
            }
        }
    };

    private ServiceConnection gpsConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Keeping the bound service lets the receiver read its latest location on each
            // broadcast.
            GPSTracker.LocalBinder serviceBinder = (GPSTracker.LocalBinder) binder;
            setGpsTracker(serviceBinder.getService());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for each msgSevtoAct broadcast registered in initService. It reads the fix from
            // the bound service rather than from the intent.
            assignCurrentLocation(getGpsTracker().getCurrentLocation());
            if (getCurrentLocation6() != null) {
                // Stores the coordinates as raw long bits because SharedPreferences has no double
                // type; initLocation decodes them the same way on the next launch.
                getUserPrefs().edit()
                        .putLong("latitude", Double.doubleToRawLongBits(getCurrentLocation6().getLatitude()))
                        .putLong("longitude", Double.doubleToRawLongBits(getCurrentLocation6().getLongitude()))
                        .apply();
                LatLng centerLatLng = new LatLng(getCurrentLocation6().getLatitude(), getCurrentLocation6().getLongitude());
                if (getGoogleMap() != null) {
                    // Zoom 15 matches the zoom onMapReady uses for the saved position.
                    getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 15.0f));
                }
                // Runs the proximity alerts and the distance sort for this fix.
                refreshAdapter(getCurrentLocation6());
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voiceserv_navigation);
        // Allows up to 20 streams at once on the music stream; the last argument is the
        // sample-rate converter quality.
        mSoundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 5); //實例化SoundPool
        soundID.put(1,mSoundPool.load(this, R.raw.promptaccident, 1)); //設置音頻源
        soundID.put(2,mSoundPool.load(this, R.raw.promptcamera, 2)); //設置音頻源
        soundID.put(3,mSoundPool.load(this, R.raw.starttipprompt, 1)); //設置音頻源

        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Plays the starttipprompt sample once on the Timer thread, at full volume on both
                // channels, with no loop and at normal rate.
                getSoundPool().play(getSoundID().get(3), 1.0f, 1.0f, 0, 0, 1.0f);
            }
        };

        // With a single delay the task runs once, one second after onCreate; onDestroy cancels the
        // timer if the activity closes first.
        timer.schedule(task, 1000);

        sp = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Order matters here. initPara loads the drawer labels that initView hands to
        // NavigationAdapter, and sp must be set before initLocation reads it.
        initPara();
        initTitleBar();
        initView();
        initService();
        initLocation();
        // Replaces the field's initial list, so each onCreate starts from an empty list before the
        // database rows are added.
        poiList = new ArrayList();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.servplace_googlemap);
        // onMapReady is called once the map is ready; until then googleMap stays null.
        mapFragment.getMapAsync(this);

        // Columns 3, 4, 6 and 9 (latitude, longitude, case address and information type) build
        // each Poi. Latitude and longitude stay as strings and are parsed later by refreshAdapter
        // and updateGoogleMapMarker.
        Cursor cursor = DatabaseHelper.getInstance(this).getCameraAccidentLocation();
        ArrayList<String> Latitudesepped = new ArrayList<String>();
        ArrayList<String> Longitudespeed = new ArrayList<String>();
        ArrayList<String> Addressspeed = new ArrayList<String>();
        ArrayList<String> InfoTypeID = new ArrayList<String>();


        // With no rows the list stays empty, so updateGoogleMapMarker adds no markers and
        // refreshAdapter has nothing to check.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                int id_ACCIDENTANDCAMERALOCATION = cursor.getInt(0);
                String areaCode = cursor.getString(1);
                String devicetarget_ID = cursor.getString(2);
                String location_latitude = cursor.getString(3);
                String location_longitude = cursor.getString(4);
                String address = cursor.getString(5);
                String caseAddress = cursor.getString(6);
                String citycount_ID = cursor.getString(7);
                String speedmax_ID = cursor.getString(8);
                String infomationTypeID = cursor.getString(9);
                String ind = cursor.getString(10);

                Latitudesepped.add(location_latitude);
                Longitudespeed.add(location_longitude);
                Addressspeed.add(caseAddress);
                InfoTypeID.add(infomationTypeID);

                LogUtils.d("Latitude1sepped1",location_latitude);
                LogUtils.d("Longitude2speed",location_longitude);
                LogUtils.d("Address1speed",caseAddress);
                LogUtils.d("InfoTypeID_arr",infomationTypeID);

                Poi poi2 = new Poi(caseAddress, location_latitude, location_longitude, infomationTypeID);
                poiList.add(poi2);

                // The loop count comes from getCount, so moveToNext is never called past the last
                // row more than once.
                cursor.moveToNext();
            }
        }
        cursor.close();

        // The adapter gets the same list object that refreshAdapter later sorts and passes back to
        // it.
        poiAdapter = new PoiAdapter(this, poiList);

    }

    /**
     * This must undo everything initService and onCreate set up: the service binding, the receiver,
     * the timer and the sound pool.
     */
    public void onDestroy() {
        super.onDestroy();
        unbindService(gpsConn);
        unregisterReceiver(receiver);
        timer.cancel();
        mSoundPool.release();
    }

    public void onClick(View view) {
        // Only the return_icon view closes the screen; any other view is ignored.
        if (view.getId() == R.id.return_icon) {
            LogUtils.d("onClick", "return_icon");
            finish();
        }
    }

    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setOnMarkerClickListener(this);
        this.googleMap.setOnInfoWindowCloseListener(this);

        // Draws the point markers now that the map exists.
        updateGoogleMapMarker();

        // The location dot and the camera move to the saved position are applied only if fine or
        // coarse location permission is granted; without either, the map shows only the markers.
        if ((ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {
            this.googleMap.setMyLocationEnabled(true);
            this.googleMap.getUiSettings().setMapToolbarEnabled(false);
            // Adds 44 dp of top padding, converted to pixels and rounded, which shifts the map's
            // controls and centre below that band.
            this.googleMap.setPadding(0, Math.round(UIHelper.convertDpToPixel(44.0f, this)), 0, 0);
            if (currentLocation != null) {
                LatLng centerLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 15.0f));
            }
            return;
        }
    }

    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default behaviour of centring on the marker and opening
        // its info window.
        return false;
    }

    public void onInfoWindowClose(Marker marker) {
    }

    private GoogleMap getGoogleMap() {
        return googleMap;
    }

    private GPSTracker getGpsTracker() {
        return gpsTracker;
    }

    /**
     * Returns its argument so the call can be used inline.
     */
    private GPSTracker setGpsTracker(GPSTracker gpsTracker) {
        this.gpsTracker = gpsTracker;
        return gpsTracker;
    }

    /**
     * Reads the same field that assignCurrentLocation, setCurrentLocation and refreshAdapter
     * write.
     */
    public Location getCurrentLocation6() {
        return currentLocation;
    }
    public Location assignCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
        return currentLocation;
    }

    private SharedPreferences getUserPrefs() {
        return sp;
    }

    private void initService() {
        // Binding with BIND_AUTO_CREATE creates GPSTracker if needed, and the bundle passes 5000
        // under the ServicePara.peroid key. The binding and receiver set up here are undone in
        // onDestroy.
        Intent gpsService = new Intent(this, GPSTracker.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ServicePara.peroid,5000);
        gpsService.putExtras(bundle);
        this.bindService(gpsService, gpsConn, BIND_AUTO_CREATE);
        registerReceiver(receiver, new IntentFilter(ServicePara.msgSevtoAct));
    }

    private void initTitleBar() {
        TextView title = findViewById(R.id.title_bar_title_label);
        title.setText(getResources().getString(R.string.voiceserv_navigation_title));

        ImageView returnIcon = findViewById(R.id.title_bar_return);
        returnIcon.setOnClickListener(clickListener);

    }

    private void initPara() {

        //載入左側選單所需
        left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);

    }


    private void initView(){
        //toolbar
        Toolbar mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Inflated without a parent and then added to the toolbar; its index and home buttons get
        // their listeners below.
        View view = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
        ImageView index_btn = view.findViewById(R.id.index_btn);
        ImageView home_btn = view.findViewById(R.id.go_home);
        mToolbar.addView(view);

        //左側選單
        drawerLayout = findViewById(R.id.drawerlayout);
        ListView left_navigation =  findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(leftNavigationListener);
        // Positions in this list are what leftNavigationListener passes to ActivityHelper.
        left_navigation.setAdapter(new NavigationAdapter(this, left_navigation_array));

        startNavigationContainer = findViewById(R.id.start_navigation_container);
        startNavigationBtn = findViewById(R.id.start_navigation_btn);
        startNavigationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no destination chosen there is nothing to navigate to.
                if (getEndPlace() == null)
                    return;
                // Builds a navigation URI from the destination: for example, 25.03 and 121.56 give
                // google.navigation:q=25.03,121.56. Setting the package sends the intent straight
                // to the Google Maps app.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + getEndPlace().getLatLng().latitude + "," + getEndPlace().getLatLng().longitude);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        index_btn.setOnClickListener(clickListener);
        home_btn.setOnClickListener(clickListener);

        // Autocomplete is set up last, after startNavigationContainer is found, because a
        // selection leads to refreshRoute, which toggles that container.
        places();
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    /**
     * For one location fix, it measures the distance in metres to each point and plays an alert
     * for each point entered on this fix. It then stores the new distances, sorts nearest first
     * and pushes the list to the adapter. A null location does nothing.
     */
    public void refreshAdapter(Location mylocation) {
        if(mylocation != null) {
            currentLocation = mylocation;
            Double mylatitude = mylocation.getLatitude();
            Double mylongitude = mylocation.getLongitude();
            float speed = mylocation.getSpeed();
            for (int i = 0; i < poiList.size(); i++) {
                Double latitude2 = Double.valueOf(poiList.get(i).getPoiLat());
                Double longitude2 = Double.valueOf(poiList.get(i).getPoiLon());
                float[] resultsd2 = new float[1];

                // distanceBetween writes the distance in metres into resultsd2[0].
                Location.distanceBetween(mylatitude, mylongitude, latitude2, longitude2, resultsd2);

                // getSpeed is in metres per second, so multiplying by 3600 and dividing by 1000
                // gives km/h. For example, 25 m/s is 90 km/h and uses the 500 m radius, while 15
                // m/s is 54 km/h and uses 200 m.
                if (((mylocation.getSpeed() * 3600) / 1000) >= 80 )
                {
                    //speed
                    if ( poiList.get(i).getPoiDist() > 500 && resultsd2[0] < 500)
                    {
                        String infotype = poiList.get(i).getInfoTypeID();
                        // Information type "2" plays the camera prompt; any other type plays the
                        // accident prompt.
                        if ( infotype.equals("2") )
                        {
                            LogUtils.d("infotype333",infotype);
                            mSoundPool.play(getSoundID().get(2),1, 1, 0, 0, 1);
                        }
                        else
                        {
                            mSoundPool.play(getSoundID().get(1),1, 1, 0, 0, 1);
                        }
                    }
                }
                else
                {
                    //speed
                    if ( poiList.get(i).getPoiDist() > 200 && resultsd2[0] < 200 )
                    {
                        String infotype = poiList.get(i).getInfoTypeID();
                        if ( infotype.equals("2") )
                        {
                            LogUtils.d("infotype333",infotype);
                            mSoundPool.play(getSoundID().get(2),1, 1, 0, 0, 1);
                        }
                        else
                        {
                            mSoundPool.play(getSoundID().get(1),1, 1, 0, 0, 1);
                        }
                    }
                }

                // Stored after the check, so the next fix compares against this fix's distance.
                poiList.get(i).setPoiDist(resultsd2[0]);
            }

            // Float.compare sorts ascending by distance, so the nearest point comes first.
            Collections.sort(poiList, new Comparator<Poi>() {
                @Override
                public int compare(Poi poi, Poi poi2) {
                    return Float.compare(poi.getPoiDist(), poi2.getPoiDist());
                }
            });
            
            // The adapter receives the fix along with the re-sorted list before it redraws.
            poiAdapter.setCurrentLocation(mylocation);
            poiAdapter.setPoiList(poiList);
            poiAdapter.notifyDataSetChanged();
        }
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;

    }

    /**
     * Runs on a successful fetchPlaceById; it takes the place from the response and reads its
     * name.
     */
    private static void logFetchedPlace(FetchPlaceResponse response) {
        Place place = response.getPlace();
        place.getName();
    }

    /**
     * Runs on a failed fetchPlaceById; only an ApiException has its status code and message read.
     */
    private static void logPlaceError(Exception exception) {
        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            int statusCode = apiException.getStatusCode();
            String message = exception.getMessage();
        }
    }

    private void updateGoogleMapMarker() {

        // Both guards matter: with no points there is nothing to draw, and a null map means
        // onMapReady has not run yet.
        if (poiList.size() <= 0)
            return ;

        if (googleMap == null)
            return;

        for (int i = 0; i < poiList.size(); i++) {
            MarkerOptions currentMarker;
            // Every point uses the same acciditient icon whatever its information type, and each
            // marker is titled with its address.
            currentMarker = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.acciditient))
                    .position(new LatLng(Double.valueOf(poiList.get(i).getPoiLat()), Double.valueOf(poiList.get(i).getPoiLon())))
                    .title(poiList.get(i).getPoiAddress());
            googleMap.addMarker(currentMarker);
        }
    }

    /**
     * Builds the query for a driving-directions request and hands it, together with
     * drivingDirection and the result handler, to httpProcessor.
     */
    private void getGoogleMapDirections(LatLng fromLatLng, LatLng toLatLng) {
        StringBuilder builder = new StringBuilder();
        HashMap<String, Object> param = new HashMap();

        // Each endpoint is sent as "latitude,longitude", for example origin "25.03,121.56".
        param.put("origin", builder.append(fromLatLng.latitude).append(",").append(fromLatLng.longitude).toString());
        // Clears the builder after the origin; without this the destination would be appended to
        // the origin text.
        builder.setLength(0);
        param.put("destination", builder.append(toLatLng.latitude).append(",").append(toLatLng.longitude).toString());
        param.put("language", "zh-TW");
        param.put("sensor", "false");
        param.put("units", "metric");
        param.put("mode", "driving");
        param.put("departure_time", "now");
        param.put("key", getString(R.string.google_maps_key));

        httpProcessor.callApiGetGoogleMapDirection(param, drivingDirection, drivingDirectionReceivedHandler);
    }

    /**
     * Runs when the handler receives what 0. It removes any earlier route and label, draws the
     * route as a 20-pixel geodesic line above other overlays, labels its midpoint with the
     * duration text and shows the start-navigation bar. A null drivingDirection only hides the
     * bar.
     */
    private void drawPlannedRoute() {
        if (currentPolyline != null) {
            currentPolyline.remove();
            currentPolyline = null;
        }
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        if (drivingDirection == null) {
            startNavigationContainer.setVisibility(View.GONE);
            return;
        }

        PolylineOptions routeOptions = new PolylineOptions();
        routeOptions = routeOptions
                .width(20)
                .color(ContextCompat.getColor(this, R.color.google_map_route))
                .geodesic(true)
                .zIndex(100);

        routeOptions.addAll(drivingDirection.getDirection());
        currentPolyline = googleMap.addPolyline(routeOptions);

        // The label is a marker with a transparent icon; showInfoWindow displays its duration
        // title at once.
        LatLng middle = getMiddleLatLng(drivingDirection.getDirection());
        if (middle != null) {
            MarkerOptions options = new MarkerOptions()
                    .position(middle)
                    .title(drivingDirection.getDurationText())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_transparent));
            marker = googleMap.addMarker(options);
            marker.showInfoWindow();
        }

        startNavigationContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the middle point of the route by index, not by distance. For 5 points it returns index
     * 2; for 4 points it averages the coordinates of indices 1 and 2. An empty list gives null, so
     * no label is drawn.
     */
    private LatLng getMiddleLatLng(List<LatLng> latLngs) {
        int size = latLngs.size();
        if (size <= 0)
            return null;
        else if (size % 2 == 1)
            return latLngs.get(size / 2);
        else {
            LatLng p1 = latLngs.get(latLngs.size() / 2 - 1);
            LatLng p2 = latLngs.get(latLngs.size() / 2);
            return new LatLng((p1.latitude + p2.latitude) / 2, (p1.longitude + p2.longitude) / 2);
        }
    }

    private void places() {
        // Places must be initialized with the key before the autocomplete fragment is used; the
        // check avoids initializing it twice.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getString(R.string.google_maps_key));
        }

        // Specify the types of place data to return.
        AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        // LAT_LNG must be among the fields because refreshRoute and the start button read
        // getLatLng from the chosen place.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));

        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                // endPlace must be set before refreshRoute, which reads it. fetchPlaceById runs on
                // its own and only feeds the two logging methods.
                fetchPlaceById(place.getId());
                setEndPlace(place);
                refreshRoute();
            }


            @Override
            public void onError(@NonNull Status status) {
                // An autocomplete failure is only logged; endPlace and the route stay as they
                // were.
                String message = "An error occurred: " + status;
                LogUtils.d(TAG, message);
            }
        });
    }

    /**
     * Restores the position saved by the receiver. Missing keys default to 0 bits, which decode to
     * 0.0, so no location is created; a saved coordinate of exactly 0 on either axis is also
     * skipped.
     */
    private void initLocation() {
        double latitude = Double.longBitsToDouble(getUserPrefs().getLong("latitude", 0));
        double longitude = Double.longBitsToDouble(getUserPrefs().getLong("longitude", 0));
        if (latitude != 0 && longitude != 0) {
            // Uses an empty provider name since this location is built from stored numbers.
            currentLocation = new Location("");
            currentLocation.setLatitude(latitude);
            currentLocation.setLongitude(longitude);
        }
    }

    private void refreshRoute() {
        // Without a start or an end there is no route, so any old route, its label and the start
        // bar are cleared.
        if (currentLocation == null || endPlace == null) {
            if (currentPolyline != null) {
                currentPolyline.remove();
                currentPolyline = null;
            }
            if (marker != null) {
                marker.remove();
                marker = null;
            }
            startNavigationContainer.setVisibility(View.GONE);
            return;
        }

        // Requests directions from the current position to the chosen place; the result comes back
        // through drivingDirectionReceivedHandler.
        getGoogleMapDirections(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), endPlace.getLatLng());
    }

    private void fetchPlaceById(String placeId) {
        // Initializes Places on every call, unlike places(), which checks first.
        Places.initialize(getApplicationContext(), getString(R.string.google_maps_key));

        // Specify the fields to return.
        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME);

        // Construct a request object, passing the place ID and fields array.
        FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields)
                .build();

        // Add a listener to handle the response.
        Places.createClient(this).fetchPlace(request)
                .addOnSuccessListener(VoiceservNavigation::logFetchedPlace)
                .addOnFailureListener(VoiceservNavigation::logPlaceError);
    }

    public Place getEndPlace() {
        return endPlace;
    }

    public Place setEndPlace(Place endPlace) {
        this.endPlace = endPlace;
        return endPlace;
    }

    /**
     * Used by the Timer task in onCreate to reach the pool from its own thread.
     */
    public SoundPool getSoundPool() {
        return mSoundPool;
    }

    /**
     * The keys are 1, 2 and 3 as filled in onCreate; a missing key would return null here.
     */
    public HashMap<Integer, Integer> getSoundID()
    {
        return soundID;
    }
}
