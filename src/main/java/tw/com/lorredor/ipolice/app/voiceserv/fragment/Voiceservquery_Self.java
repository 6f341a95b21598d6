/*
 * Shows camera and accident locations from the local database as markers on a map, and centres the
 * camera on the device's last known position. onCreate loads every cursor row into poiList and
 * builds a location client; onCreateView starts the MapView and requests the map asynchronously.
 * When onMapReady delivers the map, markers are drawn from poiList, so the list must already be
 * filled. The client connects in onStart and disconnects in onStop, and onConnected moves the
 * camera only if the map has already arrived.
 */
package tw.com.lorredor.ipolice.app.voiceserv.fragment;

import android.content.pm.PackageManager;
import android.app.Activity;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.voiceserv.module.Poi;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class Voiceservquery_Self extends Fragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowCloseListener {
    private static final String GET_CAMERAACCIDENTLOCATION = "https://app.police.example/API/Get_CameraAccidentLocation";
    private Activity mActivity;
    /**
     * Null until onMapReady runs; both marker drawing and the camera move in onConnected check for
     * this before using it.
     */
    public GoogleMap googleMap;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    public MapView mapView;
    /**
     * Filled once in onCreate; each entry keeps its coordinates as the text read from the
     * database, parsed only when markers are drawn.
     */
    public List<Poi> poiList = new ArrayList();

    /**
     * Reads latitude, longitude, address and info type from columns 3, 4, 6 and 9 of each cursor
     * row and appends one Poi per row to poiList. An empty cursor adds nothing, but the cursor is
     * still closed.
     */
    private void getDB_ServPlace() {
        Cursor cameraAccidentLocation = DatabaseHelper.getInstance(getActivity()).getCameraAccidentLocation();
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        ArrayList arrayList5 = new ArrayList();
        if (cameraAccidentLocation.getCount() > 0) {
            // Rows are walked by count: the cursor starts on the first row and moveToNext advances
            // it once per iteration, so a cursor of 3 rows yields 3 Pois.
            cameraAccidentLocation.moveToFirst();
            for (int i = 0; i < cameraAccidentLocation.getCount(); i++) {
                cameraAccidentLocation.getInt(0);
                cameraAccidentLocation.getString(1);
                cameraAccidentLocation.getString(2);
                String latitude = cameraAccidentLocation.getString(3);
                String longitude = cameraAccidentLocation.getString(4);
                cameraAccidentLocation.getString(5);
                String address = cameraAccidentLocation.getString(6);
                cameraAccidentLocation.getString(7);
                cameraAccidentLocation.getString(8);
                String infoType = cameraAccidentLocation.getString(9);
                cameraAccidentLocation.getString(10);
                arrayList.add(latitude);
                arrayList2.add(longitude);
                arrayList3.add(address);
                arrayList5.add(infoType);
                LogUtils.d("Latitude1sepped1", latitude);
                LogUtils.d("Longitude2speed", longitude);
                LogUtils.d("Address1speed", address);
                LogUtils.d("InfoTypeID_arr", infoType);
                this.poiList.add(new Poi(address, latitude, longitude, infoType));
                cameraAccidentLocation.moveToNext();
            }
        }
        cameraAccidentLocation.close();
    }

    /**
     * Adds one marker per Poi, titled with its address and all using the same icon. Nothing is
     * drawn if the list is empty or the map is not ready yet.
     */
    private void updataGoogleMapMarker() {
        if (this.poiList.size() > 0 && this.googleMap != null) {
            for (int i = 0; i < this.poiList.size(); i++) {
                // Coordinates are parsed from text here, so a stored value such as "25.03" becomes
                // 25.03; text that is not a number makes parseDouble throw NumberFormatException.
                this.googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.acciditient)).position(new LatLng(Double.parseDouble(this.poiList.get(i).getPoiLat()), Double.parseDouble(this.poiList.get(i).getPoiLon()))).title(this.poiList.get(i).getPoiAddress()));
            }
        }
    }

    public static Voiceservquery_Self newInstance() {
        Voiceservquery_Self voiceservquery_Self = new Voiceservquery_Self();
        voiceservquery_Self.setArguments(new Bundle());
        return voiceservquery_Self;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the permission checks in onConnected and onMapReady.
        this.mActivity = activity;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Location is read only if fine or coarse location permission is granted; with neither,
        // the camera stays where it is.
        if (ContextCompat.checkSelfPermission(this.mActivity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.mActivity, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            this.mLastLocation = LocationServices.FusedLocationApi.getLastLocation(this.mGoogleApiClient);
            Location location = this.mLastLocation;
            if (location != null && this.googleMap != null) {
                // googleMap is only set in onMapReady, so this step is skipped if the map is not
                // ready when the client connects. Zoom 15 is street level.
                this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), this.mLastLocation.getLongitude()), 15.0f));
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once so onConnected can run again after the suspension.
        this.mGoogleApiClient.connect();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Loads the points before the view and map exist, so they are ready when onMapReady draws
        // them.
        getDB_ServPlace();
        // Built here but connected only in onStart; this fragment receives both the connection
        // callbacks and the failure callback.
        this.mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_voiceservquery_self, viewGroup, false);
        this.mapView = (MapView) inflate.findViewById(R.id.mapView);
        // MapView needs the saved state passed through its own onCreate, and the onResume call
        // right after starts it rendering; onResume, onPause and onDestroyView below forward the
        // later lifecycle steps.
        this.mapView.onCreate(bundle);
        this.mapView.onResume();
        try {
            // A failure to initialise the maps library is only logged, and the map is still
            // requested below.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            LogUtils.printE(e);
        }
        // The map arrives later in onMapReady, which stores it and draws the markers.
        this.mapView.getMapAsync(this);
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        return inflate;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default behaviour of showing the info window and
        // centring on the tapped marker.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap2) {
        // Stored before updataGoogleMapMarker runs, since that method skips drawing while
        // googleMap is null.
        this.googleMap = googleMap2;
        updataGoogleMapMarker();
        this.googleMap.setOnMarkerClickListener(this);
        this.googleMap.setOnInfoWindowCloseListener(this);
        // The my-location layer is enabled only when a location permission is granted, because
        // enabling it without one throws a SecurityException.
        if (ContextCompat.checkSelfPermission(this.mActivity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this.mActivity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            this.googleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onInfoWindowClose(Marker marker) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting only when not already connected keeps a repeated start from issuing a second
        // connect.
        if (!this.mGoogleApiClient.isConnected()) {
            this.mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the connect in onStart, so the client is not connected while the fragment is
        // stopped.
        if (this.mGoogleApiClient.isConnected()) {
            this.mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mapView.onResume();
    }

    @Override
    public void onPause() {
        this.mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The MapView is destroyed together with the fragment's view, since onCreateView inflates
        // a new one each time.
        this.mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {

    }
}
