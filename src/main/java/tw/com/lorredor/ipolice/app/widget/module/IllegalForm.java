/*
 * Gathers one violation report. It holds the reporter's name, phone, address and id, and the
 * location split into city, district and road with their codes plus a free-form address. It also
 * holds the vehicle number with its type codes, the violation type, content and date, and two
 * parallel arrays of image paths and their creation times. Fields are public and setters just
 * overwrite them; nothing checks that ImgPath and ImgCreateTime have the same length. toString
 * joins a subset of the fields with newlines.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class IllegalForm {
	public String U_Name;
	public String U_Phone;
	public String U_Address;
	public String U_Id;
	/**
	 * city, vio_car_num and vio_addr start non-null, so their getters return a string before any
	 * setter runs. The other object fields start null, and CarNumberType starts at 0.
	 */
	public String city	        	   = "新北市";
	public String dist;
	public String dist_code;
	public String road;
	public String road_code;
	public String Custom_addr;
	public String vio_car_num		   = "";
	public String vio_content;
	public String vio_date;
	public String vio_type;
	public String vio_addr	           = "";
	public int CarNumberType;
	public String SpecialCarNumber_Code;
	/**
	 * The array setters store the given arrays themselves, so changes the caller makes to them
	 * afterwards show here.
	 */
	public String[] ImgPath;
	public String[] ImgCreateTime;
	
	public int getCarNumberType() {
		return CarNumberType;
	}
	public String getCity() {
		return city;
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
	public String[] getImgCreateTime() {
		return ImgCreateTime;
	}
	public String[] getImgPath() {
		return ImgPath;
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
	public String getU_Address() {
		return U_Address;
	}
	
	public String getU_Id() {
		return U_Id;
	}
	
	public String getU_Name() {
		return U_Name;
	}
	public String getU_Phone() {
		return U_Phone;
	}
	public String getVio_addr() {
		return vio_addr;
	}
	public String getVio_car_num() {
		return vio_car_num;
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
	public void setCarNumberType(int aCarNumberType) {
		CarNumberType = aCarNumberType;
	}
	public void setCity(String aCity) {
		city = aCity;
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
	public void setImgCreateTime(String[] aImgCreateTime) {
		ImgCreateTime = aImgCreateTime;
	}
	public void setImgPath(String[] aImgPath) {
		ImgPath = aImgPath;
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
	public void setU_Address(String aU_Address) {
		U_Address = aU_Address;
	}
	public void setU_Id(String aU_Id) {
		U_Id = aU_Id;
	}
	public void setU_Name(String aU_Name) {
		U_Name = aU_Name;
	}
	public void setU_Phone(String aU_Phone) {
		U_Phone = aU_Phone;
	}
	public void setVio_addr(String aVio_addr) {
		vio_addr = aVio_addr;
	}
	public void setVio_car_num(String aVio_car_num) {
		vio_car_num = aVio_car_num;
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
	 * The output always has fourteen lines: ten fields followed by four image paths. For example,
	 * with an ImgPath of length two, the last two lines read null.
	 */
	@Override
	public String toString() {
		// Missing ImgPath entries among the first four print as "null". Entries past the fourth,
		// ImgCreateTime, vio_addr and
		// the user fields are left out.
		return (this.getVio_date() + "\n" + this.getCity() + "\n" + this.getDist() + "\n"
		        + this.getDist_code() + "\n" + this.getRoad() + "\n" + this.getRoad_code() + "\n"
		        + this.getCustom_addr() + "\n" + this.getVio_type() + "\n" + this.getVio_car_num() + "\n"
		        + this.getVio_content() + "\n" + this.imgPathAt(0) + "\n"
		        + this.imgPathAt(1) + "\n" + this.imgPathAt(2) + "\n"
		        + this.imgPathAt(3) );
	}
	
	/**
	 * Returns the i-th image path, or null when ImgPath is null or i is at or past its length, so
	 * toString works with short or absent arrays. i must not be negative.
	 */
	private String imgPathAt(int i) {
		String[] p = this.getImgPath();
		return (p != null && i < p.length) ? p[i] : null;
	}
}
