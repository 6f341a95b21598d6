/*
 * Fills the content step of the road apply form. setData hands in the model from the basic-info
 * step. onViewCreated binds the views, loads districts, units and stations from the local
 * database, and restores the type, place and address texts from that model, so coming back to this
 * step shows the earlier picks. Each picker writes the visible text and the matching model codes
 * together. submit checks only that the visible fields are not empty, then fills the last fields
 * and passes the same model object to the host activity. The static handlers take the fragment as
 * an argument and are reached through ServApplyEditorActionListener and ServApplyPickerCallback,
 * which are built with an index per field.
 */
package tw.com.lorredor.ipolice.view.fragment.servapply;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.beltarel.ipolicedb.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.ApplyRoadBasicModel;
import tw.com.lorredor.ipolice.core.model.DistrictModel;
import tw.com.lorredor.ipolice.core.model.PStationModel;
import tw.com.lorredor.ipolice.core.model.PUnitModel;
import tw.com.lorredor.ipolice.view.dialog.ApplyRoadDialog;
import tw.com.lorredor.ipolice.view.dialog.OnePickerDialog;
import tw.com.lorredor.ipolice.view.dialog.TwoPickerDialog;

/**
 * Second step of the apply form: incident type, district, address, processing unit, officer name
 * and receiving unit are added to the model from the basic-info step, then handed to a host
 * activity that implements FormApplySubmitListener.
 */
public class ServApplyApplyContentFragment extends Fragment implements View.OnClickListener {

    /**
     * The host activity implements this to receive the completed model on submit.
     */
    public interface FormApplySubmitListener {
        /**
         * Called at most once per submit that passes validation, and always with the object this
         * fragment has been filling.
         */
        void FormApplySubmit(ApplyRoadBasicModel applyRoadBasicModel);
    }

    /**
     * Set in onAttach and used as the context for dialogs, the database and the keyboard. It is
     * null before the fragment is attached.
     */
    private Activity mActivity;
    public TextView incidentType;   //事故類別
    public TextView incidentPlace;  //發生地點
    public EditText incidentAddress; //詳細地址
    public TextView processingUnit; //受理單位
    public EditText procPoliceNameEdit; //承辦員警姓名
    public TextView receiveUnit;    //接收單位

    /**
     * A fresh model is only the fallback. setData normally replaces it, and whichever object is
     * held at submit time is the one the host receives.
     */
    public ApplyRoadBasicModel applyRoadBasicModel = new ApplyRoadBasicModel();
    /**
     * districtNames and districtCodes are parallel: the picker position indexes both.
     */
    public List<String> districtNames = new ArrayList<>();
    public List<String> districtCodes = new ArrayList<>();
    /**
     * Units in the order the database cursor returns them. TwoPickerDialog gets both this list and
     * policeStations.
     */
    public List<PUnitModel> policeUnits = new ArrayList<>();
    /**
     * Station lists keyed by PUnitId, as TwoPickerDialog looks them up.
     */
    public HashMap<String, List<PStationModel>> policeStations = new HashMap<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity. Any other context throws
        // ClassCastException here.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_serv_apply_apply_content, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        incidentType = view.findViewById(R.id.tvApplyIncidentType);
        incidentPlace = view.findViewById(R.id.tvApplyIncidentPlace);
        incidentAddress = view.findViewById(R.id.etApplyOccurAddr);
        processingUnit = view.findViewById(R.id.tvApplyProcessingUnit);
        procPoliceNameEdit = view.findViewById(R.id.etApplyProcPolice);
        receiveUnit = view.findViewById(R.id.tvApplyReceiveUnit);
        Button submitButton = view.findViewById(R.id.btnApplySubmit);

        incidentType.setOnClickListener(this);
        incidentPlace.setOnClickListener(this);
        processingUnit.setOnClickListener(this);
        receiveUnit.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // One listener class serves both text fields. The index passed in tells them apart.
        incidentAddress.setOnEditorActionListener(new ServApplyEditorActionListener(this, 0));
        procPoliceNameEdit.setOnEditorActionListener(new ServApplyEditorActionListener(this, 1));
        BeltarelUtils.setEditTextInputSpeChat(procPoliceNameEdit, 10);

        // Runs on every view creation. The lists are cleared inside it first, so recreating the
        // view does not append duplicate rows.
        loadDatabase();

        //回傳資料還原
        if (applyRoadBasicModel.getCaseFlagTxt() != null)
            incidentType.setText(applyRoadBasicModel.getCaseFlagTxt());
        // Each field is restored only when the model holds a value. A null leaves the text from
        // the layout.
        if (applyRoadBasicModel.getCaseReport1_2Txt() != null)
            incidentPlace.setText(applyRoadBasicModel.getCaseReport1_2Txt());
        if (applyRoadBasicModel.getOccurAddr() != null)
            incidentAddress.setText(applyRoadBasicModel.getOccurAddr());
    }

    /**
     * Districts, units and the stations of each unit from the local database.
     */
    private void loadDatabase() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(mActivity);
        // Both lists are cleared and filled together, so the same index always pairs a name with
        // its code.
        districtNames.clear();
        districtCodes.clear();
        Cursor cursor = databaseHelper.getDistrict();
        // moveToNext starts before the first row, so every row is read. An empty table leaves the
        // district picker with nothing to pick.
        while (cursor.moveToNext()) {
            DistrictModel district = new DistrictModel(cursor);
            districtNames.add(district.getLocationName());
            districtCodes.add(district.getLocationID());
        }
        // Closed before the cursor variable is reused for the next query.
        cursor.close();

        policeUnits.clear();
        policeStations.clear();
        cursor = databaseHelper.getPoliceProcessUnits_PUnit();
        while (cursor.moveToNext()) {
            policeUnits.add(new PUnitModel(cursor));
        }
        cursor.close();
        // Runs one station query per unit. For example, five units mean one unit query plus five
        // station queries.
        for (PUnitModel unit : policeUnits) {
            List<PStationModel> stations = new ArrayList<>();
            cursor = databaseHelper.getPoliceProcessUnits_PStation(unit.getPUnitId());
            while (cursor.moveToNext()) {
                stations.add(new PStationModel(cursor));
            }
            cursor.close();
            // Keyed by unit id. A repeated id would replace the earlier station list.
            policeStations.put(unit.getPUnitId(), stations);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvApplyIncidentType) {//事故類別
            // The cast sets the lambda's target type to OnIncidentTypeSetListener.
            new ApplyRoadDialog(mActivity,
                    (ApplyRoadDialog.OnIncidentTypeSetListener) (typeNumber, typeName) -> {
                        // The number and the text are stored separately. The text is what
                        // onViewCreated restores and what submit checks, through the view.
                        applyRoadBasicModel.setCaseFlag(typeNumber);
                        applyRoadBasicModel.setCaseFlagTxt(typeName);
                        incidentType.setText(typeName);
                        // Every picker field gets this same suffix on its content description
                        // after a pick.
                        incidentType.setContentDescription(typeName + "\n選單");
                    },
                    getResources().getStringArray(R.array.servapply_form_apply_incident_type_array),
                    getString(R.string.servapply_form_apply_incident_type)).show();
        } else if (id == R.id.tvApplyIncidentPlace) {//事故地點
            new OnePickerDialog(mActivity,
                    (areaName, position) -> {
                        // The place text is the country string, a space, then the picked area
                        // name. This whole string is stored as the restore text.
                        String place = getString(R.string.servapply_form_apply_incident_place_country) + " " + areaName;
                        incidentPlace.setText(place);
                        incidentPlace.setContentDescription(place + "\n選單");
                        // The first report level is the city and is the same for every district.
                        applyRoadBasicModel.setCaseReport1_1("03");
                        // The picker's position indexes districtCodes because districtNames was
                        // built in the same order. Picking the third name stores the third code.
                        applyRoadBasicModel.setCaseReport1_2(districtCodes.get(position));
                        applyRoadBasicModel.setCaseReport1_2Txt(place);
                    },
                    districtNames,
                    getString(R.string.servapply_form_apply_incident_place)).show();
        } else if (id == R.id.tvApplyProcessingUnit) {//受理單位
            // Both unit pickers share the same unit and station data. Only the callback index
            // decides which set of model fields is filled.
            new TwoPickerDialog(mActivity, new ServApplyPickerCallback(this, 0), policeUnits, policeStations,
                    getString(R.string.servapply_form_apply_processing_unit)).show();
        } else if (id == R.id.tvApplyReceiveUnit) {//接收單位
            new TwoPickerDialog(mActivity, new ServApplyPickerCallback(this, 1), policeUnits, policeStations,
                    getString(R.string.servapply_form_apply_receive_unit)).show();
        } else if (id == R.id.btnApplySubmit) {//送出申請
            submit();
        }
    }

    /**
     * Every empty required field adds one line, and all of them are shown together. The officer
     * name is optional: blank is sent as "N".
     */
    private void submit() {
        // The keyboard is hidden first so it does not cover the alert or the next screen.
        BeltarelUtils.hideKeyboard(mActivity);
        String alertText = "";
        // Only the visible texts are checked, not the model. If type and address are both empty,
        // the alert lists two lines.
        if (incidentType.getText().toString().trim().isEmpty())
            alertText += getString(R.string.servapply_form_incident_type_null) + "\n";
        if (incidentPlace.getText().toString().trim().isEmpty())
            alertText += getString(R.string.servapply_form_incident_place_null) + "\n";
        if (incidentAddress.getText().toString().trim().isEmpty())
            alertText += getString(R.string.servapply_form_incident_address_null) + "\n";
        if (processingUnit.getText().toString().trim().isEmpty())
            alertText += getString(R.string.servapply_form_processing_unit_null) + "\n";
        if (receiveUnit.getText().toString().trim().isEmpty())
            alertText += getString(R.string.servapply_form_receive_unit_null) + "\n";

        // trim removes the trailing newline. Any remaining text means at least one field is
        // missing.
        if (!alertText.trim().isEmpty()) {
            new AlertDialog.Builder(mActivity)
                    .setTitle(getString(R.string.std_notification))
                    .setMessage(alertText)
                    .setNegativeButton(getString(R.string.std_confirm), null)
                    .create()
                    .show();
            // On failure the model is left exactly as the pickers set it.
            return;
        }

        String procPoliceName = procPoliceNameEdit.getText().toString();
        // Only a blank name is replaced. A non-blank name is stored untrimmed, so "  " becomes "N"
        // but " ab " keeps its spaces.
        applyRoadBasicModel.setProcPoliceCname(procPoliceName.trim().isEmpty() ? "N" : procPoliceName);
        // The address is copied into the model only here, so edits made after the last submit
        // attempt are not in the model until the next one.
        applyRoadBasicModel.setOccurAddr(incidentAddress.getText().toString());
        // The book department is the same for every receiving unit.
        applyRoadBasicModel.setBookPoliceDepartment("10010");
        // If the host does not implement the listener, the model is still filled but nothing is
        // sent.
        if (getActivity() instanceof FormApplySubmitListener)
            ((FormApplySubmitListener) getActivity()).FormApplySubmit(applyRoadBasicModel);
    }

    /**
     * Done on the address field closes the keyboard and moves on to the processing unit.
     */
    public static boolean onOccurAddrEditorAction(ServApplyApplyContentFragment fragment, TextView textView, int actionId, KeyEvent keyEvent) {
        // Other actions return false, so the keyboard's default handling still runs.
        if (actionId != EditorInfo.IME_ACTION_DONE)
            return false;
        BeltarelUtils.hideKeyboard(fragment.mActivity);
        // The focus event moves screen-reader focus to the next field in the form.
        fragment.processingUnit.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        return true;
    }

    /**
     * Done on the officer name closes the keyboard and moves on to the receiving unit.
     */
    public static boolean onProcPoliceEditorAction(ServApplyApplyContentFragment fragment, TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId != EditorInfo.IME_ACTION_DONE)
            return false;
        BeltarelUtils.hideKeyboard(fragment.mActivity);
        fragment.receiveUnit.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        return true;
    }

    /**
     * The processing unit fills the occur fields.
     */
    public static void onProcessingUnitPicked(ServApplyApplyContentFragment fragment, PUnitModel unit, PStationModel station) {
        // Shown as "unit, station". Only the ids go into the model.
        fragment.processingUnit.setText(unit.getPUnitName() + ", " + station.getpStationName());
        fragment.processingUnit.setContentDescription(fragment.processingUnit.getText() + "\n選單");
        fragment.applyRoadBasicModel.setOccurUnit(unit.getPUnitId());
        fragment.applyRoadBasicModel.setOccurStation(station.getpStationId());
    }

    /**
     * The receiving unit fills the book fields, so the two pickers never overwrite each other.
     */
    public static void onReceiveUnitPicked(ServApplyApplyContentFragment fragment, PUnitModel unit, PStationModel station) {
        // Mirrors onProcessingUnitPicked but writes the receive field and the book fields.
        fragment.receiveUnit.setText(unit.getPUnitName() + ", " + station.getpStationName());
        fragment.receiveUnit.setContentDescription(fragment.receiveUnit.getText() + "\n選單");
        fragment.applyRoadBasicModel.setBookPoliceUnit(unit.getPUnitId());
        fragment.applyRoadBasicModel.setBookPoliceStation(station.getpStationId());
    }

    /**
     * The model of the basic-info step; the content fields are added to this same object.
     */
    public void setData(ApplyRoadBasicModel applyRoadBasicModel) {
        // Only the reference is replaced. Views already on screen are not refreshed until
        // onViewCreated runs again.
        this.applyRoadBasicModel = applyRoadBasicModel;
    }

    /**
     * Returns the live object, so the caller sees any picks made later.
     */
    public ApplyRoadBasicModel getApplyRoadBasicModel() {
        return applyRoadBasicModel;
    }

    /**
     * Moves accessibility focus to the incident type. It does nothing until the view exists.
     */
    public void sendAccessibilityEventType() {
        // incidentType is null until onViewCreated binds it, so an early call is ignored.
        if (incidentType == null)
            return;
        incidentType.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
