/*
 * Runs the basic-information step of a road service application form, filling an ApplyRoadBasic
 * with the date, the incident, the chosen application types, the applicant and the litigant. The
 * applicant fields start from saved preferences. Dialog callbacks and toggle clicks write straight
 * into applyRoadBasic as the user goes. The next button validates every field at once and copies
 * the typed text in. It then hands the object to the host activity through OnNextClickListener.
 * The applyRoadBasic object and applyTypeChecked are set up in onActivityCreated, so no click can
 * be handled before that.
 */
package tw.com.lorredor.ipolice.app.servapply.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.actmother.fragment.FieldBlankChecker;
import tw.com.lorredor.ipolice.app.widget.dialog.ApplyRoadDialog;
import tw.com.lorredor.ipolice.app.widget.dialog.DateDialog;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.ApplyRoadBasic;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class ServApplyBasicInfo extends Fragment implements
		android.view.View.OnClickListener {

	private static final String TAG = ServApplyBasicInfo.class.getSimpleName();
	/**
	 * Comes from the fragment arguments written by newInstance. It is copied into applyRoadBasic
	 * only when the form passes validation.
	 */
	private String UserKey;
	private Activity mActivity;
	private SharedPreferences sp;
	/**
	 * Holds the last accepted date. It is set only by the date callback, and dateView gets text at
	 * the same moment, so a non-empty dateView means this is non-null when the next button reads
	 * it.
	 */
	private Calendar mCalendar;
	public TextView applyType1View, applyType2View, applyType3View, dateView,
			incidentView, applyNameView, applyIdView, applyPhoneView,
			litigantNameView, litigantIdView;
	public ApplyRoadBasic applyRoadBasic;
	public String[] incidentTypes;
	/**
	 * Each slot is 0 or 1 for the three application-type toggles, in order. The validation reads
	 * slots 0 and 1 for the date-distance rule and reads all three for the at-least-one rule.
	 */
	public int[] applyTypeChecked = { 0, 0, 0 };
	/**
	 * Each toggle flips its slot. It swaps between the selected and default background and text
	 * colour, and mirrors the state into applyRoadBasic as "Y" or "N" (type 1 to IsDoc2, type 2 to
	 * IsDoc3, type 3 to IsDoc4). The array and the object therefore stay in step.
	 */
	private View.OnClickListener Apply_TypeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.servapply_form_basic_apply_type_1:
				if (applyTypeChecked[0] == 0) {
					applyTypeChecked[0] = 1;
					applyType1View.setBackgroundResource(R.drawable.radio_click);
					applyType1View.setTextColor(ContextCompat.getColor(
							getActivity(), R.color.radio_click_txt));
					applyRoadBasic.setIsDoc2("Y");
				} else {
					applyTypeChecked[0] = 0;
					applyType1View.setBackgroundResource(R.drawable.form_edit);
					applyType1View.setTextColor(ContextCompat.getColor(
							getActivity(), R.color.radio_defult_txt));
					applyRoadBasic.setIsDoc2("N");
				}
				break;
			case R.id.servapply_form_basic_apply_type_2:
				if (applyTypeChecked[1] == 0) {
					applyTypeChecked[1] = 1;
					applyType2View.setBackgroundResource(R.drawable.radio_click);
					applyType2View.setTextColor(ContextCompat.getColor(
							getActivity(), R.color.radio_click_txt));
					applyRoadBasic.setIsDoc3("Y");
				} else {
					applyTypeChecked[1] = 0;
					applyType2View.setBackgroundResource(R.drawable.form_edit);
					applyType2View.setTextColor(ContextCompat.getColor(
							getActivity(), R.color.radio_defult_txt));
					applyRoadBasic.setIsDoc3("N");
				}
				break;
			case R.id.servapply_form_basic_apply_type_3:
				if (applyTypeChecked[2] == 0) {
					applyTypeChecked[2] = 1;
					applyType3View.setBackgroundResource(R.drawable.radio_click);
					applyType3View.setTextColor(ContextCompat.getColor(
							getActivity(), R.color.radio_click_txt));
					applyRoadBasic.setIsDoc4("Y");
				} else {
					applyTypeChecked[2] = 0;
					applyType3View.setBackgroundResource(R.drawable.form_edit);
					applyType3View.setTextColor(ContextCompat.getColor(
							getActivity(), R.color.radio_defult_txt));
					applyRoadBasic.setIsDoc4("N");
				}
				break;
			}
		}

	};
	/**
	 * Routes taps on the date and incident fields to their pickers. Results come back through
	 * datepicker and onIncidentSet rather than a return value.
	 */
	private View.OnClickListener FormListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.servapply_form_basic_date:
				// Opens on the current moment. The picked date keeps the time of day at which it
				// is set, so picking today gives a time slightly earlier than now, and the
				// future check does not reject it.
				new DateDialog(
						mActivity,
						datepicker,
						java.util.Calendar.getInstance()
				).show();
				break;
			case R.id.servapply_form_basic_incident:
				// Offers incidentTypes, loaded in onActivityCreated, with the incident-type title
				// as the dialog heading.
				new ApplyRoadDialog(
						getActivity(),
						onIncidentSet,
						incidentTypes,
						mActivity.
								getResources()
								.getString(R.string.servapply_form_basic_incident_type)
				).show();
				break;
			}
		}

	};
	/**
	 * Builds the picked date on top of the current time of day and rejects it if it lies after
	 * now. Otherwise it stores and shows the date.
	 */
	private DateDialog.OnDatePickerListener datepicker = new DateDialog.OnDatePickerListener() {

		@Override
		public void onDateSet(DatePicker datePicker, int y, int m, int d) {
			LogUtils.d(TAG, "Y : ", String.valueOf(y), " ,M : ",
					String.valueOf(m), " ,D : ", String.valueOf(d));
			// Calendar months are zero-based here, which is why the stored month adds one below.
			Calendar picked = Calendar.getInstance();
			picked.set(Calendar.YEAR, y);
			picked.set(Calendar.MONTH, m);
			picked.set(Calendar.DATE, d);
			Date nowDate = Calendar.getInstance().getTime();
			if (picked.getTime().getTime() > nowDate.getTime()) {
				UIHelper.message(mActivity,
						mActivity.getString(R.string.servapply_form_date_future_error)).show();
			} else {
				mCalendar = picked;
				// The date is displayed as yyyy/MM/dd, so a picked date of 2020, month 4, day 3
				// shows as 2020/05/03.
				SimpleDateFormat formatDate = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
				dateView.setText(formatDate.format(mCalendar.getTime()));
				applyRoadBasic.setCalender(mCalendar);
				// The stored year is shifted by 1911, so picking 2020 stores "109". The month is
				// stored one-based, so a picker month of 0 becomes "1".
				applyRoadBasic.setOccurYear(String.valueOf(y-1911));
				applyRoadBasic.setOccurMonth(String.valueOf(m+1));
				applyRoadBasic.setOccurDay(String.valueOf(d));
			}
		}

	};
	/**
	 * When the dialog returns no car number, the field shows the incident alone and "N" is stored
	 * as the car number. Otherwise both are shown, separated by a space.
	 */
	private ApplyRoadDialog.OnIncidentSetListener onIncidentSet = new ApplyRoadDialog.OnIncidentSetListener() {
		@Override
		public void OnIncidentSet(String Incident, String CarNo) {
			if (CarNo != null) {
				incidentView.setText(Incident + " " + CarNo);
				applyRoadBasic.setCarNo(CarNo);
			}else {
				incidentView.setText(Incident);
				applyRoadBasic.setCarNo("N");
			}
		}
	};

	/**
	 * The user key goes into the arguments Bundle so that onCreate can read it back, including
	 * after the fragment is recreated.
	 */
	public static ServApplyBasicInfo newInstance(String UserKey) {
		ServApplyBasicInfo fragment = new ServApplyBasicInfo();
		Bundle args = new Bundle();
		args.putString("UserKey", UserKey);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			UserKey = getArguments().getString("UserKey");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view =  inflater.inflate(R.layout.fragment_serv_apply_basic_info,
				container, false);
		applyType1View = (TextView) view.findViewById(R.id.servapply_form_basic_apply_type_1);
		applyType2View = (TextView) view.findViewById(R.id.servapply_form_basic_apply_type_2);
		applyType3View = (TextView) view.findViewById(R.id.servapply_form_basic_apply_type_3);
		dateView = (TextView) view.findViewById(R.id.servapply_form_basic_date);
		incidentView = (TextView) view.findViewById(R.id.servapply_form_basic_incident);
		applyNameView = (TextView) view.findViewById(R.id.servapply_form_basic_apply_name);
		applyIdView = (TextView) view.findViewById(R.id.servapply_form_basic_apply_id);
		applyPhoneView = (TextView) view.findViewById(R.id.servapply_form_basic_apply_phone);
		litigantNameView = (TextView) view.findViewById(R.id.servapply_form_basic_litigant_name);
		litigantIdView = (TextView) view.findViewById(R.id.servapply_form_basic_litigant_id);
		Button dittoBtn = (Button) view.findViewById(R.id.servapply_form_basic_ditto);
		dittoBtn.setOnClickListener(this);
		Button next = (Button) view.findViewById(R.id.servapply_form_basic_next);
		next.setOnClickListener(this);
		LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
		// A tap on the background layout hides the soft keyboard. It uses the focused view's
		// window token when there is one, otherwise the tapped view's.
		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = mActivity.getCurrentFocus() != null ?
						mActivity.getCurrentFocus() : v;
				InputMethodManager imm =
						(InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		return view;
	}

	/**
	 * The activity is kept here because the listeners, dialogs and validation all use mActivity
	 * rather than getActivity().
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		InitApplyInfo();
		InputMethodManager imm =
				(InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Listeners are attached here, alongside creating applyRoadBasic and clearing
		// applyTypeChecked. A new object and cleared toggles each time this runs mean earlier
		// selections are not carried over.
		applyType1View.setOnClickListener(Apply_TypeListener);
		applyType2View.setOnClickListener(Apply_TypeListener);
		applyType3View.setOnClickListener(Apply_TypeListener);
		dateView.setOnClickListener(FormListener);
		incidentView.setOnClickListener(FormListener);
		incidentTypes = getActivity().getResources().getStringArray(R.array.servapply_form_basic_incident_array);
		applyRoadBasic = new ApplyRoadBasic();
		java.util.Arrays.fill(applyTypeChecked, 0);
	}

	/**
	 * Prefills the applicant name, ID and phone from the "UserInfo" preferences. Any missing key
	 * leaves its field empty.
	 */
	private void InitApplyInfo(){
		sp = mActivity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		String username = sp.getString("ApplyName", "");
		String phone = sp.getString("ApplyPhone","");
		String id = sp.getString("ApplyID","");
		applyNameView.setText(username);
		applyIdView.setText(id);
		applyPhoneView.setText(phone);
	}

	/**
	 * Two buttons share this handler. The ditto button copies the applicant name and ID into the
	 * litigant fields.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.servapply_form_basic_ditto:
				litigantNameView.setText(applyNameView.getText());
				litigantIdView.setText(applyIdView.getText());
				break;
			case R.id.servapply_form_basic_next:
				// Each failed check appends its own message plus a newline, so the user sees every
				// problem in one dialog instead of one at a time.
				String Error = "";
				// 檢查表單資訊
				if (FieldBlankChecker.textEquals(dateView, "")) {
					Error += mActivity.getString(R.string.servapply_form_date_null) + "\n";
				} else {
					Date nowDate = Calendar.getInstance().getTime();
					Date selectDate = mCalendar.getTime();
					// A positive diff means the chosen instant is earlier than now. The day count
					// is truncated: a gap of 6 days 23 hours gives checkday 6, which still fails
					// the 7-day rule for application types 1 and 2.
					long diff = nowDate.getTime() - selectDate.getTime();
					LogUtils.d(TAG, String.valueOf(diff));
					if (diff > 0) {
						int checkday = (int) (diff / (24 * 60 * 60 * 1000));
						if (applyTypeChecked[0] == 1 && checkday < 7) {
							Error += mActivity.getString(R.string.servapply_form_apply_type_error) + "\n";
						}
						if (applyTypeChecked[1] == 1 && checkday < 7) {
							Error += mActivity.getString(R.string.servapply_form_apply_type_error2) + "\n";
						}
					} else {
						if (applyTypeChecked[0] == 1) {
							Error += mActivity.getString(R.string.servapply_form_apply_type_error) + "\n";
						}
						if (applyTypeChecked[1] == 1) {
							Error += mActivity.getString(R.string.servapply_form_apply_type_error2) + "\n";
						}
					}
				}
				if (FieldBlankChecker.textEquals(incidentView, "")) {
					Error += mActivity.getString(R.string.servapply_form_incident_null) + "\n";
				}
				if (!CheckArraySearch(applyTypeChecked)) {
					Error += getString(R.string.servapply_form_apply_type_null) + "\n";
				}
				if (FieldBlankChecker.textEquals(applyNameView, "")) {
					Error += mActivity.getString(R.string.servapply_form_apply_name_null) + "\n";
				}
				if (FieldBlankChecker.textEquals(applyIdView, "")) {
					Error += mActivity.getString(R.string.servapply_form_apply_id_null) + "\n";
				} else if (!CheckError.checkCardId(applyIdView.getText().toString())) {
					Error += mActivity.getString(R.string.servapply_form_apply_id_error) + "\n";
				}
				if (FieldBlankChecker.textEquals(applyPhoneView, "")) {
					Error += mActivity.getString(R.string.servapply_form_apply_phone_null) + "\n";
				} else if (!CheckError.checkPhone(applyPhoneView.getText().toString())) {
					Error += mActivity.getString(R.string.servapply_form_apply_phone_error) + "\n";
				}
				if (FieldBlankChecker.textEquals(litigantNameView, "")) {
					Error += mActivity.getString(R.string.servapply_form_litigant_name_null) + "\n";
				}
				if (FieldBlankChecker.textEquals(litigantIdView, "")) {
					Error += mActivity.getString(R.string.servapply_form_litigant_id_null) + "\n";
				} else if (!CheckError.checkCardId(litigantIdView.getText().toString())) {
					Error += mActivity.getString(R.string.servapply_form_litigant_id_error) + "\n";
				}
				// The form is accepted only when no message was added. The text fields are copied
				// in only at this point, while the date, types and car number were already stored
				// by their own callbacks.
				if ("".equals(Error.trim())) {
					applyRoadBasic.setContactName(applyNameView.getText().toString());
					applyRoadBasic.setContactIdNo(applyIdView.getText().toString());
					applyRoadBasic.setContactTel(applyPhoneView.getText().toString());
					applyRoadBasic.setName(litigantNameView.getText().toString());
					applyRoadBasic.setIdNo(litigantIdView.getText().toString());
					applyRoadBasic.setUserKey(UserKey);
					// The device identifier sent with the application is the Firebase instance
					// token, read at submit time.
					applyRoadBasic.setPhoneId(FirebaseInstanceId.getInstance().getToken());

					// If the host activity does not implement OnNextClickListener, a valid form is
					// simply not passed on.
					if (getActivity() instanceof OnNextClickListener) {
						OnNextClickListener listener = (OnNextClickListener) getActivity();
						listener.NextClick(applyRoadBasic);
					}
				}else{
					new AlertDialog.Builder(getActivity())
							.setTitle(mActivity.getString(R.string.std_notification))
							.setMessage(Error)
							.setNegativeButton(mActivity.getString(R.string.std_confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) { }
									}
							)
							.create()
							.show();

				}
				break;
		}
	}

	/**
	 * Returns true as soon as any slot equals 1. An empty array or all zeros gives false.
	 */
	private static Boolean CheckArraySearch(int[] TypeArray) {
		Boolean found = false;
		for (int i = 0; i < TypeArray.length; i++) {
			if (TypeArray[i] == 1) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Implemented by the host activity to receive the completed ApplyRoadBasic and move to the
	 * next step.
	 */
	public interface OnNextClickListener {
		void NextClick(ApplyRoadBasic applyRoadBasic);
	}

}
