/*
 * Shows a single-choice list dialog and reports the picked entry to one of four listener types,
 * chosen by which constructor is called. Each constructor inflates the same layout, binds the list
 * to an OnePickerAdapter, and wires one item-click listener and one button listener. Only the
 * listener passed in is stored, so the other three stay null. An item click writes the shared
 * touchPosition, and the OK handler then uses it as the index into select_array or district. The
 * instance variant also shows an edit field for one particular row and checks its text before
 * reporting it.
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

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.adapter.OnePickerAdapter;
import tw.com.lorredor.ipolice.app.widget.adapter.OnePickerAdapter;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;

public class OnePickerDialog extends AlertDialog {
    public interface OnTypeSetListener {
        void OnTypeSet(String str, int i);
    }

    public interface OnInstanceSetListener {
        void OnInstanceSet(String str);
    }

    public interface OnIncidentPlaceSetListener {
        void onIncidentPlaceSet(String str, int i);
    }

    public interface OnSpecialCarSetListener {
        void OnSpecialCarSet(String str, int i);
    }

    private Context context;
    private OnIncidentPlaceSetListener mIncidentPlaceSet;
    private OnInstanceSetListener mInstanceSet;
    private OnSpecialCarSetListener mSpecialCarSet;
    private OnTypeSetListener mTypeSet;
    private EditText editText;
    private ListView selector;
    /**
     * Items for the String[] constructors; the List constructor leaves this null and fills
     * district instead.
     */
    private String[] select_array;
    private List<String> district;
    /**
     * Index of the last tapped row. Every constructor sets it to 0, so pressing OK without tapping
     * a row reports row 0.
     */
    private int touchPosition = -1;
    /**
     * Both buttons of the type picker share this handler. OK passes the chosen label and its
     * index, then closes; Cancel only closes.
     */
    private android.view.View.OnClickListener TypeClick = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnOK:
                    // Guards against the no-selection value before it is used as an array index.
                    if (touchPosition == -1) {
                        UIHelper.message(context, context.getResources().getString(R.string.illegal_form_error_3)).show();
                        return;
                    }
                    mTypeSet.OnTypeSet(select_array[touchPosition], touchPosition);
                    dismiss();
                    return;
                case R.id.btnCancel:
                    dismiss();
                    return;
                default:
                    return;
            }
        }
    };
    private android.view.View.OnClickListener InstanceClick = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This runs before the button id is checked, so Cancel also needs a valid index here.
            // The constructor's 0 covers that only while the array has at least one entry; an
            // empty array throws here.
            String select = select_array[touchPosition];
            switch (v.getId()) {
                case R.id.btnOK:
                    // The row equal to this escaped literal puts the picker in free-text mode,
                    // where the typed text is reported instead of the row label.
                    if ("\u5176\u4ed6".equals(select)) {
                        // Spaces are stripped for the CheckError check and the empty check. The
                        // text passed to the listener keeps them.
                        if (CheckError.checkText(editText.getText().toString().replaceAll(" ", ""))) {
                            // Empty or space-only text passes the check but is rejected here
                            // with its own message.
                            if ("".equals(editText.getText().toString().replaceAll(" ", ""))) {
                                UIHelper.message(context, context.getString(R.string.illegal_form_error_2)).show();
                                return;
                            } else {
                                mInstanceSet.OnInstanceSet(editText.getText().toString());
                                dismiss();
                                return;
                            }
                        }
                        // Reached when CheckError.checkText returns false for the space-stripped
                        // text.
                        UIHelper.message(context, context.getString(R.string.illegal_form_error_4)).show();
                        return;
                    }
                    // Any other row reports its own label from select_array.
                    mInstanceSet.OnInstanceSet(select_array[touchPosition]);
                    dismiss();
                    return;
                case R.id.btnCancel:
                    dismiss();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Only OK reports; any other click, Cancel included, just closes. The label comes from
     * district, not select_array.
     */
    private android.view.View.OnClickListener IncidentPlace = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnOK) {
                mIncidentPlaceSet.onIncidentPlaceSet(district.get(touchPosition), touchPosition);
            }
            dismiss();
        }
    };
    /**
     * Same pattern as IncidentPlace, but reads from select_array.
     */
    private android.view.View.OnClickListener SpecialCar = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnOK) {
                mSpecialCarSet.OnSpecialCarSet(select_array[touchPosition], touchPosition);
            }
            dismiss();
        }
    };
    /**
     * Records the tapped row and hides the soft keyboard, using the focused view's window token
     * when one exists and the row's otherwise. Every branch of the label checks below sets the
     * edit field INVISIBLE.
     */
    private final AdapterView.OnItemClickListener SelectListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
            String select = null;
            touchPosition = position;
            if (getCurrentFocus() != null) {
                arg1 = getCurrentFocus();
            }
            ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(arg1.getWindowToken(), 2);
            select = select_array[position];
            if (!select.equals("\u6a5f\u8eca")) {
                if (!select.equals("\u6c7d\u8eca")) {
                    editText.setVisibility(View.INVISIBLE);
                } else {
                    editText.setVisibility(View.INVISIBLE);
                }
            } else {
                editText.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Same keyboard handling as SelectListener. The edit field is shown only for the free-text
     * row, which is the row InstanceClick validates.
     */
    private final AdapterView.OnItemClickListener SelectListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
            touchPosition = position;
            String select = select_array[position];
            if (getCurrentFocus() != null) {
                arg1 = getCurrentFocus();
            }
            ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(arg1.getWindowToken(), 2);
            if ("\u5176\u4ed6".equals(select)) {
                editText.setVisibility(View.VISIBLE);
            } else {
                editText.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Only stores the index, with no keyboard or edit-field handling.
     */
    private AdapterView.OnItemClickListener SelectListener3 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            touchPosition = arg2;
        }
    };
    private AdapterView.OnItemClickListener SelectListener4 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
            touchPosition = position;
        }
    };

    /**
     * Builds the type picker. A tap on the outer layout hides the soft keyboard, and the edit
     * field starts GONE, so it takes no space.
     */
    public OnePickerDialog(Context context, OnTypeSetListener TypeSet, String[] select, String Title) {
        super(context);
        this.context = context;
        this.select_array = select;
        this.mTypeSet = TypeSet;
        touchPosition = 0;
        final View Layout = LayoutInflater.from(context).inflate(R.layout.dialog_one_picker, null);
        setView(Layout);
        ((LinearLayout) Layout.findViewById(R.id.linearlayout)).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getCurrentFocus() != null ? getCurrentFocus() : v;
                ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 2);
            }
        });
        ((TextView) Layout.findViewById(R.id.tvTitle)).setText(Title);
        selector = (ListView) Layout.findViewById(R.id.lvData);
        editText = (EditText) Layout.findViewById(R.id.etEdit);
        selector.setOnItemClickListener(SelectListener);
        selector.setAdapter(new OnePickerAdapter(context, select));
        editText.setVisibility(View.GONE);
        ((Button) Layout.findViewById(R.id.btnOK)).setOnClickListener(TypeClick);
        ((Button) Layout.findViewById(R.id.btnCancel)).setOnClickListener(TypeClick);
    }

    /**
     * Builds the instance picker. When Instance is not null, the edit field is pre-filled, so
     * earlier free text reappears once the free-text row is tapped. The field starts INVISIBLE
     * rather than GONE, so it keeps its space in the layout.
     */
    public OnePickerDialog(Context context, OnInstanceSetListener InstanceSet, String[] select, String Instance, String Title) {
        super(context);
        this.context = context;
        this.select_array = select;
        this.mInstanceSet = InstanceSet;
        touchPosition = 0;
        final View Layout = LayoutInflater.from(context).inflate(R.layout.dialog_one_picker, null);
        setView(Layout);
        ((LinearLayout) Layout.findViewById(R.id.linearlayout)).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getCurrentFocus() != null ? getCurrentFocus() : v;
                ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 2);
            }
        });
        ((TextView) Layout.findViewById(R.id.tvTitle)).setText(Title);
        selector = (ListView) Layout.findViewById(R.id.lvData);
        editText = (EditText) Layout.findViewById(R.id.etEdit);
        editText.setVisibility(View.INVISIBLE);
        editText.setHint(context.getString(R.string.illegal_dialog_hint_content));
        if (Instance != null) {
            editText.setText(Instance);
        }
        selector.setOnItemClickListener(SelectListener2);
        selector.setAdapter(new OnePickerAdapter(context, select));
        ((Button) Layout.findViewById(R.id.btnOK)).setOnClickListener(InstanceClick);
        ((Button) Layout.findViewById(R.id.btnCancel)).setOnClickListener(InstanceClick);
    }

    /**
     * Builds the incident-place picker from a List, with no outside-tap handler for the keyboard.
     */
    public OnePickerDialog(Context context, OnIncidentPlaceSetListener IncidentPlaceSet, List<String> select, String Title) {
        super(context);
        this.district = select;
        this.mIncidentPlaceSet = IncidentPlaceSet;
        touchPosition = 0;
        View Layout = LayoutInflater.from(context).inflate(R.layout.dialog_one_picker, null);
        setView(Layout);
        ((TextView) Layout.findViewById(R.id.tvTitle)).setText(Title);
        selector = (ListView) Layout.findViewById(R.id.lvData);
        editText = (EditText) Layout.findViewById(R.id.etEdit);
        editText.setVisibility(View.GONE);
        selector.setOnItemClickListener(SelectListener3);
        // The adapter gets an array copy of the list, while IncidentPlace reads
        // district.get(touchPosition). Both follow the list's order, so a row index maps to the
        // same entry in each.
        selector.setAdapter(new OnePickerAdapter(context, select.toArray(new String[0])));
        ((Button) Layout.findViewById(R.id.btnOK)).setOnClickListener(IncidentPlace);
        ((Button) Layout.findViewById(R.id.btnCancel)).setOnClickListener(IncidentPlace);
    }

    /**
     * Builds the special-car picker. The edit field starts GONE, and taps only record the index.
     */
    public OnePickerDialog(Context context, OnSpecialCarSetListener SpecialCarSet, String[] select, String Title, int Special) {
        super(context);
        this.context = context;
        this.select_array = select;
        this.mSpecialCarSet = SpecialCarSet;
        touchPosition = 0;
        final View Layout = LayoutInflater.from(context).inflate(R.layout.dialog_one_picker, null);
        setView(Layout);
        ((LinearLayout) Layout.findViewById(R.id.linearlayout)).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getCurrentFocus() != null ? getCurrentFocus() : v;
                ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 2);
            }
        });
        ((TextView) Layout.findViewById(R.id.tvTitle)).setText(Title);
        selector = (ListView) Layout.findViewById(R.id.lvData);
        editText = (EditText) Layout.findViewById(R.id.etEdit);
        editText.setVisibility(View.GONE);
        selector.setOnItemClickListener(SelectListener4);
        selector.setAdapter(new OnePickerAdapter(context, select));
        ((Button) Layout.findViewById(R.id.btnOK)).setOnClickListener(SpecialCar);
        ((Button) Layout.findViewById(R.id.btnCancel)).setOnClickListener(SpecialCar);
    }
}
