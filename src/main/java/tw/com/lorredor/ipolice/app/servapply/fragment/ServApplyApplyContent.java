/*
 * Collects the last part of a road-incident application: incident type, district, detailed
 * address, handling and receiving police units, and an optional officer name. Tapping a field
 * opens a picker dialog, and that dialog's listener writes a code into the shared applyRoadBasic
 * and a label into the matching TextView. Submit gathers every missing required field into one
 * alert; if none are missing, it passes applyRoadBasic to the host activity when that activity
 * implements FormApplySubmitListener. setData and the public lists must be filled before any
 * listener runs, because the listeners index into them.
 */
package tw.com.lorredor.ipolice.app.servapply.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.actmother.fragment.FieldBlankChecker;
import tw.com.lorredor.ipolice.app.widget.dialog.ApplyRoadDialog;
import tw.com.lorredor.ipolice.app.widget.dialog.OnePickerDialog;
import tw.com.lorredor.ipolice.app.widget.dialog.TwoPickerDialog;
import tw.com.lorredor.ipolice.app.widget.module.ApplyRoadBasic;
import tw.com.lorredor.ipolice.app.widget.module.PStation;
import tw.com.lorredor.ipolice.app.widget.module.PUnit;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class ServApplyApplyContent extends Fragment
{
    //Callback for submitting the apply form
    public interface FormApplySubmitListener {
        /**
         * Receives the same applyRoadBasic instance this fragment has been filling, not a copy
         * made here.
         */
        void FormApplySubmit(ApplyRoadBasic applyRoadBasic);
    }

    private static final String TAG = ServApplyApplyContent.class.getSimpleName();
    /**
     * Set in onAttach only when the context is an Activity; the click handler uses it for resource
     * strings and as the dialog owner.
     */
    private Activity mActivity;
    public Button submitButton;
    public TextView incidentType;   //事故類別
    public TextView incidentPlace; //發生地點
    public TextView processingUnit; //受理單位
    public TextView receiveUnit; //接收單位
    public EditText incidentAddress; //詳細地址
    public EditText procPoliceNameEdit; //承辦員警姓名

    /**
     * Option labels handed to the incident-type dialog.
     */
    public String[] incidentTypes;

    /**
     * Shared record written by every picker listener and by the submit branch; nothing in this
     * class creates it, so setData must run before any field is picked.
     */
    public ApplyRoadBasic applyRoadBasic;
    public List<String> cityNames;
    /**
     * districtNames and districtCodes are parallel lists: getJsonDisAndRoad appends to both for
     * each entry, and the place listener reads a code using the picker position in districtNames.
     */
    public List<String> districtNames;
    public List<String> districtCodes;
    public DatabaseHelper databaseHelper;
    /**
     * policeStations is kept in step with policeUnits, so entry j holds the stations of unit j;
     * both unit pickers index the two lists together.
     */
    public List<PUnit> policeUnits;
    public List<List<PStation>> policeStations;

    /**
     * The arguments bundle is empty; the fragment's data comes through setData and the public
     * fields.
     */
    public static ServApplyApplyContent newInstance()
    {
        final ServApplyApplyContent frag = new ServApplyApplyContent();

        final Bundle args = new Bundle();

        frag.setArguments(args);

        return frag;
    }

    /** The basic info of step 2, which this step completes and submits. */
    public void setData(ApplyRoadBasic applyRoadBasic) {
        this.applyRoadBasic = applyRoadBasic;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            mActivity = (Activity) context;
    }

    /**
     * One listener serves all five form views, dispatching on view id; alertText collects one line
     * for each missing field.
     */
    private View.OnClickListener FormListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            String alertText = "";
            switch (v.getId()){
                //事故類別
                case R.id.servapply_form_apply_incident_type:
                    new ApplyRoadDialog(mActivity,
                            IncidentTypeListener,
                            incidentTypes,
                            mActivity.getResources().getString(R.string.servapply_form_apply_incident_type))
                            .show();
                    break;
                //事故地點
                case R.id.servapply_form_apply_incident_place:
                    new OnePickerDialog(mActivity,
                            IncidentPlaceListener,
                            districtNames,
                            mActivity.getResources().getString(R.string.servapply_form_apply_incident_place))
                            .show();
                    break;
                //受理單位
                case R.id.servapply_form_apply_processing_unit:
                    // Both unit fields show the same lists, but through different listeners: this
                    // choice sets the occur unit and station, and the receive field sets the book
                    // unit and station.
                    new TwoPickerDialog(mActivity,
                            ProcessingUnitListener,
                            policeUnits,
                            policeStations,
                            mActivity.getResources().getString(R.string.servapply_form_apply_processing_unit))
                            .show();
                    break;
                //接收單位
                case R.id.servapply_form_apply_receive_unit:
                    new TwoPickerDialog(mActivity,
                            ReceiveUnitListener,
                            policeUnits,
                            policeStations,
                            mActivity.getResources().getString(R.string.servapply_form_apply_receive_unit))
                            .show();
                    break;
                //送出申請
                case R.id.servapply_form_apply_submit:
                    // Picker-filled TextViews are checked through FieldBlankChecker, while the two
                    // EditTexts are trimmed first, so an entry made only of spaces counts as
                    // empty.
                    if(FieldBlankChecker.textEquals(incidentType, ""))
                        alertText = alertText + mActivity.getString(R.string.servapply_form_incident_type_null) + "\n";
                    if(FieldBlankChecker.textEquals(incidentPlace, ""))
                        alertText = alertText + mActivity.getString(R.string.servapply_form_incident_place_null) + "\n";
                    if("".equals(incidentAddress.getText().toString().trim()))
                        alertText = alertText + mActivity.getString(R.string.servapply_form_incident_address_null) + "\n";
                    if(FieldBlankChecker.textEquals(processingUnit, ""))
                        alertText = alertText + mActivity.getString(R.string.servapply_form_processing_unit_null) + "\n";
                    // The officer name is optional: a blank entry is stored as "N" instead of
                    // adding an alert line. This runs before the alert test, so the value reaches
                    // applyRoadBasic even when the submit is rejected.
                    if("".equals(procPoliceNameEdit.getText().toString().trim()))
                        applyRoadBasic.setProcPoliceCname("N");
                    else
                        applyRoadBasic.setProcPoliceCname(procPoliceNameEdit.getText().toString());
                    if(FieldBlankChecker.textEquals(receiveUnit, ""))
                        alertText = alertText + mActivity.getString(R.string.servapply_form_receive_unit_null) + "\n";

                    // Example: with type and receive unit left empty, alertText holds two lines
                    // and the dialog lists both; the record goes out only when no line was added.
                    if("".equals(alertText.trim()))
                    {
                        // The address is stored as typed, untrimmed; trimming happens only in the
                        // emptiness check.
                        applyRoadBasic.setOccurAddr(incidentAddress.getText().toString());
                        applyRoadBasic.setBookPoliceDepartment("10010");
                        // When the host does not implement the interface, a valid submit has no
                        // further effect here.
                        if(getActivity() instanceof FormApplySubmitListener)
                            ((FormApplySubmitListener) getActivity()).FormApplySubmit(applyRoadBasic);
                    }
                    else
                    {
                        // The confirm button only closes the dialog, so the entered values stay
                        // for correction.
                        new AlertDialog.Builder(getActivity())
                                .setTitle(mActivity.getString(R.string.std_notification))
                                .setMessage(alertText)
                                .setNegativeButton(mActivity.getString(R.string.std_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {}
                                })
                                .create()
                                .show();
                    }
                    break;
            }
        }
    };

    private ApplyRoadDialog.OnIncidentTypeSetListener IncidentTypeListener = new ApplyRoadDialog.OnIncidentTypeSetListener(){
        @Override
        public void OnIncidentTypeSet(String typeNumber, String typeName) {
            // The type code goes into the record; only the name is shown on screen.
            applyRoadBasic.setCaseFlag(typeNumber);
            incidentType.setText(typeName);
        }
    };

    private OnePickerDialog.OnIncidentPlaceSetListener IncidentPlaceListener = new OnePickerDialog.OnIncidentPlaceSetListener() {
        @Override
        public void onIncidentPlaceSet(String areaName, int position) {
            // The shown label is a resource prefix, a space and the area name; the record gets the
            // fixed "03" and the code at the same position in districtCodes.
            incidentPlace.setText(getActivity().getResources().getString(R.string.servapply_form_apply_incident_place_country) + " " + areaName);
            applyRoadBasic.setCaseReport1_1("03");
            applyRoadBasic.setCaseReport1_2(districtCodes.get(position));
            LogUtils.d(TAG, "CaseReport1_1 : " + applyRoadBasic.getCaseReport1_1());
            LogUtils.d(TAG, "CaseReport1_2 : " + applyRoadBasic.getCaseReport1_2());
        }
    };

    private TwoPickerDialog.OnPoliceUnitSetListener ProcessingUnitListener = new TwoPickerDialog.OnPoliceUnitSetListener() {
        @Override
        public void onPoliceUnitSet(int largeIndex, int subIndex) {
            // largeIndex picks the unit and subIndex picks a station inside that unit's list. For
            // example, (1, 0) shows unit 1's name, a comma, and the name of unit 1's first
            // station, and stores both ids.
            processingUnit.setText(policeUnits.get(largeIndex).getPUnitName() + ", " + policeStations.get(largeIndex).get(subIndex).getPStationName());
            applyRoadBasic.setOccurUnit(policeUnits.get(largeIndex).getPUnitId());
            applyRoadBasic.setOccurStation(policeStations.get(largeIndex).get(subIndex).getPStationId());
        }
    };

    private TwoPickerDialog.OnPoliceUnitSetListener ReceiveUnitListener = new TwoPickerDialog.OnPoliceUnitSetListener() {
        @Override
        public void onPoliceUnitSet(int largeIndex, int subIndex) {
            // Same lookup as the processing listener, but the ids go into the book fields of the
            // record.
            receiveUnit.setText(policeUnits.get(largeIndex).getPUnitName() + ", " + policeStations.get(largeIndex).get(subIndex).getPStationName());
            applyRoadBasic.setBookPoliceUnit(policeUnits.get(largeIndex).getPUnitId());
            applyRoadBasic.setBookPoliceStation(policeStations.get(largeIndex).get(subIndex).getPStationId());
        }
    };

    /**
     * Builds one PUnit per cursor row, in cursor order, reading column 0 as the id and column 1 as
     * the name. An empty cursor yields an empty list, and the cursor is closed in both cases.
     */
    private List<PUnit> getDB_PUnit(){
        List<PUnit> tempPUnitList = new ArrayList<>();
        String PUNIT = "";
        String PUNIT_NAME = "";

        Cursor cursor = databaseHelper.getPoliceProcessUnits_PUnit();
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                PUNIT = cursor.getString(0);
                PUNIT_NAME = cursor.getString(1);
                tempPUnitList.add(new PUnit(PUNIT, PUNIT_NAME));
                cursor.moveToNext();
            }
        }
        cursor.close();
        if (!tempPUnitList.isEmpty())
            LogUtils.d( TAG, "PUnit : " + tempPUnitList.get(0).getPUnitId() + "  " + tempPUnitList.get(0).getPUnitName() );
        return tempPUnitList;
    }
    /**
     * Runs one station query per unit id, reading column 0 as the station id and column 1 as its
     * name, and adds the stations in the same order as tempPUnitList, so index j lines up with
     * unit j.
     */
    private List<List<PStation>> getDB_PStation(List<PUnit> tempPUnitList){
        List<List<PStation>> tempPStationList = new ArrayList<List<PStation>>();
        List<PStation> pStationList;
        Cursor cursor;
        String PSTATION = "";
        String PSTATION_NAME = "";
        if(tempPUnitList.size() != 0) {
            for (int j = 0; j < tempPUnitList.size(); j++) {
                // A unit whose station cursor is empty adds an empty inner list, so this list
                // stays the same length as tempPUnitList.
                cursor = databaseHelper.getPoliceProcessUnits_PStation(tempPUnitList.get(j).getPUnitId());
                if (cursor.getCount() > 0) {
                    pStationList = new ArrayList<>();
                    cursor.moveToFirst();
                    for (int l = 0; l < cursor.getCount(); l++) {
                        PSTATION = cursor.getString(0);
                        PSTATION_NAME = cursor.getString(1);
                        // Moving the cursor before the add is harmless here, because both columns
                        // were already read into locals.
                        cursor.moveToNext();
                        pStationList.add(new PStation(PSTATION, PSTATION_NAME));
                    }
                    tempPStationList.add(pStationList);
                } else {
                    tempPStationList.add(new ArrayList<PStation>());
                }
                cursor.close();
            }
        }
        return tempPStationList;
    }

    /**
     * These static accessors let other code reach this fragment's private attached activity, its
     * four picker listeners and the log tag.
     */
    public static Activity getHostActivity(ServApplyApplyContent fragment){return fragment.mActivity;}
    public static ApplyRoadDialog.OnIncidentTypeSetListener getIncidentTypeListener(ServApplyApplyContent fragment){return fragment.IncidentTypeListener;}
    public static OnePickerDialog.OnIncidentPlaceSetListener getIncidentPlaceListener(ServApplyApplyContent fragment){return fragment.IncidentPlaceListener;}
    public static TwoPickerDialog.OnPoliceUnitSetListener getProcessingUnitListener(ServApplyApplyContent fragment){return fragment.ProcessingUnitListener;}
    public static TwoPickerDialog.OnPoliceUnitSetListener getReceiveUnitListener(ServApplyApplyContent fragment){return fragment.ReceiveUnitListener;}
    public static String getLogTag(){return TAG;}

    /**
     * Expects an object whose "dists" array holds pairs with the name at index 0 and the code at
     * index 1, e.g. {"dists":[["A","1"]]} appends "A" to districtNames and "1" to districtCodes.
     * The lists are not cleared first, so a second call appends again. On malformed JSON the
     * exception is only logged, and pairs added before the error stay.
     */
    public void getJsonDisAndRoad(String json)
    {
        try {
            JSONObject entity = new JSONObject(json);
            JSONArray dists = entity.getJSONArray("dists");
            for(int i = 0; i < dists.length(); i++)
            {
                JSONArray dist = dists.getJSONArray(i);
                districtNames.add(dist.getString(0));
                districtCodes.add(dist.getString(1));
            }
            LogUtils.d("oneLayer", String.valueOf(districtNames));
        } catch (JSONException e) {
            LogUtils.printE(e);
        }
    }
}
