/*
 * Shows the patrol records for one box, identified by the boxSN extra, filtered by a start date,
 * an end date and an optional amount. Both dates start at today; the date pickers update the
 * stamps and button labels, and onQueryClicked runs the query again. queryRecord checks the
 * network and the date order before calling PatrolUtils.patrolRecord, whose callback fills the
 * list through handleRecords. Leaving by back or finish sets AppDefs.backToHome, so pages that
 * check it in onResume, such as PatrolInputPage, close in turn.
 */
package tw.gov.prisalin.ad00010801.page;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.core.AppDefs;
import tw.gov.prisalin.ad00010801.core.PatrolUtils;
import tw.gov.prisalin.ad00010801.core.BeltarelUtils;
import tw.gov.prisalin.ad00010801.databinding.ActivitySignaturechiefrecordPageBinding;
import tw.gov.prisalin.ad00010801.model.ChiefRecord;
import tw.gov.prisalin.ad00010801.view.ChiefRecordAdapter;
import tw.gov.prisalin.ad00010801.view.BeltarelProgressDialog;

public class PatrolSigantureChiefRecordPage extends PatrolBoxPage {
    public ActivitySignaturechiefrecordPageBinding binding;

    public ArrayList<ChiefRecord> records = new ArrayList<>();
    public ChiefRecordAdapter adapter;
    public int boxSn = 0;
    /**
     * Day stamps from BeltarelUtils; queryRecord refuses to run when the start is later than the
     * end.
     */
    public long startDateStamp = 0;
    public long endDateStamp = 0;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_signaturechiefrecord_page);
        setNavContentView(binding.getRoot());
        initView();
    }

    private void initView() {
        adapter = new ChiefRecordAdapter();
        binding.recyclerView.setAdapter(adapter);
        // 初始化日期皆在当天
        startDateStamp = BeltarelUtils.getTimeStamp();
        endDateStamp = BeltarelUtils.getTimeStamp();
        binding.btnStartDate.setText(BeltarelUtils.now().split(" ")[0]);
        binding.btnEndDate.setText(BeltarelUtils.now().split(" ")[0]);

        // Without extras no query runs and the list stays empty; a missing boxSN key gives 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boxSn = bundle.getInt("boxSN");
            queryRecord();
        }
    }

    private void queryRecord() {
        if (!BeltarelUtils.isConnected(this)) {
            BeltarelUtils.showDoneMessageDialog(
                this,
                getString(R.string.errorMessageNetwork)
            );
            return;
        }

        if (startDateStamp > endDateStamp) {
            BeltarelUtils.showDoneMessageDialog(
                this,
                "日期起訖異常，請重新設定。"
            );
            return;
        }

        int amount = 0;

        // An empty amount field sends 0.
        if (!binding.etAmount.getText().toString().isEmpty())
            amount = Integer.parseInt(binding.etAmount.getText().toString());

        BeltarelProgressDialog dialog = BeltarelUtils.showProgressDialog(this);
        PatrolUtils.patrolRecord(
            PatrolSigantureChiefRecordPage.this,
            BeltarelUtils.convertToHashMap(
                "boxSN", boxSn,
                "date", startDateStamp,
                "date2", endDateStamp,
                "amount", amount),
            (patrolRecord, message) -> handleRecords(dialog, patrolRecord, message)
        );
    }

    void handleRecords(BeltarelProgressDialog dialog, ArrayList<ChiefRecord> patrolRecord, String message) {
        dialog.customDismiss();
        // A null list signals failure and message holds the text to show; an empty list is a valid
        // result that shows the no-record label.
        if (patrolRecord == null) {
            BeltarelUtils.showDoneMessageDialog(
                PatrolSigantureChiefRecordPage.this,
                message
            );
            return;
        }

        this.records = patrolRecord;
        binding.tvNoRecord.setVisibility(records.size() == 0 ? View.VISIBLE : View.GONE);
        binding.recyclerView.setVisibility(records.size() > 0 ? View.VISIBLE : View.GONE);
        adapter.submitList(records);
        // Forces a full redraw after the new list is submitted.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    public void onFinishClicked(View view) {
        goHome();
    }

    public void onSetDateClicked(View view) {
        int id = view.getId();
        Calendar nowCalender = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                (datePicker, year, month, day) -> {
                    // The picker's month is zero-based, hence +1; month 0 and day 5 give the text
                    // year/1/5.
                    final String date = String.format("%d/%d/%d", year, month + 1, day);
                    // Any button other than btnStartDate is treated as the end date.
                    if (id == R.id.btnStartDate) {
                        startDateStamp = BeltarelUtils.getDateTimeStamp(date);
                        binding.btnStartDate.setText(date);
                    } else {
                        endDateStamp = BeltarelUtils.getDateTimeStamp(date);
                        binding.btnEndDate.setText(date);
                    }
                },
                nowCalender.get(Calendar.YEAR),
                nowCalender.get(Calendar.MONTH),
                nowCalender.get(Calendar.DAY_OF_MONTH)
        );

        // Only the past seven days up to now can be chosen: 60*60*24*7*1000 ms is 604,800,000 ms,
        // one week.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 60 * 60 * 24 * 7 * 1000L);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    public void onQueryClicked(View view) {
        queryRecord();
    }

    private void goHome() {
        // The flag is set before finishing so earlier pages that check it in onResume finish as
        // well.
        AppDefs.backToHome = true;
        finish();
    }
}
