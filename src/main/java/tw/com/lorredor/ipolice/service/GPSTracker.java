/*
 * A background service that keeps the device's latest location from the fused location provider
 * and announces each change. onCreate connects a Google API client. Once it is connected,
 * onConnected requests high-accuracy updates at the stored period and seeds the location with the
 * last known fix. Each update stores the location and sends a broadcast. Bound clients reach the
 * service through LocalBinder and read the location with getCurrentLocation.
 */
package tw.com.lorredor.ipolice.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import tw.com.lorredor.ipolice.app.widget.module.ServicePara;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class GPSTracker extends Service implements
		GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener{

	private static String TAG = GPSTracker.class.getSimpleName();
	private GoogleApiClient mGoogleApiClient;
	private Location currentLocation;
	private LocationRequest mLocationRequest;
	/**
	 * Used as the update interval in milliseconds. It is read only in onConnected, so changes
	 * after the client connects do not alter the active request.
	 */
	private int searchLocatePeroid = 60;
    private LocalBinder mLocalBinder = new LocalBinder();
	public Location getCurrentLocation(){
		return currentLocation;
	}

	public void setSearchLocatePeroid(int time){
		// Converts seconds to milliseconds; for example, 60 becomes 60000.
		this.searchLocatePeroid = time * 1000;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The binding intent must carry extras, and a missing period key yields 0.
		searchLocatePeroid = intent.getExtras().getInt(ServicePara.peroid);
		LogUtils.d(TAG,"onBind");
		LogUtils.d(TAG, "peroid : " + searchLocatePeroid);
        return mLocalBinder;
	}

    @Override
    public void onConnected(Bundle bundle) {
        LogUtils.d(TAG, "onConnected");
		mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(searchLocatePeroid);
        // Lets updates arrive as little as 10 ms apart when locations become available sooner than
        // the interval.
        mLocationRequest.setFastestInterval(10);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest,this);
        currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
		LogUtils.d("onConnectionFailed","onConnectionFailed");
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once, and onConnected then builds a new request.
        mGoogleApiClient.connect();
    }

    @Override
	public void onCreate() {
		super.onCreate();
		LogUtils.d(TAG,"onCreate");
		mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();
        mGoogleApiClient.connect();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.d(TAG,"onDestroy");
        if(mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.disconnect();
        }
	}

	@Override
	public void onLocationChanged(Location location) {
		// The intent carries no location; receivers read it from the bound service.
		sendBroadcast(new Intent(ServicePara.msgSevtoAct));
		currentLocation = location;
		LogUtils.d(TAG,"onLocationChanged");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// As in onBind, the period comes from the start intent's extras.
		searchLocatePeroid = intent.getExtras().getInt(ServicePara.peroid);
		LogUtils.d(TAG, "onStartCommand");
		LogUtils.d(TAG, "peroid : " + searchLocatePeroid);
		// The system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

    public class LocalBinder extends Binder{
        public GPSTracker getService(){
            return GPSTracker.this;
        }
    }
}
