/*
 * Holds constants and mutable static state read and written directly by other classes: permission
 * sets, broadcast names, preference keys, service roots, login and offline flags, map options and
 * signature result codes. DMZUtils.initDatabase sets currentContext and recomputes serviceDomain
 * at startup, and its offline login sets loginTimeStamp.
 */
package tw.gov.prisalin.ad00010801.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import tw.com.lorredor.ipolice.core.service.ServerConfig;

import java.util.ArrayList;

public class AppDefs {

    public static final String APP_VERSION    = "25.07.1701";
    public static final boolean isIPolice    = true;                // 是否為iPolice App
    public static Context currentContext;                           // 目前頁面

    // 權限
    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * For API 33 and above, where media-read permissions take the place of the external storage
     * ones in the set above; callers pick a set by SDK level.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static final String[] CAMERA_PERMISSIONS_ANDROID33 = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    // 註冊廣播訊息
    public static final String notificationLocationChanged = "NotificationLocationChanged";
    public static final String notificationReUpload        = "notificationReUpload";

    public static final String USER_ACCOUNT     = "userAccount";
    public static final String DEVICE_NAME      = "DEVICE_NAME";

    /**
     * A compile-time false, so the debug branch in DMZUtils.initDatabase never runs.
     */
    public static final boolean beltarelDebug = false;          // debug mode

    public static final String debugDMZDomain   = "http://192.168.1.116/iPoliceAPI/";        // 開發機DMZ
    public static final String releaseDMZDomain = "https://api.police.example/ipoliceapi/";    // 正式機DMZ
    /**
     * When ServerConfig.baseUrl() is non-null, the service path is appended to it; otherwise the
     * release root is used. initDatabase recomputes this with the same rule.
     */
    public static String serviceDomain          = ServerConfig.baseUrl() != null ? ServerConfig.baseUrl() + "/ipoliceapi/" : releaseDMZDomain;     // 服務根網址 (ipolice.server 設定時改用該伺服器)

    public static boolean isUserLogin       = false;            // 是否登入
    public static boolean isOffline         = false;            // 目前是否為離線模式
    /**
     * Filled from BeltarelUtils.getTimeStamp() at offline login and also saved in LoginRecord.
     */
    public static long loginTimeStamp       = 0;                // 登入時間戳記
    public static boolean isUploadRecord    = false;            // 是否上傳紀錄

    // GoogleMap
    public static boolean mapLocate    = true;      // 是否置中
    public static boolean mapRotate    = false;     // 是否旋轉
    public static int mapType;                      // 地圖類型

    /**
     * Keeps Activity references until callers remove them.
     */
    public static ArrayList<Activity> listOpenPage = new ArrayList<>();

    /*---------- DMZ Service ----------*/
    public static boolean checkHourTime = true;
    public static long serverTimeDifference = 0;   // 伺服器與現在時間差異
    public static boolean backToHome = false;
    /**
     * Result codes 0 to 3 for a signature attempt; they are distinct int values compared by
     * callers.
     */
    public static final int signatureSuccess    = 0;
    public static final int signatureSaveError  = 1;
    public static final int signatureNoInternet = 2;
    public static final int signatureSignLoginError = 3;
    public static boolean needDownloadUserLogin = false;
}
