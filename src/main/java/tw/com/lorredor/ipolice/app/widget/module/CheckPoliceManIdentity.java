/*
 * Holds one police officer's identity record as Gson reads it from or writes it to JSON. Each
 * @SerializedName annotation gives the JSON key for its private field, so renaming a field leaves
 * the key unchanged, but editing an annotation changes it. The record carries a numeric user id, a
 * name, station and unit codes with their names, an Ad code and its name, a status, a login id, a
 * phone, an activation date, a MAC string and an integer supervise flag. The getters and setters
 * only read and write these fields.
 */
package tw.com.lorredor.ipolice.app.widget.module;

import com.google.gson.annotations.SerializedName;

public class CheckPoliceManIdentity {
	/**
	 * UserID and isSupervise are ints. If a JSON value for either cannot be read as a number, Gson
	 * fails to parse. If the key is absent, the field stays 0.
	 */
	@SerializedName("UserID")
	private int UserID;
	@SerializedName("UserName")
	private String UserName;
	@SerializedName("Station")
	private String Station;
	@SerializedName("Unit")
	private String Unit;
	@SerializedName("Status")
	private String Status;
	@SerializedName("LoginID")
	private String LoginID;
	/**
	 * The JSON keys Station_Name, Unit_Name and Ad_Name differ from their field names, so only the
	 * annotation links each pair.
	 */
	@SerializedName("Station_Name")
	private String StationName;
	@SerializedName("Unit_Name")
	private String UnitName;
	@SerializedName("Ad")
	private String Ad;
	@SerializedName("Ad_Name")
	private String AdName;
	@SerializedName("Phone")
	private String Phone;
	@SerializedName("ActiveDate")
	private String ActiveDate;
	@SerializedName("MAC")
	private String MAC;
	@SerializedName("isSupervise")
	private int isSupervise;
	public String getActiveDate() {
		return ActiveDate;
	}
	public String getAd() {
		return Ad;
	}
	public String getAdName() {
		return AdName;
	}
	public int getIsSupervise() {
		return isSupervise;
	}
	public String getLoginID() {
		return LoginID;
	}
	public String getMAC() {
		return MAC;
	}
	public String getPhone() {
		return Phone;
	}
	public String getStation() {
		return Station;
	}
	public String getStationName() {
		return StationName;
	}
	public String getStatus() {
		return Status;
	}
	public String getUnit() {
		return Unit;
	}
	public String getUnitName() {
		return UnitName;
	}
	public int getUserID() {
		return UserID;
	}
	
	public String getUserName() {
		return UserName;
	}
	
	public void setActiveDate(String aActiveDate) {
		ActiveDate = aActiveDate;
	}
	public void setAd(String aAd) {
		Ad = aAd;
	}
	public void setAdName(String aAdName) {
		AdName = aAdName;
	}
	public void setIsSupervise(int aIsSupervise) {
		isSupervise = aIsSupervise;
	}
	public void setLoginID(String aLoginID) {
		LoginID = aLoginID;
	}
	public void setMAC(String aMAC) {
		MAC = aMAC;
	}
	
	public void setPhone(String aPhone) {
		Phone = aPhone;
	}
	public void setStation(String aStation) {
		Station = aStation;
	}
	public void setStationName(String aStationName) {
		StationName = aStationName;
	}
	public void setStatus(String aStatus) {
		Status = aStatus;
	}
	public void setUnit(String aUnit) {
		Unit = aUnit;
	}
	public void setUnitName(String aUnitName) {
		UnitName = aUnitName;
	}
	public void setUserID(int aUserID) {
		UserID = aUserID;
	}
	public void setUserName(String aUserName) {
		UserName = aUserName;
	}
}
