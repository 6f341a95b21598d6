package tw.com.lorredor.ipolice.app.widget.module;

/**
 * One row of the TowingField table / Get_TowingField reply.
 */
public class TowingField {
	private int pid;
	private String createTime;
	private String updateTime;
	private String fieldName;
	private String address;
	private String locationID;
	private String telNumber;
	private String latitude;
	private String longitude;
	private String towingArea;

	public TowingField(int pid, String createTime, String updateTime, String fieldName, String address,
					   String locationID, String telNumber, String latitude, String longitude, String towingArea) {
		this.pid = pid;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.fieldName = fieldName;
		this.address = address;
		this.locationID = locationID;
		this.telNumber = telNumber;
		this.latitude = latitude;
		this.longitude = longitude;
		this.towingArea = towingArea;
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

	public String getFieldName() {
		return fieldName;
	}

	public String getAddress() {
		return address;
	}

	public String getLocationID() {
		return locationID;
	}

	public String getTEL_Number() {
		return telNumber;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getTowingArea() {
		return towingArea;
	}
}
