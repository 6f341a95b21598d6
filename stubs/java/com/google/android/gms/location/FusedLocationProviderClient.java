/*
 * Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location, needs Google
 * Play services). Requests are handed on to android.location.LocationManager (see LocationManagerBridge); the
 * last location is the newest last-known fix of the enabled providers.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final Context context;
    private final Map<Object, LocationManagerBridge> registrations = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The task is already complete here, holding the newest last-known provider fix or null; the
     * library resolves it later from the fused provider.
     */
    public Task<Location> getLastLocation() {
        return Tasks.forResult(LocationManagerBridge.lastLocation(context));
    }

    /**
     * Only the request's fastest interval reaches LocationManager here; its priority is not used,
     * unlike the library.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        registrations.put(callback, LocationManagerBridge.start(context, request, callback, null, looper));
        return Tasks.forResult(null);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper) {
        removeLocationUpdates(listener);
        registrations.put(listener, LocationManagerBridge.start(context, request, null, listener, looper));
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return remove(callback);
    }

    public Task<Void> removeLocationUpdates(LocationListener listener) {
        return remove(listener);
    }

    void removeAll() {
        for (LocationManagerBridge bridge : registrations.values()) {
            bridge.stop();
        }
        registrations.clear();
    }

    private Task<Void> remove(Object key) {
        LocationManagerBridge bridge = registrations.remove(key);
        if (bridge != null) {
            bridge.stop();
        }
        return Tasks.forResult(null);
    }
}
