/*
 * Reports the device's location while the service runs. onCreate checks that location permission
 * is granted and that Google Play services is available, then subscribes to fused high-accuracy
 * updates that overwrite currentLocation. It also starts a one-second timer that uploads the
 * latest fix together with the user's phone, ID and IMEI. Those user values and the send period
 * come from the extras given to onStartCommand or onBind, and are kept in static fields the timer
 * reads. An upload failure, the four-hour limit or an outside stop ends the service; onDestroy
 * then removes the updates, cancels the timers and broadcasts that it closed.
 */
package tw.com.lorredor.ipolice.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import tw.com.lorredor.ipolice.core.ServicePara;
import tw.com.lorredor.ipolice.core.StringContent;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.service.OkHttpClientManager;

public class ActMotherService extends Service implements LocationListener {

    /**
     * Returned from onBind so a client in the same process can call this service's getters
     * directly.
     */
    public class LocalBinder extends Binder {
        public ActMotherService getService() {
            return ActMotherService.this;
        }
    }

    private LocalBinder mLocalBinder = new LocalBinder();


    /**
     * Written by the location callbacks and read on the Timer's thread. It stays null until the
     * first fix, and while it is null SendLocationAction returns without sending.
     */
    private Location currentLocation;   //目前位置
    /**
     * These are static so the static getters can read them without a binding; each start or bind
     * overwrites them.
     */
    private static String userPhone;
    private static String userID;
    private static String userIMEI;
    /**
     * Milliseconds between uploads, replaced by the send_peroid extra. If that extra is missing,
     * getInt gives 0, and then every one-second tick that has a fix sends.
     */
    private int sendLocatePeroid = 60000;   //每幾秒發送一次位置
    private int searchLocatePeroid = 5000; //抓位置要每幾秒抓一次
    /**
     * Starting at zero means the first tick that has a fix sends at once, because the elapsed time
     * then exceeds any period.
     */
    private long lastSendTime = 0;    //上次發送位置的時間


    private Timer sendLocateTimer;    //每隔一段時間
    private Timer maxTimeTimer;
    /**
     * 4 h × 3,600,000 ms = 14,400,000 ms.
     */
    private final long maxTime = 14400000;    // 行動保母最長智能4小時


    public FusedLocationProviderClient fusedLocationClient;
    private LocationRequest locationRequest;

    /**
     * This method check Google Play Services is available.
     *
     * @return true -> available
     */
    private boolean isGooglePlayServicesAvailable() {
        int resultCode = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this);
        return resultCode == ConnectionResult.SUCCESS;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // The intent must carry extras. Without them getExtras returns null and the next line
        // throws.
        Bundle bundle = intent.getExtras();
        searchLocatePeroid = bundle.getInt(ServicePara.peroid);
        sendLocatePeroid = bundle.getInt(ServicePara.send_peroid);
        userID = bundle.getString(ServicePara.userID);
        userPhone = bundle.getString(ServicePara.userPhone);
        userIMEI = bundle.getString(ServicePara.userIMEI);

        return mLocalBinder;

    }


    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        super.onCreate();

        //檢查權限
        int permit_Fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permit_Coarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The service continues if either fine or coarse permission is granted. With neither,
        // onCreate returns before any location request or timer exists, so the service sits idle
        // and sends nothing.
        if (permit_Fine != PackageManager.PERMISSION_GRANTED && permit_Coarse != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Without Play services no location source is registered, but the timers below still
        // start. currentLocation then stays null and every tick returns early.
        if (isGooglePlayServicesAvailable()) {

            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            locationRequest = LocationRequest.create();
            // Both interval bounds are 10 s, so fixes arrive about every 10 s while the upload
            // period decides how many are sent. With the 60 s default, roughly one fix in six is
            // uploaded.
            locationRequest.setInterval(10000);//定位的時間
            locationRequest.setFastestInterval(10000);//超過這時間，不會直接延誤
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);//定位的精準度
            // A null looper delivers the callbacks on the calling thread's looper, which here is
            // the main thread.
            fusedLocationClient.requestLocationUpdates(locationRequest, this, null);

            // Seeds currentLocation with the last known fix so an upload can happen before the
            // first update arrives. A null result just keeps uploads waiting.
            fusedLocationClient.getLastLocation().addOnSuccessListener(location -> currentLocation = location);

        }

        sendLocateTimer = new Timer();
        // The first run is after 1 s, then it repeats every 1000 ms. Each tick sends once a
        // location is known and sendLocatePeroid has passed since the last send.
        sendLocateTimer.schedule(SendLocationAction, 1000, 1000);   //每秒檢查 

        maxTimeTimer = new Timer();
        // Runs once, maxTime ms after creation, on the same Timer thread as the upload task.
        sendLocateTimer.schedule(MaxTimeAction, maxTime);

    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        // Each teardown step is guarded because onCreate may have returned before creating the
        // client or the timers.
        if (fusedLocationClient != null)
            fusedLocationClient.removeLocationUpdates(this);
        if (sendLocateTimer != null)
            sendLocateTimer.cancel();
        if (maxTimeTimer != null)
            maxTimeTimer.cancel();

        UIHelper.toast(this, "行動保母關閉");
        // Tells listeners of the ServicePara action that the service has ended.
        this.sendBroadcast(new Intent(ServicePara.msgActMoSertoAct));
    }


    /**
     * Example: with sendLocatePeroid 60000 and a send at t=0, the ticks at 1 s through 59 s return
     * early, and the tick at 60 s sends again because 60000 is not below 60000.
     */
    private TimerTask SendLocationAction = new TimerTask() {

        @Override
        public void run() {
            if (getCurrentLocation() == null || System.currentTimeMillis() - lastSendTime < sendLocatePeroid) {
                return;
            }
            // The time is stamped before the asynchronous request starts, so a slow response
            // cannot lead to a second send on the next tick.
            lastSendTime = System.currentTimeMillis();

            OkHttpClientManager.getAsyn(StringContent.getSend_UserLocationContent("https://app2.police.example/API/Send_UserLocation?", getCurrentLocation().getLatitude(), getCurrentLocation().getLongitude()
                    , getUserPhone(), getUserID(), getUserIMEI()), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // Any network failure stops the whole service, which runs onDestroy's cleanup
                    // and its closing broadcast.
                    stopSelf();
                }

                @Override
                public void onResponse(String response) {

                }
            });
        }
    };


    /**
     * 最長上限四小時
     */
    private TimerTask MaxTimeAction = new TimerTask() {
        @Override
        public void run() {
            stopSelf();
        }
    };


    public Location getCurrentLocation() {
        return currentLocation;
    }

    /**
     * 手機號碼
     */
    public static String getUserPhone() {
        return userPhone;
    }

    public static String getUserID() {
        return userID;
    }

    public static String getUserIMEI() {
        return userIMEI;
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // Only the newest fix is kept; uploading is left to the timer, so its period, not the
        // update rate, sets the traffic.
        currentLocation =location;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start overwrites the period and the user fields, so a later start with different
        // extras changes what the running timer sends.
        Bundle bundle = intent.getExtras();
        searchLocatePeroid = bundle.getInt(ServicePara.peroid);
        sendLocatePeroid = bundle.getInt(ServicePara.send_peroid);
        userID = bundle.getString(ServicePara.userID);
        userPhone = bundle.getString(ServicePara.userPhone);
        userIMEI = bundle.getString(ServicePara.userIMEI);
        // START_NOT_STICKY means the system does not recreate the service after the process is
        // killed, so it is never restarted with a null intent.
        return START_NOT_STICKY;
    }


}
