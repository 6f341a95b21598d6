/*
 * Shared string constants: two message identifiers for refreshing the UI from a service, plus keys
 * for the user's phone, IMEI, ID and periods.
 */
package tw.com.lorredor.ipolice.core;

public class ServicePara {
    //跟Service溝通
    public static String msgSevtoAct = "MESSAGE_Service_Notice_Refresh_UI";
    public static String msgActMoSertoAct = "MESSAGE_ActService_Notice_Refresh_UI";

    public static String userPhone = "UserPhone";
    public static String userIMEI = "UserIMEI";
    public static String userID = "UserID";
    public static String peroid = "Peroid";
    public static String send_peroid = "Send_Peroid";
}
