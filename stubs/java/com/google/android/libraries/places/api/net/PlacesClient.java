/*
 * Stand-in for com.google.android.libraries.places.api.net.PlacesClient (Places SDK 2.x API; see Places).
 * fetchPlace resolves the place id (here: the text the place was found by) through android.location.Geocoder.
 * No match fails with ApiException NOT_FOUND (9012), a Geocoder error with NETWORK_ERROR.
 */
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.List;

public final class PlacesClient {

    private static final int NOT_FOUND = 9012;

    private final Context context;

    public PlacesClient(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        TaskCompletionSource<FetchPlaceResponse> source = new TaskCompletionSource<>();
        Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(request.getPlaceId(), 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    complete(source, request, addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    source.setException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, errorMessage)));
                }
            });
        } else {
            // Below Android 13 the lookup blocks the calling thread, so the returned task is
            // already complete; the library's fetchPlace never blocks and finishes later.
            try {
                complete(source, request, geocoder.getFromLocationName(request.getPlaceId(), 1));
            } catch (IOException e) {
                source.setException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage())));
            }
        }
        return source.getTask();
    }

    private static void complete(TaskCompletionSource<FetchPlaceResponse> source, FetchPlaceRequest request,
                                 List<Address> addresses) {
        if (addresses == null || addresses.isEmpty() || !addresses.get(0).hasLatitude() || !addresses.get(0).hasLongitude()) {
            source.setException(new ApiException(new Status(NOT_FOUND, "NOT_FOUND")));
            return;
        }
        Address address = addresses.get(0);
        List<Place.Field> fields = request.getPlaceFields();
        Place.Builder place = Place.builder();
        if (fields.contains(Place.Field.ID)) {
            place.setId(request.getPlaceId());
        }
        if (fields.contains(Place.Field.NAME)) {
            place.setName(address.getFeatureName() != null ? address.getFeatureName() : request.getPlaceId());
        }
        if (fields.contains(Place.Field.LAT_LNG)) {
            place.setLatLng(new LatLng(address.getLatitude(), address.getLongitude()));
        }
        source.setResult(new FetchPlaceResponse(place.build()));
    }
}
