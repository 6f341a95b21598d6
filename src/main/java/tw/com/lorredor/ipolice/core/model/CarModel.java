/*
 * Builds one car record from a JSON object: a serial number plus car number and mileage strings.
 */
package tw.com.lorredor.ipolice.core.model;

import org.json.JSONObject;

/**
 * The Model Of One Car.
 *
 */
public class CarModel {
    public int     carSN;
    public String  carNumber;      //車號
    public String  carMilage;      //里程數

    /**
     * A missing or non-numeric CarSN yields 0, and missing string keys yield an empty string from
     * optString.
     */
    public CarModel (JSONObject jData) {
        this.carSN      = jData.optInt    ("CarSN",0);
        this.carNumber  = jData.optString ("CarNumber");
        this.carMilage  = jData.optString ("CarMilage");

    }
}
