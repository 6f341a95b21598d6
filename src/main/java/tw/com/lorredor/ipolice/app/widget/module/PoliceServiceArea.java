package tw.com.lorredor.ipolice.app.widget.module;

/**
 * One row of the PoliceServiceArea table / Get_PoliceServiceArea reply.
 */
public class PoliceServiceArea {
    private int pid;
    private String createTime;
    private String updateTime;
    private String unitName;
    private String stationName;
    private String locationId;
    private String telNumber;
    private String address;
    private String latitude;
    private String longitude;

    public PoliceServiceArea(int pid, String createTime, String updateTime, String unitName, String stationName,
                             String locationId, String telNumber, String address, String latitude, String longitude) {
        this.pid = pid;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.unitName = unitName;
        this.stationName = stationName;
        this.locationId = locationId;
        this.telNumber = telNumber;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getPID() {
        return pid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getStationName() {
        return stationName;
    }

    public String getLocationID() {
        return locationId;
    }

    public String getTEL_Number() {
        return telNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
