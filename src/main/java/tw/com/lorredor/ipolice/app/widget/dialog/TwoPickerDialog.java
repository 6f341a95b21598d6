/*
 * A two-column picker dialog: the left list picks a top-level entry, the right list picks an item
 * under it, and OK reports the choice through a callback. The three constructors build three modes
 * on one layout: district and road with a typed-address option, district and road without it, and
 * police unit and station. The item listeners keep the current picks in oneLayerTouch and
 * twoLayerTouch, and the OK handlers read them. A tap in the left column resets twoLayerTouch to
 * -1, so a right-column item must be tapped again before OK succeeds.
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

import java.util.List;
import java.util.Map;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.adapter.BaseCenterFirAdapter;
import tw.com.lorredor.ipolice.app.widget.adapter.PStationAdapter;
import tw.com.lorredor.ipolice.app.widget.adapter.PUnitAdapter;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.PStation;
import tw.com.lorredor.ipolice.app.widget.module.PUnit;

public class TwoPickerDialog extends AlertDialog {

	/**
	 * Each constructor sets only one of these callbacks and leaves the other null, and each OK
	 * handler checks only the callback of its own mode.
	 */
	private OnDistAndRoadSetListener mDistAndRoadSetCallBack = null;
	private OnPoliceUnitSetListener mPoliceUnitSet = null;

	private Context context = null;

	private List<String> District = null;
	/**
	 * Indexed by the same positions as District: position p of the left list looks up its roads
	 * with Road.get(Key.get(p)).
	 */
	private List<String> Key = null;
	private Map<String, List<String>> Road = null;
	private List<PUnit> pUnits = null;
	private List<List<PStation>> pStations = null;
	/**
	 * -1 means no left-column pick. The address constructors start it at 0, and the police-unit
	 * constructor leaves it at -1.
	 */
	private int oneLayerTouch = -1;
	/**
	 * Stays -1 until a right-column row is tapped, and is set back to -1 on every left-column tap.
	 */
	private int twoLayerTouch = -1;

	private ListView oneLayer = null;
	private ListView twoLayer = null;
	private EditText editAddress = null;
	private BaseCenterFirAdapter secAdapter = null;
	private PStationAdapter pStationAdapter = null;

	public interface OnDistAndRoadSetListener {
		void onDistAndRoadSet(String dist, String road, String address,
				int distId, int roadId);
	}

	public interface OnPoliceUnitSetListener {
		void onPoliceUnitSet(int unitId, int pStaionId);
	}

	/**
	 * Address mode, where left item 0 stands for typing the address. oneLayerTouch starts at 0, so
	 * the edit box is the active input and OK reads it even if no row is tapped. The right list
	 * starts with the roads of Key.get(0), so Key must not be empty.
	 */
	public TwoPickerDialog(Context context,
			OnDistAndRoadSetListener callBack,
			List<String> District, List<String> Key,
			Map<String, List<String>> Road, String address, String title) {
		
		super(context);

			this.context = context;
			final View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_two_picker, null);

			setView(view);

			mDistAndRoadSetCallBack = callBack;

			this.District = District;
			this.Key = Key;
			this.Road = Road;

			oneLayerTouch = 0;

			final LinearLayout ll = (LinearLayout) view
					.findViewById(R.id.linearlayout);
			// Tapping the background layout hides the soft keyboard, using the focused view's
			// window token, or the tapped layout's if nothing has focus.
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View view = getCurrentFocus() != null ? getCurrentFocus() : v;
					InputMethodManager im = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});

			final TextView textView = (TextView) view
					.findViewById(R.id.tvTitle);
			textView.setText(title);

			oneLayer = (ListView) view.findViewById(R.id.oneLayer);
			oneLayer.setOnItemClickListener(OneLayerListener);
			twoLayer = (ListView) view.findViewById(R.id.twoLayer);
			twoLayer.setOnItemClickListener(TwoLayerListener);

			editAddress = (EditText) view
					.findViewById(R.id.dialog_two_picker_edit);
			// Visible from the start because the initial selection, 0, is the typed-address entry.
			editAddress.setVisibility(View.VISIBLE);
			editAddress.setText(address);

			BaseCenterFirAdapter adapter = new BaseCenterFirAdapter(context, this.District);
			secAdapter = new BaseCenterFirAdapter(context, Road.get(Key.get(0)));

			oneLayer.setAdapter(adapter);
			twoLayer.setAdapter(secAdapter);

			final Button okButton = (Button) view
					.findViewById(R.id.btnOK);
			okButton.setOnClickListener(Dialog_Illegal_Address_Set);

			final Button cancelButton = (Button) view
					.findViewById(R.id.btnCancel);
			cancelButton.setOnClickListener(Dialog_Illegal_Address_Set);
		
		
	}

	/**
	 * Variant without typed entry: the left list uses OneLayerNoSelfListener, the edit box is
	 * hidden, and OK goes to Dialog_Illegal_Address_no_self_Set. isFromCausePick is not read, so
	 * it only selects this overload.
	 */
	public TwoPickerDialog(Context context, OnDistAndRoadSetListener callBack,
			List<String> District, List<String> Key,
			Map<String, List<String>> Road, String address, String title,
			boolean isFromCausePick) {
		super(context);
		
			this.context = context;
			final View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_two_picker, null);

			setView(view);

			mDistAndRoadSetCallBack = callBack;

			this.District = District;
			this.Key = Key;
			this.Road = Road;

			// Starting at 0 means that tapping, say, road 3 without touching the left list lets OK
			// report district 0 and road 3.
			oneLayerTouch = 0;

			final LinearLayout ll = (LinearLayout) view
					.findViewById(R.id.linearlayout);
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View view = getCurrentFocus() != null ? getCurrentFocus() : v;
					InputMethodManager im = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});

			final TextView textView = (TextView) view
					.findViewById(R.id.tvTitle);
			textView.setText(title);

			oneLayer = (ListView) view.findViewById(R.id.oneLayer);
			oneLayer.setOnItemClickListener(OneLayerNoSelfListener);
			twoLayer = (ListView) view.findViewById(R.id.twoLayer);
			twoLayer.setOnItemClickListener(TwoLayerListener);

			editAddress = (EditText) view
					.findViewById(R.id.dialog_two_picker_edit);
			// INVISIBLE, unlike GONE, keeps the box's space in the layout.
			editAddress.setVisibility(View.INVISIBLE);
			editAddress.setText(address);

			BaseCenterFirAdapter adapter = new BaseCenterFirAdapter(context, this.District);
			secAdapter = new BaseCenterFirAdapter(context, Road.get(Key.get(0)));

			oneLayer.setAdapter(adapter);
			twoLayer.setAdapter(secAdapter);

			final Button okButton = (Button) view
					.findViewById(R.id.btnOK);
			okButton.setOnClickListener(Dialog_Illegal_Address_no_self_Set);

			final Button cancelButton = (Button) view
					.findViewById(R.id.btnCancel);
			cancelButton.setOnClickListener(Dialog_Illegal_Address_no_self_Set);
		
	}

	/**
	 * Police-unit mode. pStations is indexed in parallel with pUnits, and the right list starts
	 * with pStations.get(0), so pStations must not be empty. oneLayerTouch stays -1, so OK
	 * requires a unit tap and then a station tap.
	 */
	public TwoPickerDialog(Context context, OnPoliceUnitSetListener callBack,
			List<PUnit> pUnits, List<List<PStation>> pStations, String title) {
		super(context);
		this.context = context;
		final View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_two_picker, null);

		setView(view);

		mPoliceUnitSet = callBack;
		this.pUnits = pUnits;
		this.pStations = pStations;

		final TextView textView = (TextView) view
				.findViewById(R.id.tvTitle);
		textView.setText(title);

		oneLayer = (ListView) view.findViewById(R.id.oneLayer);
		oneLayer.setOnItemClickListener(PoliceUnitListener);
		twoLayer = (ListView) view.findViewById(R.id.twoLayer);
		twoLayer.setOnItemClickListener(TwoLayerListener);

		PUnitAdapter adapter = new PUnitAdapter(context, this.pUnits);
		pStationAdapter = new PStationAdapter(context, this.pStations.get(0));

		oneLayer.setAdapter(adapter);
		twoLayer.setAdapter(pStationAdapter);
		final Button okButton = (Button) view.findViewById(R.id.btnOK);

		okButton.setOnClickListener(Dialog_Police_Unit_Set);

		final Button cancelButton = (Button) view.findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(Dialog_Police_Unit_Set);
	}

	private final AdapterView.OnItemClickListener OneLayerListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			oneLayerTouch = position;
			twoLayerTouch = -1;

			// Hides the keyboard before switching panels, so it does not stay up over the road
			// list.
			View view1 = getCurrentFocus() != null ? getCurrentFocus() : view;
			InputMethodManager im = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(view1.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// the first item lets the user type the address by hand
			if (position == 0) {
				// Position 0 hides the road list and shows the edit box, and the OK handler then
				// takes the typed-address path.
				twoLayer.setVisibility(View.INVISIBLE);
				editAddress.setVisibility(View.VISIBLE);
			} else {
				// Swaps the adapter's data to the tapped district's roads, and
				// notifyDataSetChanged makes the ListView redraw with it.
				secAdapter.setLayer(Road.get(Key.get(position)));

				twoLayer.setVisibility(View.VISIBLE);
				secAdapter.notifyDataSetChanged();
				editAddress.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * Same as OneLayerListener except that no position is special: even item 0 shows its roads,
	 * and the edit box is never toggled.
	 */
	private final AdapterView.OnItemClickListener OneLayerNoSelfListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			oneLayerTouch = position;
			twoLayerTouch = -1;
			View view1 = getCurrentFocus() != null ? getCurrentFocus() : view;
			InputMethodManager im = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(view1.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			secAdapter.setLayer(Road.get(Key.get(position)));

			twoLayer.setVisibility(View.VISIBLE);
			secAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Replaces the station list with the tapped unit's stations. Unlike the address listeners, it
	 * does not hide the keyboard.
	 */
	private AdapterView.OnItemClickListener PoliceUnitListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			twoLayer.setVisibility(View.VISIBLE);
			pStationAdapter.setPSations(pStations.get(position));
			pStationAdapter.notifyDataSetChanged();
			oneLayerTouch = position;
			twoLayerTouch = -1;
		}
	};

	/**
	 * Shared by all three modes, since every mode only records the tapped position of the right
	 * column.
	 */
	private final AdapterView.OnItemClickListener TwoLayerListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			twoLayerTouch = position;
		}
	};

	/**
	 * OK and Cancel share this listener, which tells them apart by view id.
	 */
	private View.OnClickListener Dialog_Illegal_Address_Set = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnOK:
				if (mDistAndRoadSetCallBack != null) {
					// Typed-address path. The callback gets null district and road, -1 for both
					// ids, and the edit text as entered, spaces included.
					if (oneLayerTouch == 0) {
						// checkText and the empty check below see the text with spaces removed.
						if (CheckError
								.checkText(editAddress.getText().toString()
										.replaceAll(" ", ""))) {
							// Text made only of spaces, for example "  ", becomes "" here. It
							// shows dilaog_two_error and keeps the dialog open; a checkText
							// failure shows dilaog_two_error2 instead.
							if ("".equals(editAddress.getText().toString().replaceAll(" ", ""))) {
								UIHelper.message(
										context,
										context.getString(R.string.dilaog_two_error))
										.show();
								break;
							}
							mDistAndRoadSetCallBack.onDistAndRoadSet(null,
									null, editAddress.getText().toString(), -1,
									-1);
							dismiss();
						} else {
							UIHelper.message(
									context,
									context.getString(R.string.dilaog_two_error2))
									.show();
						}
						break;
					}
					// Here oneLayerTouch is above 0, so the check in practice asks for a road tap
					// after the last district tap. Example: tapping district 2 and then road 5
					// calls back with District.get(2), Road.get(Key.get(2)).get(5), a null
					// address, 2 and 5.
					if (oneLayerTouch == -1 || twoLayerTouch == -1) {
						UIHelper.message(
								context,
								context.getString(R.string.dilaog_two_error3))
								.show();
					} else {
						mDistAndRoadSetCallBack.onDistAndRoadSet(
								District.get(oneLayerTouch),
								Road.get(Key.get(oneLayerTouch)).get(
										twoLayerTouch), null, oneLayerTouch,
								twoLayerTouch);
						dismiss();
					}
				}
				break;
			case R.id.btnCancel:
				dismiss();
				break;
			}
		}
	};

	private View.OnClickListener Dialog_Illegal_Address_no_self_Set = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnOK:
				if (mDistAndRoadSetCallBack != null) {
					// No typed path here, so any left index, including the initial 0, is treated
					// as a district.
					if (oneLayerTouch == -1 || twoLayerTouch == -1) {
						UIHelper.message(
								context,
								context.getString(R.string.dilaog_two_error3))
								.show();
					} else {
						mDistAndRoadSetCallBack.onDistAndRoadSet(
								District.get(oneLayerTouch),
								Road.get(Key.get(oneLayerTouch)).get(
										twoLayerTouch), null, oneLayerTouch,
								twoLayerTouch);
						dismiss();
					}
				}
				break;
			case R.id.btnCancel:
				dismiss();
				break;
			}
		}
	};

	/**
	 * Reports only the two indices, and the caller maps them back to its unit and station lists.
	 */
	private View.OnClickListener Dialog_Police_Unit_Set = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnOK:
				if (mPoliceUnitSet != null) {
					if (oneLayerTouch == -1 || twoLayerTouch == -1) {
						UIHelper.message(
								context,
								context.getString(R.string.dilaog_two_error4))
								.show();
						// Leaves the switch with the dialog still open, so the user can finish the
						// selection.
						break;
					}
					mPoliceUnitSet.onPoliceUnitSet(oneLayerTouch, twoLayerTouch);
					dismiss();
				}
				break;
			case R.id.btnCancel:
				dismiss();
				break;
			}
		}
	};
}
