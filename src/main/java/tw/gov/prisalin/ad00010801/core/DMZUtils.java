/*
 * Runs login against the DMZ service, with an offline fallback from the local database, and sets
 * up the database and service root. dmzLogin posts parameters to the DMZLogin endpoint and passes
 * the JSON reply through handleLoginResult to processLoginResponse. That either reports failure to
 * the callback or hands the reply to PatrolUtils.loginResponse. dmzCheckOfflineLogin reads the
 * stored offline user and its unit data, records the account, a login record and a user row,
 * resets loginID and opens AppLaunch.
 */
package tw.gov.prisalin.ad00010801.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONObject;

import tw.com.lorredor.ipolice.core.service.ServerConfig;
import tw.gov.prisalin.ad00010801.core.database.EPatrolDatabase;
import tw.gov.prisalin.ad00010801.core.service.HttpService;
import tw.gov.prisalin.ad00010801.page.AppLaunch;

public class DMZUtils {

    public enum ServiceCallbackStatus {SUCCESS, ERROR, OFFLINE}

    public static void handleLoginResult(Context context, PatrolUtils.ServiceCallBack serviceCallBack, JSONObject response) {
        processLoginResponse(serviceCallBack, context, response);
    }

    public static void dmzCheckOfflineLogin(Activity activity) {
        // 檢查是否能使用離線模式登入
        HashMap<String, Object> offlineUserData = EPatrolDatabase.getInstance().getOfflineUserData();

        // With no stored offline user, a dialog is shown and nothing is written.
        if (offlineUserData.size() == 0) {
            BeltarelUtils.showDoneMessageDialog(activity, "本地資料庫查無使用者資料，無法使用離線模式登入。");
            return;
        }

        // String.valueOf turns a missing account into the text "null", which then drives the unit
        // lookup.
        String userAccount = String.valueOf(offlineUserData.get("account"));
        HashMap<String, Object> userInfoData = EPatrolDatabase.getInstance().getUnitUserData(userAccount);

        // The account also needs unit data from an earlier login; otherwise the flow stops before
        // any write.
        if (userInfoData.size() == 0) {
            BeltarelUtils.showDoneMessageDialog(activity, "載具無此帳號登入紀錄，無法使用離線模式登入。");
            return;
        }

        // 紀錄目前登入者帳號
        PatrolUtils.getSharedPreferences().edit().putString(AppDefs.USER_ACCOUNT, userAccount).commit();

        // 紀錄登入紀錄
        AppDefs.loginTimeStamp = BeltarelUtils.getTimeStamp();
        // The login record uses loginID 0, the same value the UPDATE below writes to UserData.
        EPatrolDatabase.getInstance().saveData(
                "LoginRecord",
                "account", userAccount,
                "loginID", 0,
                "timeStamp", AppDefs.loginTimeStamp
        );

        // 紀錄登入資料離線模式登入資料
        String userName = String.valueOf(userInfoData.get("userName"));
        String userUnitName = String.valueOf(userInfoData.get("userUnitName"));
        // A missing isChief throws NullPointerException and a non-Integer value throws
        // ClassCastException; nothing here catches either.
        int isChief = (int) userInfoData.get("isChief");
        String organCode = String.valueOf(userInfoData.get("organCode"));
        String unitCode  = String.valueOf(userInfoData.get("unitCode"));
        EPatrolDatabase.getInstance().saveData(
                "UserData",
                "account", userAccount,
                "userName", userName,
                "userUnitName", userUnitName,
                "isChief", isChief,
                "userRouteCode", 0,
                "patrolClass", "",
                "dutyName", "",
                "nfcSet", 0,
                "organCode", organCode,
                "unitCode", unitCode,
                "loginID", 0
        );

        // 將此帳號登入ID歸0
        String updateSQL = String.format("UPDATE %s SET loginID = 0 WHERE account = '%s'", "UserData", userAccount.replace("'", "''"));
        EPatrolDatabase.getInstance().exec(updateSQL);

        // 跳到主頁面
        Intent intent = new Intent(activity, AppLaunch.class);
        activity.startActivity(intent);
    }

    public static void initDatabase(Context ctx) {
        AppDefs.currentContext = ctx;
        EPatrolDatabase.getInstance();

        // 判斷正式或測試環境
        if (AppDefs.beltarelDebug) {
            AppDefs.serviceDomain = AppDefs.debugDMZDomain;
        } else {
            // Recomputed here so serviceDomain reflects ServerConfig at the time initDatabase
            // runs.
            AppDefs.serviceDomain = ServerConfig.baseUrl() != null ? ServerConfig.baseUrl() + "/ipoliceapi/" : AppDefs.releaseDMZDomain;
        }
    }

    private static void processLoginResponse(PatrolUtils.ServiceCallBack serviceCallBack, Context ctx, JSONObject loginRet) {
        // optBoolean yields false for a missing result, so such a reply counts as failure. The
        // status is OFFLINE while AppDefs.isOffline is set and ERROR otherwise, with msg
        // defaulting to "".
        if (!loginRet.optBoolean("result")) {
            serviceCallBack.onCompleted((AppDefs.isOffline) ? ServiceCallbackStatus.OFFLINE : ServiceCallbackStatus.ERROR, loginRet.optString("msg"));
            return;
        }
        JSONObject loginJsonObject = loginRet.optJSONObject("data");
        // LoginAcc from the data object becomes the account, and the password is passed as an
        // empty string.
        String loginAcc = loginJsonObject.optString("LoginAcc");
        // 直接走正常登入流程
        PatrolUtils.loginResponse(ctx, loginAcc, "", loginRet, true, serviceCallBack);
    }

    public static void dmzLogin(final Context ctx, HashMap<String, Object> params, PatrolUtils.ServiceCallBack serviceCallBack) {
        // The callback fires only once HttpService delivers the response.
        new HttpService().post(ctx, "DMZLogin", params, response -> handleLoginResult(ctx, serviceCallBack, response));
    }
}
