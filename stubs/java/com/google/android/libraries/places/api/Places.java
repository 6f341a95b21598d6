/*
 * Stand-in for com.google.android.libraries.places.api.Places, in the API the app calls (Places SDK 2.x; the only
 * served version, 6.0.2, lacks it, and the SDK needs Google's servers). Places are resolved through
 * android.location.Geocoder; the API key is not used.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static Context applicationContext;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (applicationContext == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient(context.getApplicationContext());
    }
}
