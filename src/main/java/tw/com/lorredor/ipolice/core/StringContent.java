/*
 * Turns server date strings into display text and builds the query-string URLs the app sends to
 * its API, one static method per request. The date methods take the millisecond count from between
 * parentheses and format it in the device's default time zone. The URL methods drop their
 * arguments, in order, into fixed templates with String.format or a StringBuilder. A baseURL
 * argument must already end in the separator the first parameter follows. No state is kept, so the
 * methods can be called in any order.
 */
package tw.com.lorredor.ipolice.core;

import com.beltarel.ipolicedb.model.IllegalFormModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import tw.com.lorredor.ipolice.core.model.ApplyRoadBasicModel;

/**
 * 字串
 */

public class StringContent {

    /**
     * UNIX Time to DateTime (yyyy-MM-dd)
     * @param UnixTime
     * @return
     */
    public static String DT_Transform(String UnixTime)
    {
        String result = null;
        if (UnixTime != null)
        {
            // Splitting on either parenthesis turns "/Date(123)/" into ["/Date", "123", "/"], so
            // index 1 holds the milliseconds; split drops trailing empty strings, so "Date(123)"
            // gives only two parts.
            String[] strArray = UnixTime.split("\\(|\\)");
            // Any other shape, including a string with no parentheses (one part), falls through
            // and returns null.
            if (strArray.length==3)
            {
                String strDate = strArray[1];
                Calendar cld = Calendar.getInstance();
                // Long.valueOf throws NumberFormatException if the middle part is not a plain
                // integer, for example "123+0800"; nothing here catches it.
                cld.setTimeInMillis(Long.valueOf(strDate));
                // A new formatter per call keeps this static method free of shared state.
                SimpleDateFormat dtformat = new SimpleDateFormat("yyyy-MM-dd");
                result = dtformat.format(cld.getTime());
            }
        }
        return result;
    }

    /**
     * DateTime to String (TW)
     * @param UnixTime
     * @return
     */
    public static String DT_Transform_TW(String UnixTime)
    {
        String result = null;
        if (UnixTime != null)
        {
            String[] strArray = UnixTime.split("\\(|\\)");
            if (strArray.length==3)
            {
                String strDate = strArray[1];
                Calendar cld = Calendar.getInstance();
                cld.setTimeInMillis(Long.valueOf(strDate));
                int twYear = cld.get(Calendar.YEAR);
                // Years above 1911 become Republic of China era years by subtracting 1911; a year
                // of 1911 or earlier is printed unchanged.
                if (twYear > 1911)
                {
                    twYear -= 1911;
                }
                // "%03d" pads the year to at least three digits: 107 prints as "107-01-01
                // 08:00:00", and 99 prints as "099".
                SimpleDateFormat dtformat = new SimpleDateFormat("MM-dd HH:mm:ss");
                result = String.format("%03d-", twYear) + dtformat.format(cld.getTime());
            }
        }
        return result;
    }

    /**
     * UNIX Time to DateTime
     * @param UnixTime
     * @param dtformat
     * @return
     */
    public static String DT_Transform(String UnixTime,java.text.SimpleDateFormat dtformat)
    {
        String result = null;
        if (UnixTime != null)
        {
            // Parsing matches the yyyy-MM-dd overload; the caller's formatter alone decides the
            // pattern and time zone of the output, and a formatter shared across threads is not
            // safe to use here concurrently.
            String[] strArray = UnixTime.split("\\(|\\)");
            if (strArray.length==3)
            {
                String strDate = strArray[1];
                Calendar cld = Calendar.getInstance();
                cld.setTimeInMillis(Long.valueOf(strDate));
                result = dtformat.format(cld.getTime());
            }
        }
        return result;
    }


    /**
     * 110輿情廣播訊息
     * 取得(110或本署推播訊息讀取狀況)
     * @param strUseKey
     * @return
     */
    public static String getBroadcast_CaseProgress(String strUseKey)
    {
        // The key goes into the query as given; a null argument appears as the text null, as with
        // every %s placeholder in this class.
        return String.format("https://app2.example/API/Get_Broadcast_CaseProgress?UserKey=%s",strUseKey);
    }

    /**
     * 文字內嵌超連結
     * @param strURL
     * @param strText
     * @return
     */
    public static String getHtml_IconURLContent(String strURL,String strText)
    {
        // Both values are inserted verbatim, with no HTML escaping of the URL or the link text.
        return String.format("<a href=\"%s\">%s</a>",strURL,strText);
    }


    /**
     * 取得影像檢舉案件編號資訊
     * @param strCode
     * @return
     */
    public static String getImageReportFixContent(String strCode)
    {
        return String.format("https://app2.example/API/Get_ImageReportFix?code=%s",strCode);
    }

    /**
     * 取得(影像檢舉處理結果)
     * @param strUseKey
     * @return
     */
    public static String getImageRort_ResultContent(String strUseKey)
    {
        return String.format("https://app2.example/API/Get_ImageReport_Result?UserKey=%s",strUseKey);
    }

    /**
     * 傳送110定位資訊
     * @param strPhone_No
     * @param strApp_Lat
     * @param strApp_Lon
     * @param fRadius
     * @return
     */
    public static String getSend_110GPSContent(String strPhone_No,Double strApp_Lat,Double strApp_Lon,float fRadius)
    {
        // %.6f gives six decimals and %.0f rounds the radius, so 12.6 is sent as "13". Locale.US
        // keeps a point as the decimal separator.
        return String.format(Locale.US, "https://app2.example/API/Send_110GPS?strPhone_No=%s&strApp_Lat=%.6f&strApp_Lon=%.6f&strRadius=%.0f",strPhone_No,strApp_Lat,strApp_Lon,fRadius);
    }

    /**
     * 取得(110或本署推播訊息刪除)
     * @param strMessageNo
     * @param strUseKey
     * @return
     */
    public static String getSend_BroadcastCaseProgressDelete(String strMessageNo,String strUseKey) {
        // MessageNo precedes UserKey both in the parameter list and in the query.
        return String.format("https://app2.example/API/Send_Broadcast_CaseProgress_Delete?MessageNo=%s&UserKey=%s", strMessageNo, strUseKey);
    }

    /**
     * 輿情廣播訊息
     * 取得(110或本署推播訊息讀取狀況)
     * @param strMessageNo
     * @param strUseKey
     * @return
     */
    public static String getSend_BroadcastCaseProgressRead(String strMessageNo,String strUseKey) {
        return String.format("https://app2.example/API/Send_Broadcast_CaseProgress_Read?MessageNo=%s&UserKey=%s", strMessageNo, strUseKey);
    }


    /**
     * 影像上傳成功設定
     * @param code
     * @return
     */
    public static String getSend_ImageFileSetSuccess(String code)
    {
        // isSuccess is always T; this builder cannot report a failed upload.
        return String.format("https://app2.example/API/Send_ImageFile_SetSuccess?code=%s&isSuccess=T",code);
    }

    /**
     * 影像檢舉
     * @param baseURL
     * @param strUseKey
     * @param ridc
     * @return
     */
    public static String getSend_ImageReportContent(String baseURL,String strUseKey,IllegalFormModel ridc)
    {
        // baseURL is followed directly by userkey=, so it must end in ? or &. The 22 placeholders
        // take the arguments strictly by position, so getU_Id fills uidentity and getU_Address
        // fills contact_address; VersionCode is the fixed 201802, and isForeigner uses %d, so
        // getIsForeigner must return an integral type or String.format throws
        // IllegalFormatConversionException.
        String url = String.format("%suserkey=%s&" +
                        "name=%s&uidentity=%s&phone=%s&vio_date=%s&contact_address=%s&" +
                        "vio_type=%s&vio_content=%s&vio_content_memo=%s&" +
                        "city=%s&dist=%s&road=%s&vio_car_num=%s&custom_addr=%s&vio_addr=%s&VersionCode=%s&dist_code=%s&road_code=%s&CarNumberType=%s&SpecialCarNumber_Code=%s&isForeigner=%d",
                baseURL,
                strUseKey,
                ridc.getU_Name(),       ridc.getU_Id(),         ridc.getU_Phone(),          ridc.getVio_date(), ridc.getU_Address(),
                ridc.getVio_type(),     ridc.getVio_content(),  ridc.getVio_content_memo(),
                ridc.getCity(),         ridc.getDist(),         ridc.getRoad(),             ridc.getVio_car_num(),ridc.getCustom_addr(),ridc.getVio_addr(),   "201802",ridc.getDist_code(),ridc.getRoad_code(),ridc.getCarNumberType(),ridc.getSpecialCarNumber_Code(),ridc.getIsForeigner());
        return url;
    }


    /**
     * 影像檢舉修正
     * @param strUseKey
     * @param Code
     * @return
     */
    public static String getSend_ImageReportFixContent(String strUseKey,String Code,String strCarNo,String strViolationTime,String strViolationAddress,String strViolationItem,
                                                       String URL_DistName,String URL_RoadName,String URL_DistNo,String URL_RoadNo,String URL_Road,int nCarNo, String strSpecialCarNumberCode,String strUserOpinion)
    {
        // The 15 placeholders pair with the arguments by position: strViolationTime fills
        // vio_date, strViolationItem fills vio_content, URL_Road fills custom_addr and the int
        // nCarNo fills CarNumberType through %s.
        String url = String.format("https://app2.example/API/Send_ImageReportFix?UserKey=%s&code=%s&car_num=%s&vio_date=%s&address=%s&vio_content=%s&VersionCode=%s&dist=%s&road=%s&dist_code=%s&road_code=%s&custom_addr=%s&CarNumberType=%s&SpecialCarNumber_Code=%s&UserOpinion=%s",
                strUseKey,
                Code,
                strCarNo,
                strViolationTime,
                strViolationAddress,
                strViolationItem,
                "201802",
                URL_DistName,
                URL_RoadName,
                URL_DistNo,
                URL_RoadNo,
                URL_Road,
                nCarNo,
                strSpecialCarNumberCode,
                strUserOpinion);
        return url;
    }

    /**
     * 影像檢舉修正編號
     * @param strCode
     * @return
     */
    public static String getSend_ImageReportFixSetSuccess(String strCode)
    {
        // Same shape as getSend_ImageFileSetSuccess, with isSuccess fixed at T.
        return String.format("https://app2.example/API/Send_ImageReportFix_SetSuccess?code=%s&isSuccess=T",strCode);
    }

    /**
     * 道路案件暨報案系統
     * 道路案件案件註記確認
     * @param baseURL
     * @param ari
     * @return
     */
    public static String getSend_RoadAccident_content(String baseURL,ApplyRoadBasicModel ari)
    {
        // Parameters are appended in a fixed order, each value followed by & except the final
        // PhoneId, so the URL never ends in a separator; string concatenation turns a null getter
        // result into the text null, and baseURL must already end in ? or &.
        StringBuilder sb = new StringBuilder();
        sb.append(baseURL).append("OccurYear=");
        sb.append(ari.getOccurYear() + "&");
        sb.append("OccurMonth=").append(ari.getOccurMonth() + "&");
        sb.append("OccurDay=").append(ari.getOccurDay() + "&");
        sb.append("CarNo=").append(ari.getCarNo() + "&");
        sb.append("IsDoc2=").append(ari.getIsDoc2() + "&");
        sb.append("IsDoc3=").append(ari.getIsDoc3() + "&");
        sb.append("IsDoc4=").append(ari.getIsDoc4() + "&");
        sb.append("ContactName=").append(ari.getContactName() + "&");
        sb.append("ContactIdNo=").append(ari.getContactIdNo() + "&");
        sb.append("ContactTel=").append(ari.getContactTel() + "&");
        sb.append("Name=").append(ari.getName() + "&");
        sb.append("IdNo=").append(ari.getIdNo() + "&");
        sb.append("CaseFlag=").append(ari.getCaseFlag() + "&");
        sb.append("CaseReport1_1=").append(ari.getCaseReport1_1() + "&");
        sb.append("CaseReport1_2=").append(ari.getCaseReport1_2() + "&");
        sb.append("OccurAddr=").append(ari.getOccurAddr() + "&");
        sb.append("OccurUnit=").append(ari.getOccurUnit() + "&");
        sb.append("OccurStation=").append(ari.getOccurStation() + "&");
        sb.append("ProcPoliceCname=").append(ari.getProcPoliceCname() + "&");
        sb.append("BookPoliceDepartment=").append(ari.getBookPoliceDepartment() + "&");
        sb.append("BookPoliceUnit=").append(ari.getBookPoliceUnit() + "&");
        sb.append("BookPoliceStation=").append(ari.getBookPoliceStation() + "&");
        sb.append("OSType=").append(ari.getOSType() + "&");
        sb.append("userkey=").append(ari.getUserKey() + "&");
        sb.append("PhoneId=").append(ari.getPhoneId());
        String url = sb.toString();

        return url;
    }

    /**
     * 使用者定位訊息上傳
     * @param baseURL
     * @param latitude
     * @param lontitude
     * @param MobileNumber
     * @param NationalID
     * @param PhoneID
     * @return
     */
    public static String getSend_UserLocationContent(String baseURL,Double latitude,Double lontitude,String MobileNumber,String NationalID,String PhoneID)
    {
        // String.valueOf on a Double prints Double.toString, so 25.0 is sent as "25.0" and a null
        // coordinate as "null"; unlike getSend_110GPSContent nothing is rounded and no Locale
        // applies. The phone ID is sent under the IMEI parameter.
        String url = String.format("%sLatitude=%s&Longitude=%s&MobileNumber=%s&NationalID=%s&IMEI=%s",baseURL,String.valueOf(latitude),String.valueOf(lontitude),MobileNumber,NationalID,PhoneID);
        return url;
    }

    /**
     * 簡化註冊
     * @param strOSType
     * @param strPhoneID
     * @param strUserKey
     * @return
     */
    public static String getSimpleRegisterContent(int strOSType,String strPhoneID,String strUserKey)
    {
        // The OS type is an int formatted with %d here, whereas getUserRegisterContent takes it as
        // a String.
        return String.format("https://app2.example/API/SimpleRegister?OSType=%d&PhoneId=%s&UserKey=%s",strOSType,strPhoneID,strUserKey);
    }

    /**
     * 註冊新增行動電話與OS
     * @param baseURL
     * @param strPhoneNo
     * @param strOSType
     * @param strPhoneID
     * @param strVerifyCode
     * @param userkey
     * @return
     */
    public static String getUserRegisterContent(String baseURL,String strPhoneNo,String strOSType,String strPhoneID,String strVerifyCode, String userkey)
    {
        // userkey is sent as the AppKey parameter; baseURL must end in ? or &.
        String url = String.format("%sPhoneNo=%s&OSType=%s&PhoneId=%s&VerifyCode=%s&AppKey=%s",baseURL,strPhoneNo,strOSType,strPhoneID,strVerifyCode,userkey);
        return url;
    }
}
