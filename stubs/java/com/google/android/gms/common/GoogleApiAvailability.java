/*
 * Stand-in for com.google.android.gms.common.GoogleApiAvailability (play-services-base, which must stay off the
 * class path). The parts of Google Play services this app uses (fused location, maps, places) are all stood in
 * here and work on this host, so they are reported available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
