/*
 * A single-choice picker dialog with two modes, chosen by the constructor used. In mode 0 the
 * first row also needs a car plate typed into an edit field, and OK reports the option and plate
 * through OnIncidentSetListener. In mode 1 the edit field is hidden, and OK reports a code from
 * incidentType_array with the chosen label through OnIncidentTypeSetListener. Row taps and
 * accessibility events both go through setListViewSelected, which stores touchPosition for the OK
 * handlers. Each constructor sets only one of the two listeners, and initView wires the matching
 * click handler.
 */
package tw.com.lorredor.ipolice.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.ipolicedb.MyUtils;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.view.adapter.OnePickerAdapter;

public class ApplyRoadDialog extends AlertDialog {

	private OnIncidentSetListener mIncidentSet;
	private OnIncidentTypeSetListener mIncidentTypeSet;

	private Activity activity;
	private EditText etEdit;
	private String[] select_array;
	/**
	 * Starts at 0, so pressing OK without choosing a row acts on the first row.
	 */
	private int touchPosition = 0;
	/**
	 * In mode 1 this is indexed by the same touchPosition as select_array, so rows past the third
	 * have no matching code.
	 */
	private final String[] incidentType_array = new String[] { "A1", "A2", "A3" };

	public ApplyRoadDialog(Activity activity, OnIncidentSetListener callback,
			String[] select_array, String title) {
		super(activity);
		this.activity = activity;
		this.mIncidentSet = callback;
		this.select_array = select_array;
		initView(title, 0);
	}

	public ApplyRoadDialog(Activity activity, OnIncidentTypeSetListener callback,
			String[] select_array, String title) {
		super(activity);
		this.activity = activity;
		this.mIncidentTypeSet = callback;
		this.select_array = select_array;
		initView(title, 1);
	}

	private void initView(String title, final int type) { // type 0: incident with car number; 1: incident type
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.dialog_one_picker, null);
		setView(view);
		LinearLayout btnClose = (LinearLayout) view.findViewById(R.id.linearlayout);
		// Tapping the background layout closes the soft keyboard.
		btnClose.setOnClickListener(this::hideKeyboard);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		final ListView listView = (ListView) view.findViewById(R.id.lvData);
		etEdit = (EditText) view.findViewById(R.id.etEdit);
		MyUtils.setViewVisibility(etEdit, View.VISIBLE);
		listView.setOnItemClickListener((parent,  view1, position, id) -> setListViewSelected(type, position));
		
		// Mode 1 has no plate input, so the field made visible above is hidden again.
		if (type  == 1)
			MyUtils.setViewVisibility(etEdit, View.GONE);
		
		OnePickerAdapter adapter = new OnePickerAdapter(activity,select_array);
		listView.setAdapter(adapter);
		
		final Button okButton = (Button) view.findViewById(R.id.btnOK);
		listView.setAccessibilityDelegate(new View.AccessibilityDelegate()
		{
			@Override
			public boolean onRequestSendAccessibilityEvent(ViewGroup host,
					View child, AccessibilityEvent event)
			{
				// When accessibility is off, returning false drops the event.
				if (!BeltarelUtils.isAccessibilityEnabled(activity))
				{
					return false;
				}
				if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
						|| event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED)
				{
					int position = 0;
					// The position is the child's index among the rows currently laid out; for
					// example, the third visible row gives 2.
					for (int i = 0; i < host.getChildCount(); i++)
					{
						if (host.getChildAt(i) == child)
						{
							position = i;
							break;
						}
					}
					listView.setSelection(position);
					setListViewSelected(type, position);
					// 如果是選擇第一個選單,要將键盤呼叫出來
					BeltarelUtils.hideKeyboard(activity, etEdit);
					// In mode 0, a click on row 0 moves focus to the plate field and opens the
					// keyboard; any other click confirms at once through the OK button.
					if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED)
					{
						if (position == 0 && type == 0)
						{
							etEdit.requestFocus();
							BeltarelUtils.showKeyboard(activity,
									etEdit);
						} else
						{
							okButton.performClick();
						}
					}
				}
				return super.onRequestSendAccessibilityEvent(host, child,
						event);
			}
		});
		// Both buttons share one listener, which tells them apart by view id.
		okButton.setOnClickListener(type == 0 ? onApplyRoadClickListener
				: onIncidentTypeClickListener);
		Button cancelButton = (Button) view.findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(type == 0 ? onApplyRoadClickListener
				: onIncidentTypeClickListener);
	}

	private View.OnClickListener onApplyRoadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnCancel:
				dismiss();
				break;
			case R.id.btnOK:
				// Row 0 needs a non-blank plate that passes CheckError.checkCarNo. The dialog
				// stays open and shows a message if the check fails. Only the blank check trims
				// the text; the untrimmed text is what gets passed on.
				if (touchPosition == 0)
					if (etEdit.getText().toString().trim().isEmpty())
						UIHelper.message(activity, "車牌欄位不能為空").show();
					else {
						 String carNo = etEdit.getText().toString();
						 if (CheckError.checkCarNo(carNo))
						 {
							 mIncidentSet.OnIncidentSet(
										select_array[touchPosition],
										carNo);
								dismiss();
						 }
						 else
						 {						  
							  UIHelper.message(activity, activity.getResources().getString(R.string.servapply_form_error)).show();
						 }
					}

				else {
					// Rows other than the first report a null plate.
					mIncidentSet.OnIncidentSet(
							select_array[touchPosition], null);

					dismiss();
				}
				break;
			}
		}
	};

	private View.OnClickListener onIncidentTypeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnOK:
				// Pairs the code with the label at the same index, so row 1 gives "A2".
				mIncidentTypeSet.OnIncidentTypeSet(
						incidentType_array[touchPosition],
						select_array[touchPosition]);
				break;
			}
			// Runs for both buttons, so Cancel also just closes the dialog.
			dismiss();

		}
	};

	private void hideKeyboard(View view) {

		BeltarelUtils.hideKeyboard(activity);
	}

	/**
	 * Mode 1 only stores the position and returns. Mode 0 also changes the plate field's
	 * visibility.
	 */
	private void setListViewSelected(int type, int position) {
		this.touchPosition = position;
		if (type == 1)
			return;
		BeltarelUtils.hideKeyboard(activity);
		// Row 0 shows the plate field and rows 1 and 2 hide it; any other position leaves it as it
		// is.
		switch (position) {
		case 0:

			MyUtils.setViewVisibility(etEdit, View.VISIBLE);

			break;

		case 1:

		case 2:

			MyUtils.setViewVisibility(etEdit, View.GONE);

			break;
		}
	}

	public interface OnIncidentSetListener {
		public void OnIncidentSet(String incident, String carNo);
	}

	public interface OnIncidentTypeSetListener {
		public void OnIncidentTypeSet(String incidentType,
				String chooseSeleteType);
	}
}
