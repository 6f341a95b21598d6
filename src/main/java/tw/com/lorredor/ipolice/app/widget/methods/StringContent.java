package tw.com.lorredor.ipolice.app.widget.methods;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import tw.com.lorredor.ipolice.app.widget.module.ApplyRoadBasic;
import tw.com.lorredor.ipolice.app.widget.module.IllegalForm;

/**
 * The Class StringContent.
 */
public class StringContent {

    /**
     * The TAG.
     */
    private static final String TAG = "StringContent";

    /**
     * 日期轉換
     *
     * @param data ex : /Date(timestamp)/
     */
    public static String DT_Transform(String data) {
        if (data != null) {
            String[] array = data.split("\\(|\\)");

            if (array.length == 3) {
                String timeStamp = array[1];
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(Long.valueOf(timeStamp));
                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
                return dataFormat.format(cal.getTime());
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public static String DT_Transform_TW(String data) {
        if (data != null) {
            String[] array = data.split("\\(|\\)");

            if (array.length == 3) {
                String timeStamp = array[1];
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(Long.valueOf(timeStamp));

                // 轉成民國
                int year = cal.get(Calendar.YEAR);
                if (year > 1911) {
                    year -= 1911;
                }

                SimpleDateFormat dataFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
                return String.format("%03d-", year) + dataFormat.format(cal.getTime());
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 日期轉換
     *
     * @param data        ex : /Date(timestamp)/
     * @param dataType 日期格式
     */
    public static String DT_Transform(String data, SimpleDateFormat dataType) {
        if (data != null) {
            String[] array = data.split("\\(|\\)");

            if (array.length == 3) {
                String timeStamp = array[1];
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(Long.valueOf(timeStamp));

                return dataType.format(cal.getTime());
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 將網頁公告的\\r\\n轉成\r\n
     *
     * @param content the content
     * @return \r\n
     */
    public static String Notice_Transform(String content) {
        if (content != null) {

            return content.replace("\\\\r\\\\n", "\\r\\n");
        } else {
            return null;
        }
    }

    /**
     * 取得 廣播訊息資料
     *
     * @param strUserKey 個人資訊
     * @return String content
     */
    public static String getBroadcast_CaseProgress(String strUserKey) {

        StringBuilder content = new StringBuilder("https://app.example/API/Get_Broadcast_CaseProgress?");
        content.append("UserKey=");
        content.append(strUserKey);

        return content.toString();
    }

    /**
     * 取得前臺顯示內容網址連結
     *
     * @param iconUrl 網址
     * @param iconTxt 顯示內容
     * @return 網址超連結
     */
    public static String getHtml_IconURLContent(String iconUrl, String iconTxt) {

        /*
         * 網頁: <a href="網址">顯示文字</a>
         */
        return "<a href=\"" + iconUrl + "\"" + ">" + iconTxt + "</a>";
    }

    /**
     * 取得 檢舉資料
     *
     * @param strCode 編號
     * @return String content
     */
    public static String getImageReportFixContent(String strCode) {

        StringBuilder content = new StringBuilder("https://app.example/API/Get_ImageReportFix?");
        content.append("code=");
        content.append(strCode);

        return content.toString();
    } // end fun

    public static String getImageRort_ResultContent(String strUserKey) {
        StringBuilder content = new StringBuilder("https://app.example/API/Get_ImageReport_Result?");
        content.append("UserKey=");
        content.append(strUserKey);
        return content.toString();
    }

    /**
     * 取得 110GPS資料
     *
     * @param strPhone_No 電話號碼
     * @param dLat        定位緯度
     * @param dLon        定位經度
     * @param nRadius     半徑誤差
     * @return String content
     */
    public static String getSend_110GPSContent(String strPhone_No, Double dLat, Double dLon, float nRadius) {

        StringBuilder content = new StringBuilder("https://app.example/API/Send_110GPS?");
        content.append("strPhone_No=");
        content.append(strPhone_No);
        content.append("&strApp_Lat=");
        content.append(String.format(Locale.US, "%.6f", dLat));
        content.append("&strApp_Lon=");
        content.append(String.format(Locale.US, "%.6f", dLon));
        content.append("&strRadius=");
        content.append(String.format("%.0f", nRadius));

        return content.toString();
    } // end fun

    /**
     * 取得 刪除案件廣播資料
     *
     * @param str_messageNo 案件序號
     * @param strUserKey    註冊資料
     * @return String content
     */
    public static String getSend_BroadcastCaseProgressDelete(String str_messageNo, String strUserKey) {

        StringBuilder content = new StringBuilder("https://app.example/API/Send_Broadcast_CaseProgress_Delete?");
        content.append("MessageNo=");
        content.append(str_messageNo);
        content.append("&UserKey=");
        content.append(strUserKey);

        return content.toString();
    }

    /**
     * 取得 已讀案件廣播資料
     *
     * @param str_messageNo 案件序號
     * @param strUserKey    註冊資料
     * @return String content
     */
    public static String getSend_BroadcastCaseProgressRead(String str_messageNo, String strUserKey) {

        StringBuilder content = new StringBuilder("https://app.example/API/Send_Broadcast_CaseProgress_Read?");
        content.append("MessageNo=");
        content.append(str_messageNo);
        content.append("&UserKey=");
        content.append(strUserKey);

        return content.toString();
    }

    /**
     * 取得 檢舉資料
     *
     * @param strCode 平台序號
     * @return String content
     */
    public static String getSend_ImageFileSetSuccess(String strCode) {

        StringBuilder content = new StringBuilder("https://app.example/API/Send_ImageFile_SetSuccess?");
        content.append("code=");
        content.append(strCode);
        content.append("&isSuccess=");
        content.append("T");

        return content.toString();
    }

    /**
     * 取得 檢舉資訊
     *
     * @param strAPI_Name    type:string API name
     * @param strUserKey     type:string 個人資訊填寫個人資訊：UserKey內容，非個人資訊則：空字串""
     * @param strName        type:string 檢舉人姓名
     * @param strUIDentity   type:string 檢舉人身分證
     * @param strPhone       type:string 檢舉人行動電話
     * @param strVioDate     type:string 違規日期
     * @param strContactAddr type:string 檢舉人通訊地址
     * @param strVioType     type:string 違規類別
     * @param strVioContent  type:string 違規事實
     * @param strCity        type:string 行政轄區
     * @param strDist        type:string 違規路段(行政轄區)
     * @param strRoad        type:string 違規路段(路線)
     * @param strVioCarNum   type:string 違規車牌
     * @param strCustomAddr  type:string 違規地址
     * @param strVioAddr     type:string 檢舉地點
     * @param pIForm         type:object 檢舉資料
     * @return String content
     */
    public static String getSend_ImageReportContent(
            String strAPI_Name, String strUserKey, String strName, String strUIDentity,
            String strPhone, String strVioDate, String strContactAddr,
            String strVioType, String strVioContent, String strCity,
            String strDist, String strRoad, String strVioCarNum,
            String strCustomAddr, String strVioAddr, IllegalForm pIForm) {

            /*
            userkey 個人資訊填寫個人資訊：UserKey內容，非個人資訊則：空字串""
            name 檢舉人姓名
            uidentity 檢舉人身分證
            phone 檢舉人行動電話
            vio_date 違規日期
            contact_address 檢舉人通訊地址
            vio_type 違規類別
            vio_content 違規事實
            city 行政轄區
            dist 違規路段(行政轄區)
            road 違規路段(路線)
            vio_car_num 違規車牌
            custom_addr 違規地址
            vio_addr 檢舉地點
			VersionCode=201802
		    dist_code 違規行政區代碼
		    road_code 違規路線代碼
			*/

        StringBuilder content = new StringBuilder(strAPI_Name);
        content.append("userkey=");
        content.append(strUserKey);
        content.append("&name=");
        content.append(strName);
        content.append("&uidentity=");
        content.append(strUIDentity);
        content.append("&phone=");
        content.append(strPhone);
        content.append("&vio_date=");
        content.append(strVioDate);
        content.append("&contact_address=");
        content.append(strContactAddr);
        content.append("&vio_type=");
        content.append(strVioType);
        content.append("&vio_content=");
        content.append(strVioContent);
        content.append("&city=");
        content.append(strCity);
        content.append("&dist=");
        content.append(strDist);
        content.append("&road=");
        content.append(strRoad);
        content.append("&vio_car_num=");
        content.append(strVioCarNum);
        content.append("&custom_addr=");
        content.append(strCustomAddr);
        content.append("&vio_addr=");
        content.append(strVioAddr);
        content.append("&VersionCode=");
        content.append("201802");
        content.append("&dist_code=");
        content.append(pIForm.getDist_code());
        content.append("&road_code=");
        content.append(pIForm.getRoad_code());

        content.append("&CarNumberType=");
        content.append(pIForm.getCarNumberType());

        content.append("&SpecialCarNumber_Code=");
        content.append(pIForm.getSpecialCarNumber_Code());

        return content.toString();
    } // end fun

    /**
     * 取得 照片檢舉 更新
     *
     * @param strUserKey     個人資訊
     * @param strCode        平台序號
     * @param strCarNum      車號
     * @param strVioDate     違規日期
     * @param strAddr        違規地址
     * @param strVioContent  違規事實
     * @param dist           行政轄區
     * @param road           違規路段
     * @param strCodeDist    行政區代碼
     * @param strCodeRoad    路段代碼
     * @param strCustomAddr  自行填寫違規地址
     * @param url_CarType    車種
     * @param strCarCharCode 券類別
     */
    public static String getSend_ImageReportFixContent(String strUserKey,
                                                       String strCode, String strCarNum,
                                                       String strVioDate, String strAddr,
                                                       String strVioContent, String dist,
                                                       String road, String strCodeDist,
                                                       String strCodeRoad, String strCustomAddr,
                                                       int url_CarType, String strCarCharCode) {

		/*
		 * UserKey 個人資訊填寫個人資訊：UserKey內容，非個人資訊則：空字串""
		 * code 平台序號
		 * car_num 車號
		 * vio_date 違規日期
		 * address 違規地址
		 *
		 * dist   違規路段(行政轄區)
		 * road   違規路段(路線)
		 * custom_addr   自行填寫違規地址
		 *
		 * CarNumberType,SpecialCarNumber_Code
		 * CarNumberType 車種
		 * SpecialCarNumber_Code 券類別

		 *
		 * vio_content   違規事實
		 * VersionCode=201802
		 */

        StringBuilder content = new StringBuilder("https://app.example/API/Send_ImageReportFix?");
        content.append("UserKey=");
        content.append(strUserKey);
        content.append("&code=");
        content.append(strCode);
        content.append("&car_num=");
        content.append(strCarNum);
        content.append("&vio_date=");
        content.append(strVioDate);
        content.append("&address=");
        content.append(strAddr);
        content.append("&vio_content=");
        content.append(strVioContent);
        content.append("&VersionCode=");
        content.append("201802");

        // 違規行政轄區(後)
        content.append("&dist=");
        content.append(dist);
        // 違規路段(路線)(後)
        content.append("&road=");
        content.append(road);
        // 行政轄區代碼
        content.append("&dist_code=");
        content.append(strCodeDist);
        // 路線代碼
        content.append("&road_code=");
        content.append(strCodeRoad);
        // 自行填寫違規地址
        content.append("&custom_addr=");
        content.append(strCustomAddr);

        // 車種
        content.append("&CarNumberType=");
        content.append(url_CarType);
        // 券類別
        content.append("&SpecialCarNumber_Code=");
        content.append(strCarCharCode);

        return content.toString();
    } // end fun

    /**
     * 取得 照片檢舉更新 設定成功
     *
     * @param strCode 平台序號
     * @return String content
     */
    public static String getSend_ImageReportFixSetSuccess(String strCode) {

        StringBuilder content = new StringBuilder("https://app.example/API/Send_ImageReportFix_SetSuccess?");
        content.append("code=");
        content.append(strCode);
        content.append("&isSuccess=");
        content.append("T");

        return content.toString();
    }

    /**
     * 取得 事故通報
     *
     * @param RA          Accident type : object
     * @param strAPI_Name API name
     * @return String content
     */
    public static String getSend_RoadAccident_content(String strAPI_Name, ApplyRoadBasic RA) {

		/*
		 * OccurYear=事故日期年&OccurMonth=事故日期月&OccurDay=事故日期日&CarNo=車號&IsDoc2=是否有紙本畫面二&IsDoc3=是否有紙本畫面三&IsDoc4=是否有紙本畫面四&
		 */
        return strAPI_Name + "OccurYear=" + RA.getOccurYear() + "&"
                + "OccurMonth=" + RA.getOccurMonth() + "&" + "OccurDay="
                + RA.getOccurDay() + "&" + "CarNo=" + RA.getCarNo() + "&"
                + "IsDoc2=" + RA.getIsDoc2() + "&" + "IsDoc3=" + RA.getIsDoc3()
                + "&" + "IsDoc4=" + RA.getIsDoc4() + "&" +
				/*
				 * 個人ID資料
				 * ContactName=聯絡人&ContactIdNo=身分證號&ContactTel=聯絡電話&Name=當事人姓名&IdNo=當事人身分證&
				 */
                "ContactName=" + RA.getContactName() + "&" + "ContactIdNo="
                + RA.getContactIdNo() + "&" + "ContactTel=" + RA.getContactTel()
                + "&" + "Name=" + RA.getName() + "&" + "IdNo=" + RA.getIdNo()
                + "&" +
				/*
				 * 當事人歸屬和案件報告
				 * CaseFlag=當事人歸屬&CaseReport1_1=&CaseReport1_2=&
				 */
                "CaseFlag=" + RA.getCaseFlag() + "&" + "CaseReport1_1="
                + RA.getCaseReport1_1() + "&" + "CaseReport1_2="
                + RA.getCaseReport1_2() + "&" +
				/*
				 * 事故發生地點和經辦人
				 * OccurAddr=詳細地址&OccurUnit=事故經過&OccurStation=警察(消防)機關&ProcPoliceCname=警職
				 * (義工)姓名&
				 */
                "OccurAddr=" + RA.getOccurAddr() + "&" + "OccurUnit="
                + RA.getOccurUnit() + "&" + "OccurStation="
                + RA.getOccurStation() + "&" + "ProcPoliceCname="
                + RA.getProcPoliceCname() + "&" +
				/*
				 * 經辦人單位和警察(消防)機關
				 * BookPoliceDepartment=部&BookPoliceUnit=分署&BookPoliceStation=警察局&
				 */
                "BookPoliceDepartment=" + RA.getBookPoliceDepartment() + "&"
                + "BookPoliceUnit=" + RA.getBookPoliceUnit() + "&"
                + "BookPoliceStation=" + RA.getBookPoliceStation() + "&" +
				/*
				 * 機器系統資料
				 * OSType=系統類型0:IOS/1:Android&userkey=UserKey&PhoneId=手機系統號&
				 */
                "OSType=" + RA.getOSType() + "&" + "userkey=" + RA.getUserKey()
                + "&" + "PhoneId=" + RA.getPhoneId();
    } // end fun

    /**
     * 取得 走失協尋 Get
     *
     * @param strAPI_Name API name
     * @param pLatitude  type:object 緯度
     * @param pLongitude type:object 經度
     * @param strMobile  type:string 行動電話
     * @param strID      type:string 國民ID
     * @param strImei    type:string IMEI碼
     * @return String content
     */
    public static String getSend_UserLocationContent(String strAPI_Name, Double pLatitude, Double pLongitude, String strMobile, String strID, String strImei) {

        StringBuilder content = new StringBuilder(strAPI_Name);
        content.append("Latitude=");
        content.append(pLatitude);
        content.append("&Longitude=");
        content.append(pLongitude);
        content.append("&MobileNumber=");
        content.append(strMobile);
        content.append("&NationalID=");
        content.append(strID);
        content.append("&IMEI=");
        content.append(strImei);

        return content.toString();
    }

    /**
     * 取得 【註冊】1.取得訂閱用戶/2.新註冊
     *
     * @param nOSType   0 表示 IOS；1 表示 Android
     * @param phone_Id  手機IMEI碼
     * @param strUserKey 註冊訂閱碼
     * @return String content
     */
    public static String getSimpleRegisterContent(int nOSType, String phone_Id, String strUserKey) {

        StringBuilder content = new StringBuilder("https://app.example/API/SimpleRegister?");
        content.append("OSType=");
        content.append(String.format("%d", nOSType));
        content.append("&PhoneId=");
        content.append(phone_Id);
        content.append("&UserKey=");
        content.append(strUserKey);

        return content.toString();
    }

    /**
     * 取得 【註冊】手機電話註冊驗證
     *
     * @param strAPI_Name API name
     * @param phone_No    手機號碼
     * @param strOSType   OS類型
     * @param phone_Id    手機IMEI碼
     * @param strVerify   驗證碼
     * @param strEKey     推播Token
     * @return String content
     */
    public static String getUserRegisterContent(String strAPI_Name, String phone_No, String strOSType, String phone_Id, String strVerify, String strEKey) {

        StringBuilder content = new StringBuilder(strAPI_Name);
        // 手機號碼
        content.append("PhoneNo=");
        content.append(phone_No);
        // OS類型
        content.append("&OSType=");
        content.append(strOSType);
        // 手機IMEI
        content.append("&PhoneId=");
        content.append(phone_Id);
        // 驗證碼
        content.append("&VerifyCode=");
        content.append(strVerify);
        // 推播訊息KEY
        content.append("&AppKey=");
        content.append(strEKey);

        return content.toString();
    }
}
