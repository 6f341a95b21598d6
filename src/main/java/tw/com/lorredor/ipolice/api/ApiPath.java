/*
 * Central list of server endpoints and file folders used by the app's HTTP calls. Nearly every
 * value is DOMAIN or DUTYIP followed by a path, fixed when the class initialises. Suffixes tell
 * the caller how to finish a URL: a trailing '?' means a query string is appended, and a trailing
 * 'Name=' means one value is appended directly. The JsonData URLs repeat the host as a literal
 * rather than using DOMAIN.
 */
package tw.com.lorredor.ipolice.api;

public class ApiPath {

	/**
	 * Static and mutable, so its value is shared by the whole process and resets to true only when
	 * the process restarts.
	 */
	public static boolean needInitialAPIPath = true;

	/**
	 * Changing this moves every endpoint built from it, but not the JsonData URLs further down,
	 * which spell the host out literally.
	 */
	public final static String DOMAIN = "https://app2.police.example";
	public final static String IrNo = "A1051010164248";


	// ****************** Head *********************//
	public static final String DUTYIP = DOMAIN + "/ipoliceapi/";
	/**
	 * DUTYIP already ends in '/', so names are joined without another slash.
	 */
	public static final String GetDailyWork = DUTYIP + "DailyWork";
	/**
	 * Ends in 'QRCode=', so the caller appends the code value straight after it.
	 */
	public static final String SetBeginWorkCode = DUTYIP + "SetBeginWorkCode?QRCode=";
	public final static String GetInputWord = DUTYIP + "getInputWord";
	/**
	 * Lives under /API/ on DOMAIN, not under DUTYIP like its neighbours.
	 */
	public static final String GetSOP = ApiPath.DOMAIN + "/API/Get_SOP";
	public static final String GetCheckInInfo = DUTYIP + "getCheckInInfo";
	/**
	 * The user key is appended directly after 'UserKey='; CaseQuery below follows the same
	 * pattern.
	 */
	public static final String GetAgreeConsent = ApiPath.DOMAIN + "/Mobile_ImageReport/AgreeConsent?UserKey=";
	public static final String GetCaseQuery = ApiPath.DOMAIN + "/Mobile_ImageReport/CaseQuery?UserKey=";

	public static final String GetNow = DUTYIP + "getNow";

	public static final String AIRDEFENSET = DOMAIN + "/API/Get_AirDefensetList";
	public static final String TRAF_POSTER = DOMAIN + "/API/Get_Poster";//海報APi
	/**
	 * Folder URL ending in '/', to which a poster's file name is appended.
	 */
	public static final String TRAF_POSTER_IMG_URL = DOMAIN + "/Files/Poster/";//圖片網址
	// 交通資訊
	public static final String GET_TRAFFICCONTROL = DOMAIN + "/API/Get_TrafficControl";//交通管制API
	/**
	 * Folder for traffic-control images, joined with a file name the same way.
	 */
	public static final String TRAF_CONTROL_IMG_URL = DOMAIN + "/Files/TrafficControl/";//交管圖片網址
	public static final String GetTrafficmain = DOMAIN + "/Mobile_TrafficInfo/List";
	// 查詢拖吊位置
	public static final String GET_TOWINGFIELD = DOMAIN + "/API/Get_TowingField";//查詢拖吊場API


	// 舉發
	public static final String ImageReportInfo = ApiPath.DOMAIN + "/Info/ImageReport";
	/**
	 * The trailing '?' means the caller adds the whole query string, for example "a=1&b=2".
	 */
	public static final String Send_ImageReport = ApiPath.DOMAIN + "/API/Send_ImageReport?";

	//SET
	public static final String CheckIn = DUTYIP + "CheckIn";
	public static final String CheckOut = DUTYIP + "CheckOut";
	/**
	 * Like the other entries ending in '?' in this group, expects its parameters appended as a
	 * query string.
	 */
	public static final String SetSuperviseWorkCode = DUTYIP + "SetSuperviseWorkCode?";
	public static final String SendSupervise = DUTYIP + "SendSupervise?";
	public static final String WriteWorkRecord = DUTYIP + "WriteWorkRecord?";
	/**
	 * Unlike the entries around it, takes no query suffix here.
	 */
	public static final String CheckPoliceManIdentity = DUTYIP + "CheckPoliceManIdentity";// 身分驗證

	/**
	 * Three registration entries; the first two expect a query string after '?', the simple
	 * variant likewise.
	 */
	public static final String USER_REGISTER = ApiPath.DOMAIN + "/API/UserRegister?";//註冊
	public static final String UserRegister_VerifyCode = ApiPath.DOMAIN + "/API/UserRegister_VerifyCode?";//註冊
	public static final String UserSimpleRegister = ApiPath.DOMAIN + "/API/SimpleRegister?";//註冊

	// 交通型態分析URL
	public static final String GET_TRAFFICSTATISTIC = DOMAIN + "/API/Get_TrafficStatistic";
	/**
	 * Folder for statistic images, to which a file name is appended.
	 */
	public static final String GET_TRAFFICSTATISTIC_IMG_URL = DOMAIN + "/Files/TrafficStatistic/";
	public static final String ReportHotSpotUrl = DOMAIN + "/Map/Heatmap";

	// 安全宣導影片URL
	public static final String GET_TRAFFICSAFTYVIDEO = DOMAIN + "/API/Get_TrafficSaftyVideo";

	// 交通新知URL
	public static final String GET_TRAFFICMARQUEE = DOMAIN + "/API/Get_TrafficMarquee";

	public static final String Get_API_UpdateTime = ApiPath.DOMAIN + "/API/Get_API_UpdateTime";
	/**
	 * Same endpoint as Get_API_UpdateTime, but ends in 'API_Path=' so the caller adds the path to
	 * look up.
	 */
	public static final String Get_API_UpdateTimeByID = ApiPath.DOMAIN + "/API/Get_API_UpdateTime?API_Path=";

	//派件
	public static final String Get_Broadcast_CaseProgress = ApiPath.DOMAIN + "/API/Get_Broadcast_CaseProgress?";
	/**
	 * Delete and Read below share the case-progress prefix and both expect a query string.
	 */
	public static final String Send_Broadcast_CaseProgress_Delete = ApiPath.DOMAIN + "/API/Send_Broadcast_CaseProgress_Delete?";
	public static final String Send_Broadcast_CaseProgress_Read = ApiPath.DOMAIN + "/API/Send_Broadcast_CaseProgress_Read?";


	public static final String Get_RoadAccidentCaseResult = ApiPath.DOMAIN + "/API/Get_RoadAccidentCaseResult?";

	public static final String Get_ImageReportFix = ApiPath.DOMAIN + "/API/Get_ImageReportFix?";
	/**
	 * The image-report fix entries form a set: fetch, send, upload a file, then mark success, each
	 * taking a query string.
	 */
	public static final String Send_ImageReportFix = ApiPath.DOMAIN + "/API/Send_ImageReportFix?";
	public static final String Send_ImageReportFix_File = ApiPath.DOMAIN + "/API/Send_ImageReportFix_File?";
	public static final String Send_ImageReportFix_SetSuccess = ApiPath.DOMAIN + "/API/Send_ImageReportFix_SetSuccess?";

	//路況
	public static final String Get_Road_Data = ApiPath.DOMAIN + "/API/GetRoadData";

	//使用者位置
	public static final String Send_UserLocation = ApiPath.DOMAIN + "/API/Send_UserLocation?";
	/**
	 * Takes no parameters, unlike Send_UserLocation above.
	 */
	public static final String Get_UserLocation_RefreshTime = ApiPath.DOMAIN + "/API/Get_UserLocation_RefreshTime";

	/**
	 * Query is fixed to the Android system, so callers append nothing.
	 */
	public static final String GETAPPVERSION = ApiPath.DOMAIN + "/API/GetAppVersion?System=Android";
	//重要公告
	public static final String Get_Broadcast_PoliceAdvocacy = ApiPath.DOMAIN + "/API/Get_Broadcast_PoliceAdvocacy";
	/**
	 * Folder URL for announcement images, joined with a file name.
	 */
	public static final String Get_Broadcast_PoliceAdvocacy_img = ApiPath.DOMAIN + "/Files/BocastImage/";

	public static final String Get_ImageReport_Result = ApiPath.DOMAIN + "/API/Get_ImageReport_Result?";

	/**
	 * The file identifier is appended directly after 'FileID='.
	 */
	public static final String Get_Image_Resource = ApiPath.DOMAIN + "/API/Get_File?FileID=";
	public static final String UpdateAppUseCount = ApiPath.DOMAIN + "/API/Update_AppUseCount";

	/**
	 * Expects a query string after '?', unlike Send_ImageFile below, which takes none.
	 */
	public static final String Send_ImageFile_SetSuccess = ApiPath.DOMAIN + "/API/Send_ImageFile_SetSuccess?";
	//移除影像檔
	public static final String Send_ImageFile = ApiPath.DOMAIN + "/API/Send_ImageFile";

	//查詢公告
	public static final String Get_Notice = ApiPath.DOMAIN + "/API/Get_Notice";

	/**
	 * Used together with SEARCHTOWINGCAR_END: base + carNo + "&Type=" + type, e.g. car "ABC" and
	 * type "1" gives "...Get_TowingCar?CarNo=ABC&Type=1".
	 */
	public static final String SEARCHTOWINGCAR = ApiPath.DOMAIN + "/API/Get_TowingCar?CarNo=";//搜尋拖吊車

	/**
	 * Not a URL by itself; only meaningful after SEARCHTOWINGCAR and a car number.
	 */
	public static final String SEARCHTOWINGCAR_END = "&Type=";//搜尋拖吊車

	//搜尋 相關資訊
	public static final String GET_ACCIDENTLOCATION = ApiPath.DOMAIN + "/API/Get_AccidentLocation"; // 事故地點
	/**
	 * Same endpoint as SEARCHTOWINGCAR, but the caller supplies the whole query string.
	 */
	public static final String GET_SEARCHTOWINGCAR = ApiPath.DOMAIN + "/API/Get_TowingCar?";//搜尋拖吊車
	public static final String GET_TRAFFICLAW = ApiPath.DOMAIN + "/API/Get_TrafficLaw_Main"; // 交通規則
	public static final String GET_TRAFFICLAW_DETAIL = ApiPath.DOMAIN + "/API/Get_TrafficLaw_Detail"; // 交通規則
	public static final String GET_CAMERAACCIDENTLOCATION = ApiPath.DOMAIN + "/API/Get_CameraAccidentLocation";
	public static final String GET_TAXITEAM = ApiPath.DOMAIN + "/API/Get_TaxiTeam"; // 搜尋計程車行
	public static final String SERVICEAREA = ApiPath.DOMAIN + "/API/Get_PoliceServiceArea";//勤務區域
	public static final String DISTRICTSEARCH = ApiPath.DOMAIN + "/API/Get_District";
	/**
	 * Static JSON file on the same host, written out literally instead of through DOMAIN.
	 */
	public static final String GetSpecialCar = "https://app2.police.example/JsonData/NewCarNumberType.json";

	public static final String Send_110GPS = ApiPath.DOMAIN + "/API/Send_110GPS?";

	//查詢交通違規
	public static final String GetViolationType = "https://app2.police.example/JsonData/VioType.json";//違規類型
	/**
	 * Like the other JsonData files in this group, the host is a literal, so a host change must
	 * edit each one.
	 */
	public static final String GetViolationContent = "https://app2.police.example/JsonData/VioContent.json";//違規內容
	public static final String GetDist = "https://app2.police.example/JsonData/Dist.json";//取得行政區
	public static final String GetRoad = "https://app2.police.example/JsonData/Road.json";//取得道路

	/**
	 * Expects the accident fields as a query string after '?'.
	 */
	public static final String SEND_SEND_ROADACCIDENT = ApiPath.DOMAIN + "/API/Send_RoadAccident?";//肇事
}
