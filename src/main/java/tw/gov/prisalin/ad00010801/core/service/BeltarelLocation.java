/*
 * Keeps a process-wide last known location in the static currentLocation, using the fused location
 * provider. Updates are requested every 10 seconds at high accuracy. A new fix replaces the stored
 * one only if it has accuracy and lies at least 30 metres away. A local
 * "NotificationLocationChanged" broadcast is then sent, but only if at least 10 has passed on
 * BeltarelUtils.getTimeStamp() since the previous one. startLocationChangeUpdate starts updates
 * and seeds the location, and stopLocationChangeUpdate removes the callback.
 */
package tw.gov.prisalin.ad00010801.core.service;

import android.content.pm.PackageManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import tw.gov.prisalin.ad00010801.core.BeltarelUtils;

public class BeltarelLocation {
    public final Context context;
    public static Location currentLocation = null;
    public final FusedLocationProviderClient fusedClient;
    public final LocationCallback locationCallback = new LocationCallback() {
        @Override // com.google.android.gms.location.LocationCallback
        public void onLocationAvailability(LocationAvailability availability) {
            super.onLocationAvailability(availability);
        }

        @Override // com.google.android.gms.location.LocationCallback
        public void onLocationResult(LocationResult result) {
            super.onLocationResult(result);
            Location lastLocation = result.getLastLocation();
            Location location = BeltarelLocation.currentLocation;
            // The first fix is taken whatever its distance. Later fixes within 30 metres of the
            // stored one are dropped, so small jitter neither changes currentLocation nor
            // broadcasts.
            if (location == null || lastLocation.distanceTo(location) >= 30.0f) {
                if (lastLocation.hasAccuracy()) {
                    BeltarelLocation.currentLocation = lastLocation;
                    long now = BeltarelUtils.getTimeStamp();
                    // A lastBroadcastTime of 0 means nothing has been sent yet. Example: last
                    // broadcast at 100 and now 105 means the location is stored but not announced,
                    // and the next qualifying fix at 110 or later broadcasts.
                    if (BeltarelLocation.this.lastBroadcastTime <= 0 || now - BeltarelLocation.this.lastBroadcastTime >= 10) {
                        BeltarelLocation.this.lastBroadcastTime = now;
                        LocalBroadcastManager.getInstance(BeltarelLocation.this.context).sendBroadcast(new Intent("NotificationLocationChanged"));
                    }
                }
            }
        }
    };
    /**
     * Holds the getTimeStamp() value of the last broadcast; it is 0 until the first one.
     */
    public long lastBroadcastTime = 0;
    public final LocationRequest locationRequest;

    public BeltarelLocation(Context context) {
        this.context = context;
        this.fusedClient = LocationServices.getFusedLocationProviderClient(this.context);
        this.locationRequest = LocationRequest.create();
        this.locationRequest.setInterval(10000L);
        this.locationRequest.setFastestInterval(10000L);
        this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Used as the success listener for the provider's cached fix. It ignores null, which the
     * provider returns when no fix is available.
     */
    public static void updateCurrentLocation(Location location) {
        if (location == null) {
            return;
        }
        currentLocation = location;
    }

    public void startLocationChangeUpdate() {
        // Either fine or coarse permission is enough. With neither granted, nothing is requested
        // and currentLocation keeps its old value.
        if (ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (fusedClient != null) {
            fusedClient.requestLocationUpdates(this.locationRequest, this.locationCallback, null);
        }
        // Seeds currentLocation right away instead of waiting up to one 10-second interval for the
        // first update.
        fusedClient.getLastLocation().addOnSuccessListener(BeltarelLocation::updateCurrentLocation);
    }

    public void stopLocationChangeUpdate() {
        if (fusedClient != null) {
            fusedClient.removeLocationUpdates(this.locationCallback);
        }
    }

}
