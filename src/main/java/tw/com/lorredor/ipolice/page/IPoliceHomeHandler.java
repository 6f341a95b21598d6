/*
 * Turns progress messages from the home page's data sync into UI updates: message 1 means a step
 * succeeded, 0 that a download failed, and 2 that a reply could not be stored. Each message
 * compares the page's success and fail counters with its mission total. During a first-run sync,
 * unfinished batches only rewrite the progress text. Once the batch is done, the dialog closes
 * with an error message, or, on success, the init flag is saved and a registered phone's stored
 * user code is checked with the server.
 */
package tw.com.lorredor.ipolice.page;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.service.HttpService;

class IPoliceHomeHandler extends Handler
{
    /**
     * Owning page; counters, dialog and preferences are read through its package-private getters.
     */
    private final IPoliceHomePage homePage;

    public IPoliceHomeHandler(IPoliceHomePage homePage) {
        super();
        this.homePage = homePage;
    }

    /**
     * Callback for the user check. It closes the dialog. When the reply has Result true and a Msg
     * asking to re-register, it removes the stored phone and user code and shows Msg. A false
     * Result or unparsable JSON changes nothing.
     */
    private void verifyResponse(SharedPreferences sp, Activity mActivity, String response) {
        homePage.getProgressDialog().dismiss();
        try{
            JSONObject jObj = new JSONObject(response);
            boolean isResult = jObj.optBoolean("Result");
            if(isResult == false){
                return;
            } else{
                String strMsg = jObj.optString("Msg");
                if(strMsg.contains("請重新註冊")){
                    sp.edit().remove("MYPHONE").remove("UserK").commit();
                    BeltarelUtils.showDoneMessageDialog(mActivity,strMsg);
                }
            }
        }catch (Exception e){
            return;
        }
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        IPoliceHomePage mActivity = homePage;
        // First run only: with 13 missions and 4 finished, the text is formatted with 4 and 13 and
        // handling stops, so no result shows before the last callback.
        if (
                mActivity.getMissionCount() != (mActivity.getMissionFailCount() + mActivity.getMissionSuccessCount()) &&
                        mActivity.getInitApp() == 0
        )
        {
            mActivity.getProgressDialog().setMessage(String.format(mActivity.getAppInitMsg(), mActivity.getMissionFailCount()+mActivity.getMissionSuccessCount(), mActivity.getMissionCount()));
            return;
        }
        if (mActivity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 0:
                // The completion test is repeated here because the early return above applies only
                // on first run.
                if(mActivity.getMissionCount() == (mActivity.getMissionFailCount() + mActivity.getMissionSuccessCount())) {
                    mActivity.getProgressDialog().dismiss();
                    UIHelper.message(mActivity, "資料載入失敗").show();
                }
                break;
            case 1:
                if (mActivity.getMissionCount() == (mActivity.getMissionFailCount() + mActivity.getMissionSuccessCount())) {
                    SharedPreferences sharedPref = mActivity.getAppPreferences();
                    // Setting init to 1 makes later resumes run the short district check instead
                    // of the full sync.
                    sharedPref.edit().putInt("init", 1).commit();
                    if (!UserInfo.getMyPhone(mActivity).isEmpty()) {
                        SharedPreferences encryptedPref = UserInfo.getEncryptedSharedPreferences(mActivity);
                        String code = encryptedPref.getString("UserK", "");
                        String url = "https://api.example/API/VerifyUser";
                        HttpService service = new HttpService();
                        service.post(mActivity, url, BeltarelUtils.convertToHashMap("Code", code), response -> verifyResponse(encryptedPref, mActivity, response));
                        // The dialog stays up until verifyResponse dismisses it.
                        return;
                    }
                    mActivity.getProgressDialog().dismiss();
                }
                break;
            case 2:
                if(mActivity.getMissionCount() == (mActivity.getMissionFailCount() + mActivity.getMissionSuccessCount())) {
                    mActivity.getProgressDialog().dismiss();
                    UIHelper.message(mActivity, "資料解析錯誤").show();
                }
                break;

        }
    }
}
