/*
 * Builds a point-of-interest record from one row of an Android Cursor and exposes each value
 * through plain getters and setters. The isStation flag picks which columns fill the unit name and
 * the name, so one class can hold rows from two table shapes. Phone, address and coordinates
 * always come from fixed column names. Distance is not read from the row and is filled only
 * through setPoiDist.
 */
package tw.com.lorredor.ipolice.core.model;

import android.database.Cursor;

public class PoiModel {
    private String poiUnitName;
    private String poiName;
    private String poiPhone;
    private String poiAddress;
    private float poiDist;
    private String poiLat;
    private String poiLon;
    /**
     * Follow flag read as an int from the didFollow column, or 0 when the cursor has no such
     * column.
     */
    private int poiFollow;

    public PoiModel(Cursor cursor, boolean isStation) {
        // When isStation is false, the name is read from the Address column, so poiName and
        // poiAddress hold the same text for those rows.
        int index_unitName = cursor.getColumnIndex(isStation ? "UnitName" : "FieldName");
        int index_stationName = cursor.getColumnIndex(isStation ? "StationName" : "Address");
        int index_phone = cursor.getColumnIndex("TEL_Number");
        int index_address = cursor.getColumnIndex("Address");
        int index_lat = cursor.getColumnIndex("Latitude");
        int index_lon = cursor.getColumnIndex("Longitude");

        this.poiUnitName = cursor.getString(index_unitName);
        this.poiName = cursor.getString(index_stationName);
        this.poiPhone = cursor.getString(index_phone);
        this.poiAddress = cursor.getString(index_address);
        // The row carries no distance, so it stays 0 until setPoiDist is called.
        this.poiDist = 0;
        this.poiLat = cursor.getString(index_lat);
        this.poiLon = cursor.getString(index_lon);
        // didFollow is optional: getColumnIndex gives -1 when the query did not select it, and the
        // row is then treated as not followed (0) instead of reading a bad index.
        int index_didFollow = cursor.getColumnIndex("didFollow");
        this.poiFollow = index_didFollow == -1 ? 0 : cursor.getInt(index_didFollow);
    }

    public String getPoiAddress() {
        return this.poiAddress;
    }

    public float getPoiDist() {
        return this.poiDist;
    }

    public int getPoiFollow() {
        return poiFollow;
    }

    public String getPoiLat() {
        return this.poiLat;
    }

    public String getPoiLon() {
        return this.poiLon;
    }

    public String getPoiName() {
        return this.poiName;
    }

    public String getPoiPhone() {
        return this.poiPhone;
    }

    public String getPoiUnitName() {
        return this.poiUnitName;
    }

    public void setPoiAddress(String poiAddress) {
        this.poiAddress = poiAddress;
    }

    public void setPoiDist(float poiDist) {
        this.poiDist = poiDist;
    }

    public void setPoiFollow(int poiFollow) {
        this.poiFollow = poiFollow;
    }

    public void setPoiLat(String poiLat) {
        this.poiLat = poiLat;
    }

    public void setPoiLon(String poiLon) {
        this.poiLon = poiLon;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setPoiPhone(String poiPhone) {
        this.poiPhone = poiPhone;
    }

    public void setPoiUnitName(String poiUnitName) {
        this.poiUnitName = poiUnitName;
    }
}
