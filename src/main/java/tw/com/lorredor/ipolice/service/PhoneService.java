/*
 * Posts the device's location repeatedly while an outgoing call is in progress. onCreate registers
 * a receiver for call broadcasts, and an outgoing call makes it attach a PhoneStateListener. The
 * listener's off-hook state starts a background loop that sends the BeltarelLocation fix every
 * searchLocatePeroid ms. Its return to idle stops that loop, detaches the listener and stops the
 * service. onStartCommand must find a stored phone number, or the service stops itself.
 */
package tw.com.lorredor.ipolice.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.IOException;

import okhttp3.Request;

import tw.com.lorredor.ipolice.core.StringContent;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.service.OkHttpClientManager;
import tw.com.lorredor.ipolice.core.service.BeltarelLocation;

/**
 *
 * 撥打電話服務
 */
public class PhoneService extends Service {

    private TelephonyManager tm;
    /**
     * Volatile because the sending thread polls it while the call-state callback clears it on
     * another thread.
     */
    private volatile boolean isThread = false;
    /**
     * 5 × 1000 = 5000 ms, so a fix goes out about every 5 s.
     */
    private int searchLocatePeroid = 5 * 1000;    //定時多久發一次座標到110
    private String phoneNumber = null;
    /**
     * Once set, further OFFHOOK reports start no second loop. IDLE tears down only when this flag
     * was set by OFFHOOK or RINGING.
     */
    private boolean incomingFlag = false;

    /**
     * Sends one fix, including its accuracy, taken from BeltarelLocation. Nothing is sent until a
     * fix exists. Results are ignored, so a failed send is simply followed by the next loop pass.
     */
    private void Send110GPS() {
        // Reads the shared static fix on each pass, so the loop always sends whatever
        // BeltarelLocation stored last.
        Location location = BeltarelLocation.currentLocation;
        if (location != null) {
            OkHttpClientManager.getAsyn(StringContent.getSend_110GPSContent(phoneNumber, location.getLatitude(), location.getLongitude(), location.getAccuracy())
                    , new OkHttpClientManager.StringCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                        }

                        @Override
                        public void onResponse(String response) {

                        }
                    });

        }

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        // RECEIVER_EXPORTED lets the system's telephony broadcasts reach this receiver. It stays
        // registered until onDestroy.
        registerReceiver(PhoneNotice, intentFilter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(PhoneNotice);
        // Clearing isThread ends any sending loop after its current sleep. The listener is
        // detached only if an outgoing call created tm.
        isThread = false;
        if (tm != null) {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        phoneNumber = UserInfo.getMyPhone(this);
        // Every request carries phoneNumber, so an empty number stops the service at once.
        if (phoneNumber.isEmpty()) {
            stopSelf();
        }

        return START_NOT_STICKY;
    }

    private BroadcastReceiver PhoneNotice = new BroadcastReceiver() {

        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only outgoing calls attach the call-state listener. PHONE_STATE broadcasts also
            // reach here but are ignored, so the listener's own callbacks drive the rest.
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                //去電事件
                tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

    };

    public final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @SuppressLint("MissingPermission")
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (incomingFlag == false) { //是否只有一開始撥出才進入
                        incomingFlag = true;
                        // isThread is set before the thread starts, so the loop's first check
                        // already sees true.
                        isThread = true;
                        new Thread(() -> {
                            // Repeats every searchLocatePeroid ms until IDLE clears isThread; the loop then ends
                            // after its current sleep.
                            while (isThread) {
                                try {
                                    Send110GPS();
                                    Thread.sleep(searchLocatePeroid);
                                } catch (Exception e) {
                                }
                            }
                        }).start();
                    }
                    break;

                // Example: dialling gives OFFHOOK, which starts the loop. Hanging up gives IDLE,
                // which clears both flags, detaches the listener, waits 300 ms and stops the
                // service.
                case TelephonyManager.CALL_STATE_IDLE:
                    if (incomingFlag == true) {
                        try {
                            isThread = false;
                            incomingFlag = false;
                            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                            Thread.sleep(300);
                            stopSelf();
                        } catch (InterruptedException e1) {
                        }
                    }
                    break;

                // RINGING only sets incomingFlag, so a later OFFHOOK starts no sending loop, while
                // IDLE still runs the teardown.
                case TelephonyManager.CALL_STATE_RINGING: //響鈴
                    incomingFlag = true;
                    break;
            }
        }
    };

    /**
     * Takes seconds and stores milliseconds, so 3 becomes 3000. A running loop uses the new value
     * at its next sleep.
     */
    public void setSearchLocatePeroid(int seconds) {
        searchLocatePeroid = seconds * 1000;
    }

}
