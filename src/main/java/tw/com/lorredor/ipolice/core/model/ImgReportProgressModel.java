/*
 * Holds the progress of one image report read from a JSON object: report number, notes, correction
 * request details, two success flags, and the violation's car number, date, address, type,
 * content, law and precinct. Fields are public and are also wrapped by getters and setters. All
 * values are taken as received, and only vioLaw is fixed after construction.
 */
package tw.com.lorredor.ipolice.core.model;

import org.json.JSONObject;

public class ImgReportProgressModel {
    public String irNo;
    public String caseNote;
    public int    needCorrection;
    public String createDT;
    public String needCorrectionContent;
    public boolean success,curSuccess;
    public String needCorrectionDate;
    public String vioCarNum;
    public String vioDate;
    public String addresses;
    public String vioType;
    public String vioContent;
    public String progressMemo;
    public String precinctName;
    /**
     * Final, so it is assigned only in the constructor and has a getter but no setter.
     */
    public final String vioLaw;

    /**
     * JSON keys mix two styles, PascalCase such as IrNo and snake_case such as vio_car_num. A
     * misspelled key is not reported: optString then gives an empty string, optInt gives 0 and
     * optBoolean gives false.
     */
    public ImgReportProgressModel (JSONObject jData) {
        this.irNo                    = jData.optString ("IrNo");
        this.caseNote                = jData.optString ("CaseNote");
        // needCorrection is an int read with optInt, so a missing or non-numeric value becomes 0.
        this.needCorrection          = jData.optInt    ("NeedCorrection");
        // CreateDT is stored as received, with no date transformation at construction.
        this.createDT                = jData.optString ("CreateDT");
        this.needCorrectionContent   = jData.optString ("NeedCorrectionContent");
        // success and curSuccess come from separate keys and are never derived from each other.
        this.success                 = jData.optBoolean("IsSuccess");
        this.curSuccess              = jData.optBoolean("CurSuccess");
        this.needCorrectionDate      = jData.optString ("NeedCorrectionDate");
        this.vioCarNum               = jData.optString ("vio_car_num");
        this.vioDate                 = jData.optString ("vio_date");
        this.addresses               = jData.optString ("addresses");
        this.vioType                 = jData.optString ("vio_type");
        this.vioContent              = jData.optString ("vio_content");
        this.progressMemo            = jData.optString ("ProgressMemo");
        this.precinctName            = jData.optString ("precinct_name");
        this.vioLaw                  = jData.optString ("vio_law");
    }

    public String getAddresses() {
        return addresses;
    }

    public String getCaseNote() {
        return caseNote;
    }

    public String getCreateDT() {
        return createDT;
    }

    public boolean getCurSuccess() {
        return curSuccess;
    }

    public String getIrNo() {
        return irNo;
    }

    public int getNeedCorrection() {
        return needCorrection;
    }

    public String getNeedCorrectionContent() {
        return needCorrectionContent;
    }

    public String getNeedCorrectionDate() {
        return needCorrectionDate;
    }

    /**
     * Several accessor names follow the JSON keys, for example getPrecinct_name and
     * getVio_car_num, while the fields use camel case.
     */
    public String getPrecinct_name() {
        return precinctName;
    }

    public String getProgressMemo() {
        return progressMemo;
    }

    /**
     * The success getter uses the isSuccess form, whereas curSuccess is read through
     * getCurSuccess.
     */
    public boolean isSuccess() {
        return success;
    }

    public String getVio_car_num() {
        return vioCarNum;
    }

    public String getVio_content() {
        return vioContent;
    }

    public String getVio_date() {
        return vioDate;
    }

    public String getVio_type() {
        return vioType;
    }

    /**
     * The getter is spelled getViolaw, with a lowercase l, unlike the field vioLaw.
     */
    public String getViolaw() {
        return vioLaw;
    }

    public void setAddresses(String addresses) {
        this.addresses = addresses;
    }

    public void setCaseNote(String caseNote) {
        this.caseNote = caseNote;
    }

    public void setCreateDT(String createDT) {
        this.createDT = createDT;
    }

    public void setCurSuccess(boolean curSuccess) {
        this.curSuccess = curSuccess;
    }

    public void setIrNo(String irNo) {
        this.irNo = irNo;
    }

    public void setNeedCorrection(int needCorrection) {
        this.needCorrection = needCorrection;
    }

    public void setNeedCorrectionContent(String needCorrectionContent) {
        this.needCorrectionContent = needCorrectionContent;
    }

    public void setNeedCorrectionDate(String needCorrectionDate) {
        this.needCorrectionDate = needCorrectionDate;
    }

    public void setPrecinct_name(String precinctName) {
        this.precinctName = precinctName;
    }

    public void setProgressMemo(String progressMemo) {
        this.progressMemo = progressMemo;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setVio_car_num(String vioCarNum) {
        this.vioCarNum = vioCarNum;
    }

    public void setVio_content(String vioContent) {
        this.vioContent = vioContent;
    }

    public void setVio_date(String vioDate) {
        this.vioDate = vioDate;
    }

    public void setVio_type(String vioType) {
        this.vioType = vioType;
    }
}
