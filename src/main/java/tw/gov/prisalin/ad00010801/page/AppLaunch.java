/*
 * Runs the launch screen: it loads AES values from encrypted preferences, checks the device time
 * through PatrolUtils while a progress dialog shows, then moves on. Success replaces this page
 * with HomePage. Failure offers offline mode when AppDefs.isOffline is already set; otherwise it
 * shows the message with a retry that runs the check again.
 */
package tw.gov.prisalin.ad00010801.page;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.core.AES;
import tw.gov.prisalin.ad00010801.core.AppDefs;
import tw.gov.prisalin.ad00010801.core.DMZUtils;
import tw.gov.prisalin.ad00010801.core.PatrolUtils;
import tw.gov.prisalin.ad00010801.core.BeltarelUtils;
import tw.gov.prisalin.ad00010801.databinding.ActivityApplaunchPageBinding;
import tw.gov.prisalin.ad00010801.view.BeltarelProgressDialog;

public class AppLaunch extends PatrolBoxPage {
    private void checkDeviceTime() {
        BeltarelProgressDialog progressDialog = BeltarelUtils.showProgressDialog(this);

        // The dialog is handed to the callback so onTimeCheckResult dismisses the same instance;
        // each retry shows a new one.
        PatrolUtils.checkDeviceTime(this, (status, messageString) -> onTimeCheckResult(progressDialog, status, messageString));
    }

    public ActivityApplaunchPageBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_applaunch_page);
        // The binding root goes inside the shared navigation layout, which must happen before
        // hideNavBar because the bar views live in that layout.
        setNavContentView(binding.getRoot());

        String k = PatrolUtils.getEncryptedSharedPreferences(this).getString("androidK", "");
        String v = PatrolUtils.getEncryptedSharedPreferences(this).getString("androidV", "");

        AES.setValue(k, v);

        hideNavBar();

        checkDeviceTime();
    }

    void onTimeCheckResult(BeltarelProgressDialog progressDialog, DMZUtils.ServiceCallbackStatus status, String messageString) {
        progressDialog.customDismiss();

        if (status == DMZUtils.ServiceCallbackStatus.SUCCESS) {
            pushPage(HomePage.class);
        } else {
            if (AppDefs.isOffline) {
                binding.tvStatus.setText("網路異常，無法連線至伺服器。");
                // Done enters offline mode; cancel keeps the user here with the offline and retry
                // controls shown in place of the status text.
                BeltarelUtils.showMessageDoneAndCancelDialog(this, "網路異常，無法連線至伺服器。\n是否進入離線模式?",
                        (dialogInterface, which) -> offlineModeLogin(),
                        (dialogInterface, which) -> {
                            // 顯示離線選項，隱藏狀態文字
                            binding.layoutOffline.setVisibility(View.VISIBLE);
                            binding.tvStatus.setVisibility(View.GONE);
                        });
            } else {
                // Pressing done restarts the whole check, so repeated failures keep coming back to
                // this dialog until a check succeeds.
                BeltarelUtils.showDoneMessageDialog(this, messageString, (dialogInterface, which) -> checkDeviceTime());
            }
        }
    }

    private void offlineModeLogin() {
        AppDefs.isOffline = true;
        pushPage(HomePage.class);
    }

    public void onOfflineClicked(View view) {
        offlineModeLogin();
    }

    public void onRetryClicked(View view) {
        checkDeviceTime();
    }
}
