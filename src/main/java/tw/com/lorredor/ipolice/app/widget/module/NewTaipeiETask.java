/*
 * Carries one user's name and int id together with three code and name pairs (ad, unit, station),
 * in private fields reached only through getters and setters. It implements Serializable and holds
 * only String and int fields, so a whole instance can go through Java serialization.
 */
package tw.com.lorredor.ipolice.app.widget.module;

import java.io.Serializable;

public class NewTaipeiETask implements Serializable{
	private String unitName;
    private String adName;
    private String stationName;
    private String userName;
    private String ad;
    private String unit;
    private String station;
    private int userID;

	/**
	 * Arguments come as userName, then the three codes ad, unit and station, then their names in
	 * the same order, then userID. This differs from the field declaration order, and swapping a
	 * code with a name still compiles because both are Strings.
	 */
	public NewTaipeiETask(String userName,String ad,String unit,String station,String adName,String unitName,String stationName,int userID) {
		this.userName = userName;
		this.ad = ad;
		this.unit = unit;
		this.station = station;
		this.adName = adName;
		this.unitName = unitName;
		this.stationName = stationName;
		this.userID = userID;
	}

	public String getAd() {
		return ad;
	}

	public String getAdName() {
		return adName;
	}

	public String getStation() {
		return station;
	}

	public String getStationName() {
		return stationName;
	}

	public String getUnit() {
		return unit;
	}

	public String getUnitName() {
		return unitName;
	}

	public int getUserID() {
		return userID;
	}
	
	public String getUserName() {
		return userName;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	

}
