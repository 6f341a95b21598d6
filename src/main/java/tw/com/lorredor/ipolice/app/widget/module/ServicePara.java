/*
 * Collects strings used as broadcast action names and parameter keys. They are static but not
 * final, so any code can reassign them at run time.
 */
package tw.com.lorredor.ipolice.app.widget.module;

/**
 * 定義自定義服務廣播參數
 *
 */
public class ServicePara {
	public static String peroid = "Peroid";
	public static String send_peroid = "Send_Peroid";
	public static String userID = "UserID";
	public static String userIMEI = "UserIMEI";
	public static String userPhone = "UserPhone";
	public static String msgSevtoAct = "MESSAGE_Service_Notice_Refresh_UI";
	public static String msgActMoSertoAct = "MESSAGE_ActService_Notice_Refresh_UI";
	/**
	 * Holds the same value as msgSevtoAct, so any comparison against either string matches both.
	 */
	public static String msgPhoneStateToServ = "MESSAGE_Service_Notice_Refresh_UI";

	
}
