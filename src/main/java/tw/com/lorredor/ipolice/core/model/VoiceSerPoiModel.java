/*
 * Holds an address, coordinates and a type id for one place, filled either from a Cursor row or
 * from four given values. Distance is filled only through its setter.
 */
package tw.com.lorredor.ipolice.core.model;

import android.database.Cursor;

public class VoiceSerPoiModel {
    private String InfoTypeID;
    private String poiAddress;
    /**
     * Neither constructor sets it, so it stays 0 until setPoiDist is called.
     */
    private float poiDist;
    private String poiLat;
    private String poiLon;

    public VoiceSerPoiModel(Cursor cursor) {
        // Reads columns 3, 4, 6 and 9 by position and ignores the rest of the row, so the query's
        // column order must match these indexes or values land in the wrong fields.
        this.poiLat = cursor.getString(3);
        this.poiLon = cursor.getString(4);
        this.poiAddress = cursor.getString(6);
        this.InfoTypeID = cursor.getString(9);
    }

    public VoiceSerPoiModel(String address, String lat, String lon, String InfoTypeID) {
        this.poiAddress = address;
        this.poiLat = lat;
        this.poiLon = lon;
        this.InfoTypeID = InfoTypeID;
    }

    public String getInfoTypeID() {
        return this.InfoTypeID;
    }

    public String getPoiAddress() {
        return this.poiAddress;
    }

    public float getPoiDist() {
        return this.poiDist;
    }

    public String getPoiLat() {
        return this.poiLat;
    }

    public String getPoiLon() {
        return this.poiLon;
    }

    public void setInfoTypeID(String infoTypeID) {
        this.InfoTypeID = infoTypeID;
    }

    public void setPoiAddress(String poiAddress) {
        this.poiAddress = poiAddress;
    }

    public void setPoiDist(float poiDist) {
        this.poiDist = poiDist;
    }

    public void setPoiLat(String poiLat) {
        this.poiLat = poiLat;
    }

    public void setPoiLon(String poiLon) {
        this.poiLon = poiLon;
    }
}
