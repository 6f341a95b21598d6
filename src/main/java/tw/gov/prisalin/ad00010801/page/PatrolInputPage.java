/*
 * Runs the patrol sign-in screen, where a box is chosen either by scanning its QR code or by
 * finding boxes near the current GPS position, and then the signature page is opened. The ZXing
 * scanner view is set up only after camera permission is granted, is started and stopped with the
 * activity lifecycle, and hands every decoded code to resultHandler. scanState and lastScannedText
 * act as shared gates: a scan is handled only while scanState is 0 and the decrypted text differs
 * from the last one, and both are reset in onResume and in dialog callbacks. Each successful path
 * ends in openSignaturePage, which passes patrolBox, the sign type and useData on.
 */
package tw.gov.prisalin.ad00010801.page;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.zxing.Result;
import com.tbruyelle.rxpermissions3.RxPermissions;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.core.AES;
import tw.gov.prisalin.ad00010801.core.AppDefs;
import tw.gov.prisalin.ad00010801.core.DMZUtils;
import tw.gov.prisalin.ad00010801.core.PatrolUtils;
import tw.gov.prisalin.ad00010801.core.BeltarelUtils;
import tw.gov.prisalin.ad00010801.core.database.EPatrolDatabase;
import tw.gov.prisalin.ad00010801.core.service.BeltarelLocation;
import tw.gov.prisalin.ad00010801.databinding.ActivityPatrolinputPageBinding;
import tw.gov.prisalin.ad00010801.databinding.PatrolInputBinding;
import tw.gov.prisalin.ad00010801.model.PatrolBox;
import tw.gov.prisalin.ad00010801.view.NearbyPatrolBoxDialog;
import tw.gov.prisalin.ad00010801.view.BeltarelProgressDialog;

public class PatrolInputPage extends PatrolBoxPage {
    public PatrolBox patrolBox;
    public ActivityPatrolinputPageBinding binding;
    public ZXingScannerView scannerView;
    /**
     * Decrypted text of the most recent code handled; a repeated read of the same text is ignored
     * until this is cleared.
     */
    public String lastScannedText = "";
    public boolean flashOn = false;
    /**
     * 0 lets scans be processed; the GPS lookup sets it to 1 so codes read meanwhile are dropped,
     * and its dialogs set it back to 0.
     */
    public int scanState = 0;
    /**
     * Value from PatrolBox.getUseData(true), forwarded to the signature page; -1 from a scanned
     * code routes the flow through startBoxDetail first.
     */
    public int useData = 0;
    /**
     * True while a GPS lookup or its result dialog is open, so the locate button cannot start a
     * second lookup.
     */
    public boolean locating = false;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_patrolinput_page);

        PatrolInputBinding patrolInputBinding = new PatrolInputBinding();
        binding.setPatrolInput(patrolInputBinding);

        setNavContentView(binding.getRoot());
        setNavTitleLeftImage(R.drawable.icon_back);

       HashMap<String, Object> userData = EPatrolDatabase.getInstance().getUserData();
       String organCode = String.valueOf(userData.get("organCode"));
       // For two specific organCode values the camera is never requested, so scannerView stays
       // null and onResume, onPause and the flashlight handler skip it. If organCode is missing,
       // String.valueOf gives the text "null" and scanning stays enabled.
       if (organCode.equals("382132300C") || organCode.equals("382132800C")) {
            // 這些機關不開放掃描 QRCode
            binding.tvDisableQRCode.setVisibility(View.VISIBLE);
        } else {
            checkCameraPermission();
        }
    }

    @SuppressLint("CheckResult")
    private void checkCameraPermission() {
        String[] permissions;

        // Android 13 (TIRAMISU) and later use a separate permission list from AppDefs.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.TIRAMISU) {
            permissions = AppDefs.CAMERA_PERMISSIONS_ANDROID33;
        } else {
            permissions = AppDefs.CAMERA_PERMISSIONS;
        }

        // 確認相機權限
        RxPermissions rxPermissions = new RxPermissions(this);
        // The grant result arrives asynchronously; the returned subscription is not kept, which is
        // what the CheckResult suppression covers.
        rxPermissions.request(permissions).subscribe(this::processCameraPermission);

    }

    private void processCameraPermission(boolean permission) {
        if (!permission) {
            // Without permission the scanner is never started, leaving only the GPS sign-in path.
            BeltarelUtils.showDoneMessageDialog(PatrolInputPage.this, "因沒有相機權限，無法掃描QRCode。");
        } else {
            startQRCodeReader();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The chief record page sets this flag in goHome; this page then closes at once instead of
        // reopening the camera.
        if (AppDefs.backToHome) {
            finish();
            return;
        }

        // scannerView is null until permission has been granted; the handler is registered again
        // before the camera restarts.
        if (scannerView != null) {
            scannerView.setResultHandler(resultHandler); // Register the scan result handler.
            scannerView.startCamera();          // Start camera on resume
        }

        // Resetting here lets a code read before leaving the page be accepted again, since the
        // confirm path never clears lastScannedText.
        scanState = 0;
        lastScannedText = "";
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (scannerView != null)
            scannerView.stopCamera();           // Stop camera on pause
    }

    public final ZXingScannerView.ResultHandler resultHandler = new ZXingScannerView.ResultHandler() {
        @Override
        public void handleResult(Result rawResult) {
            // While a GPS lookup runs (scanState 1) the code is dropped; the preview must be
            // resumed because the scanner stops after delivering a result.
            if (scanState != 0) {
                scannerView.resumeCameraPreview(resultHandler);
                return;
            }

            // The raw code text is decrypted before parsing, and every later comparison uses the
            // decrypted form.
            String qrCodeText = AES.decrypt(rawResult.getText());

            // A code held in front of the camera is read over and over; identical text is skipped
            // until a dialog callback or onResume clears lastScannedText.
            if (lastScannedText.equals(qrCodeText)) {
                scannerView.resumeCameraPreview(resultHandler);
                return;
            }
            lastScannedText = qrCodeText;

            try {
                // 把 qrCode 字串转成 JSONObject，然后取出 organCode、unitCode、boxCode
                JSONObject qrCodeJSONObject = new JSONObject(lastScannedText);
                String organCode = qrCodeJSONObject.optString("organCode");
                String unitCode = qrCodeJSONObject.optString("unitCode");
                String boxId = qrCodeJSONObject.optString("boxCode");
                // The local box record is used only to show a name; when the name comes back empty
                // the message shows the box code instead.
                HashMap<String, Object> boxHashMap = EPatrolDatabase.getInstance().getPatrolBoxFromCode(organCode, unitCode, boxId);
                String boxName = BeltarelUtils.hashMapGetString(boxHashMap, "boxName");
                String message = boxName.isEmpty() ? String.format("巡邏箱編號:%s，開始進行巡簽?", boxId) :
                        String.format("巡邏箱名稱:%s，開始進行巡簽?", boxName);

                BeltarelUtils.showMessageDoneAndCancelDialog(
                        PatrolInputPage.this, message,
                        (dialogInterface, i) -> {
                            // The box is built from the QR JSON itself. getUseData(true) returning
                            // -1 sends the flow to startBoxDetail for the same codes; any other
                            // value opens the signature page at once with sign type 001.
                            patrolBox = new PatrolBox(qrCodeJSONObject);
                            useData = patrolBox.getUseData(true);
                            if (useData == -1)
                                startBoxDetail(
                                        qrCodeJSONObject.optString("organCode"),
                                        qrCodeJSONObject.optString("unitCode"),
                                        boxId);
                            else
                                openSignaturePage("001");
                        },
                        (dialogInterface, i) -> {
                            scannerView.resumeCameraPreview(resultHandler);
                            // 延遲清除，避免同一個 QRCode 立刻被再次讀取
                            new Handler().postDelayed(() -> lastScannedText = "", 1000L);
                        }
                );
            } catch (JSONException ex) {
                // 把 qrCode 字串轉成 JSONObject 時失敗，這個 QRCode 是無效的
                BeltarelUtils.showDoneMessageDialog(PatrolInputPage.this, "QRCode解析錯誤，請確認QRCode是否正確。",
                        (dialogInterface, i) -> {
                            scannerView.resumeCameraPreview(resultHandler);
                            new Handler().postDelayed(() -> lastScannedText = "", 1000L);
                        });
            }
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }

    public void onFlashlightClicked(View view) {
        if (scannerView == null) {
            return;
        }

        try {
            // flashOn is flipped first and the icon follows it; camera exceptions are ignored.
            flashOn = !flashOn;
            scannerView.setFlash(flashOn);
            binding.getPatrolInput().flashResource.set(flashOn ? R.drawable.icon_flash_pressed : R.drawable.icon_flash_normal);
        } catch(Exception ignored) {
        }
    }

    /**
     * 使用GPS定位来取得巡逻箱
     * @param view 未使用
     */
    public void onLocateSignatureClicked(View view) {
        if (locating) {
            // 避免定位取得巡逻箱执行中，重复触发
            return;
        }

        // currentLocation is a static field on BeltarelLocation; with no fix yet the user is told
        // and no lookup starts.
        if (BeltarelLocation.currentLocation == null) {
            BeltarelUtils.showDoneMessageDialog(
                    PatrolInputPage.this,
                    "GPS定位失敗。請稍後再試或直接點擊地圖上巡邏箱進行巡簽。",
                    (dialogInterface, i) -> {
                        scanState = 0;
                    }
            );
            return;
        }

        // Both gates go up before the background work. Every dialog exit clears locating; after a
        // box is picked scanState stays 1 until onResume resets it.
        locating = true;
        scanState = 1;
        String waitText = "取得巡邏箱中...";
        BeltarelProgressDialog dialog = BeltarelUtils.showProgressDialog(this, waitText);
        AsyncTask<Void, Integer, ArrayList<PatrolBox>> task = new AsyncTask<Void, Integer, ArrayList<PatrolBox>>() {
            @Override
            protected ArrayList<PatrolBox> doInBackground(Void... voids) {
                ArrayList<PatrolBox> nearPatrolBox = new ArrayList<>();
                // 从数据库中将所有巡逻箱取出
                ArrayList<HashMap<String,Object>> patrolBoxList = EPatrolDatabase.getInstance().getPatrolBox();
                // 从中筛选距离定位点在 deviation 内的巡逻箱
                for (HashMap<String,Object> data : patrolBoxList) {
                    // The row map holds latitude and longitude as Float and deviation as Integer,
                    // as these casts require; coordinates are widened to double for Location.
                    double latitude = Double.valueOf((float) data.get("latitude"));
                    double longitude = Double.valueOf((float) data.get("longitude"));
                    int deviation = (int) data.get("deviation");
                    Location location = new Location("");
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);

                    // distanceTo returns metres, so deviation acts as a per-box radius in metres.
                    // A box 30 m away is kept with deviation 50 but dropped with deviation 30,
                    // since the test is strict.
                    if (BeltarelLocation.currentLocation.distanceTo(location) < deviation)
                        nearPatrolBox.add(new PatrolBox(data));
                }

                // Runs off the UI thread; an empty list means no box is within its radius.
                return nearPatrolBox;
            }

            @Override
            protected void onPostExecute(ArrayList<PatrolBox> patrolBoxes) {
                super.onPostExecute(patrolBoxes);
                // 结束等待窗
                dialog.customDismiss();

                // 判断巡逻箱是否在范围内
                if (patrolBoxes.size() == 0) {
                    BeltarelUtils.showDoneMessageDialog(
                            PatrolInputPage.this,
                            "周邊沒有巡邏箱。",
                            (dialogInterface, i) -> {
                                scanState = 0;
                                locating = false;
                            }
                    );
                } else {
                    // 取得指定巡逻箱后，传给下一个Activity并开启
                    NearbyPatrolBoxDialog nearDialog = new NearbyPatrolBoxDialog(PatrolInputPage.this, patrolBoxes);
                    // Cancelling reopens scanning and the locate button.
                    nearDialog.setLeftButtonClick(view ->  {
                        scanState = 0;
                        nearDialog.dismiss();
                        locating = false;
                    });
                    nearDialog.setRightButtonClick(
                        view -> {
                            // The adapter's position is the row the user selected. Sign type 003
                            // is passed here where the QR paths pass 001, and useData is passed as
                            // returned, without the -1 handling of handleBoxDetail.
                            PatrolBox selectedPatrolBox = nearDialog.nearbyPatrolBoxAdapter.getPatrolBox(
                                nearDialog.nearbyPatrolBoxAdapter.position
                            );
                            patrolBox = selectedPatrolBox;
                            useData = patrolBox.getUseData(true);
                            openSignaturePage("003");
                            nearDialog.dismiss();
                            locating = false;
                        }
                    );
                    nearDialog.show();
                }
            }
        };
        task.execute();
    }

    private void openSignaturePage(String signType) {
        // popPage receives alternating key/value pairs; the box travels as its toString text.
        Object[] values = new Object[] { "patrolBoxData", patrolBox.toString(), "signType", signType, "useData", useData};
        popPage(PatrolBoxSignaturePage.class, values);
    }

    private void startQRCodeReader() {
        // Called only after permission is granted; the view comes from the layout and the back
        // camera is opened explicitly.
        scannerView = findViewById(R.id.zXingScannerView);
        scannerView.setResultHandler(resultHandler);
        scannerView.setAutoFocus(true);
        scannerView.setAspectTolerance(0.5f);
        scannerView.startCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    @Override
    public void onNavTitleLeftClicked(View view) {
        super.onNavTitleLeftClicked(view);
        finish();
    }

    // 查詢巡邏箱明細
    private void startBoxDetail(String organCode, String unitCode, String boxCode) {
        // The progress dialog is handed to handleBoxDetail through the callback, which dismisses
        // it.
        BeltarelProgressDialog dialog = BeltarelUtils.showProgressDialog(this);
        PatrolUtils.boxDetail(
                PatrolInputPage.this,
                BeltarelUtils.convertToHashMap(
                        "organCode", organCode,
                        "unitCode", unitCode,
                        "boxCode", boxCode
                ),
                (status, message) -> handleBoxDetail(dialog, status, message)
        );
    }

    /**
     * On success message carries the box JSON; a -1 useData becomes 0 here, so this path never
     * hands -1 to the signature page.
     */
    void handleBoxDetail(BeltarelProgressDialog dialog, DMZUtils.ServiceCallbackStatus status, String message) {
        dialog.customDismiss();

        // On error the server message is shown, then scanning resumes with lastScannedText cleared
        // at once, so the same code can be tried again.
        if (status == DMZUtils.ServiceCallbackStatus.ERROR) {
            BeltarelUtils.showDoneMessageDialog(this, message,
                    (dialogInterface, i) -> {
                        // 重置ScannerView，繼續掃描QRCode。
                        scannerView.resumeCameraPreview(resultHandler);
                        lastScannedText = "";
                    });
        } else {
            try {
                patrolBox = new PatrolBox(new JSONObject(message));
                useData = patrolBox.getUseData(true);
                if (useData == -1)
                    useData = 0;
                openSignaturePage("001");
            } catch (JSONException exception) {
                BeltarelUtils.showDoneMessageDialog(PatrolInputPage.this,
                        getString(R.string.errorMessageJSON),
                        (dialogInterface, i) -> {
                            scannerView.resumeCameraPreview(resultHandler);
                            lastScannedText = "";
                        });
            }
        }
    }
}
