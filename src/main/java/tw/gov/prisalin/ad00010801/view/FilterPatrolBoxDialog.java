/*
 * A modal, cascading filter over four spinners (organ, unit, patrol class, route), each filled
 * from EPatrolDatabase according to the choice in the spinner above it. The constructor fills the
 * organ list with the user's organ preselected, then calls setUnitData, setPatrolClassData and
 * setRouteData in that order. Each setter clears the spinners below it, and each selection
 * listener resets the lower indices and reloads the next level. Every name array ends with a
 * placeholder entry, and an index of -1 means nothing is chosen. handleDone checks the required
 * levels and passes the lists and indices to the delegate.
 */
package tw.gov.prisalin.ad00010801.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.core.BeltarelUtils;
import tw.gov.prisalin.ad00010801.core.callback.FilterPatrolBoxDialogDelegate;
import tw.gov.prisalin.ad00010801.core.database.EPatrolDatabase;

public class FilterPatrolBoxDialog extends Dialog {

    /**
     * typeSpinner holds the patrol classes; each spinner's adapter is rebuilt by setSpinner
     * whenever its level is reloaded.
     */
    public final Spinner organSpinner, unitSpinner, typeSpinner, routeSpinner;
    public final Context context;

    /**
     * organNames is one entry longer than organList, so indices 0..size-1 map directly onto
     * organList and the last slot holds the placeholder.
     */
    public final String[] organNames;
    public String[] unitNames;

    /**
     * Stays 0, the first organ, when no organ code matches the user's organ code.
     */
    public int selectedOrganIndex = 0;
    /**
     * -1 means no unit is picked; setUnitData may replace it with the index of the user's own
     * unit.
     */
    public int selectedUnitIndex = -1;

    /**
     * Each map is a database row read by key (organCode, unitCode, unitName, routeCode). unitList
     * and routeList can gain an extra leading map for the "all" entry.
     */
    public ArrayList<HashMap<String, Object>> organList = new ArrayList<>();
    public ArrayList<HashMap<String, Object>> unitList = new ArrayList<>();
    public ArrayList<HashMap<String, Object>> routeList = new ArrayList<>();

    /**
     * Index into patrolClassNames; -1 until the user picks a class.
     */
    public int selectedPatrolClassIndex = -1;
    public String[] patrolClassNames;

    public int selectedRouteIndex = -1;
    public String[] routeNames;

    // Skip the selection event fired right after a spinner gets a new adapter
    public boolean ignorePatrolClassSelection = true;
    /**
     * Each flag is set back to true just before its spinner gets a new adapter, so only selections
     * the user makes run the listener logic. The organ flag is re-armed only by this initial
     * value.
     */
    public boolean ignoreOrganSelection = true;
    public boolean ignoreUnitSelection = true;
    public boolean ignoreRouteSelection = true;

    public final FilterPatrolBoxDialogDelegate delegate;
    /**
     * Shared by getInstance: once set, later calls return the same dialog and ignore the context
     * and delegate they pass.
     */
    public static FilterPatrolBoxDialog dialog;

    public static synchronized FilterPatrolBoxDialog getInstance(Context context, FilterPatrolBoxDialogDelegate delegate) {
        if (dialog == null) {
            dialog = new FilterPatrolBoxDialog(context, delegate);
        }
        return dialog;
    }

    public FilterPatrolBoxDialog(@NonNull Context context, FilterPatrolBoxDialogDelegate delegate) {
        super(context, R.style.DialogTheme);

        this.context = context;
        this.delegate = delegate;

        // Back presses and outside touches do not close the dialog; only Cancel and Done do.
        setCancelable(false);

        setContentView(R.layout.filter_patrol_box_dialog_view);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        organSpinner = (Spinner) findViewById(R.id.organSpinner);
        unitSpinner = (Spinner) findViewById(R.id.unitSpinner);
        typeSpinner = (Spinner) findViewById(R.id.typeSpinner);
        routeSpinner = (Spinner) findViewById(R.id.routeSpinner);

        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(v -> {
            // Closing is reported through onFilterError with a fixed message, the same path the
            // validation messages use.
            delegate.onFilterError("關閉");
            dismiss();
        });

        ((Button) findViewById(R.id.btnDone)).setOnClickListener(this::handleDone);

        // String.valueOf turns a missing key into the text "null", so the comparison below simply
        // finds no match instead of throwing.
        String userOrganCode = String.valueOf(EPatrolDatabase.getInstance().getUserData().get("organCode"));

        organList = EPatrolDatabase.getInstance().getOrganData();
        // Example: 3 organs give organNames of length 4, with names at 0..2 and the placeholder at
        // 3.
        organNames = new String[organList.size() + 1];

        for (int i = 0; i < organList.size(); i++) {
            HashMap<String, Object> organMap = organList.get(i);

            // If several organs match, the last match wins.
            if (BeltarelUtils.hashMapGetString(organMap, "organCode").equals(userOrganCode))
                selectedOrganIndex = i;

            organNames[i] = BeltarelUtils.hashMapGetString(organMap, "organName");
        }

        // The last entry is the "please select" placeholder
        organNames[organNames.length - 1] = "請選擇";

        // The listeners are attached before setSpinner, so the initial selection callbacks reach
        // the ignore flags and are consumed.
        organSpinner.setOnItemSelectedListener(organSelectedListener);
        unitSpinner.setOnItemSelectedListener(unitSelectedListener);
        typeSpinner.setOnItemSelectedListener(patrolClassSelectedListener);
        routeSpinner.setOnItemSelectedListener(routeSelectedListener);

        setSpinner(organSpinner, organNames, selectedOrganIndex);

        // The order matters: each setter reads the selected index of the level above, which the
        // previous call has just settled.
        setUnitData();
        setPatrolClassData();
        setRouteData();
    }

    public final AdapterView.OnItemSelectedListener organSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            if (ignoreOrganSelection) {
                ignoreOrganSelection = false;

                return;
            }

            // An organ change invalidates everything below it, so all lower indices are cleared
            // before the reload and handleDone never sees stale choices.
            selectedOrganIndex = position;
            selectedUnitIndex = -1;
            selectedPatrolClassIndex = -1;
            selectedRouteIndex = -1;

            // setUnitData may preselect the user's unit and then cascade into the class spinner.
            setUnitData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) { }
    };

    public final AdapterView.OnItemSelectedListener unitSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            if (ignoreUnitSelection) {
                ignoreUnitSelection = false;

                return;
            }

            // A unit change keeps the organ but clears the class and route choices, then rebuilds
            // the class spinner for the new unit.
            selectedUnitIndex = position;
            selectedPatrolClassIndex = -1;
            selectedRouteIndex = -1;

            setPatrolClassData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) { }
    };

    public final AdapterView.OnItemSelectedListener patrolClassSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            if (ignorePatrolClassSelection) {
                ignorePatrolClassSelection = false;

                return;
            }

            // Only the route depends on the class, so only the route index is cleared here.
            selectedPatrolClassIndex = position;
            selectedRouteIndex = -1;

            setRouteData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) { }
    };

    public final AdapterView.OnItemSelectedListener routeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            if (ignoreRouteSelection) {
                ignoreRouteSelection = false;

                return;
            }

            // Routes are the last level, so this only records the index.
            selectedRouteIndex = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) { }
    };

    /**
     * A unit is always required. A class is required only while typeSpinner is enabled and has
     * entries, and a route only while routeSpinner is enabled and routeList is non-empty. Example:
     * with several units and the "all" entry at index 0 chosen, both lower spinners are disabled,
     * so the delegate receives unit index 0 and class and route indices of -1.
     */
    private void handleDone(View view) {
        if (selectedUnitIndex == -1) {
            delegate.onFilterError("請選擇單位。");

            return;
        }

        if (typeSpinner.isEnabled() && patrolClassNames != null && patrolClassNames.length > 0 && selectedPatrolClassIndex == -1) {
            delegate.onFilterError("請選擇類別。");

            return;
        }

        if (routeSpinner.isEnabled() && routeList != null && routeList.size() > 0 && selectedRouteIndex == -1) {
            delegate.onFilterError("請選擇路線。");

            return;
        }

        delegate.onFilterDone(organList, unitList, patrolClassNames, routeList, selectedOrganIndex, selectedUnitIndex, selectedPatrolClassIndex, selectedRouteIndex);
        // Dismissed only on success; every validation error returns early and leaves the dialog
        // open.
        dismiss();
    }

    private void setSpinner(@NonNull Spinner spinner, String[] items, int selectedItemIndex) {
        // A new adapter is built on every call, and the spinner is re-enabled because the setters
        // disable it when a level has no data.
        CustomAdapter adapter = new CustomAdapter(context, R.layout.custom_spinner_view, items);

        spinner.setEnabled(true);
        spinner.setAdapter(adapter);

        // -1 selects the trailing placeholder entry
        spinner.setSelection(selectedItemIndex == -1 ? items.length - 1 : selectedItemIndex);
    }

    /**
     * Loads the units of the selected organ. When there is more than one unit, an "all" map is put
     * at index 0, so index 0 then means every unit. Example: units A and B give unitList [all, A,
     * B] and unitNames [all, A, B, placeholder]; a user in B gets selectedUnitIndex 2.
     */
    private void setUnitData() {
        // With no organs there is nothing to look up, so the unit spinner is left as it is.
        if (organList == null || organList.size() == 0)
            return;

        String organCode = String.valueOf(organList.get(selectedOrganIndex).get("organCode"));
        unitList = EPatrolDatabase.getInstance().getUnitData(organCode);

        if (unitList.size() > 0) {
            if (unitList.size() > 1) {
                HashMap<String, Object> allUnitMap = new HashMap<>();
                allUnitMap.put("unitName", "全部");
                unitList.add(0, allUnitMap);
            }

            String userUnitCode = String.valueOf(EPatrolDatabase.getInstance().getUserData().get("unitCode"));
            unitNames = new String[unitList.size() + 1];

            for (int i = 0; i < unitList.size(); i++) {
                HashMap<String, Object> unitMap = unitList.get(i);

                // With no match, selectedUnitIndex keeps its value; after an organ change that is
                // -1, which shows the placeholder.
                if (BeltarelUtils.hashMapGetString(unitMap, "unitCode").equals(userUnitCode))
                    selectedUnitIndex = i;

                unitNames[i] = BeltarelUtils.hashMapGetString(unitMap, "unitName");
            }

            unitNames[unitNames.length - 1] = "請選擇";

            ignoreUnitSelection = true;

            setSpinner(unitSpinner, unitNames, selectedUnitIndex);
        }
        else {
            // The error is reported but the dialog stays open. selectedUnitIndex remains -1, so
            // Done reports the unit error.
            delegate.onFilterError("此機關目前無單位資料。");

            unitSpinner.setAdapter(null);
            unitSpinner.setEnabled(false);
        }

        // The lower spinners are cleared every time; setPatrolClassData rebuilds the class spinner
        // only if a unit is already known.
        typeSpinner.setAdapter(null);
        typeSpinner.setEnabled(false);

        routeSpinner.setAdapter(null);
        routeSpinner.setEnabled(false);

        if (selectedUnitIndex > -1)
            setPatrolClassData();
    }

    /**
     * Needs a chosen unit. The class list from the database gets two fixed entries appended: a
     * no-class option and the placeholder. Example: classes [X, Y] give [X, Y, no-class,
     * placeholder]; an index of -1 shows position 3.
     */
    private void setPatrolClassData() {
        if (organList == null || organList.size() == 0 || unitList == null || unitList.size() == 0 || selectedUnitIndex == -1)
            return;

        // The "all units" entry has no patrol classes or routes
        if (unitList.size() > 1 && selectedUnitIndex == 0) {
            // Clearing patrolClassNames makes setRouteData's guard return, and disabling
            // typeSpinner makes handleDone skip the class check.
            patrolClassNames = null;
            selectedPatrolClassIndex = -1;

            typeSpinner.setEnabled(false);
            typeSpinner.setAdapter(null);

            routeSpinner.setEnabled(false);
            routeSpinner.setAdapter(null);

            return;
        }

        String organCode = String.valueOf(organList.get(selectedOrganIndex).get("organCode"));
        String unitCode = String.valueOf(unitList.get(selectedUnitIndex).get("unitCode"));

        String[] classNames = EPatrolDatabase.getInstance().getPatrolClassFromCode(organCode, unitCode);

        patrolClassNames = new String[classNames.length + 2];
        for (int i = 0; i < classNames.length; i++) {
            patrolClassNames[i] = classNames[i];
        }

        patrolClassNames[patrolClassNames.length - 2] = "無類別";
        patrolClassNames[patrolClassNames.length - 1] = "請選擇";

        // A length above 2 means the database returned at least one class; otherwise only the two
        // fixed entries exist and the spinner is disabled, which also skips the class check in
        // handleDone.
        if (patrolClassNames.length > 2) {
            ignorePatrolClassSelection = true;

            setSpinner(typeSpinner, patrolClassNames, selectedPatrolClassIndex);
        }
        else {
            delegate.onFilterError("此單位目前無巡邏類別資料。");

            typeSpinner.setEnabled(false);
            typeSpinner.setAdapter(null);
        }

        // The route spinner is always cleared here; setRouteData fills it once a class is picked.
        routeSpinner.setEnabled(false);
        routeSpinner.setAdapter(null);
    }

    /**
     * The guard returns until a class is chosen, so the constructor's call does nothing while
     * selectedPatrolClassIndex is -1.
     */
    private void setRouteData() {
        if (organList == null || organList.size() == 0 || unitList == null || unitList.size() == 0 ||
                patrolClassNames == null || patrolClassNames.length == 0 || selectedUnitIndex == -1 || selectedPatrolClassIndex == -1)
            return;

        String organCode = String.valueOf(organList.get(selectedOrganIndex).get("organCode"));
        String unitCode = String.valueOf(unitList.get(selectedUnitIndex).get("unitCode"));
        // The class name itself, not a code, is the key passed to getRouteData.
        String patrolClassName = String.valueOf(patrolClassNames[selectedPatrolClassIndex]);

        // Matches the no-class entry appended second to last by setPatrolClassData. That choice
        // gets a fixed two-item route list with the first item preselected, and routeList is
        // emptied, so handleDone's route check passes.
        if (patrolClassName.equals("無類別")) {
            routeNames = new String[] { "無路線", "請選擇" };
            routeList.clear();

            ignoreRouteSelection = true;
            selectedRouteIndex = 0;

            setSpinner(routeSpinner, routeNames, 0);

            return;
        }

        routeList = EPatrolDatabase.getInstance().getRouteData(organCode, unitCode, patrolClassName);

        if (routeList.size() > 0) {
            // The added map stores the "all" text under routeCode so the name loop shows it; route
            // index 0 then means every route. Example: routes R1 and R2 give routeNames [all, R1,
            // R2, placeholder].
            if (routeList.size() > 1) {
                HashMap<String, Object> routeMap = new HashMap<>();
                routeMap.put("routeCode", "全部");

                routeList.add(0, routeMap);
            }

            routeNames = new String[routeList.size() + 1];

            for (int i = 0; i < routeList.size(); i++) {
                HashMap<String, Object> map = routeList.get(i);
                // The spinner shows route codes; routes have no separate display name here.
                routeNames[i] = BeltarelUtils.hashMapGetString(map, "routeCode");
            }

            routeNames[routeNames.length - 1] = "請選擇";

            ignoreRouteSelection = true;

            // The class listener has just reset selectedRouteIndex to -1, so the placeholder is
            // shown.
            setSpinner(routeSpinner, routeNames, selectedRouteIndex);
        }
        else {
            // A disabled route spinner makes handleDone skip the route check, so Done can still
            // succeed for this class.
            delegate.onFilterError("此巡邏類別目前無路線資料。");

            routeSpinner.setAdapter(null);
            routeSpinner.setEnabled(false);
        }
    }
}
