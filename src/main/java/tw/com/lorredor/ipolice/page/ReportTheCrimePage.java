/*
 * Shows a list of reporting options. Entries 0–3 place phone calls, entry 4 opens a video call app
 * after confirmation, and entry 5 opens an SMS composer. A phone call needs a registered phone
 * number and the CALL_PHONE and READ_PHONE_STATE permissions. Without them, the flow is an
 * explanation dialog, then a permission request, then either the call or a prompt to open app
 * settings. Each call also starts PhoneService and location updates, and onDestroy stops those
 * updates.
 */
package tw.com.lorredor.ipolice.page;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.tbruyelle.rxpermissions3.RxPermissions;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.IntentHelper;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.service.BeltarelLocation;
import tw.com.lorredor.ipolice.service.PhoneService;
import tw.com.lorredor.ipolice.view.adapter.ArrayMainAdapter;

public class ReportTheCrimePage extends IPolicePage {
    /**
     * The three arrays are parallel and indexed by list position, so they must keep the same
     * length and order.
     */
    private final String[] arrayContentDescription = {
            "開啟電話應用程式撥打1 1 3婦幼專線",
            "開啟電話應用程式撥打1 6 5反詐專線",
            "開啟電話應用程式撥打1 1 0報案專線",
            "開啟電話應用程式撥打路況通報專線",
            "開啟1 1 0視訊報案應用程式",
            "開啟簡訊應用程式"};

    private final String[] arrayContent = {
            "電話報案 - 113 婦幼",
            "電話報案 - 165 反詐",
            "電話報案 - 110 報案",
            "電話報案 - 路況通報",
            "視訊報案",
            "簡訊報案"};

    private final int[] arrayIcon = {
            R.drawable.ic_my_phone,
            R.drawable.ic_my_phone,
            R.drawable.ic_my_phone,
            R.drawable.ic_my_phone,
            R.drawable.ic_timestamp_record,
            R.drawable.ic_system_agree};

    /**
     * Has only four entries, matching list positions 0–3; positions 4 and 5 never index it.
     */
    private final String[] arrayNumber = {"113", "165", "110", "0800261077"};
    /**
     * Set before the permission check because the call may happen later, after an asynchronous
     * grant, and must use the number last tapped.
     */
    private String currentCallNumber = "";
    private BeltarelLocation beltarelLocation;

    /**
     * ACTION_CALL dials without user confirmation and needs CALL_PHONE, so this is reached only
     * after the permission checks. The service and location updates start before the call begins.
     */
    private void callNumber() {
        startService(new Intent(this, PhoneService.class));
        beltarelLocation.startLocationChangeUpdate();

        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + currentCallNumber));
        startActivity(intent);
    }

    /**
     * When both permissions are already held, the call goes ahead at once. Otherwise the request
     * runs only after the user confirms the explanation dialog.
     */
    private void checkCallNumberPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);

        if (rxPermissions.isGranted(Manifest.permission.CALL_PHONE) &&
                rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE))
            callNumber();
        else {
            BeltarelUtils.showMessageDoneAndCancelDialog(this, getString(R.string.std_permission_call_info),
                    (dialog, whichButton) -> {
                        requestCallPermission(rxPermissions, dialog, whichButton);
                    });
        }
    }

    /**
     * RxPermissions emits true only when every requested permission was granted. On any denial the
     * user is pointed to app settings instead of being asked again.
     */
    void onCallPermissionResult(Boolean isGranted) {
        if (!isGranted)
            UIHelper.message(this, (dialog, whichButton) -> openAppSettings(dialog, whichButton),
                    getString(R.string.std_permission_call_info), getString(R.string.std_permission), R.string.std_config).show();
        else
            callNumber();
    }

    /**
     * The dialog and index parameters keep the dialog click-listener signature so this can be used
     * directly as a callback.
     */
    void requestCallPermission(RxPermissions rxPermissions, DialogInterface dialog, int index) {
        rxPermissions.request(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
                .subscribe((isGranted) -> onCallPermissionResult(isGranted));
    }

    void openAppSettings(DialogInterface dialog, int index) {
        IntentHelper.openApplicationSettings(this);
    }

    void openVideoCallApp(DialogInterface dialog, int index) {
        IntentHelper.openAppFromPackageName(this, "tw.gov.prisalin.videocall");
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_listview_page);
        setNavTitle("報案服務");

        // Created before the list listener so callNumber always has an instance to start.
        beltarelLocation = new BeltarelLocation(this);
        ListView lv = (ListView) findViewById(R.id.lvData);
        lv.setAdapter(new ArrayMainAdapter(this, arrayContentDescription, arrayContent, arrayIcon));

        lv.setOnItemClickListener((arg0, arg1, position, arg3) -> {
            // Positions 0-3 are phone hotlines from arrayNumber
            if (position <= 3) {
                // Whitespace counts as empty, so an unregistered user gets a notice and no call is
                // attempted.
                if (UserInfo.getMyPhone(this).trim().isEmpty()) {
                    UIHelper.message(this, getResources().getString(R.string.register_notice)).show();
                    return;
                }

                // For example, position 1 gives "165".
                currentCallNumber = arrayNumber[position];
                checkCallNumberPermission();
            } else if (position == 4)
                BeltarelUtils.showMessageDoneAndCancelDialog(this, "是否開啟110視訊報案APP?(若無安裝將前往Google Play下載)",
                        (arg, whichButton) -> openVideoCallApp(arg, whichButton));
            else if (position == 5) {
                // SENDTO with an smsto URI opens a message composer with the recipient filled in.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("smsto:0911510105"));
                startActivity(intent);
            }
        });
    }

    @Override
    public final void onDestroy() {
        // Stops the location updates that callNumber may have started; the null check covers the
        // case where onCreate did not reach its creation.
        if (beltarelLocation != null)
            beltarelLocation.stopLocationChangeUpdate();

        super.onDestroy();
    }
}
