/*
 * Wraps one patrol box as a map cluster item: a fixed position built from the given coordinates,
 * the box's data map and a report type, with an empty title and snippet.
 */
package tw.gov.prisalin.ad00010801.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.HashMap;

public class PatrolBoxMarker implements ClusterItem {

    private final LatLng position;               //gps position of the marker
    private final String title = "";             //gps title of the marker
    private final String snippet = "";           //gps snippet of the marker
    private String reportType = "";
    private HashMap<String, Object> boxData = new HashMap<>();

    public PatrolBoxMarker(double lat, double lng, HashMap<String, Object> _boxData, String _reportType) {
        position = new LatLng(lat, lng);
        // The caller's map is kept by reference, so later changes to it show through getBoxData
        // and getShowCase.
        boxData = _boxData;
        reportType = _reportType;
    }

    public HashMap<String, Object> getBoxData() {
        return boxData;
    }

    @NonNull
    @Override
    public LatLng getPosition() {
        return position;
    }

    public String getReportType() {
        return reportType;
    }

    public int getShowCase() {
        // Unboxes the "showCase" entry, so a missing key throws NullPointerException and a
        // non-Integer value throws ClassCastException.
        return (Integer) boxData.get("showCase");
    }

    @Nullable
    @Override
    public String getTitle() {
        return title;
    }

    @Nullable
    @Override
    public String getSnippet() {
        return snippet;
    }

    @Nullable
    public Float getZIndex() {
        return null;
    }

}
