/*
 * Part of the stand-in for play-services-location (needs Google Play services): hands a fused location request on
 * to android.location.LocationManager, one registration on every enabled provider but the passive one (which
 * repeats the others' fixes), no more often than the request's fastest interval, and passes each fix to the fused
 * callback or listener on the given looper.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;

final class LocationManagerBridge implements android.location.LocationListener {

    private final LocationManager locationManager;
    private final LocationCallback callback;
    private final LocationListener listener;

    private LocationManagerBridge(Context context, LocationCallback callback, LocationListener listener) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callback = callback;
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    static LocationManagerBridge start(Context context, LocationRequest request, LocationCallback callback,
                                       LocationListener listener, Looper looper) {
        LocationManagerBridge bridge = new LocationManagerBridge(context, callback, listener);
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        for (String provider : bridge.locationManager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            bridge.locationManager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, bridge, looper);
        }
        return bridge;
    }

    void stop() {
        locationManager.removeUpdates(this);
    }

    @SuppressLint("MissingPermission")
    static Location lastLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (callback != null) {
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
