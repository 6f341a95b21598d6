/*
 * Handles taps on the settings list by the text of the entry at the tapped position in SetPage's
 * list. Most entries open a page, passing the entry text as Title and, for consent pages, a
 * SetPage code in a Bundle. The E-duty entry first fetches the store version and opens the task
 * page only when the installed version is not older and the last identity result was true. The
 * E-supervise entry starts the QR scan, and the E-patrol entry logs in through DMZUtils with the
 * same encrypted parameters as the identity call.
 */
package tw.com.lorredor.ipolice.page.set;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.BundlePara;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.page.duty.NewTaipeiETaskPage;
import tw.com.lorredor.ipolice.page.duty.SetTaskFragmentPage;
import tw.com.lorredor.ipolice.page.sop.SetPoliceSOPPage;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;
import tw.gov.prisalin.ad00010801.core.DMZUtils;
import tw.gov.prisalin.ad00010801.page.AppLaunch;

class SetPageItemClickListener implements AdapterView.OnItemClickListener {
    public final SetPage page;

    public SetPageItemClickListener(SetPage page) {
        this.page = page;
    }

    /**
     * This static bridge lets VersionCheckCallback reach the private handler when the version
     * reply arrives.
     */
    public static void handleVersionResponse(
            SetPageItemClickListener listener,
            BeltarelProgressDialog dialog,
            Activity activity,
            Intent intent,
            Bundle downloadIntent,
            String apiResult
    ) {
        listener.handleVersionResponse(dialog, activity, intent, downloadIntent, apiResult);
    }

    private void handleVersionResponse(
            BeltarelProgressDialog dialog,
            Activity activity,
            Intent intent,
            Bundle downloadIntent,
            String apiResult
    ) {
            // The dialog is dismissed before parsing, so it closes on every outcome.
            dialog.customDismiss();
        try {
            JSONObject jsonObject = new JSONObject(apiResult);
            String googleVersion = jsonObject.optString("Version");

            // Versions are compared as numbers after their dots are removed, so "1.2.10" becomes
            // 1210 and "1.3.0" becomes 130. A missing or non-numeric Version throws and ends in
            // the retry message below.
            googleVersion = googleVersion.replace(".", "");

            String thisVersion = BeltarelUtils.getVersion(activity);
            thisVersion = thisVersion.replace(".", "");

            long intGoogleVer = Long.parseLong(googleVersion);
            long intThisVer = Long.parseLong(thisVersion);

            if (intGoogleVer > intThisVer) {
                // Confirming the dialog opens the store app's details page, and it falls back to
                // the web page when no app handles the market URI. The return keeps the task page
                // closed.
                BeltarelUtils.showDoneMessageDialog(activity, "iPolice有新版本，請點選確定前往Google Play更新。", (di, which) -> {
                    String appPackageName = page.getPackageName();
                    try {
                        page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                });
                return;
            }

            // The task page opens only if the last parsed identity Result was true, and it
            // receives the officer fields and UserID through the shared Bundle. Status 4 with a
            // false result shows the server message; any other status does nothing.
            if (SetPage.isResult(page)) {
                intent.setClass(activity, NewTaipeiETaskPage.class);
                downloadIntent.putString(BundlePara.uName, SetPage.getUserName(page));
                downloadIntent.putString(BundlePara.ad, SetPage.getAd(page));
                downloadIntent.putString(BundlePara.unit, SetPage.getUnit(page));
                downloadIntent.putString(BundlePara.station, SetPage.getStation(page));
                downloadIntent.putString(BundlePara.adName, SetPage.getAdName(page));
                downloadIntent.putString(BundlePara.unitName, SetPage.getUnitName(page));
                downloadIntent.putString(BundlePara.stationName, SetPage.getStationName(page));
                downloadIntent.putInt(BundlePara.userID, SetPage.getUserID(page));
                intent.putExtras(downloadIntent); // 記得把你的参数传过去
                page.startActivity(intent);
            } else if (!SetPage.getStatus(page).isEmpty() && SetPage.getStatus(page).equals("4")) {
                BeltarelUtils.showDoneMessageDialog(activity, SetPage.getMsg(page));
            }

        } catch (Exception ex) {
            BeltarelUtils.showDoneMessageDialog(activity, "App版本檢查發生異常，請重新再試");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // The position indexes the list that SetPage.initView last built; the cast is needed
        // because the accessor returns a raw list.
        String thisItem = (String) SetPage.getListItems(page).get(position);
        Intent intent = new Intent();
        Bundle downloadIntent = new Bundle();

        if (thisItem.equals("新北E勤務")) {
            Activity activity = page;
            BeltarelProgressDialog progressDialog = BeltarelUtils.showProgressDialog(activity);

            // The intent and Bundle go to the callback, which fills and starts them only if the
            // version check passes.
            new HttpService().get(
                    page,
                    "https://app2.service.example/API/GetAppVersion?System=Android",
                    null,
                    new VersionCheckCallback(this, progressDialog, page, intent, downloadIntent)
            );
            return;
        } else if (thisItem.equals("本機出退勤紀錄查詢")) {
            // Opens SetTaskFragmentPage with featureType 2 and skips the shared start at the end.
            page.popPage(SetTaskFragmentPage.class, new Object[]{BundlePara.featureType, 2});
            return;
        } else if (thisItem.equals("新北E督導")) {
            SetPage.launchScan(page);
            return;
        } else if (thisItem.equals("新北E化巡簽")) {
            BeltarelProgressDialog progressDialog = BeltarelUtils.showProgressDialog(page);
            // A SUCCESS status opens AppLaunch, OFFLINE runs the offline login check, and any
            // other status shows the returned message.
            DMZUtils.dmzLogin(page, SetPage.fetchApiParams(page), (status, message) -> {
                progressDialog.customDismiss();
                if (status == DMZUtils.ServiceCallbackStatus.SUCCESS) {
                    intent.setClass(page, AppLaunch.class);
                    page.startActivity(intent);
                } else if (status == DMZUtils.ServiceCallbackStatus.OFFLINE) {
                    DMZUtils.dmzCheckOfflineLogin(page);
                } else {
                    BeltarelUtils.showDoneMessageDialog(page, message);
                }
            });
            return;
        } else if (thisItem.equals("警政SOP")) {
            // The remaining entries only choose a target here and fall through to the shared start
            // below; SetConsentPage gets SetPage code 0, 1 or 4 depending on the entry.
            intent.setClass(page, SetPoliceSOPPage.class);
        } else if (thisItem.equals("系統同意書")) {
            intent.setClass(page, SetConsentPage.class);
            downloadIntent.putInt(BundlePara.SetPage, 0);
        } else if (thisItem.equals("報案定位須知")) {
            intent.setClass(page, SetConsentPage.class);
            downloadIntent.putInt(BundlePara.SetPage, 1);
        } else if (thisItem.equals("我的號碼註冊")) {
            intent.setClass(page, MyPhoneRegisterPage.class);
        } else if (thisItem.equals("推播通知設定")) {
            intent.setClass(page, SetPushPage.class);
        } else if (thisItem.equals("關於iPolice")) {
            intent.setClass(page, SetConsentPage.class);
            downloadIntent.putInt(BundlePara.SetPage, 4);
        } else if (thisItem.equals("操作說明")) {
            intent.setClass(page, SetOperatingInfoPage.class);
        }
        // Each entry that falls through receives its own text as the Title extra.
        downloadIntent.putString(BundlePara.Title, (String) SetPage.getListItems(page).get(position));
        intent.putExtras(downloadIntent); // 記得把你的参数传过去
        page.startActivity(intent);
    }
}
