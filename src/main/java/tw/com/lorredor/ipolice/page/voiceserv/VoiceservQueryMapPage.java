/*
 * Shows a Google Map centred on a coordinate passed in as extras, with one marker per row read
 * from the database. onCreate parses the "latitude" and "longitude" string extras and fills
 * poiModels from the cursor synchronously. Only after that does it request the map, so the async
 * callback sees the complete list. The callback adds the markers and zooms to level 16 at the
 * given point. If either fine or coarse location is granted, it also turns on the my-location
 * layer.
 */
package tw.com.lorredor.ipolice.page.voiceserv;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.beltarel.ipolicedb.DatabaseHelper;

import java.util.ArrayList;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.VoiceSerPoiModel;
import tw.com.lorredor.ipolice.page.IPolicePage;

public class VoiceservQueryMapPage extends IPolicePage {

    /**
     * Zero until onCreate parses the extras; the map callback reads both values.
     */
    public double latitude = 0;
    public double longitude = 0;

    /**
     * Raw list that holds only VoiceSerPoiModel objects, which is why each element is cast when
     * markers are built.
     */
    public final ArrayList poiModels = new ArrayList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_voiceservquery_map_page);
        setNavTitle("查詢服務");

        Bundle bundle = this.getIntent().getExtras();

        // The extras arrive as strings, so a missing key or a non-numeric value makes parseDouble
        // throw here.
        latitude = Double.parseDouble(bundle.getString("latitude"));
        longitude = Double.parseDouble(bundle.getString("longitude"));

        getDB_ServPlace();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.voiceserquery_googlemap);
        mapFragment.getMapAsync(map -> {
            updataGoogleMapMarker(map);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
            }
        });
    }

    private void getDB_ServPlace() {
        // Each cursor row becomes one model in poiModels, and the cursor is closed after the last
        // row is read.
        Cursor data = DatabaseHelper.getInstance(this).getCameraAccidentLocation();
        while (data.moveToNext()) {
            VoiceSerPoiModel poiModel = new VoiceSerPoiModel(data);
            poiModels.add(poiModel);
        }
        data.close();
    }

    private void updataGoogleMapMarker(GoogleMap map) {

        if (poiModels.size() == 0) {
            return;
        }
        for (int i = 0; i < poiModels.size(); i++) {
            // The model stores coordinates as strings, which Double.valueOf parses. The marker
            // title is the row's address, and every marker uses the same mipmap icon.
            map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.acciditient))
                    .position(new LatLng(Double.valueOf(((VoiceSerPoiModel) poiModels.get(i)).getPoiLat()), Double.valueOf(((VoiceSerPoiModel) poiModels.get(i)).getPoiLon())))
                    .title(((VoiceSerPoiModel) poiModels.get(i)).getPoiAddress()));
        }
    }
}
