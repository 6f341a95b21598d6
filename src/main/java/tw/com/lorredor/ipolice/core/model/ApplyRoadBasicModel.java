/*
 * Serializable data holder for one apply-road case: the applicant, the contact person, department,
 * unit and station names, the place and time of occurrence, and document flags. Callers fill it
 * through setters and read it back through getters. Being Serializable lets the whole object
 * travel as one value, so every field type must stay serializable, as Calendar and String are. No
 * method checks or links fields to each other, so keeping them consistent is left to callers.
 */
package tw.com.lorredor.ipolice.core.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * The Model Of One Basic Data Of Apply Road Case.
 *
 */
public class ApplyRoadBasicModel implements Serializable {
    /**
     * Fields are package-private, so classes in this package can read or write them directly
     * without going through the accessors.
     */
    String UserKey;
    String IdNo;
    String PhoneId;
    String Name;
    String ProcPoliceCname;
    String BookPoliceDepartment;
    String BookPoliceUnit;
    String BookPoliceStation;
    String contactName;
    String contactTel;
    String contactIdNo;
    /**
     * The occurrence time is held twice, here as a Calendar and below as separate year, month and
     * day strings; setting one never updates the other.
     */
    Calendar calender;    //發生時間

    String carNo;
    /**
     * Only isDoc2, isDoc3, isDoc4 and OSType start with values ("N", "N", "N" and "2"); every
     * other String here starts as null, so its getter returns null until its setter has run.
     */
    String occurStation, occurUnit, caseFlag, caseFlagTxt, caseReport1_1, caseReport1_2, caseReport1_2Txt, occurAddr, isDoc2 = "N", isDoc3 = "N", isDoc4 = "N", Incident, OSType = "2";
    String OccurDay, OccurMonth, OccurYear;

    public String getBookPoliceDepartment() {
        return BookPoliceDepartment;
    }

    public String getBookPoliceStation() {
        return BookPoliceStation;
    }

    public String getBookPoliceUnit() {
        return BookPoliceUnit;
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

    public String getCaseFlagTxt() {
        return caseFlagTxt;
    }

    public String getCaseReport1_1() {
        return caseReport1_1;
    }

    public String getCaseReport1_2() {
        return caseReport1_2;
    }

    public String getCaseReport1_2Txt() {
        return caseReport1_2Txt;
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
        return IdNo;
    }

    public String getIncident() {
        return Incident;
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
        return Name;
    }

    public String getOSType() {
        return OSType;
    }

    public String getOccurAddr() {
        return occurAddr;
    }

    public String getOccurDay() {
        return OccurDay;
    }

    public String getOccurMonth() {
        return OccurMonth;
    }

    public String getOccurStation() {
        return occurStation;
    }

    public String getOccurUnit() {
        return occurUnit;
    }

    public String getOccurYear() {
        return OccurYear;
    }

    public String getPhoneId() {
        return PhoneId;
    }

    public String getProcPoliceCname() {
        return ProcPoliceCname;
    }

    public String getUserKey() {
        return UserKey;
    }

    public void setBookPoliceDepartment(String bookPoliceDepartment) {
        BookPoliceDepartment = bookPoliceDepartment;
    }

    public void setBookPoliceStation(String bookPoliceStation) {
        BookPoliceStation = bookPoliceStation;
    }

    public void setBookPoliceUnit(String bookPoliceUnit) {
        BookPoliceUnit = bookPoliceUnit;
    }

    /**
     * Stores the caller's Calendar reference itself, so later changes the caller makes to that
     * Calendar show through getCalender.
     */
    public void setCalender(Calendar calender) {
        this.calender = calender;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setCaseFlag(String caseFlag) {
        this.caseFlag = caseFlag;
    }

    public void setCaseFlagTxt(String caseFlagTxt) {
        this.caseFlagTxt = caseFlagTxt;
    }

    public void setCaseReport1_1(String caseReport1_1) {
        this.caseReport1_1 = caseReport1_1;
    }

    public void setCaseReport1_2(String caseReport1_2) {
        this.caseReport1_2 = caseReport1_2;
    }

    public void setCaseReport1_2Txt(String caseReport1_2Txt) {
        this.caseReport1_2Txt = caseReport1_2Txt;
    }

    public void setContactIdNo(String contactIdNo) {
        this.contactIdNo = contactIdNo;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    /**
     * Setters whose field name starts with a capital letter assign without this, since the
     * parameter name differs in case and does not shadow the field.
     */
    public void setIdNo(String idNo) {
        IdNo = idNo;
    }

    public void setIncident(String incident) {
        Incident = incident;
    }

    /**
     * The isDoc flags are plain strings, not booleans; nothing here limits them to "N" or to any
     * other value.
     */
    public void setIsDoc2(String isDoc2) {
        this.isDoc2 = isDoc2;
    }

    public void setIsDoc3(String isDoc3) {
        this.isDoc3 = isDoc3;
    }

    public void setIsDoc4(String isDoc4) {
        this.isDoc4 = isDoc4;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Overwriting OSType replaces its "2" default; passing null makes getOSType return null.
     */
    public void setOSType(String OSType) {
        this.OSType = OSType;
    }

    public void setOccurAddr(String occurAddr) {
        this.occurAddr = occurAddr;
    }

    /**
     * Day, month and year are separate strings with no format or range check, so "05" and "5" are
     * both kept exactly as given.
     */
    public void setOccurDay(String occurDay) {
        OccurDay = occurDay;
    }

    public void setOccurMonth(String occurMonth) {
        OccurMonth = occurMonth;
    }

    public void setOccurStation(String occurStation) {
        this.occurStation = occurStation;
    }

    public void setOccurUnit(String occurUnit) {
        this.occurUnit = occurUnit;
    }

    public void setOccurYear(String occurYear) {
        OccurYear = occurYear;
    }

    public void setPhoneId(String phoneId) {
        PhoneId = phoneId;
    }

    public void setProcPoliceCname(String procPoliceCname) {
        ProcPoliceCname = procPoliceCname;
    }

    public void setUserKey(String userKey) {
        UserKey = userKey;
    }
}
