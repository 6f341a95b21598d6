/*
 * Offers a single-choice list dialog in two modes chosen by constructor, both inflating
 * dialog_one_picker and sharing touchPosition, select_array and the edit box. The first mode
 * reports the picked label with a car number, which is required and checked only for row 0, and it
 * hides the soft keyboard on taps. The second mode hides the edit box and reports a fixed code
 * from incidentType_array alongside the picked label. Each constructor sets only its own callback
 * field and listeners, so the other mode's members stay unused.
 */
package tw.com.lorredor.ipolice.app.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.adapter.OnePickerAdapter;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;

public class ApplyRoadDialog extends AlertDialog {
	public interface OnIncidentSetListener {
		void OnIncidentSet(String incident, String carNo);
	}

	private Context context;
	private ListView selector;
	private OnIncidentSetListener mIncidentSet;
	private OnIncidentTypeSetListener mIncidentTypeSet;
	private String[] select_array;
	private EditText editText;

	/**
	 * -1 means no row has been tapped yet; both OK handlers test for it before using the value as
	 * an array index.
	 */
	private int touchPosition = -1;
	/**
	 * Codes for the second mode, paired by index with select_array: tapping row 1 reports "A2"
	 * with select_array[1]. Only positions 0 to 2 have a code.
	 */
	private final String[] incidentType_array = new String[]{"A1", "A2", "A3"};

	public ApplyRoadDialog(Context context, OnIncidentSetListener incidentSetCallBack, String[] select, String title) {

		super(context);
		this.context = context;
		mIncidentSet = incidentSetCallBack;
		select_array = select;
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_one_picker, null);
		setView(layout);
		LinearLayout layout2 = (LinearLayout) layout.findViewById(R.id.linearlayout);
		layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the focused view's window token when one exists and the tapped layout's
				// otherwise, so a tap outside the edit box closes the keyboard.
				View view = getCurrentFocus() != null ? getCurrentFocus() : v;
				InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

				im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		TextView titleView = (TextView) layout.findViewById(R.id.tvTitle);
		titleView.setText(title);
		selector = (ListView) layout.findViewById(R.id.lvData);
		editText = (EditText) layout.findViewById(R.id.etEdit);
		selector.setOnItemClickListener(SelectListener);
		selector.setAdapter(new OnePickerAdapter(context, select));

		Button ok_btn = (Button) layout.findViewById(R.id.btnOK);
		ok_btn.setOnClickListener(TypeClick);
		Button cancel_btn = (Button) layout.findViewById(R.id.btnCancel);
		cancel_btn.setOnClickListener(TypeClick);

	}

	private View.OnClickListener TypeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnOK:
					// None of the error branches calls dismiss, so the dialog stays open for
					// another try.
					if (touchPosition == -1) {
						UIHelper.message(context,context.getResources().getString(R.string.servapply_form_error2)).show();
					} else if (touchPosition == 0) {
						// Only row 0 requires a car number; input made only of whitespace counts
						// as empty.
						if ("".equals(editText.getText().toString().trim())) {
							UIHelper.message(context,context.getResources().getString(R.string.illegal_form_error_1)).show();
						} else {
							// checkCarNo checks the untrimmed text, and the callback receives that
							// same untrimmed text.
							String number = editText.getText().toString();
							if (CheckError.checkCarNo(number)) {
								mIncidentSet.OnIncidentSet(select_array[touchPosition], number);
								dismiss();
							} else {
								UIHelper.message(context,context.getResources().getString(R.string.servapply_form_error)).show();
							}
						}
					} else {
						// Rows other than 0 report a null car number, even if text was typed while
						// row 0 was selected.
						mIncidentSet.OnIncidentSet(select_array[touchPosition], null);
						dismiss();
					}
					break;
				case R.id.btnCancel:
					dismiss();
					break;
			}
		}
	};

	private AdapterView.OnItemClickListener SelectListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {


			// Each tap overwrites the previous choice; the dialog stays open until OK or Cancel.
			touchPosition = pos;
			View view2 = getCurrentFocus() != null ? getCurrentFocus() : view;
			InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(view2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


			// Only row 0 shows the car-number box. Rows 1 and 2 hide it with INVISIBLE, which
			// keeps its space in the layout, and any higher position leaves it unchanged.
			switch (pos) {
				case 0:
					editText.setVisibility(View.VISIBLE);
					break;
				case 1:
					editText.setVisibility(View.INVISIBLE);
					break;
				case 2:
					editText.setVisibility(View.INVISIBLE);
					break;
			}
		}
	};

	public interface OnIncidentTypeSetListener {
		void OnIncidentTypeSet(String incidentType, String IncidentTypeName);
	}


	/**
	 * Second mode: the edit box is GONE, and taps only record the position, without the first
	 * constructor's keyboard handling.
	 */
	public ApplyRoadDialog(Context context, OnIncidentTypeSetListener incidentSetCallBack, String[] select, String title) {

		super(context);
		this.context = context;
		mIncidentTypeSet = incidentSetCallBack;
		select_array = select;
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_one_picker, null);
		setView(layout);
		TextView titleView = (TextView) layout.findViewById(R.id.tvTitle);
		titleView.setText(title);
		selector = (ListView) layout.findViewById(R.id.lvData);
		editText = (EditText) layout.findViewById(R.id.etEdit);
		editText.setVisibility(View.GONE);
		selector.setOnItemClickListener(SelectListener2);
		selector.setAdapter(new OnePickerAdapter(context, select));

		Button ok_btn = (Button) layout.findViewById(R.id.btnOK);
		ok_btn.setOnClickListener(TypeClick2);
		Button cancel_btn = (Button) layout.findViewById(R.id.btnCancel);
		cancel_btn.setOnClickListener(TypeClick2);

	}

	private View.OnClickListener TypeClick2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnOK) {
				if (touchPosition == -1) {
					UIHelper.message(context,"事故類別尚未選擇").show();
					// keep the dialog open until a type is chosen
					return;
				}
				// Reports the code and the displayed label for the same position; for example, row
				// 0 gives "A1" and select_array[0].
				mIncidentTypeSet.OnIncidentTypeSet(incidentType_array[touchPosition], select_array[touchPosition]);
			}
			// Reached by Cancel, and by OK once the callback has run.
			dismiss();
		}
	};

	private final AdapterView.OnItemClickListener SelectListener2 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			touchPosition = pos;
		}
	};
}
