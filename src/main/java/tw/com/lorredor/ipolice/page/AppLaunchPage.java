/*
 * Launch screen that sets up Firebase and Crashlytics, removes a set of old stored keys, cancels
 * this app's notifications, then starts an asynchronous version check. AppVersionCallback handles
 * the result and calls back into this activity through the static goPage and runVersionCheck
 * bridges. An outdated app goes to AppUpdatePage. Otherwise, with a network, UserSimpleRegister
 * fetches a messaging token, registers it and stores any new user key before opening
 * FirstConsentPage; without a network, FirstConsentPage opens at once.
 */
package tw.com.lorredor.ipolice.page;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.StringContent;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.service.OkHttpClientManager;
import tw.com.lorredor.ipolice.page.set.FirstConsentPage;

public class AppLaunchPage extends AppCompatActivity {
    /**
     * Assigned in onCreate; UserSimpleRegister and the result parser read or write it and so
     * assume onCreate has already run.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Filled at the start of UserSimpleRegister from the stored "UserK"; the result parser checks
     * it for emptiness to decide whether to save the server's key.
     */
    private String UserKey;

    // 前往下一頁
    private void goPage() {
        // The network-less path and both outcomes of the register request end here.
        BeltarelUtils.pushPage(AppLaunchPage.this, FirstConsentPage.class);
    }

    // Entry points used by the version-check callback (AppVersionCallback)
    public static void goPage(AppLaunchPage page) {
        page.goPage();
    }

    public static void runVersionCheck(AppLaunchPage page) {
        // Each rerun shows a fresh progress dialog and builds a new callback, which is how both
        // retry dialogs in AppVersionCallback restart the launch flow.
        page.checkAppVersion();
    }

    // 版本檢查
    private void checkAppVersion() {
        // The dialog is handed to the callback, which dismisses it first on success and on
        // failure.
        ProgressDialog progressDialog = UIHelper.progress(this);
        // 版本檢查 API
        String url = "https://app.example/API/GetAppVersion?System=Android";
        // This activity is passed as both page and activity, so the callback can call back into it
        // and also use it as the Context for dialogs and navigation.
        OkHttpClientManager.getAsyn(url, new AppVersionCallback(this, progressDialog, this));
    }


    public void UserSimpleRegister() {
        SharedPreferences EncryptedSharedPreferences = UserInfo.getEncryptedSharedPreferences(AppLaunchPage.this);
        // Empty when no key has been stored yet, and that emptiness later lets the server's key be
        // saved.
        UserKey = sharedPreferences.getString("UserK", "");

        // The token fetch is asynchronous, so storing, registering and navigating all run inside
        // the completion listener.
        FirebaseMessaging.getInstance().getToken()
                                    .addOnCompleteListener(task -> {
                                        String newToken;
                                        // A failed token fetch still goes on to register, with an
                                        // empty token, so launch is not blocked.
                                        if (task.isSuccessful()){
                                            newToken = task.getResult();
                                        }else {
                                            newToken = "";
                                        }
                                        // commit writes synchronously, so the token is stored
                                        // before the request is sent.
                                        EncryptedSharedPreferences.edit()
                                                                  .putString("newToken",newToken)
                                                                  .commit();

                                        String requestContent = StringContent.getSimpleRegisterContent(2, newToken, UserKey);

                                        // Both outcomes lead to goPage, so a network error only
                                        // skips storing the key and never stops launch.
                                        OkHttpClientManager.getAsyn( requestContent , new OkHttpClientManager.StringCallback() {
                                            @Override
                                            public void onFailure(Request request, IOException e) {
                                                //network error
                                                goPage();
                                            }

                                            @Override
                                            public void onResponse(String response) {
                                                // Parsing runs before navigation so that any new key
                                                // is stored before the next page opens.
                                                Asyn_SimpleRegisterResult(response);
                                                goPage();
                                            }
                                        });

                                    });
    }

    //結果分析
    private void Asyn_SimpleRegisterResult(String response)
    {
        // A JSONException from a malformed body or a missing "UserKey" field is caught below, and
        // then nothing is stored.
        String UserK ="";
        try
        {
            JSONObject inner = new JSONObject(response);

            UserK = inner.getString("UserKey");

            // Only a device with no stored key saves the server's key. Example: stored "" and
            // response UserKey "abc" gives "abc" under "UserK"; stored "xyz" stays "xyz".
            if ( UserKey.isEmpty() )
                sharedPreferences.edit()
                                 .putString("UserK" , UserK)
                                 .commit();

        } catch (JSONException e){}

    }

    private void clearBadge() {
        // cancelAll removes every notification this app has posted; the null check covers
        // getSystemService returning null.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipolice_applaunch_page);

        // Firebase is initialized before the Crashlytics and messaging instances are requested.
        FirebaseApp.initializeApp(this);
        //啟動crashlytics
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.setCrashlyticsCollectionEnabled(true);


        // Initial Sharedpreferences
        sharedPreferences = UserInfo.getEncryptedSharedPreferences(this);

        // 判斷 sharedPreferences 是否存在舊資料，是則清除資料
        if (sharedPreferences.contains("dist") && sharedPreferences.contains("vioContent")) {
            // Removal runs only when both "dist" and "vioContent" exist, but it then drops five
            // keys, including "road", "vioAddr" and "placeA"; commit makes it synchronous.
            sharedPreferences.edit()
                    .remove("dist")
                    .remove("road")
                    .remove("vioAddr")
                    .remove("placeA")
                    .remove("vioContent")
                    .commit();
        }

        // 清除 Badge
        clearBadge();

        // 版本檢查
        checkAppVersion();
    }


}
