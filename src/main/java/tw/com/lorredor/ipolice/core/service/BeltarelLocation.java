/*
 * Keeps the shared static currentLocation up to date and sends a ServicePara.msgSevtoAct broadcast
 * with no extras, so receivers read the position from that field. The constructor builds a
 * high-accuracy fused request only when Google Play services report SUCCESS.
 * startLocationChangeUpdate then either registers locationCallback with the fused client and seeds
 * from its last location, or registers locationListener on every enabled platform provider and
 * seeds from a GPS or network last-known fix. stopLocationChangeUpdate repeats the same
 * availability check to pick which listener to remove. Both listeners share lastBroadcastTime, so
 * one throttle holds whichever path delivers fixes.
 */
package tw.com.lorredor.ipolice.core.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.List;

import tw.com.lorredor.ipolice.core.ServicePara;
import tw.com.lorredor.ipolice.core.BeltarelUtils;

public class BeltarelLocation {
    /**
     * Static, so every instance and every reader shares one value; both listeners,
     * updateCurrentLocation and the fallback seed write it.
     */
    public static Location currentLocation;
    public final Context context;
    public LocationRequest locationRequest;
    public FusedLocationProviderClient fusedLocationClient;
    /**
     * A value of 0 means no listener has broadcast yet, and the 0 < check lets the first accepted
     * fix broadcast at once; the seeding paths neither read nor set it.
     */
    public long lastBroadcastTime = 0;

    public final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
        }

        @Override
        public void onLocationResult(@NonNull LocationResult locationResult) {
            super.onLocationResult(locationResult);

            // distanceTo gives metres, so a fix 25 m from the stored one is dropped without
            // touching currentLocation, while one 40 m away replaces it.
            Location lastLocation = locationResult.getLastLocation();

            // Ignore small moves and fixes without accuracy
            if ((currentLocation != null && lastLocation.distanceTo(currentLocation) < 30.0) || !lastLocation.hasAccuracy())
                return;

            currentLocation = lastLocation;

            // The fix is stored above even when this throttle skips the broadcast, so a later
            // reader of currentLocation still sees it. The 15 gap is in the units of
            // BeltarelUtils.getTimeStamp.
            long now = BeltarelUtils.getTimeStamp();
            // With the last broadcast at 100 and now at 110, the gap of 10 is under 15 and nothing
            // is sent; at 115 the broadcast goes out.
            if (0 < lastBroadcastTime && now - lastBroadcastTime < 15)
                return;

            lastBroadcastTime = now;
            Intent intent = new Intent(ServicePara.msgSevtoAct);
            context.sendBroadcast(intent);
        }
    };

    public final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            // There is no 30 m check here, because the 15 m minimum distance given when requesting
            // these updates filters small moves instead.
            if (!location.hasAccuracy())
                return;

            currentLocation = location;

            long now = BeltarelUtils.getTimeStamp();
            if (0 < lastBroadcastTime && now - lastBroadcastTime < 15)
                return;

            lastBroadcastTime = now;
            Intent intent = new Intent(ServicePara.msgSevtoAct);
            context.sendBroadcast(intent);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {

        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {

        }
    };

    public BeltarelLocation(Context context) {
        this.context = context;

        // Without Play services the client and request stay null, and start and stop take the
        // LocationManager path through the same check.
        if (isGooglePlayServicesAvailable()) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            locationRequest = LocationRequest.create();
            // Interval and fastest interval are both 10000 ms, so fused fixes arrive roughly every
            // 10 seconds.
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(10000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
    }

    private boolean isGooglePlayServicesAvailable() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * Unlike the listeners, this skips the accuracy and distance checks and the throttle, and
     * leaves lastBroadcastTime unchanged.
     */
    private void updateCurrentLocation(Location location) {
        currentLocation = location;

        Intent broadcastIntent = new Intent(ServicePara.msgSevtoAct);
        context.sendBroadcast(broadcastIntent);
    }

    public void startLocationChangeUpdate() {
        // Either fine or coarse permission is enough; only when both are missing does the method
        // return without starting anything.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;

        if (isGooglePlayServicesAvailable()) {
            // If Play services were unavailable at construction but are available now, the client
            // is null and no updates start.
            if (fusedLocationClient != null) {
                // A null Looper makes the callbacks run on the calling thread's Looper.
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);

                // Seeds currentLocation right away instead of waiting up to one 10 s interval for
                // the first callback.
                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(location -> {
                            updateCurrentLocation(location);
                        });
            }
        }
        else {
            // Google Play services not available, fall back to the platform LocationManager
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers; each one is asked for updates at
            // most every 3000 ms and 15 m.
            List<String> providerList = locationManager.getProviders(true);
            for (String provider : providerList)
                locationManager.requestLocationUpdates(provider, 3000, 15, locationListener);

            String bestProvider = "";
            // GPS is preferred over network, and the seed fix is read from that single provider.
            if (providerList.contains(LocationManager.GPS_PROVIDER))
                bestProvider = LocationManager.GPS_PROVIDER;
            else if (providerList.contains(LocationManager.NETWORK_PROVIDER))
                bestProvider = LocationManager.NETWORK_PROVIDER;

            Location location = locationManager.getLastKnownLocation(bestProvider);
            if (location != null) {
                currentLocation = location;
                Intent broadcastIntent = new Intent(ServicePara.msgSevtoAct);
                context.sendBroadcast(broadcastIntent);
            }
        }
    }

    public void stopLocationChangeUpdate() {
        if (isGooglePlayServicesAvailable()) {
            if (fusedLocationClient != null)
                fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        else
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }
}
