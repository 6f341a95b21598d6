/*
 * Drives a duty roster screen where an officer checks in and out of the day's shifts and opens
 * shift records. The roster comes from a DailyWork request. Each row's buttons post a Message to
 * clickListener, which leads a check-in or check-out through a chain: fetch server time,
 * checkDutyCheckOut, checkPreviousDutyCheckOut, checkLastDuty, checkInTime, checkIn,
 * requestLocationPermission, a QR scan, then setApiSetBeginWorkCode and finally
 * openCheckInActivity. The steps share clickPosition, inOrOut, now and tmpBundle, so each step
 * reads what the one before it set. When a check-out screen returns RESULT_CODE_CHECK_OUT,
 * onActivityResult starts the same location and scan steps for the next row.
 */
package tw.com.lorredor.ipolice.view.fragment.duty;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.IntentHelper;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.BundlePara;
import tw.com.lorredor.ipolice.core.model.TaskModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.core.service.BeltarelLocation;
import tw.com.lorredor.ipolice.page.duty.QrCodeCapturePage;
import tw.com.lorredor.ipolice.page.duty.SetTaskFragmentPage;
import tw.com.lorredor.ipolice.view.adapter.duty.TaskAdapter;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;
import tw.gov.prisalin.ad00010801.core.AES;

public class TaskListFragment extends Fragment {
    /**
     * Both request codes are matched in onActivityResult; either one makes the roster reload when
     * that screen returns.
     */
    private static final int REQUEST_CODE_CHECK_IN = 1000;
    private static final int REQUEST_CODE_TASK_RECORD = 1002;
    /**
     * When a launched screen returns this result code, the check-in flow for the row after
     * tmpCheckOut starts on its own, without the time checks.
     */
    public static final int RESULT_CODE_CHECK_OUT = 1003;
    private Activity activity;
    private int userID;
    private final List<TaskModel> taskModelList = new ArrayList<>();
    private TaskAdapter taskAdapter;
    /**
     * clickPosition is the index of the row being acted on; tmpCheckOut is the row index saved at
     * check-out, so the next row can be found when the result comes back.
     */
    private int clickPosition, tmpCheckOut;
    private int inOrOut; // checkIn = 0 | checkOut = 1
    private String now;
    private BeltarelLocation beltarelLocation;
    private Bundle tmpBundle;
    private SharedPreferences sp;
    private TextView nowTimeText;
    /**
     * Holds the result Intent of a check-out screen so openCheckInActivity can reuse it, extras
     * included, for the chained check-in; it is cleared after one use.
     */
    private Intent lastIntent;
    private Timer timer;
    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves the TextView update to
     * TimeUIHandler.
     */
    private final TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 0;
            TimeUIHandler.sendMessage(message);
        }
    };

    /**
     * Handles messages on the thread the fragment was built on, so the clock label can be changed
     * here.
     */
    private final Handler TimeUIHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 0:{
                    Calendar calendar = Calendar.getInstance();
                    String hourText = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                    String minText = String.valueOf(calendar.get(Calendar.MINUTE));
                    // Pads single digits with a zero, so 7:05 shows as "07:05" and not "7:5".
                    hourText = hourText.length() == 1 ? "0"+hourText : hourText;
                    minText = minText.length() == 1 ? "0"+minText : minText;
                    nowTimeText.setText(hourText + ":" + minText);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Replaces taskModelList with the parsed rows but does not refresh the adapter; the caller
     * calls notifyDataSetChanged afterwards.
     */
    private void AsynJson_DailyWork(String Result_Json) {
        try {
            // If the top-level array fails to parse, control jumps to the catch before clear(), so
            // the old rows stay in the list.
            JSONArray rootarray = new JSONArray(Result_Json);

            taskModelList.clear();
            String compareDate = "";

            for (int i = 0; i < rootarray.length(); i++) {
                JSONObject jsonObject = rootarray.getJSONObject(i);
                TaskModel taskModel = new TaskModel();

                taskModel.DutyTableNo = jsonObject.optInt("DutyTableNo");
                taskModel.DutyTableTimeNo = jsonObject.optInt("DutyTableTimeNo");
                // isNull is checked first so that a JSON null becomes a Java null, which later
                // checks such as ShowInTime == null rely on.
                taskModel.DUTYDATE = jsonObject.isNull("DUTYDATE") ? null : jsonObject.optString("DUTYDATE");
                taskModel.DUTY_NO = jsonObject.isNull("DUTY_NO") ? null : jsonObject.optString("DUTY_NO");
                taskModel.DUTY_NAME = jsonObject.isNull("DUTY_NAME") ? null : jsonObject.optString("DUTY_NAME");
                taskModel.DUTYMODE_NAME = jsonObject.isNull("DUTYMODE_NAME") ? null : jsonObject.optString("DUTYMODE_NAME");
                taskModel.GroupTime = jsonObject.isNull("GroupTime") ? null : jsonObject.optString("GroupTime");
                taskModel.UserID = jsonObject.isNull("UserID") ? null : jsonObject.optString("UserID");
                taskModel.SN = jsonObject.isNull("SN") ? null : jsonObject.optString("SN");
                taskModel.ShowInTime = jsonObject.isNull("ShowInTime") ? null : jsonObject.optString("ShowInTime");
                taskModel.ShowOutTime = jsonObject.isNull("ShowOutTime") ? null : jsonObject.optString("ShowOutTime");
                taskModel.ShowIn = jsonObject.isNull("ShowIn") ? null : jsonObject.optString("ShowIn");
                taskModel.ShowOut = jsonObject.isNull("ShowOut") ? null : jsonObject.optString("ShowOut");
                taskModel.WorkLog_SN = jsonObject.isNull("WorkLog_SN") ? null : jsonObject.optString("WorkLog_SN");
                taskModel.MEMO = jsonObject.isNull("MEMO") ? null : jsonObject.optString("MEMO");
                taskModel.DUTYMODE_NO = jsonObject.isNull("DUTYMODE_NO") ? null : jsonObject.optString("DUTYMODE_NO");

                // Marks the first row of each run of equal DUTYDATE values, so the adapter can
                // start a day group. For example, dates A, A, B flag rows 0 and 2. This assumes
                // the rows arrive grouped by date.
                if(i==0 || !compareDate.equals(taskModel.DUTYDATE)){
                    compareDate = taskModel.DUTYDATE;
                    taskModel.isStartDay = true;
                }

                taskModelList.add(taskModel);
            }

        } catch (JSONException jsonException) {
            // No message here for an empty response, because getAPIDailyWork already shows one in
            // that case.
            if (!Result_Json.isEmpty()) UIHelper.message(activity, getString(R.string.dialog_data_loading_error)).show();
        }
    }

    /**
     * Gate for check-out. It refuses a row with no recorded check-in, then refuses until ten
     * minutes before ShowOut. For example, ShowOut 18:00 allows check-out from 17:50. It compares
     * against the device clock, not the server time in now.
     */
    private boolean checkDutyCheckOut(TaskModel taskModel) {
        if (taskModel.ShowInTime == null) {
            BeltarelUtils.showDoneMessageDialog(activity, "此勤務尚未出勤，無法執行退勤功能");
            return false;
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date date = sdf.parse(taskModel.ShowOut);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.MINUTE, -10);
                date = calendar.getTime();
                Date now = new Date();

                if (now.before(date)) {
                    BeltarelUtils.showDoneMessageDialog(activity, "尚未到達可退勤時間");
                    return false;
                }
            } catch (ParseException e) {
            }
        }

        return true;
    }

    /**
     * Starts tmpBundle from the host activity's extras and adds this row's fields. The IP is
     * looked up in sp under the row's SN, with an empty default; a successful QR scan overwrites
     * it later.
     */
    private void checkIn(TaskModel taskModel) {
        tmpBundle = activity.getIntent().getExtras();
        tmpBundle.putString(BundlePara.DUTY_NAME, taskModel.DUTY_NAME);
        tmpBundle.putString(BundlePara.DUTYMODE_NAME, taskModel.DUTYMODE_NAME);
        tmpBundle.putString(BundlePara.GroupTime, taskModel.GroupTime);
        tmpBundle.putString(BundlePara.SN, taskModel.SN);
        tmpBundle.putString(BundlePara.IP, sp.getString(taskModel.SN, ""));
        tmpBundle.putString(BundlePara.Task, taskModel.toString());
    }

    /**
     * Compares the row's ShowIn or ShowOut time with the server time in now. Now is moved forward
     * ten minutes first, so the action is allowed from ten minutes before the set time. For
     * example, with ShowIn at 08:00, a server time of 07:52 becomes 08:02, which is after 08:00,
     * so it passes. A time of 07:45 becomes 07:55, which is still before 08:00, so it is refused.
     */
    private void checkInTime(TaskModel taskModel, boolean checkIn) {
        String checkTime = checkIn ? taskModel.ShowIn : taskModel.ShowOut;
        Calendar setCal = Calendar.getInstance();
        Calendar nowCal = Calendar.getInstance();
        String[] date, time;

        try {
            // Expects the form date 'T' time; any format or number error sets setCal to null, and
            // the check-in time message is shown.
            date = checkTime.split("T")[0].split("-");
            time = checkTime.split("T")[1].split(":");

            setCal.set(Calendar.YEAR, Integer.valueOf(date[0]));
            setCal.set(Calendar.MONTH, Integer.valueOf(date[1]) - 1);
            setCal.set(Calendar.DATE, Integer.valueOf(date[2]));
            setCal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(time[0]));
            setCal.set(Calendar.MINUTE, Integer.valueOf(time[1]));
            setCal.set(Calendar.SECOND, 0);
        } catch (Exception ex) {
            setCal = null;
        }

        try {
            // now must be "yyyy-MM-dd HH:mm…" with a space in the middle, which differs from the
            // 'T' form used for the row times.
            date = now.split(" ")[0].split("-");
            time = now.split(" ")[1].split(":");

            nowCal.set(Calendar.YEAR, Integer.valueOf(date[0]));
            nowCal.set(Calendar.MONTH, Integer.valueOf(date[1]) - 1);
            nowCal.set(Calendar.DATE, Integer.valueOf(date[2]));
            nowCal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(time[0]));
            nowCal.set(Calendar.MINUTE, Integer.valueOf(time[1]));
            nowCal.set(Calendar.SECOND, 0);
            nowCal.add(Calendar.MINUTE, 10);
        } catch (Exception ex) {
            nowCal = null;
        }

        String strIn = checkIn ? "出勤" : "退勤";
        if (setCal == null) {
            UIHelper.message(activity, String.format("未設定%s時間，請確認!!", strIn)).show();
        } else if (nowCal == null) {
            UIHelper.message(activity, "未取得現在時間，請確認!!").show();
        } else if (nowCal.equals(setCal) || nowCal.after(setCal)) {
            checkIn(taskModel);

            // Saves the row index only on check-out, so onActivityResult can chain into the next
            // row.
            if (!checkIn) {
                tmpCheckOut = clickPosition;
            }

            requestLocationPermission();
        } else {
            UIHelper.message(activity, String.format("尚未到達可%s時間，請確認!!", strIn)).show();
        }
    }

    /**
     * For a check-out of the last row before its ShowOut time, it asks for confirmation first.
     * Otherwise, or when ShowOut can't be parsed, it goes straight to checkInTime.
     */
    private void checkLastDuty() {
        boolean checkIn = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        TaskModel taskModel = taskModelList.get(clickPosition);

        try {
            Date date = sdf.parse(taskModel.ShowOut);

            // Only the last index in the list counts as the last shift, and the comparison uses
            // the device clock.
            if (inOrOut == 1 && (clickPosition == (taskModelList.size() - 1) && new Date().before(date))) {
                String msg = "最末班勤務請整點後再簽退，是否仍要進行退勤?";
                // In this branch inOrOut is 1, so the callback passes false and runs the check-out
                // path once the user confirms.
                BeltarelUtils.showMessageDoneAndCancelDialog(activity, msg,
                        (dialog, which) -> checkInTime(taskModel, inOrOut == 0));
                return;
            }
        } catch (ParseException e) {
        }

        // checkIn is false here, so the expression is true exactly when inOrOut is 0; that is,
        // check-in when inOrOut is 0 and check-out otherwise.
        checkInTime(taskModel, (inOrOut != 0) == checkIn);
    }

    /**
     * Before a check-in, it asks for confirmation if any earlier row still has no ShowOutTime.
     * Check-outs skip the scan and go straight on.
     */
    private void checkPreviousDutyCheckOut() {
        boolean needCheck = (inOrOut == 0);
        boolean tip = false;

        if (needCheck) {
            for (int i = 0; i < clickPosition; i++) {
                if (taskModelList.get(i).ShowOutTime == null) {
                    tip = true;
                    break;
                }
            }
        }

        if (tip) {
            String str = "前一班勤務尚未退勤，是否繼續出勤?";
            BeltarelUtils.showMessageDoneAndCancelDialog(activity, str, (dialog, which) -> checkLastDuty());
        } else {
            checkLastDuty();
        }
    }

    /**
     * Loads the roster. The user ID is encrypted with AES using a key and IV cut from the device
     * token, and the token is sent alongside it.
     */
    @SuppressLint("SimpleDateFormat")
    private void getAPIDailyWork() {
        if (!CheckError.checkNetworkState(activity)) {
            UIHelper.message(activity, getString(R.string.dialog_data_loading_error)).show();
            return;
        }

        final BeltarelProgressDialog progressDialog = BeltarelUtils.showProgressDialog(activity);
        String api_url = "https://duty-api.example/ipoliceapi/DailyWork";
        Map<String, Object> mapArray = new HashMap<>();
        // This local sp hides the field of the same name, which onViewCreated sets only after this
        // first call.
        SharedPreferences sp = UserInfo.getEncryptedSharedPreferences(activity);
        String deviceToken = sp.getString("newToken", "");

        // Without a stored token, a fresh 128-character random one is made and used for this
        // request only.
        if (deviceToken.isEmpty()) {
            deviceToken = BeltarelUtils.generateRandomString(128);
        }

        // For a 128-character token, the key is characters 32 to 63 (32 chars) and the IV is
        // characters 64 to 71 plus the last 8 (16 chars). A token shorter than 40 characters makes
        // substring throw.
        String key = deviceToken.substring(deviceToken.length() / 4, (deviceToken.length() / 4) + 32);
        String iv = deviceToken.substring(deviceToken.length() / 2, (deviceToken.length() / 2) + 8) + deviceToken.substring(deviceToken.length() - 8);
        String userID = AES.encrypt("" + this.userID, key, iv);

        mapArray.put("UserID", userID);
        mapArray.put("DeviceTok", deviceToken);

        new HttpService().post(getContext(), api_url, mapArray, response -> {
            progressDialog.customDismiss();
            AsynJson_DailyWork(response);

            // A non-empty body refreshes the list even if parsing failed, in which case
            // AsynJson_DailyWork has already shown its error.
            if (!response.isEmpty()) {
                taskAdapter.notifyDataSetChanged();
            } else {
                UIHelper.message(activity, getString(R.string.dialog_data_loading_error)).show();
            }
        });
    }

    /**
     * Step one of a check-in or check-out. It takes the current time from the server instead of
     * the device and stores it in now for checkInTime.
     */
    private void getAPINowTime() {
        if (!CheckError.checkNetworkState(activity)) {
            UIHelper.message(activity, getString(R.string.dialog_data_loading_error)).show();
            return;
        }

        final BeltarelProgressDialog progressDialog = BeltarelUtils.showProgressDialog(activity);
        String api_url = "https://duty-api.example/ipoliceapi/getNow";

        new HttpService().get(getContext(), api_url, null, response -> {
            progressDialog.customDismiss();

            if (!response.isEmpty()) {
                // Strips the quotes around the JSON string value so the date can be split.
                now = response.replaceAll("\"", "");
                TaskModel taskModel = taskModelList.get(clickPosition);

                // Check-outs must pass checkDutyCheckOut first; on refusal the chain stops and its
                // dialog explains why.
                if (inOrOut == 1 && !checkDutyCheckOut(taskModel)) {
                    return;
                }

                checkPreviousDutyCheckOut();
            } else {
                UIHelper.message(activity, getString(R.string.dialog_data_loading_error)).show();
            }
        });
    }

    /**
     * Opens the shift record screen with featureType 1, copying the same row fields that checkIn
     * puts in tmpBundle, except IP.
     */
    private void goTaskRecord(TaskModel taskModel) {
        Intent intent = new Intent();
        Bundle bundle = activity.getIntent().getExtras();

        intent.setClass(activity, SetTaskFragmentPage.class);
        bundle.putInt(BundlePara.featureType, 1);
        bundle.putString(BundlePara.DUTY_NAME, taskModel.DUTY_NAME);
        bundle.putString(BundlePara.DUTYMODE_NAME, taskModel.DUTYMODE_NAME);
        bundle.putString(BundlePara.GroupTime, taskModel.GroupTime);
        bundle.putString(BundlePara.SN, taskModel.SN);
        bundle.putString(BundlePara.Task, taskModel.toString());

        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_TASK_RECORD);
    }

    /**
     * Receives row actions from TaskAdapter: what is the action (0 check-in, 1 check-out, 2
     * record) and arg1 is the row index.
     */
    private final Handler clickListener = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pId = msg.arg1;
            clickPosition = pId;
            TaskModel taskModel = taskModelList.get(pId);

            switch(msg.what){
                case 0: // Check In
                case 1: { // Check Out
                    // Because 0 and 1 share this branch, inOrOut is set to the action code itself.
                    inOrOut = msg.what;
                    getAPINowTime();
                    break;
                }
                case 2: { // Task Record
                    goTaskRecord(taskModel);
                    break;
                }
            }
        }
    };

    /**
     * Final step of a check-in or check-out. It reuses lastIntent when a chained check-in supplies
     * one, then adds tmpBundle, which by now holds the IP and possibly the location.
     */
    private void openCheckInActivity() {
        Intent intent = lastIntent == null ? new Intent() : lastIntent;

        intent.setClass(activity, SetTaskFragmentPage.class);
        intent.putExtra(BundlePara.featureType, 0);
        intent.putExtra(BundlePara.uName, activity.getIntent().getExtras().getString(BundlePara.uName));
        // This flag tells the next screen whether this is a check-in or a check-out.
        intent.putExtra(BundlePara.CheckIn, (inOrOut == 0));
        intent.putExtras(tmpBundle);

        startActivityForResult(intent, REQUEST_CODE_CHECK_IN);
        // Cleared so that only the first check-in after a check-out result reuses its Intent.
        lastIntent = null;
    }

    /**
     * Needs network, GPS turned on and fine location permission, in that order. Once granted, it
     * starts the QR scan, notes the last known location in tmpBundle and restarts location
     * updates.
     */
    private void requestLocationPermission() {
        if (!CheckError.checkNetworkState(activity)) {
            UIHelper.message(activity, getString(R.string.std_no_network2)).show();
            return;
        }

        // Without GPS the flow stops, and the dialog's action opens the system location settings.
        if (!BeltarelUtils.isGpsOpen(activity)) {
            UIHelper.message(activity,
                    (dialog, which) -> startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS")),
                    "尚未開啟GPS定位功能，請前往設定開啟。", null).show();
            return;
        }

        RxPermissions rxPermissions = new RxPermissions(this);

        rxPermissions
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    // On a denial, the dialog offers to open the app's settings page, and the flow
                    // stops.
                    if (!granted) {
                        UIHelper.message(activity,
                                (dialog, which) -> IntentHelper.openApplicationSettings(activity),
                                getResources().getString(R.string.std_permission_location_info),
                                getResources().getString(R.string.std_permission), R.string.std_config).show();
                        return;
                    }

                    // The scan is started before the location is stored; the location is read
                    // again from BeltarelLocation once the QR code has been accepted.
                    startScan();

                    Location currentLocation = BeltarelLocation.currentLocation;
                    if (currentLocation != null) {
                        tmpBundle.putString(BundlePara.location,
                                String.format("%.6f,%.6f", currentLocation.getLatitude(),
                                        BeltarelLocation.currentLocation.getLongitude()));
                    }

                    // Any earlier listener is stopped first, so only one location updater runs at
                    // a time.
                    if (beltarelLocation != null) {
                        beltarelLocation.stopLocationChangeUpdate();
                    }
                    beltarelLocation = new BeltarelLocation(activity);
                    beltarelLocation.startLocationChangeUpdate();
                });
    }

    private IntentIntegrator intentIntegrator;

    /**
     * The integrator is made once and bound to this fragment, so scan results come back to this
     * fragment's onActivityResult. It reads QR codes only.
     */
    private void startScan() {
        if (intentIntegrator == null) {
            intentIntegrator = IntentIntegrator.forSupportFragment(this);
            intentIntegrator.setCaptureActivity(QrCodeCapturePage.class);//定制的Activity
            intentIntegrator.setBeepEnabled(false); //不播放beep聲
            intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
            intentIntegrator.setBarcodeImageEnabled(false); //不保存掃描的圖片
        }

        intentIntegrator.initiateScan();
    }

    /**
     * Checks the code locally before sending it. It needs at least four '/'-separated parts, and
     * part four must be an hour stamp (yyyy-MM-dd-HH) no more than 3600 seconds in the past.
     */
    private void setApiSetBeginWorkCode(String qrCode) {
        if (!CheckError.checkNetworkState(activity)) {
            UIHelper.message(activity, getString(R.string.dialog_data_loading_error)).show();
            return;
        }

        try {
            String[] qrCodeArr = qrCode.split("/");
            if (qrCodeArr.length < 4) {
                BeltarelUtils.showDoneMessageDialog(activity, "QRCode格式不符。");
                return;
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH");
            Date date = simpleDateFormat.parse(qrCodeArr[3]);
            long millisecond = date.getTime();

            long timeStamp = millisecond / 1000;

            // The stamp marks the start of an hour, so a code scanned 70 minutes after that point
            // (4200 s) is refused. A stamp in the future always passes.
            if (BeltarelUtils.getTimeStamp() - timeStamp > 3600) {
                BeltarelUtils.showDoneMessageDialog(activity, "目前時段無法掃描此QRCode，請重新掃描網頁產生的QRCode。");
                return;
            }
        } catch (Exception e) {
            BeltarelUtils.showDoneMessageDialog(activity, "QRCode格式不符。");
            return;
        }

        final BeltarelProgressDialog dialog = BeltarelUtils.showProgressDialog(activity);
        String api_url = "https://duty-api.example/ipoliceapi/SetBeginWorkCode?QRCode=";
        Map<String, Object> mapArray = new HashMap<>();

        mapArray.put("QRCode", qrCode);
        // Sends the clicked row's DutyTableNo, so the server checks the code against that shift.
        mapArray.put("DutyTableNo", taskModelList.get(clickPosition).DutyTableNo);

        new HttpService().post(getContext(), api_url, mapArray, response -> {
            try {
                dialog.customDismiss();
                JSONObject result = new JSONObject(response);

                // Only when the server reports success does the flow continue; otherwise the
                // server's Msg text is shown.
                if (result.optBoolean("Result")) {
                    // the last path segment before '@' holds the IP
                    String[] codeParts = qrCode.split("@")[0].split("/");
                    String ip = codeParts[codeParts.length - 1];
                    // This IP replaces the one checkIn read from stored preferences.
                    tmpBundle.putString(BundlePara.IP, ip);

                    Location currentLocation = BeltarelLocation.currentLocation;
                    if (currentLocation != null) {
                        tmpBundle.putString(BundlePara.location,
                                String.format("%.6f,%.6f", currentLocation.getLatitude(),
                                        currentLocation.getLongitude()));
                    }

                    // Any exception after this point, including one thrown while opening the
                    // screen, ends in the generic loading-error message.
                    openCheckInActivity();
                } else {
                    UIHelper.message(activity, result.optString("Msg")).show();
                }
            } catch (Exception e) {
                UIHelper.message(activity, getString(R.string.dialog_data_loading_error)).show();
            }
        });
    }

    /**
     * The scan result is parsed first. If it is a scan, the method returns before super, and a
     * cancelled scan (null contents) does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (scanResult != null) {
            if (scanResult.getContents() != null) {
                setApiSetBeginWorkCode(scanResult.getContents());
            }

            return;
        }

        // After the check-in or record screen, the roster always reloads so the new times show.
        if (requestCode == REQUEST_CODE_CHECK_IN || requestCode == REQUEST_CODE_TASK_RECORD) {
            getAPIDailyWork();

            // Chains into the next row only if one exists after the row that was checked out.
            if (resultCode == RESULT_CODE_CHECK_OUT && tmpCheckOut + 1 < taskModelList.size()) {
                lastIntent = data;
                inOrOut = 0;

                // The time and previous-shift checks are skipped here; the chain jumps straight to
                // the location and QR steps for the next row.
                clickPosition = tmpCheckOut + 1;
                checkIn(taskModelList.get(clickPosition));
                requestLocationPermission();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity, which all the later activity calls depend on.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_new_taipei_e_task, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the clock ticks and the location updates.
        timer.cancel();

        if (beltarelLocation != null) {
            beltarelLocation.stopLocationChangeUpdate();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The clock starts at once and ticks every second, but the label only shows hours and
        // minutes.
        nowTimeText = view.findViewById(R.id.now_time_text);
        timer = new Timer();
        timer.schedule(task, 0, 1000);

        TextView tv = view.findViewById(R.id.task_description);
        Bundle bundle = activity.getIntent().getExtras();

        // The greeting is built from fields in the host activity's Intent extras, not from the
        // fragment arguments.
        tv.setText(
                bundle.getString(BundlePara.adName) +
                        bundle.getString(BundlePara.unitName) +
                        bundle.getString(BundlePara.stationName) +
                        bundle.getString(BundlePara.uName) +
                        activity.getString(R.string.set_hello) +
                        BeltarelUtils.now("yyyy年MM月dd日") +
                        activity.getString(R.string.set_task_list));

        ListView lv = view.findViewById(R.id.task_table_list);
        // The adapter shares taskModelList itself, so it sees every change once
        // notifyDataSetChanged is called.
        taskAdapter = new TaskAdapter(activity, taskModelList, clickListener);
        lv.setAdapter(taskAdapter);

        // userID must be set before getAPIDailyWork, which encrypts it into the request.
        userID = bundle.getInt(BundlePara.userID);
        getAPIDailyWork();
        // sp is set only after the roster request is sent; checkIn reads it later, when a row is
        // acted on.
        sp = UserInfo.getEncryptedSharedPreferences(activity);
    }

    /**
     * The arguments Bundle stays empty; every input is read from the host activity's Intent.
     */
    public static TaskListFragment newInstance() {
        TaskListFragment fragment = new TaskListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
}
