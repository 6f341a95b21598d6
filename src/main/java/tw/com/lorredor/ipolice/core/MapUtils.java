/*
 * Static helpers around a GoogleMap: they add a titled marker for a PoiModel, turn coordinates
 * into an address string through Geocoder with a Traditional Chinese locale, and move the camera
 * either at once or with animation. moveMapAnimate ties these together: it animates the camera to
 * zoom 16, then creates or moves a single position marker and fills its snippet through
 * getGPStoAddress. The caller keeps that marker, and it must pass the returned Marker back on the
 * next call, or a new marker is added each time.
 */
package tw.com.lorredor.ipolice.core;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.PoiModel;

public class MapUtils {
	/**
	 * Used by moveMap when it is given zoom 0, and by every moveMapAnimate call.
	 */
	public static final int DEFAULT_ZOOM_LEVEL = 16;
	
	/**
	 * 在地圖上加上標記
	 */
	public static void addMarker(LatLng curLatLng, GoogleMap mMap, int imgResId, Object o) {
		// Any other object, null included, is skipped, so no marker is added for it.
		if(o instanceof PoiModel) {
			mMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromResource(imgResId))
					.position(curLatLng)
					.title(((PoiModel) o).getPoiName()));
		}
	}

	/**
	 * GPS座標轉換成地址
	 */
	public static String getGPStoAddress(Activity activity, double lat, double lon) {
		// Starts empty so the parts below can be appended, so a result whose four fields are all
		// null returns "" rather than null.
		String address = "";
		Geocoder addressResolver = new Geocoder(activity, Locale.TRADITIONAL_CHINESE);
		List<Address> adresList;

		try {
			// Asks for at most one result; this is a synchronous lookup that may throw
			// IOException, handled below.
			adresList = addressResolver.getFromLocation(lat, lon, 1);
			if (adresList == null || adresList.isEmpty()) {
				return null;
			}

			String state = adresList.get(0).getAdminArea();
			String city = adresList.get(0).getLocality();
			String block = adresList.get(0).getThoroughfare();
			String readName = adresList.get(0).getFeatureName();

			// Parts are joined with no separator, in the order admin area, locality, thoroughfare,
			// feature name; e.g. parts "A", "B", null, "12" give "AB12" plus the fixed suffix.
			if (state != null) {
				address = address.concat(state);
			}
			if (city != null) {
				address = address.concat(city);
			}
			if (block != null) {
				address = address.concat(block);
			}
			if (readName != null) {
				// The fixed suffix is added only when a feature name exists.
				address = address.concat(readName).concat("\u865f");
			}
		} catch (IOException e) {
			// A lookup failure returns null, the same as no result, so callers must handle null
			// snippets.
			return null;
		}
		return address;
	}

	/**
	 * 移動地圖到指定的經緯度 (用預設的 zoom level 16)
	 */
	public static void moveMap(Context context, LatLng latLng, GoogleMap mMap){
		// Zoom 0 makes the four-argument overload fall back to DEFAULT_ZOOM_LEVEL.
		MapUtils.moveMap(context, latLng, mMap, 0);
	}
	
	/**
     * 移動地圖
     */
    public static Marker moveMapAnimate(Activity activity, LatLng latLng, GoogleMap mMap, Marker curPoi) {
        //移動地圖
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(latLng).zoom(DEFAULT_ZOOM_LEVEL).build()));

        //取得目前位置的地址

        if (curPoi == null) {
            // On the first call the marker is created with the red icon and a fixed title; its
            // snippet is null if geocoding failed.
            curPoi = mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_red))
                    .position(latLng)
                    .title("\u6211\u7684\u4f4d\u7f6e"));
            curPoi.setSnippet(MapUtils.getGPStoAddress(activity, latLng.latitude, latLng.longitude));
        } else {
            boolean gpsUpdate;
            double lat = curPoi.getPosition().latitude;
            double lon = curPoi.getPosition().longitude;
            // Exact double comparison, so any change in either coordinate triggers a new address
            // lookup.
            if (lat == latLng.latitude && lon == latLng.longitude) {
                gpsUpdate = false;
            } else {
                gpsUpdate = true;
            }
            curPoi.setPosition(latLng);
            if(gpsUpdate) {
                curPoi.setSnippet(MapUtils.getGPStoAddress(activity, latLng.latitude, latLng.longitude));
            }
        }

        return curPoi;
    }

	/**
	 * 移動地圖到指定的經緯度
	 * 
	 * @param zoom_level 地圖縮放的比例，如果為 0 則用預設的 16
	 */
	public static void moveMap(Context context, LatLng latLng, GoogleMap mMap, int zoom_level) {

		// 0 selects the default of 16; any other value is passed unchanged to newLatLngZoom.
		if(zoom_level == 0){
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM_LEVEL));
		}else{
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom_level));
		}
	}
}
