/*
 * Holds one image-report progress record as a mutable bean. The constructor fills all sixteen
 * fields at once, and each field can then be read directly, since every field is public, or
 * through a getter, and replaced through a setter. Nothing is validated or converted: dates and
 * times stay as the strings passed in, and needCorrection is kept as an int rather than a boolean.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class ImgReportProgress {
	public String irNo;//回報編號
	public String caseNote;//建檔目的
	/**
	 * Stored as an int, so callers decide which values mean a correction is needed; nothing in
	 * this class interprets it.
	 */
	public int needCorrection; //需不需更正
	public String createDT; //建檔時間
	public String needCorrectionContent;//申請更正
	/**
	 * success and curSuccess are two independent flags; success is read with isSuccess while
	 * curSuccess is read with getCurSuccess.
	 */
	public boolean success;
	public boolean curSuccess;
	public String needCorrectionDate;//申請日期
	public String vioDate;//違規日期
	public String vioType;
	public String vioContent;//罰別
	public String progressMemo;// 記錄內容
	public String vioCarNum; //車號
	public String addresses;  //地址
    public String precinctName;  //辦件派出所
    public String violaw;  //違反法條
       
   /**
    * The parameter order differs from the field declaration order: needCorrectionDate is followed
    * by vioCarNum, vioDate, addresses, vioType and vioContent. A caller passing values in field
    * order would store the violation date in vioCarNum, and since these are all Strings the
    * compiler cannot catch the swap. Each argument is stored as given, null included.
    */
   public ImgReportProgress(String irNo,String caseNote,int needCorrection,String createDT ,
		   String needCorrectionContent,boolean success ,
		   boolean curSuccess, String needCorrectionDate,
	        String vioCarNum,
	        String  vioDate,
	        String addresses,
	        String vioType,
	        String vioContent,
	        String progressMemo,
	        String precinctName,
	        String violaw){
	        this.irNo = irNo;        			//回報編號
	        this.caseNote = caseNote;        	//建檔目的
	        this.needCorrection = needCorrection;  //需不需更正 
	        this.createDT = createDT;         	//建檔時間
	        this.needCorrectionContent = needCorrectionContent;   //申請更正
	        this.success = success;
	        this.curSuccess = curSuccess;
	        this.needCorrectionDate =needCorrectionDate;  //申請日期
	        this.vioCarNum = vioCarNum;       	//車號
	        this.vioDate = vioDate;         	//違規日期
	        this.addresses = addresses;          	//地址
	        this.vioType = vioType;
	        this.vioContent = vioContent;       	//罰別
	        this.progressMemo = progressMemo;      //記錄內容
	        this.precinctName = precinctName;     	//辦件派出所
	        this.violaw = violaw;          		//違反法條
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
 * The underscore-style accessors (getPrecinct_name, getVio_car_num, getVio_content, getVio_date,
 * getVio_type and their setters) map onto the camelCase fields. Only these method bodies link each
 * name to its field.
 */
public String getPrecinct_name() {
	return precinctName;
}
public String getProgressMemo() {
	return progressMemo;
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
 * violaw has a getter but no setter, so it changes only through the constructor or the public
 * field.
 */
public String getViolaw() {
	return violaw;
}
public boolean isSuccess() {
	return success;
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
