/*
 * Holds one broadcast message record as sixteen values, all set at once by the constructor, each
 * with a matching getter and setter. It implements Serializable, so the default Java serialization
 * writes these fields as one object. Every value except IsBroadcast is kept as a raw String,
 * including the fields whose names end in DT. The class parses and checks none of its values.
 */
package tw.com.lorredor.ipolice.core.model;

import java.io.Serializable;

public class PoliceAdvocacyModel implements Serializable {

    /**
     * The fields have no access modifier, so classes in the same package can read and write them
     * directly, bypassing the accessors.
     */
    String BroadcastNo;
    String Title;
    String Message;
    String FromDT;
    String ToDT;
    String BUnit;
    String BPlace;
    String BFileName;
    /**
     * The only non-String field, and a primitive, so it is false until a value is assigned.
     */
    boolean IsBroadcast;
    String CreateDT;
    String LastDT;
    String IconTitle;
    String IconURL;
    String IconFileName;
    String FileID;
    String IconID;

    /**
     * Fifteen of the parameters are Strings in declaration order. Swapping two neighbouring String
     * arguments at a call site still compiles but files the data under the wrong fields.
     */
    public PoliceAdvocacyModel(String broadcastNo,
                               String title,
                               String message,
                               String fromDT,
                               String toDT,
                               String bUnit,
                               String bPlace,
                               String BFileName,
                               boolean isBroadcast,
                               String createDT,
                               String lastDT,
                               String iconTitle,
                               String iconURL,
                               String iconFileName,
                               String fileID,
                               String iconID) {
        this.BroadcastNo = broadcastNo;
        this.Title = title;
        this.Message = message;
        this.FromDT = fromDT;
        this.ToDT = toDT;
        this.BUnit = bUnit;
        this.BPlace = bPlace;
        // The parameter has the same name as the field, so the this. qualifier is required.
        // Without it the parameter would be assigned to itself and the field would stay null.
        this.BFileName = BFileName;
        this.IsBroadcast = isBroadcast;
        this.CreateDT = createDT;
        this.LastDT = lastDT;
        this.IconTitle = iconTitle;
        this.IconURL = iconURL;
        this.IconFileName = iconFileName;
        this.FileID = fileID;
        this.IconID = iconID;
    }

    public String getBFileName() {
        return BFileName;
    }

    public String getBPlace() {
        return BPlace;
    }

    public String getBUnit() {
        return BUnit;
    }

    public boolean getBroadcast() {
        return IsBroadcast;
    }

    public String getBroadcastNo() {
        return BroadcastNo;
    }

    public String getCreateDT() {
        return CreateDT;
    }

    public String getFileID() {
        return FileID;
    }

    public String getFromDT() {
        return FromDT;
    }

    public String getIconFileName() {
        return IconFileName;
    }

    public String getIconID() {
        return IconID;
    }

    public String getIconTitle() {
        return IconTitle;
    }

    public String getIconURL() {
        return IconURL;
    }

    public String getLastDT() {
        return LastDT;
    }

    public String getMessage() {
        return Message;
    }

    public String getTitle() {
        return Title;
    }

    public String getToDT() {
        return ToDT;
    }

    /**
     * The parameter shadows the field of the same name, so the assignment must go through this.
     */
    public void setBFileName(String BFileName) {
        this.BFileName = BFileName;
    }

    public void setBPlace(String BPlace) {
        this.BPlace = BPlace;
    }

    public void setBUnit(String BUnit) {
        this.BUnit = BUnit;
    }

    /**
     * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setBroadcast(Boolean broadcast) {
        IsBroadcast = broadcast;
    }

    public void setBroadcastNo(String broadcastNo) {
        BroadcastNo = broadcastNo;
    }

    public void setCreateDT(String createDT) {
        CreateDT = createDT;
    }

    public void setFileID(String fileID) {
        FileID = fileID;
    }

    public void setFromDT(String fromDT) {
        FromDT = fromDT;
    }

    public void setIconFileName(String iconFileName) {
        IconFileName = iconFileName;
    }

    public void setIconID(String iconID) {
        IconID = iconID;
    }

    public void setIconTitle(String iconTitle) {
        IconTitle = iconTitle;
    }

    public void setIconURL(String iconURL) {
        IconURL = iconURL;
    }

    public void setLastDT(String lastDT) {
        LastDT = lastDT;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setToDT(String toDT) {
        ToDT = toDT;
    }
}
