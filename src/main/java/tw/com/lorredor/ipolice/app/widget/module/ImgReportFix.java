/*
 * Carries one report's location, vehicle and violation fields together with five booleans, four
 * named after fields and one asset flag. A single constructor sets all seventeen values, and its
 * parameter order differs from the field order, so callers must match it argument by argument.
 * Getters return each value. The boolean setters drop the Is prefix, and setAddress is overloaded:
 * its String form changes the address text, while its boolean form changes isAddress.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class ImgReportFix {
	
	private String dist;
	private String dist_code;
	private String road;
	private String road_code;
	private String Custom_addr;
	private int CarNumberType;
	private String SpecialCarNumber_Code;
	private String car_num;
	private String vio_content;
	private String vio_type;
	private String address;
	private String vio_date;
	private boolean isAsset;
	private boolean isVioDate;
	private boolean isAddress;
	private boolean isCarNum;
	private boolean isVioContent;
	
	/**
	 * The parameter order is date, address, car number and content, then isCarNum, isVioDate,
	 * isAddress, isVioContent and isAsset, then district, road, custom address, car-number type,
	 * special code and violation type. Many adjacent String or boolean parameters mean a swapped
	 * argument still compiles.
	 */
	public ImgReportFix(String aVio_date, String aAddress, String aCar_num,
			String aVio_content, boolean aIsCarNum, boolean aIsVioDate,
			boolean aIsAddress, boolean aIsVioContent, boolean aIsAsset,
			String aDist, String aDist_code, String aRoad, String aRoad_code,
			String aCustom_addr, int aCarNumberType, String aSpecialCarNumber_Code,
			String aVio_type) {
		vio_date = aVio_date;
		address = aAddress;
		car_num = aCar_num;
		vio_content   = aVio_content;
		isCarNum      = aIsCarNum;
		isVioDate     = aIsVioDate;
		isAddress     = aIsAddress;
		isVioContent  = aIsVioContent;
		isAsset       = aIsAsset;
		dist          = aDist;
		dist_code     = aDist_code;
		road          = aRoad;
		road_code     = aRoad_code;
		Custom_addr   = aCustom_addr;
		CarNumberType = aCarNumberType;
		SpecialCarNumber_Code = aSpecialCarNumber_Code;
		vio_type      = aVio_type;
	}
	public String getAddress() {
		return address;
	}
	public int getCarNumberType() {
		return CarNumberType;
	}
	public String getCar_num() {
		return car_num;
	}
	public String getCustom_addr() {
		return Custom_addr;
	}
	public String getDist() {
		return dist;
	}
	public String getDist_code() {
		return dist_code;
	}
	public boolean getIsAddress() {
		return isAddress;
	}
	public boolean getIsAsset() {
		return isAsset;
	}
	public boolean getIsCarNum() {
		return isCarNum;
	}
	public boolean getIsVioContent() {
		return isVioContent;
	}
	public boolean getIsVioDate() {
		return isVioDate;
	}
	public String getRoad() {
		return road;
	}
	public String getRoad_code() {
		return road_code;
	}
	public String getSpecialCarNumber_Code() {
		return SpecialCarNumber_Code;
	}
	public String getVio_content() {
		return vio_content;
	}
	public String getVio_date() {
		return vio_date;
	}
	public String getVio_type() {
		return vio_type;
	}
	public void setAddress(String aAddress) {
		address = aAddress;
	}
	public void setAsset(boolean aIsAsset) {
		isAsset = aIsAsset;
	}
	public void setCarNum(boolean aIsCarNum) {
		isCarNum = aIsCarNum;
	}
	public void setCarNumberType(int aCarNumberType) {
		CarNumberType = aCarNumberType;
	}
	public void setCar_num(String aCar_num) {
		car_num = aCar_num;
	}
	public void setCustom_addr(String aCustom_addr) {
		Custom_addr = aCustom_addr;
	}
	public void setDist(String aDist) {
		dist = aDist;
	}
	public void setDist_code(String aDist_code) {
		dist_code = aDist_code;
	}
	public void setRoad(String aRoad) {
		road = aRoad;
	}
	public void setRoad_code(String aRoad_code) {
		road_code = aRoad_code;
	}
	public void setSpecialCarNumber_Code(String aSpecialCarNumber_Code) {
		SpecialCarNumber_Code = aSpecialCarNumber_Code;
	}
	public void setVioContent(boolean aIsVioContent) {
		isVioContent = aIsVioContent;
	}
	public void setVioDate(boolean aIsVioDate) {
		isVioDate = aIsVioDate;
	}
	public void setVio_content(String aVio_content) {
		vio_content = aVio_content;
	}
	public void setVio_date(String aVio_date) {
		vio_date = aVio_date;
	}
	public void setVio_type(String aVio_type) {
		vio_type = aVio_type;
	}
	/**
	 * Java picks between this and setAddress(String) by the argument's static type: a boolean
	 * lands here and a String there. A call of setAddress(null) resolves to the String overload
	 * and sets the address text to null, leaving isAddress unchanged.
	 */
	public void setAddress(boolean aIsAddress) {
		isAddress = aIsAddress;
	}
	
	

}
