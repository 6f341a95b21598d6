/*
 * Shows a single-choice list with OK and Cancel buttons and reports the chosen row to one of four
 * caller-supplied listeners, picked by which constructor is used. Each constructor inflates the
 * same layout, fills the list through OnePickerAdapter, and wires both buttons to one shared click
 * listener. Row taps store the row index in touchPosition, which starts at 0, so pressing OK with
 * no tap reports the first row. OK hands the chosen text, and for three of the listeners its
 * index, to the callback and dismisses; missing or too-short data instead shows an error message
 * whose button closes the picker.
 */
package tw.com.lorredor.ipolice.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.ipolicedb.MyUtils;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.view.adapter.OnePickerAdapter;

public class OnePickerDialog extends AlertDialog {
	private AdapterView.OnItemClickListener onItemClickListener;
	private List<String> district;
	private ListView lvData;
	private OnSpecialCarSetListener mSpecialCarSet;
	private OnIncidentPlaceSetListener mIncidentPlaceSet;
	private OnTypeSetListener mTypeSet;
	private OnInstanceSetListener mInstanceSet;
	private Activity activity;
	/**
	 * Row labels for the type, instance and special-car pickers; the place picker leaves this null
	 * and reads district instead.
	 */
	private String[] select_array;
	/**
	 * Index of the last row picked, shared by every click listener; each constructor sets it to 0
	 * and only list taps, or accessibility events in the place picker, change it.
	 */
	private int touchPosition;
	private EditText editText;
	private View.OnClickListener TypeClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.btnOK:
					if (select_array != null) {
						mTypeSet.OnTypeSet(select_array[touchPosition], touchPosition);
						dismiss();
					} else {
						// With no array to read from, the picker stays open behind the error
						// message and is dismissed only when that message's button is pressed.
						BeltarelUtils.showDoneMessageDialog(activity, "資料發生異常，請重新再試", (DialogInterface dialog, int which) -> {
							dismiss();
						});
					}
					break;
				case R.id.btnCancel:
					dismiss();
					break;
			}
		}
	};
	private View.OnClickListener InstanceClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.btnOK:
					if (select_array != null) {
						// For the "其他" row, the typed text is reported instead of the row label.
						// Spaces are stripped for the symbol check and the empty check. The
						// reported value uses the raw text.
						if ("其他".equals(select_array[touchPosition])) {
							String editStr = editText.getText().toString().replaceAll(" ", "");
							// A false result from CheckError.checkText shows the special-symbol
							// warning and keeps the picker open so the text can be corrected.
							if (CheckError.checkText(editStr)) {
								// Because spaces were stripped above, text of only spaces such as
								// "   " becomes "" here and is rejected as empty.
								if ("".equals(editStr)) {
									UIHelper.message(activity, "自定違規事項不能為空").show();
								} else {
									mInstanceSet.OnInstanceSet(editText.getText().toString());
									dismiss();
								}
							} else {
								(UIHelper.message(activity, "請勿輸入特殊符號（如：＄＃…)")).show();
							}
						} else {
							mInstanceSet.OnInstanceSet(select_array[touchPosition]);
							dismiss();
						}
					} else {
						BeltarelUtils.showDoneMessageDialog(activity, "資料發生異常，請重新再試", (DialogInterface dialog, int which) -> {
							dismiss();
						});
					}
					break;
				case R.id.btnCancel:
					dismiss();
					break;
			}
		}
	};
	private View.OnClickListener IncidentPlace = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The OK case has no break and Cancel matches no case, so both reach the dismiss()
			// below; only the error path returns early and leaves the picker open.
			switch (view.getId()) {
				case R.id.btnOK:
					// The size check rejects an index past the end, e.g. touchPosition 3 with only
					// 3 places.
					if ((district != null) && (district.size() > touchPosition)) {
						mIncidentPlaceSet.onIncidentPlaceSet(district.get(touchPosition), touchPosition);
					} else {
						BeltarelUtils.showDoneMessageDialog(activity, "資料發生異常，請重新再試", (DialogInterface dialog, int which) -> {
							dismiss();
						});
						return;
					}
			}
			dismiss();
		}
	};

	private View.OnClickListener SpecialCar = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Same shape as the place listener: Cancel matches no case and falls to dismiss(),
			// while a null array returns before it.
			switch (view.getId()) {
				case R.id.btnOK:
					if (select_array != null) {
						mSpecialCarSet.OnSpecialCarSet(select_array[touchPosition], touchPosition);
					} else {
						BeltarelUtils.showDoneMessageDialog(activity, "資料發生異常，請重新再試", (DialogInterface dialog, int which) -> {
							dismiss();
						});
						return;
					}
			}
			dismiss();
		}
	};

	/**
	 * Type picker: taps record the row and hide the keyboard, and the edit field stays hidden
	 * throughout.
	 */
	public OnePickerDialog(Activity activity, OnTypeSetListener listener, String[] typeset, String title) {
		super(activity);
		this.activity = activity;
		onItemClickListener = (parent, itemView, position, id) -> touchPosition = position;
		this.select_array = typeset;
		this.mTypeSet = listener;
		this.touchPosition = 0;
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_one_picker, null);
		setView(view);
		// Tapping the dialog's background container hides the soft keyboard.
		view.findViewById(R.id.linearlayout).setOnClickListener(v -> BeltarelUtils.hideKeyboard(activity));
		((TextView) view.findViewById(R.id.tvTitle)).setText(title);
		this.lvData = view.findViewById(R.id.lvData);
		editText = view.findViewById(R.id.etEdit);
		lvData.setOnItemClickListener((parent, itemView, position, id) -> {
			touchPosition = position;
			BeltarelUtils.hideKeyboard(activity);
			String type = typeset[position];
			switch (type) {
				case "機車":
					break;
				case "汽車":
					break;
			}
			MyUtils.setViewVisibility(editText, 8);
		});
		lvData.setAdapter(new OnePickerAdapter(activity, typeset));
		// The values 8, 4 and 0 passed to MyUtils.setViewVisibility match Android's View.GONE,
		// View.INVISIBLE and View.VISIBLE.
		MyUtils.setViewVisibility(editText, 8);
		Button btnOK = view.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(TypeClick);
		Button btnCancel = view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(TypeClick);
	}

	/**
	 * Place picker over a list of strings; dist must be non-null, since it is copied to an array
	 * for the adapter, while confirm and accessibility lookups still read the list itself.
	 */
	public OnePickerDialog(Activity activity, OnIncidentPlaceSetListener listener, List<String> dist, String title) {
		super(activity);
		onItemClickListener = (parent, itemView, position, id) -> touchPosition = position;
		this.activity = activity;
		this.district = dist;
		this.mIncidentPlaceSet = listener;
		this.touchPosition = 0;
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_one_picker, null);
		setView(view);
		((TextView) view.findViewById(R.id.tvTitle)).setText(title);
		lvData = view.findViewById(R.id.lvData);
		this.editText = view.findViewById(R.id.etEdit);
		MyUtils.setViewVisibility(editText, 8);
		lvData.setOnItemClickListener(onItemClickListener);
		lvData.setAdapter(new OnePickerAdapter(activity, dist.toArray(new String[0])));

		Button btnOK = view.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(IncidentPlace);

		Button btnCancel = view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(IncidentPlace);
		// Lets screen-reader users pick by focus: focusing a row selects it and moves
		// touchPosition there, and clicking a row presses OK at once, confirming that place.
		lvData.setAccessibilityDelegate(new View.AccessibilityDelegate() {
			@Override
			public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
				// Returning false while accessibility is off stops the row's event from being
				// sent.
				if (!BeltarelUtils.isAccessibilityEnabled(activity)) {
					return false;
				}
				if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
						|| event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
					String msgString = ((TextView) child.findViewById(R.id.adapter_one_center_txt)).getText().toString();
					// The row is found by its text, so with duplicate place names indexOf returns
					// the first match, e.g. two rows both reading "A" both map to the first one's
					// index.
					int selectPositon = dist.indexOf(msgString);
					lvData.setSelection(selectPositon);
					touchPosition = selectPositon;
					if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
						btnOK.performClick();
					}
				}
				return super.onRequestSendAccessibilityEvent(host, child, event);
			}
		});
	}

	/**
	 * Instance picker: the edit field holds a custom entry, prefilled from edit when it is
	 * non-null, and is shown only while the tapped row is "其他".
	 */
	public OnePickerDialog(Activity activity, OnInstanceSetListener listener, String[] violationInstance, String edit, String title) {
		super(activity);
		onItemClickListener = (parent, itemView, position, id) -> touchPosition = position;
		this.activity = activity;
		this.select_array = violationInstance;
		this.mInstanceSet = listener;
		this.touchPosition = 0;
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_one_picker, null);
		setView(view);
		view.findViewById(R.id.linearlayout).setOnClickListener(v -> BeltarelUtils.hideKeyboard(activity));
		((TextView) view.findViewById(R.id.tvTitle)).setText(title);
		this.lvData = view.findViewById(R.id.lvData);
		editText = view.findViewById(R.id.etEdit);
		// Invisible rather than gone keeps the field's space in the layout; until a row is tapped
		// the field stays hidden even if row 0 is "其他".
		MyUtils.setViewVisibility(editText, 4);
		editText.setHint("自定違規事項");
		if (edit != null)
			editText.setText(edit);
		lvData.setOnItemClickListener((parent, itemView, position, id) -> {
			touchPosition = position;
			String instance = violationInstance[position];
			BeltarelUtils.hideKeyboard(activity);
			MyUtils.setViewVisibility(editText, "其他".equals(instance) ? 0 : 4);
		});
		lvData.setAdapter(new OnePickerAdapter(activity, violationInstance));

		Button btnOK = view.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(InstanceClick);

		Button btnCancel = view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(InstanceClick);
	}

	/**
	 * Special-car picker: plain row selection with the edit field hidden, confirmed through
	 * SpecialCar.
	 */
	public OnePickerDialog(Activity activity, OnSpecialCarSetListener listener, String[] array, String title, int type) {
		super(activity);
		onItemClickListener = (parent, itemView, position, id) -> touchPosition = position;
		this.activity = activity;
		this.select_array = array;
		this.mSpecialCarSet = listener;
		this.touchPosition = 0;
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_one_picker, null);
		setView(view);
		view.findViewById(R.id.linearlayout).setOnClickListener(v -> BeltarelUtils.hideKeyboard(activity));
		((TextView) view.findViewById(R.id.tvTitle)).setText(title);
		this.lvData = view.findViewById(R.id.lvData);
		editText = view.findViewById(R.id.etEdit);
		MyUtils.setViewVisibility(editText, 8);

		lvData.setOnItemClickListener(onItemClickListener);
		lvData.setAdapter(new OnePickerAdapter(activity, array));

		Button btnOK = view.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(SpecialCar);

		Button btnCancel = view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(SpecialCar);
	}

	public interface OnInstanceSetListener {
		void OnInstanceSet(String instance);
	}

	public interface OnTypeSetListener {
		void OnTypeSet(String type, int positon);
	}

	public interface OnIncidentPlaceSetListener {
		void onIncidentPlaceSet(String place, int positon);
	}

	public interface OnSpecialCarSetListener {
		void OnSpecialCarSet(String carType, int positon);
	}
}
