/*
 * Holds the server addresses the app calls, each built by joining a path onto one host constant.
 * Constants ending in ? or = are prefixes, so callers append a query string or a single value. The
 * duty endpoints share a second prefix, and a few addresses write out the host in full.
 */
package tw.com.lorredor.ipolice.core;

public class ApiPath {
    /**
     * Base host; every constant built from DOMAIN changes with it, but the ones written out in
     * full do not.
     */
    public static final String DOMAIN = "https://app2.ntpd.gov.tw";

    public static final String DISTRICTSEARCH = DOMAIN + "/API/Get_District"; //地區查詢
    public static final String CheckIn = DOMAIN + "/ipoliceapi/CheckIn"; //上勤打卡

    /**
     * The trailing ? means the caller appends the query parameters directly, as in USER_REGISTER +
     * "name=value&name2=value2".
     */
    public static final String USER_REGISTER = DOMAIN + "/API/UserRegister?";
    public static final String UserSimpleRegister = DOMAIN + "/API/SimpleRegister?";
    public static final String DELETE_USER_REGISTER = DOMAIN + "/API/DeleteUserRegister";
    public static final String SERVICEAREA = DOMAIN + "/API/Get_PoliceServiceArea";//取得員警勤務區
    public static final String Get_UserLocation_RefreshTime = DOMAIN + "/API/Get_UserLocation_RefreshTime";//取得定位刷新頻率
    public static final String Send_UserLocation = DOMAIN + "/API/Send_UserLocation?";//傳送GPS位置
    public static final String UserRegister_VerifyCode = DOMAIN + "/API/UserRegister_VerifyCode?";
    //交通事故
    public static final String SEND_SEND_ROADACCIDENT = DOMAIN + "/API/Send_RoadAccident?";//事故通報
    public static final String GET_CAMERAACCIDENTLOCATION = DOMAIN + "/API/Get_CameraAccidentLocation";//取得攝影機事故位置
    public static final String Get_RoadAccidentCaseResult = DOMAIN + "/API/Get_RoadAccidentCaseResult?";//取得交通事故案件結果
    public static final String Get_Notice = DOMAIN + "/API/Get_Notice";//取得公告
    //影像上報
    public static final String Get_ImageReport_Result = DOMAIN + "/API/Get_ImageReport_Result?";//上報結果查詢
    public static final String Send_ImageFile_SetSuccess = DOMAIN + "/API/Send_ImageFile_SetSuccess?";//照片上傳回覆成功
    public static final String Send_ImageReport = DOMAIN + "/API/Send_ImageReport?";//案類資料上傳
    public static final String Send_ImageFile = DOMAIN + "/API/Send_ImageFile";//照片上傳
    public static final String Send_ImageReportFix = DOMAIN + "/API/Send_ImageReportFix?";
    public static final String Send_ImageReportFix_SetSuccess = DOMAIN + "/API/Send_ImageReportFix_SetSuccess?";
    public static final String Send_ImageReportFix_File = DOMAIN + "/API/Send_ImageReportFix_File?";
    public static final String Get_ImageReportFix = DOMAIN + "/API/Get_ImageReportFix?";
    //取得更新時間
    public static final String Get_API_UpdateTime = DOMAIN + "/API/Get_API_UpdateTime";
    /**
     * Same route as Get_API_UpdateTime but ending in API_Path=, so a single path value is appended
     * as that parameter.
     */
    public static final String Get_API_UpdateTimeByID = DOMAIN + "/API/Get_API_UpdateTime?API_Path=";
    //防制詐騙
    public static final String GetFraudulentMainListAPI = DOMAIN + "/API/Get_FraudulentMainList";
    /**
     * Value-suffixed prefix: the caller appends the mainSN value, and SN below works the same way.
     */
    public static final String GetFraudulentSubListAPI = DOMAIN + "/API/Get_FraudulentSubList?mainSN=";
    public static final String GetFraudulentItemContentAPI = DOMAIN + "/API/Get_FraudulentItemContent?SN=";

    /**
     * The System=Android query is fixed here, so callers append nothing.
     */
    public static final String GETAPPVERSION = ApiPath.DOMAIN+"/API/GetAppVersion?System=Android";//查詢APP版本號

    /**
     * Static JSON files under /JsonData/ rather than API routes.
     */
    public static final String GetRoad = DOMAIN + "/JsonData/Road.json";
    public static final String GetViolationContent = DOMAIN + "/JsonData/VioContent.json";
    public static final String VERIFY_USER = DOMAIN + "/API/VerifyUser";
    /**
     * The file identifier is appended after FileID=.
     */
    public static final String Get_Image_Resource = DOMAIN + "/API/Get_File?FileID=";
    public static final String UpdateAppUseCount = DOMAIN + "/API/Update_AppUseCount";
    public static final String Get_Broadcast_PoliceAdvocacy = DOMAIN + "/API/Get_Broadcast_PoliceAdvocacy";
    public static final String Get_Broadcast_CaseProgress = DOMAIN + "/API/Get_Broadcast_CaseProgress?";
    public static final String Send_Broadcast_CaseProgress_Read = DOMAIN + "/API/Send_Broadcast_CaseProgress_Read?";

    public static final String Send_Broadcast_CaseProgress_Delete = DOMAIN + "/API/Send_Broadcast_CaseProgress_Delete?";

    /**
     * The host is written literally rather than through DOMAIN; the same holds for GetSpecialCar,
     * ReportHotSpotUrl and ImageReportInfo.
     */
    public static final String GetDist = "https://app2.ntpd.gov.tw/JsonData/Dist.json";


    public static final String GetSpecialCar = "https://app2.ntpd.gov.tw/JsonData/NewCarNumberType.json";
    /**
     * A page address rather than an API route; ActivityHelper passes it to the web view page as
     * the URL extra.
     */
    public static final String GetTrafficmain = DOMAIN + "/Mobile_TrafficInfo/List";
    public static final String CheckOut = ApiPath.DOMAIN + "/ipoliceapi/CheckOut";
    public static final String GetSOP = ApiPath.DOMAIN + "/API/Get_SOP";
    /**
     * Ends with a slash, so members built on it add their route with no leading slash. For
     * example, DUTYIP + "getNow" gives DOMAIN + "/ipoliceapi/getNow". CheckIn and CheckOut reach
     * the same prefix through DOMAIN instead.
     */
    public static final String DUTYIP = ApiPath.DOMAIN + "/ipoliceapi/";
    public static final String GetDailyWork = DUTYIP + "DailyWork";
    /**
     * The caller appends the QRCode value.
     */
    public static final String SetBeginWorkCode = DUTYIP + "SetBeginWorkCode?QRCode=";
    public static final String GetCheckInInfo = DUTYIP + "getCheckInInfo";
    public static final String CheckPoliceManIdentity = DUTYIP + "CheckPoliceManIdentity";
    public static final String GetViolationType = DOMAIN + "/JsonData/VioType.json";
    /**
     * Trailing ? for caller-supplied query parameters, as with SendSupervise and
     * SetSuperviseWorkCode.
     */
    public static final String WriteWorkRecord = DUTYIP + "WriteWorkRecord?";
    public static final String GetNow = DUTYIP + "getNow";
    public static final String SendSupervise = DUTYIP+"SendSupervise?";
    public static final String SetSuperviseWorkCode = DUTYIP+"SetSuperviseWorkCode?";
    public static final String GetInputWord = DUTYIP+ "getInputWord";

    public static final String ReportHotSpotUrl = "https://app2.ntpd.gov.tw/Map/Heatmap";
    public static final String ImageReportInfo = "https://app2.ntpd.gov.tw/Info/ImageReport";
    /**
     * The only mutable member here; it starts as true and any code can change it at run time.
     */
    public static boolean needInitialAPIPath = true;
    public static final String AIRDEFENSET = DOMAIN + "/API/Get_AirDefensetList";//防空避難設施查詢
    /**
     * Ends with ?, so the caller appends the query parameters.
     */
    public static final String Send_110GPS = DOMAIN+"/API/Send_110GPS?";//110報案定位
}
