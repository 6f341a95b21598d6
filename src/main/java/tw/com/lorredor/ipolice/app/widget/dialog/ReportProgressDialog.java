/*
 * Shows a read-only summary of one reported case as the dialog message, with an optional button
 * that hands the case number back to the caller. The constructor builds the whole text once from
 * the ImgReportProgress getters, joining label strings and values with blank lines. The positive
 * button is added only when a listener is given; the negative button is always present and only
 * closes the dialog.
 */
package tw.com.lorredor.ipolice.app.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.methods.StringContent;
import tw.com.lorredor.ipolice.app.widget.module.ImgReportProgress;

public class ReportProgressDialog extends AlertDialog {

    public interface OnReportProgressListener {
        void onPositive(String str);
    }

    private OnReportProgressListener mCallBack;
    private ImgReportProgress _case;
    /**
     * Passes the case number from getIrNo to the listener; AlertDialog dismisses itself after a
     * button press.
     */
    private OnClickListener PositvieClick = new OnClickListener() {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            mCallBack.onPositive(_case.getIrNo());
        }
    };

    public ReportProgressDialog(Context context, OnReportProgressListener mCallBack, ImgReportProgress _case) {
        // Theme id 0 lets AlertDialog take its theme from the context.
        super(context, 0);
        this.mCallBack = mCallBack;
        this._case = _case;
        setTitle(context.getString(R.string.dialog_illegal_case_title));
        StringBuilder sb = new StringBuilder();
        // Both dates pass through StringContent.DT_Transform_TW before display, and each field
        // ends with two line breaks.
        sb.append(context.getString(R.string.dialog_illegal_case_no)).append(_case.getIrNo() + "\n\n").append(context.getString(R.string.dialog_illegal_case_ct_date)).append(StringContent.DT_Transform_TW(_case.getCreateDT()) + "\n\n").append(context.getString(R.string.dialog_illegal_case_date)).append(StringContent.DT_Transform_TW(_case.getVio_date()) + "\n\n").append(context.getString(R.string.dialog_illegal_case_address)).append(_case.getAddresses() + "\n\n");
        sb.append(context.getString(R.string.dialog_illegal_case_instance)).append(_case.getVio_type() + "-");
        // The car number is left out when it is the literal text "null". For example, type A, car
        // B and content C give "A-B-C", while car "null" gives "A-C".
        if (!"null".equals(_case.getVio_car_num())) {
            sb.append(_case.getVio_car_num() + "-");
        }
        // The getViolaw text ends the message, with no label and no trailing breaks.
        sb.append(_case.getVio_content() + "\n\n").append(context.getString(R.string.dialog_illegal_case_precinct_name)).append(_case.getPrecinct_name() + "\n\n").append(context.getString(R.string.dialog_illegal_case_progress)).append(_case.getCaseNote() + "\n\n").append(context.getString(R.string.dialog_illegal_case_progress_info)).append(_case.getProgressMemo() + "\n\n").append(_case.getViolaw());
        setMessage(sb.toString());
        if (mCallBack != null) {
            // -1 is DialogInterface.BUTTON_POSITIVE. The button is added only with a listener, so
            // PositvieClick never meets a null mCallBack.
            setButton(-1, context.getResources().getString(R.string.dialog_report_progress), PositvieClick);
        }
        // -2 is BUTTON_NEGATIVE; its null listener means a press only dismisses the dialog.
        setButton(-2, (CharSequence) context.getResources().getString(R.string.std_confirm), (DialogInterface.OnClickListener) null);
    }

    private static String _7dayPeriod(String punishedDate) {
        if (punishedDate != null) {
            String[] arr = punishedDate.split("\\(|\\)");
            if (arr.length == 3) {
                long punishedTimeMills = Long.valueOf(arr[1]).longValue();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(punishedTimeMills);
                if (cal.get(1) > 1911) {
                    cal.add(1, -1911);
                }
                cal.add(5, 6);
                return new SimpleDateFormat("yyy-MM-dd").format(cal.getTime());
            }
        }
        return null;
    }
}
