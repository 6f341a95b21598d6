/*
 * Screen that sends a supervision report for previously scanned content. onCreate takes that
 * content from the launching intent's extras, and a send builds a GET URL from the stored user id,
 * the scanned content and the typed reason. The response returns through the static onSendResponse
 * into handleSendResult. That method shows the server's message, closes the page when the result
 * is true, and dismisses the progress dialog opened at send time.
 */
package tw.com.lorredor.ipolice.page.duty;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

public class NewTaipeiESupervisePage extends IPolicePage {

        /**
         * Stays the empty string when the intent carries no extras.
         */
        private String scanContent = "";

        @Override
        public final void onCreate(@Nullable Bundle savedInstanceState) {

                super.onCreate(savedInstanceState);
                this.setNavContentView(R.layout.activity_new_taipei_esupervise_page);
                this.setNavTitle("新北E督導");

                Bundle bundle = this.getIntent().getExtras();
                // Without extras the page cannot send anything meaningful, so a message dialog is
                // shown whose button finishes the activity.
                if (null == bundle) {
                        BeltarelUtils.showDoneMessageDialog(this,"參數傳遞異常，請重新使用本功能",
                                (dialogInterface,i)->this.finish());
                } else {
                        this.scanContent = bundle.getString("scanContent");
                }
        }

        @SuppressLint("SetTextI18n")
        public void onSendClicked(View view) {

                // The progress dialog opened here is only dismissed at the end of
                // handleSendResult.
                BeltarelProgressDialog dialog = BeltarelUtils.showProgressDialog(NewTaipeiESupervisePage.this);
                EditText edtCause = this.findViewById(R.id.edtCause);

                SharedPreferences setting = UserInfo.getEncryptedSharedPreferences(NewTaipeiESupervisePage.this);
                int userId = setting.getInt("UserID", 0);

                // The scanned content and the typed reason are percent-encoded with Uri.encode, so
                // characters such as & or spaces cannot break the query string; the user id is an
                // int and needs no encoding.
                String url = "https://app.example/ipoliceapi/SendSupervise"
                        + "?UserID=" + userId
                        + "&QRCode=" + Uri.encode(this.scanContent)
                        + "&Reason=" + Uri.encode(edtCause.getText().toString());

                HttpService httpService = new HttpService();
                httpService.get(NewTaipeiESupervisePage.this, url, null,
                        response -> onSendResponse(this, dialog, response));
        }

        private void handleSendResult(BeltarelProgressDialog dialog, String response) {

                try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing or null "Result" counts as failure, so the page stays open.
                        boolean result = !jsonObject.isNull("Result") && jsonObject.getBoolean("Result");
                        String msg = !jsonObject.isNull("Msg") ? jsonObject.getString("Msg") : "";
                        // "Message" wins, then "Msg", then the empty string; for example
                        // {"Result":true,"Msg":"OK"} toasts "OK" and closes the page.
                        String message = !jsonObject.isNull("Message") ? jsonObject.getString("Message") : msg;

                        Toast.makeText(NewTaipeiESupervisePage.this.getApplicationContext(),
                                message,
                                Toast.LENGTH_LONG).show();

                        if (result)
                                NewTaipeiESupervisePage.this.finish();

                } catch (JSONException e) {
                        e.printStackTrace();
                }

                // This sits after the try/catch, so the dialog is also dismissed when the response
                // is not valid JSON, in which case no toast is shown.
                dialog.customDismiss();
        }

        /**
         * Static bridge that the response lambda in onSendClicked calls to reach the instance
         * handler.
         */
        public static void onSendResponse(NewTaipeiESupervisePage page, BeltarelProgressDialog dialog, String response) {
                page.handleSendResult(dialog, response);
        }
}
