/*
 * Wraps a Google Play services location client to deliver location fixes, or a reason for failure,
 * to one listener. start stores the listener and checks that a GPS or network provider is enabled
 * and that the network is up, reporting GPS_NOT_AVAILABLE or NETWORK_NOT_AVAILABLE at once.
 * Otherwise it connects the client and starts a timeout; once connected, updates are requested
 * about every second and each fix reaches the listener as OK. The timeout reports OVER_WAIT_TIME
 * if no fix came within waitTime. In Once mode the first fix disconnects and cancels the timer,
 * and stop does the same in either mode.
 */
package tw.com.lorredor.ipolice.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * TW: 使用者定位
 * EN: User Location
 */
public class UserLocationUtils implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private GoogleApiClient mGoogleApiClient;
    private Context context;
    private LocationRequest mLocationRequest;
    private Location mLastLocation;
    private LocationManager mLocationManager;
    private OnLocationChangedListener callback;

    /**
     * Provider flags are read afresh on every start.
     */
    private boolean mGpsEnabled = false;
    private boolean mNetworkEnabled = false;

    private LocationState locationState;
    private Mode mode = Mode.Always;

    private Handler handler;
    private Runnable runnable;
    private boolean isLocationChanged = false;

    /**
     * Milliseconds before OVER_WAIT_TIME is reported, 5000 by default.
     */
    private long waitTime = 1000 * 5;

    public UserLocationUtils(Context context) {
        this.context = context;
        buildGoogleApiClient();
        // The Handler binds to the constructing thread's Looper, where the timeout later runs, so
        // the object must be built on a thread that has one.
        handler = new Handler();
    }

    private void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Balanced power accuracy with a one-second interval; the fastest interval also caps
        // updates at one per second when other requests ask for more.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(1000)
                .setFastestInterval(1000);
    }

    private void init(OnLocationChangedListener callback) {
        this.callback = callback;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        mNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Both providers off is reported before the network check; in either failure case no
        // connection or timer is started.
        if(!mGpsEnabled && !mNetworkEnabled) {
            callback.onLocationChanged(LocationState.GPS_NOT_AVAILABLE, null);
        }
        else if (!CheckError.checkNetworkState(context)) {
            callback.onLocationChanged(LocationState.NETWORK_NOT_AVAILABLE, null);
        }
        else {
            mGoogleApiClient.connect();
            setTimer();
        }
    }

    private void setTimer() {
        isLocationChanged = false;
        runnable = new Runnable() {
            @Override
            public void run() {
                // isLocationChanged is set by any fix and cleared when the timer is set, so this
                // timer stays silent only if a fix arrived since the latest start.
                if (!isLocationChanged && callback != null) {
                    callback.onLocationChanged(LocationState.OVER_WAIT_TIME, null);
                }
            }
        };
        // waitTime is read here, so setWaitTime must be called before start to affect this run.
        handler.postDelayed(runnable, waitTime);

    }

    public Location getLastLocation() {
        // Null until onConnected stores a last known location or a fix arrives; the fused
        // getLastLocation may itself return null.
        return mLastLocation;
    }

    public boolean isConnected() {
        return mGoogleApiClient.isConnected();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without either location permission nothing is requested, so no fix arrives and the
        // timeout reports OVER_WAIT_TIME.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
            // The last known location is stored for getLastLocation but not sent to the listener;
            // only onLocationChanged reports.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // The flag is set before the callback check, so any fix silences the timeout.
        isLocationChanged = true;
        if (callback != null) {
            mLastLocation = location;
            callback.onLocationChanged(LocationState.OK, mLastLocation);

            // Mode is read at each fix, so it can change after start; in Always mode updates
            // continue until stop.
            if(mode == Mode.Once) {
                mGoogleApiClient.disconnect();
                handler.removeCallbacks(runnable);
            }
        }
    }

    public void setLocationMode(Mode mode) {
        this.mode = mode;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    /**
     * The callback is stored here and again in init; a later start replaces it.
     */
    public void start(OnLocationChangedListener callback) {
        this.callback = callback;
        init(this.callback);
    }

    public void stop() {
        // Disconnects the client and cancels the pending timer.
        if (mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            mGoogleApiClient.disconnect();
        }
        handler.removeCallbacks(runnable);

    }

    public interface OnLocationChangedListener {
        /**
         * location is null for every state except OK.
         */
        void onLocationChanged(@NonNull LocationState state, Location location);
    }

    public enum Mode {
        Once,
        Always
    }

    public enum LocationState {
        OK,
        NETWORK_NOT_AVAILABLE,
        GPS_NOT_AVAILABLE,
        OVER_WAIT_TIME
    }

}
