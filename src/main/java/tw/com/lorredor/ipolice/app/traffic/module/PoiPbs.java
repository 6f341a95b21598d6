package tw.com.lorredor.ipolice.app.traffic.module;

/**
 * One road event of the MOI open-data feed (od.moi.gov.tw/data/api/pbs), in the feed's field order.
 * The short area name starts as the whole area name until a screen derives it.
 */
public class PoiPbs {
	private String poiRegion;
	private String poiSrcdetail;
	private String poiAreaNm;
	private String poiAreaNm_two;
	private String poiUID;
	private String poiDirection;
	private String poiY1;
	private String poiHappentime;
	private String poiRoadtype;
	private String poiRoad;
	private String poiModDttm;
	private String poiComment;
	private String poiHappendate;
	private String poiX1;
	private long poidate_org;

	public PoiPbs(String region, String srcdetail, String areaNm, String UID, String direction, String y1,
				  String happentime, String roadtype, String road, String modDttm, String comment,
				  String happendate, String x1) {
		this.poiRegion = region;
		this.poiSrcdetail = srcdetail;
		this.poiAreaNm = areaNm;
		this.poiAreaNm_two = areaNm;
		this.poiUID = UID;
		this.poiDirection = direction;
		this.poiY1 = y1;
		this.poiHappentime = happentime;
		this.poiRoadtype = roadtype;
		this.poiRoad = road;
		this.poiModDttm = modDttm;
		this.poiComment = comment;
		this.poiHappendate = happendate;
		this.poiX1 = x1;
	}

	public String getPoiRegion() {
		return poiRegion;
	}

	public String getPoiSrcdetail() {
		return poiSrcdetail;
	}

	public String getPoiAreaNm() {
		return poiAreaNm;
	}

	public String getPoiAreaNm_two() {
		return poiAreaNm_two;
	}

	public void setPoiAreaNm_two(String poiAreaNm_two) {
		this.poiAreaNm_two = poiAreaNm_two;
	}

	public String getPoiDirection() {
		return poiDirection;
	}

	public String getPoiHappentime() {
		return poiHappentime;
	}

	public String getPoiRoadtype() {
		return poiRoadtype;
	}

	public String getPoiComment() {
		return poiComment;
	}

	public String getPoiHappendate() {
		return poiHappendate;
	}

	public long getPoidate_org() {
		return poidate_org;
	}

	public void setPoidate_org(long poidate_org) {
		this.poidate_org = poidate_org;
	}
}
