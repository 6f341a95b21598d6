/*
 * Helpers for a GoogleMap: jump or animate the camera to a point, and add a marker with an icon
 * resource and a title. Camera moves use zoom level 15 unless a nonzero zoom is passed. Markers
 * are added only for the two Poi types that are checked, and their titles come from getPoiName.
 */
package tw.com.lorredor.ipolice.app.widget.utils;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import tw.com.lorredor.ipolice.app.servplace.module.Poi;

public class MapUtils {
    /**
     * Zoom 15 is roughly street level on Google Maps.
     */
    private static final int DEFAULT_ZOOM_LEVEL = 15;

    public static void moveMap(Context context, LatLng latLng, GoogleMap mMap){
        moveMap(context, latLng, mMap, 0);
    }

    /**
     * Animates instead of jumping, and always uses the default zoom.
     */
    public static void moveMapAnimate(Context context,LatLng latLng,GoogleMap mMap){
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(latLng).zoom( DEFAULT_ZOOM_LEVEL ).build()));
    }

    // a zoom level of 0 means the default zoom level
    public static void moveMap(Context context, LatLng latLng, GoogleMap mMap, int zoomLevel){
        // For example, moveMap(ctx, p, map) passes 0, so the camera lands on p at zoom 15, while a
        // zoomLevel of 18 is used as given.
        if ( zoomLevel == 0 ){
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM_LEVEL));
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
        }
    }

    /**
     * The icon is loaded from resourceId. Any obj that is not one of the two Poi classes,
     * including null, adds no marker.
     */
    public static void addMarker(LatLng latLng, GoogleMap mMap, int resourceId, Object obj){
        if ( obj instanceof Poi){
            mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(resourceId))
                    .position(latLng)
                    .title(((Poi) obj).getPoiName())
            );
        } else if ( obj instanceof tw.com.lorredor.ipolice.app.traffic.module.Poi ) {
            mMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(resourceId))
                            .position(latLng)
                            .title( ((tw.com.lorredor.ipolice.app.traffic.module.Poi) obj).getPoiName())
            );
        }

    }
}
