/*
 * Handles the version-check response for AppLaunchPage, and each outcome first dismisses the
 * progress dialog. A failed request or an unparsable body shows a message dialog whose button
 * reruns the check. A parsed body opens AppUpdatePage when the server's version is higher, starts
 * UserSimpleRegister when a network is present, and otherwise goes straight to the next page.
 */
package tw.com.lorredor.ipolice.page;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.service.OkHttpClientManager;

class AppVersionCallback implements OkHttpClientManager.StringCallback {
    /**
     * page is used for the bridge calls and for registration; activity is the Context for dialogs,
     * navigation and the installed version lookup.
     */
    public final AppLaunchPage page;
    public final ProgressDialog progressDialog;
    public final Activity activity;

    public AppVersionCallback(AppLaunchPage page, ProgressDialog progressDialog, Activity activity) {
        this.page = page;
        this.progressDialog = progressDialog;
        this.activity = activity;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        this.progressDialog.dismiss();
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppLaunchPage.runVersionCheck(page);
            }
        };
        BeltarelUtils.showDoneMessageDialog(this.activity, "\u7248\u672c\u6aa2\u67e5\u5931\u6557\uff0c\u8acb\u91cd\u65b0\u518d\u8a66", dialogClickListener);
    }

    @Override
    public void onResponse(String response) {
        this.progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String version = jsonObject.optString("Version");
            // Versions are compared as whole numbers after the dots are dropped. Server "2.1.0"
            // gives 210 and installed "2.0.5" gives 205; since 210 > 205, the update page opens,
            // while an equal or lower value continues.
            long nowVersion = Long.parseLong(version.replace(".", ""));
            long oldVersion = Long.parseLong(BeltarelUtils.getVersion(activity).replace(".", ""));
            if (nowVersion > oldVersion) {
                BeltarelUtils.pushPage(activity, AppUpdatePage.class);
                return;
            }
            // With no network the register request is skipped. With a network, UserSimpleRegister
            // navigates on its own once its request finishes.
            boolean haveNetwork = CheckError.checkNetworkState(activity);
            if (haveNetwork) {
                this.page.UserSimpleRegister();
                return;
            }
            AppLaunchPage.goPage(this.page);
        } catch (JSONException e) {
            // The dialog's button restarts the whole check, including a new progress dialog.
            BeltarelUtils.showDoneMessageDialog(activity, "\u7248\u672c\u6aa2\u67e5\u89e3\u6790\u8cc7\u6599\u5931\u6557\uff0c\u8acb\u91cd\u65b0\u518d\u8a66", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppLaunchPage.runVersionCheck(page);
                }
            });
        }
    }
}
