/*
 * Stand-in for com.google.android.gms.location.FusedLocationProviderApi (play-services-location, needs Google
 * Play services): the GoogleApiClient form of the fused provider. Each connected client hands on to its own
 * FusedLocationProviderClient; disconnecting the client drops its requests, as in the library.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.WeakHashMap;

public class FusedLocationProviderApi {

    private final Map<GoogleApiClient, FusedLocationProviderClient> clients = new WeakHashMap<>();

    FusedLocationProviderApi() {
    }

    private FusedLocationProviderClient clientFor(GoogleApiClient googleApiClient) {
        if (!googleApiClient.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        FusedLocationProviderClient client = clients.get(googleApiClient);
        if (client == null) {
            client = new FusedLocationProviderClient(googleApiClient.getContext());
            clients.put(googleApiClient, client);
        }
        return client;
    }

    public Location getLastLocation(GoogleApiClient googleApiClient) {
        clientFor(googleApiClient);
        return LocationManagerBridge.lastLocation(googleApiClient.getContext());
    }

    public void requestLocationUpdates(GoogleApiClient googleApiClient, LocationRequest request, LocationListener listener) {
        clientFor(googleApiClient).requestLocationUpdates(request, listener, null);
    }

    void onDisconnect(GoogleApiClient googleApiClient) {
        FusedLocationProviderClient client = clients.remove(googleApiClient);
        if (client != null) {
            client.removeAll();
        }
    }
}
