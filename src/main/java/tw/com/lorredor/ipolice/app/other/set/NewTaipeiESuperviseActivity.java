/*
 * Sends a supervision record for a scanned code. initView reads the code from the "scanContent"
 * intent extra, and loadData wires the button to onClick. setSuperviseWorkCode builds a GET URL
 * from the stored user ID, the code and the typed reason, then reports the server reply as a
 * toast. The progress dialog shown before the request is dismissed in both the failure and the
 * response callbacks.
 */
package tw.com.lorredor.ipolice.app.other.set;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.app.widget.activity.BaseNavigationActivity;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class NewTaipeiESuperviseActivity extends BaseNavigationActivity implements View.OnClickListener {
    private String scanContent;
    public static final int DEFAULT_RESULT;
    @BindView(R.id.edtCause)
    public EditText edtCause;
    @BindView(R.id.btnSupervise)
    public Button btnSupervise;

    static {
        DEFAULT_RESULT = 0;
    }

    private void setSuperviseWorkCode(String scanContent) {
        this.progressDialog.show();
        // A missing UserID entry sends 0 as the user key.
        SharedPreferences userInfo = this.getSharedPreferences("UserInfo", MODE_PRIVATE);

        // Uri.encode percent-escapes the code and the reason so that characters such as & or
        // spaces cannot break the query string.
        String url = "https://api.police.example/ipoliceapi/SendSupervise?UserKey=" +
                userInfo.getInt("UserID", 0) +
                "&QRCode=" +
                Uri.encode(scanContent) +
                "&Reason=" +
                Uri.encode(edtCause.getText().toString());
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.e(e.getMessage());
                NewTaipeiESuperviseActivity.this.progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "連線失敗", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Each field is read only when it is present and non-null, so absent keys keep
                    // the defaults of false and the empty string.
                    JSONObject jsonObject = new JSONObject(response);
                    boolean result = false;
                    String message = "";
                    if(!jsonObject.isNull("Result")){
                        result = jsonObject.getBoolean("Result");
                    }
                    if (!jsonObject.isNull("Msg")) {
                        message = jsonObject.getString("Msg");
                    }
                    // When both Msg and Message are present, Message wins because it is read
                    // second.
                    if (!jsonObject.isNull("Message")) {
                        message = jsonObject.getString("Message");
                    }
                    // Only a true Result closes the screen. The toast still shows either way, with
                    // empty text when neither message key was sent.
                    if (result) {
                        NewTaipeiESuperviseActivity.this.finish();
                    }

                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "送出失敗", Toast.LENGTH_LONG).show();
                }

                // Placed after the try block so both a parsed reply and a parse failure close the
                // dialog.
                NewTaipeiESuperviseActivity.this.progressDialog.dismiss();
            }

        });
    }
    @Override
    public void initArguments(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_taipei_esupervise;
    }

    @Override
    public String getTitleText() {
        return "新北E督導";
    }

    @Override
    public void loadData() {
        this.btnSupervise.setOnClickListener(this);
    }

    @Override
    public void initView() {
        this.scanContent = this.getIntent().getStringExtra("scanContent");
    }

    @Override
    public void onClick(View view) {
        setSuperviseWorkCode( this.scanContent );
    }
}
