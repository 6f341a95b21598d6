/*
 * Lets the driver pick a destination with Places autocomplete, draws a driving route on a Google
 * Map and plays voice alerts when nearing camera or accident points loaded from the local
 * database. Positions arrive by broadcast: the receiver reads the static
 * BeltarelLocation.currentLocation, recentres the map and calls updateLocation, which measures the
 * distance to each point. Picking a place calls updateRoute, which requests directions through
 * HttpProcessor; the result fills the shared drivingDirection and a message to the handler makes
 * drawPlannedRoute draw the line, a duration label at its midpoint and the start button. That
 * button hands the destination to the external navigation app, and onDestroy unregisters the
 * receiver, stops updates, cancels the timer and releases the sounds.
 */
package tw.com.lorredor.ipolice.page.voiceserv;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.beltarel.ipolicedb.DatabaseHelper;
import com.beltarel.ipolicedb.MyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.ServicePara;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.VoiceSerPoiModel;
import tw.com.lorredor.ipolice.core.model.googlemap.GoogleMapDirection;
import tw.com.lorredor.ipolice.Retrofit.HttpProcessor;
import tw.com.lorredor.ipolice.core.service.BeltarelLocation;
import tw.com.lorredor.ipolice.page.IPolicePage;

public class VoiceservNavigationPage extends IPolicePage {
    private GoogleMap googleMap;
    private Button btnStartNavigation;
    private BeltarelLocation beltarelLocation;

    // Sound
    private SoundPool mSoundPool = null;
    /**
     * Maps keys 1 to 3 to the sample IDs that SoundPool.load returns; updateLocation and the start
     * timer play through it.
     */
    private HashMap<Integer, Integer> soundID = new HashMap<>();
    private Timer timer;

    // Local Data
    public final ArrayList<VoiceSerPoiModel> poiList = new ArrayList<>();

    // location
    private Location currentLocation;
    private Marker marker;
    private Polyline currentPolyline;   //規劃路徑

    // 行車繪製路徑
    private Place endPlace = null;
    /**
     * Passed to HttpProcessor to be filled in; drawPlannedRoute reads it once the handler gets
     * message 0.
     */
    private GoogleMapDirection drivingDirection = new GoogleMapDirection();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNavContentView(R.layout.activity_voiceserv_navigation_page);

        setNavTitle("行車導航");

        // 位置更新廣播
        registerReceiver(broadcastReceiver, new IntentFilter(ServicePara.msgSevtoAct), Context.RECEIVER_EXPORTED);

        // Sound
        mSoundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 5);
        soundID.put(1, mSoundPool.load(this, R.raw.promptaccident, 1));
        soundID.put(2, mSoundPool.load(this, R.raw.promptcamera, 2));
        soundID.put(3, mSoundPool.load(this, R.raw.starttipprompt, 1));
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mSoundPool.play(soundID.get(3), 1, 1, 0, 0, 1);
            }
        };
        // SoundPool loads samples asynchronously, so the one-second delay gives the start prompt
        // time to load before the Timer thread plays it.
        timer.schedule(task, 1000);

        // Get poiList
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        Cursor cursor = databaseHelper.getCameraAccidentLocation();
        while (cursor.moveToNext()) {
            // Points are read once here; database changes made later are not seen until this
            // screen is created again.
            poiList.add(new VoiceSerPoiModel(cursor));
        }
        cursor.close();

        // 初始化
        initView();     // UI元件
        initService();  // GPS服務
        initMap();      // 初始化地圖
    }

    /**
     * what 0 means the directions are ready to draw; what 1 carries an optional error text under
     * API_MESSAGE.
     */
    private Handler drivingDirectionReceivedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 顯示 drivingDirection 至地圖上
                case 0:
                    drawPlannedRoute();
                    break;
                case 1:
                    String errorMessage = msg.getData().getString("API_MESSAGE");
                    // A blank message shows no toast.
                    if (!BeltarelUtils.isBlank(errorMessage)) {
                        Toast.makeText(VoiceservNavigationPage.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * 繪製規劃路線
     */
    private void drawPlannedRoute() {
        // 先移除先前的路線
        if (currentPolyline != null) {
            // The old line and label are removed first so at most one route and one duration
            // marker are on the map.
            currentPolyline.remove();
            currentPolyline = null;
        }
        if (marker != null) {
            marker.remove();
            marker = null;
        }

        // 繪製新路線
        if (drivingDirection == null) {
            MyUtils.setViewVisibility(btnStartNavigation, View.GONE);
        } else {
            // 路線也用 google map 的格式
            PolylineOptions lineOptions = new PolylineOptions()
                    .width(20f)
                    .color(ContextCompat.getColor(this, R.color.google_map_route))
                    .geodesic(true)
                    .zIndex(100f);
            // The same point list feeds both the line and the midpoint used for the duration
            // label.
            lineOptions.addAll(drivingDirection.getDirection());

            // 設置路線
            currentPolyline = googleMap.addPolyline(lineOptions);

            // 設置預估時間
            LatLng middleLatLng = getMiddleLatLng(drivingDirection.getDirection());
            if (middleLatLng != null) {
                // The transparent icon leaves only the info window with the duration text visible.
                marker = googleMap.addMarker(new MarkerOptions()
                        .position(middleLatLng)
                        .title(drivingDirection.getDurationText())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_transparent)));
                marker.showInfoWindow();
            }

            // 顯示按鈕
            MyUtils.setViewVisibility(btnStartNavigation, View.VISIBLE);
        }
    }

    /**
     * 設置行駛路線
     */
    private void getGoogleMapDirections(LatLng start, LatLng end) {
        StringBuilder stringBuilder = new StringBuilder();
        HashMap<String, Object> inputData = new HashMap<>();
        // Coordinates are sent as "lat,lng" text; the builder is emptied with setLength(0) and
        // reused for the destination.
        stringBuilder.append(start.latitude).append(",").append(start.longitude);
        inputData.put("origin", stringBuilder.toString());
        stringBuilder.setLength(0);
        stringBuilder.append(end.latitude).append(",").append(end.longitude);
        inputData.put("destination", stringBuilder.toString());
        inputData.put("language", "zh-TW");
        inputData.put("sensor", "false");
        inputData.put("units", "metric");
        inputData.put("mode", "driving");
        inputData.put("departure_time", "now");
        inputData.put("key", getString(R.string.google_maps_key));
        (new HttpProcessor()).callApiGetGoogleMapDirection(inputData, drivingDirection, drivingDirectionReceivedHandler);
    }

    /**
     * 取得中線位置
     */
    private LatLng getMiddleLatLng(List<LatLng> latLngs) {
        int size = latLngs.size();
        if (size <= 0) {
            return null;
        }
        // Midpoint by vertex count, not by distance. Example: 5 points return index 2; 4 points
        // return the average of indices 1 and 2.
        int middle = size / 2;
        if (size % 2 == 1) {
            return latLngs.get(middle);
        } else {
            LatLng point1 = latLngs.get(size / 2 - 1);
            LatLng point2 = latLngs.get(size / 2);
            // A plain average of the two coordinates, which is close enough for nearby route
            // points.
            return new LatLng((point1.latitude + point2.latitude) / 2, (point1.longitude + point2.longitude) / 2);
        }
    }

    private void initMap() {
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.voiceser_navigation_googlemap);
        // googleMap stays null until this callback, which is why the receiver and
        // updateGoogleMapMarker check for null.
        supportMapFragment.getMapAsync(map -> onMapReady(map));
    }

    /**
     * 檢查服務
     */
    private void initService() {
        // Location updates start only when both network and GPS are available. Otherwise
        // beltarelLocation stays null, hence the null check in onDestroy.
        if (!CheckError.checkNetworkState(this)) {
            // Offline, no location updates start and nothing retries; the page must be opened
            // again.
            UIHelper.message(this, getString(R.string.std_no_network2)).show();
        } else if (!CheckError.checkOpenGps(this)) {
            // The dialog's button opens the system location settings; updates do not start on
            // return, since initService runs only from onCreate.
            UIHelper.message(this,
                    (dialog, which) -> onLocationSettingsClick(dialog, which),
                    getResources().getString(R.string.std_open_gps),
                    null)
                    .show();
        } else {
            beltarelLocation = new BeltarelLocation(this);
            beltarelLocation.startLocationChangeUpdate();
        }
    }

    /**
     * 立即前往按鈕設置
     */
    private void initView() {
        btnStartNavigation = (Button) findViewById(R.id.btnStartNavigation);
        btnStartNavigation.setOnClickListener(view -> onStartNavigationClick(view));
        setPlaces();
    }

    /**
     * 設置輸入繪製路線點
     */
    private void setPlaces() {
        // Initialize Places.
        if (!Places.isInitialized()) {
            // Places is initialized once per process, and the check skips repeat calls.
            Places.initialize(getApplicationContext(), getString(R.string.google_maps_key));
        }

        // Initialize the AutocompleteSupportFragment.
        AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

        // Specify the types of place data to return.
        autocompleteFragment.setPlaceFields(Arrays.asList(com.google.android.libraries.places.api.model.Place.Field.ID, com.google.android.libraries.places.api.model.Place.Field.NAME, com.google.android.libraries.places.api.model.Place.Field.LAT_LNG));

        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull com.google.android.libraries.places.api.model.Place place) {
                // 點擊列表時，擷取資訊
                endPlace = place;
                updateRoute();
            }

            @Override
            public void onError(@NonNull Status status) {
            }
        });
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location locationRC = BeltarelLocation.currentLocation;
            currentLocation = locationRC;
            if (currentLocation != null && googleMap != null) {
                LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                // 移動地圖位置
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16f));
                // 更新Location資訊
                updateLocation();
            }
        }
    };

    void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // 設置在map上的padding
        int padding_top = Math.round(UIHelper.convertDpToPixel(60f, this));
        googleMap.setPadding(0, padding_top, 0, 0);

        // 顯示警示點位置
        updateGoogleMapMarker();
        UiSettings settings = googleMap.getUiSettings();
        // 關閉地圖工具列
        settings.setMapToolbarEnabled(false);
        // Either permission turns on the my-location layer; without both, the map is not centred
        // here, but later broadcasts still move it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            // 若有目前位置，更新畫面位置
            Location currentLocation = BeltarelLocation.currentLocation;
            // An older value from a broadcast is kept when the static location is still null.
            if (currentLocation != null) {
                this.currentLocation = currentLocation;
            }
            // 移動google map畫面
            if (this.currentLocation != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.currentLocation.getLatitude(), this.currentLocation.getLongitude()), 16f));
            }
        }
    }

    /**
     * 更新點位警示
     */
    private void updateGoogleMapMarker() {
        // Markers are added once, here; poiList is already filled because onCreate loads it before
        // initMap.
        if (poiList.size() != 0 && googleMap != null) {
            //存在事故點 並且 地圖存在時才加入圖標
            for (int i = 0; i < poiList.size(); i++) {
                // Coordinates are stored as text and parsed with Double.valueOf, which throws
                // NumberFormatException on a malformed value.
                LatLng googleMarkerPoints = new LatLng(Double.valueOf(poiList.get(i).getPoiLat()), Double.valueOf(poiList.get(i).getPoiLon()));
                googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.acciditient)).position(googleMarkerPoints).title(poiList.get(i).getPoiAddress()));
            }
        }
    }

    /**
     * 手機端 Location 定位 更新用
     */
    public void updateLocation() {
        Double lat = currentLocation.getLatitude();
        Double lon = currentLocation.getLongitude();
        for (VoiceSerPoiModel voicesevletPoiModel : poiList) {
            Double poilat = Double.valueOf(voicesevletPoiModel.getPoiLat());
            Double poilon = Double.valueOf(voicesevletPoiModel.getPoiLon());
            float[] results = new float[1];
            Location.distanceBetween(lat, lon, poilat, poilon, results);
            int MaxDistance;
            // Speed is in m/s, so *3600/1000 gives km/h. Example: 25 m/s is 90 km/h, giving a 500
            // m radius; 15 m/s is 54 km/h, giving 200 m.
            if (currentLocation.getSpeed() * 3600 / 1000.0f >= 80.0) {
                MaxDistance = 500;
            } else {
                MaxDistance = 200;
            }
            // Alerts on crossing into the radius: the previous distance must be outside and the
            // new one inside. Example: 250 m then 180 m at 54 km/h plays once; later updates
            // inside 200 m stay silent until the car leaves and re-enters.
            if (voicesevletPoiModel.getPoiDist() > MaxDistance && results[0] < MaxDistance) {
                mSoundPool.play(voicesevletPoiModel.getInfoTypeID().equals("2") ? soundID.get(2) : 1, 1, 1, 0, 0, 1);
            }
            // Saved after the check so the next update compares against this distance.
            voicesevletPoiModel.setPoiDist(results[0]);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; beltarelLocation may be null when initService
        // did not start updates.
        unregisterReceiver(broadcastReceiver);
        if (beltarelLocation != null) {
            beltarelLocation.stopLocationChangeUpdate();
        }
        //timmer需要取消
        timer.cancel();
        // Released after the timer is cancelled, so a pending start prompt no longer plays on the
        // pool.
        mSoundPool.release();
    }

    /**
     * 更新google map上的路線
     */
    private void updateRoute() {
        // Needs both a position and a destination. Picking a place before the first fix clears the
        // route and hides the button, and later location updates do not retry the request.
        if (currentLocation == null || endPlace == null) {
            // 先移除先前的路線
            if (currentPolyline != null) {
                currentPolyline.remove();
                currentPolyline = null;
            }
            if (marker != null) {
                marker.remove();
                marker = null;
            }
            // 隱藏按鈕
            MyUtils.setViewVisibility(btnStartNavigation, View.GONE);
        } else {
            LatLng origin = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            // endPlace's LatLng is available because LAT_LNG was in the requested fields.
            getGoogleMapDirections(origin, endPlace.getLatLng());
        }
    }

    /**
     * 執行立即前往
     */
    public void onStartNavigationClick(View view) {
        // The button is only shown after a route is drawn, but this guard also covers a click with
        // no destination.
        if (endPlace == null) {
            return;
        }
        Uri navigationIntentUri = Uri.parse(
                "google.navigation:q="
                        + endPlace.getLatLng().latitude
                        + ","
                        + endPlace.getLatLng().longitude
        );
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, navigationIntentUri);
        // The intent is limited to the Google Maps app, which receives the destination as
        // "lat,lng".
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    private void onLocationSettingsClick(DialogInterface dialog, int which) {
        // The dialog and button arguments are unused; any click opens the location settings.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }
}
