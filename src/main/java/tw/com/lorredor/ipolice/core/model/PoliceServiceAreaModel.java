/*
 * Holds one police service location, filled either from a database Cursor row or from a JSON
 * object, through public fields that also have getters and setters. The two constructors fill
 * different sets of fields. The Cursor version reads seven columns by position and leaves
 * createTime, updateTime and locationId null. The JSON version reads ten named keys and never
 * leaves a field null from a missing key.
 */
package tw.com.lorredor.ipolice.core.model;

import android.database.Cursor;

import org.json.JSONObject;

public class PoliceServiceAreaModel {
    /**
     * The fields are public and also have accessors, so direct access and the accessors read and
     * write the same state.
     */
    public String address;
    public String createTime;
    public String latitude;
    public String locationId;
    public String longitude;
    public int pid;
    public String stationName;
    public String telNumber;
    public String unitName;
    public String updateTime;

    public PoliceServiceAreaModel(Cursor cursor) {
        // Columns are read by position, so the query behind this cursor must select pid, unit
        // name, station name, phone, address, latitude and longitude in exactly this order.
        // Reordering the SELECT shifts values into the wrong fields without any error.
        this.pid = cursor.getInt(0);
        this.unitName = cursor.getString(1);
        this.stationName = cursor.getString(2);
        this.telNumber = cursor.getString(3);
        this.address = cursor.getString(4);
        this.latitude = cursor.getString(5);
        this.longitude = cursor.getString(6);
    }

    /**
     * optInt and optString do not throw on a missing key. A missing PID becomes 0 and a missing
     * string key becomes an empty string, so absent data looks the same as a blank value.
     */
    public PoliceServiceAreaModel(JSONObject jsonObject) {
        this.pid = jsonObject.optInt("PID");
        this.createTime = jsonObject.optString("CreateTime");
        this.updateTime = jsonObject.optString("UpdateTime");
        this.unitName = jsonObject.optString("UnitName");
        this.stationName = jsonObject.optString("StationName");
        this.locationId = jsonObject.optString("LocationID");
        this.telNumber = jsonObject.optString("TEL_Number");
        this.address = jsonObject.optString("Address");
        this.latitude = jsonObject.optString("Latitude");
        this.longitude = jsonObject.optString("Longitude");
    }

    public String getAddress() {
        return this.address;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLocationID() {
        return this.locationId;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public int getPID() {
        return this.pid;
    }

    public String getStationName() {
        return this.stationName;
    }

    public String getTEL_Number() {
        return this.telNumber;
    }

    public String getUnitName() {
        return this.unitName;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocationID(String locationId) {
        this.locationId = locationId;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPID(int pid) {
        this.pid = pid;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setTEL_Number(String telNumber) {
        this.telNumber = telNumber;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
