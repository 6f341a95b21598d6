/*
 * Shared string key constants, most of them equal to their own field names.
 */
package tw.com.lorredor.ipolice.core.model;

public class BundlePara {
    /**
     * Two keys differ from their names: Data is "data" and location is "Location". The fields are
     * static but not final, so an assignment anywhere changes the key for every user at once.
     */
    public static String CarNumberType = "CarNumberType", CheckIn = "CheckIn", Custom_addr = "Custom_addr", DUTY_NAME = "DUTY_NAME", DUTYMODE_NAME = "DUTYMODE_NAME", GroupTime = "GroupTime",
            SpecialCarNumber_Code = "SpecialCarNumber_Code", Data = "data", Task = "Task", IP = "IP", SN = "SN", SetPage = "SetPage", Title = "Title", isVioDate = "isVioDate",
            isAddress = "isAddress", isCarNum = "isCarNum", isVioContent = "isVioContent", isAsset = "isAsset", vio_date = "vio_date", vio_type = "vio_type", vio_content = "vio_content",
            car_num = "car_num", isForeigner = "isForeigner", dist = "dist", dist_code = "dist_code", road = "road", address = "address", road_code = "road_code", location = "Location",
            featureType = "featureType", ad = "ad", userID = "userID", uName = "uName", station = "station", stationName = "stationName", unit = "unit", unitName = "unitName", caseNo = "caseNo", adName = "adName";
}
