/*
 * Runs a duty check-in or check-out form for one task. When the view is created it posts the task
 * to the check-in info endpoint, and the reply fills the car and motorcycle lists, the weapon and
 * equipment lists and, if present, the data saved on an earlier check-in. Then it builds the
 * widgets and restores that earlier data. The buttons validate the vehicle choice and mileage,
 * send the form to the CheckIn or CheckOut endpoint, store the result in the local duty record and
 * close the host activity. Fields such as the vehicle lists, selectCarIndex and the weapon arrays
 * are shared between the response handler, the listeners and getCheckParam.
 */
package tw.com.lorredor.ipolice.view.fragment.duty;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.beltarel.ipolicedb.DatabaseHelper;
import com.beltarel.ipolicedb.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.BundlePara;
import tw.com.lorredor.ipolice.core.model.CarModel;
import tw.com.lorredor.ipolice.core.model.TaskModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.adapter.duty.CheckEquipmentAdapter;
import tw.com.lorredor.ipolice.view.adapter.duty.CheckWeaponAdapter;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;
import tw.gov.prisalin.ad00010801.core.AES;

public class TaskCheckFragment extends Fragment {
    /**
     * Encrypted preferences, assigned only in initView and read after a successful upload, so an
     * upload must never start before initView has run.
     */
    private SharedPreferences sp;
    private Activity activity;
    private ScrollView scrollView;
    private LinearLayout layoutTran;
    private EditText etStartMileage, etEndMileage, etReason;
    private Spinner spinnerBrand;

    /**
     * Host-activity extras read in initView: IP and location are sent with the form, and on
     * success IP is stored under the SN key.
     */
    private String
            SN = "",
            IP = "",
            location = "",
            userName = "";
    /**
     * True selects check-in: the CheckIn endpoint, the service-out buttons and a disabled
     * end-mileage field; false selects check-out and the return buttons.
     */
    private boolean checkIn = false;
    /**
     * Vehicle lists from the info response; when a default vehicle exists it is inserted at index
     * 0, so spinner position p maps to list index p - 1.
     */
    private ArrayList<CarModel> listCar = new ArrayList<>();
    private ArrayList<CarModel> listMotor = new ArrayList<>();
    /**
     * Set while parsing the response; true means index 0 of the matching list holds the default
     * vehicle, which onTransportChecked preselects.
     */
    public boolean hasDefaultCar = false;
    public boolean hasDefaultMotor = false;
    private CheckEquipmentAdapter checkEquipmentAdapter;
    private CheckWeaponAdapter checkWeaponAdapter;
    private TaskModel taskModel;
    /**
     * Raw comma-separated strings from the info response; they are also sent back unchanged as
     * WeaponsMemory and WeaponsDetail.
     */
    private String weaponsDetail = "", weaponsMemory = "", weaponAmmo = "";
    /**
     * arrayWeapon and arrayWeaponDetailMemory are parallel, with one detail slot per weapon row;
     * arrayEquipment holds the equipment labels.
     */
    private String[] arrayWeapon, arrayWeaponDetailMemory, arrayEquipment;
    /**
     * Spinner position of the chosen vehicle, where 0 is the placeholder; getCheckParam reads
     * listCar or listMotor at selectCarIndex - 1.
     */
    private int selectCarIndex = 0;
    /**
     * Ammo value per weapon prefix, given to the weapon adapter, filled by setOldDataView and
     * looked up by prefix in getCheckParam.
     */
    private HashMap<String, String> hmWeaponAmmo = new HashMap<>();
    /**
     * Packs the task string, user name and check-in flag into the fragment arguments, which
     * onCreate reads back.
     */
    public static TaskCheckFragment newInstance(String Task, String uName, boolean checkIn) {
        TaskCheckFragment fragment = new TaskCheckFragment();
        Bundle args = new Bundle();
        args.putString(BundlePara.Task, Task);
        args.putString(BundlePara.uName, uName);
        args.putBoolean(BundlePara.CheckIn, checkIn);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must be an Activity; the cast throws otherwise.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userName = getArguments().getString(BundlePara.uName, "");
            checkIn = getArguments().getBoolean(BundlePara.CheckIn, false);
            // Without arguments taskModel stays null, and the request code reads it without any
            // check.
            taskModel = new TaskModel(getArguments().getString(BundlePara.Task, ""));
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_check, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds no widgets here; initView waits for the info response because the lists and
        // adapters depend on it.
        getAPIGetCheckInInfo();
    }



    private void getAPIGetCheckInInfo() {
        if(CheckError.checkNetworkState(activity)) {
            BeltarelProgressDialog customDialog = BeltarelUtils.showProgressDialog(activity);
            String url = "https://api.example/ipoliceapi/getCheckInInfo";
            HttpService httpService = new HttpService();
            HashMap<String, Object> obj = new HashMap<>();
            String newToken = UserInfo.getEncryptedSharedPreferences(activity).getString("newToken", "");
            // When no token is stored, a random 128-character token is made for this request only,
            // and it is the one sent as DeviceTok.
            if (newToken.isEmpty()) newToken = BeltarelUtils.generateRandomString(128);
            // AES key and IV are cut from fixed positions of the device token
            int startIndex = newToken.length() / 4;
            // With 128 characters, startIndex is 32 and endIndex is 64: the key is characters 32
            // to 63 and the IV is characters 64 to 71 plus 120 to 127, 16 characters in all. A
            // token shorter than about 43 characters makes the key substring throw.
            int endIndex = newToken.length() / 2;
            String strKey = newToken.substring(startIndex, startIndex + 32);
            String strIV = newToken.substring(endIndex, endIndex + 8) + newToken.substring(newToken.length() - 8);
            obj.put("DutyTableNo", taskModel.DutyTableNo);
            obj.put("UserID", AES.encrypt(taskModel.UserID, strKey, strIV));
            obj.put("ShowIn", taskModel.ShowIn);
            obj.put("ShowOut", taskModel.ShowOut);
            obj.put("GroupTime", taskModel.GroupTime);
            obj.put("DeviceTok", newToken);
            // The callback gets the response body and the dialog, so the handler can dismiss the
            // dialog.
            httpService.post(getContext(), url, obj, f -> onCheckInInfoReceived(customDialog, f));
        } else {
            UIHelper.message(activity, getString(R.string.dialog_data_loading_error)).show();
        }

    }

    private void onCheckInInfoReceived(BeltarelProgressDialog customDialog, String response) {
        try {
            // The dialog is dismissed before the view check, so it closes even when the fragment
            // has no view left to fill.
            customDialog.customDismiss();
            if (getView() == null) return;
            JSONObject jsonObject = new JSONObject(response);
            JSONArray arrayCar = jsonObject.optJSONArray("Car");
            JSONArray arrayMotor = jsonObject.optJSONArray("Motor");
            if(arrayCar != null){
                for (int i = 0; i < arrayCar.length(); i++) {
                    listCar.add(new CarModel(arrayCar.optJSONObject(i)));
                }
            }
            if(arrayMotor != null){
                for (int i = 0; i < arrayMotor.length(); i++) {
                    listMotor.add(new CarModel(arrayMotor.optJSONObject(i)));
                }
            }
            JSONObject objCarDefault = jsonObject.optJSONObject("DefaultCar");
            // No default exists when the object is missing or empty or has no non-zero CarSN;
            // optInt returns 0 for a missing key.
            hasDefaultCar = !(objCarDefault == null ||
                    objCarDefault.length() == 0 ||
                    objCarDefault.optInt("CarSN") == 0);
            if(hasDefaultCar) {
                // Put first so that it becomes spinner position 1 and is picked when its radio
                // button is checked.
                listCar.add(0, new CarModel(objCarDefault));
            }
            JSONObject objMotorDefault = jsonObject.optJSONObject("DefaultMotor");
            hasDefaultMotor = !(objMotorDefault == null ||
                    objMotorDefault.length() == 0 ||
                    objMotorDefault.optInt("CarSN") == 0);
            if(hasDefaultMotor) {
                listMotor.add(0, new CarModel(objMotorDefault));
            }
            // A transport radio button is disabled when its list is empty, so an empty list can't
            // be chosen.
            activity.findViewById(R.id.rbCar).setEnabled(listCar.size() > 0);
            activity.findViewById(R.id.rbMotor).setEnabled(listMotor.size() > 0);

            weaponsDetail = jsonObject.optString("WeaponsDetail");
            weaponsMemory = jsonObject.optString("Weapons");
            weaponAmmo = jsonObject.optString("WeaponAmmo");
            // Must come before setOldDataView, which fills the adapters, arrays and spinner that
            // initView creates.
            initView();
            JSONObject objShowInData = jsonObject.optJSONObject("ShowInData");
            if(objShowInData != null && objShowInData.length() > 0){
                setOldDataView(objShowInData);
            }
        } catch (JSONException e) {
            UIHelper.message(activity, getString(R.string.dialog_data_loading_error)).show();
        }
    }
    /**
     * Called once per info response; it reads getView() with no null check, so it relies on the
     * check in onCheckInInfoReceived.
     */
    private void initView() {
        scrollView = getView().findViewById(R.id.scrollView);

        TextView tvDateTime = getView().findViewById(R.id.tvDateTime);
        TextView tvUserName = getView().findViewById(R.id.tvUserName);
        TextView tvDutyName = getView().findViewById(R.id.tvDutyName);
        TextView tvDutyModeName = getView().findViewById(R.id.tvDutyModeName);
        etStartMileage = getView().findViewById(R.id.etStartMileage);
        etEndMileage = getView().findViewById(R.id.etEndMileage);
        etReason = getView().findViewById(R.id.etReason);
        ListView lvWeapon = getView().findViewById(R.id.lvWeapon);
        ListView lvEquipment = getView().findViewById(R.id.lvEquipment);
        RadioGroup radioGroup = getView().findViewById(R.id.radioGroup);
        layoutTran = getView().findViewById(R.id.layoutTran);
        LinearLayout layoutServiceOut = getView().findViewById(R.id.layoutServiceOut);
        LinearLayout layoutServiceReturn = getView().findViewById(R.id.layoutServiceReturn);
        LinearLayout layoutEquipment = getView().findViewById(R.id.layoutEquipment);
        spinnerBrand = getView().findViewById(R.id.spinnerBrand);
        Button btnAttend = getView().findViewById(R.id.btnAttend);
        Button btnAdjust = getView().findViewById(R.id.btnAdjust);
        Button btnServiceOut = getView().findViewById(R.id.btnServiceOut);
        Button btnServiceOutReturn = getView().findViewById(R.id.btnServiceOutReturn);
        Button btnCancel = getView().findViewById(R.id.btnCancel);
        btnAttend.setOnClickListener(onClickListener);
        btnAdjust.setOnClickListener(onClickListener);
        btnServiceOut.setOnClickListener(onClickListener);
        btnServiceOutReturn.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);
        if(!weaponsDetail.isEmpty()) {
            String[] array = weaponsDetail.split(",");
            ArrayList<String> tempList = new ArrayList<>();
            for (String detail : array) {
                // Entries containing 子彈數 are left out of the weapon rows; ammo is tracked
                // separately through hmWeaponAmmo.
                if(!detail.contains("子彈數"))
                    tempList.add(detail);
            }
            arrayWeapon = new String[tempList.size()];
            tempList.toArray(arrayWeapon);

            // Every weapon starts with an empty detail, and setOldDataView may later fill these
            // slots in place.
            arrayWeaponDetailMemory = new String[arrayWeapon.length];
            for (int i = 0; i < arrayWeaponDetailMemory.length; i++) {
                arrayWeaponDetailMemory[i] = "";
            }
            String[] arrayAmmo = weaponAmmo.split(",");
            for (String ammo : arrayAmmo) {
                // Each key from WeaponAmmo starts with an empty value; duplicate keys collapse
                // into one entry.
                hmWeaponAmmo.put(ammo, "");
            }
            // The same array and map are passed that setOldDataView later changes before it calls
            // notifyDataSetChanged.
            checkWeaponAdapter = new CheckWeaponAdapter(getContext(), arrayWeapon, arrayWeaponDetailMemory, arrayAmmo, hmWeaponAmmo);
            lvWeapon.setAdapter(checkWeaponAdapter);
            // The list sits inside a ScrollView, so its height is set from its children to show
            // every row.
            BeltarelUtils.setListViewHeightBasedOnChildren(lvWeapon);
        }
        if(!weaponsMemory.isEmpty()) {
            arrayEquipment = weaponsMemory.split(",");
            checkEquipmentAdapter = new CheckEquipmentAdapter(getContext(), arrayEquipment);
            lvEquipment.setAdapter(checkEquipmentAdapter);
            BeltarelUtils.setListViewHeightBasedOnChildren(lvEquipment);
        } else {
            // With no equipment list the section is hidden and checkEquipmentAdapter stays null,
            // which getCheckParam checks.
            MyUtils.setViewVisibility(layoutEquipment, View.GONE);
        }

        radioGroup.setOnCheckedChangeListener(checkedChangeListener);

        spinnerBrand.setOnItemSelectedListener(itemSelectedListener);

        if (taskModel != null) {
            tvDateTime.setText(taskModel.GroupTime);
            tvUserName.setText(userName);
            tvDutyName.setText(taskModel.DUTY_NAME);
            tvDutyModeName.setText(taskModel.DUTYMODE_NAME);
            // End mileage can only be typed on check-out.
            etEndMileage.setEnabled(!checkIn);
        }
        MyUtils.setViewVisibility(layoutServiceOut, checkIn ? View.VISIBLE : View.GONE);
        MyUtils.setViewVisibility(layoutServiceReturn, checkIn ? View.GONE : View.VISIBLE);

        // Read from the host activity's intent, not from the fragment arguments.
        Bundle bundle = activity.getIntent().getExtras();
        if(bundle != null) {
            SN = bundle.getString(BundlePara.SN);
            IP = bundle.getString(BundlePara.IP);
            location = bundle.getString(BundlePara.location);

        }
        sp = UserInfo.getEncryptedSharedPreferences(activity);

    }

    /**
     * Any change of transport resets the chosen vehicle and both mileages, so a car's mileage
     * can't stay after switching to a motorcycle.
     */
    private void onTransportChecked(RadioGroup radioGroup, int checkedId) {
        selectCarIndex = 0;
        etStartMileage.setText("");
        etEndMileage.setText("");
        MyUtils.setViewVisibility(layoutTran, checkedId == R.id.rbNo ? View.GONE : View.VISIBLE);
        if (checkedId != R.id.rbNo) {
            ArrayList<CarModel> list;
            if(checkedId == R.id.rbCar){
                list = listCar;
            } else {
                list = listMotor;
            }
            // One slot longer than the list: position 0 holds the placeholder and vehicle i goes
            // to position i + 1.
            String[] arrayCar = new String[list.size() + 1];
            arrayCar[0] = "請選擇";
            CarModel defaultCar = null;
            for (int i = 0; i < list.size(); i++) {
                // When the list starts with a default vehicle, defaultCar ends up as list entry 0
                // whatever the loop index is.
                if(checkedId == R.id.rbCar && hasDefaultCar || checkedId == R.id.rbMotor && hasDefaultMotor) {
                    defaultCar = list.get(0);
                }
                arrayCar[i + 1] = list.get(i).carNumber;

            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, arrayCar);
            spinnerBrand.setAdapter(adapter);
            spinnerBrand.setSelection(0);
            etStartMileage.setText("");
            if(defaultCar != null) {
                // Position 1 is the default vehicle at list index 0; its mileage is filled here,
                // and the selection listener also sets it from the same entry.
                spinnerBrand.setSelection(1);
                etStartMileage.setText(defaultCar.carMilage);
            }
        }
        scrollToBottom();
    }

    /**
     * Dispatches the buttons set up in initView; layoutReason shows and hides the adjustment
     * reason field.
     */
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btnAttend:
                attendCheck();
                break;
            case R.id.btnAdjust:
                MyUtils.setViewVisibility(getView().findViewById(R.id.layoutReason), View.VISIBLE);
                scrollToBottom();
                break;
            case R.id.btnServiceOut:
                serviceOutCheck(true);
                break;
            case R.id.btnServiceOutReturn:
                serviceOutCheck(false);
                break;
            case R.id.btnCancel:
                // Cancelling also clears the text, so getCheckParam sends an empty Reason.
                etReason.setText("");
                MyUtils.setViewVisibility(getView().findViewById(R.id.layoutReason), View.GONE);
                break;
        }
    }

    /**
     * Restores an earlier submission in three parts: weapon details and ammo, checked equipment,
     * then the vehicle and its start mileage.
     */
    private void setOldDataView(JSONObject objShowInData) {
        if(arrayWeaponDetailMemory != null) {
            String WeaponsDetailMemory = objShowInData.optString("WeaponsDetailMemory");
            // Reads the format getCheckParam writes: pairs like 3;detail,3_;ammo. Even index i is
            // the detail of weapon row i / 2, and odd entries drop the last character of their
            // key, so 3_ becomes 3 in hmWeaponAmmo.
            String[] strings = WeaponsDetailMemory.split(",");
            for (int i = 0; i < strings.length; i++) {
                String[] array = strings[i].split(";");
                // An entry with no value after the semicolon restores as an empty string.
                String s = array.length == 2 ? array[1] : "";
                if(i % 2 == 0){
                    // Details past the current number of weapon rows are dropped.
                    if (i / 2 < arrayWeaponDetailMemory.length) arrayWeaponDetailMemory[i / 2] = s;
                } else {
                    hmWeaponAmmo.put(array[0].substring(0, array[0].length() - 1), s);
                }
            }
            checkWeaponAdapter.notifyDataSetChanged();
        }
        if(arrayEquipment != null && !objShowInData.optString("Weapons").isEmpty()){
            String[] tempOldWeapon = objShowInData.optString("Weapons").split(",");
            // Saved codes are matched against a copy of the labels, and each matched label is
            // removed so it can't match a second code.
            HashSet<String> equipmentMemory = new HashSet<>();
            for (int i = 0; i < arrayEquipment.length; i++) {
                equipmentMemory.add(arrayEquipment[i]);
            }
            for (int i = 0; i < tempOldWeapon.length; i++) {
                String oldWeapon = tempOldWeapon[i];
                for (String equipment : equipmentMemory) {
                    // Matching is by substring, and when several labels contain a code, HashSet
                    // iteration order decides which one is taken.
                    if(equipment.contains(oldWeapon)) {
                        checkEquipmentAdapter.getEquipment().add(equipment);
                        // The loop breaks right after remove, so iteration never goes on over the
                        // changed set.
                        equipmentMemory.remove(equipment);
                        break;
                    }
                }
            }
            checkEquipmentAdapter.notifyDataSetChanged();
        }
        String CarOrMotor = objShowInData.optString("CarOrMotor");
        // Only C (car) or M (motorcycle) restores a vehicle; any other value leaves the transport
        // controls as they are.
        if(CarOrMotor.equals("C") || CarOrMotor.equals("M")){
            ArrayList<CarModel> list = CarOrMotor.equals("C") ? listCar : listMotor;
            String CarNumber = objShowInData.optString("Car_Number");
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i).carNumber.equals(CarNumber)) {
                    RadioButton radioButton = getView().findViewById(CarOrMotor.equals("C") ? R.id.rbCar : R.id.rbMotor);
                    // Checking the button runs onTransportChecked at once, which rebuilds the
                    // spinner adapter and clears the mileage before the selection below is set.
                    radioButton.setChecked(true);
                    // Spinner positions are one ahead of list indices because of the placeholder.
                    int position = i + 1;
                    spinnerBrand.setSelection(position);

                    // The saved mileage is applied later, after the spinner's selection callback,
                    // which would otherwise write the vehicle's list mileage over it.
                    new Handler().postDelayed(() -> {
                        applyOldMileage(objShowInData, position);
                    }, 500);
                    break;
                }
            }
            MyUtils.setViewVisibility(layoutTran, View.VISIBLE);
        }
    }

    /**
     * Sets the saved start mileage and makes the restored vehicle the selected one for the upload.
     */
    private void applyOldMileage(JSONObject objShowInData, int i) {
        etStartMileage.setText(objShowInData.optString("StrMilage"));
        selectCarIndex = i;
    }

    public final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
            // Choosing the placeholder keeps the previous index and mileage; the validation
            // methods still reject the placeholder text.
            if(position == 0) {
                return;
            }
            selectCarIndex = position;
            ArrayList<CarModel> list;
            // The list follows the radio buttons: the car list when rbCar is checked, otherwise
            // the motorcycle list.
            if(((RadioButton) getView().findViewById(R.id.rbCar)).isChecked()) {
                list = listCar;
            } else {
                list = listMotor;
            }
            etStartMileage.setText(list.get(position - 1).carMilage);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    /**
     * Posting lets the scroll run after the pending layout pass, so views just made visible are
     * counted in the height.
     */
    private void scrollToBottom() {
        scrollView.post(() -> scrollToBottomNow());
    }

    private void scrollToBottomNow() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * With any transport other than none, a real vehicle and a start mileage are required; without
     * a vehicle selectCarIndex could be 0, and getCheckParam would then index -1.
     */
    private void attendCheck() {
        RadioButton rbNo = getView().findViewById(R.id.rbNo);
        String carBrand = spinnerBrand.getSelectedItem() == null ? "" : (String) spinnerBrand.getSelectedItem();
        String strMileage = etStartMileage.getText().toString();
        if (!rbNo.isChecked()) {
            if (carBrand.isEmpty() || carBrand.equals("請選擇") || strMileage.isEmpty()) {
                UIHelper.message(activity, getString(R.string.choose_transportation_error)).show();
                return;
            }
        }
        checkLastDuty(false);
    }

    /**
     * Same checks as attendCheck plus a required end mileage; the flag only decides the result
     * code set after a check-out.
     */
    private void serviceOutCheck(boolean serviceOutComplete) {
        RadioButton rbNo = getView().findViewById(R.id.rbNo);
        String carBrand = spinnerBrand.getSelectedItem() == null ? "" : (String) spinnerBrand.getSelectedItem();
        String strMileage = etStartMileage.getText().toString();
        String endMileage = etEndMileage.getText().toString();
        if (!rbNo.isChecked()) {
            if (carBrand.isEmpty() || carBrand.equals("請選擇") || strMileage.isEmpty() || endMileage.isEmpty()) {
                UIHelper.message(activity, getString(R.string.choose_transportation_out_error)).show();
                return;
            }
        }
        checkLastDuty(serviceOutComplete);
    }

    /**
     * Forwards directly; no earlier duty is checked here.
     */
    private void checkLastDuty(boolean serviceOutComplete) {
        startCheckInOrOut(serviceOutComplete);
    }

    private void startCheckInOrOut(boolean serviceOutComplete) {
        if(!CheckError.checkNetworkState(activity)) {
            UIHelper.message(activity, getString(R.string.dialog_data_loading_error)).show();
            return;
        }
        BeltarelProgressDialog customDialog = BeltarelUtils.showProgressDialog(activity);
        // This map is sent as the request, and after success it is extended with display fields
        // and stored locally.
        HashMap<String, Object> obj = getCheckParam();
        HttpService httpService = new HttpService();
        httpService.post(getContext(), checkIn ? "https://api.example/ipoliceapi/CheckIn" : "https://api.example/ipoliceapi/CheckOut", obj,
                f -> {
                    customDialog.customDismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(f);
                        if (jsonObject.optBoolean("Result")) {

                            // Msg carries a time on success: on check-in the updated show-in time,
                            // otherwise the show-out time; the text null means none was returned.
                            String strShowIn = jsonObject.optString("Msg"),
                                    oStrShowIn,
                                    oStrShowOut;
                            if(checkIn && !strShowIn.equalsIgnoreCase("null")){
                                //重新上傳出勤且有更新出勤時間
                                oStrShowIn = strShowIn;
                            } else {
                                oStrShowIn = taskModel.ShowInTime.replace("T", " ");
                            }
                            // Times are cut to 19 characters, the length of a date and time to the
                            // second, which drops any trailing fraction.
                            if(oStrShowIn.length() > 19) oStrShowIn = oStrShowIn.substring(0, 19);
                            // On check-in, or when no time came back, the show-out time comes from
                            // the task; otherwise Msg becomes the show-out time.
                            String strShowOut = checkIn || strShowIn.equalsIgnoreCase("null") ?
                                    taskModel.ShowOutTime.replace("T", " "): strShowIn;
                            if(strShowOut.length() > 19) oStrShowOut = strShowOut.substring(0, 19);
                            else oStrShowOut = strShowOut;

                            obj.put("showInTime", oStrShowIn);
                            obj.put("showOutTime", oStrShowOut);
                            obj.put("dutyDate", taskModel.DUTYDATE);
                            obj.put("groupTime", taskModel.GroupTime);
                            obj.put("dutyName", taskModel.DUTY_NAME);
                            obj.put("dutyModeName", taskModel.DUTYMODE_NAME);
                            // The local record gets the user ID from preferences, not the
                            // encrypted ID that was sent to the server.
                            obj.put("UserID", sp.getInt("UserID", 0));
                            DatabaseHelper.getInstance(activity).updateDutyRecord(obj);
                            // Stores the IP under the SN key; commit writes at once, before the
                            // activity finishes.
                            sp.edit().putString(SN, IP).commit();
                            Toast.makeText(activity, String.format("上傳%s資訊成功", checkIn ? "出勤" : "退勤"), Toast.LENGTH_SHORT).show();
                            // Result code 1003 is set only on a check-out that came from
                            // serviceOutCheck(true).
                            if(!checkIn && serviceOutComplete) activity.setResult(1003);
                            activity.finish();
                        } else {
                            // The server's failure message is shown; getString throws if Msg is
                            // missing, and the catch below reports that as a parse error.
                            UIHelper.message(activity, String.format("上傳%s資訊失敗，\n%s", checkIn ? "出勤" : "退勤", jsonObject.getString("Msg"))).show();
                        }
                    } catch (JSONException e) {
                        UIHelper.message(activity, String.format("上傳%s資訊失敗，資料解析錯誤", !checkIn ? "退勤" : "出勤")).show();
                    }
                });
    }

    /**
     * Builds the upload map: DutyTableNo, the encrypted UserID and DeviceTok at top level, with
     * every form field JSON-encoded under data.
     */
    private HashMap<String,Object> getCheckParam() {
        HashMap<String, Object> obj = new HashMap<>();
        String carBrand = spinnerBrand.getSelectedItem() == null ? "" : (String) spinnerBrand.getSelectedItem();
        // The placeholder is sent as an empty vehicle number.
        if (carBrand.equals("請選擇")) carBrand = "";
        String strMileage = etStartMileage.getText().toString();
        String endMileage = etEndMileage.getText().toString();
        RadioButton rbCar = getView().findViewById(R.id.rbCar);
        RadioButton rbMotor = getView().findViewById(R.id.rbMotor);
        // N with an empty CarSN means no vehicle; C and M take the CarSN of the vehicle at
        // selectCarIndex - 1 in their list.
        String type = "N";
        String CarSN = "";//不帶車
        if (rbCar.isChecked()) {
            type = "C";
            CarSN = String.valueOf(listCar.get(selectCarIndex - 1).carSN);
        } else if (rbMotor.isChecked()) {
            type = "M";
            CarSN = String.valueOf(listMotor.get(selectCarIndex - 1).carSN);
        }
        String equipment = "";
        if(checkEquipmentAdapter != null) {
            Iterator<String> iterator = checkEquipmentAdapter.getEquipment().iterator();
            while (iterator.hasNext()) {
                String eup = iterator.next();
                // Only the text before the first dot of each checked label is sent, so a label
                // like 12.Vest contributes 12; labels with no dot are skipped.
                String[] tempEqup = eup.split("\\.");
                if (tempEqup.length >= 2) {
                    equipment += tempEqup[0] + ",";

                }
            }
        }
        if(equipment.length() > 0)
            equipment = equipment.substring(0, equipment.length() - 1);
        String WeaponsDetailMemory = "";
        if(arrayWeaponDetailMemory != null) {
            for (int i = 0; i < arrayWeaponDetailMemory.length; i++) {
                // For a row like 3.Pistol with detail d and ammo a, this adds 3;d,3_;a, which is
                // the pair format setOldDataView reads back.
                String[] tempEqup = (arrayWeapon != null && arrayWeapon.length > i ? arrayWeapon[i] : "").split("\\.");
                if (tempEqup.length >= 2) {
                    WeaponsDetailMemory += tempEqup[0];
                    WeaponsDetailMemory += ";";
                    WeaponsDetailMemory += arrayWeaponDetailMemory[i] + ",";
                    WeaponsDetailMemory += tempEqup[0] + "_;" + (hmWeaponAmmo.containsKey(tempEqup[0]) ? hmWeaponAmmo.get(tempEqup[0]) : "") + ",";
                }
            }
        }
        if(WeaponsDetailMemory.length() > 0)
            WeaponsDetailMemory = WeaponsDetailMemory.substring(0, WeaponsDetailMemory.length() - 1);
        JSONObject data =  new JSONObject();
        try {
            data.put("ShowIn", taskModel.ShowIn);
            data.put("ShowOut", taskModel.ShowOut);

            data.put("DUTY_NO", taskModel.DUTY_NO);
            data.put("DutyTableNo", taskModel.DutyTableNo);
            data.put("DutyTableTimeNo", taskModel.DutyTableTimeNo);
            data.put("Reason", etReason.getText().toString());
            // Pistol and rifle fields are always sent empty with zero bullets; the weapon data
            // travels in WeaponsDetailMemory.
            data.put("Pistol", "");
            data.put("Pistol_Bullet", "0");
            data.put("Rifle", "");
            data.put("Rifle_Bullet", "0");
            data.put("CarOrMotor", type);
            data.put("Car_Number", carBrand);
            data.put("CarSN", CarSN);
            // Empty mileage fields are sent as 0.
            data.put("StrMilage", strMileage.isEmpty() ? "0" : strMileage);
            data.put("EndMilage", endMileage.isEmpty() ? "0" : endMileage);
            data.put("Type", 1);

            data.put("IP", IP);
            data.put("Location", location);
            data.put("Device", 1);

            data.put("Weapons", equipment);
            data.put("WeaponsMemory", weaponsMemory);
            data.put("WeaponsDetail", weaponsDetail);
            data.put("WeaponsDetailMemory", WeaponsDetailMemory);
            data.put("CreateUser", userName);
        } catch (JSONException e) {

        }
        obj.put("DutyTableNo", taskModel.DutyTableNo);
        String newToken = UserInfo.getEncryptedSharedPreferences(activity).getString("newToken", "");
        // A token is taken fresh on every call, and when none is stored a new random one is made;
        // it is sent as DeviceTok so the server gets the same token the key was cut from.
        if (newToken.isEmpty()) newToken = BeltarelUtils.generateRandomString(128);
        int startIndex = newToken.length() / 4;
        int endIndex = newToken.length() / 2;
        String strKey = newToken.substring(startIndex, startIndex + 32);
        String strIV = newToken.substring(endIndex, endIndex + 8) + newToken.substring(newToken.length() - 8);
        obj.put("UserID", AES.encrypt(taskModel.UserID, strKey, strIV));
        obj.put("DeviceTok", newToken);
        obj.put("data", data.toString());
        return obj;
    }

    /**
     * Created with the fragment, so the buttons wired in initView always have it.
     */
    private View.OnClickListener onClickListener = v -> onButtonClick(v);

    /**
     * Sends every radio change, including the ones caused by setChecked in setOldDataView, to
     * onTransportChecked.
     */
    public final RadioGroup.OnCheckedChangeListener checkedChangeListener =
            (radioGroup, checkedId) -> onTransportChecked(radioGroup, checkedId);
}
