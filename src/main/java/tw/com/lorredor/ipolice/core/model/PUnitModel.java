/*
 * Wraps one PUnit entry as a name and ID pair, built from a database cursor row or from a JSON
 * object with PUnitName and PUnitId keys.
 */
package tw.com.lorredor.ipolice.core.model;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * The Model Of PUnit.
 *
 */
public class PUnitModel {
    private String PUnitName;
    private String PUnitId;

    /**
     * Expects column 0 as the name and column 1 as the ID, with the cursor already on a row.
     */
    public PUnitModel(Cursor dbData) {
        this.PUnitName = dbData.getString(0);
        this.PUnitId = dbData.getString(1);
    }

    public String getPUnitId() {
        return PUnitId;
    }

    public String getPUnitName() {
        return PUnitName;
    }

    public void setPUnitId(String PUnitId) {
        this.PUnitId = PUnitId;
    }

    public void setPUnitName(String PUnitName) {
        this.PUnitName = PUnitName;
    }

    public PUnitModel(JSONObject jData) {
        this.PUnitName  = jData.optString("PUnitName");
        this.PUnitId    = jData.optString("PUnitId");
    }
}
