/*
 * Wraps the e-Patrol server actions, each posted through HttpService with a name and a parameter
 * map, and mirrors their results in the local EPatrolDatabase. loginResponse stores the account
 * and token in the EPatrol preferences and the user row in the database; loginParams reads them
 * back, so the later calls need that login first. userLogin then downloads the reference tables in
 * one transaction. A patrol signature is first saved locally with status 0. It is then uploaded
 * after a token check, or later through sendOfflineRecord, and uploadSignature flips status to 1.
 * Shared AppDefs fields carry the offline flag, upload flag, login time and server time offset
 * between these calls.
 */
package tw.gov.prisalin.ad00010801.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.core.UserInfo;
import tw.gov.prisalin.ad00010801.core.database.EPatrolDatabase;
import tw.gov.prisalin.ad00010801.core.service.BeltarelLocation;
import tw.gov.prisalin.ad00010801.core.service.HttpService;
import tw.gov.prisalin.ad00010801.model.ChiefRecord;
import tw.gov.prisalin.ad00010801.model.PatrolBox;
import tw.gov.prisalin.ad00010801.view.BeltarelProgressDialog;

/**
 * e-Patrol server calls (DMZ API under AppDefs.serviceDomain) and the local records they keep.
 */
public class PatrolUtils {

    /**
     * On failure the message is the server's msg. For boxDetail, the success message carries the
     * box JSON.
     */
    public interface ServiceCallBack {
        void onCompleted(DMZUtils.ServiceCallbackStatus status, String message);
    }

    /**
     * records is null on failure, and message then holds the server's msg.
     */
    public interface ServicePatrolRecordCallBack {
        void onCompleted(ArrayList<ChiefRecord> records, String message);
    }

    /**
     * An empty string means every upload succeeded.
     */
    public interface SendRecordDelegate {
        void onFinish(String errorMessage);
    }

    /**
     * SAME means dutyName, userRouteCode and patrolClass all match the stored user row. DIFFERENT
     * means at least one differs, and ERROR means the request failed.
     */
    public enum GetDutyInfo {SAME, DIFFERENT, ERROR}

    public interface GetDutyInfoCallBack {
        void onCompleted(GetDutyInfo dutyInfo, String message);
    }

    /**
     * status is one of the AppDefs signature codes, and result is the {result, msg} object built
     * by resultJSON. The progress dialog opened by startPatrolSignature is passed along so the
     * receiver can close it.
     */
    public interface PatrolSignatureCallback {
        void onCompletion(BeltarelProgressDialog dialog, int status, JSONObject result);
    }

    /**
     * patrolBox is null when neither the local table nor the server knows the tag.
     */
    public interface BoxMatchCallBack {
        void onCompleted(PatrolBox patrolBox, String message);
    }

    /**
     * Depends on AppDefs.currentContext being set. This store holds the logged-in account and the
     * server token.
     */
    public static SharedPreferences getSharedPreferences() {
        return AppDefs.currentContext.getSharedPreferences("EPatrol", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getEncryptedSharedPreferences(Context context) {
        // androidK/androidV are written by iPolice's SetPage into this store
        return UserInfo.getEncryptedSharedPreferences(context);
    }

    /**
     * 取得伺服器時間，記錄與裝置時間的差異
     */
    public static void checkDeviceTime(Activity activity, ServiceCallBack callBack) {
        // The offset is in seconds. For example, a serverTime of 1000 against a device clock of
        // 990 stores +10. Failures report OFFLINE when AppDefs.isOffline is set, and ERROR
        // otherwise.
        new HttpService().post(activity, "GetServerTime", new HashMap<>(), response -> {
            JSONObject data = response.optJSONObject("data");
            if (!response.optBoolean("result") || data == null) {
                callBack.onCompleted(AppDefs.isOffline ? DMZUtils.ServiceCallbackStatus.OFFLINE : DMZUtils.ServiceCallbackStatus.ERROR, response.optString("msg"));
                return;
            }
            AppDefs.serverTimeDifference = data.optLong("serverTime") - BeltarelUtils.getTimeStamp();
            callBack.onCompleted(DMZUtils.ServiceCallbackStatus.SUCCESS, "");
        });
    }

    /**
     * 登入成功後記錄使用者資料
     */
    public static void loginResponse(Context ctx, String account, String password, JSONObject loginRet, boolean fromDmz, ServiceCallBack callBack) {
        // Expects loginRet to contain a data object; its token, loginID and profile fields are
        // copied below.
        JSONObject data = loginRet.optJSONObject("data");
        EPatrolDatabase database = EPatrolDatabase.getInstance();
        database.initLogin();
        // commit writes synchronously, so the token is already readable by loginParams when the
        // callback runs.
        getSharedPreferences().edit()
                .putString(AppDefs.USER_ACCOUNT, account)
                .putString("token", data.optString("token"))
                .commit();
        // Stored in seconds. The same value goes into LoginRecord, updateLogin and every signature
        // row's loginTimeStamp.
        AppDefs.loginTimeStamp = BeltarelUtils.getTimeStamp();
        int loginID = data.optInt("loginID");
        database.saveData("LoginRecord",
                "account", account,
                "loginID", loginID,
                "timeStamp", AppDefs.loginTimeStamp);
        database.saveData("UserData",
                "account", account,
                "loginID", loginID,
                "userName", data.optString("userName"),
                "userUnitName", data.optString("userUnitName"),
                "isChief", data.optInt("isChief"),
                "userRouteCode", data.optString("userRouteCode"),
                "patrolClass", data.optString("patrolClass"),
                "dutyName", data.optString("dutyName"),
                "nfcSet", data.optInt("nfcSet"),
                "organCode", data.optString("organCode"),
                "unitCode", data.optString("unitCode"),
                "nfcClear", data.optInt("nfcClear"));
        database.updateLogin(loginID, AppDefs.loginTimeStamp);
        // Tells later screens to run userLogin. userLogin clears the flag only when the download
        // succeeds.
        AppDefs.needDownloadUserLogin = true;
        callBack.onCompleted(DMZUtils.ServiceCallbackStatus.SUCCESS, "");
    }

    /**
     * Missing values become "" for account and token, and 0 for loginID.
     */
    private static HashMap<String, Object> loginParams() {
        HashMap<String, Object> userData = EPatrolDatabase.getInstance().getUserData();
        return BeltarelUtils.convertToHashMap(
                "account", BeltarelUtils.hashMapGetString(userData, "account"),
                "loginID", BeltarelUtils.hashMapGetInt(userData, "loginID"),
                "token", getSharedPreferences().getString("token", ""));
    }

    /**
     * 下載管轄單位的機關、單位、巡簽箱與路線資料
     */
    public static void userLogin(Activity activity, ServiceCallBack callBack) {
        new HttpService().post(activity, "UserLogin", loginParams(), response -> {
            JSONObject data = response.optJSONObject("data");
            if (!response.optBoolean("result") || data == null) {
                callBack.onCompleted(AppDefs.isOffline ? DMZUtils.ServiceCallbackStatus.OFFLINE : DMZUtils.ServiceCallbackStatus.ERROR, response.optString("msg"));
                return;
            }
            EPatrolDatabase database = EPatrolDatabase.getInstance();
            SQLiteDatabase db = database.getWriteDb();
            // All tables are written together or not at all. Any exception skips
            // setTransactionSuccessful, so endTransaction in the catch rolls back every row
            // written so far.
            db.beginTransaction();
            try {
                saveRows(database, db, EPatrolDatabase.tableNameOrganData, data.optJSONArray("organData"));
                saveRows(database, db, EPatrolDatabase.tableNameUnitData, data.optJSONArray("unitData"));
                JSONArray boxes = data.optJSONArray("patrolBox");
                // Boxes use an explicit column list with defaults. Missing coordinates become 0,
                // missing text becomes "", and missing integers become 0.
                for (int i = 0; boxes != null && i < boxes.length(); i++) {
                    JSONObject box = boxes.getJSONObject(i);
                    database.saveDataInTrasaction(db, EPatrolDatabase.tableNamePatrolBox,
                            "boxSN", box.optInt("boxSN"),
                            "boxCode", box.optString("boxCode"),
                            "boxName", box.optString("boxName"),
                            "organCode", box.optString("organCode"),
                            "unitCode", box.optString("unitCode"),
                            "longitude", box.optDouble("longitude", 0),
                            "latitude", box.optDouble("latitude", 0),
                            "address", box.optString("address"),
                            "stayTime", box.optInt("stayTime"),
                            "deviation", box.optInt("deviation"),
                            "needSignOff", box.optInt("needSignOff"),
                            "r_organCode", box.optString("r_organCode"),
                            "r_unitCode", box.optString("r_unitCode"),
                            "r_boxCode", box.optString("r_boxCode"),
                            "nfcID", box.optString("nfcID"),
                            "showCase", box.optInt("showCase"));
                }
                saveRows(database, db, EPatrolDatabase.tableNamePatrolRoute, data.optJSONArray("patrolRoute"));
                saveRows(database, db, EPatrolDatabase.tableNamePatrolRouteBox, data.optJSONArray("patrolRouteBox"));
                saveRows(database, db, EPatrolDatabase.tableNamePatrolRoutePath, data.optJSONArray("patrolRoutePath"));
                saveRows(database, db, EPatrolDatabase.tableNameUnitUser, data.optJSONArray("unitUser"));
                db.setTransactionSuccessful();
            } catch (Exception e) {
                db.endTransaction();
                callBack.onCompleted(DMZUtils.ServiceCallbackStatus.ERROR, activity.getString(tw.gov.prisalin.ad00010801.R.string.errorMessageDatabase));
                return;
            }
            // Reached only after setTransactionSuccessful, so this endTransaction commits.
            db.endTransaction();
            AppDefs.needDownloadUserLogin = false;
            callBack.onCompleted(DMZUtils.ServiceCallbackStatus.SUCCESS, "");
        });
    }

    /**
     * Flattens each object into alternating keys and values, so {"unitCode":"A1","unitName":"X"}
     * becomes ["unitCode","A1","unitName","X"]. A null array saves nothing. Whatever keys the
     * server sends become the columns.
     */
    private static void saveRows(EPatrolDatabase database, SQLiteDatabase db, String tableName, JSONArray rows) throws Exception {
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ArrayList<Object> keyValues = new ArrayList<>();
            Iterator<String> keys = row.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                keyValues.add(key);
                keyValues.add(row.get(key));
            }
            database.saveDataInTrasaction(db, tableName, keyValues.toArray());
        }
    }

    /**
     * 比對伺服器勤務與登入時的勤務
     */
    public static void getDutyInfo(Activity activity, GetDutyInfoCallBack callBack) {
        new HttpService().post(activity, "GetDutyInfo", loginParams(), response -> {
            JSONObject data = response.optJSONObject("data");
            if (!response.optBoolean("result") || data == null) {
                callBack.onCompleted(GetDutyInfo.ERROR, response.optString("msg"));
                return;
            }
            HashMap<String, Object> userData = EPatrolDatabase.getInstance().getUserData();
            // A field missing on either side compares as "", so both missing counts as a match.
            boolean same = data.optString("dutyName").equals(BeltarelUtils.hashMapGetString(userData, "dutyName"))
                    && data.optString("userRouteCode").equals(BeltarelUtils.hashMapGetString(userData, "userRouteCode"))
                    && data.optString("patrolClass").equals(BeltarelUtils.hashMapGetString(userData, "patrolClass"));
            callBack.onCompleted(same ? GetDutyInfo.SAME : GetDutyInfo.DIFFERENT, same ? "" : "勤務已變更，請重新登入。");
        });
    }

    /**
     * NFC標籤對應的巡簽箱：先找本機資料，再詢問伺服器
     */
    public static void boxMatchDetail(Activity activity, HashMap<String, Object> params, String[] tagData, BoxMatchCallBack callBack) {
        // tagData needs at least three entries: organ code, unit code and box code, in that order.
        // A local box matching both the NFC ID and tagData[2] answers at once, with no request.
        String nfcID = BeltarelUtils.hashMapGetString(params, "NFCID");
        HashMap<String, Object> boxData = EPatrolDatabase.getInstance().getPatrolBoxFromNFCIdAndBoxCode(nfcID, tagData[2]);
        if (boxData.size() > 0) {
            callBack.onCompleted(new PatrolBox(boxData), "");
            return;
        }
        // These puts modify the caller's map before it is posted.
        params.put("organCode", tagData[0]);
        params.put("unitCode", tagData[1]);
        params.put("boxCode", tagData[2]);
        new HttpService().post(activity, "BoxMatchDetail", params, response -> {
            JSONObject data = response.optJSONObject("data");
            if (!response.optBoolean("result") || data == null) {
                // The fallback text is used only when the response has no msg.
                callBack.onCompleted(null, response.optString("msg", "查無此NFC標籤的巡邏箱。"));
                return;
            }
            callBack.onCompleted(new PatrolBox(data), "");
        });
    }

    /**
     * 查詢巡邏箱明細，成功時 message 為巡邏箱 JSON
     */
    public static void boxDetail(Activity activity, HashMap<String, Object> params, ServiceCallBack callBack) {
        new HttpService().post(activity, "BoxDetail", params, response -> {
            JSONObject data = response.optJSONObject("data");
            if (!response.optBoolean("result") || data == null) {
                callBack.onCompleted(DMZUtils.ServiceCallbackStatus.ERROR, response.optString("msg"));
                return;
            }
            callBack.onCompleted(DMZUtils.ServiceCallbackStatus.SUCCESS, data.toString());
        });
    }

    /**
     * 查詢此巡簽箱的巡簽紀錄 (主管)
     */
    public static void patrolRecord(Activity activity, HashMap<String, Object> params, ServicePatrolRecordCallBack callBack) {
        new HttpService().post(activity, "PatrolRecord", params, response -> {
            JSONArray data = response.optJSONArray("data");
            if (!response.optBoolean("result") || data == null) {
                callBack.onCompleted(null, response.optString("msg"));
                return;
            }
            ArrayList<ChiefRecord> records = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                // 001 maps to 巡邏打卡 and 002 to 巡邏簽退. Any other value, including a missing one, is
                // shown as 督導打卡.
                String reportType = item.optString("reportType");
                if (reportType.equals("001"))
                    reportType = "巡邏打卡";
                else if (reportType.equals("002"))
                    reportType = "巡邏簽退";
                else
                    reportType = "督導打卡";
                records.add(new ChiefRecord(item.optString("dateTime"), reportType, item.optString("unitName"), item.optString("userName")));
            }
            callBack.onCompleted(records, "");
        });
    }

    /**
     * 補傳離線巡簽紀錄 (isAuto: 所有人的紀錄)
     */
    public static void sendOfflineRecord(Activity activity, boolean isAuto, SendRecordDelegate delegate) {
        // The flag is raised before the worker starts and cleared on the UI thread. The
        // notificationReUpload broadcast goes out whether the run succeeded or failed.
        AppDefs.isUploadRecord = true;
        new Thread(() -> {
            String error = uploadOfflineRecord(activity, isAuto);
            activity.runOnUiThread(() -> {
                AppDefs.isUploadRecord = false;
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(AppDefs.notificationReUpload));
                delegate.onFinish(error);
            });
        }).start();
    }

    /**
     * Runs off the UI thread, using getResponse's return value directly. Offline logins are
     * replayed before any signature. The first failure ends the run and returns its message, or
     * the errorMessageService string when msg is empty. Rows not yet sent wait for a later run.
     */
    private static String uploadOfflineRecord(Activity activity, boolean isAuto) {
        EPatrolDatabase database = EPatrolDatabase.getInstance();
        String account = getSharedPreferences().getString(AppDefs.USER_ACCOUNT, "");
        ArrayList<HashMap<String, Object>> logins = isAuto ? database.getOfflineLoginTimeStampForAll() : database.getOfflineLoginTimeStamp(account);
        for (HashMap<String, Object> login : logins) {
            JSONObject response = new HttpService().getResponse(activity, "post", "OfflineLogin", false, BeltarelUtils.convertToHashMap(
                    "account", BeltarelUtils.hashMapGetString(login, "account"),
                    "timeStamp", BeltarelUtils.hashMapGetString(login, "timeStamp")));
            JSONObject data = response.optJSONObject("data");
            if (!response.optBoolean("result") || data == null) {
                String message = response.optString("msg");
                return message.isEmpty() ? activity.getString(tw.gov.prisalin.ad00010801.R.string.errorMessageService) : message;
            }
            // The server's loginID is stored against the login's original timestamp, parsed back
            // from its string form.
            database.updateLogin(data.optInt("loginID"), Long.parseLong(BeltarelUtils.hashMapGetString(login, "timeStamp")));
        }
        ArrayList<HashMap<String, Object>> records = isAuto ? database.getPatrolSignatureOfflineAllPeopleData() : database.getPatrolSignatureOfflineData();
        for (HashMap<String, Object> record : records) {
            String error = uploadSignature(activity, record);
            if (!error.isEmpty()) {
                return error;
            }
        }
        return "";
    }

    /**
     * 上傳一筆巡簽紀錄，成功後標記為已傳送；回傳錯誤訊息 ("" 為成功)
     */
    private static String uploadSignature(Context context, HashMap<String, Object> record) {
        // Works on a copy, so removing id and status leaves record intact. Its id is still needed
        // for the UPDATE below.
        HashMap<String, Object> params = new HashMap<>(record);
        params.remove("id");
        params.remove("status");
        JSONObject response = new HttpService().getResponse(context, "post", "PatrolSignature", false, params);
        if (!response.optBoolean("result")) {
            String message = response.optString("msg");
            return message.isEmpty() ? context.getString(tw.gov.prisalin.ad00010801.R.string.errorMessageService) : message;
        }
        // The row is marked as sent only after the server reports success.
        EPatrolDatabase.getInstance().getWriteDb().execSQL("UPDATE PatrolSignature SET status = 1 WHERE id = ?", new Object[]{record.get("id")});
        return "";
    }

    /**
     * 儲存一筆巡簽紀錄，線上時驗證登入後上傳
     */
    public static void startPatrolSignature(Activity activity, PatrolBox box, String signType, String reportType, String pictureBase64, String remark, long time, PatrolSignatureCallback callback) {
        // This dialog is handed to the callback on every outcome below.
        BeltarelProgressDialog progressDialog = BeltarelUtils.showProgressDialog(activity);
        EPatrolDatabase database = EPatrolDatabase.getInstance();
        HashMap<String, Object> userData = database.getUserData();
        String account = BeltarelUtils.hashMapGetString(userData, "account");

        // Distance in metres from the current fix to the box. It stays 0 when there is no fix.
        float deviation = 0;
        if (BeltarelLocation.currentLocation != null) {
            Location boxLocation = new Location("");
            boxLocation.setLatitude(box.latitude.get());
            boxLocation.setLongitude(box.longitude.get());
            deviation = BeltarelLocation.currentLocation.distanceTo(boxLocation);
        }

        // 需簽退的巡簽箱，兩小時內已打卡者此次為簽退
        if (reportType.equals("001") && box.needSignOff.get() == 1) {
            // For example, a last 001 at timeStamp 10,000 and a current time of 16,000 are 6,000 s
            // apart, under 7,200, so this becomes 002. At 17,300 the gap is 7,300, so it stays
            // 001.
            HashMap<String, Object> last = database.getPatrolSignatureDataFromCode(account, box.unitCode.get(), box.boxCode.get());
            if (BeltarelUtils.hashMapGetString(last, "reportType").equals("001")
                    && time - BeltarelUtils.hashMapGetInt(last, "timeStamp") < 7200) {
                reportType = "002";
            }
        }

        // Every signature is stored first with status 0, so it survives the network steps that
        // follow and can be resent by sendOfflineRecord.
        boolean saved = database.saveData(EPatrolDatabase.tableNamePatrolSignature,
                "account", account,
                "loginID", BeltarelUtils.hashMapGetInt(userData, "loginID"),
                "signType", signType,
                "reportType", reportType,
                "boxSN", box.boxSN.get(),
                "boxSN_QR", box.boxSN_QR.get(),
                "boxCode", box.boxCode.get(),
                "boxName", box.boxName.get(),
                "boxOrgan", box.organCode.get(),
                "boxUnit", box.unitCode.get(),
                "timeStamp", time,
                "latitude", BeltarelLocation.currentLocation == null ? 0.0 : BeltarelLocation.currentLocation.getLatitude(),
                "longitude", BeltarelLocation.currentLocation == null ? 0.0 : BeltarelLocation.currentLocation.getLongitude(),
                "deviation", deviation,
                "picture", pictureBase64,
                "remark", remark,
                "status", 0,
                "needSignOff", box.needSignOff.get(),
                "stayTime", box.stayTime.get(),
                "loginTimeStamp", String.valueOf(AppDefs.loginTimeStamp));
        if (!saved) {
            callback.onCompletion(progressDialog, AppDefs.signatureSaveError, resultJSON(false, ""));
            return;
        }
        // When offline, the saved row stays unsent with status 0, and the caller gets
        // signatureNoInternet.
        if (AppDefs.isOffline) {
            callback.onCompletion(progressDialog, AppDefs.signatureNoInternet, resultJSON(false, ""));
            return;
        }
        String authToken = getSharedPreferences().getString("token", "");
        PatrolCompletionCallback completion = new PatrolCompletionCallback(progressDialog, activity, box, account, authToken, box.unitCode.get(), remark, time, callback);
        // The token check reports SUCCESS when result is true. Otherwise it reports OFFLINE or
        // ERROR, depending on AppDefs.isOffline.
        new HttpService().post(activity, "VerificationToken", loginParams(), response -> completion.onCompleted(
                response.optBoolean("result") ? DMZUtils.ServiceCallbackStatus.SUCCESS
                        : (AppDefs.isOffline ? DMZUtils.ServiceCallbackStatus.OFFLINE : DMZUtils.ServiceCallbackStatus.ERROR),
                response.optString("msg")));
    }

    /**
     * 登入驗證後上傳剛儲存的巡簽紀錄
     */
    public static void handleSignatureServiceResult(PatrolBox box, String userId, String authToken, String unitCode, String remark, long timestamp, Activity activity, PatrolSignatureCallback callback, BeltarelProgressDialog dialog, DMZUtils.ServiceCallbackStatus status, String message) {
        // OFFLINE reports signatureNoInternet, and any other failed status reports
        // signatureSignLoginError.
        if (status == DMZUtils.ServiceCallbackStatus.OFFLINE) {
            callback.onCompletion(dialog, AppDefs.signatureNoInternet, resultJSON(false, message));
            return;
        }
        if (status != DMZUtils.ServiceCallbackStatus.SUCCESS) {
            callback.onCompletion(dialog, AppDefs.signatureSignLoginError, resultJSON(false, message));
            return;
        }
        HashMap<String, Object> record = null;
        // Finds the unsent row by box code, unit and timestamp. The loop does not break, so when
        // several rows match, the last one wins.
        for (HashMap<String, Object> row : EPatrolDatabase.getInstance().getPatrolSignatureOfflineData()) {
            if (BeltarelUtils.hashMapGetString(row, "boxCode").equals(box.boxCode.get())
                    && BeltarelUtils.hashMapGetString(row, "boxUnit").equals(unitCode)
                    && BeltarelUtils.hashMapGetInt(row, "timeStamp") == timestamp) {
                record = row;
            }
        }
        if (record == null) {
            callback.onCompletion(dialog, AppDefs.signatureSaveError, resultJSON(false, ""));
            return;
        }
        HashMap<String, Object> upload = record;
        // The callback runs on this worker thread, not the UI thread.
        new Thread(() -> {
            String error = uploadSignature(activity, upload);
            // The status is signatureNoInternet only when the upload failed and AppDefs.isOffline
            // is set. Otherwise it is signatureSuccess, and the JSON's result field tells whether
            // the upload itself succeeded.
            callback.onCompletion(dialog, error.isEmpty() || !AppDefs.isOffline ? AppDefs.signatureSuccess : AppDefs.signatureNoInternet, resultJSON(error.isEmpty(), error));
        }).start();
    }

    /**
     * Builds {"result": result, "msg": message}, the shape every PatrolSignatureCallback receives.
     */
    private static JSONObject resultJSON(boolean result, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("msg", message);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
