/*
 * Holds the preference key names and moves stored user settings from a plain SharedPreferences
 * file into an encrypted one. getEncryptedSharedPreferences opens the encrypted store and falls
 * back to the plain file if creation throws; checkSharedPreferences and getMyPhone both go through
 * it. checkSharedPreferences resets the background status, then, when the plain file exists and
 * encryption worked, renames the old user key entry, drops obsolete entries, copies the rest
 * across and deletes the plain file.
 */
package tw.com.lorredor.ipolice.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.File;

/**
 * TW: 使用者設定訊息
 */
public class UserInfo {

    public static final String OSType = "2";
    public static final String AppK = "APP_KEY";
    /**
     * The legacy UserKey entry is renamed to this key during migration.
     */
    public static final String userK = "UserK";
    public static final String isINIT = "ISINIT";
    public static final String applyName = "ApplyName";
    public static final String applyID = "ApplyID";
    public static final String applyPhone = "ApplyPhone";
    public static final String illegalName = "IllegalName";
    public static final String illegalID = "IllegalID";
    public static final String illegalPhone = "IllegalPhone";
    public static final String illegalAddress = "IllegalAddress";
    public static final String actMonId = "ACTMONID";
    public static final String actMonImei = "ACTMONIMEI";
    public static final String actMonStatus = "ActMonStatus";
    public static final String myPhone = "MYPHONE";
    public static final String push_notice = "PushNotice";
    public static final String AppInit = "init";

    /**
     * Names the legacy plain file, which is also the fallback store when encryption cannot be set
     * up.
     */
    public static final String PreferName = "UserInfo";
    public static final String NewPreferName = "UserInfo_Encrypted";

    /**
     * 檢查SharedPreferences
     * 若有舊資料自動遷移到EncryptedSharedPreferences
     */
    public static void checkSharedPreferences(Context context) {
        // Any exception, from key creation to file deletion, is swallowed, so a failure part way
        // can leave the migration partly done with nothing reported.
        try {
            //重設背景足跡狀態為0
            SharedPreferences pref = UserInfo.getEncryptedSharedPreferences(context);
            // This runs before the migration; the ActMonStatus entry in the old file is removed
            // below so it does not replace this 0.
            pref.edit().putInt(actMonStatus, 0).commit();

            // Android keeps preference XML files under shared_prefs beside the files directory, so
            // the parent of getFilesDir locates the legacy file.
            File file = new File(context.getFilesDir().getParentFile(), "shared_prefs/" + PreferName + ".xml");
            // When pref fell back to the plain store it is the legacy file itself, so copying into
            // it and then clearing and deleting it would erase every value; that case returns
            // here.
            if (!file.exists() || !(pref instanceof EncryptedSharedPreferences)) {
                return;
            }

            SharedPreferences oldPref = context.getSharedPreferences(PreferName, Context.MODE_PRIVATE);
            //複寫 userKey to UserK
            if (oldPref.contains("UserKey")) {
                String key = oldPref.getString("UserKey", "");
                // The rename happens before the copy loop so the value reaches the encrypted store
                // under UserK.
                oldPref.edit().putString("UserK", key).remove("UserKey").commit();
            }
            // 清除不用資料
            String[] arrClear = {applyName, applyID, applyPhone, illegalName, illegalID, illegalPhone,
                    illegalAddress, actMonId, actMonImei, actMonStatus};
            // Each removal commits on its own; these keys, the old ActMonStatus among them, are
            // never copied.
            for (String key : arrClear) {
                oldPref.edit().remove(key).commit();
            }

            //遷移SharedPreferences資料至EncryptedSharedPreferences
            for (String key : oldPref.getAll().keySet()) {
                // Only String, Integer and Boolean values are copied; Long, Float and string-set
                // entries are not, and the clear below removes them.
                Object value = oldPref.getAll().get(key);
                if (value instanceof String) {
                    String data = oldPref.getString(key, "");
                    pref.edit().putString(key, data).commit();
                }
                else if (value instanceof Integer) {
                    int data = oldPref.getInt(key, 0);
                    pref.edit().putInt(key, data).commit();
                }
                else if (value instanceof Boolean) {
                    boolean data = oldPref.getBoolean(key,false);
                    pref.edit().putBoolean(key, data).commit();
                }
            }
            //清空SharedPreferences資料
            oldPref.edit().clear().commit();
            //刪除SharedPreferences檔案
            file.delete();
        } catch(Exception ignored) {
        }
    }

    /**
     * 取得EncryptedSharedPreferences
     * @param context
     * @return SharedPreferences
     */
    public static SharedPreferences getEncryptedSharedPreferences(Context context) {
        try
        {
            // The master key is created in the Android keystore on first use and reused
            // afterwards; key names use deterministic AES256-SIV so lookups by name still work,
            // while values use AES256-GCM.
            return EncryptedSharedPreferences.create(
                    NewPreferName,
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch(Exception ignored) {
        }
        // Reached only if creation threw; callers then get the plain legacy file, which
        // checkSharedPreferences recognises through its instanceof test.
        return context.getSharedPreferences(PreferName, Context.MODE_PRIVATE);
    }

    /**
     * 取得手機號碼
     * @param context
     * @return 手機號碼
     */
    public static String getMyPhone(Context context) {
        SharedPreferences pref = getEncryptedSharedPreferences(context);
        // Returns an empty string when no phone number has been stored.
        return pref.getString(myPhone, "");
    }
}
