/*
 * Stand-in for com.google.android.gms.maps.MapsInitializer (play-services-maps, needs Google Play services). The
 * stand-in maps need no setup.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
