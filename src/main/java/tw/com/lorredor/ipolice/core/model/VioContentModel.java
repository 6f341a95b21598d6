/*
 * Builds one code, text and type entry from a JSON object; missing keys give an empty string or 0.
 */
package tw.com.lorredor.ipolice.core.model;

import org.json.JSONObject;

public class VioContentModel {
    public String Code;
    public int CarType;
    public String Name;

    public VioContentModel(JSONObject jsonObject) {
        this.Code = "";
        this.Name = "";
        this.CarType = 0;
        this.Code = jsonObject.optString("Code");
        this.Name = jsonObject.optString("Text");
        this.CarType = jsonObject.optInt("Type");
    }
}
