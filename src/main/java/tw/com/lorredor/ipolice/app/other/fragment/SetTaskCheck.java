/*
 * Fragment for one duty's check-in or check-out form, driven by a single server fetch and a single
 * submit. After attachment it posts the task keys to getCheckInInfo, and the reply fills the car
 * and motorbike lists, the weapon and equipment strings and any earlier record. Only then is the
 * view wired up and refilled from that record. A button click validates the vehicle inputs, packs
 * every field into one JSON string, and posts it to CheckIn or CheckOut according to the checkIn
 * argument. On success the activity is closed.
 */
package tw.com.lorredor.ipolice.app.other.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.HttpService;
import tw.com.lorredor.ipolice.api.BeltarelUtils;
import tw.com.lorredor.ipolice.app.other.adapter.CheckEquipmentAdapter;
import tw.com.lorredor.ipolice.app.other.adapter.CheckWeaponAdapter;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;
import tw.com.lorredor.ipolice.app.widget.module.Task;
import tw.com.lorredor.ipolice.model.CarModel;

/**
 * 出勤退勤登錄
 */
public class SetTaskCheck extends Fragment {
    private ScrollView scrollView;
    private TextView tvDateTime, tvUserName, tvDutyName, tvDutyModeName;

    private EditText etStartMileage, etEndMileage, etReason;
    private ListView lvWeapon, lvEquipment;
    /**
     * arrayWeapon and arrayWeaponDetailMemory are parallel arrays: entry i of the second holds the
     * count typed for weapon entry i. Both stay null when the server sends no weapon detail.
     */
    private String[] arrayWeapon, arrayWeaponDetailMemory, arrayEquipment;

    private RadioGroup radioGroup;
    private LinearLayout layoutTran, layoutServiceOut, layoutServiceReturn
            , layoutEquipment;
    private Spinner spinnerBrand;
    private CheckWeaponAdapter checkWeaponAdapter;
    private CheckEquipmentAdapter checkEquipmentAdapter;

    /**
     * SN, IP and location come from the host activity's intent extras in initView; on a successful
     * submit IP is saved in preferences under the key SN.
     */
    private String SN = "", IP = "", location = "", userName = "";
    private boolean checkIn = false; // 出勤or退勤
    private Activity mCtx; // 傳入Activity
    private ArrayList<CarModel> listCar = new ArrayList<>();
    private ArrayList<CarModel> listMotor = new ArrayList<>();
    private Task task;
    private SharedPreferences sp;

    /**
     * True only when the info reply held a default vehicle with a non-zero CarSN; that vehicle is
     * then element 0 of its list and is preselected when its radio button is checked.
     */
    public boolean hasDefaultCar = false;
    public boolean hasDefaultMotor = false;
    private String weaponsDetail = "";
    private String weaponsMemory = "";
    private String weaponAmmo = "";
    /**
     * Spinner position of the chosen vehicle: 0 is the placeholder row, so the vehicle itself is
     * list element selectCarIndex - 1 (position 2 means list index 1).
     */
    private int selectCarIndex = 0;

    /**
     * Maps a weapon code (the text before the first dot of a weapon entry) to its ammunition
     * count; the weapon adapter and setOldDataView both write into it, and getCheckParam reads it
     * when building the submit string.
     */
    private HashMap<String, String> hmWeaponAmmo = new HashMap<>();

    /**
     * The task text, user name and check-in flag travel as fragment arguments and are read back in
     * onCreate.
     */
    public static SetTaskCheck newInstance(String taskInfo, String userName, boolean checkIn) {
        SetTaskCheck fragment = new SetTaskCheck();
        Bundle bundle = new Bundle();
        bundle.putString(BundlePara.Task, taskInfo);
        bundle.putString(BundlePara.userName, userName);
        bundle.putBoolean(BundlePara.CheckIn, checkIn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_check, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The form is built only inside this request's callback, so no view field is set until the
        // server replies; with no network only a message is shown and the form is never
        // initialised.
        getAPIGetCheckInInfo();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The Activity is kept for dialogs, toasts, preferences, its intent extras and finish();
        // the other methods use it without null checks.
        this.mCtx = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userName = getArguments().getString(BundlePara.userName, ""); // 使用者名稱
            checkIn = getArguments().getBoolean(BundlePara.CheckIn, false); //是否為出勤畫面
            // Task is built from the argument string even when it is empty; the request and the
            // submit read its fields without a null check.
            task = new Task(getArguments().getString(BundlePara.Task, "")); //任務
        }
    }

    /**
     * Must run after onCheckInInfoLoaded has stored weaponsDetail, weaponsMemory and weaponAmmo,
     * since the weapon and equipment lists are built from those strings here.
     */
    private void initView() {
        scrollView = getView().findViewById(R.id.scrollView);
        tvDateTime = getView().findViewById(R.id.tvDateTime);
        tvUserName = getView().findViewById(R.id.tvUserName);
        tvDutyName = getView().findViewById(R.id.tvDutyName);
        tvDutyModeName = getView().findViewById(R.id.tvDutyModeName);

        etStartMileage = getView().findViewById(R.id.etStartMileage);
        etEndMileage = getView().findViewById(R.id.etEndMileage);
        etReason = getView().findViewById(R.id.etReason);
        lvWeapon = getView().findViewById(R.id.lvWeapon);
        lvEquipment = getView().findViewById(R.id.lvEquipment);

        radioGroup = getView().findViewById(R.id.radioGroup);
        layoutTran = getView().findViewById(R.id.layoutTran);
        layoutServiceOut = getView().findViewById(R.id.layoutServiceOut);
        layoutServiceReturn = getView().findViewById(R.id.layoutServiceReturn);
        layoutEquipment = getView().findViewById(R.id.layoutEquipment);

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

        // 裝備清冊
        if (!weaponsDetail.isEmpty()) {
            // Entries containing the ammunition marker are dropped, so only real weapon entries
            // become rows and line up with arrayWeaponDetailMemory.
            String[] tempArray = weaponsDetail.split(",");
            ArrayList<String> tempList = new ArrayList<>();
            for (String temp : tempArray) {
                if (!temp.contains("子彈數")) {
                    tempList.add(temp);
                }
            }
            arrayWeapon = new String[tempList.size()];
            tempList.toArray(arrayWeapon);
            // Counts start as empty strings, one per weapon row; setOldDataView may overwrite them
            // with values from the previous record.
            arrayWeaponDetailMemory = new String[arrayWeapon.length];
            for (int i = 0; i < arrayWeaponDetailMemory.length; i++) {
                arrayWeaponDetailMemory[i] = "";
            }

            // Every weapon named in weaponAmmo gets an empty ammo entry, which the adapter later
            // fills in.
            String[] arrayWeaponAmmo = weaponAmmo.split(",");
            for (String weapon : arrayWeaponAmmo) {
                hmWeaponAmmo.put(weapon, "");
            }

            // arrayWeapon存編號全部ArrayWeaponDetailMemory存數量、arrayWeaponAmmo存編號只有槍枝
            // 槍枝-使用子彈數HashMap，拿的時候只需要看arrayWeapon position取到槍枝名稱拿HashMap子彈數
            checkWeaponAdapter = new CheckWeaponAdapter(getContext(), arrayWeapon,
                    arrayWeaponDetailMemory, arrayWeaponAmmo, hmWeaponAmmo);
            lvWeapon.setAdapter(checkWeaponAdapter);

            // Sets the list's height from its children, so it can show every row inside the
            // enclosing ScrollView.
            BeltarelUtils.setListViewHeightBasedOnChildren(lvWeapon);
        }

        // 個人裝具
        if (!weaponsMemory.isEmpty()) {
            // Equipment entries are taken as given; getCheckParam later sends only the text before
            // the first dot of each checked entry.
            arrayEquipment = weaponsMemory.split(",");
            checkEquipmentAdapter = new CheckEquipmentAdapter(getContext(),
                    arrayEquipment);
            lvEquipment.setAdapter(checkEquipmentAdapter);

            BeltarelUtils.setListViewHeightBasedOnChildren(lvEquipment);
        } else { // 無裝備不顯示整個欄位
            layoutEquipment.setVisibility(View.GONE);
        }

        radioGroup.setOnCheckedChangeListener(radioCheckListener);
        spinnerBrand.setOnItemSelectedListener(brandSelectedListener);

        // 頁面資訊
        if (task != null) {
            tvDateTime.setText(task.GroupTime);
            tvUserName.setText(userName);
            tvDutyName.setText(task.DUTY_NAME);
            tvDutyModeName.setText(task.DUTYMODE_NAME);
            // End mileage can be typed only on the check-out screen.
            etEndMileage.setEnabled(!checkIn);
        }
        // Check-in shows the service-out button block and hides the return block; check-out does
        // the reverse.
        layoutServiceOut.setVisibility(checkIn ? View.VISIBLE : View.GONE);
        layoutServiceReturn.setVisibility(checkIn ? View.GONE : View.VISIBLE);

        // Extras come from the host activity's intent, not from the fragment arguments.
        Bundle arg = mCtx.getIntent().getExtras();
        if (arg != null) {
            SN = arg.getString(BundlePara.SN);
            IP = arg.getString(BundlePara.IP);
            location = arg.getString(BundlePara.location);
        }

        sp = mCtx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    /**
     * Fires when the user switches between no vehicle, car and motorbike (and when setOldDataView
     * checks a button). It resets the chosen index and both mileages, then rebuilds the spinner as
     * the placeholder row followed by each vehicle number of the matching list.
     */
    public RadioGroup.OnCheckedChangeListener radioCheckListener = (rg, rbCarOrMotor) -> {
        selectCarIndex = 0;
        etStartMileage.setText("");
        etEndMileage.setText("");
        // The vehicle block (spinner and mileage) is hidden when no vehicle is chosen.
        layoutTran.setVisibility(rbCarOrMotor == R.id.rbNo ? View.GONE : View.VISIBLE);
        if (rbCarOrMotor != R.id.rbNo) {
            ArrayList<CarModel> list = rbCarOrMotor == R.id.rbCar ? listCar : listMotor;
            // One extra slot for the placeholder, so a list of 3 cars gives 4 rows and row k shows
            // car k - 1.
            String[] tempArray = new String[list.size() + 1];
            tempArray[0] = "請選擇";
            CarModel model = null;
            for (int i = 0; i < list.size(); i++) {
                // When a default vehicle exists and the list is not empty, model ends up as
                // element 0, the default inserted by onCheckInInfoLoaded.
                if ((rbCarOrMotor == R.id.rbCar && hasDefaultCar)
                        || (rbCarOrMotor == R.id.rbMotor && hasDefaultMotor)) { // 預設交車
                    model = list.get(0);
                }
                tempArray[i + 1] = list.get(i).carNumber;
            }
            ArrayAdapter<String> carSpinnerAdapter = new ArrayAdapter<>(getContext()
                    , android.R.layout.simple_spinner_dropdown_item, tempArray);
            spinnerBrand.setAdapter(carSpinnerAdapter);
            spinnerBrand.setSelection(0);

            etStartMileage.setText("");
            // Selecting row 1 picks the default vehicle and copies its stored mileage into the
            // start field; selectCarIndex is set by the selection listener when it fires.
            if (model != null) {
                spinnerBrand.setSelection(1);
                etStartMileage.setText(model.carMilage);
            }
        }
        scrollToBottom();
    };

    public AdapterView.OnItemSelectedListener brandSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The placeholder row clears nothing and leaves selectCarIndex unchanged.
            if (position == 0) {
                return;
            }
            selectCarIndex = position;
            RadioButton rbCar = getView().findViewById(R.id.rbCar);
            // The list is chosen from the car button's state at selection time, so it matches the
            // list the spinner was built from in radioCheckListener.
            ArrayList<CarModel> list = rbCar.isChecked() ? listCar : listMotor;
            // The start mileage defaults to the vehicle's stored mileage; the user can still edit
            // it.
            etStartMileage.setText(list.get(position - 1).carMilage);

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * 按鈕event
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnAttend: // 進行出勤
                    attendCheck();
                    break;
                case R.id.btnAdjust: // 點選調整
                    // Opens the reason field; its text is sent as Reason in every submit.
                    getView().findViewById(R.id.layoutReason)
                            .setVisibility(View.VISIBLE);
                    scrollToBottom();
                    break;
                case R.id.btnCancel: // 取消調整
                    // Cancelling also clears the typed reason, so nothing stale is submitted.
                    etReason.setText("");
                    getView().findViewById(R.id.layoutReason)
                            .setVisibility(View.GONE);
                    break;
                case R.id.btnServiceOut: // 外出退勤
                    serviceOutCheck(true);
                    break;
                case R.id.btnServiceOutReturn: // 歸還出勤
                    serviceOutCheck(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 歸還出勤驗證
     */
    private void serviceOutCheck(boolean isGoProcess) {
        // 未搭乘
        RadioButton rbNo = getView().findViewById(R.id.rbNo);
        // 車種名稱
        String carNumber = spinnerBrand.getSelectedItem() == null
                ? "" : (String) spinnerBrand.getSelectedItem();
        // 出勤里程數
        String startMilage = etStartMileage.getText().toString();
        // 歸還里程數
        String endMilage = etEndMileage.getText().toString();
        // 驗證交通工具
        if (!rbNo.isChecked() && (carNumber.isEmpty()
                || carNumber.equals("請選擇") || startMilage.isEmpty() || endMilage.isEmpty())) {
            // With a vehicle chosen, service-out and return need a real vehicle row plus both
            // start and end mileage; with no vehicle chosen, checks are skipped.
            UIHelper.message(mCtx, getString(R.string.choose_transportation_out_error))
                    .show();
            return;
        }
        // isGoProcess is true for the service-out button and false for the return button.
        checkLastDuty(isGoProcess);
    }

    /**
     * 進行出勤
     */
    private void attendCheck() {
        // 未搭乘
        RadioButton rbNo = getView().findViewById(R.id.rbNo);
        // 車種名稱
        String carNumber = spinnerBrand.getSelectedItem() == null
                ? "" : (String) spinnerBrand.getSelectedItem();
        // 出勤期間里程數
        String startMilage = etStartMileage.getText().toString();
        // 驗證交通工具
        if (!rbNo.isChecked() && (carNumber.isEmpty()
                || carNumber.equals("請選擇") || startMilage.isEmpty())) {
            UIHelper.message(mCtx, getString(R.string.choose_transportation_error))
                    .show();
            return;
        }
        // Check-in needs only a vehicle row and start mileage, and never asks for the result code
        // set on service-out.
        checkLastDuty(false);
    }

    /**
     * 提交出勤/退勤
     */
    private void checkLastDuty(boolean isGoProcess) {
        // Passes straight through to the submit; the flag decides only the activity result on
        // check-out.
        startCheckInOrOut(isGoProcess);
    }

    /**
     * API提交出勤/退勤訊息
     */
    private void startCheckInOrOut(boolean isGoProcess) {
        // Without a network the submit is abandoned and the form stays as filled.
        if (!CheckError.checkNetworkState(mCtx)) { // 無網路時提示
            UIHelper.message(mCtx, getString(R.string.dialog_data_loading_error))
                    .show();
            return;
        }
        ProgressDialog dialog = UIHelper.progress(mCtx);
        // The parameters are read from the views when the button is pressed, before the request
        // starts.
        HashMap<String, Object> hmCheck = getCheckParam();
        // The endpoint is picked by the screen's checkIn flag, not by which button was pressed.
        new HttpService().post(getContext(), checkIn ? "https://app.police.example/ipoliceapi/CheckIn"
                : "https://app.police.example/ipoliceapi/CheckOut"
                , hmCheck, response -> {
                    dialog.dismiss();
                    try {
                        JSONObject json = new JSONObject(response);
                        // A missing or false Result counts as failure, and the server's Msg text
                        // is shown instead.
                        if (json.optBoolean("Result")) {
                            // commit() writes the preference synchronously, before the activity is
                            // finished.
                            sp.edit().putString(SN, IP).commit();
                            Toast.makeText(mCtx, String.format("上傳%s資訊成功"
                                    , checkIn ? "出勤" : "退勤"), Toast.LENGTH_SHORT)
                                    .show();
                            // Result code 1003 is set only for a check-out started from the
                            // service-out button.
                            if (!checkIn && isGoProcess) {
                                mCtx.setResult(1003);
                            }
                            // The activity closes after any successful upload; on failure it stays
                            // open so the user can retry.
                            mCtx.finish();
                        } else {
                            UIHelper.message(mCtx, String.format("上傳%s資訊失敗，\n%s"
                                    , checkIn ? "出勤" : "退勤"
                                    , json.getString("Msg"))).show();
                        }
                    } catch (JSONException e) {
                        UIHelper.message(mCtx, String.format("上傳%s資訊失敗，資料解析錯誤"
                                , checkIn ? "出勤" : "退勤")).show();
                    }
                });
    }

    /**
     * 取得出勤API參數
     */
    private HashMap<String, Object> getCheckParam() {
        // Returns three entries, DutyTableNo, UserID and data, where data is a JSON string holding
        // every form field.
        HashMap<String, Object> map = new HashMap<>();
        // 車種名稱
        String carNumber = spinnerBrand.getSelectedItem() == null
                ? "" : (String) spinnerBrand.getSelectedItem();
        // The placeholder row is sent as an empty vehicle number.
        if (carNumber.equals("請選擇")) {
            carNumber = "";
        }
        // 出勤期間里程數
        String startMilage = etStartMileage.getText().toString();
        // 歸還里程數
        String endMilage = etEndMileage.getText().toString();
        // 汽車、機車選項
        RadioButton rbCar = getView().findViewById(R.id.rbCar);
        RadioButton rbMotor = getView().findViewById(R.id.rbMotor);

        // N means no vehicle, C a car and M a motorbike; CarSN stays empty for N.
        String carOrMotor = "N";
        String carSN = "";

        if (rbCar.isChecked()) {
            carOrMotor = "C";
            // selectCarIndex is a spinner position, so one is subtracted to reach the list
            // element.
            carSN = listCar.get(selectCarIndex - 1).carSN + "";
        } else if (rbMotor.isChecked()) {
            carOrMotor = "M";
            carSN = listMotor.get(selectCarIndex - 1).carSN + "";
        }
        // 裝備CheckBox
        String equipment = "";
        if (checkEquipmentAdapter != null) {
            for (String name : checkEquipmentAdapter.getEquipment()) {
                // Only the code before the first dot is sent: checked entries E1.Vest and E2.Radio
                // give E1,E2 after the trailing comma is cut; entries without a dot are skipped.
                String[] n = name.split("\\.");
                if (n.length >= 2) {
                    equipment += n[0] + ",";
                }
            }
        }
        // Removes the trailing comma left by the loop; nothing checked gives an empty string.
        equipment = equipment.length() > 0
                ? equipment.substring(0, equipment.length() - 1) : "";
        // 編號+Spinner值
        String weaponDetail = "";
        if (arrayWeaponDetailMemory != null) {
            for (int i = 0; i < arrayWeaponDetailMemory.length; i++) {
                // Rows are walked by index so each count stays paired with the weapon entry at the
                // same position.
                String wName = arrayWeapon != null && arrayWeapon.length > i
                        ? arrayWeapon[i] : "";
                String name = "";
                String[] n = wName.split("\\.");
                if (n.length >= 2) {
                    name = n[0];
                    // Each weapon adds two items, the count under its code and the ammo under the
                    // code plus an underscore. Weapon P01.x with count 1 and ammo 12 gives
                    // P01;1,P01_;12. setOldDataView reads this same layout back.
                    weaponDetail += name + ";" +
                            arrayWeaponDetailMemory[i] + ",";
                    weaponDetail += name + "_;" +
                            (hmWeaponAmmo.containsKey(name) ? hmWeaponAmmo.get(name) : "") + ",";
                }
            }
        }
        weaponDetail = weaponDetail.length() > 0
                ? weaponDetail.substring(0, weaponDetail.length() - 1) : "";
        JSONObject object = new JSONObject();
        try {
            object.put("ShowIn", task.ShowIn);
            object.put("ShowOut", task.ShowOut);
            object.put("DUTY_NO", task.DUTY_NO);
            object.put("DutyTableNo", task.DutyTableNo);
            object.put("DutyTableTimeNo", task.DutyTableTimeNo);
            object.put("Reason", etReason.getText().toString());
            // Pistol and rifle fields are always sent empty with zero bullets; weapon data travels
            // in the Weapons fields instead.
            object.put("Pistol", "");
            object.put("Pistol_Bullet", "0");
            object.put("Rifle", "");
            object.put("Rifle_Bullet", "0");
            object.put("CarOrMotor", carOrMotor);
            object.put("Car_Number", carNumber);
            object.put("CarSN", carSN);
            // Empty mileage is sent as the string 0, not as an empty value.
            object.put("StrMilage", startMilage.isEmpty() ? "0" : startMilage);
            object.put("EndMilage", !endMilage.isEmpty() ? endMilage : "0");
            object.put("Type", 1);
            object.put("IP", IP);
            object.put("Location", location);
            object.put("Device", 1);
            object.put("Weapons", equipment);
            object.put("WeaponsMemory", weaponsMemory);
            object.put("WeaponsDetail", weaponsDetail);
            object.put("WeaponsDetailMemory", weaponDetail);
            object.put("CreateUser", userName);
        } catch (JSONException e) {
        }

        // DutyTableNo and UserID go both at the top level and inside the JSON data, taken from the
        // same task.
        map.put("DutyTableNo", task.DutyTableNo);
        map.put("UserID", task.UserID);
        map.put("data", object.toString());
        return map;
    }

    /**
     * 取得出勤資訊
     */
    private void getAPIGetCheckInInfo() {
        // The progress dialog is created only after the network check passes, so the early return
        // leaves nothing to dismiss.
        if (!CheckError.checkNetworkState(mCtx)) { // 無網路時提示
            UIHelper.message(mCtx, getString(R.string.dialog_data_loading_error))
                    .show();
            return;
        }
        ProgressDialog dialog = UIHelper.progress(mCtx);
        HashMap<String, Object> hm = new HashMap<>();
        // The task's keys and time slot decide which vehicles, equipment and earlier record the
        // server returns.
        hm.put("DutyTableNo", task.DutyTableNo);
        hm.put("UserID", task.UserID);
        hm.put("ShowIn", task.ShowIn);
        hm.put("ShowOut", task.ShowOut);
        hm.put("GroupTime", task.GroupTime);
        new HttpService().post(getContext(), "https://app.police.example/ipoliceapi/getCheckInInfo", hm
                , response -> onCheckInInfoLoaded(dialog, response));
    }

    /**
     * 捲動ScrollView到底部
     */
    private void scrollToBottom() {
        // Posting the scroll queues it behind the pending layout, so a block just made visible is
        // measured before scrolling to its end.
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }

    /**
     * 回傳出勤資訊處理
     */
    private void onCheckInInfoLoaded(ProgressDialog progress, String response) {
        try {
            // The dialog is dismissed first so it closes even when the view is gone or parsing
            // fails.
            progress.dismiss();
            // If the view was destroyed while the request was running, the reply is dropped, since
            // initView needs getView().
            if (getView() == null) return;

            JSONObject json = new JSONObject(response);

            // A missing Car or Motor array leaves that list empty; each element becomes one
            // CarModel in server order.
            JSONArray carArray = json.optJSONArray("Car");
            if (carArray != null) {
                for (int i = 0; i < carArray.length(); i++) {
                    listCar.add(new CarModel(carArray.optJSONObject(i)));
                }
            }

            JSONArray motorArray = json.optJSONArray("Motor");
            if (motorArray != null) {
                for (int i = 0; i < motorArray.length(); i++) {
                    listMotor.add(new CarModel(motorArray.optJSONObject(i)));
                }
            }

            JSONObject defaultCar = json.optJSONObject("DefaultCar");
            // A default vehicle needs an object with a non-zero CarSN; an empty object or CarSN 0
            // means none.
            hasDefaultCar = defaultCar != null && defaultCar.length() > 0
                    && defaultCar.optInt("CarSN") != 0;
            if (hasDefaultCar) { // 第一台車為預設交車
                // The default is inserted at index 0, so it shows as spinner row 1; it is not
                // taken out of the list if also present further down.
                listCar.add(0, new CarModel(defaultCar));
            }

            JSONObject defaultMotor = json.optJSONObject("DefaultMotor");
            hasDefaultMotor = defaultMotor != null && defaultMotor.length() > 0
                    && defaultMotor.optInt("CarSN") != 0;
            if (hasDefaultMotor) { // 第一台機車為預設交車
                listMotor.add(0, new CarModel(defaultMotor));
            }

            // A radio button is disabled when its list is empty, so the user cannot pick a vehicle
            // type with no entries.
            mCtx.findViewById(R.id.rbCar).setEnabled(listCar.size() > 0);
            mCtx.findViewById(R.id.rbMotor).setEnabled(listMotor.size() > 0);

            // optString returns an empty string for a missing key, which makes initView skip the
            // weapon list and hide the equipment block.
            weaponsDetail = json.optString("WeaponsDetail");
            weaponsMemory = json.optString("Weapons");
            weaponAmmo = json.optString("WeaponAmmo");

            // The views are wired only after all lists and strings are stored, and before the
            // earlier record is applied, which writes into the adapters created here.
            initView();

            // When a previous record exists, its weapons, equipment, vehicle and mileage are shown
            // so the user can edit them.
            JSONObject showInData = json.optJSONObject("ShowInData"); // 前一筆資料
            if (showInData != null && showInData.length() > 0) {
                setOldDataView(showInData);
            }

        } catch (JSONException e) {
            UIHelper.message(mCtx, getString(R.string.dialog_data_loading_error))
                    .show();
        }
    }

    /**
     * 舊有資料顯示在頁面
     */
    private void setOldDataView(JSONObject object) {
        // 槍枝編號數量
        if (arrayWeaponDetailMemory != null) {
            // Reads the count/ammo string written by getCheckParam; with no weapon rows this part
            // is skipped.
            String splitString = object.optString("WeaponsDetailMemory");
            String[] tempArray = splitString.split(",");
            for (int i = 0; i < tempArray.length; i++) {
                String[] temp = tempArray[i].split(";");
                String value = temp.length == 2 ? temp[1] : "";
                // Even items are counts in row order, item i going to row i / 2; items past the
                // last row are ignored. Odd items are ammo entries.
                if (i % 2 == 0) { // 編號 + 槍枝數量
                    if (i / 2 < arrayWeaponDetailMemory.length) {
                        arrayWeaponDetailMemory[i / 2] = value;
                    }
                } else {
                    // The last character (the underscore) is dropped to get the weapon code:
                    // P01_;12 stores 12 under P01.
                    String name = temp[0].substring(0, temp[0].length() - 1);
                    hmWeaponAmmo.put(name, value);
                }
            }
            // Redraws the weapon list so the restored counts and ammo show in its rows.
            checkWeaponAdapter.notifyDataSetChanged();
        }
        // 裝具
        if (arrayEquipment != null && !object.optString("Weapons").isEmpty()) {
            String[] array = object.optString("Weapons").split(",");
            // 原有裝具
            Set<String> set = new HashSet<>();
            // Each current equipment entry goes into a set so it can be matched at most once.
            for (int i = 0; i < arrayEquipment.length; i++) {
                set.add(arrayEquipment[i]);
            }
            for (int i = 0; i < array.length; i++) {
                String data = array[i];
                // Matching is by substring: saved code E1 checks the first remaining entry
                // containing E1, and removing it stops a later code from checking it again; the
                // break exits the loop right after the removal.
                for (String o : set) {
                    if (o.contains(data)) {
                        checkEquipmentAdapter.getEquipment().add(o);
                        set.remove(o);
                        break;
                    }
                }
            }
            checkEquipmentAdapter.notifyDataSetChanged();
        }
        // A vehicle is restored only for C or M; any other value leaves the radio group as it is.
        String carOrMotor = object.optString("CarOrMotor");
        // 車/摩托車
        if (carOrMotor.equals("C") || carOrMotor.equals("M")) {
            ArrayList<CarModel> list = carOrMotor.equals("C") ? listCar : listMotor;
            String carNumber = object.optString("Car_Number");
            for (int i = 0; i < list.size(); i++) {
                // 尋找到匹配的車號、跳下一步
                if (list.get(i).carNumber.equals(carNumber)) {
                    RadioButton radioButton = getView()
                            .findViewById(carOrMotor.equals("C") ? R.id.rbCar : R.id.rbMotor);
                    // Checking the button fires radioCheckListener, which rebuilds the spinner and
                    // clears both mileage fields before the selection below.
                    radioButton.setChecked(true);
                    int finalI = i + 1;
                    // Spinner row is list index plus one because of the placeholder row.
                    spinnerBrand.setSelection(finalI);
                    // The 500 ms delay runs this after the immediate calls above and the spinner's
                    // selection callback, so the saved start mileage replaces the one copied from
                    // the vehicle, and selectCarIndex is set to the restored row.
                    new Handler().postDelayed(() -> {
                        etStartMileage.setText(object.optString("StrMilage"));
                        selectCarIndex = finalI;
                    }, 500);
                    break;
                }
            }
            // The vehicle block is shown even when no vehicle number matched.
            layoutTran.setVisibility(View.VISIBLE);
        }
    }
}
