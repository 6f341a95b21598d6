/*
 * Carries one image-report correction: violation date, address, car number, content and type text,
 * district and road names with their codes, a custom address, a car number type and a special car
 * number code, plus six boolean flags, four of them named after the date, address, car number and
 * content values. All values are set in one constructor and can later be changed field by field
 * through setters.
 */
package tw.com.lorredor.ipolice.core.model;

public class ImgReportFixModel {
    private String vio_date, address, car_num, vio_content, dist, dist_code, road, road_code, Custom_addr, SpecialCarNumber_Code, vio_type;
    private boolean isVioDate, isAddress, isCarNum, isVioContent, isAsset, isForeigner;
    /**
     * CarNumberType and SpecialCarNumber_Code are separate values; nothing here ties a code to a
     * particular type, and the int accepts any value.
     */
    private int CarNumberType;

    /**
     * The parameter order differs from the field order, for example isCarNum comes before
     * isVioDate, and many neighbours share a type; swapping two Strings or two booleans compiles
     * without error and stores the values in the wrong fields.
     */
    public ImgReportFixModel(String vio_date, String address, String car_num, String vio_content, boolean isCarNum, boolean isVioDate, boolean isAddress,
                             boolean isVioContent, boolean isAsset, boolean isForeigner, String dist, String dist_code, String road, String road_code,
                             String Custom_addr, int CarNumberType, String SpecialCarNumber_Code, String vio_type) {
        this.vio_date = vio_date;
        this.address = address;
        this.car_num = car_num;
        this.vio_content = vio_content;
        this.isCarNum = isCarNum;
        this.isVioDate = isVioDate;
        this.isAddress = isAddress;
        this.isVioContent = isVioContent;
        this.isAsset = isAsset;
        this.isForeigner = isForeigner;
        this.dist = dist;
        this.dist_code = dist_code;
        this.road = road;
        this.road_code = road_code;
        this.Custom_addr = Custom_addr;
        this.CarNumberType = CarNumberType;
        this.SpecialCarNumber_Code = SpecialCarNumber_Code;
        this.vio_type = vio_type;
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

    /**
     * Flag getters are named getIsX, while their setters drop the Is, as in getIsCarNum and
     * setCarNum.
     */
    public boolean getIsAddress() {
        return isAddress;
    }

    public boolean getIsAsset() {
        return isAsset;
    }

    public boolean getIsCarNum() {
        return isCarNum;
    }

    public boolean getIsForeigner() {
        return isForeigner;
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

    /**
     * setAddress is overloaded: this String form replaces the address text, while
     * setAddress(boolean) further down sets the isAddress flag.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAsset(boolean asset) {
        isAsset = asset;
    }

    public void setCarNum(boolean carNum) {
        isCarNum = carNum;
    }

    public void setCarNumberType(int carNumberType) {
        CarNumberType = carNumberType;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public void setCustom_addr(String custom_addr) {
        Custom_addr = custom_addr;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public void setDist_code(String dist_code) {
        this.dist_code = dist_code;
    }

    public void setForeigner(boolean foreigner) {
        isForeigner = foreigner;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public void setRoad_code(String road_code) {
        this.road_code = road_code;
    }

    public void setSpecialCarNumber_Code(String specialCarNumber_Code) {
        SpecialCarNumber_Code = specialCarNumber_Code;
    }

    public void setVioContent(boolean vioContent) {
        isVioContent = vioContent;
    }

    public void setVioDate(boolean vioDate) {
        isVioDate = vioDate;
    }

    public void setVio_content(String vio_content) {
        this.vio_content = vio_content;
    }

    public void setVio_date(String vio_date) {
        this.vio_date = vio_date;
    }

    public void setVio_type(String vio_type) {
        this.vio_type = vio_type;
    }

    /**
     * Sets the isAddress flag, not the address text; a call with a literal null resolves to the
     * String overload instead of this one.
     */
    public void setAddress(boolean address) {
        isAddress = address;
    }
}
