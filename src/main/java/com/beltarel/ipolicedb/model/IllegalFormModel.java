/*
 * Holds the data of one violation report form: reporter details, violation date, plate, place,
 * content and attached media. Fields are public and can also be reached through getters and
 * setters with underscored names. saveViolationsContent reads the place and content through those
 * getters when it saves the form. toString and toViolationsAddrModelParams turn the same fields
 * into a line-per-value text and a column-keyed map. Every String field starts as an empty string
 * rather than null, except city, which starts with a fixed district-level default.
 */
package com.beltarel.ipolicedb.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IllegalFormModel {

    public String uAddress = "";
    public String uName = "";
    public String uId = "";
    public String uPhone = "";
    public String vioDate = "";
    public String vioCarNum = "";
    public String vioAddr = "";
    public String vioType = "";
    public String vioContent = "";
    public String vioContentMemo = "";
    /**
     * Ordinary attachments. setMedia replaces this with the caller's own list reference, so any
     * later change the caller makes to that list shows up here.
     */
    public List<MediaModel> mediaList = new ArrayList<>();
    /**
     * Kept apart from mediaList. getListMediaModel appends it to a copy of the list, and toString
     * leaves it out.
     */
    public MediaModel mediaModelResidentCertificate = null;
    public String city = "新北市";
    public String dist = "";
    public String distCode = "";
    public String road = "";
    public String roadCode = "";
    public String customAddr = "";
    public int carNumberType;
    public String specialCarNumberCode = "";
    public int isForeigner = 0;

    public int getCarNumberType() {
        return carNumberType;
    }

    public String getCity() {
        return city;
    }

    public String getCustom_addr() {
        return customAddr;
    }

    public String getDist() {
        return dist;
    }

    public String getDist_code() {
        return distCode;
    }

    public int getIsForeigner() {
        return isForeigner;
    }

    /**
     * Without a certificate, this returns mediaList itself, so changing the result changes the
     * form. With a certificate, it returns a new list of mediaList's items followed by the
     * certificate; for example, two photos plus a certificate gives three items while mediaList
     * stays at two.
     */
    public List<MediaModel> getListMediaModel() {
        List<MediaModel> result = mediaList;
        if (mediaModelResidentCertificate != null) {
            result = new ArrayList<>(mediaList);
            result.add(mediaModelResidentCertificate);
        }
        return result;
    }

    public String getRoad() {
        return road;
    }

    public String getRoad_code() {
        return roadCode;
    }

    public String getSpecialCarNumber_Code() {
        return specialCarNumberCode;
    }

    public String getU_Address() {
        return uAddress;
    }

    public String getU_Id() {
        return uId;
    }

    public String getU_Name() {
        return uName;
    }

    public String getU_Phone() {
        return uPhone;
    }

    public String getVio_addr() {
        return vioAddr;
    }

    public String getVio_car_num() {
        return vioCarNum;
    }

    public String getVio_content() {
        return vioContent;
    }

    public String getVio_content_memo() { return vioContentMemo; }
    public String getVio_date() {
        return vioDate;
    }

    public String getVio_type() {
        return vioType;
    }

    public void setCarNumberType(int carNumberType) {
        this.carNumberType = carNumberType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCustom_addr(String customAddr) {
        this.customAddr = customAddr;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public void setDist_code(String distCode) {
        this.distCode = distCode;
    }

    public void setIsForeigner(int isForeigner) {
        this.isForeigner = isForeigner;
    }

    /**
     * The list must be non-null, because toString iterates it and getListMediaModel copies it.
     */
    public void setMedia(List<MediaModel> mediaList) {
        this.mediaList = mediaList;
    }

    public void setMediaModelResidentCertificate(MediaModel mediaModelResidentCertificate) {
        this.mediaModelResidentCertificate = mediaModelResidentCertificate;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public void setRoad_code(String roadCode) {
        this.roadCode = roadCode;
    }

    public void setSpecialCarNumber_Code(String specialCarNumberCode) {
        this.specialCarNumberCode = specialCarNumberCode;
    }

    public void setU_Address(String uAddress) {
        this.uAddress = uAddress;
    }

    public void setU_Id(String uId) {
        this.uId = uId;
    }

    public void setU_Name(String uName) {
        this.uName = uName;
    }

    public void setU_Phone(String uPhone) {
        this.uPhone = uPhone;
    }

    public void setVio_addr(String vioAddr) {
        this.vioAddr = vioAddr;
    }

    public void setVio_car_num(String vioCarNum) {
        this.vioCarNum = vioCarNum;
    }

    public void setVio_content(String vioContent) {
        this.vioContent = vioContent;
    }

    public void setVio_content_memo(String vioContentMemo) { this.vioContentMemo = vioContentMemo; }

    public void setVio_date(String vioDate) {
        this.vioDate = vioDate;
    }

    public void setVio_type(String vioType) {
        this.vioType = vioType;
    }

    /**
     * Writes one value per line in a fixed order: date, city, district and its code, road and its
     * code, custom address, type, plate, content, then each media file path. Reporter details,
     * vioAddr, the memo and the certificate are not included.
     */
    @Override
    public String toString() {
        String media = "";
        for (MediaModel model : mediaList) {
            media = media + model.filePath + "\n";
        }
        return getVio_date() + "\n" +
                getCity() + "\n" +
                getDist() + "\n" +
                getDist_code() + "\n" +
                getRoad() + "\n" +
                getRoad_code() + "\n" +
                getCustom_addr() + "\n" +
                getVio_type() + "\n" +
                getVio_car_num() + "\n" +
                getVio_content() + "\n" +
                media;
    }

    /**
     * Keys match the fields that the ViolationsAddrModel constructor reads, so new
     * ViolationsAddrModel(form.toViolationsAddrModelParams()) copies the form's place. With no SN
     * key, the model keeps SN 0.
     */
    public HashMap<String, Object> toViolationsAddrModelParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("custom_addr",customAddr);
        params.put("dist",dist);
        params.put("dist_code",distCode);
        params.put("road",road);
        params.put("road_code",roadCode);
        params.put("vio_addr",vioAddr);
        return params;
    }
}
