/*
 * Wraps one pStation entry as a name and ID pair, built from a database cursor row or from a JSON
 * object.
 */
package tw.com.lorredor.ipolice.core.model;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * The Model Of pStation.
 *
 */
public class PStationModel {
    private String pStationName;
    private String pStationId;

    /**
     * Column 0 must be the name and column 1 the ID, the reverse of DistrictModel's column order;
     * the cursor must already sit on a row.
     */
    public PStationModel(Cursor dbData) {
        this.pStationName = dbData.getString(0);
        this.pStationId = dbData.getString(1);
    }

    public String getpStationId() {
        return pStationId;
    }

    public String getpStationName() {
        return pStationName;
    }

    public void setpStationId(String pStationId) {
        this.pStationId = pStationId;
    }

    public void setpStationName(String pStationName) {
        this.pStationName = pStationName;
    }

    public PStationModel(JSONObject jData) {
        this.pStationName = jData.optString("pStationName");
        this.pStationId   = jData.optString("pStationId");
    }
}
