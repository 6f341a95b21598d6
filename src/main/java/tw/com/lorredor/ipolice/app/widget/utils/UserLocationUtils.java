/*
 * Gets the device location through the Google fused location API and reports each outcome to one
 * OnLocationChangedListener. start first checks that GPS or network location is enabled and that
 * CheckError.checkNetworkState passes, then connects the client and starts a timeout. onConnected
 * requests updates every second if a location permission is granted. Each update is reported as
 * OK. If none arrives within waitTime, OVER_WAIT_TIME is reported. Mode.Once disconnects after the
 * first fix, while stop cancels the timeout and disconnects.
 */
package tw.com.lorredor.ipolice.app.widget.utils;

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

import tw.com.lorredor.ipolice.app.widget.methods.CheckError;

public class UserLocationUtils implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private Context context;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private LocationRequest mLocationRequest;
    private OnLocationChangedListener callback;
    private boolean mGpsEnabled = false;
    private boolean mNetworkEnabled = false;
    private LocationManager mLocationManager;
    /**
     * Read on each update, so it can be changed at any time. Always keeps updates flowing until
     * stop is called.
     */
    private Mode mode = Mode.Always;
    /**
     * Set to false when a timer starts and to true by the first update. The timeout checks it to
     * decide whether to report.
     */
    private boolean isLocationChanged = false;
    /**
     * Created in the constructor, so the timeout runs on the looper of the thread that built this
     * object.
     */
    private Handler handler;

    /**
     * In milliseconds. It is read when start runs, so setWaitTime must come before start to affect
     * that run.
     */
    private long waitTime = 5000;
    private Runnable runnable;

    public enum LocationState{
        OK,
        NETWORK_NOT_AVAILABLE,
        GPS_NOT_AVAILABLE,
        OVER_WAIT_TIME
    }

    public enum Mode{
        Once,
        Always
    }

    public interface OnLocationChangedListener{
        void onLocationChanged(LocationState locationState, Location location);
    }

    public UserLocationUtils(Context context){
        this.context = context;
        buildGoogleApiClient();
        handler = new Handler();
    }

    private void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Asks for balanced power accuracy, with updates every 1000 ms and never faster.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(1000)
                .setFastestInterval(1000);
    }

    private void init(OnLocationChangedListener callback){
        this.callback=callback;
        mLocationManager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );

        // The provider states are read once per start and are not watched afterwards.
        mGpsEnabled = mLocationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
        mNetworkEnabled = mLocationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );

        // GPS_NOT_AVAILABLE is reported only when both GPS and network location are off. Either
        // one alone is enough to continue.
        if ( !( mGpsEnabled || mNetworkEnabled )) {
            callback.onLocationChanged( LocationState.GPS_NOT_AVAILABLE, null);
            return;
        }

        // No connection and no timer are started on either early return, so only that one state is
        // reported.
        if ( !CheckError.checkNetworkState(context)) {
            callback.onLocationChanged( LocationState.NETWORK_NOT_AVAILABLE, null);
            return;
        }
        // connect works asynchronously. Location requests start in onConnected, and the timer
        // counts from this point.
        mGoogleApiClient.connect();
        setTimer();
    }

    // reports OVER_WAIT_TIME if no location arrives within waitTime
    private void setTimer(){
        // Resetting the flag here means each start gets its own timeout, judged only by updates
        // after it.
        isLocationChanged = false;
        runnable = new Runnable() {
            @Override
            public void run() {
                // The timeout fires once. In Always mode a later update still arrives as OK even
                // after OVER_WAIT_TIME was sent.
                if ( !isLocationChanged  ) {
                    if( callback != null ){
                        callback.onLocationChanged( LocationState.OVER_WAIT_TIME, null);
                    }
                }
            }
        };
        handler.postDelayed( runnable, waitTime);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Without a callback, updates are ignored and the flag stays false.
        if ( callback != null ) {
            isLocationChanged = true;
            mLastLocation = location;
            callback.onLocationChanged( LocationState.OK, location);
            // In Once mode the first fix ends the session and cancels the pending timeout, so
            // OVER_WAIT_TIME cannot follow an OK.
            if( mode == Mode.Once ){
                mGoogleApiClient.disconnect();
                handler.removeCallbacks( runnable );
            }
        }
    }

    public Location getLastLocation() {
        return mLastLocation;
    }

    public boolean isConnected(){
        return mGoogleApiClient.isConnected();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Either fine or coarse permission is enough. With neither, no updates are requested, so
        // the timer later reports OVER_WAIT_TIME.
        if (ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED){
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        // Seeds getLastLocation with the fused provider's cached fix before any new update
        // arrives. No callback is made for it.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    public void setLocationMode(Mode mode){
        this.mode = mode;
    }

    public void setWaitTime(long waitTime){
        this.waitTime = waitTime;
    }

    public void start(OnLocationChangedListener callback){
        this.callback = callback;
        init(this.callback);
    }

    /**
     * Cancels the pending timeout and disconnects only if the client is connected or still
     * connecting.
     */
    public void stop(){
        handler.removeCallbacks( runnable );
        if (mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            mGoogleApiClient.disconnect();
        }
    }

}
