/*
 * Shows the settings menu and adds officer-only entries after an identity check. Each resume
 * builds the list from the string-array resource plus any flags already granted, then posts the
 * encrypted stored phone number to CheckPoliceManIdentity. The reply fills the officer fields and
 * stores UserID, ePatrol and the key and IV preferences, and then the list is rebuilt. Taps are
 * handled by SetPageItemClickListener, which reads this page's private state through the static
 * accessors at the bottom. The E-supervise entry starts a QR scan whose result comes back through
 * onActivityResult, is checked for format and age, and is sent to SetSuperviseWorkCode before
 * NewTaipeiESupervisePage opens.
 */
package tw.com.lorredor.ipolice.page.set;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.page.duty.NewTaipeiESupervisePage;
import tw.com.lorredor.ipolice.page.duty.QrCodeSupervisePage;
import tw.com.lorredor.ipolice.view.adapter.ListMainAdapter;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;
import tw.gov.prisalin.ad00010801.core.AES;
import tw.gov.prisalin.ad00010801.core.DMZUtils;

public class SetPage extends IPolicePage {
    private int userID;
    private String status, msg;
    private ArrayList<Integer> list_icons;
    private ArrayList<String> list_items;
    private String userName, adName, unitName, stationName, ad, unit, station;
    /**
     * isOpenE_Service and isSupervise are only ever set to true, so a grant lasts for the life of
     * this page instance across resumes; isEPatrol is set only from the stored fallback flag when
     * a reply cannot be parsed.
     */
    private boolean isOpenE_Service = false, isSupervise = false, bResult, isEPatrol = false;
    /**
     * Created together with this page; it indexes list_items by position, so it relies on the list
     * that initView last built.
     */
    private AdapterView.OnItemClickListener ListMainListener = new SetPageItemClickListener(this);
    private SharedPreferences sp;
    private String userKey;
    /**
     * Built on the first scan and reused for later scans.
     */
    private IntentIntegrator intentIntegrator;

    /**
     * Reads the identity reply into fields and preferences. getInt("UserID") throws when the key
     * is missing or not numeric, so that case and unparseable text both go to the catch, and
     * earlier field values stay in place.
     */
    private void AsynJson_CheckPoliceManIdentity(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            userID = jsonObject.getInt("UserID");
            status = jsonObject.optString("Status");

            // Status 3 only shows the server message; parsing still continues to the UserID check.
            if (status.equals("3"))
                BeltarelUtils.showDoneMessageDialog(this, jsonObject.optString("Msg"));

            // A zero or negative ID stops here before anything is stored, so the flags, officer
            // fields, bResult and msg keep their previous values.
            if (userID <= 0)
                return;

            UserInfo.getEncryptedSharedPreferences(this)
                    .edit()
                    .putInt("UserID", userID)
                    .commit();
            // 警員基本資料取得
            userName = jsonObject.optString("UserName");
            adName = jsonObject.optString("Ad_Name");
            unitName = jsonObject.optString("Unit_Name");
            stationName = jsonObject.optString("Station_Name");
            ad = jsonObject.optString("Ad");
            unit = jsonObject.optString("Unit");
            station = jsonObject.optString("Station");

            // Status 2 or 4 enables the E-duty entry and, through the grant check in initView, the
            // E-patrol and SOP entries as well.
            if (status.equals("2") || status.equals("4"))
                isOpenE_Service = true;

            int resultIsSupervise = jsonObject.optInt("isSupervise");

            if (resultIsSupervise == 1) {
                isSupervise = true;
            }

            String androidK = jsonObject.optString("androidK");
            String androidV = jsonObject.optString("androidV");

            // The stored ePatrol value is what the catch branch falls back on when a later reply
            // cannot be parsed.
            UserInfo.getEncryptedSharedPreferences(this)
                    .edit()
                    .putBoolean("ePatrol", (isOpenE_Service || isSupervise))
                    .putString("androidK", androidK)
                    .putString("androidV", androidV)
                    .commit();

            // Result and Msg are what the E-duty tap checks after the version check to decide
            // whether the task page opens.
            bResult = jsonObject.optBoolean("Result");
            msg = jsonObject.optString("Msg");
        } catch (JSONException e) {
            // On a failed parse the E-patrol entry can still appear if an earlier successful reply
            // stored ePatrol as true.
            if (UserInfo.getEncryptedSharedPreferences(this).getBoolean("ePatrol", false)) {
                isEPatrol = true;
            }
        }
    }

    /**
     * 呼叫 API
     */
    private void getAPICheckPoliceManIdentity() {
        // Without a stored phone number no request is sent, and the list built in onResume stays
        // as it is.
        if (UserInfo.getMyPhone(getBaseContext()).isEmpty())
            return;

        // The dialog is handed to the response handler, which dismisses it.
        BeltarelProgressDialog progressDialog = BeltarelUtils.showProgressDialog(this);

        // 建構 API 參數
        HashMap<String, Object> params = getAPIParams();

        // 執行 HTTP 請求
        new HttpService().post(
                this,
                "https://app2.service.example/ipoliceapi/CheckPoliceManIdentity",
                params,
                result -> onPoliceIdentityResult(progressDialog, result)
        );
    }

    /**
     * Builds the request body shared by the identity call and the E-patrol login. As a side effect
     * it refreshes the userKey field from the stored UserK value.
     */
    private HashMap<String, Object> getAPIParams() {
        // ==================== 從 SharedPreferences 取得必要資料 ====================
        userKey = sp.getString("UserK", "");
        String appKey = sp.getString("APP_KEY", "");

        HashMap<String, Object> params = new HashMap<>();

        // 取得手機號碼
        String toBeEncrypted = UserInfo.getMyPhone(this);
        // If no newToken is stored, a random 128-character token is made for this call and sent as
        // DeviceTok, but it is not written back here.
        String deviceTok = UserInfo.getEncryptedSharedPreferences(this).getString("newToken", "");
        if (deviceTok.isEmpty())
            deviceTok = BeltarelUtils.generateRandomString(128);

        // The key and IV are cut from the token. For a 128-character token the key is characters
        // 32–63, and the IV is characters 64–71 followed by 120–127, 16 characters in all. A token
        // shorter than 42 characters makes the key substring throw.
        int startIndex = deviceTok.length() / 4;
        String key = deviceTok.substring(startIndex, startIndex + 32);
        String iv = deviceTok.substring(deviceTok.length() / 2, deviceTok.length() / 2 + 8) + deviceTok.substring(deviceTok.length() - 8);
        String encryptedString = AES.encrypt(toBeEncrypted, key, iv);
        // Only the phone number is encrypted; the token the key and IV were cut from is sent
        // alongside it unencrypted.
        params.put("PhoneNo", encryptedString);
        params.put("UserKey", userKey);
        params.put("AppKey", appKey);
        params.put("DeviceTok", deviceTok);

        return params;
    }

    /**
     * Rebuilds both lists from scratch on every call, so running it before and again after the
     * identity reply never duplicates entries.
     */
    private void initView() {
        ListView lvData = findViewById(R.id.lvData);

        String[] arrayItems = getResources().getStringArray(R.array.set_main_list);
        list_items = new ArrayList<>(Arrays.asList(arrayItems));// 改成 ArrayList
        list_icons = new ArrayList<>();// 改成 ArrayList

        // Each add inserts at index 0, so the last one added ends up first. With both flags set,
        // the list starts 新北E勤務, 新北E督導, 新北E化巡簽, 警政SOP, followed by the resource entries.
        if (isOpenE_Service || isSupervise) {
            list_items.add(0, "警政SOP");
            list_items.add(0, "新北E化巡簽");
            if (isSupervise)
                list_items.add(0, "新北E督導");
            if (isOpenE_Service)
                list_items.add(0, "新北E勤務");
        }

        // The fallback flag adds only the E-patrol entry, and only when the grants above did not
        // already add it.
        if (isEPatrol && !list_items.contains("新北E化巡簽"))
            list_items.add(0, "新北E化巡簽");

        // 初始化DMZ資料庫
        if (list_items.contains("新北E化巡簽"))
            DMZUtils.initDatabase(getApplicationContext());

        // Icons are matched by entry text and appended in step, so list_icons lines up with
        // list_items only while every entry, each resource string included, matches one of these
        // names.
        for (String list_item : list_items) {
            if (list_item.equals("新北E勤務") || list_item.equals("本機出退勤紀錄查詢")) {
                list_icons.add(R.drawable.ic_e_task);
            } else if (list_item.equals("新北E督導")) {
                list_icons.add(R.drawable.e);
            } else if (list_item.equals("新北E化巡簽")) {
                list_icons.add(R.drawable.icon_epatrol);
            } else if (list_item.equals("警政SOP") || list_item.equals("系統同意書") || list_item.equals("推播通知設定")) {
                list_icons.add(R.drawable.ic_system_agree);
            } else if (list_item.equals("報案定位須知")) {
                list_icons.add(R.drawable.ic_report_locate);
            } else if (list_item.equals("我的號碼註冊")) {
                list_icons.add(R.drawable.ic_my_phone);
            } else if (list_item.equals("關於iPolice")) {
                list_icons.add(R.drawable.ic_about_ipolice);
            } else if (list_item.equals("操作說明")) {
                list_icons.add(R.drawable.ic_operating_info);
            }
        }

        ListAdapter listAdapter = new ListMainAdapter(this, list_items, list_icons);
        lvData.setAdapter(listAdapter);
        lvData.setOnItemClickListener(ListMainListener);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // parseActivityResult returns null when the request code is not the scanner's; such
        // results go to the superclass and still show the error toast.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // A cancelled scan has null contents and is ignored, and so is empty text.
            if (result.getContents() != null) {
                String sTmp = result.getContents();
                if (!sTmp.isEmpty())
                    setSuperviseWorkCode(sTmp);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
            Toast.makeText(getApplicationContext(), "發生錯誤", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_listview_page);
        setNavTitle("設定");
        // This must be set before onResume calls getAPIParams; the activity lifecycle always runs
        // onCreate first.
        sp = UserInfo.getEncryptedSharedPreferences(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The list appears at once with the flags known so far, and it is rebuilt when the
        // identity reply arrives.
        initView();
        getAPICheckPoliceManIdentity();
    }

    // 身分驗證 API 回應處理
    private void onPoliceIdentityResult(BeltarelProgressDialog progressDialog, String result) {

        // The dialog is dismissed before parsing, so it closes whatever the reply contains.
        progressDialog.customDismiss();

        // 取得身份驗證結果
        this.AsynJson_CheckPoliceManIdentity(result);

        // 更新介面
        this.initView();
    }

    private void setSuperviseWorkCode(String sCodeFormat) {
        // The code must have exactly seven |-separated fields. split drops trailing empty fields,
        // so "a|b|c|d|e|f|" yields six parts and is rejected.
        String[] sCodeFile = sCodeFormat.split("\\|");
        if (sCodeFile.length != 7) {
            BeltarelUtils.showDoneMessageDialog(this, "QRCode格式不符。");
            return;
        }

        long ldtQRGendTime;
        try {
            // Field 4 is divided by 1000 before the age check, so 1234567890123 becomes
            // 1234567890.
            ldtQRGendTime = Long.parseLong(sCodeFile[4]) / 1000L;
        } catch (NumberFormatException e) {
            BeltarelUtils.showDoneMessageDialog(this, "QRCode格式不符。");
            return;
        }

        // Codes whose field 4 is more than 3600 behind getTimeStamp() are refused. A field 4 later
        // than now gives a negative difference and passes.
        if (BeltarelUtils.getTimeStamp() - ldtQRGendTime > 3600L) {
            BeltarelUtils.showDoneMessageDialog(this, "目前時段無法掃描此QRCode，請重新掃描網頁產生的QRCode。");
            return;
        }

        int userId = UserInfo.getEncryptedSharedPreferences(this).getInt("UserID", 0);
        // The whole raw code is URL-encoded, and the UserKey query parameter carries the stored
        // UserID, which is 0 when none was stored.
        String sUrl = "https://app2.service.example/ipoliceapi/SetSuperviseWorkCode?QRCode=" + Uri.encode(sCodeFormat) + "&UserKey=" + userId;

        // 執行 HTTP 請求
        new HttpService().get(this, sUrl, null, result -> onSuperviseWorkCodeResult(sCodeFormat, result));
    }

    /**
     * A true Result opens the supervise page with the scanned code under scanContent, and a false
     * one shows the server message. Any exception, unparseable JSON included, shows the generic
     * error toast.
     */
    private void onSuperviseWorkCodeResult(String code, String api_result) {
        try {
            JSONObject jsonObject = new JSONObject(api_result);

            if (jsonObject.optBoolean("Result")) {
                popPage(NewTaipeiESupervisePage.class, new String[]{"scanContent", code});
            } else {
                BeltarelUtils.showDoneMessageDialog(this, jsonObject.optString("Msg"));
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "發生錯誤", Toast.LENGTH_LONG).show();
        }
    }

    private void startScan() {
        // The integrator is configured only once, with the scanner page as capture activity, no
        // beep, QR codes only and no barcode image.
        if (intentIntegrator == null) {
            intentIntegrator = new IntentIntegrator(this);
            intentIntegrator.setCaptureActivity(QrCodeSupervisePage.class);
            intentIntegrator.setBeepEnabled(false);
            intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
            intentIntegrator.setBarcodeImageEnabled(false);
        }
        //呼叫ZXing函式庫
        intentIntegrator.initiateScan();
    }

    /**
     * These static accessors let SetPageItemClickListener read this page's private state. They
     * return whatever the last identity reply stored, and the string fields are null until a reply
     * with a positive UserID is parsed.
     */
    public static String getAd(SetPage instance) {
        return instance.ad;
    }

    public static String getUnit(SetPage instance) {
        return instance.unit;
    }

    public static String getStation(SetPage instance) {
        return instance.station;
    }

    public static void onPoliceIdentityResult(SetPage instance, BeltarelProgressDialog progressDialog, String result) {
        instance.onPoliceIdentityResult(progressDialog, result);
    }

    public static void onSuperviseWorkCodeResult(SetPage instance, String code, String api_result) {
        instance.onSuperviseWorkCodeResult(code, api_result);
    }

    public static ArrayList getListItems(SetPage instance) {
        return instance.list_items;
    }

    public static String getUnitName(SetPage instance) {
        return instance.unitName;
    }

    public static void launchScan(SetPage instance) {
        instance.startScan();
    }

    public static String getStationName(SetPage instance) {
        return instance.stationName;
    }

    public static String getAdName(SetPage instance) {
        return instance.adName;
    }

    public static int getUserID(SetPage instance) {
        return instance.userID;
    }

    public static String getStatus(SetPage instance) {
        return instance.status;
    }

    public static String getMsg(SetPage instance) {
        return instance.msg;
    }

    /**
     * Each call rebuilds the parameters, refreshes userKey and, with no stored token, makes a new
     * random one.
     */
    public static HashMap fetchApiParams(SetPage instance) {
        return instance.getAPIParams();
    }

    public static boolean isResult(SetPage instance) {
        return instance.bResult;
    }

    public static String getUserName(SetPage instance) {
        return instance.userName;
    }
}
