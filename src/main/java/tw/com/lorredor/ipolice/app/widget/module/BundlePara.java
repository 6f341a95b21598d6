/*
 * Names the string keys used to pass values between screens, such as a title, a message, a police
 * unit and station, the user's identity, address parts and violation details. Each field holds the
 * key text itself, which mostly matches the field name. The fields are static but not final, so
 * any code can reassign a key at run time. Sender and receiver then only agree if both read the
 * field after that change.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class BundlePara {
	/**
	 * Title and pATitle hold the same key text, so values stored under both in one bundle
	 * overwrite each other.
	 */
	public static String Title			= "Title";
	public static String pATitle			= "Title";
	public static String pACreateDT 			= "CreateDT";
	public static String pAMessage 	= "Message";
	public static String pAIconFileName 	= "IconFileName";
	public static String pAIconTitle 		= "IconTitle";
	public static String pAIconURL 		= "IconURL";
	public static String pABFileName 		= "BFileName";
	public static String IP		        = "IP";
	public static String unit			= "unit";
	public static String station		= "station";
	public static String address		= "address";
	public static String toWhere		= "toWhere";
	public static String location       = "Location";
	public static String GroupTime      = "GroupTime";
	public static String Task      = "Task";
	public static String DUTY_NAME ="DUTY_NAME";
	public static String DUTYMODE_NAME  = "DUTYMODE_NAME";
	public static String LocationID = "LocationID";
	public static String ad             = "ad";
	public static String userID		    = "userID";
	public static String userName	    = "userName";
	public static String UserKey        = "UserKey";
	public static String SN             = "SN";
	public static String stationName    = "stationName";
	public static String unitName	    = "unitName";
	public static String adName	        = "adName";
	public static String Custom_addr    = "Custom_addr";
	public static String road_code	    = "road_code";
	public static String road	        = "road";
	public static String dist_code	    = "dist_code";
	public static String dist	        = "dist";
	public static String car_num   	    = "car_num";
	public static String vio_type   	= "vio_type";
	public static String vio_content	= "vio_content";
	public static String vio_date	    = "vio_date";
	/**
	 * Here, and for location, the key text differs in case from the field name. Code that types
	 * the literal instead of using the field must match the exact case shown.
	 */
	public static String Data	  	= "data";
	public static String isCarNum   	= "isCarNum";
	public static String isVioDate	    = "isVioDate";
	public static String isAddress      = "isAddress";
	public static String isVioContent	= "isVioContent";
	public static String isAsset        = "isAsset";
	public static String SetPage = "SetPage";
	public static String CheckIn ="CheckIn";
	public static String CarNumberType ="CarNumberType";
	public static String SpecialCarNumber_Code ="SpecialCarNumber_Code";
	public static String isLastDuty="isLastDuty";
	public static String showPreviousDutyNoCheckOut="showPreviousDutyNoCheckOut";
	public static String caseNo="caseNo";
}
