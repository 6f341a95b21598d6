/*
 * Stand-in for com.google.android.gms.location.LocationServices (play-services-location, needs Google Play
 * services); the fused provider hands on to android.location.LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("LocationServices.API", FusedLocationApi::onDisconnect);

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
