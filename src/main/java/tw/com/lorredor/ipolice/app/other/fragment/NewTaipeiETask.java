/*
 * Shows the signed-in officer's duty list and a live clock, and runs each duty's check-in or
 * check-out with server time, a QR code and a GPS fix. A tap on a row goes to clickListener, which
 * records the row and the action and then asks the server for the current time.
 * handleNowTimeResponse and checkInTime decide whether the duty's time window is open; checkIn
 * then fills tmpBundle and a location permission request follows. A check-in first scans and posts
 * a QR code and then locates, while a check-out locates at once. A good fix passes through
 * checkDutyCheckOut, checkPreviousDutyCheckOut and checkLastDuty before SetTaskCheckActivity
 * opens. When a check-out returns, the check-in of the next row starts by itself.
 */
package tw.com.lorredor.ipolice.app.other.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.HttpService;
import tw.com.lorredor.ipolice.api.BeltarelUtils;
import tw.com.lorredor.ipolice.app.other.set.QrCodeCaptureActivity;
import tw.com.lorredor.ipolice.app.other.set.SetTaskCheckActivity;
import tw.com.lorredor.ipolice.app.other.set.SetTaskRecordActivity;
import tw.com.lorredor.ipolice.app.widget.adapter.TaskAdapter;
import tw.com.lorredor.ipolice.app.widget.helper.IntentHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;
import tw.com.lorredor.ipolice.app.widget.module.Task;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.app.widget.utils.UserLocationUtils;

public class NewTaipeiETask extends Fragment {

    private static final String TAG = NewTaipeiETask.class.getSimpleName();

    //新北市需要位置權限供上班簽到與下班簽退
    private final int PERMISSION_ACCESS_FINE_LOCATION = 100;

    public final static String RADIO = "radio";
    public final static String CAR_LICENSE = "car_license";
    public final static String END_MILEAGE = "end_mileage";
    public final static String HAND_GUN = "hand_gun";
    public final static String HAND_GUN_BULLET = "hand_gun_bullet";
    public final static String LONG_GUN = "long_gun";
    public final static String LONG_GUN_BULLET = "long_gun_bullet";
    public final static String TRANSPORTATION = "transportation";
    public final static String LAPTOP = "laptop";

    //由任務列表進出勤與是否為進勤的標記，供簽到或簽退使用
    private int inOrOut;
    //使用者於快速任務名單點選的任務索引
    private int clickPosition;

    //記錄勤務名單最後一筆已簽退點選的索引
    private int tmpCheckOut;

    //掃描QRCode用的IntentIntegrator
    private IntentIntegrator intentIntegrator;

    //退勤後回傳的Intent，供接續下一筆勤務出勤使用
    private Intent lastIntent;

    //用於儲存進出勤資料的Bundle
    private Bundle tmpBundle;

    private static final int REQUEST_CODE_CHECK_IN = 1000;
    private static final int REQUEST_CODE_TASK_RECORD = 1002;
    /**
     * Result code that SetTaskCheckActivity is expected to return after a check-out; it is the
     * only result that triggers the chained check-in of the next row.
     */
    public static final int RESULT_CODE_CHECK_OUT = 1003;

    private Activity mCtx;

    private TextView nowTimeText;

    private Timer timer;

    private ListView taskTableList;
    private final List<Task> taskList = new ArrayList<>();
    private TaskAdapter taskAdapter;

    /**
     * Server time with quotes removed, expected as "yyyy-MM-dd HH:mm...", i.e. a date and a time
     * separated by a space.
     */
    private String now;
    private UserLocationUtils userLocationUtils;
    private int userID;
    /**
     * Reassigned for each HTTP request, and every response handler dismisses it first.
     */
    private ProgressDialog progressDialog;
    /**
     * Created once and hidden at once in initView, then shown while a location fix is pending; it
     * is dismissed by the location callback.
     */
    private ProgressDialog loadDialog;

    /**
     * "UserInfo" preferences; checkIn reads a stored IP under the key of each task's SN.
     */
    private SharedPreferences sp;

    public NewTaipeiETask() {

    }

    //使用任務屬性將taskList內的資料設定完畢，並在為同一天例行工作時將只在第一筆例行工作顯示日期
    private void AsynJson_DailyWork(String result) {
        // Parses the DailyWork JSON array into taskList and marks isStartDay on the first row of
        // each date run, so the date is shown once per group. For rows dated A, A, B, the flags
        // are true, false, true. The date is compared with the last run's date only, so A, B, A
        // still gives three starts.
        int Count = 0;
        JSONArray ja;
        JSONObject jo;
        try {
            String tmpDate = "";
            ja = new JSONArray(result);
            // The list is cleared only after the array has parsed, so a malformed response keeps
            // the old rows.
            taskList.clear();
            while (Count < ja.length()) {
                jo = ja.getJSONObject(Count);
                Task CompanyInfo = new Task();
                CompanyInfo.DutyTableNo = jo.optInt("DutyTableNo");
                CompanyInfo.DutyTableTimeNo = jo.optInt("DutyTableTimeNo");
                CompanyInfo.DUTYDATE = jo.isNull("DUTYDATE") ? null : jo.optString("DUTYDATE");
                CompanyInfo.DUTY_NO = jo.isNull("DUTY_NO") ? null : jo.optString("DUTY_NO");
                CompanyInfo.DUTY_NAME = jo.isNull("DUTY_NAME") ? null : jo.optString("DUTY_NAME");
                CompanyInfo.DUTYMODE_NAME =
                        jo.isNull("DUTYMODE_NAME") ? null : jo.optString("DUTYMODE_NAME");
                CompanyInfo.GroupTime = jo.isNull("GroupTime") ? null : jo.optString("GroupTime");
                CompanyInfo.UserID = jo.isNull("UserID") ? null : jo.optString("UserID");
                CompanyInfo.SN = jo.isNull("SN") ? null : jo.optString("SN");
                CompanyInfo.ShowInTime = jo.isNull("ShowInTime") ? null : jo.optString("ShowInTime");
                CompanyInfo.ShowOutTime =
                        jo.isNull("ShowOutTime") ? null : jo.optString("ShowOutTime");
                CompanyInfo.ShowIn = jo.isNull("ShowIn") ? null : jo.optString("ShowIn");
                CompanyInfo.ShowOut = jo.isNull("ShowOut") ? null : jo.optString("ShowOut");
                CompanyInfo.WorkLog_SN =
                        jo.isNull("WorkLog_SN") ? null : jo.optString("WorkLog_SN");
                CompanyInfo.MEMO = jo.isNull("MEMO") ? null : jo.optString("MEMO");
                CompanyInfo.DUTYMODE_NO =
                        jo.isNull("DUTYMODE_NO") ? null : jo.optString("DUTYMODE_NO");
                if (Count == 0) {
                    CompanyInfo.isStartDay = true;
                    tmpDate = CompanyInfo.DUTYDATE;
                } else {
                    if (tmpDate.equals(CompanyInfo.DUTYDATE)) {
                        CompanyInfo.isStartDay = false;
                    } else {
                        CompanyInfo.isStartDay = true;
                        tmpDate = CompanyInfo.DUTYDATE;
                    }
                }
                taskList.add(CompanyInfo);
                Count++;
            }
        } catch (JSONException e) {
            LogUtils.printE(e);
            // An empty result is not reported here; handleDailyWorkResponse shows its own error
            // for that case.
            if (!result.isEmpty()) UIHelper.message(mCtx, getString(R.string.dialog_data_loading_error)).show();
        }
    }

    /**
     * A new adapter is built on every load, and it is handed clickListener so that row buttons
     * send Messages back to this fragment.
     */
    private void ListSetAdapter() {
        taskAdapter = new TaskAdapter(mCtx, taskList, clickListener);
        taskTableList.setAdapter(taskAdapter);
    }

    /**
     * Fires every second from the Timer thread. It only posts message 0, so the TextView is
     * updated by TimeUIHandler and not from the timer thread.
     */
    private final TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 0;
            TimeUIHandler.sendMessage(message);
        }
    };

    //更新時鐘時間
    private final Handler TimeUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Calendar calendar = Calendar.getInstance();
                String h, m;
                h = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                m = String.valueOf(calendar.get(Calendar.MINUTE));
                if (h.length() == 1)
                    h = "0" + h;
                if (m.length() == 1)
                    m = "0" + m;
                String timeText = h + ":" + m;
                nowTimeText.setText(timeText);
            }
        }
    };

    /**
     * Set for one second after a good location fix, so a second OK callback inside that window
     * does not start the check flow twice.
     */
    private boolean filterFastDuty;

    //將所選勤務的資料放入進出勤用的Bundle
    private void checkIn(Task task) {
        tmpBundle = mCtx.getIntent().getExtras();
        tmpBundle.putString(BundlePara.DUTY_NAME, task.DUTY_NAME);
        tmpBundle.putString(BundlePara.DUTYMODE_NAME, task.DUTYMODE_NAME);
        tmpBundle.putString(BundlePara.GroupTime, task.GroupTime);
        tmpBundle.putString(BundlePara.SN, task.SN);
        tmpBundle.putString(BundlePara.IP, sp.getString(task.SN, ""));
        tmpBundle.putString(BundlePara.Task, task.toString());
    }

    //確認現在時間是否已到出勤或退勤時間
    private void checkInTime(Task task, boolean checkIn) {
        String checkInTime;
        if (checkIn)
            checkInTime = task.ShowIn;
        else
            checkInTime = task.ShowOut;
        Calendar startCalendar = Calendar.getInstance();
        Calendar nowCalendar = Calendar.getInstance();
        try {
            String[] Date = checkInTime.split("T");
            String[] D = Date[0].split("-");
            String[] Time = Date[1].split(":");
            startCalendar.set(Calendar.YEAR, Integer.valueOf(D[0]));
            startCalendar.set(Calendar.MONTH, Integer.valueOf(D[1]) - 1);
            startCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(D[2]));
            startCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(Time[0]));
            startCalendar.set(Calendar.MINUTE, Integer.valueOf(Time[1]));
            startCalendar.set(Calendar.SECOND, 0);
        } catch (Exception e) {
            // Any parse failure, including a null or badly shaped string, becomes null and leads
            // to the matching message below.
            startCalendar = null;
        }
        try {
            String[] Date = now.split(" ");
            String[] D = Date[0].split("-");
            String[] Time = Date[1].split(":");
            nowCalendar.set(Calendar.YEAR, Integer.valueOf(D[0]));
            nowCalendar.set(Calendar.MONTH, Integer.valueOf(D[1]) - 1);
            nowCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(D[2]));
            nowCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(Time[0]));
            nowCalendar.set(Calendar.MINUTE, Integer.valueOf(Time[1]));
            nowCalendar.set(Calendar.SECOND, 0);
            // This 10-minute margin is what lets a duty be started up to 10 minutes before its
            // scheduled time.
            nowCalendar.add(Calendar.MINUTE, 10);
        } catch (Exception e) {
            nowCalendar = null;
        }
        String title;
        if (checkIn)
            title = "出勤";
        else
            title = "退勤";
        if (startCalendar == null) {
            UIHelper.message(mCtx, String.format("未設定%s時間，請確認!!", title)).show();
            return;
        }

        if (nowCalendar == null) {
            UIHelper.message(mCtx, "未取得現在時間，請確認!!").show();
            return;
        }
        if (!nowCalendar.equals(startCalendar) && !nowCalendar.after(startCalendar)) {
            UIHelper.message(mCtx, String.format("尚未到%s時間，請確認!!", title)).show();
        } else {
            checkIn(task);

            // Only check-outs record the row, because onActivityResult chains from the last
            // checked-out row.
            if (!checkIn)
                tmpCheckOut = clickPosition;

            // The rest of the flow goes on asynchronously in doGPS or getPermissionLocation,
            // depending on whether the location permission is granted.
            requestLocationPermission();

        }
    }

    // 檢查前一筆勤務是否未退勤
    private void checkPreviousDutyCheckOut() {
        boolean clockOutCheck = false;
        if (inOrOut == 0) {
            for (int checkClockOut = 0; checkClockOut < clickPosition; checkClockOut++) {
                if (taskList.get(checkClockOut).ShowOutTime == null) {
                    clockOutCheck = true;
                    break;
                }
            }
        }
        if (clockOutCheck) {
            BeltarelUtils.showMessageDoneAndCancelDialog(getContext(), "前一班勤務尚未退勤，是否繼續出勤?", this::confirmPreviousDutyCheckOut);
        } else {
            checkLastDuty();
        }
    }

    // 前一筆勤務未退勤時，確認後繼續出勤
    private void confirmPreviousDutyCheckOut(DialogInterface dialog, int which) {
        checkLastDuty();
    }

    // 若為最末班勤務且尚未到退勤時間，詢問是否仍要退勤
    private void checkLastDuty() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Find out if it is the last duty.
        try {
            Date targetTime = dateFormat.parse(taskList.get(clickPosition).ShowOut);
            Date now = new Date();
            if (inOrOut == 1 && clickPosition == taskList.size() - 1 && now.before(targetTime)) {
                BeltarelUtils.showMessageDoneAndCancelDialog(getContext(), "最末班勤務請整點後再簽退，是否仍要進行退勤?", this::confirmLastDutyCheckOut);
            } else {
                openCheckInActivity();
            }
        } catch (ParseException error) {
            openCheckInActivity();
        }
    }

    //確認後前往進出勤
    private void confirmLastDutyCheckOut(DialogInterface dialog, int which) {
        openCheckInActivity();
    }

    /**
     * First step after a good location fix. A check-out is refused when the duty has no
     * ShowInTime, or when the current device time is more than 10 minutes before ShowOut. With
     * ShowOut at 17:00, the earliest allowed time is 16:50. Check-ins pass straight through to the
     * previous-duty check.
     */
    private void checkDutyCheckOut() {
        if (inOrOut == 1) {
            if (taskList.get(clickPosition).ShowInTime == null) {
                BeltarelUtils.showDoneMessageDialog(getContext(), "此勤務尚未出勤，無法執行退勤功能");
                return;
            }
            //If it's getting off work, please do not do it in advance.
            String targetDateString = taskList.get(clickPosition).ShowOut;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                Date targetTime = dateFormat.parse(targetDateString);
                Calendar doDutyOut = Calendar.getInstance();
                doDutyOut.setTime(targetTime);
                doDutyOut.add(Calendar.MINUTE, -10);
                Date minDutyOutTime = doDutyOut.getTime();
                Date now = new Date();
                if (now.before(minDutyOutTime)) {
                    BeltarelUtils.showDoneMessageDialog(getContext(), "尚未到達可退勤時間");
                    return;
                }
            } catch (ParseException error) {
                //do nothing
            }
        }
        checkPreviousDutyCheckOut();
    }

    /**
     * Requires tmpBundle to have been filled by checkIn. Its extras are added last, so they take
     * precedence over any keys with the same name already in a reused lastIntent.
     */
    private void openCheckInActivity() {
        Intent intent = lastIntent;
        if (intent == null) {
            intent = new Intent();
        }

        intent.setClass(mCtx, SetTaskCheckActivity.class);
        Bundle bundleData = mCtx.getIntent().getExtras();
        intent.putExtra(BundlePara.userName, bundleData.getString(BundlePara.userName));

        // Tells SetTaskCheckActivity whether this is a check-in (true) or a check-out (false).
        intent.putExtra(BundlePara.CheckIn, inOrOut == 0);
        intent.putExtras(tmpBundle);

        startActivityForResult(intent, REQUEST_CODE_CHECK_IN);
        lastIntent = null;
    }

    //進入指定任務的任務記錄頁面
    private void goTaskRecord(Task task) {
        Intent intent = new Intent();
        intent.setClass(mCtx, SetTaskRecordActivity.class);
        Bundle bundleData = mCtx.getIntent().getExtras();

        bundleData.putString(BundlePara.DUTY_NAME, task.DUTY_NAME);
        bundleData.putString(BundlePara.DUTYMODE_NAME, task.DUTYMODE_NAME);
        bundleData.putString(BundlePara.GroupTime, task.GroupTime);
        bundleData.putString(BundlePara.SN, task.SN);
        bundleData.putString(BundlePara.Task, task.toString());

        intent.putExtras(bundleData);

        startActivityForResult(intent, REQUEST_CODE_TASK_RECORD);
    }


    /**
     * Handles the one-shot location result. Each status dismisses the loading dialog; failures
     * show a message and end the flow, and OK stores the coordinates as "lat,lng" in tmpBundle
     * before going on to checkDutyCheckOut.
     */
    private final UserLocationUtils.OnLocationChangedListener locationChangedListener =
            new UserLocationUtils.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(UserLocationUtils.LocationState status,
                                              Location location) {
                    // The dismissal is posted to the UI thread because the callback itself may run
                    // on another thread.
                    mCtx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadDialog();
                        }
                    });

                    switch (status) {
                        case GPS_NOT_AVAILABLE:
                            // Lets the user open the system location settings from the dialog.
                            DialogInterface.OnClickListener locDialog = (dialog, which) -> {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            };
                            UIHelper.message(mCtx, locDialog,
                                    getResources().getString(R.string.std_open_gps), null).show();
                            break;
                        case NETWORK_NOT_AVAILABLE:
                            UIHelper
                                    .message(mCtx, getResources().getString(R.string.std_no_network2))
                                    .show();
                            break;
                        case OVER_WAIT_TIME:
                            UIHelper.message(mCtx, "取得定位失敗，請重新定位一次").show();
                            break;
                        case OK:
                            //GPS定位正常
                            tmpBundle.putString(BundlePara.location, String.format("%f,%f", location.getLatitude(), location.getLongitude()));

                            //取得位置成功後才往下處理，一秒內重複的定位結果不再處理
                            if (filterFastDuty) {
                                return;
                            }
                            filterFastDuty = true;

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    filterFastDuty = false;
                                }
                            }, 1000);

                            checkDutyCheckOut();
                            break;
                    }
                }
            };

    // 設定點選不同功能後須執行的事件
    private final Handler clickListener = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = msg.arg1;
            clickPosition = position;
            // Read before the switch, so an index outside taskList throws even for an unknown
            // action.
            Task task = taskList.get(position);
            switch (msg.what) {
                case 0:
                    inOrOut = 0;
                    fetchNowTime();
                    break;
                case 1:
                    inOrOut = 1;
                    fetchNowTime();
                    break;
                case 2:
                    goTaskRecord(task);
                    break;
            }
        }
    };

    // 取得現在時間。
    private void fetchNowTime() {
        getAPINowTime();
    }

    private void handleDailyWorkResponse(String Data) {
        // Assumes progressDialog was set by getAPIDailyWork just before this request.
        progressDialog.dismiss();
        AsynJson_DailyWork(Data);
        if (!Data.isEmpty()) {
            // The adapter is rebuilt only for a non-empty response; a response that fails to parse
            // has already raised its own error message.
            ListSetAdapter();
        } else
            UIHelper.message(mCtx, getString(R.string.dialog_data_loading_error)).show();
    }

    private void handleNowTimeResponse(String Data) {
        progressDialog.dismiss();
        if (!Data.isEmpty()) {
            // The quotes are stripped because the endpoint returns the time as a quoted JSON
            // string.
            now = Data.replaceAll("\"", "");
            //Get the duty time; if it is checking out, please take the end up time.
            Task task = taskList.get(clickPosition);
            // Uses the row that was stored in clickPosition when it was tapped.
            checkInTime(task, inOrOut == 0);
        } else
            UIHelper.message(mCtx, getString(R.string.dialog_data_loading_error)).show();
    }

    /**
     * On success, keeps the last path segment of the part before '@' as the IP, so "a/b/c/d@e"
     * yields "d". It then shows the loading dialog and starts a single location fix. On failure,
     * the server's Msg is shown. Any exception, including bad JSON, leads to the generic loading
     * error.
     */
    private void handleBeginWorkResponse(String qrCode, String Data) {
        try {
            progressDialog.dismiss();
            JSONObject jsonObject = new JSONObject(Data);
            boolean boolIsOK = jsonObject.optBoolean("Result");
            if (boolIsOK) {
                // Take the last path segment of the QR code text before '@'.
                String[] QrCodePartials = qrCode.split("@")[0].split("/");

                // Store that segment as the server IP for check-in.
                String dailyworkServerURL = QrCodePartials[QrCodePartials.length - 1];
                tmpBundle.putString(BundlePara.IP, dailyworkServerURL);
                loadDialog.show();
                userLocationUtils.start(locationChangedListener);

            } else {
                UIHelper.message(mCtx, jsonObject.optString("Msg")).show();
            }


        } catch (Exception e) {
            UIHelper.message(mCtx, getString(R.string.dialog_data_loading_error)).show();
        }
    }

    //送出資料
    private void setApiSetBeginWorkCode(final String QrCode) {
        if (CheckError.checkNetworkState(mCtx)) {
            try {
                //檢查QRCode是否格式有問題
                String[] Partial = QrCode.split("/");
                if (Partial.length < 4) {
                    BeltarelUtils.showDoneMessageDialog(mCtx, "QRCode格式不符。");
                    return;
                }
                java.text.SimpleDateFormat s = new java.text.SimpleDateFormat("yyyy-MM-dd-HH");
                Date qrCodeTime = s.parse(Partial[3]);
                //若QRCode時間大於1小時，則不接受Scan
                if ((BeltarelUtils.getTimeStamp() - qrCodeTime.getTime() / 1000) > 3600) {
                    BeltarelUtils.showDoneMessageDialog(mCtx, "目前時段無法掃描此QRCode，請重新掃描網頁產生的QRCode。");
                    return;
                }
            } catch (Exception e) {
                BeltarelUtils.showDoneMessageDialog(mCtx, "QRCode格式不符。");
                return;
            }
            progressDialog = UIHelper.progress(mCtx);
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("QRCode", QrCode);
            // The duty number comes from clickPosition, so it sends the row that was last tapped.
            hashMap.put("DutyTableNo", taskList.get(clickPosition).DutyTableNo);
            HttpService hs = new HttpService();
            String Url = "https://police-api.example/ipoliceapi/SetBeginWorkCode?QRCode=";
            hs.post(getContext(), Url, hashMap, data -> handleBeginWorkResponse(QrCode, data));
        } else {
            UIHelper.message(mCtx, getString(R.string.dialog_data_loading_error)).show();
        }
    }

    /**
     * The integrator is built once and reused. Results come back through this fragment's
     * onActivityResult, since it is created for a support Fragment.
     */
    private void startScan() {
        if (intentIntegrator == null) {
            intentIntegrator = IntentIntegrator.forSupportFragment(this);
            intentIntegrator.setCaptureActivity(QrCodeCaptureActivity.class);
            intentIntegrator.setBeepEnabled(false);
            intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
            intentIntegrator.setBarcodeImageEnabled(false);
        }
        intentIntegrator.initiateScan();
    }

    private void dismissLoadDialog() {
        loadDialog.dismiss();
    }

    private void requestLocationPermission() {
        PermissionGen
                .with(this)
                .addRequestCode(PERMISSION_ACCESS_FINE_LOCATION)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .request();
    }

    /**
     * Runs after the location permission is granted. Only check-in needs a QR scan first;
     * check-out goes straight to locating.
     */
    @PermissionSuccess(requestCode = PERMISSION_ACCESS_FINE_LOCATION)
    @Keep
    private void doGPS() {
        //出勤需先掃描QRCode，退勤則直接定位
        if (inOrOut == 0) {
            startScan();
        } else {
            loadDialog.show();
            userLocationUtils.start(locationChangedListener);
        }
    }

    //未取得定位權限時，提示使用者前往設定
    @PermissionFail(requestCode = PERMISSION_ACCESS_FINE_LOCATION)
    @Keep
    private void getPermissionLocation() {
        UIHelper.message(mCtx, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentHelper.openApplicationSettings(mCtx);
            }
        }, "需要用戶提供定位權限，以提供用戶定位服務", "權限", R.string.std_config).show();
    }

    @SuppressWarnings("unused")
    public interface GPSLocationClickListener {
        void onClick(boolean reTest);
    }


    /**
     * Loads the duty list for userID. handleDailyWorkResponse fills taskList and rebuilds the
     * adapter.
     */
    private void getAPIDailyWork() {
        if (CheckError.checkNetworkState(mCtx)) {
            progressDialog = UIHelper.progress(mCtx);
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("UserID", userID);
            HttpService hs = new HttpService();
            String Url = "https://police-api.example/ipoliceapi/DailyWork";
            hs.post(getContext(), Url, hashMap, this::handleDailyWorkResponse);
        } else {
            UIHelper.message(mCtx, getString(R.string.dialog_data_loading_error)).show();
        }
    }

    /**
     * The time check in handleNowTimeResponse happens only when the device has a network
     * connection.
     */
    private void getAPINowTime() {
        if (CheckError.checkNetworkState(mCtx)) {
            progressDialog = UIHelper.progress(mCtx);
            HttpService hs = new HttpService();
            String Url = "https://police-api.example/ipoliceapi/getNow";
            hs.get(getContext(), Url, null, this::handleNowTimeResponse);
        } else {
            UIHelper.message(mCtx, getString(R.string.dialog_data_loading_error)).show();
        }
    }

    /**
     * Starts the one-second clock and builds the greeting line from the activity extras. The year
     * is shown in Taiwan's calendar, so a Gregorian year Y becomes Y − 1911. It then requests the
     * duty list and creates the location helper and its dialog once.
     */
    private void initView() {
        nowTimeText = mCtx.findViewById(R.id.now_time_text);
        timer = new Timer();
        timer.schedule(task, 0, 1000);
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR) - 1911;
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        TextView taskDescription = mCtx.findViewById(R.id.task_description);

        String currentWeekline = nowYear + "年" + nowMonth + "月" + nowDay + "日";
        Bundle bundleData = mCtx.getIntent().getExtras();
        String Description = bundleData.getString(BundlePara.adName) +
                bundleData.getString(BundlePara.unitName) +
                bundleData.getString(BundlePara.stationName) +
                bundleData.getString(BundlePara.userName) +
                mCtx.getString(R.string.set_hello) +
                currentWeekline +
                mCtx.getString(R.string.set_task_list);
        taskDescription.setText(Description);

        taskTableList = mCtx.findViewById(R.id.task_table_list);
        userID = bundleData.getInt(BundlePara.userID);
        getAPIDailyWork();

        sp = mCtx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        if (userLocationUtils == null) {
            userLocationUtils = new UserLocationUtils(this.mCtx);
            // Once mode delivers a single fix for each start call, which is why doGPS and
            // handleBeginWorkResponse call start again for each attempt.
            userLocationUtils.setLocationMode(UserLocationUtils.Mode.Once);
            loadDialog = UIHelper.progress(mCtx, "定位中");
            loadDialog.dismiss();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, so this must run after the activity content
        // exists rather than in onCreateView.
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-null result means this was the QR scan. A cancelled scan has null contents and
        // does nothing.
        IntentResult result =
                IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                setApiSetBeginWorkCode(result.getContents());
            }
        } else {
            if (requestCode == REQUEST_CODE_CHECK_IN || requestCode == REQUEST_CODE_TASK_RECORD) {
                // Both the check activity and the record page may change duty state, so the list
                // is reloaded after either one.
                getAPIDailyWork();
                // After a check-out, and only when a row follows the one checked out, the next
                // row's check-in starts at once. The returned Intent is kept so
                // openCheckInActivity can reuse it.
                if (resultCode == RESULT_CODE_CHECK_OUT && (tmpCheckOut + 1) < taskList.size()) {
                    lastIntent = data;
                    inOrOut = 0;
                    checkIn(taskList.get(tmpCheckOut + 1));
                    requestLocationPermission();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept as the context for dialogs, view lookups and extras throughout the
        // fragment.
        mCtx = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_new_taipei_e_task, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        TimeUIHandler.removeMessages(0);
        if (userLocationUtils != null) {
            userLocationUtils.stop();
            userLocationUtils = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to PermissionGen, which calls doGPS or getPermissionLocation according
        // to the request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Creates the fragment with an empty argument bundle; all real input is read from the host
     * activity's extras.
     */
    public static NewTaipeiETask newInstance() {
        NewTaipeiETask fragment = new NewTaipeiETask();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
}
