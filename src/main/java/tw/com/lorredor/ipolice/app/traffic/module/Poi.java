package tw.com.lorredor.ipolice.app.traffic.module;

/**
 * A towing lot row: the TowingField columns in table order, plus the distance from the user.
 */
public class Poi {
	private int poiId;
	private String poiCode;
	private String poiType;
	private String poiName;
	private String poiAddress;
	private String poiArea;
	private String poiPhone;
	private String poiLat;
	private String poiLon;
	private String poiNote;
	private int poiFollow;
	private float poiDist;

	public Poi(int poiId, String poiCode, String poiType, String poiName, String poiAddress, String poiArea,
			   String poiPhone, String poiLat, String poiLon, String poiNote, int poiFollow) {
		this.poiId = poiId;
		this.poiCode = poiCode;
		this.poiType = poiType;
		this.poiName = poiName;
		this.poiAddress = poiAddress;
		this.poiArea = poiArea;
		this.poiPhone = poiPhone;
		this.poiLat = poiLat;
		this.poiLon = poiLon;
		this.poiNote = poiNote;
		this.poiFollow = poiFollow;
	}

	public String getPoiName() {
		return poiName;
	}

	public String getPoiAddress() {
		return poiAddress;
	}

	public String getPoiArea() {
		return poiArea;
	}

	public String getPoiPhone() {
		return poiPhone;
	}

	public String getPoiLat() {
		return poiLat;
	}

	public String getPoiLon() {
		return poiLon;
	}

	public float getPoiDist() {
		return poiDist;
	}

	public void setPoiDist(float poiDist) {
		this.poiDist = poiDist;
	}

	public int getPoiFollow() {
		return poiFollow;
	}

	public void setPoiFollow(int poiFollow) {
		this.poiFollow = poiFollow;
	}
}
