/*
 * Holds one location record as plain fields that are set once by either constructor and then only
 * read. Each constructor maps the same eleven values, one from a database row and one from a
 * server JSON object.
 */
package tw.com.lorredor.ipolice.core.model;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One accident or speed-camera point, from the server list or from the CameraAccidentLocation
 * table. Both constructors fill the same fields.
 */
public class CameraAccidentLocationModel {
    /**
     * The only numeric field; every other value is kept as the text it arrived as, so callers
     * parse coordinates and limits themselves.
     */
    private int pid;
    private String createTime;
    private String updateTime;
    private String latitude;
    private String longitude;
    private String locationId;
    private String address;
    private String speedLimit;
    private String banType;
    private String infoTypeId;
    private String infoTypeName;

    /**
     * Reads by column position, in the table's order (SELECT *): PID 0 to InfoTypeName 10.
     */
    public CameraAccidentLocationModel(Cursor cursor) {
        // The cursor must already be on a row and must have at least eleven columns in exactly
        // this order; a query that selects other columns or reorders them would assign values to
        // the wrong fields without any error.
        this.pid = cursor.getInt(0);
        this.createTime = cursor.getString(1);
        this.updateTime = cursor.getString(2);
        this.latitude = cursor.getString(3);
        this.longitude = cursor.getString(4);
        this.locationId = cursor.getString(5);
        this.address = cursor.getString(6);
        this.speedLimit = cursor.getString(7);
        this.banType = cursor.getString(8);
        this.infoTypeId = cursor.getString(9);
        this.infoTypeName = cursor.getString(10);
    }

    /**
     * Every key is required; a missing one throws.
     */
    public CameraAccidentLocationModel(JSONObject jsonObject) throws JSONException {
        // Keys are case-sensitive. Android's org.json also accepts a numeric string for getInt and
        // returns a number's text from getString, so either encoding of a value parses.
        this.pid = jsonObject.getInt("PID");
        this.createTime = jsonObject.getString("CreateTime");
        this.updateTime = jsonObject.getString("UpdateTime");
        this.latitude = jsonObject.getString("Latitude");
        this.longitude = jsonObject.getString("Longitude");
        this.locationId = jsonObject.getString("LocationID");
        this.address = jsonObject.getString("Address");
        this.speedLimit = jsonObject.getString("SpeedLimit");
        this.banType = jsonObject.getString("BanType");
        this.infoTypeId = jsonObject.getString("InfoTypeID");
        this.infoTypeName = jsonObject.getString("InfoTypeName");
    }

    /**
     * There are no setters, so a model never changes after it is built.
     */
    public int getPID() {
        return this.pid;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getLocationID() {
        return this.locationId;
    }

    public String getAddress() {
        return this.address;
    }

    public String getSpeedLimit() {
        return this.speedLimit;
    }

    public String getBanType() {
        return this.banType;
    }

    public String getInfoTypeID() {
        return this.infoTypeId;
    }

    public String getInfoTypeName() {
        return this.infoTypeName;
    }
}
