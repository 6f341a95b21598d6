/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps, needs Google Play services). Nothing is
 * drawn: the map keeps the markers, polylines, tile overlays, camera, settings and listeners the code gives it.
 * As on a device, a camera change is followed by OnCameraIdleListener and setOnMapLoadedCallback by onMapLoaded
 * (both posted on the main thread), and a marker tap (performMarkerClick) goes to OnMarkerClickListener; when that
 * does not consume it, the marker's info window opens and the camera centres on it. Opening another info window,
 * hiding it or removing its marker reports OnInfoWindowCloseListener. getMarkers()/getPolylines()/
 * getTileOverlays() read back what the map holds.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private int nextMarkerId;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private float minZoomPreference = MIN_ZOOM;
    private float maxZoomPreference = MAX_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private Marker infoWindowMarker;
    private boolean cameraIdlePending;

    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowCloseListener onInfoWindowCloseListener;
    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap() {
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay tileOverlay = new TileOverlay(this, options);
        tileOverlays.add(tileOverlay);
        return tileOverlay;
    }

    public final void clear() {
        infoWindowMarker = null;
        markers.clear();
        polylines.clear();
        tileOverlays.clear();
    }

    public final void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(cameraPosition);
        float zoom = Math.max(minZoomPreference, Math.min(maxZoomPreference, next.zoom));
        cameraPosition = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        if (!cameraIdlePending) {
            cameraIdlePending = true;
            handler.post(() -> {
                cameraIdlePending = false;
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            });
        }
    }

    /**
     * The camera jumps at once in this stub; the library moves it over an animation before
     * reporting the camera idle.
     */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    public void setMinZoomPreference(float minZoomPreference) {
        this.minZoomPreference = minZoomPreference;
        maxZoomPreference = Math.max(maxZoomPreference, minZoomPreference);
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        this.maxZoomPreference = maxZoomPreference;
        minZoomPreference = Math.min(minZoomPreference, maxZoomPreference);
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * No location permission is checked here, unlike the library, which throws SecurityException
     * when the permission is missing.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public final void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    /**
     * Padding is ignored in this stub; the library insets the map controls and the camera's centre
     * by it.
     */
    public final void setPadding(int left, int top, int right, int bottom) {
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public final void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        onInfoWindowCloseListener = listener;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) {
            handler.post(callback::onMapLoaded);
        }
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }

    public boolean performMarkerClick(Marker marker) {
        boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        if (!consumed && markers.contains(marker)) {
            marker.showInfoWindow();
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
        return consumed;
    }

    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker) || marker.getTitle() == null || marker == infoWindowMarker) {
            return;
        }
        closeInfoWindow();
        infoWindowMarker = marker;
    }

    public void hideInfoWindow(Marker marker) {
        if (marker == infoWindowMarker) {
            closeInfoWindow();
        }
    }

    public boolean isInfoWindowShown(Marker marker) {
        return marker == infoWindowMarker;
    }

    public void removeMarker(Marker marker) {
        hideInfoWindow(marker);
        markers.remove(marker);
    }

    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    public void removeTileOverlay(TileOverlay tileOverlay) {
        tileOverlays.remove(tileOverlay);
    }

    private void closeInfoWindow() {
        Marker closed = infoWindowMarker;
        infoWindowMarker = null;
        if (closed != null && onInfoWindowCloseListener != null) {
            onInfoWindowCloseListener.onInfoWindowClose(closed);
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
