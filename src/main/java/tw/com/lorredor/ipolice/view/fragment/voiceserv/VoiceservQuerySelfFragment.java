/*
 * Shows a map with a marker for each accident location in the local database and can center the
 * map on a given location. poiList is filled once in onCreate, before the view and the map exist.
 * When the map arrives through MapReadyCallback, onMapReady stores it, draws the markers, and
 * turns on the my-location layer if either location permission is granted. The MapView receives
 * the fragment's resume, pause and destroy-view events, and setCurrentLocation moves the camera
 * only once the map is ready.
 */
package tw.com.lorredor.ipolice.view.fragment.voiceserv;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.beltarel.ipolicedb.DatabaseHelper;

import java.util.ArrayList;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.VoiceSerPoiModel;
import tw.com.lorredor.ipolice.page.voiceserv.MapReadyCallback;

public class VoiceservQuerySelfFragment extends Fragment {
    private Activity activity;
    public MapView mapView;
    /**
     * Null until onMapReady runs. setCurrentLocation and updateGoogleMapMarker check it before
     * use.
     */
    public GoogleMap googleMap;
    /**
     * Filled in onCreate, which runs before onCreateView, so the markers can be drawn as soon as
     * the map is ready.
     */
    public final ArrayList<VoiceSerPoiModel> poiList = new ArrayList<>();

    // Entry point used by the map ready callback class
    public static void handleMapReady(VoiceservQuerySelfFragment fragment, GoogleMap gooMap) {
        fragment.onMapReady(gooMap);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDB_ServPlace();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voiceservquery_self, container, false);
        mapView = (MapView) view.findViewById(R.id.mapView);
        // A MapView needs the host's lifecycle calls forwarded to it, starting with onCreate and
        // the saved state.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
        }
        mapView.getMapAsync(new MapReadyCallback(this, 3));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    private void onMapReady(GoogleMap gooMap) {
        googleMap = gooMap;
        updateGoogleMapMarker();
        // Either fine or coarse permission is enough. Without either, the markers are still drawn
        // but the my-location layer stays off.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * When the location is null or the map is not ready yet, the call is dropped and not stored
     * for later.
     */
    public void setCurrentLocation(Location location){
        if(location != null){
            if(googleMap != null) {
                LatLng mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // Centers on the given point at zoom level 16.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 16));
            }
        }
    }

    private void updateGoogleMapMarker() {
        // Returns early when the list is empty or the map is not ready, so no marker is drawn.
        if(poiList.size() == 0) {
            return;
        }
        if(googleMap == null){
            return;
        }
        for(int i  = 0; i < poiList.size(); i++) {
            // Markers are only added and never cleared, and onMapReady is the only caller.
            // Coordinates are parsed with Double.valueOf, which throws on a value that is not a
            // number.
            googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.acciditient))
                    .position(new LatLng(Double.valueOf(poiList.get(i).getPoiLat()), Double.valueOf(poiList.get(i).getPoiLon())))
                    .title(poiList.get(i).getPoiAddress()));
        }
    }


    private void getDB_ServPlace(){
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getActivity());
        Cursor cursor = databaseHelper.getCameraAccidentLocation();
        while(cursor.moveToNext()){
            // Each row becomes one model, and the cursor is closed after the last row.
            poiList.add(new VoiceSerPoiModel(cursor));
        }
        cursor.close();
    }
}
