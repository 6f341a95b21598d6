/*
 * Receives the result of the multipart evidence upload on OkHttp's background thread and moves
 * every UI action onto the page's UI thread. A reply with IsSuccess true closes the progress
 * dialog and continues to the step that marks the case done. Any other reply, an unparsable body
 * or a network failure closes the dialog and shows a message.
 */
package tw.com.lorredor.ipolice.page.illegal;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;

class ReportUploadCallback implements Callback {

    public final IllegalReportFixPage owner;

    public ReportUploadCallback(IllegalReportFixPage page) {
        owner = page;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        owner.runOnUiThread(() -> showUploadFailure(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body can be read only once, so it is kept as a string for parsing.
        String str = response.body().string();
        try {
            JSONObject json = new JSONObject(str);
            if (Boolean.valueOf(json.getBoolean("IsSuccess"))) {
                owner.runOnUiThread(() -> dismissProgressAndNotifyResult());
                // Called directly from this background thread; that step posts its own work to the
                // UI thread.
                IllegalReportFixPage.finishUploadSuccess(owner);
            } else
                owner.runOnUiThread(() -> showServerMessage(json));
        } catch (JSONException e) {
            owner.runOnUiThread(() -> showUnparsedError());
        }

    }

    void showUploadFailure(IOException e) {
        IllegalReportFixPage.getProgressDialog(owner).dismiss();
        UIHelper.message(IllegalReportFixPage.getActivity(owner),
                        "檔案上傳失敗\n" + e.getLocalizedMessage() + "\n" + "請重新再試，或聯絡轄區分局承辦人")
                .show();
    }

    void dismissProgressAndNotifyResult() {
        IllegalReportFixPage.getProgressDialog(owner).dismiss();
    }

    /**
     * Shows the server's Description, or an empty first line when it is missing, since optString
     * gives "" for an absent key.
     */
    void showServerMessage(JSONObject json) {
        IllegalReportFixPage.getProgressDialog(owner).dismiss(); //停止progress dialog
        UIHelper.message(IllegalReportFixPage.getActivity(owner),
                        json.optString("Description") + "\n" + "請重新再試，或聯絡轄區分局承辦人")
                .show();
    }

    void showUnparsedError() {
        IllegalReportFixPage.getProgressDialog(owner).dismiss();
        BeltarelUtils.showDoneMessageDialog(IllegalReportFixPage.getActivity(owner),
                "檔案上傳失敗，伺服器回應資料解析錯誤\n" + "請重新再試，或聯絡轄區分局承辦人");
    }
}
