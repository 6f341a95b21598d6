/*
 * Runs the screen where a patrol box is signed, from reading the box to showing the upload result.
 * initPage reads the sign type, data source and serialized box from the intent, then waits for
 * PatrolUtils.checkDeviceTime before fillSignatureForm fills the bound form model. The user may
 * take a photo and choose a remark. onConfirmClicked checks the photo and remark rules and the
 * early sign-off rule, then sendData passes everything to PatrolUtils.startPatrolSignature. Its
 * callback is moved to the UI thread to show a result dialog, whose button either opens the chief
 * record page or returns home. pictureBase64, earlySignOff and the bound remark are shared across
 * these steps.
 */
package tw.gov.prisalin.ad00010801.page;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.sl.utakephoto.exception.TakeException;
import com.sl.utakephoto.manager.ITakePhotoResult;
import com.sl.utakephoto.manager.UTakePhoto;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.core.AppDefs;
import tw.gov.prisalin.ad00010801.core.DMZUtils;
import tw.gov.prisalin.ad00010801.core.PatrolUtils;
import tw.gov.prisalin.ad00010801.core.BeltarelUtils;
import tw.gov.prisalin.ad00010801.core.database.EPatrolDatabase;
import tw.gov.prisalin.ad00010801.core.service.BeltarelLocation;
import tw.gov.prisalin.ad00010801.databinding.ActivityPatrolboxsignaturePageBinding;
import tw.gov.prisalin.ad00010801.databinding.PatrolBoxSignatureBinding;
import tw.gov.prisalin.ad00010801.model.PatrolBox;
import tw.gov.prisalin.ad00010801.view.PatrolBoxSignatureDialog;
import tw.gov.prisalin.ad00010801.view.RemarkDialog;
import tw.gov.prisalin.ad00010801.view.BeltarelDialog;
import tw.gov.prisalin.ad00010801.view.BeltarelProgressDialog;

public class PatrolBoxSignaturePage extends PatrolBoxPage {

    /**
     * Holds the inflated layout and the PatrolBoxSignatureBinding model whose observable fields
     * feed the form and carry the remark into sendData.
     */
    public ActivityPatrolboxsignaturePageBinding binding;
    /**
     * pictureBase64 stays empty until a photo is taken, and that emptiness is what the confirm
     * check and the remark substitution in sendData test.
     */
    public String signType, pictureBase64 = "";
    public PatrolBox patrolBox;
    /**
     * Selects the data version label: 0 and 1 have fixed labels, and any other value is treated as
     * shared-box data with a unit name.
     */
    public int useData = 0;
    /**
     * Set only by the early sign-off remark dialog, so that sendData replaces a blank remark just
     * as it does when a photo exists.
     */
    public boolean earlySignOff = false;

    /**
     * Back leaves the page without sending anything.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_patrolboxsignature_page);
        // A fresh form model is attached before initPage, because fillSignatureForm writes into it
        // through binding.getPatrolBoxSignature().
        binding.setPatrolBoxSignature(new PatrolBoxSignatureBinding());
        setNavContentView(binding.getRoot());
        setNavTitleLeftImage(R.drawable.icon_back);

        initPage();
    }

    private void initPage() {
        // signType and patrolBox must be set here before the form is filled, since
        // fillSignatureForm and onConfirmClicked read both.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            signType = bundle.getString("signType");
            useData = bundle.getInt("useData");

            final String patrolBoxData = bundle.getString("patrolBoxData");
            patrolBox = new PatrolBox();
            patrolBox.parseString(patrolBoxData);
        }
        initView();
    }

    public void onConfirmClicked(View view) {
        // Rapid repeated taps are dropped, so one press cannot start two signature submissions.
        if (isRapidClick()) {
            return;
        }

        // When the picture and remark section is shown, both a photo and a non-empty remark are
        // required; the message text exists only for sign types 003 and 004, and any other type
        // gets an empty message.
        if (binding.layoutPictureAndRemark.getVisibility() == View.VISIBLE) {
            if (pictureBase64.isEmpty() || binding.getPatrolBoxSignature().remark.get().isEmpty()) {
                String value = "";
                if (signType.equals("003")) {
                    value = "因使用定位方式進行巡簽，必需拍攝巡邏箱照片與輸入備註。";
                } else if (signType.equals("004")) {
                    value = "因使用地圖標記方式進行巡簽，必需拍攝巡邏箱照片與輸入備註。";
                }
                // Dismissing the message scrolls the scroll view down with FOCUS_DOWN.
                BeltarelUtils.showDoneMessageDialog(this, value, (dialog, which) -> scrollToBottom(this, dialog, which));
                return;
            }
        }

        // The sign-off timing check applies only when the box needs sign-off and the signature
        // patrol type is selected; the box's last stored signature is looked up by account, unit
        // code and box code.
        if (patrolBox.needSignOff.get() == 1 && binding.rbSignature.isChecked()) {
            HashMap<String, Object> dataMap = EPatrolDatabase.getInstance().getUserData();
            final String boxCode = patrolBox.boxCode.get();
            final String userAccount = (String) dataMap.get("account");
            final String unitCode = patrolBox.unitCode.get();
            final HashMap<String, Object> signedData = EPatrolDatabase.getInstance().getPatrolSignatureDataFromCode(userAccount, unitCode, boxCode);
            if (signedData != null && signedData.size() > 0) {
                final String boxSignReportType = (String) signedData.get("reportType");

                //最後巡簽時間
                final long boxSignTimeStamp = (Integer) signedData.get("timeStamp");
                boolean checkTime = false;
                if (boxSignReportType.equals("001")) {
                    //距最後一次巡簽未超過兩小時，且未達停留時間
                    long totalTime = BeltarelUtils.getTimeStamp() + AppDefs.serverTimeDifference - boxSignTimeStamp;
                    // Times are in seconds and stayTime is in minutes. Example: stayTime 30 gives
                    // 1800; a type 001 record made 1000 s earlier yields totalTime 1000, which is
                    // at most 7200 and under 1800, so the early sign-off prompt appears; at 2000 s
                    // it does not.
                    checkTime = (totalTime <= 7200L && totalTime < patrolBox.stayTime.get() * 60L);
                }
                if (boxSignReportType.equals("001") && checkTime) {
                    //未達簽退時間，詢問是否提前簽退
                    if (binding.layoutPictureAndRemark.getVisibility() == View.GONE) {
                        BeltarelDialog dialog = new BeltarelDialog(PatrolBoxSignaturePage.this,
                                "訊息",
                                "未達簽退時間，是否提前簽退?\n(提前簽退需輸入備註)");
                        EditText editText = new EditText(PatrolBoxSignaturePage.this);
                        editText.setHint("請輸入備註");
                        FrameLayout frameLayout = new FrameLayout(PatrolBoxSignaturePage.this);
                        frameLayout.addView(editText);
                        // The input is 50dp tall and full width, with 20dp left and right margins,
                        // converted to pixels for this screen.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, BeltarelUtils.convertDpToPixel(50, PatrolBoxSignaturePage.this));
                        final int margin = BeltarelUtils.convertDpToPixel(20, PatrolBoxSignaturePage.this);
                        layoutParams.setMargins(
                                margin,
                                0,
                                margin,
                                0);
                        editText.setLayoutParams(layoutParams);
                        dialog.setView(frameLayout);
                        dialog.setPositiveConfirmButton(
                                new MultiDialogClickListener(this, editText, dialog));
                        dialog.setNegativeCancelButton();
                        dialog.show();
                    } else {
                        BeltarelUtils.showMessageDoneAndCancelDialog(
                                this,
                                "未達簽退時間，是否確定提前簽退?",
                                (dialogInterface, which) -> sendData());
                    }
                    // Returning here means only the dialog buttons can call sendData on this path.
                    return;
                }
            }
        }
        sendData();
    }

    private void initView() {
        BeltarelProgressDialog progressDialog = BeltarelUtils.showProgressDialog(this);
        // The form is filled only after the device time check reports back, whatever status it
        // returns.
        PatrolUtils.checkDeviceTime(this, (status, result) -> fillSignatureForm(this, progressDialog, status, result));
    }

    private static void scrollToBottom(PatrolBoxSignaturePage page, DialogInterface dialog, int which) {
        page.binding.scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Handles the early sign-off confirm button. An empty remark closes the prompt and shows an
     * error without sending; otherwise the remark is written to the form model, earlySignOff is
     * set, and the data is sent.
     */
    private static class MultiDialogClickListener implements DialogInterface.OnClickListener {

        private final PatrolBoxSignaturePage page;
        private final EditText editText;
        private final BeltarelDialog dialog;

        MultiDialogClickListener(PatrolBoxSignaturePage page, EditText editText, BeltarelDialog dialog) {
            this.page = page;
            this.editText = editText;
            this.dialog = dialog;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            final String editString = editText.getText().toString();
            if (editString.isEmpty()) {
                dialog.dismiss();
                BeltarelUtils.showDoneMessageDialog(page, "提前簽退必需輸入備註。");
            } else {
                page.earlySignOff = true;
                page.binding.getPatrolBoxSignature().remark.set(editString);
                page.sendData();
            }
        }
    }

    /**
     * Replaces the remark with the preset string at the spinner's selected position when the
     * dialog's right button is pressed.
     */
    public void onRemarkClicked(View view) {
        RemarkDialog remarkDialog = new RemarkDialog(this);
        remarkDialog.setRightButtonClick(view1 -> {
            remarkDialog.dismiss();
            int position = remarkDialog.spinnerRemark.getSelectedItemPosition();
            binding.getPatrolBoxSignature().remark.set(remarkDialog.arrayRemark[position]);
        });
        remarkDialog.show();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clears the shared checkHourTime flag each time this page comes to the foreground.
        AppDefs.checkHourTime = false;
    }

    /**
     * 設定巡邏資料
     */
    private void fillSignatureForm() {

        HashMap<String, Object> dataMap = EPatrolDatabase.getInstance().getUserData();

        // Missing keys become the text "null" through String.valueOf, not an exception.
        binding.getPatrolBoxSignature().userName.set(String.valueOf(dataMap.get("userName")));
        binding.getPatrolBoxSignature().unitName.set(patrolBox.unitName.get());
        binding.getPatrolBoxSignature().boxName.set(patrolBox.boxName.get());
        binding.getPatrolBoxSignature().boxCode.set(patrolBox.boxCode.get());
        // The coordinate text puts longitude first, then latitude.
        binding.getPatrolBoxSignature().coordinate.set(String.format("%f,%f", patrolBox.longitude.get(), patrolBox.latitude.get()));
        binding.getPatrolBoxSignature().address.set(patrolBox.address.get());
        binding.getPatrolBoxSignature().time.set(BeltarelUtils.now());

        Location mBoxCenter = new Location("");
        mBoxCenter.setLatitude(patrolBox.latitude.get());
        mBoxCenter.setLongitude(patrolBox.longitude.get());

        mBoxCenter.distanceTo((BeltarelLocation.currentLocation == null) ? new Location(LocationManager.GPS_PROVIDER) : BeltarelLocation.currentLocation);
        if (useData == 0) {
            binding.getPatrolBoxSignature().dataVersion.set("最新資料");
        } else if (useData == 1) {
            binding.getPatrolBoxSignature().dataVersion.set("QRCode資料");
        } else {
            //共箱資料
            //補充單位顯示名稱
            String unitName = (patrolBox.unitName.get() != null && !patrolBox.unitName.get().isEmpty()) ? patrolBox.unitName.get() : EPatrolDatabase.getInstance().getUnitName(patrolBox.organCode.get(), patrolBox.unitCode.get());
            binding.getPatrolBoxSignature().dataVersion.set("共箱資料，單位：" + unitName);
        }

        // isChief defaults to 0 when the key is absent, and only chiefs see the patrol type
        // chooser.
        final int isChief = (dataMap.containsKey("isChief")) ? (Integer) dataMap.get("isChief") : 0;
        binding.layoutPatrolType.setVisibility(isChief == 1 ? View.VISIBLE : View.GONE);

        final String userUnitName = String.valueOf(dataMap.get("userUnitName"));
        // The signature type is preselected for every non-chief, and for users outside the one
        // listed organ code whose unit name ends in one of the three listed suffixes; others keep
        // the layout's default choice.
        if ((!String.valueOf(dataMap.get("organCode")).equals("382130000C") &&
                (userUnitName.endsWith("派出所") ||
                        userUnitName.endsWith("分駐所") ||
                        userUnitName.endsWith("隊"))) ||
                isChief == 0) {
            binding.rbSignature.setChecked(true);
        }

        binding.getPatrolBoxSignature().needSignOff.set((binding.rbSignature.isChecked() && patrolBox.needSignOff.get() == 1) ? "是" : "否");
        // Sign types 001 and 005 hide the photo and remark section, which also turns off the photo
        // and remark check in onConfirmClicked.
        final boolean hidePictureAndRemark = (signType.equals("001") || signType.equals("005"));
        binding.layoutPictureAndRemark.setVisibility(hidePictureAndRemark ? View.GONE : View.VISIBLE);
        if (!hidePictureAndRemark) {
            // Posted so the width is read after layout; before measurement getWidth would return
            // 0.
            binding.layoutWidth.post(this::adjustPictureLayout);
        }

        // A latitude greater than longitude only triggers a warning dialog, and the form stays
        // usable.
        if (patrolBox.latitude.get() > patrolBox.longitude.get()) {
            BeltarelUtils.showDoneMessageDialog(this, "巡邏箱坐標異常，請聯絡資訊人員確認。");
        }

        // Keeps the "needs sign-off" label in step with the selected patrol type after the initial
        // value is set.
        binding.rgPatrolType.setOnCheckedChangeListener((radioGroup, checkedID) -> {
            boolean needSignatureOff = (checkedID == R.id.rbSignature) && (patrolBox.needSignOff.get() == 1);
            binding.getPatrolBoxSignature().needSignOff.set(needSignatureOff ? "是" : "否");
        });
    }

    private void finishSignaturePage() {
        HashMap<String, Object> dataMap = EPatrolDatabase.getInstance().getUserData();
        // With no stored user data the button does nothing and the page stays open.
        if (dataMap != null && dataMap.size() > 0) {
            if (!AppDefs.isOffline && (Integer) dataMap.get("isChief") == 1) {
                // A boxSN of 0 falls back to the box number read from the QR data.
                Object[] paras = {"boxSN", (patrolBox.boxSN.get() == 0 ? patrolBox.boxSN_QR : patrolBox.boxSN).get()};
                pushPage(PatrolSigantureChiefRecordPage.class, paras);
            } else {
                // Non-chiefs, and chiefs while offline, return home through the backToHome flag.
                AppDefs.backToHome = true;
                finish();
            }
        }
    }

    public void onTakePictureClicked(View view) {
        String[] permissions = AppDefs.CAMERA_PERMISSIONS;
        // Android 13 (API 33) and above request a separate permission set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = AppDefs.CAMERA_PERMISSIONS_ANDROID33;
        }
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissions).subscribe(aBoolean -> {
            if (aBoolean) {
                openCamera();
            } else {
                BeltarelUtils.showDoneMessageDialog(this, "需取得拍照與儲存裝置權限才可使用拍照功能。");
            }
        });
    }

    private void openCamera() {
        UTakePhoto.with(this).openCamera().build(new ITakePhotoResult() {
            @Override
            public void takeSuccess(List<Uri> uris) {
                // Only the first returned image is used; it is rotated in place, read back as
                // Base64, and decoded into a bitmap for the preview background.
                if (uris != null && uris.size() != 0) {
                    try {
                        String imagePath = BeltarelUtils.getFile(PatrolBoxSignaturePage.this, uris.get(0)).getPath();
                        BeltarelUtils.autoRotatePicture(imagePath);
                        pictureBase64 = BeltarelUtils.pathToBase64(imagePath);
                        Bitmap bitmap = BeltarelUtils.base64ToBitmap(pictureBase64);
                        binding.ibPicture.setBackground(new BitmapDrawable(getResources(), bitmap));
                    } catch (Exception ex) {
                        BeltarelUtils.showDoneMessageDialog(PatrolBoxSignaturePage.this, ex.toString());
                    } catch (Error ex) {
                        BeltarelUtils.showDoneMessageDialog(PatrolBoxSignaturePage.this, ex.toString());
                    }
                }
            }

            @Override
            public void takeCancel() {
            }

            @Override
            public void takeFailure(TakeException e) {
            }
        });
    }

    private void sendData() {
        // The timestamp is corrected by the stored server time difference, the same base used for
        // the sign-off check.
        long time = BeltarelUtils.getTimeStamp() + AppDefs.serverTimeDifference;
        String remark = binding.getPatrolBoxSignature().remark.get();
        // Without a photo or early sign-off the remark is sent unchanged; otherwise a remark that
        // is empty or made only of spaces becomes the placeholder 空白. Example: a photo with remark
        // "  " sends 空白.
        remark = (pictureBase64.isEmpty() && !earlySignOff) ? remark : ((remark.replace(" ", "").isEmpty()) ? "空白" : remark);

        // The supervise option sends report type 003, and any other choice sends 001.
        final String reportType = binding.rbSupervise.isChecked()
                ? "003"
                : "001";

        PatrolUtils.startPatrolSignature(this, patrolBox, signType, reportType, pictureBase64, remark, time,
                (progressDialog, status, result) -> postSendResult(this, progressDialog, status, result));
    }

    // call by : PatrolBoxSignaturePage - fillSignatureForm
    private void adjustPictureLayout() {
        // Makes the picture button a square whose side equals the container width, with a 10dp top
        // margin.
        int width = binding.layoutWidth.getWidth();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        final int margin = BeltarelUtils.convertDpToPixel(10, this);
        layoutParams.topMargin = margin;
        binding.ibPicture.setLayoutParams(layoutParams);
    }

    /**
     * Device time check callback: it closes the progress dialog and fills the form, ignoring
     * status and result.
     */
    static void fillSignatureForm(PatrolBoxSignaturePage page, BeltarelProgressDialog progressDialog, DMZUtils.ServiceCallbackStatus status, String result) {
        progressDialog.customDismiss();
        page.fillSignatureForm();
    }

    private static void postSendResult(PatrolBoxSignaturePage page, BeltarelProgressDialog progressDialog, int status, JSONObject result) {
        // The send callback may run off the main thread, so the dialog work is moved onto the UI
        // thread.
        page.runOnUiThread(() -> showSendResult(page, progressDialog, status, result));
    }

    private static class PatrolBoxSignatureDialogClickListener implements View.OnClickListener {

        private final PatrolBoxSignaturePage page;

        PatrolBoxSignatureDialogClickListener(PatrolBoxSignaturePage page) {
            this.page = page;
        }

        @Override
        public void onClick(View view) {
            page.finishSignaturePage();
        }
    }

    /**
     * Status 0 shows the success dialog and uses the result flag to choose between full success
     * and local success with failed upload; status 2 (no network) is treated as success; 1 shows
     * the database error string; 3 shows the server's msg text; any other status only closes the
     * progress dialog.
     */
    private static void showSendResult(PatrolBoxSignaturePage page, BeltarelProgressDialog progressDialog, int status, JSONObject result) {
        progressDialog.customDismiss();
        switch (status) {
            case 0:
                final boolean success = result.optBoolean("result");
                final String message = success
                        ? "巡簽成功"
                        : "巡簽成功，上傳伺服器失敗，請至巡簽紀錄手動上傳，或等待系統自動補傳。";
                page.showPatrolBoxSignatureDialog(success, message);
                break;
            case 2:
                final String message1 = "目前無網路連線，請至巡簽紀錄手動上傳，或等待系統自動補傳。";
                page.showPatrolBoxSignatureDialog(true, message1);
                break;
            case 1:
                String message2 = page.getString(R.string.errorMessageDatabase);
                BeltarelUtils.showDoneMessageDialog(page, message2);
                break;
            case 3:
                final String message7 = result.optString("msg");
                BeltarelUtils.showDoneMessageDialog(page, message7);
                break;
        }
    }

    /**
     * The dialog's right button leads to finishSignaturePage, which decides where the user goes
     * next.
     */
    private void showPatrolBoxSignatureDialog(boolean isSuccess, String message) {
        PatrolBoxSignatureDialog signatureDialog = new PatrolBoxSignatureDialog(this, isSuccess, message);
        signatureDialog.setRightButtonClick(new PatrolBoxSignatureDialogClickListener(this));
        signatureDialog.show();
    }

    @Override
    public void onNavTitleLeftClicked(View view) {
        finish();
    }
}
