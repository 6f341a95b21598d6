/*
 * Shows stored accident and camera points on a map and plays a voice prompt when the device moves
 * into range of one. onCreate loads the points into poiList, starts location updates and asks for
 * the map. MapReadyCallback with id 2 then comes back through onMapReady to draw the markers. Each
 * broadcast on ServicePara.msgSevtoAct recentres the map on BeltarelLocation's shared location and
 * runs updateLocation. onDestroy tears down the receiver, location updates, timer and sound pool.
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
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.beltarel.ipolicedb.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import tw.com.lorredor.ipolice.core.callback.GpsSettingsDialogListener;
import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.ServicePara;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.VoiceSerPoiModel;
import tw.com.lorredor.ipolice.core.service.BeltarelLocation;
import tw.com.lorredor.ipolice.page.IPolicePage;

public class VoiceservSpeedPage extends IPolicePage {

    private BeltarelLocation beltarelLocation;

    public GoogleMap mMap;

    private Timer timer;

    /**
     * Holds the VoiceSerPoiModel entries, filled once in onCreate. Each entry's PoiDist also keeps
     * its distance from the last update, which updateLocation needs to tell when the device
     * crosses into range.
     */
    public final ArrayList poiList = new ArrayList();

    private SoundPool mSoundPool = null;

    private HashMap<Integer, Integer> soundID = new HashMap<>();

    private Location currentLocation;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_voiceservspeed_page);
        setNavTitle("易肇事路段語音提醒");
        // 註冊廣播接收，處理訊息
        registerReceiver(broadcastReceiver, new IntentFilter(ServicePara.msgSevtoAct), RECEIVER_EXPORTED);

        // Allows up to 20 streams at once on the music stream, and soundID maps keys 1, 2 and 3 to
        // the sample ids that load returns.
        mSoundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 5);
        soundID.put(1, mSoundPool.load(this, R.raw.promptaccident, 1));
        soundID.put(2, mSoundPool.load(this, R.raw.promptcamera, 2));
        soundID.put(3, mSoundPool.load(this, R.raw.starttipprompt, 1));
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                mSoundPool.play(soundID.get(3), 1.0f, 1.0f, 0, 0, 1.0f);
            }
        };
        // The start prompt plays once, a second after onCreate, on the Timer's own thread.
        // SoundPool.load is asynchronous, so playing at once could find the sample not yet loaded.
        timer.schedule(task, 1000);

        //資料庫
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        Cursor c = dbHelper.getCameraAccidentLocation();
        // The cursor is read to the end and closed before initService and initMap run, so the
        // marker drawing and distance checks later see every point.
        while (c.moveToNext()) {
            poiList.add(new VoiceSerPoiModel(c));
        }
        c.close();
        initService();
        initMap();

        BeltarelUtils.updateAppUseCount(this, "F02");
    }

    private void initMap() {
        // 地圖
        SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.voiceserspeed_googlemap);
        // Id 2 makes MapReadyCallback route the ready map to onMapReady below. mMap stays null
        // until then, and the receiver and updateGoogleMapMarker check for that.
        mapFragment.getMapAsync(new MapReadyCallback(this, 2));
    }

    // 地圖載入完成後的設定
    private void setupMap(GoogleMap googleMap) {
        mMap = googleMap;
        updateGoogleMapMarker();
        googleMap.getUiSettings().setMapToolbarEnabled(false); // 關閉地圖工具列
        // setMyLocationEnabled needs a location permission, so the my-location layer and the first
        // camera move happen only when fine or coarse access is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);

            // The shared location is used when it exists. Otherwise the value from an earlier
            // broadcast is kept, and with neither the camera does not move.
            if (BeltarelLocation.currentLocation != null)
                currentLocation = BeltarelLocation.currentLocation;

            if (currentLocation != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 16));
            }
        }
    }

    public static void onMapReady(VoiceservSpeedPage page, GoogleMap googleMap) {
        page.setupMap(googleMap);
    }

    /**
     * Reads BeltarelLocation.currentLocation rather than the intent's contents. The null checks
     * skip broadcasts that arrive before a fix or before the map is ready, and keep updateLocation
     * from dereferencing a null location.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            currentLocation = BeltarelLocation.currentLocation; // 目前位置
            if (currentLocation != null && mMap != null) {
                LatLng currentLatlng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatlng, 16));
                updateLocation();
            }
        }
    };

    // 更新位置
    public void updateLocation() {
        Double LocLat = currentLocation.getLatitude(); // 數值
        Double LocLon = currentLocation.getLongitude(); // 數值
        for (Object poi : poiList) {
            Double PoiLat = Double.valueOf(((VoiceSerPoiModel) poi).getPoiLat()); // 1.取得POI資料的經緯度 --> VoiceSerPoiModel
            Double PoiLon = Double.valueOf(((VoiceSerPoiModel) poi).getPoiLon()); // 1.取得POI資料的經緯度 --> VoiceSerPoiModel
            float[] temp = new float[1];
            Location.distanceBetween(LocLat, LocLon, PoiLat, PoiLon, temp); //2.計算POI與目前位置的距離
            int PromptDis = 200;
            // getSpeed is in metres per second, so this converts it to km/h. For example, 22.3 m/s
            // gives 80.28 km/h, which widens the range from 200 to 500 metres.
            if ((currentLocation.getSpeed() * 3600 / (1000)) >= 80) {
                PromptDis = 500;
            }
            // Prompts only on entering range. With a 500 m range, a stored 520 m and a new 480 m
            // plays the sound. The next update at 450 m finds a stored 480, which is not above
            // 500, so it stays silent.
            if (((VoiceSerPoiModel) poi).getPoiDist() > PromptDis && temp[0] < PromptDis) {
                String Promptsoundtype = ((VoiceSerPoiModel) poi).getInfoTypeID(); //InfoTypeID為 1->事故為 2->測速的語音型態
                mSoundPool.play((Promptsoundtype.equals("2")) ? soundID.get(2) : 1, 1.0f, 1.0f, 0, 0, 1.0f);
            }
            ((VoiceSerPoiModel) poi).setPoiDist(temp[0]); //取得POI資料的距離儲存本機距離的參數,設定目前POI的距離計算當前位置與POI的距離
        }
    }

    private void updateGoogleMapMarker() {
        // Called only from setupMap, so the markers are added once, when the map arrives. Every
        // point gets the same icon, with its address as the title.
        if (poiList.size() != 0 && mMap != null) {
            for (int i = 0; i < poiList.size(); i++) {
                MarkerOptions markerOpt = new MarkerOptions();
                markerOpt.icon(BitmapDescriptorFactory.fromResource(R.mipmap.acciditient));
                markerOpt.position(new LatLng(Double.valueOf(((VoiceSerPoiModel) poiList.get(i)).getPoiLat()), Double.valueOf(((VoiceSerPoiModel) poiList.get(i)).getPoiLon())));
                markerOpt.title(((VoiceSerPoiModel) poiList.get(i)).getPoiAddress());
                mMap.addMarker(markerOpt);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate. beltarelLocation is null when initService
        // only showed a dialog, hence the check.
        unregisterReceiver(broadcastReceiver);
        if (beltarelLocation != null)
            beltarelLocation.stopLocationChangeUpdate();
        // Cancelling stops a start prompt that is still pending, so it cannot play after the pool
        // is released.
        timer.cancel();
        mSoundPool.release();
    }

    /**
     * Location updates start only when the network is up and GPS is on. Otherwise only a dialog is
     * shown, and beltarelLocation stays null.
     */
    private void initService() {
        // 判斷網路
        if (CheckError.checkNetworkState(this)) {
            // 判斷GPS是否開啟
            if (!CheckError.checkOpenGps(this)) {
                UIHelper.message(this, new GpsSettingsDialogListener(this, 4), getResources().getString(R.string.std_open_gps), null).show();
            } else {
                beltarelLocation = new BeltarelLocation(this);
                beltarelLocation.startLocationChangeUpdate();
            }
        } else {
            UIHelper.message(this, getString(R.string.std_no_network2)).show();
        }
    }

    private void onGpsSettingsClick(DialogInterface dialog, int which) {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Static entry so that code outside the class can reach the private handler, which ignores
     * both arguments and opens the system location settings.
     */
    public static void handleGpsSettingsClick(VoiceservSpeedPage page, DialogInterface dialog, int which) {
        page.onGpsSettingsClick(dialog, which);
    }
}
