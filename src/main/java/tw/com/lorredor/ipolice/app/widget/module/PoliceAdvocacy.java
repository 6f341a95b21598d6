/*
 * Holds one broadcast content record together with the icon and file data of its item: sixteen
 * values in public fields, filled by one constructor. It implements Serializable, and its fields
 * are Strings plus one boolean, so an instance can be written whole with Java serialization.
 * Getters and setters mirror the fields without checks, and time values such as FromDT, ToDT,
 * CreateDT and LastDT stay strings as given.
 */
package tw.com.lorredor.ipolice.app.widget.module;

import java.io.Serializable;

//警廣內容
public class PoliceAdvocacy implements Serializable{
	 public String BroadcastNo;
	 public String Title;
	 public String Message;
	 public String FromDT;
	 public String ToDT;
	 public String BUnit;
	 public String BPlace;
	 public String BFileName;
	 /**
	  * Exposed through getBroadcast and setBroadcast rather than through names that follow the
	  * field.
	  */
	 public boolean IsBroadcast;
	 public String CreateDT;
	 public String LastDT;
	 //Item
	 public String IconTitle;
	 public String IconURL;
	 public String IconFileName;
	 public String FileID;
	 public String IconID;
	
	 /**
	  * The constructor parameters use the same capitalised names as the fields, so each assignment
	  * needs its this. prefix. Without it, the parameter would be assigned to itself and the field
	  * would stay null or false.
	  */
	 public PoliceAdvocacy(String BroadcastNo,String Title,String Message,String FromDT,String ToDT,
			 String BUnit,String BPlace,String BFileName,boolean IsBroadcast,String CreateDT,
			 String LastDT,
			 String IconTitle,String IconURL,String IconFileName,
			 String FileID,String IconID
			 ){
		  // 警廣內容
		  this.BroadcastNo = BroadcastNo;
		  this.Title = Title;
		  this.Message = Message;
		  this.FromDT = FromDT;
		  this.ToDT = ToDT;
		  this.BUnit = BUnit;
		  this.BPlace = BPlace;
		  this.BFileName = BFileName;
		  this.IsBroadcast = IsBroadcast;
		  this.CreateDT = CreateDT;
		  this.LastDT = LastDT;
		  
		  // Item
		  this.IconTitle = IconTitle;
		  this.IconURL = IconURL;
		  this.IconFileName = IconFileName;
		  
		  this.FileID = FileID;
		  this.IconID = IconID;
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

	public void setBFileName(String bFileName) {
		BFileName = bFileName;
	}

	public void setBPlace(String bPlace) {
		BPlace = bPlace;
	}

	public void setBUnit(String bUnit) {
		BUnit = bUnit;
	}

	/**
	 * Takes a boxed Boolean while the field is a primitive, so passing null throws
	 * NullPointerException when the value is unboxed.
	 */
	public void setBroadcast(Boolean isBroadcast) {
		IsBroadcast = isBroadcast;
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
