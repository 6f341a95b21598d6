/*
 * Runs a violation-report form screen: it downloads district, road, vehicle-type,
 * violation-content and plate-type lists in a fixed chain, then lets the user fill in date, place,
 * vehicle and facts through picker dialogs, GPS reverse-geocoding or previously saved entries.
 * Photos and videos come from the system media picker or the camera, are copied to cache, and are
 * checked against a 7-day date window and an 80 MB total size limit. Picker callbacks and the Next
 * button write into one shared IllegalFormModel. Next collects every missing or invalid field into
 * a single message and, only when there is none, hands the model to a host activity implementing
 * FIllegUploadNextClickListener.
 */
package tw.com.lorredor.ipolice.view.fragment.illegal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.beltarel.ipolicedb.IPoliceEncryptDB;
import com.beltarel.ipolicedb.MyUtils;
import com.beltarel.ipolicedb.model.IllegalFormModel;
import com.beltarel.ipolicedb.model.MediaModel;
import com.beltarel.ipolicedb.model.ViolationsAddrModel;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.IntentHelper;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.VioContentModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.adapter.IllegGridAdapter;
import tw.com.lorredor.ipolice.view.adapter.ListItemAdapter;
import tw.com.lorredor.ipolice.view.dialog.DateDialog;
import tw.com.lorredor.ipolice.view.dialog.OnePickerDialog;
import tw.com.lorredor.ipolice.view.dialog.TimeDialog;
import tw.com.lorredor.ipolice.view.dialog.TwoPickerDialog;
import tw.com.lorredor.ipolice.view.dialog.ViolationsAddrDialog;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

public class IllegUploadFragment extends Fragment implements View.OnClickListener {

    /**
     * Display names of districts, kept index-aligned with districtCodes and districtCodeKeys;
     * index 0 is always the custom-address placeholder added in handleDownloadedJson, so the
     * downloaded entry at row n sits at index n+1.
     */
    public final ArrayList districtNames = new ArrayList();
    /**
     * District codes parallel to districtNames; a row with no code stores "-1", and the
     * placeholder at index 0 is also "-1".
     */
    public final ArrayList districtCodes = new ArrayList();
    /**
     * Keys into roadNamesByDistrict and roadCodesByDistrict, parallel to districtNames; the
     * placeholder key is "0" and a row with no code stores "".
     */
    public final ArrayList districtCodeKeys = new ArrayList();
    /**
     * Holds the same district Text values as districtNames but without the leading placeholder, so
     * its index n matches districtNames index n+1; it backs the area picker and
     * checkAddressFormat.
     */
    public final ArrayList roadNames = new ArrayList();
    /**
     * Maps a district code to its list of road names; filled from the road download and
     * index-aligned with the matching list in roadCodesByDistrict.
     */
    public final HashMap roadNamesByDistrict = new HashMap();
    /**
     * Maps a district code to road codes in the same order as roadNamesByDistrict, so a road's
     * position in one list finds its code in the other.
     */
    public final HashMap roadCodesByDistrict = new HashMap();
    /**
     * Full violation-content records from the download; setVioContents filters them by vehicle
     * type into violationContents.
     */
    public final ArrayList<VioContentModel> violationContentModels = new ArrayList<>();
    public String[] violationTypes;
    /**
     * Starts as every downloaded content text, then is replaced by the filtered list each time
     * setVioContents runs.
     */
    public String[] violationContents;
    /**
     * Plate-type names and codes whose code is not 3, 4 or Z; names and codes arrays share
     * indexes, which applySpecialCarTypeSelection relies on.
     */
    public String[] normalCarTypeNames;
    public String[] normalCarTypeCodes;
    /**
     * Plate-type names and codes whose code is 3, 4 or Z, index-aligned with each other.
     */
    public String[] specialCarTypeNames;
    public String[] specialCarTypeCodes;
    public LinearLayout carCardNumberLayout;
    public LinearLayout carBrandTypeLayout;
    public TextView addressText;
    public ListView mediaListView;
    private Activity activity;
    /**
     * Media chosen so far; the grid adapter reads this same list, so every change must be followed
     * by reloadMediaListView.
     */
    private List<MediaModel> listMediaModel = new ArrayList();
    /**
     * Set by requestMediaPermissions: true only for the third menu entry, which opens the camera;
     * otherwise doCAMERA opens the image picker instead.
     */
    private boolean isPhotoCamera = true;
    /**
     * Single form model written by all picker callbacks and by the Next handler; it is replaced
     * with a fresh instance in onViewCreated.
     */
    private IllegalFormModel mIllegalFormModel = new IllegalFormModel();
    /**
     * Minute-precision format shared by the datetime field, the model's vio_date and media
     * timestamps.
     */
    private SimpleDateFormat markFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * True when the chosen address needs a supplementary text, which makes that field mandatory on
     * Next.
     */
    private boolean customAddrNeed = false;
    public TextView datetimeText;
    public TextView areaText;
    public EditText customAddrEdit;
    public EditText contentMemoEdit;
    private IllegGridAdapter gridAdapter;
    private ProgressDialog loadDialog;
    private View layoutArea;
    public TextView violationTypeText;
    public TextView violationContentText;
    public LinearLayout carTypeLayout;
    public TextView carTypeText;
    public RadioGroup carTypeGroup;
    public RadioButton normalCarRadio;
    public RadioButton specialCarRadio;
    public TextView carTypeTitleText;
    public EditText carNumberEdit;
    /**
     * Calendar that carries the chosen date from the date dialog into the time dialog; reset to
     * now on each datetime click.
     */
    private Calendar mCalendar;
    /**
     * Camera and storage permissions requested before Android 13.
     */
    private final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * On Android 13 and later the storage permissions are replaced by the per-media read
     * permissions.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private final String[] CAMERA_PERMISSIONS_ANDROID33 = new String[]{"android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO"};
    /**
     * Last known location; when set, the GPS button geocodes directly instead of asking the host
     * for a location.
     */
    private Location currentLocation;
    /**
     * Both launchers are registered in the constructor because activity-result registration has to
     * happen before the fragment is created.
     */
    public final ActivityResultLauncher<PickVisualMediaRequest> imagePickLauncher;
    public final ActivityResultLauncher<PickVisualMediaRequest> videoPickLauncher;


    /**
     * Wires the image launcher to uploadPickedImages and the video launcher to uploadPickedVideos;
     * both use the multi-select contract.
     */
    public IllegUploadFragment() {
        super();
        this.imagePickLauncher = this.registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(), this::uploadPickedImages);
        this.videoPickLauncher = this.registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(), this::uploadPickedVideos);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored for dialogs, toasts and broadcasts; the cast requires the host context to be an
        // Activity.
        this.activity = (Activity)context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_illeg_upload, container, false);
    }

    @Override
    public void onClick(@NonNull View v) {
        // Dispatches every registered view click by id; each branch below handles one button or
        // field.
        int id = v.getId();
        // Next button: each check appends its own line to err, so the user sees all problems at
        // once rather than one per tap.
        if (id == R.id.btnFormNext) {
            String dateStr = datetimeText.getText().toString().trim();
            // A 16-character "yyyy-MM-dd HH:mm" value gets ":00" appended; check7dtime parses only
            // the leading date, so the seconds do not affect the result.
            if (dateStr.length() == 16) dateStr += ":00";
            String err;
            if ("".equals(dateStr)) {
                err = "違規日期不能為空\n";
            } else if (!check7dtime(dateStr)) {
                err = "違規日期須為7日以內\n";
            } else {
                // The date reaches the model only after it passes the window check.
                mIllegalFormModel.setVio_date(dateStr);
                err = "";
            }

            if ("".equals(addressText.getText().toString().trim())) {
                err += "違規地點不能為空\n";
            }
            if (customAddrNeed && "".equals(customAddrEdit.getText().toString().trim())) {
                err += "補充地點不能為空\n";
            }
            if ("".equals(violationTypeText.getText().toString().trim())) {
                err += "違規車種不能為空\n";
            }
            if ("".equals(violationContentText.getText().toString().trim())) {
                err += "違規事實不能為空\n";
            }
            // The area field is validated and stored only while its row is visible, which depends
            // on how the address was chosen.
            if (layoutArea.getVisibility() == View.VISIBLE) {
                if ("".equals(areaText.getText().toString().trim())) {
                    err += "違規區域不能為空\n";
                } else {
                    mIllegalFormModel.setDist(areaText.getText().toString());
                }
            }
            // A motorcycle, or any vehicle with a special plate (type 2), must also have a plate
            // type picked from the car-type picker.
            if (mIllegalFormModel.getVio_type() != null && mIllegalFormModel.getVio_type().equalsIgnoreCase("機車")
                    && "".equals(carTypeText.getText().toString().trim())) {
                err += "必須選擇機車類型\n";
            }
            if (mIllegalFormModel.getCarNumberType() == 2 && "".equals(carTypeText.getText().toString().trim())) {
                err += "特殊車牌必須選擇特殊車牌類型\n";
            }
            // At least one photo or video is required; the list itself becomes the model's media.
            if (listMediaModel.size() == 0) {
                err += "照片或影片至少選擇一項\n";
            } else {
                mIllegalFormModel.setMedia(listMediaModel);
            }

            mIllegalFormModel.setCustom_addr(customAddrEdit.getText().toString());
            String carNumber = "";
            // The plate is trimmed and upper-cased; an empty field leaves carNumber as "".
            if (!carNumberEdit.getText().toString().equals("")) carNumber = carNumberEdit.getText().toString().trim().toUpperCase();
            // Plate checks apply only to the two plate-bearing vehicle texts; a car with a special
            // plate skips the format check, while all other plates go through
            // CheckError.checkCarNo.
            if (mIllegalFormModel.getVio_type() != null && (mIllegalFormModel.getVio_type().equalsIgnoreCase("機車") || mIllegalFormModel.getVio_type().equalsIgnoreCase("汽車"))) {
                if (carNumber.trim().isEmpty()) {
                    err += "車牌欄位不得為空\n";
                } else if (mIllegalFormModel.getVio_type().equalsIgnoreCase("汽車") && mIllegalFormModel.getCarNumberType() == 2) {
                    mIllegalFormModel.setVio_car_num(carNumber);
                } else if (CheckError.checkCarNo(carNumber)) {
                    mIllegalFormModel.setVio_car_num(carNumber);
                } else {
                    err += this.getResources().getString(R.string.servapply_form_error) + "\n";
                }
            }

            // Overwrites the plate chosen above: a vehicle type without plates (type -1) always
            // stores "", and every other type stores the trimmed upper-case text.
            mIllegalFormModel.setVio_car_num(mIllegalFormModel.getCarNumberType() == -1 ? "" : carNumber);
            mIllegalFormModel.setVio_content(violationContentText.getText().toString().trim());
            mIllegalFormModel.setVio_content_memo(contentMemoEdit.getText().toString().trim());
            // Any accumulated error stops submission here, so the host never receives a partly
            // invalid model.
            if (!err.trim().isEmpty()) {
                UIHelper.message(activity, err).show();
                return;
            }
            // The model is handed over only when the host activity implements the listener;
            // otherwise Next does nothing more.
            if (this.getActivity() instanceof IllegUploadFragment.FIllegUploadNextClickListener) {
                ((IllegUploadFragment.FIllegUploadNextClickListener)this.getActivity()).setData(this.mIllegalFormModel);
            }
        } else if (id == R.id.btnIllegUpload) {
            showMediaDialog();
        } else if (id == R.id.btnIllegalGetLocation) {
            // With a known location the address is geocoded at once and any supplementary address
            // is cleared and hidden.
            if (currentLocation != null) {
                customAddrEdit.setText("");
                addressText.setText(getGPStoAddress());
                UIHelper.message(this.activity, this.activity.getResources().getString(R.string.std_message_gps_notice)).show();
                MyUtils.setViewVisibility(customAddrEdit, View.GONE);
                customAddrNeed = false;
            } else {
                // Without a location, the rationale flag for fine location decides, in
                // handleLocationRationale, whether to explain first or request directly.
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.shouldShowRequestPermissionRationale(this.activity, "android.permission.ACCESS_FINE_LOCATION")
                        .subscribe(granted -> handleLocationRationale(rxPermissions, granted));
            }
        } else if (id == R.id.btnLastContent) {
            try {
                // Restores the last saved report; any failure while reading or applying it is
                // swallowed, leaving whatever fields were already set.
                HashMap<String, Object> lastContent = IPoliceEncryptDB.getInstance(activity).getViolationsContent();
                String dist = String.valueOf(lastContent.get("dist"));
                String road = String.valueOf(lastContent.get("road"));
                String vioAddr = String.valueOf(lastContent.get("vio_addr"));
                boolean flag = vioAddr.isEmpty();
                String address;
                // A saved free-text address wins over the district-plus-road pair.
                if (flag) {
                    address = dist.concat(road);
                } else {
                    address = vioAddr;
                }
                // Nothing is restored when no address was saved.
                if (address.isEmpty()) return;

                addressText.setText(address);
                // The area row appears only for a free-text address, matching how
                // applyAddressSelection shows it.
                if (!flag) {
                    MyUtils.setViewVisibility(layoutArea, View.VISIBLE);
                }

                String customAddr = String.valueOf(lastContent.get("custom_addr"));
                if (!customAddr.isEmpty()) {
                    MyUtils.setViewVisibility(customAddrEdit, View.VISIBLE);
                    customAddrEdit.setText(customAddr);
                }

                if (!vioAddr.isEmpty()) {
                    addressText.setText(vioAddr);
                    mIllegalFormModel.setVio_addr(vioAddr);
                }

                String vioType = String.valueOf(lastContent.get("vio_type"));
                // Without a saved vehicle type the address alone is restored and the rest is
                // skipped.
                if (vioType.isEmpty()) return;

                violationTypeText.setText(vioType);
                mIllegalFormModel.setVio_type(vioType);
                // Contents are refiltered for the restored type before the saved content text is
                // shown.
                this.setVioContents();
                // Mirrors applyViolationTypeSelection: car shows the special-plate radios,
                // motorcycle hides the special radio and shows the type picker.
                carTypeTitleText.setText(vioType.equals("汽車") ? "特殊車牌" : "機車類型");
                MyUtils.setViewVisibility(specialCarRadio, View.VISIBLE);
                normalCarRadio.setChecked(true);
                if (vioType.equals("機車")) {
                    MyUtils.setViewVisibility(specialCarRadio, View.INVISIBLE);
                    MyUtils.setViewVisibility(carTypeLayout, View.VISIBLE);
                }

                // Only the two plate-bearing types get plate type 1 and visible plate fields;
                // others get -1 and hidden fields.
                boolean hasPlate = vioType.equals("汽車") || vioType.equals("機車");
                mIllegalFormModel.setCarNumberType(hasPlate ? 1 : -1);
                MyUtils.setViewVisibility(carBrandTypeLayout, hasPlate ? View.VISIBLE : View.GONE);
                MyUtils.setViewVisibility(carCardNumberLayout, hasPlate ? View.VISIBLE : View.GONE);
                String vioContent = String.valueOf(lastContent.get("vio_content"));
                violationContentText.setText(vioContent);
                String vioContentMemo = String.valueOf(lastContent.get("vio_content_memo"));
                contentMemoEdit.setText(vioContentMemo);
                areaText.setText(dist);
                mIllegalFormModel.setDist(dist);
                mIllegalFormModel.setRoad(road);
                // For a district-plus-road address the codes are found by name: the district's
                // index in districtNames gives its code, and that code selects the road lists,
                // where the road's index gives its code. If the lists are not downloaded yet, both
                // codes stay "".
                if (vioAddr.isEmpty()) {
                    String distCode = "";
                    for (int position = 0; position < districtNames.size(); position++) {
                        if (((String) districtNames.get(position)).equals(dist)) {
                            distCode = (String) districtCodes.get(position);
                            break;
                        }
                    }

                    // A district code with no entry returns null lists, and the loop guard below
                    // then leaves roadCode empty.
                    List roadList = (List) roadNamesByDistrict.get(distCode);
                    List roadCodeList = (List) roadCodesByDistrict.get(distCode);
                    String roadCode = "";
                    for (int position = 0; roadList != null && roadCodeList != null && position < roadList.size(); position++) {
                        if (((String) roadList.get(position)).equals(road)) {
                            roadCode = (String) roadCodeList.get(position);
                            break;
                        }
                    }

                    this.mIllegalFormModel.setDist_code(distCode);
                    this.mIllegalFormModel.setRoad_code(roadCode);
                }
            } catch (Exception ignored) {
            }
        } else if (id == R.id.btnViolationsAddr) {
            // The saved-address dialog hands the chosen entry to applyViolationsAddrModel.
            new ViolationsAddrDialog(this.activity, this::applyViolationsAddrModel).show();
        } else if (id == R.id.rbNormalCar || id == R.id.rbSpecialCar) {
            // Special plate sets type 2 and shows the type picker; normal plate sets type 1, keeps
            // the picker only for motorcycles and clears any earlier special-plate choice.
            if (carTypeGroup.getCheckedRadioButtonId() == R.id.rbSpecialCar) {
                MyUtils.setViewVisibility(carTypeLayout, View.VISIBLE);
                mIllegalFormModel.setCarNumberType(2);
            } else {
                mIllegalFormModel.setCarNumberType(1);
                MyUtils.setViewVisibility(carTypeLayout, mIllegalFormModel.getVio_type().equals("機車") ? View.VISIBLE : View.GONE);
                carTypeText.setText("");
                mIllegalFormModel.setSpecialCarNumber_Code("");
            }
        } else if (id == R.id.tvCarType) {
            // A car is offered the names whose code is not 3, 4 or Z; any other type gets the 3,
            // 4, Z names, and the same split decides the code in applySpecialCarTypeSelection.
            String[] carTypes = this.mIllegalFormModel.getVio_type().equals("汽車") ? this.normalCarTypeNames : this.specialCarTypeNames;
            if (carTypes != null && carTypes.length != 0) {
                String title = this.mIllegalFormModel.getVio_type().equals("汽車") ? "選擇特殊車牌" : "選擇機車類型";
                (new OnePickerDialog(this.getActivity(), this::applySpecialCarTypeSelection, carTypes, title, 0)).show();
            } else {
                String typeName = !this.mIllegalFormModel.getVio_type().equals("汽車") ? "機車類型" : "特殊車牌";
                BeltarelUtils.showDoneMessageDialog(this.activity, typeName.concat("資料載入異常。"));
            }
        } else if (id == R.id.tvFormAddress) {
            // Key "0" is the placeholder in both the district keys and the road map, so this check
            // passes only after the district and road downloads have both finished.
            if (districtNames != null && !districtNames.isEmpty()
                    && districtCodeKeys != null && !districtCodeKeys.isEmpty()
                    && roadNamesByDistrict != null && roadNamesByDistrict.containsKey(districtCodeKeys.get(0))) {
                (new TwoPickerDialog(this.getActivity(), this::applyAddressSelection, districtNames, districtCodeKeys, roadNamesByDistrict, this.addressText.getText().toString(), "選擇地址")).show();
            } else {
                UIHelper.message(this.activity, "地址資料異常，無法開啟選擇地址視窗").show();
            }
        } else if (id == R.id.tvFormDatetime) {
            Calendar minDate = Calendar.getInstance();
            // 144 hours is 6 days, the earliest date the date dialog offers.
            minDate.add(Calendar.HOUR_OF_DAY, -144);
            // Reset to now so the time dialog starts from the current time of day and the picked
            // date keeps that time until a time is chosen.
            mCalendar = Calendar.getInstance();
            new DateDialog(this.activity, this::applyViolationDate, minDate, mCalendar).show();
        } else if (id == R.id.tvFormType) {
            if (this.violationTypes != null && this.violationTypes.length != 0) {
                (new OnePickerDialog(this.getActivity(), this::applyViolationTypeSelection, this.violationTypes, "選擇違規車種")).show();
            } else {
                BeltarelUtils.showDoneMessageDialog(this.activity, "違規車種資料載入異常");
            }
        } else if (id == R.id.tvIllegalFormArea) {
            // The area picker lists roadNames, the district texts without the custom-address
            // placeholder.
            if (roadNames != null && roadNames.size() != 0) {
                (new OnePickerDialog(this.getActivity(), this::applyDistrictSelection, roadNames, "選擇違規區域")).show();
            } else {
                BeltarelUtils.showDoneMessageDialog(this.activity, "違規區域資料載入異常");
            }
        } else if (id == R.id.tvIllegalFormInstance) {
            // Contents depend on the vehicle type, so a type must be chosen first.
            if (this.mIllegalFormModel.getVio_type().isEmpty()) {
                BeltarelUtils.showDoneMessageDialog(this.activity, "請先選擇違規車種。");
                return;
            }

            this.setVioContents();
            if (this.violationContents != null && this.violationContents.length != 0) {
                (new OnePickerDialog(this.activity, this::applyViolationContentSelection, this.violationContents, searchInstance(violationContentText.getText().toString()), "選擇違規事實")).show();
            } else {
                BeltarelUtils.showDoneMessageDialog(this.activity, "違規事實資料載入異常");
            }
        }
    }

    // 今日零時與指定日期相差不到 7 日（或為未來日期）時回傳 true
    private boolean check7dtime(String dateStr) {
        try {
            Calendar today = Calendar.getInstance();
            // Subtracts the current hour, minute and second to reach today's midnight; the
            // millisecond field is left as is.
            today.add(Calendar.HOUR_OF_DAY, -today.get(Calendar.HOUR_OF_DAY));
            today.add(Calendar.MINUTE, -today.get(Calendar.MINUTE));
            today.add(Calendar.SECOND, -today.get(Calendar.SECOND));
            // Parses only the yyyy-MM-dd prefix and ignores anything after it, so the time part
            // never matters.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date todayTime = today.getTime();
            Date date = format.parse(dateStr);
            // Example: a date 6 days before today gives a diff of 6 days plus a few milliseconds,
            // 6 < 7, true; a date 7 days before gives 7, false. Today itself gives diff 0 days,
            // true.
            long diff = todayTime.getTime() - date.getTime();
            if (diff > 0L) {
                return (int) (diff / 86400000L) < 7;
            }
            // Future dates give a diff of zero or less and are accepted here; the date and time
            // dialogs reject the future separately.
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    // 地址中只出現唯一一個行政區名稱時，回傳該行政區
    private String checkAddressFormat(String address) {
        if (address == null) {
            return null;
        }
        int matchIndex = -1;
        for (int position = 0; position < roadNames.size(); position++) {
            // split takes a regex and drops trailing empty parts, so a name found only at the very
            // end of the address yields one part and counts as no match; a name inside the text
            // yields two parts.
            String[] parts = address.split(((String) roadNames.get(position)).replace("區", ""));
            // Three or more parts means that name appears twice, and the whole search stops with
            // no match.
            if (parts.length > 2) {
                break;
            }
            if (parts.length >= 2) {
                matchIndex = position;
                break;
            }
        }
        // Example: address "A區B路" matches "A" into ["", "區B路"], so matchIndex points at "A區"; if
        // no other stripped name occurs anywhere in the address the count is 1 and "A區" is
        // returned, otherwise null.
        if (matchIndex != -1) {
            int count = 0;
            for (int position = 0; position < roadNames.size(); position++) {
                if (address.contains(((String) roadNames.get(position)).replace("區", ""))) {
                    count++;
                }
            }
            if (count == 1) {
                return (String) roadNames.get(matchIndex);
            }
        }
        return null;
    }

    /**
     * Menu entry 3 opens the camera through PictureSelector; entry 1 refreshes the gallery behind
     * a progress dialog and then opens the image picker, which dismisses that dialog.
     */
    private void doCAMERA() {
        if (isPhotoCamera) {
            PictureSelector.create(this).openCamera(SelectMimeType.ofImage()).forResult(new CameraResultListener(this));
        } else {
            BeltarelProgressDialog dialog = BeltarelUtils.showProgressDialog(activity);
            BeltarelUtils.reloadGallery(activity, () -> launchImagePicker(dialog));
        }
    }

    private void doGPS() {
        // Only asks the host activity for a location; the address is filled later when
        // setCurrentLocation is called.
        if (getActivity() instanceof GPSLocationClickListener) {
            ((GPSLocationClickListener) getActivity()).onClick(true);
        }
    }

    private void doVIDEO() {
        // The progress dialog stays up until the gallery refresh calls launchVideoPicker, which
        // dismisses it.
        BeltarelProgressDialog dialog = BeltarelUtils.showProgressDialog(activity);
        BeltarelUtils.reloadGallery(activity, () -> launchVideoPicker(dialog));
    }

    // 依序下載行政區(0)、路段(1)、違規車種(2)、違規內容(3)、車牌類型(4)資料
    private void downloadJsonData(int type) {
        // One loading dialog is reused across the whole chain; it is dismissed after type 4
        // succeeds or when a step fails.
        if (loadDialog == null) {
            loadDialog = UIHelper.progress(activity);
        }
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = type == 1 ? "https://data.example/JsonData/Road.json"
                : type == 2 ? "https://data.example/JsonData/VioType.json"
                : type == 3 ? "https://data.example/JsonData/VioContent.json"
                : type == 4 ? "https://data.example/JsonData/NewCarNumberType.json"
                : "https://data.example/JsonData/Dist.json";
        // The response goes to handleDownloadedJson with the same type so it knows which list to
        // fill.
        new HttpService().get(activity, url, null, response -> handleDownloadedJson(type, response));
    }

    /**
     * Reads only the image bounds, not the pixels, and returns a power-of-two reduction factor
     * from the larger side; for example 4500 by 3000 passes the 4000 threshold and returns 4.
     */
    private int getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int i = options.outHeight;
        int w = options.outWidth;
        if (i > 8000 || w > 8000) return 8;
        if (i > 4000 || w > 4000) return 4;
        if (i > 2000 || w > 2000) return 2;

        return 1;
    }

    /**
     * 取得當前位置對應之地址
     */
    private String getGPStoAddress() {
        // Stays null when geocoding fails or finds nothing, which the callers write straight into
        // the address field.
        String address = null;
        // 創建經緯度與地址轉換器
        Geocoder geocoder = new Geocoder(activity, Locale.TRADITIONAL_CHINESE);
        // 經緯度轉換地址
        List<Address> address02;
        try {
            // Precondition: currentLocation must already be set; only the first geocoder result is
            // used.
            address02 = geocoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
        } catch (IOException e) {
            return address;
        }
        if (address02 == null || address02.isEmpty()) return address;
        address02.get(0).getAdminArea();
        String Locality = address02.get(0).getLocality();  //鄉鎮區
        String Street = address02.get(0).getThoroughfare();  //街道
        String FeatureName = address02.get(0).getFeatureName();  //巷弄號
        // Builds locality + street + house number with "號"; if only the house number is present it
        // is used alone, without "號".
        if (mIllegalFormModel != null) {
            mIllegalFormModel.setVio_addr("");
            if (Locality != null) {
                address = Locality;
            }
            if (Street != null) {
                if (address != null) {
                    address += Street;
                } else {
                    address = Street;
                }
            }
            if (FeatureName != null) {
                if (address != null) {
                    address += FeatureName + "號";
                } else {
                    address = FeatureName;
                }
            }
            // The locality fills the area field only when it names exactly one known district, as
            // decided by checkAddressFormat.
            String areaName = checkAddressFormat(Locality);
            if (areaName != null) {
                mIllegalFormModel.setDist(Locality);
                areaText.setText(Locality);
            }
            MyUtils.setViewVisibility(layoutArea, View.VISIBLE);
            // The road keeps street and number without the locality, while vio_addr keeps the full
            // text.
            mIllegalFormModel.setRoad((Street != null ? Street : "") + (FeatureName != null ? FeatureName + "號" : ""));
            mIllegalFormModel.setVio_addr(address);
        }
        return address;
    }

    /**
     * Returns false only when the file is missing or its creation date falls outside the 7-day
     * window; an empty, unparsable or "19"-prefixed date is treated as no date and the video is
     * accepted.
     */
    private boolean getVideoExifDate(String videoPath, boolean showChangeDatetimeDialog) {
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            return false;
        }

        String mediaDatetime = BeltarelUtils.getVideoCreateDate(videoPath);
        // A date starting with "19" is treated as unset, so neither the window check nor the
        // prompt runs.
        if (!TextUtils.isEmpty(mediaDatetime) && !mediaDatetime.startsWith("19")) {
            try {
                Date date = markFormat.parse(mediaDatetime);
                String dateTimeString = markFormat.format(date);
                if (!check7dtime(dateTimeString)) {
                    UIHelper.toast(activity, activity.getString(R.string.illegal_form_7day_error));
                    return false;
                }
            } catch (ParseException ignored) {

            }
            // The prompt runs even if parsing failed above, because it sits outside the try block.
            if (showChangeDatetimeDialog) {
                showChangeDatetimeDialog(mediaDatetime);
            }
        }
        return true;
    }

    /**
     * Accepts a new file only if it and every file already listed together stay within 80 MB
     * (83,886,080 bytes); for example 50 MB already listed plus a 35 MB file is refused.
     */
    private boolean isFileRestrictions(File file) {
        long maxTotalFileSize = 1024 * 1024 * 80L;
        long fileSize = 0;
        if (file.length() > maxTotalFileSize) {
            Toast.makeText(activity, "相片/影音上傳超過總檔案限制大小80 MB，請重新選擇。", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            fileSize += file.length();
        }
        for (MediaModel media : listMediaModel) {
            long filesize = new File(media.filePath).length();
            if (fileSize + filesize > maxTotalFileSize) {
                Toast.makeText(activity, "相片/影音上傳超過總檔案限制大小80 MB，請重新選擇。", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                fileSize += filesize;
            }
        }

        return true;
    }

    /**
     * Adds a photo dated from its EXIF time when that is present and not "19"-prefixed, otherwise
     * from the current time; photos outside the 7-day window are refused with a toast.
     */
    private void uploadImage(String tmpPath, boolean showChangeDatetimeDialog) {
        if (tmpPath != null && isFileRestrictions(new File(tmpPath))) {
            Date date = null;
            Calendar calendar = Calendar.getInstance();
            date = calendar.getTime();
            String mediaDatetime = BeltarelUtils.getPicExifInfo(tmpPath);
            if (!TextUtils.isEmpty(mediaDatetime) && !mediaDatetime.startsWith("19")) {
                try {
                    date = markFormat.parse(mediaDatetime);
                    String dateTimeString = markFormat.format(date);
                    if (!check7dtime(dateTimeString)) {
                        UIHelper.toast(activity, activity.getString(R.string.illegal_form_7day_error));
                        return;
                    }
                    if (showChangeDatetimeDialog) {
                        showChangeDatetimeDialog(mediaDatetime);
                    }
                } catch (Exception e) {

                }
            }

            // The first argument is true for photos and false for videos in uploadPickedVideos.
            listMediaModel.add(new MediaModel(true, tmpPath, markFormat.format(date)));
            //儲存到相簿
            BeltarelUtils.galleryAddPic(activity, tmpPath);
        }

    }

    /**
     * Dismisses the gallery-refresh dialog and opens the system picker for up to 15 images.
     */
    void launchImagePicker(ProgressDialog dialog) {
        dialog.dismiss();
        PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).setMaxItems(15).build();
        imagePickLauncher.launch(request);
    }

    /**
     * Same as launchImagePicker but for up to 15 videos.
     */
    void launchVideoPicker(ProgressDialog dialog) {
        dialog.dismiss();
        PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE).setMaxItems(15).build();
        videoPickLauncher.launch(request);
    }

    /**
     * Cancelling the empty-data dialog broadcasts "ExitPage" instead of continuing the download
     * chain.
     */
    void exitAfterDownloadError(DialogInterface dialog, int which) {
        activity.sendBroadcast(new Intent("ExitPage"));
    }

    void retryJsonDownloadAfterError(int type, DialogInterface dialog, int which) {
        downloadJsonData(type);
    }

    void exitAfterDownloadFailure(DialogInterface dialog, int which) {
        activity.sendBroadcast(new Intent("ExitPage"));
    }

    void retryJsonDownload(int type, DialogInterface dialog, int which) {
        downloadJsonData(type);
    }

    /**
     * Fills the list matching type from the JSON array, then starts the next download; a null
     * "Text" or "Code" is stored as "" (or "-1" for district codes) so the parallel lists keep
     * equal length.
     */
    void handleDownloadedJson(int type, String json) {
        String dataName;
        if (type == 1) {
            dataName = "路段資料";
        } else if (type == 2) {
            dataName = "違規車種";
        } else if (type == 3) {
            dataName = "違規內容";
        } else if (type == 4) {
            dataName = "違規車牌類型";
        } else {
            dataName = "行政區";
        }
        try {
            JSONArray array = new JSONArray(json);
            // An empty array stops the chain and offers cancel, which exits the page, or retry of
            // the same type.
            if (array.length() == 0) {
                loadDialog.dismiss();
                BeltarelUtils.showMessageDialog(activity, String.format("查詢%s失敗，資料為空", dataName),
                        "取消", "重新再試", this::exitAfterDownloadError,
                        (dialog, which) -> retryJsonDownloadAfterError(type, dialog, which));
                return;
            }
            // District list: the placeholder entry ("自訂地址", code "-1", key "0") comes first, so
            // downloaded rows start at index 1 in all three parallel lists.
            if (type == 0) {
                districtNames.clear();
                districtCodes.clear();
                districtCodeKeys.clear();
                districtNames.add("自訂地址");
                districtCodes.add("-1");
                districtCodeKeys.add("0");
                for (int position = 0; position < array.length(); position++) {
                    JSONObject jsonObject = array.getJSONObject(position);
                    if (jsonObject.isNull("Text")) {
                        districtNames.add("");
                        roadNames.add("");
                    } else {
                        districtNames.add(jsonObject.getString("Text"));
                        roadNames.add(jsonObject.getString("Text"));
                    }
                    if (jsonObject.isNull("Code")) {
                        districtCodes.add("-1");
                        districtCodeKeys.add("");
                    } else {
                        districtCodes.add(jsonObject.getString("Code"));
                        districtCodeKeys.add(jsonObject.getString("Code"));
                    }
                }
            } else if (type == 1) {
                // Key "0" gets a single-entry road list so the placeholder district has roads and
                // the address-picker check in onClick passes.
                ArrayList<String> defaultRoads = new ArrayList<>();
                defaultRoads.add("0");
                roadNamesByDistrict.put("0", defaultRoads);
                roadNamesByDistrict.put("0", defaultRoads);
                for (int position = 0; position < array.length(); position++) {
                    JSONObject jsonObject = array.getJSONObject(position);
                    // Rows without a district code are skipped; names and codes are appended in
                    // the same order so the two maps stay index-aligned.
                    if (jsonObject.isNull("DistCode")) {
                        continue;
                    }
                    if (roadNamesByDistrict.containsKey(jsonObject.getString("DistCode"))) {
                        ((List) roadNamesByDistrict.get(jsonObject.getString("DistCode")))
                                .add(jsonObject.isNull("Text") ? "" : jsonObject.getString("Text"));
                    } else {
                        ArrayList<String> names = new ArrayList<>();
                        names.add(jsonObject.isNull("Text") ? "" : jsonObject.getString("Text"));
                        roadNamesByDistrict.put(jsonObject.getString("DistCode"), names);
                    }
                    if (roadCodesByDistrict.containsKey(jsonObject.getString("DistCode"))) {
                        ((List) roadCodesByDistrict.get(jsonObject.getString("DistCode")))
                                .add(jsonObject.isNull("Code") ? "" : jsonObject.getString("Code"));
                    } else {
                        ArrayList<String> codes = new ArrayList<>();
                        codes.add(jsonObject.isNull("Code") ? "" : jsonObject.getString("Code"));
                        roadCodesByDistrict.put(jsonObject.getString("DistCode"), codes);
                    }
                }
            } else if (type == 2) {
                ArrayList<String> list = new ArrayList<>();
                for (int position = 0; position < array.length(); position++) {
                    JSONObject jsonObject = array.getJSONObject(position);
                    list.add(jsonObject.isNull("Text") ? "" : jsonObject.getString("Text"));
                }
                violationTypes = list.toArray(new String[list.size()]);
            } else if (type == 3) {
                violationContentModels.clear();
                ArrayList<String> list = new ArrayList<>();
                for (int position = 0; position < array.length(); position++) {
                    JSONObject jsonObject = array.getJSONObject(position);
                    list.add(jsonObject.isNull("Text") ? "" : jsonObject.getString("Text"));
                    // Each content keeps its full record for filtering by vehicle type in
                    // setVioContents.
                    violationContentModels.add(new VioContentModel(jsonObject));
                }
                violationContents = list.toArray(new String[list.size()]);
            } else if (type == 4) {
                ArrayList<String> normalNames = new ArrayList<>();
                ArrayList<String> normalCodes = new ArrayList<>();
                ArrayList<String> specialNames = new ArrayList<>();
                ArrayList<String> specialCodes = new ArrayList<>();
                for (int position = 0; position < array.length(); position++) {
                    JSONObject jsonObject = array.getJSONObject(position);
                    String code = jsonObject.optString("Code");
                    // Codes 3, 4 and Z (case-insensitive) go to the special arrays, everything
                    // else to the normal arrays.
                    if (!code.equalsIgnoreCase("3") && !code.equalsIgnoreCase("4") && !code.equalsIgnoreCase("Z")) {
                        normalNames.add(jsonObject.optString("Text"));
                        normalCodes.add(code);
                    } else {
                        specialNames.add(jsonObject.optString("Text"));
                        specialCodes.add(code);
                    }
                }
                normalCarTypeNames = normalNames.toArray(new String[normalNames.size()]);
                normalCarTypeCodes = normalCodes.toArray(new String[normalCodes.size()]);
                specialCarTypeNames = specialNames.toArray(new String[specialNames.size()]);
                specialCarTypeCodes = specialCodes.toArray(new String[specialCodes.size()]);
                // Type 4 is the last step, so the shared loading dialog closes here.
                loadDialog.dismiss();
            }
            if (type < 4) {
                downloadJsonData(type + 1);
            }
        } catch (JSONException e) {
            loadDialog.dismiss();
            BeltarelUtils.showMessageDialog(activity, String.format("查詢%s失敗", dataName), "取消",
                    "重新再試", this::exitAfterDownloadFailure,
                    (dialog, which) -> retryJsonDownload(type, dialog, which));
        }
    }

    /**
     * Copies each picked image into the cache and adds it; only the last item may show the
     * change-date prompt, so one batch shows it at most once.
     */
    void uploadPickedImages(List<Uri> urlResult) {
        for (int i = 0; i < urlResult.size(); i++) {
            String path = BeltarelUtils.copyUriToCache(activity, urlResult.get(i));
            uploadImage(path, i == urlResult.size() - 1);
        }
        reloadMediaListView();
    }

    /**
     * Each video needs a cache path, room in the 80 MB limit and a date inside the window; its
     * stored timestamp is the raw creation-date text, and only the last item may prompt.
     */
    void uploadPickedVideos(List<Uri> urlResult) {
        String path;
        for (int i = 0; i < urlResult.size(); i++) {
            path = BeltarelUtils.copyUriToCache(activity, urlResult.get(i));
            if (path != null && isFileRestrictions(new File(path))) {

                if (getVideoExifDate(path, i == urlResult.size() - 1)) {
                    listMediaModel.add(new MediaModel(false, path, BeltarelUtils.getVideoCreateDate(path)));
                }

            }

        }
        reloadMediaListView();
    }

    void openLocationSettingsPage(DialogInterface dialog, int which) {
        IntentHelper.openApplicationSettings(activity);
    }

    void openLocationSettingsAfterDenial(DialogInterface dialog, int which) {
        IntentHelper.openApplicationSettings(activity);
    }

    /**
     * A denial points the user to app settings; a grant asks the host activity for a location.
     */
    private void handleLocationPermission(Boolean granted) {
        if (!granted) {
            UIHelper.message(activity, this::openLocationSettingsAfterDenial, activity.getString(R.string.std_permission_location_info),
                    "權限", R.string.std_config).show();
            return;
        }
        doGPS();
    }

    void requestFineLocation(RxPermissions rxPermissions, DialogInterface dialog, int which) {
        rxPermissions.request("android.permission.ACCESS_FINE_LOCATION")
                .subscribe(this::handleLocationPermission);
    }

    /**
     * Already granted goes straight to doGPS; a false rationale flag requests at once; a true flag
     * shows the explanation first and requests from its confirm button.
     */
    private void handleLocationRationale(RxPermissions rxPermissions, Boolean granted) {
        if (rxPermissions.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
            doGPS();
            return;
        }
        if (!granted) {
            requestFineLocation(rxPermissions, null, 0);
            return;
        }
        BeltarelUtils.showMessageDoneAndCancelDialog(activity, activity.getString(R.string.std_permission_location_info),
                (dialog, which) -> requestFineLocation(rxPermissions, dialog, which));
    }

    /**
     * Picks the code from the array paired with the names that were shown, car from the normal
     * arrays and anything else from the special ones, by the picked position.
     */
    void applySpecialCarTypeSelection(String value, int position) {
        carTypeText.setText(value);
        mIllegalFormModel.setSpecialCarNumber_Code(mIllegalFormModel.getVio_type().equals("汽車") ? normalCarTypeCodes[position] : specialCarTypeCodes[position]);
    }

    /**
     * Applies a saved address entry; a free-text vio_addr replaces dist + road in the address
     * field, and a non-empty custom_addr makes the supplementary field visible and mandatory.
     */
    void applyViolationsAddrModel(ViolationsAddrModel model) {
        customAddrNeed = !model.custom_addr.isEmpty();
        customAddrEdit.setText("");
        areaText.setText(model.dist);
        // Area row cases: a vio_addr shows it; with no vio_addr it is hidden when there is no
        // custom_addr or a road code exists, and shown only for a custom_addr with no road code.
        MyUtils.setViewVisibility(areaText,
                model.vio_addr.isEmpty() && (model.custom_addr.isEmpty() || !model.road_code.isEmpty()) ? View.GONE : View.VISIBLE);
        MyUtils.setViewVisibility(layoutArea, areaText.getVisibility());
        MyUtils.setViewVisibility(customAddrEdit, !model.custom_addr.isEmpty() ? View.VISIBLE : View.GONE);
        if (!model.vio_addr.isEmpty()) {
            addressText.setText(model.vio_addr);
        } else {
            addressText.setText(model.dist + model.road);
            if (!model.custom_addr.isEmpty()) {
                customAddrEdit.setText(model.custom_addr);
            }
        }
        mIllegalFormModel.setCustom_addr(model.custom_addr);
        mIllegalFormModel.setDist(model.dist);
        mIllegalFormModel.setDist_code(model.dist_code);
        mIllegalFormModel.setRoad(model.road);
        mIllegalFormModel.setRoad_code(model.road_code);
        mIllegalFormModel.setVio_addr(model.vio_addr);
    }

    /**
     * Compares at minute precision, so picking the current minute is allowed while the next minute
     * is rejected as future.
     */
    void applyViolationTime(TimePicker picker, int hourOfDay, int minute) {
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
        if (mCalendar.getTimeInMillis() / 60000 > System.currentTimeMillis() / 60000) {
            UIHelper.message(activity, "違規日期不能選擇未來時間").show();
            return;
        }
        datetimeText.setText(markFormat.format(mCalendar.getTime()));
        mIllegalFormModel.setVio_date(markFormat.format(mCalendar.getTime()));
    }

    /**
     * Keeps the time of day from when the datetime field was tapped; a date in the future is
     * refused, any other date opens the time dialog.
     */
    void applyViolationDate(DatePicker picker, int year, int month, int dayOfMonth) {
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date now = Calendar.getInstance().getTime();
        if (mCalendar.getTime().getTime() > now.getTime()) {
            UIHelper.message(activity, "違規日期不能選擇未來時間").show();
        } else {
            new TimeDialog(activity, this::applyViolationTime, mCalendar).show();
        }
    }

    /**
     * A non-null address means a free-text choice: district and road fields are cleared and the
     * area is guessed from the text. Null means a district and road pair, whose codes come from
     * the picker indexes and whose supplementary field becomes mandatory.
     */
    void applyAddressSelection(String dist, String road, String address, int distIndex, int roadIndex) {
        if (address != null) {
            addressText.setText(address);
            MyUtils.setViewVisibility(layoutArea, View.VISIBLE);
            MyUtils.setViewVisibility(customAddrEdit, View.GONE);
            customAddrNeed = false;
            customAddrEdit.setText("");
            mIllegalFormModel.setVio_addr(address);
            mIllegalFormModel.setDist("");
            mIllegalFormModel.setDist_code("");
            mIllegalFormModel.setRoad("");
            mIllegalFormModel.setRoad_code("");
            String areaName = checkAddressFormat(address);
            areaText.setText(areaName != null ? areaName : "");
        } else {
            MyUtils.setViewVisibility(layoutArea, View.GONE);
            MyUtils.setViewVisibility(customAddrEdit, View.VISIBLE);
            customAddrNeed = true;
            addressText.setText(dist + road);
            mIllegalFormModel.setVio_addr("");
            mIllegalFormModel.setDist(dist);
            mIllegalFormModel.setDist_code((String) districtCodes.get(distIndex));
            mIllegalFormModel.setRoad(road);
            // distIndex indexes districtNames, so the same index finds the code key; roadIndex
            // then indexes that district's road-code list.
            mIllegalFormModel.setRoad_code((String) ((List) roadCodesByDistrict.get(districtCodeKeys.get(distIndex))).get(roadIndex));
        }
    }

    /**
     * Positions 0 and 1 of the downloaded type list are treated as the two plate-bearing types (0
     * car-like with special plates, 1 with a type picker), so their order in the download decides
     * the layout.
     */
    void applyViolationTypeSelection(String value, int position) {
        // Existing facts are kept only when the same type is picked again.
        if (!mIllegalFormModel.getVio_type().equalsIgnoreCase(value)) {
            violationContentText.setText("");
        }
        violationTypeText.setText(value);
        mIllegalFormModel.setVio_car_num("");
        mIllegalFormModel.setSpecialCarNumber_Code("");
        mIllegalFormModel.setVio_type(value);
        MyUtils.setViewVisibility(carTypeLayout, View.GONE);
        carTypeText.setText("");
        mIllegalFormModel.setSpecialCarNumber_Code("");
        if (position == 0 || position == 1) {
            carTypeTitleText.setText(position == 0 ? "特殊車牌" : "機車類型");
            MyUtils.setViewVisibility(specialCarRadio, View.VISIBLE);
            normalCarRadio.setChecked(true);
            if (position == 1) {
                MyUtils.setViewVisibility(specialCarRadio, View.INVISIBLE);
                MyUtils.setViewVisibility(carTypeLayout, View.VISIBLE);
            }
        }
        // Plate type 1 for positions 0 and 1, -1 for every other type, which later makes the Next
        // handler store an empty plate.
        mIllegalFormModel.setCarNumberType(position != 0 && position != 1 ? -1 : 1);
        MyUtils.setViewVisibility(carBrandTypeLayout, position != 0 && position != 1 ? View.GONE : View.VISIBLE);
        MyUtils.setViewVisibility(carCardNumberLayout, position == 0 || position == 1 ? View.VISIBLE : View.GONE);
    }

    void applyViolationContentSelection(String value) {
        violationContentText.setText(value);
    }

    void applyDistrictSelection(String value, int position) {
        areaText.setText(value);
        mIllegalFormModel.setDist(value);
    }

    /**
     * Called by the grid adapter's remove callback; the position must be valid in listMediaModel.
     */
    void removeMediaItem(int position) {
        listMediaModel.remove(position);
        reloadMediaListView();
    }

    /**
     * Cuts the media timestamp to its first 16 characters, "yyyy-MM-dd HH:mm"; the model date is
     * set only when Next validates this text.
     */
    void setDatetimeFromText(String datetime, DialogInterface dialog, int which) {
        datetimeText.setText(datetime.length() > 16 ? datetime.substring(0, 16) : datetime);
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    void openAppSettingsPage(DialogInterface dialog, int which) {
        IntentHelper.openApplicationSettings(activity);
    }

    /**
     * which is the menu index: 1 opens the video picker, while 0 and 2 go to doCAMERA, where
     * isPhotoCamera chooses picker or camera.
     */
    void handleMediaPermissionResult(int which, Boolean granted) {
        if (!granted) {
            UIHelper.message(activity, this::openAppSettingsPage, "需要用戶提供相機與儲存功能", "權限",
                    R.string.std_config).show();
            return;
        }
        if (which == 1) {
            doVIDEO();
        } else {
            doCAMERA();
        }
    }

    /**
     * Records whether the camera entry (index 2) was chosen before permissions are requested,
     * since the result callback reads that flag.
     */
    void requestMediaPermissions(DialogInterface dialog, int which) {
        isPhotoCamera = which == 2;
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? CAMERA_PERMISSIONS_ANDROID33 : CAMERA_PERMISSIONS;
        new RxPermissions(this).request(permissions).subscribe(granted -> handleMediaPermissionResult(which, granted));
    }

    /**
     * Refreshes the media grid and resizes the list view to its rows.
     */
    private void reloadMediaListView() {
        gridAdapter.notifyDataSetChanged();
        BeltarelUtils.setListViewHeightBasedOnChildren(mediaListView);
    }

    // 目前的違規事實不在清單中時回傳該文字，否則回傳 null
    private String searchInstance(String content) {
        if (this.violationContents == null) {
            return null;
        }
        for (String item : violationContents) {
            if (item != null && item.equals(content)) {
                return null;
            }
        }
        return content;
    }

    // 依違規車種篩選違規事實清單
    private void setVioContents() {
        ArrayList<String> list = new ArrayList<>();
        for (VioContentModel model : violationContentModels) {
            if (model.CarType == 0) {
                list.add(model.Name);
                continue;
            }
            if (mIllegalFormModel.getVio_type().equals("汽車") && model.CarType == 1) {
                list.add(model.Name);
                continue;
            }
            if (mIllegalFormModel.getVio_type().equals("機車") && model.CarType == 2) {
                list.add(model.Name);
            }
        }
        violationContents = new String[list.size()];
        list.toArray(violationContents);
    }

    /**
     * Confirming replaces the datetime field with the media time through setDatetimeFromText.
     */
    private void showChangeDatetimeDialog(String datetime) {
        BeltarelUtils.showMessageDoneAndCancelDialog(activity, "違規日期是否更換為媒體檔建立時間?",
                (dialog, which) -> setDatetimeFromText(datetime, dialog, which));
    }

    /**
     * Menu indexes 0 (photos), 1 (videos) and 2 (camera) are passed as which to
     * requestMediaPermissions.
     */
    private void showMediaDialog() {
        String[] strs = new String[]{"選擇照片", "選擇影片", "拍攝照片"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("請選擇上傳方式");
        builder.setNegativeButton("取消", IllegUploadFragment::dismissDialog);
        builder.setAdapter(new ListItemAdapter(activity, strs), this::requestMediaPermissions);
        builder.show();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // UI Object
        mediaListView = (ListView)view.findViewById(R.id.lvMedia);
        datetimeText = (TextView)view.findViewById(R.id.tvFormDatetime);
        // The form starts with the current time, which check7dtime always accepts.
        datetimeText.setText(BeltarelUtils.now("yyyy-MM-dd HH:mm"));
        datetimeText.setOnClickListener(this);

        Button btnIllegUpload = (Button)view.findViewById(R.id.btnIllegUpload);
        btnIllegUpload.setOnClickListener(this);
        addressText = (TextView)view.findViewById(R.id.tvFormAddress);
        addressText.setOnClickListener(this);
        violationTypeText = (TextView)view.findViewById(R.id.tvFormType);
        violationTypeText.setOnClickListener(this);
        violationContentText = (TextView)view.findViewById(R.id.tvIllegalFormInstance);
        violationContentText.setOnClickListener(this);

        ((Button)view.findViewById(R.id.btnFormNext)).setOnClickListener(this);
        customAddrEdit = (EditText)view.findViewById(R.id.etIllegalFormCustomAddr);
        areaText = (TextView)view.findViewById(R.id.tvIllegalFormArea);
        areaText.setOnClickListener(this);
        layoutArea = view.findViewById(R.id.layoutArea);

        ((Button)view.findViewById(R.id.btnIllegalGetLocation)).setOnClickListener(this);
        Button btnLastContent = (Button)view.findViewById(R.id.btnLastContent);
        btnLastContent.setOnClickListener(this);
        Button btnViolationAddr = (Button)view.findViewById(R.id.btnViolationsAddr);
        btnViolationAddr.setOnClickListener(this);
        // Saved content and saved addresses each enable their button, and the shared row is hidden
        // when both buttons are hidden.
        MyUtils.setViewVisibility(btnLastContent, IPoliceEncryptDB.getInstance(activity).getViolationsContent().isEmpty() ? View.GONE : View.VISIBLE);
        MyUtils.setViewVisibility(btnViolationAddr, IPoliceEncryptDB.getInstance(activity).getViolationsAddrModelList().size() == 0 ? View.GONE : View.VISIBLE);
        MyUtils.setViewVisibility(view.findViewById(R.id.layoutLast), (btnLastContent.getVisibility() == View.VISIBLE || btnViolationAddr.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        carBrandTypeLayout = (LinearLayout)view.findViewById(R.id.layoutCarBrandType);
        carCardNumberLayout = (LinearLayout)view.findViewById(R.id.layoutCarCardNumber);
        carNumberEdit = (EditText)view.findViewById(R.id.etCarNumber);
        contentMemoEdit = (EditText)view.findViewById(R.id.etVioContentMemo);
        carTypeGroup = (RadioGroup)view.findViewById(R.id.rgCarType);
        normalCarRadio = (RadioButton)view.findViewById(R.id.rbNormalCar);
        specialCarRadio = (RadioButton)view.findViewById(R.id.rbSpecialCar);
        normalCarRadio.setOnClickListener(this);
        specialCarRadio.setOnClickListener(this);
        carTypeLayout = (LinearLayout)view.findViewById(R.id.layoutCarType);
        carTypeText = (TextView)view.findViewById(R.id.tvCarType);
        carTypeText.setOnClickListener(this);
        carTypeTitleText = (TextView)view.findViewById(R.id.tvCarTypeTitle);

        // Lists are cleared before the download chain starts so a recreated view does not append
        // to old entries.
        districtNames.clear();
        districtCodes.clear();
        roadNamesByDistrict.clear();
        roadCodesByDistrict.clear();
        districtCodeKeys.clear();
        roadNames.clear();
        // The adapter shares listMediaModel, so edits to that list show after reloadMediaListView.
        gridAdapter = new IllegGridAdapter(getActivity(), listMediaModel);
        gridAdapter.setMediaRemoveCallback(this::removeMediaItem);
        mediaListView.setAdapter(gridAdapter);
        downloadJsonData(0);
        // A fresh model drops anything written before the view was recreated.
        mIllegalFormModel = new IllegalFormModel();
        // Limits the supplementary address to 80 characters.
        BeltarelUtils.setEditTextInputFilter(customAddrEdit, 80);

    }

    /**********************************
     * interface
     **********************************/

    public void setCurrentLocation(Location location) {
        currentLocation = location;
        customAddrEdit.setText("");
        addressText.setText(getGPStoAddress());
        mIllegalFormModel.setRoad_code("");
        UIHelper.message(activity, activity.getResources().getString(R.string.std_message_gps_notice)).show();
        MyUtils.setViewVisibility(customAddrEdit, View.GONE);
        customAddrNeed = false;
    }

    public interface GPSLocationClickListener {
        /**
         * Called with true by doGPS when the user asks to fill the address from GPS.
         */
        public void onClick(boolean bolFillAddress);
    }

    public interface FIllegUploadNextClickListener {
        /**
         * Receives the validated model when Next passes every check.
         */
        void setData(IllegalFormModel model);
    }

    public static Activity getHostActivity(IllegUploadFragment p0) {
        return p0.activity;
    }

    /**
     * Adds one image path with the change-date prompt enabled; the caller must call
     * refreshMediaList afterwards to show it.
     */
    public static void uploadPickedImage(IllegUploadFragment p0, String p1) {
        p0.uploadImage(p1, true);
    }

    public static void refreshMediaList(IllegUploadFragment p0) {
        p0.reloadMediaListView();
    }
}
