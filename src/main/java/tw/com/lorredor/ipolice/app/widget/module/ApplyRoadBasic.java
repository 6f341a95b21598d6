/*
 * Collects the data of one application as public string fields with matching getters and setters:
 * when and where something occurred, a vehicle number, the applicant and a contact person, case
 * flags and report fields, and a police department, unit and station. No method checks or converts
 * any value, so callers must fill and read the fields themselves. Each setter simply overwrites
 * one field. The occurrence date is kept in three string fields, while a separate Calendar field
 * is stored on its own, so nothing keeps the two in step.
 */
package tw.com.lorredor.ipolice.app.widget.module;

import java.util.Calendar;

public class ApplyRoadBasic {
	/**
	 * Year, month and day of the occurrence are separate strings with no format or range check.
	 * They start null and stay null until set.
	 */
	public String occurYear    = null;
	public String occurMonth   = null;
	public String occurDay     = null;
	public String carNo        = null;
	public String name         = null;
	public String idNo         = null;
	public String contactName  = null;
	public String contactTel   = null;
	public String contactIdNo  = null;
	public String caseFlag     = null;
	public String caseReport1_1= null;
	public String caseReport1_2= null;
	public String occurUnit    = null;
	public String occurStation = null;
	public String procPoliceCname= null;
	public String bookPoliceDepartment = null;
	public String bookPoliceUnit = null;
	/**
	 * This field is independent of occurYear, occurMonth and occurDay, so setting one does not
	 * update the others.
	 */
	public Calendar calender   = null;
	public String bookPoliceStation = null;
	public String occurAddr = null;
	/**
	 * The three document flags start as "N" rather than null, so reading them before any setter
	 * runs yields that string.
	 */
	public String isDoc2       = "N";
	public String isDoc3       = "N";
	public String isDoc4       = "N";
	/**
	 * Starts as "2". getOSType and setOSType read and write this field despite the different
	 * capitalization of their names.
	 */
	public String osType       = "2";
	/**
	 * phoneId and userKey have no initializer, so like the null-initialized fields they read as
	 * null until set.
	 */
	public String phoneId;
	public String userKey;
	

	public String getBookPoliceDepartment() {
		return bookPoliceDepartment;
	}
	public String getBookPoliceStation() {
		return bookPoliceStation;
	}
	public String getBookPoliceUnit() {
		return bookPoliceUnit;
	}
	public Calendar getCalender() {
		return calender;
	}
	public String getCarNo() {
		return carNo;
	}
	public String getCaseFlag() {
		return caseFlag;
	}
	public String getCaseReport1_1() {
		return caseReport1_1;
	}
	public String getCaseReport1_2() {
		return caseReport1_2;
	}
	
	public String getContactIdNo() {
		return contactIdNo;
	}
	public String getContactName() {
		return contactName;
	}
	public String getContactTel() {
		return contactTel;
	}
	public String getIdNo() {
		return idNo;
	}
	public String getIsDoc2() {
		return isDoc2;
	}
	public String getIsDoc3() {
		return isDoc3;
	}
	public String getIsDoc4() {
		return isDoc4;
	}
	public String getName() {
		return name;
	}
	public String getOSType() {
		return osType;
	}
	public String getOccurAddr() {
		return occurAddr;
	}
	public String getOccurDay() {
		return occurDay;
	}
	
	public String getOccurMonth() {
		return occurMonth;
	}
	public String getOccurStation() {
		return occurStation;
	}
	public String getOccurUnit() {
		return occurUnit;
	}
	public String getOccurYear() {
		return occurYear;
	}
	
	
	
	public String getPhoneId() {
		return phoneId;
	}
	public String getProcPoliceCname() {
		return procPoliceCname;
	}
	public String getUserKey() {
		return userKey;
	}
	public void setBookPoliceDepartment(String aBookPoliceDepartment) {
		bookPoliceDepartment = aBookPoliceDepartment;
	}
	public void setBookPoliceStation(String aBookPoliceStation) {
		bookPoliceStation = aBookPoliceStation;
	}
	public void setBookPoliceUnit(String aBookPoliceUnit) {
		bookPoliceUnit = aBookPoliceUnit;
	}
	/**
	 * Stores the caller's Calendar reference itself, not a copy, so later changes to that Calendar
	 * object show up through getCalender.
	 */
	public void setCalender(Calendar aCalender) {
		calender = aCalender;
	}
	public void setCarNo(String aCarNo) {
		carNo = aCarNo;
	}
	public void setCaseFlag(String aCaseFlag) {
		caseFlag = aCaseFlag;
	}
	public void setCaseReport1_1(String aCaseReport1_1) {
		caseReport1_1 = aCaseReport1_1;
	}
	public void setCaseReport1_2(String aCaeReport1_2) {
		caseReport1_2 = aCaeReport1_2;
	}
	public void setContactIdNo(String aContactIdNo) {
		contactIdNo = aContactIdNo;
	}
	public void setContactName(String aContactName) {
		contactName = aContactName;
	}
	public void setContactTel(String aContactTel) {
		contactTel = aContactTel;
	}
	public void setIdNo(String aIdNo) {
		idNo = aIdNo;
	}
	public void setIsDoc2(String aIsDoc2) {
		isDoc2 = aIsDoc2;
	}
	public void setIsDoc3(String aIsDoc3) {
		isDoc3 = aIsDoc3;
	}
	public void setIsDoc4(String aIsDoc4) {
		isDoc4 = aIsDoc4;
	}
	public void setName(String aName) {
		name = aName;
	}
	public void setOSType(String aOsType) {
		osType = aOsType;
	}
	public void setOccurAddr(String aOccurAddr) {
		occurAddr = aOccurAddr;
	}
	public void setOccurDay(String aOccurDay) {
		occurDay = aOccurDay;
	}
	public void setOccurMonth(String aOccurMonth) {
		occurMonth = aOccurMonth;
	}
	public void setOccurStation(String aOccurStation) {
		occurStation = aOccurStation;
	}
	public void setOccurUnit(String aOccurUnit) {
		occurUnit = aOccurUnit;
	}
	public void setOccurYear(String aOccurYear) {
		occurYear = aOccurYear;
	}
	

	public void setPhoneId(String aPhoneId) {
		phoneId = aPhoneId;
	}
	public void setProcPoliceCname(String aProcPoliceCname) {
		procPoliceCname = aProcPoliceCname;
	}
	public void setUserKey(String aUserKey) {
		userKey = aUserKey;
	}

}
