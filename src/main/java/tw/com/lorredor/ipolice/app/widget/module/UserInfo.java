/*
 * Gathers string constants shared across the app: key names for user identity, notices, location,
 * the alert feature, version, and applicant and violation details, plus a few fixed values. All
 * are public static final compile-time constants, so the compiler inlines them into callers, and a
 * changed value reaches a caller only after that caller is recompiled.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class UserInfo {
	  /**
	   * Has the same value as ServicePara.userID, so the two constants compare equal.
	   */
	  public static final String userID = "UserID";
	  public static final String userKey = "UserKey";
	 
	  public static final String push_notice = "PushNotice";
	  public static final String AppKey = "APP_KEY";
	  public static final String PreferName = "UserInfo";
	  public static final String myPhone = "MYPHONE";
	  public static final String isINIT="ISINIT";
	  public static final String AppInit="init";
	  public final static String Unread="Unread";
	  /**
	   * Kept as a String rather than an int, so comparisons with it must use String equality.
	   */
	  public static final String OSType="2";

	  //Illegal
	  public static final String placeA="placeA";
	  public static final String road="road";
	  public static final String dist="dist";
	  public static final String vioAddr="vioAddr";
	  public static final String vioContent="vioContent";
	  
	 //定位系統經緯度
	  public static final String Latitude="latitude";
	  public static final String Longitude="longitude";
	  
	//行動告警啟用狀態
	  public static final String actMonStatus="ActMonStatus";
	  public static final String actMonId="ACTMONID";//行動告警註冊 編號
	  public static final String actMonImei="ACTMONIMEI";//行動告警註冊 IMEI
	  public static final String actMonPhone="ACTMONPHONE";//行動告警戴機電話
	  
	//版本號
	  public static final String spVersionCode="spVersionCode";//存入版本號
	  
      public static final String applyID="ApplyID";//報驗證號碼
      public static final String applyName="ApplyName";//申辦人姓名
      public static final String applyPhone="ApplyPhone";//申辦人電話
      
      //Illegal
      public static final String illegalID="IllegalID";
      public static final String illegalName="IllegalName";
      public static final String illegalPhone="IllegalPhone";
      public static final String illegalAddress="IllegalAddress";
      
      /**
       * These keys drop the illegal prefix that their field names carry: illegal_vio_date is the
       * string vio_date, and the same holds for the rest of this group.
       */
      public static final String illegal_vio_date="vio_date";
      public static final String illegal_vio_dist="vio_dist";
      public static final String illegal_vio_type="vio_type";
      public static final String illegal_vio_road="vio_road";
      public static final String illegal_vio_city="vio_city";
      public static final String illegal_vio_content="vio_content";
      
 }
