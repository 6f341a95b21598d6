/*
 * Lists locally stored signature records, filtered by upload status, and lets the user re-send the
 * ones not yet sent. onCreate builds the adapter, fills the list once, and then registers a local
 * broadcast receiver. That receiver, and the status buttons, refill the same list through
 * reloadView. A re-send first checks connectivity, rapid clicks, whether any offline records exist
 * and whether an upload is already running. Only then does it start sendOfflineRecord with a
 * progress dialog. The result comes back through ServiceResultCallback.onFinish to
 * onResendFinished.
 */
package tw.gov.prisalin.ad00010801.page;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.core.AppDefs;
import tw.gov.prisalin.ad00010801.core.PatrolUtils;
import tw.gov.prisalin.ad00010801.core.BeltarelUtils;
import tw.gov.prisalin.ad00010801.core.database.EPatrolDatabase;
import tw.gov.prisalin.ad00010801.databinding.ActivityPatrolsiganturerecordPageBinding;
import tw.gov.prisalin.ad00010801.model.SignatureRecord;
import tw.gov.prisalin.ad00010801.view.PatrolSignatureRecordAdapter;
import tw.gov.prisalin.ad00010801.view.BeltarelProgressDialog;

public class PatrolSignatureRecordPage extends PatrolBoxPage {

    /**
     * Set in onCreate before any other use. Every view access in this class goes through it.
     */
    public ActivityPatrolsiganturerecordPageBinding binding;
    public PatrolSignatureRecordAdapter adapter;
    /**
     * Filter for the database query: 1 when the send button was last pressed, 0 otherwise. It
     * starts at 1, so the first load shows sent records.
     */
    public int uploadStatus = 1;
    /**
     * The same list instance is handed to the adapter once, in initView. reloadView clears and
     * refills it in place, then notifies the adapter, so replacing this reference would leave the
     * adapter showing stale data.
     */
    public final ArrayList<SignatureRecord> records = new ArrayList<>();

    public AutoUploadBroadcastReceiver receiver;

    /**
     * An inner, non-static class, so it can reach the page's runOnUiThread and reloadView.
     */
    public class AutoUploadBroadcastReceiver extends BroadcastReceiver {

        /**
         * Reloads on the calling thread without posting. DispatchRunnable kind 2 uses it.
         */
        public static void triggerReload(AutoUploadBroadcastReceiver target) {
            target.reloadPage();
        }

        @Override
        public void onReceive(Context context, Intent bc) {
            // reloadView changes views, so the reload goes through runOnUiThread. That call runs
            // it at once when already on the UI thread and posts it otherwise.
            runOnUiThread(this::reloadPage);
        }

        private void reloadPage() {
            reloadView();
        }
    }

    //
    // basic operations
    //
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be inflated before the binding is used in initView and reloadView.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_patrolsiganturerecord_page);
        setNavContentView(binding.getRoot());
        setNavTitle("巡簽紀錄");
        setNavTitleLeftImage(R.drawable.icon_back);

        // Must come before reloadView, which calls adapter.notifyDataSetChanged and would hit a
        // null adapter otherwise.
        initView();

        reloadView();

        // register auto upload receiver...
        receiver = new AutoUploadBroadcastReceiver();
        // A broadcast with this action, sent through the inherited localBroadcastManager, makes
        // the list refresh.
        IntentFilter intentFilter = new IntentFilter("notificationReUpload");
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();
        // Unregisters only when both the manager and the receiver exist.
        if (localBroadcastManager != null && receiver != null)
            localBroadcastManager.unregisterReceiver(receiver);
    }

    //
    // user actions
    //
    public void onChangeStatusClicked(View view) {

        // The clicked button gets the selected shape and the other gets the unselected one. The
        // same id test sets the text colours below.
        binding.btnSend.setBackground(getDrawable(view.getId() == R.id.btnSend ? R.drawable.shape_send_corner : R.drawable.shape_not_send_corner));
        binding.btnNotSend.setBackground(getDrawable(view.getId() == R.id.btnNotSend ? R.drawable.shape_send_corner : R.drawable.shape_not_send_corner));

        binding.btnSend.setTextColor(Color.parseColor(view.getId() == R.id.btnSend ? "#FFFFFF" : "#6f6f6f"));
        binding.btnNotSend.setTextColor(Color.parseColor(view.getId() == R.id.btnNotSend ? "#FFFFFF" : "#6f6f6f"));

        // Example: tapping btnNotSend sets 0 and reloads unsent records. Any view other than
        // btnSend also counts as 0.
        uploadStatus = view.getId() == R.id.btnSend ? 1 : 0;
        reloadView();
    }

    public void onReSendClicked(View view) {

        // The checks run in order: network, rapid click, empty offline data, upload in progress.
        // The first that fails shows a message or returns, and no upload starts.
        if (!BeltarelUtils.isConnected(this)) {
            BeltarelUtils.showDoneMessageDialog(this, getString(R.string.errorMessageNetwork));
            return;
        }

        // ignore rapid repeated clicks
        if (isRapidClick()) return;

        // check offline records...
        if (EPatrolDatabase.getInstance().getPatrolSignatureOfflineData().size() == 0) {
            // No progress dialog is shown here, because there is nothing to send.
            BeltarelUtils.showDoneMessageDialog(this, "目前沒有未傳送資料。");
            return;
        }

        // A shared flag that marks an upload already in progress. The re-send is refused rather
        // than started in parallel.
        if (AppDefs.isUploadRecord) {
            BeltarelUtils.showDoneMessageDialog(this, "系統正在補傳中。");
            return;
        }

        // The progress dialog goes into ServiceResultCallback, whose onFinish hands it back
        // through handleResendResult so it can be dismissed.
        BeltarelProgressDialog dialog = BeltarelUtils.showProgressDialog(this);
        PatrolUtils.sendOfflineRecord(this, false, new ServiceResultCallback(this, dialog, 4));
    }

    /**
     * Static entry point, so ServiceResultCallback can reach the private onResendFinished.
     */
    public static void handleResendResult(PatrolSignatureRecordPage page, BeltarelProgressDialog dialog, String message) {
        page.onResendFinished(dialog, message);
    }

    //
    // implementations
    //
    private void onResendFinished(BeltarelProgressDialog dialog, String message) {

        // The dialog closes in both outcomes, before the message is checked.
        dialog.customDismiss();
        // A non-empty message is shown and the list is left as it is. An empty message counts as
        // success, and the list reloads.
        if (message.length() > 0) {
            BeltarelUtils.showDoneMessageDialog(this, message);
            return;
        }

        reloadView();
    }

    private void initView() {

        adapter = new PatrolSignatureRecordAdapter();
        adapter.submitList(records);
        binding.recyclerView.setAdapter(adapter);
    }

    private void reloadView() {

        // Each map holds timeStamp, boxName, boxCode, deviation and reportType, as read below.
        ArrayList<HashMap<String, Object>> reportData = EPatrolDatabase.getInstance().getPatrolSignatureDataFromAccount(uploadStatus);

        // A new formatter on each reload, using the device's default time zone.
        @SuppressLint("SimpleDateFormat") DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        // Clearing before the loop means the list mirrors the query exactly, and an empty result
        // shows the empty state.
        records.clear();
        for (HashMap<String, Object> info : reportData) {

            SignatureRecord record = new SignatureRecord();

            Date date = new Date();
            // The stored value must be an Integer, in seconds. Multiplying by 1000L keeps the
            // product in long, so 1700000000 becomes 1700000000000 ms without int overflow.
            date.setTime(((int) info.get("timeStamp")) * 1000L);
            record.dateTime = format.format(date);
            record.boxName = String.valueOf(info.get("boxName"));
            record.boxCode = String.valueOf(info.get("boxCode"));

            // The stored value must be a Float. It is rounded to two decimals and given a unit
            // suffix, so 3.456 shows as 3.46 followed by the suffix.
            float deviation = (float) info.get("deviation");
            record.deviation = String.format("%.2f公尺", deviation);
            String reportType = String.valueOf(info.get("reportType"));
            // Codes "001" and "002" each get their own label, and any other value, including
            // "null" from a missing key, gets the third.
            if (reportType.equals("001"))
                record.reportType = "巡邏打卡";
            else if (reportType.equals("002"))
                record.reportType = "巡邏簽退";
            else
                record.reportType = "督導打卡";

            records.add(record);
        }

        // A full refresh, because the list is rebuilt wholesale on every reload.
        adapter.notifyDataSetChanged();

        // Exactly one of the list and the no-data text is visible, based on the record count.
        binding.recyclerView.setVisibility(records.size() > 0 ? View.VISIBLE : View.GONE);
        binding.tvNoData.setVisibility(records.size() == 0 ? View.VISIBLE : View.GONE);
        binding.tvNoData.setText(uploadStatus == 1 ? "目前沒有已傳送資料" : "目前沒有未傳送資料");
        // The footer is shown only for status 0.
        binding.layoutFooter.setVisibility(uploadStatus == 1 ? View.GONE : View.VISIBLE);
    }
    
    //
    // nav actions
    //
    @Override
    public void onNavTitleLeftClicked(View view) {

        // Closes without setting a result.
        finish();
    }

    @Override
    public void onBackPressed() {

        // Does not call super, so finish is the only back behaviour.
        finish();
    }
}
