package tw.com.lorredor.ipolice.app.widget.module;

/**
 * One row of the CameraAccidentLocation table / Get_CameraAccidentLocation reply (speed cameras and
 * accident-prone spots).
 */
public class CameraAccidentLocation {
    private int pid;
    private String createTime;
    private String updateTime;
    private String latitude;
    private String longitude;
    private String locationID;
    private String address;
    private String speedLimit;
    private String banType;
    private String infoTypeID;
    private String infoTypeName;

    public CameraAccidentLocation(int pid, String createTime, String updateTime, String latitude, String longitude,
                                  String locationID, String address, String speedLimit, String banType,
                                  String infoTypeID, String infoTypeName) {
        this.pid = pid;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationID = locationID;
        this.address = address;
        this.speedLimit = speedLimit;
        this.banType = banType;
        this.infoTypeID = infoTypeID;
        this.infoTypeName = infoTypeName;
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

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLocationID() {
        return locationID;
    }

    public String getAddress() {
        return address;
    }

    public String getSpeedLimit() {
        return speedLimit;
    }

    public String getBanType() {
        return banType;
    }

    public String getInfoTypeID() {
        return infoTypeID;
    }

    public String getInfoTypeName() {
        return infoTypeName;
    }
}
