/*
 * Shows one report's progress as a read-only message built from an ImgReportProgressModel, each
 * labelled field followed by a blank line. A "案件補正" button is added only when a listener is given
 * and passes the report number to it; the "確定" button has no handler and just closes the dialog.
 */
package tw.com.lorredor.ipolice.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.StringContent;
import tw.com.lorredor.ipolice.core.model.ImgReportProgressModel;

public class ReportProgressDialog extends AlertDialog {

	private ImgReportProgressModel caseModel;
	private OnReportProgressListener mCallBack;

	/**
	 * Reads caseModel when clicked; reached only when a listener was given, since the button is
	 * added only then.
	 */
	private DialogInterface.OnClickListener PositvieClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			mCallBack.onPositive(caseModel.getIrNo());
		}
	};

	public ReportProgressDialog(Context context, OnReportProgressListener listener,
								ImgReportProgressModel model) {
		super(context, 0);
		mCallBack = listener;
		caseModel = model;
		setTitle(context.getString(R.string.dialog_illegal_case_title));
		StringBuilder text = new StringBuilder();
		text.append(context.getString(R.string.dialog_illegal_case_no)).append(model.getIrNo() + "\n\n");
		text.append(context.getString(R.string.dialog_illegal_case_ct_date)).append(StringContent.DT_Transform_TW(model.getCreateDT()) + "\n\n");
		text.append(context.getString(R.string.dialog_illegal_case_date)).append(StringContent.DT_Transform_TW(model.getVio_date()) + "\n\n");
		text.append(context.getString(R.string.dialog_illegal_case_address)).append(model.getAddresses() + "\n\n");
		// Type, car number and content are joined with hyphens; a car number equal to the text
		// "null" is left out, so type T, number "null" and content C give "T-C".
		text.append(context.getString(R.string.dialog_illegal_case_instance)).append(model.getVio_type() + "-");//違規類別
		if (!"null".equals(model.getVio_car_num())) {//舉發車號=null時，不顯示
			text.append(model.getVio_car_num() + "-");
		}
		text.append(model.getVio_content() + "\n\n");//違規事實
		text.append(context.getString(R.string.dialog_illegal_case_precinct_name)).append(model.getPrecinct_name() + "\n\n");//受理單位
		text.append(context.getString(R.string.dialog_illegal_case_progress)).append(model.getCaseNote() + "\n\n");//案件狀態
		text.append(context.getString(R.string.dialog_illegal_case_progress_info)).append(model.getProgressMemo());
		// Unlike the car-number check this comparison ignores case, so "NULL" is also left out.
		if (!model.getViolaw().equalsIgnoreCase("null")) {//違反法條=null時，不顯示
			text.append("\n\n" + model.getViolaw());
		}
		setMessage(text.toString());
		if (mCallBack != null) {
			setButton(BUTTON_POSITIVE, "案件補正", PositvieClick);//案件補正
		}
		setButton(BUTTON_NEGATIVE, "確定", (DialogInterface.OnClickListener) null);//確定
	}

	public interface OnReportProgressListener {
		void onPositive(String irNo);
	}

}
