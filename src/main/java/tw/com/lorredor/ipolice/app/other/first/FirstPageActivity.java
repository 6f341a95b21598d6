/*
 * Splash step after setup. It registers the device's Firebase token with the server along with any
 * stored user key, saves the key the server returns when none was stored, then opens MainActivity
 * about two seconds later and finishes. The no-network case, a null token, a failed request and a
 * received response each end in UISleep, so the switch to the main screen does not depend on
 * registration succeeding.
 */
package tw.com.lorredor.ipolice.app.other.first;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.MainActivity;
import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.methods.StringContent;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class FirstPageActivity extends AppCompatActivity {
    private static final String TAG = "FirstPageActivity"; // 印出目前的Activity名稱
    private SharedPreferences sp;
    /**
     * Key read from preferences before the request, and empty when none was stored.
     */
    private String UserKey;
    /**
     * 解析 使用者註冊 的JSON資料
     * @param jsonString
     */
    private void Asyn_SimpleRegisterResult(String jsonString) {
        try {
            JSONObject jObject = new JSONObject(jsonString);
            // The values are discarded, but a missing Result or Msg throws JSONException, which
            // skips saving the key.
            jObject.getBoolean("Result");
            jObject.getString("Msg");
            // The server's key lives in this local, while this.UserKey still holds the stored one.
            String UserKey = jObject.getString("UserKey");

            LogUtils.d(TAG,"UserKey : " + this.UserKey);
            // Saves only when nothing was stored, so an existing key is not replaced.
            if("".equals(this.UserKey)) sp.edit().putString("UserKey", UserKey).commit();
        } catch (JSONException e) {
            LogUtils.printE(e);
        }
    }

    private void UISleep() {
        // 轉換activity
        Thread thread = new Thread() {
            public void run() {
                try {
                    sleep(2000);
                    Intent it = new Intent(FirstPageActivity.this, MainActivity.class);
                    startActivity(it);
                } catch (Exception e) {
                    LogUtils.printE(e);
                } finally {
                    FirstPageActivity.this.finish();
                }
            }
        };
        thread.start();
    }

    /**
     * 使用者註冊
     */
    public void UserSimpleRegister() {
        UserKey = sp.getString("UserKey", "");
        LogUtils.d(TAG, "UserKey : " + UserKey);
        String tokenID = FirebaseInstanceId.getInstance().getToken();
        LogUtils.d(TAG, "tokenID : " + tokenID);
        // With no Firebase token there is nothing to register, so the switch starts at once.
        if (tokenID == null) {
            UISleep();
            return;
        }
        // The request is built from type 2, the token and the stored key, which is empty on first
        // run.
        OkHttpClientManager.getAsyn(StringContent.getSimpleRegisterContent(2, tokenID, UserKey),
                new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        LogUtils.printE(e);
                        UISleep();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "simpleRegister result : " + response);
                        Asyn_SimpleRegisterResult(response);
                        UISleep();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_page);

        sp = getSharedPreferences("UserInfo", MODE_PRIVATE);

        // Check network connectivity.
        if (CheckError.checkNetworkState(this)) {
            // Request user registration.
            UserSimpleRegister();
        }
        else    UISleep();
    }

}
