/*
 * Wraps one district row from a database cursor as an ID and name pair.
 */
package tw.com.lorredor.ipolice.core.model;

import android.database.Cursor;

/**
 * The Model Of Jur District City.
 *
 */
public class DistrictModel {
    private String LocationID;
    private String LocationName;

    /**
     * Reads the cursor's current row, so the caller must have moved it onto a row; column 0 must
     * be the ID and column 1 the name.
     */
    public DistrictModel(Cursor dbData) {
        this.LocationID = dbData.getString(0);
        this.LocationName = dbData.getString(1);
    }

    public String getLocationID() {
        return LocationID;
    }

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }
}
