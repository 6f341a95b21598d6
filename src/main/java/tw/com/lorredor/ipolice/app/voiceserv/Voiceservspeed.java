/*
 * Runs a speed-aware proximity alert screen: it loads point locations with type ids from the
 * database into poiList, shows them as map markers and in a list, and plays a sound when the
 * device comes within range of one. Location arrives through a bound GPSTracker service. Each
 * broadcast on ServicePara.msgSevtoAct makes the receiver read the tracker's current location,
 * recentre the map and call RefreshAdapter. RefreshAdapter compares each point's new distance with
 * the distance stored on the previous update and picks a 500 m or 200 m radius by speed. It then
 * sorts the list nearest first and pushes it to PoiAdapter. onDestroy unbinds the service,
 * unregisters the receiver and releases the SoundPool.
 */
package tw.com.lorredor.ipolice.app.voiceserv;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.voiceserv.Adapter.PoiAdapter;
import tw.com.lorredor.ipolice.app.voiceserv.module.Poi;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.module.ServicePara;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;
import tw.com.lorredor.ipolice.service.GPSTracker;

/**
 * Acts as its own map-ready, marker-click and info-window-close callback; the two map listeners
 * are attached in onMapReady.
 */
public class Voiceservspeed extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowCloseListener {

    private static final String TAG = "ServplaceCurrLoc";
    private ImageView return_icon;
    /**
     * Null until onMapReady runs; both places that use it check for null first.
     */
    public GoogleMap map;
    /**
     * Written by the receiver through setCurrentLocation and again inside RefreshAdapter.
     */
    private Location currentLocation;
    public PoiAdapter poiAdapter;
    private String[] left_navigation_array;
    private DrawerLayout drawerLayout;
    private GPSTracker gpsTracker = null;
    /**
     * Replaced with a fresh list in onCreate before the database rows are added; RefreshAdapter
     * reorders it in place, so list positions do not stay tied to database rows.
     */
    public List<Poi> poiList = new ArrayList<Poi>();
    private ListView poiListView;
    private SoundPool mSoundPool = null;
    /**
     * 音效ID記錄Map
     */
    private HashMap<Integer, Integer> soundID = new HashMap<Integer, Integer>();
    /**
     * Plays the start prompt once; cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Shared by the title bar return icon and the toolbar's index and home buttons.
     */
    private View.OnClickListener BtnListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.index_btn:
                    // Toggles the drawer; nothing happens if the layout has no drawer.
                    if (Voiceservspeed.getDrawerLayout(Voiceservspeed.this) != null)
                        if (Voiceservspeed.getDrawerLayout(Voiceservspeed.this).isDrawerOpen(Gravity.START))
                            Voiceservspeed.getDrawerLayout(Voiceservspeed.this).closeDrawers();
                        else
                            Voiceservspeed.getDrawerLayout(Voiceservspeed.this).openDrawer(Gravity.START);
                    break;
                case R.id.go_home:
                    // Passes -1 where the drawer listener passes a row position.
                    ActivityHelper.IntentActivity(Voiceservspeed.this, -1);
                    break;
                case R.id.title_bar_return:
                    finish();
                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A row click acts only while the drawer is open; the drawer is closed first and the
            // row position is handed to ActivityHelper.
            if (Voiceservspeed.getDrawerLayout(Voiceservspeed.this).isDrawerOpen(Gravity.START)) {
                Voiceservspeed.getDrawerLayout(Voiceservspeed.this).closeDrawers();
                ActivityHelper.IntentActivity(Voiceservspeed.this, position);
            }
        }
    };
    private BroadcastReceiver Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Needs the service connected: gpsTracker stays null until onServiceConnected. The
            // camera moves only once onMapReady has set map.
            Voiceservspeed.this.setCurrentLocation(Voiceservspeed.getGpsTracker(Voiceservspeed.this).getCurrentLocation());
            // With no location yet, the map and list stay unchanged.
            if (Voiceservspeed.getCurrentLocation(Voiceservspeed.this) != null) {
                LatLng currentLocation = new LatLng(Voiceservspeed.getCurrentLocation(Voiceservspeed.this).getLatitude(), Voiceservspeed.getCurrentLocation(Voiceservspeed.this).getLongitude());
                if (Voiceservspeed.this.map != null)
                    Voiceservspeed.this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
                Voiceservspeed.this.RefreshAdapter(Voiceservspeed.getCurrentLocation(Voiceservspeed.this));
            }
        }
    };
    private ServiceConnection GpsConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            // The binder is cast to GPSTracker.LocalBinder to reach the service object directly;
            // after this the receiver can read locations from it.
            GPSTracker tmpService = ((GPSTracker.LocalBinder) arg1).getService();
            Voiceservspeed.setGpsTracker(Voiceservspeed.this, tmpService);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    /**
     * Returns the map untyped, so callers cast values to Integer, as the timer task does.
     */
    public static HashMap getSoundID(Voiceservspeed mInstance) {
	    return mInstance.soundID;
    }

    public static SoundPool getSoundPool(Voiceservspeed mInstance) {
	    return mInstance.mSoundPool;
    }

    public static DrawerLayout getDrawerLayout(Voiceservspeed mInstance) {
        return mInstance.drawerLayout;
    }

    public static Location getCurrentLocation(Voiceservspeed mInstance) {
        return mInstance.currentLocation;
    }

    /**
     * Sets the location and returns it, so a caller can assign inline.
     */
    public static Location assignCurrentLocation(Voiceservspeed mInstance,Location currentLocation) {
        mInstance.currentLocation = currentLocation;
        return currentLocation;
    }

    public static GPSTracker getGpsTracker(Voiceservspeed mInstance) {
        return mInstance.gpsTracker;
    }

    public static GPSTracker setGpsTracker(Voiceservspeed mInstance, GPSTracker gpsTracker) {
        mInstance.gpsTracker = gpsTracker;
        return gpsTracker;
    }

    private void initPara() {
        left_navigation_array = this.getResources().getStringArray(R.array
                .left_navigation_array);
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. The bundle passes 5000 under
     * ServicePara.peroid. onDestroy undoes both the bind and the receiver registration.
     */
    private void initService() {
        Intent Intent = new Intent();
        Intent.setClass(this, GPSTracker.class);

        Bundle bundle = new Bundle();
        bundle.putInt(ServicePara.peroid, 5000);
        Intent.putExtras(bundle);

        bindService(Intent, GpsConn, Context.BIND_AUTO_CREATE);
        registerReceiver(Receiver, new IntentFilter(ServicePara
                .msgSevtoAct));
    }

    private void initTitleBar() {
        TextView title_bar_title_label = (TextView) this.findViewById(R.id.title_bar_title_label);
        title_bar_title_label.setText(this.getResources().getString(R.string.voiceservspeed_title));

        //傳回按鍵設定
        ImageView title_bar_return = (ImageView) this.findViewById(R.id.title_bar_return);
        // The return icon goes through BtnListener, which calls finish().
        title_bar_return.setOnClickListener(BtnListener);

    }

    private void initView() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        //取得客製化的Action Bar元件
        View customView = getLayoutInflater().inflate(R.layout.custom_toolbar, null);

        ImageView index_btn = (ImageView) customView.findViewById(R.id.index_btn);
        ImageView go_home = (ImageView) customView.findViewById(R.id.go_home);

        //加入自訂元件
        toolbar.addView(customView);

        // BtnListener checks this for null before using it.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        if (drawerLayout != null) {
            LogUtils.d(TAG, "drawerLayout is exist");
        }

        ListView left_navigation = (ListView) findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(LeftNavigationListener);
        // Rows come from left_navigation_array, so initPara must run before initView.
        left_navigation.setAdapter(new NavigationAdapter(this, left_navigation_array));

        index_btn.setOnClickListener(BtnListener);
        go_home.setOnClickListener(BtnListener);

    }

    /**
     * Adds one marker per point, each with the same icon and the point's address as title.
     * Coordinates are parsed from strings with Double.valueOf, so a non-numeric value throws
     * NumberFormatException. Existing markers are never cleared.
     */
    private void updataGoogleMapMarker() {
        if (poiList.size() > 0 && map != null) {
            for (int i = 0; i < poiList.size(); i++) {
                map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.acciditient))
                        .position(new LatLng(
                                Double.valueOf(poiList.get(i).getPoiLat
                                        ()),
                                Double.valueOf(poiList.get(i).getPoiLon()))).
                        title(poiList.get(i).getPoiAddress()));
            }

        }
    }

    /**
     * Updates each point's stored distance, plays an alert for points just entered, sorts the list
     * nearest first and refreshes the adapter. A null location does nothing.
     */
    public void RefreshAdapter(Location currentLocation) {
        if (currentLocation != null) {
            this.currentLocation = currentLocation;

            Double latitude = currentLocation.getLatitude();
            Double longitude = currentLocation.getLongitude();
            Double curSpeed = (double) currentLocation.getSpeed();

            // One-element output array reused for every point; distanceBetween writes metres into
            // index 0.
            float[] distance = new float[1];
            Double MLatitude;
            Double MLongitude;
            for (int i = 0; i < poiList.size(); i++) {
                MLatitude = Double.valueOf(poiList.get(i).getPoiLat());
                MLongitude = Double.valueOf(poiList.get(i).getPoiLon());

                Location.distanceBetween(Double.valueOf(latitude), Double
                        .valueOf(longitude), MLatitude, MLongitude, distance);

                // getSpeed is in m/s, and ×3600/1000 gives km/h. For example, 22.3 m/s gives 80.28
                // km/h and the 500 m radius; 20 m/s gives 72 km/h and the 200 m radius.
                if ((currentLocation.getSpeed()*3600)/1000>=80) {
                    // Fires only on a crossing: the previous stored distance is above the radius
                    // and the new one is below. Example: stored 520 m, now 480 m at 90 km/h, so it
                    // plays; next reading 450 m, stored 480 m, so it stays silent.
                    if (poiList.get(i).getPoiDist() > 500 && distance[0] <500) {
                        LogUtils.d(TAG, "觸發");

                        String TYPEID = poiList.get(i).getInfoTypeID();
                        // Type id "2" plays the sound under key 2; any other id plays key 1.
                        if (TYPEID.equals("2")) {
                            LogUtils.d("infotype333", TYPEID);
                            mSoundPool.play(soundID.get(2),// 播放的音樂Id
                                    1, // 左聲道
                                    1, // 右聲道
                                    0, // 優先順序
                                    0,// 循環次數，0不迴圈
                                    1.0f);
                        }
                        else {
                            mSoundPool.play(soundID.get(1),// 播放的音樂Id
                                    1, // 左聲道
                                    1, // 右聲道
                                    0, // 優先順序
                                    0,// 循環次數，0不迴圈
                                    1.0f);
                        }
                    }
                }else{
                    // Below 80 km/h the same crossing rule applies with a 200 m radius.
                    if (poiList.get(i).getPoiDist() > 200 && distance[0] <200) {
                        LogUtils.d(TAG, "觸發");

                        String TYPEID = poiList.get(i).getInfoTypeID();
                        if (TYPEID.equals("2")) {
                            LogUtils.d("infotype333", TYPEID);
                            mSoundPool.play(soundID.get(2),// 播放的音樂Id
                                    1, // 左聲道
                                    1, // 右聲道
                                    0, // 優先順序
                                    0,// 循環次數，0不迴圈
                                    1.0f);
                        }
                        else {
                            mSoundPool.play(soundID.get(1),// 播放的音樂Id
                                    1, // 左聲道
                                    1, // 右聲道
                                    0, // 優先順序
                                    0,// 循環次數，0不迴圈
                                    1.0f);
                        }
                    }
                }

                // Stored after the check, so the next update compares against this reading. A
                // point sounds once per entry and again only after it has left the radius.
                poiList.get(i).setPoiDist(distance[0]);
            }

            // Nearest first; this is the same list object the adapter was built with.
            Collections.sort(poiList, new Comparator<Poi>() {
                @Override
                public int compare(Poi lhs, Poi rhs) {
                    // Compares the distances exactly, so points less than 1 m apart still
                    // keep a consistent order.
                    return Double.compare(lhs.getPoiDist(), rhs.getPoiDist());
                }
            });

            LogUtils.d("latitudespeed", String.valueOf(latitude));
            LogUtils.d("longitudespeed", String.valueOf(longitude));
            LogUtils.d("distance", String.valueOf(currentLocation));

            // Location and list are set before notifyDataSetChanged so rows redraw with current
            // data.
            poiAdapter.setCurrentLocation(currentLocation);
            poiAdapter.setPoiList(poiList);
            poiAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Closes the screen when the view is return_icon; other views are ignored.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.return_icon) {
            LogUtils.d("onClick", "return_icon");
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voiceservspeed);

	        // Up to 20 streams at once on the music stream.
	        mSoundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 5);

	        // load decodes in the background, so a play call made before decoding finishes may be
	        // silent.
	        soundID.put(1, mSoundPool.load(this, R.raw.promptaccident, 1));
            soundID.put(2, mSoundPool.load(this, R.raw.promptcamera, 2));
            soundID.put(3, mSoundPool.load(this, R.raw.starttipprompt, 1));

        //提示ＴＩＭＥＲ
        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {

                mSoundPool.play((Integer) getSoundID(Voiceservspeed.this).get(3),// 播放的音樂Id
                        1, // 左聲道
                        1, // 右聲道
                        0, // 優先順序
                        0,// 循環次數，0不迴圈
                        1.0f);
            }
        };
        // One-shot, 1000 ms after onCreate, run on the Timer's own thread.
        timer.schedule(task, 1000);

        this.initPara();
        this.initTitleBar();
        this.initView();
        // Broadcasts reach a receiver registered this way on the main thread, so it cannot run
        // until onCreate returns; by then poiAdapter exists.
        this.initService();

        poiList = new ArrayList<Poi>();
        poiListView = (ListView) findViewById(R.id.voiceservspeed_list);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.servplace_googlemap);
        // onMapReady is called later on the main thread and adds the markers then.
        mapFragment.getMapAsync(this);


        // 資料庫
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        Cursor c = dbHelper.getCameraAccidentLocation();

        ArrayList Latitude0speed= new ArrayList();
        ArrayList Longitude1speed= new ArrayList();
        ArrayList Address1speed= new ArrayList();
        ArrayList InfoTypeID_arr=new ArrayList();
        // Columns are read by position: 3 and 4 give the latitude and longitude strings, 6 the
        // address shown, and 9 the type id.
        if (c.getCount() > 0) {
            c.moveToFirst();
            // Walks all rows in order, advancing with moveToNext at the end of each pass.
            for (int i = 0; i < c.getCount(); i++) {
                int VoiceID = c.getInt(0);
                String VoiceName = c.getString(1);
                String Address1 = c.getString(2);
                String Latitude = c.getString(3);
                String Longitude = c.getString(4);
                String Address2 = c.getString(5);
                String Address2speed = c.getString(6);
                String UseState = c.getString(7);
                c.getString(8);
                String InfoTypeID = c.getString(9);
                String CreateTime = c.getString(10);

                Latitude0speed.add(Latitude);
                Longitude1speed.add(Longitude);
                Address1speed.add(Address2speed);
                InfoTypeID_arr.add(InfoTypeID);

                LogUtils.d("Latitude1sepped1", Latitude);
                LogUtils.d("Longitude2speed", Longitude);
                LogUtils.d("Address1speed", Address2speed);
                LogUtils.d("InfoTypeID_arr", InfoTypeID);


                Poi poi = new Poi(Address2speed, Latitude, Longitude,InfoTypeID);//POI資訊

                poiList.add(poi);

                c.moveToNext();
            }
        }
        // Closed once every row has been copied into a Poi.
        c.close();

        // The adapter shares poiList, so later distance updates and sorts show after a notify.
        poiAdapter = new PoiAdapter(this, poiList); //建立poiAdapter
        poiListView.setAdapter(poiAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what initService and onCreate set up.
        unbindService(GpsConn);
        unregisterReceiver(Receiver);
        // cancel drops the start prompt if it has not fired yet; release then frees the loaded
        // sounds.
        timer.cancel();
        mSoundPool.release();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        // Set a listener for marker click.
        map.setOnMarkerClickListener(this);
        map.setOnInfoWindowCloseListener(this);

        // 更新Google map mraker點
        this.updataGoogleMapMarker();
        // Returns only when both fine and coarse are denied; either grant is enough to turn on the
        // my-location layer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Returning false keeps the map's default marker handling, which centres the marker and
        // opens its info window.
        return false;
    }

    @Override
    public void onInfoWindowClose(Marker marker) {
    }

    /**
     * Used by the receiver before it checks for null.
     */
    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }


}
