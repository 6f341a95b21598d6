/*
 * A fragment with open and close buttons that reports a status of 1 or 0 to its host activity, and
 * that shows a notice fetched from the server. Tapping open goes through a permission path. Above
 * API P it goes straight to the background-location check in doIMEI; on P and below it first
 * requests READ_PHONE_STATE through RxPermissions. Status reaches the host only if the host
 * implements OnActionStatusListener. The host can push a status back through setActionStatus,
 * which restyles the buttons once the views exist, and each view creation starts the notice
 * request.
 */
package tw.com.lorredor.ipolice.view.fragment.actMother;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.IntentHelper;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelPermission;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.NoticeModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

public class ActMotherAgreeFragment extends Fragment {
    public Button openButton,closeButton;
    public TextView noticeView;
    /**
     * Status mirrored in the button styles. 1 greys the open button, 0 greys the close button, and
     * any other value leaves both dark blue.
     */
    public int actionStatus = 0;
    /**
     * Set in onAttach and used for dialogs, colors and the request, so the methods that use it
     * must run after attach.
     */
    private Activity activity;
    /**
     * Refilled by AsynJson_Notice only when the response array is non-empty.
     */
    private List<NoticeModel> noticeModelList = new ArrayList<NoticeModel>();


    public ActMotherAgreeFragment() {

    }

    /**
     * Runs on P and below only after READ_PHONE_STATE is granted. There the SDK check is false, so
     * it reports status 1 directly.
     */
    private void doIMEI() {
        // From Android 10 on, location must be allowed all the time in the app settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !BeltarelPermission.checkBackgroundLocationPermission(activity)) {
            BeltarelUtils.showMessageDialog(
                    activity,
                    String.format("請前往設定->應用程式->%s->許可->將位置權限為「一律允許」。", getString(R.string.app_name)),
                    "取消",
                    "去設置",
                    null,
                    (dialog, which) -> onDetailsDialogClick(dialog, which));
            // Status stays unchanged until background location is allowed and open is tapped
            // again.
            return;
        }
        if (getActivity() instanceof ActMotherAgreeFragment.OnActionStatusListener) {
            ((ActMotherAgreeFragment.OnActionStatusListener) getActivity()).setActionStatus(1);
        }
    }

    private void onSettingsDialogClick(DialogInterface dialog, int i) {
        IntentHelper.openApplicationSettings(activity);
    }
    private void onDetailsDialogClick(DialogInterface dialog, int i) {
        // The "package:" URI targets this app's own details screen in system settings.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
    }
    /**
     * On denial, shows a message whose listener opens the application settings, and status is not
     * changed.
     */
    private void onLocationPermissionResult(Boolean granted) {
        if (granted) {
            doIMEI();
        } else {
            UIHelper.message(
                    activity,
                    (dialog, which) -> onSettingsDialogClick(dialog, which),
                    getString(R.string.std_permission_location_info),
                    getString(R.string.std_permission),
                    R.string.std_config).show();
        }
    }

    private void onPermissionButtonClick(View view) {
        // On API 29 and up the phone-state request is skipped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            doIMEI();
        } else {

            // The returned subscription is not kept, hence the suppression; the result arrives
            // later in onLocationPermissionResult.
            @SuppressLint("CheckResult") RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions
                    .request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(granted -> onLocationPermissionResult(granted));
        }

    }

    /**
     * Reports status 0 with no permission check.
     */
    private void onCloseClick(View view) {
        if (getActivity() instanceof ActMotherAgreeFragment.OnActionStatusListener) {
            ((ActMotherAgreeFragment.OnActionStatusListener) getActivity()).setActionStatus(0);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that is not an Activity throws ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_act_mother_agree, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        openButton = view.findViewById(R.id.btnOpen);
        closeButton = view.findViewById(R.id.btnClose);
        openButton.setOnClickListener(v -> onPermissionButtonClick(v));
        closeButton.setOnClickListener(v -> onCloseClick(v));
        noticeView = view.findViewById(R.id.act_mother_notice);
        // Applies a status set before the view existed, because setActionStatus skips restyling
        // while openButton is null.
        RreshUI(actionStatus);
        getAPI_Get_Notice();
    }

    public void setActionStatus(int actionStatus) {
        this.actionStatus = actionStatus;
        if(openButton != null) {
            RreshUI(actionStatus);
        }
    }
    /**
     * For example, actionId 1 gives open gray with default text and close dark blue with clicked
     * text; 0 swaps the two.
     */
    private void RreshUI(int actionId) {
        openButton.setTextColor(ContextCompat.getColor(activity, actionId == 1 ? R.color.tab_default_txt : R.color.tab_click_txt));
        openButton.setBackgroundResource(actionId == 1 ? R.drawable.corner_gray_background : R.drawable.corner_dark_blue_background);
        closeButton.setTextColor(ContextCompat.getColor(activity, actionId == 0 ? R.color.tab_default_txt : R.color.tab_click_txt));
        closeButton.setBackgroundResource(actionId == 0 ? R.drawable.corner_gray_background : R.drawable.corner_dark_blue_background);
    }

    /**
     * An empty array keeps the earlier list and text. Only the entry at index 1 is shown, so a
     * one-entry response fills the list but leaves noticeView unchanged. On malformed JSON a
     * parse-failure dialog appears, and entries added before the failure remain in the list.
     */
    private void AsynJson_Notice(String strResult) {
        try {
            JSONArray jsonArrays = new JSONArray(strResult);
            if (jsonArrays.length() > 0) {
                noticeModelList.clear();
                for(int j=0; j<jsonArrays.length();j++) {
                    JSONObject jb = jsonArrays.getJSONObject(j);
                    noticeModelList.add(new NoticeModel(jb));
                }
                if (noticeModelList.size() > 1) {
                    noticeView.setText(noticeModelList.get(1).getFieldData());
                }
            }
        } catch (JSONException e) {
            BeltarelUtils.showDoneMessageDialog(activity, "資料解析失敗");
        }
    }

    private void onNoticeLoaded(BeltarelProgressDialog dialog, String result) {
        // Dismissed before parsing, so the progress dialog closes before any parse-error dialog
        // appears.
        dialog.customDismiss();
        AsynJson_Notice(result);
    }
    private void getAPI_Get_Notice() {
        // With no network, shows a loading-error message and sends no request.
        if (!CheckError.checkNetworkState(activity)) {
            UIHelper.message(activity, activity.getString(R.string.dialog_data_loading_error)).show();
            return;
        }
        BeltarelProgressDialog dialog = BeltarelUtils.showProgressDialog(activity);
        String sendURL = "https://api.police-app.example/API/Get_Notice";
        HttpService service = new HttpService();
        // The progress dialog is captured in the callback so onNoticeLoaded can dismiss it.
        service.get(activity, sendURL, null, result -> onNoticeLoaded(dialog, result));
    }
    /**
     * Implemented by the host to receive 1 from open and 0 from close.
     */
    public interface OnActionStatusListener {
        void setActionStatus(int actionStatus);
    }
}
