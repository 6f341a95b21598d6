/*
 * Builds a car record from a JSON object, using 0 or an empty string for any missing key.
 */
package tw.com.lorredor.ipolice.model;

import org.json.JSONObject;

public class CarModel {
    public int carSN;
    public String carNumber;
    public String carMilage;

    public CarModel(JSONObject obj) {
        this.carSN = obj.optInt("CarSN");
        this.carNumber = obj.optString("CarNumber");
        this.carMilage = obj.optString("CarMilage");
    }
}
