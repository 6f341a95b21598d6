/*
 * Builds a two-column picker dialog that works in one of three modes, chosen by constructor: a
 * district/road picker with a free-text address option, a district/road picker without it, and a
 * police unit/station picker. Tapping a left row stores its index in oneLayerTouch, clears
 * twoLayerTouch and reloads the right list from a map keyed by that row. Tapping a right row
 * stores twoLayerTouch. The OK button reads both indices, passes the chosen values to that mode's
 * callback and dismisses. In unit mode, accessibility delegates on both lists drive the same state
 * from TalkBack focus and click events.
 */
package tw.com.lorredor.ipolice.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.ipolicedb.MyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.PStationModel;
import tw.com.lorredor.ipolice.core.model.PUnitModel;
import tw.com.lorredor.ipolice.view.adapter.BaseCenterAdapter;
import tw.com.lorredor.ipolice.view.adapter.PStationAdapter;
import tw.com.lorredor.ipolice.view.adapter.PUnitAdapter;

public class TwoPickerDialog extends AlertDialog {
    /**
     * Receives one of two shapes. A list pick gives dist and road, a null address and both
     * positions. A manual entry gives null dist and road, the typed address and positions -1, -1.
     */
    public interface OnDistAndRoadSetListener {
        void onDistAndRoadSet(String dist, String road, String address, int pos1, int pos2);
    }
    /**
     * Index of the chosen left row; -1 means none. Both address constructors start it at 0, which
     * in the first constructor means manual address entry.
     */
    private int oneLayerTouch = -1;
    /**
     * Index of the chosen right row; -1 until one is picked. Every left-row change resets it, so a
     * right index from the previous list is not carried over.
     */
    private int twoLayerTouch = -1;

    private ListView oneLayer, twoLayer;
    private EditText editAddress;
    /**
     * Right-hand adapter for the address modes. It stays null in unit mode, where pStationAdapter
     * is used instead, and handleTwoLayerClick depends on that.
     */
    private BaseCenterAdapter secAdapter;

    /**
     * Right-hand adapter for unit mode only; it is null in the address modes.
     */
    private PStationAdapter pStationAdapter;

    private OnDistAndRoadSetListener mDistAndRoadSetCallBack;

    public interface OnPoliceUnitSetListener {
        void onPoliceUnitSet(PUnitModel pu, PStationModel ps);
    }

    private OnPoliceUnitSetListener mPoliceUnitSet;

    /**
     * Address picker with manual entry. items labels the left rows, and counties holds, at the
     * same index, the key into twoLayerItems for that row, so the two lists must line up. Row 0 is
     * the manual-entry choice, so the dialog opens with oneLayerTouch 0 and the address field
     * visible and prefilled, and OK goes through confirmAddressSelection.
     */
    public TwoPickerDialog(Activity activity, OnDistAndRoadSetListener callback, List<String> items, List<String> counties,
                           Map<String, List<String>> twoLayerItems, String address, String title) {
        super(activity);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_two_picker, null);

        setView(view);

        mDistAndRoadSetCallBack = callback;

        oneLayerTouch = 0;

        LinearLayout linearLayout = view.findViewById(R.id.linearlayout);
        // Tapping the background closes the soft keyboard left open by the address field.
        linearLayout.setOnClickListener(v -> BeltarelUtils.hideKeyboard(activity));

        ((TextView) view.findViewById(R.id.tvTitle)).setText(title);

        oneLayer = view.findViewById(R.id.oneLayer);
        BaseCenterAdapter oneLayerAdapter = new BaseCenterAdapter(activity, items);
        oneLayer.setOnItemClickListener((parent, view1, position, id) -> handleOneLayerClick(activity, oneLayerAdapter, twoLayerItems, counties, position));

        twoLayer = view.findViewById(R.id.twoLayer);
        twoLayer.setOnItemClickListener(onItemClickListener);

        editAddress = view.findViewById(R.id.dialog_two_picker_edit);
        MyUtils.setViewVisibility(editAddress, View.VISIBLE);
        editAddress.setText(address);

        // The right list starts with the entries for counties.get(0), so counties must not be
        // empty.
        secAdapter = new BaseCenterAdapter(activity, twoLayerItems.get(counties.get(0)));

        oneLayer.setAdapter(oneLayerAdapter);
        twoLayer.setAdapter(secAdapter);

        Button btnOK = view.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(v -> confirmAddressSelection(activity, items, twoLayerItems, counties));

        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> dismiss());
    }

    /**
     * Field initializers run after super() and before the constructor bodies. This shared listener
     * is therefore already set when each constructor attaches it to twoLayer.
     */
    private final AdapterView.OnItemClickListener onItemClickListener = (parent, view, position, id) ->
            handleTwoLayerClick(position);


    /**
     * List-only variant. The address field is hidden, left row 0 is an ordinary district
     * preselected by oneLayerTouch 0, and OK goes straight to confirmSelection, so picking a right
     * row is enough.
     */
    public TwoPickerDialog(Activity activity, OnDistAndRoadSetListener callback, List<String> items, List<String> counties,
                           Map<String, List<String>> twoLayerItems, String address, String title, boolean defaultLeftLayerFirstItem) {
        super(activity);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_two_picker, null);

        setView(view);

        mDistAndRoadSetCallBack = callback;

        oneLayerTouch = 0;

        LinearLayout linearLayout = view.findViewById(R.id.linearlayout);
        linearLayout.setOnClickListener(v -> BeltarelUtils.hideKeyboard(activity));

        ((TextView) view.findViewById(R.id.tvTitle)).setText(title);

        oneLayer = view.findViewById(R.id.oneLayer);
        BaseCenterAdapter oneLayerAdapter = new BaseCenterAdapter(activity, items);
        // Unlike handleOneLayerClick, this handler has no manual-entry branch: every row,
        // including 0, loads its right list.
        oneLayer.setOnItemClickListener((parent, view1, position, id) -> {
            oneLayerTouch = position;
            twoLayerTouch = -1;
            secAdapter.setLayer(twoLayerItems.get(counties.get(position)));
            MyUtils.setViewVisibility(twoLayer, View.VISIBLE);
            oneLayerAdapter.setSelectedPosition(position);
            oneLayerAdapter.notifyDataSetChanged();
            secAdapter.notifyDataSetChanged();
        });

        twoLayer = view.findViewById(R.id.twoLayer);
        twoLayer.setOnItemClickListener(onItemClickListener);

        editAddress = view.findViewById(R.id.dialog_two_picker_edit);
        MyUtils.setViewVisibility(editAddress, View.INVISIBLE);
        editAddress.setText(address);

        secAdapter = new BaseCenterAdapter(activity, twoLayerItems.get(counties.get(0)));

        oneLayer.setAdapter(oneLayerAdapter);
        twoLayer.setAdapter(secAdapter);

        Button btnOK = view.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(v -> confirmSelection(activity, items, twoLayerItems, counties));

        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> dismiss());
    }

    /////////////// 警察單位選擇器

    public TwoPickerDialog(Activity activity, OnPoliceUnitSetListener callback, List<PUnitModel> units,
                           HashMap<String, List<PStationModel>> stations, String title) {
        // Unit mode. units fills the left list, and stations maps each unit's getPUnitId() to its
        // stations. Here oneLayerTouch stays at -1, so OK reports that no unit is chosen until a
        // left row is picked.
        super(activity);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_two_picker, null);

        setView(view);

        mPoliceUnitSet = callback;

        ((TextView) view.findViewById(R.id.tvTitle)).setText(title);

        oneLayer = view.findViewById(R.id.oneLayer);
        PUnitAdapter oneLayerAdapter = new PUnitAdapter(activity, units);
        oneLayer.setOnItemClickListener((parent, view1, position, id) -> handlePoliceUnitClick(activity, units, oneLayerAdapter, stations, position));

        twoLayer = view.findViewById(R.id.twoLayer);
        twoLayer.setOnItemClickListener(onItemClickListener);

        Button btnOK = view.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(v -> confirmPoliceUnitSelection(units, activity, stations));

        // With TalkBack on, focusing a station row records it as the selection, and a click on it
        // presses OK at once, so the station is confirmed in one step.
        twoLayer.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {

                // 檢查 TalkBack 是否開啟
                if (!BeltarelUtils.isAccessibilityEnabled(activity)) {
                    // Returning false stops the event from being sent, and the selection logic
                    // below runs only while accessibility is on.
                    return false;
                }

                // 如果是 TYPE_VIEW_ACCESSIBILITY_FOCUSED 或點擊事件
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED || event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {

                    // 找出當前的 index
                    int currentIndex = 0;
                    // currentIndex is the child's list position: the first visible position plus
                    // its place among the ListView's current child views. It stays 0 if child is
                    // not found.
                    for (int i = 0; i < host.getChildCount(); i++) {
                        if (host.getChildAt(i) == child) {
                            currentIndex = twoLayer.getFirstVisiblePosition() + i;
                            break;
                        }
                    }

                    // Focus alone reaches here too, so just moving TalkBack focus onto a row
                    // changes the pick. It does not update the adapter highlight that
                    // handleTwoLayerClick sets.
                    twoLayerTouch = currentIndex;

                    // 點擊事件
                    if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                        // performClick runs btnOK's listener, confirmPoliceUnitSelection, which
                        // reports and dismisses only if oneLayerTouch is also set.
                        btnOK.performClick(); // 呼叫 onClick
                    }
                }

                return super.onRequestSendAccessibilityEvent(host, child, event);
            }
        });

        // Mirrors handlePoliceUnitClick for TalkBack: focusing or clicking a unit row loads that
        // unit's stations into the right list.
        oneLayer.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                // 檢查 TalkBack 是否開啟
                if (!BeltarelUtils.isAccessibilityEnabled(activity)) {
                    return false;
                }

                // 如果是 TYPE_VIEW_ACCESSIBILITY_FOCUSED 或點擊事件
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED || event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {

                    // 找出當前的 index
                    int currentIndex = 0;
                    // Same position lookup as in the station delegate. For example, with first
                    // visible position 5 and the child at index 2, currentIndex is 7.
                    for (int i = 0; i < host.getChildCount(); i++) {
                        if (host.getChildAt(i) == child) {
                            currentIndex = oneLayer.getFirstVisiblePosition() + i;
                            break;
                        }
                    }

                    BeltarelUtils.hideKeyboard(activity);

                    // currentIndex falls back to 0 when the child is not among the host's
                    // children, so an empty unit list still has to be caught here before
                    // units.get.
                    if (units.isEmpty() || units.size() <= currentIndex) {

                        BeltarelUtils.showDoneMessageDialog(activity, "選取單位資料異常，請重新選取。");

                        return super.onRequestSendAccessibilityEvent(host, child, event);
                    }

                    // 選取二層
                    MyUtils.setViewVisibility(twoLayer, View.VISIBLE);
                    twoLayerTouch = -1;
                    // pStationAdapter is assigned later in this constructor, but this code runs
                    // only when accessibility events arrive, after the adapter is in place.
                    pStationAdapter.setPSations(stations.get(units.get(currentIndex).getPUnitId()));
                    pStationAdapter.notifyDataSetChanged();

                    oneLayerTouch = currentIndex;

                    // getChildAt returns null when the list has no child views, so the focus
                    // announcement is skipped then.
                    if (twoLayer != null && twoLayer.getChildAt(0) != null) {

                        // 點擊時讓二層第一項發出焦點事件以便播報
                        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED)
                            twoLayer.getChildAt(0).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                }
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }
        });

        // Assigned before setAdapter. The listeners and delegates above read this field, not a
        // local, so they see this adapter when they run.
        pStationAdapter = new PStationAdapter(activity);

        oneLayer.setAdapter(oneLayerAdapter);
        twoLayer.setAdapter(pStationAdapter);

        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> dismiss());
    }

    /**
     * Left-row handler for the manual-entry constructor. Row 0 switches to the address field and
     * returns early. Any other row, say 3, highlights row 3, loads
     * twoLayerItems.get(counties.get(3)) into the right list and hides the address field.
     */
    void handleOneLayerClick(Activity activity, BaseCenterAdapter oneLayerAdapter, Map<String, List<String>> twoLayerItems,
                                     List<String> counties, int position) {
        oneLayerTouch = position;
        twoLayerTouch = -1;
        BeltarelUtils.hideKeyboard(activity);
        // 第一項改為手動輸入地址
        if (position == 0) {
            MyUtils.setViewVisibility(twoLayer, View.INVISIBLE);
            MyUtils.setViewVisibility(editAddress, View.VISIBLE);
            return;
        }
        oneLayerAdapter.setSelectedPosition(position);
        oneLayerAdapter.notifyDataSetChanged();
        secAdapter.setLayer(twoLayerItems.get(counties.get(position)));
        secAdapter.notifyDataSetChanged();
        MyUtils.setViewVisibility(twoLayer, View.VISIBLE);
        MyUtils.setViewVisibility(editAddress, View.INVISIBLE);
    }

    /**
     * OK handler for the manual-entry constructor. With row 0 chosen, the trimmed text with spaces
     * removed must first pass CheckError.checkText; only then is emptiness tested. Failing text
     * shows the punctuation message, and passing empty text shows the empty-address message. A
     * valid address is passed untrimmed, with null dist and road and positions -1, -1. Any other
     * row falls through to confirmSelection.
     */
    void confirmAddressSelection(Activity activity, List<String> items, Map<String, List<String>> twoLayerItems,
                                         List<String> counties) {
        if (mDistAndRoadSetCallBack == null) {
            return;
        }
        if (oneLayerTouch == 0) {
            String address = editAddress.getText().toString().trim();
            if (CheckError.checkText(address.replaceAll(" ", ""))) {
                if (address.isEmpty()) {
                    UIHelper.message(activity, "地址不能為空").show();
                } else {
                    mDistAndRoadSetCallBack.onDistAndRoadSet(null, null, editAddress.getText().toString(), -1, -1);
                    dismiss();
                }
            } else {
                UIHelper.message(activity, "地址不能含有標點符號").show();
            }
            return;
        }
        confirmSelection(activity, items, twoLayerItems, counties);
    }

    /**
     * Needs both indices set. For example, oneLayerTouch 2 and twoLayerTouch 1 report items.get(2)
     * as dist and element 1 of twoLayerItems.get(counties.get(2)) as road, with a null address and
     * positions 2, 1. Otherwise a not-selected message shows and the dialog stays open.
     */
    void confirmSelection(Activity activity, List<String> items, Map<String, List<String>> twoLayerItems,
                                  List<String> counties) {
        if (mDistAndRoadSetCallBack == null) {
            return;
        }
        if (oneLayerTouch != -1 && twoLayerTouch != -1) {
            mDistAndRoadSetCallBack.onDistAndRoadSet(items.get(oneLayerTouch),
                    twoLayerItems.get(counties.get(oneLayerTouch)).get(twoLayerTouch), null,
                    oneLayerTouch, twoLayerTouch);
            dismiss();
        } else {
            UIHelper.message(activity, "地址尚未選擇").show();
        }
    }

    /**
     * Left-row handler in unit mode. A position beyond units gets an error dialog. Otherwise it
     * highlights the row, clears twoLayerTouch, loads the unit's stations and sets oneLayerTouch
     * last.
     */
    void handlePoliceUnitClick(Activity activity, List<PUnitModel> units, PUnitAdapter oneLayerAdapter,
                                       HashMap<String, List<PStationModel>> stations, int position) {
        BeltarelUtils.hideKeyboard(activity);
        if (units.size() <= position) {
            BeltarelUtils.showDoneMessageDialog(activity, "選取單位資料異常，請重新選取。");
            return;
        }
        oneLayerAdapter.setSelectedPosition(position);
        oneLayerAdapter.notifyDataSetChanged();
        twoLayerTouch = -1;
        MyUtils.setViewVisibility(twoLayer, View.VISIBLE);
        pStationAdapter.setPSations(stations.get(units.get(position).getPUnitId()));
        pStationAdapter.notifyDataSetChanged();
        oneLayerTouch = position;
    }

    /**
     * OK handler in unit mode. The unit index is checked against units.size() before units.get.
     * The station is read at twoLayerTouch from the same stations entry that filled the right
     * list.
     */
    private void confirmPoliceUnitSelection(List<PUnitModel> units, Activity activity,
                                            HashMap<String, List<PStationModel>> stations) {
        if (mPoliceUnitSet == null) {
            return;
        }
        if (oneLayerTouch != -1 && twoLayerTouch != -1) {
            if (units.size() <= oneLayerTouch) {
                BeltarelUtils.showDoneMessageDialog(activity, "選取單位資料異常，請重新選取。");
                return;
            }
            PUnitModel unit = units.get(oneLayerTouch);
            mPoliceUnitSet.onPoliceUnitSet(unit, stations.get(unit.getPUnitId()).get(twoLayerTouch));
            dismiss();
        } else {
            UIHelper.message(activity, "單位尚未選擇").show();
        }
    }

    /**
     * Shared right-row handler for all modes; the null checks select whichever right adapter the
     * constructor created.
     */
    void handleTwoLayerClick(int position) {
        twoLayerTouch = position;
        if (secAdapter != null) {
            secAdapter.setSelectedPosition(position);
            secAdapter.notifyDataSetChanged();
        }
        if (pStationAdapter != null) {
            pStationAdapter.setSelectedPosition(position);
            pStationAdapter.notifyDataSetChanged();
        }
    }

}
