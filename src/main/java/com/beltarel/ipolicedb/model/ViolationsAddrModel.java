/*
 * Holds one row of the ViolationsAddr table, built from a map that queryData produces or that
 * IllegalFormModel.toViolationsAddrModelParams builds.
 */
package com.beltarel.ipolicedb.model;

import java.util.HashMap;

public class ViolationsAddrModel {
    public int SN = 0;
    public String custom_addr = "";
    public String dist = "";
    public String dist_code = "";
    public String road = "";
    public String road_code = "";
    public String vio_addr = "";

    public ViolationsAddrModel(HashMap<String, Object> data) {
        // SN is read only when the key is present. The int cast unboxes the Integer that queryData
        // puts for INTEGER columns.
        if (data.containsKey("SN")) this.SN = (int) data.get("SN");
        // A missing key, such as a NULL column that queryData leaves out, becomes the text "null"
        // instead of the default empty string.
        this.custom_addr = String.valueOf(data.get("custom_addr"));
        this.dist = String.valueOf(data.get("dist"));
        this.dist_code = String.valueOf(data.get("dist_code"));
        this.road = String.valueOf(data.get("road"));
        this.road_code = String.valueOf(data.get("road_code"));
        this.vio_addr = String.valueOf(data.get("vio_addr"));
    }
}
