/*
 * Builds the screen for filing a traffic violation report: up to three photos and one video, the
 * violation date and time, a location, the violation type and content, and a plate number. When
 * the Next button is pressed, all of this is checked and handed to the host activity as an
 * IllegalForm. onActivityCreated resets the per-form arrays and lists and starts five JSON
 * downloads; each download posts one message to UIHandler, which closes the loading dialog on the
 * fifth. Media slots 0 to 2 hold photos and slot 3 the video. currPhotoPosition picks the slot the
 * next picked or captured file fills, and fileLengths keeps per-slot sizes under an 80 MB total.
 * Permission results reach the annotated methods through PermissionGen, and GPS fixes arrive from
 * the host through setCurrentLocation.
 */
package tw.com.lorredor.ipolice.app.illegal.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.api.BeltarelUtils;
import tw.com.lorredor.ipolice.app.actmother.fragment.FieldBlankChecker;
import tw.com.lorredor.ipolice.app.illegal.IllegalCameraActivity;
import tw.com.lorredor.ipolice.app.illegal.adapter.IllegGridAdapter;
import tw.com.lorredor.ipolice.app.widget.dialog.ActionDialog;
import tw.com.lorredor.ipolice.app.widget.dialog.DateDialog;
import tw.com.lorredor.ipolice.app.widget.dialog.OnePickerDialog;
import tw.com.lorredor.ipolice.app.widget.dialog.TimeDialog;
import tw.com.lorredor.ipolice.app.widget.dialog.TwoPickerDialog;
import tw.com.lorredor.ipolice.app.widget.helper.FileHelper;
import tw.com.lorredor.ipolice.app.widget.helper.IntentHelper;
import tw.com.lorredor.ipolice.app.widget.helper.MagicFileChooser;
import tw.com.lorredor.ipolice.app.widget.helper.StrHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.IllegalForm;
import tw.com.lorredor.ipolice.app.widget.module.IllegalPhoto;
import tw.com.lorredor.ipolice.app.widget.utils.ImgCompressorUtils;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class IllegUpload
        extends Fragment
        implements View.OnClickListener,
        TwoPickerDialog.OnDistAndRoadSetListener,
        OnePickerDialog.OnTypeSetListener,
        OnePickerDialog.OnIncidentPlaceSetListener,
        OnePickerDialog.OnSpecialCarSetListener,
        ImgCompressorUtils.CompressListener {

    private static final String TAG = "IllegUpload";

    private static final int PERMISSION_PHOTO_CODE = 100;

    private static final int PERMISSION_VIDEO_CODE = 200;

    private static final int PERMISSION_ACCESS_FINE_LOCATION = 300;

    /**
     * Activity result codes for the gallery photo picker, the gallery video picker, camera capture
     * and video recording; IllegalCameraActivity uses the separate code 99.
     */
    private static final int PHOTO = 10;

    private static final int VIDEO = 20;

    private static final int TAKE_PICTURE = 30;

    private static final int RECO_VIDEO = 40;

    @Keep
    @PermissionSuccess(requestCode = PERMISSION_PHOTO_CODE)
    private void doCAMERA() {
        new ActionDialog(mActivity, photo_lists, ActionPhoto).show();
    }

    @Keep
    @PermissionSuccess(requestCode = PERMISSION_ACCESS_FINE_LOCATION)
    private void doGPS() {
        // isUseGps marks a location request that has not yet been answered by setCurrentLocation.
        // A second tap while it is set shows an error instead of asking the host again.
        LogUtils.d(TAG, "doGPS");
        if (isUseGps)
            UIHelper.message(mActivity, mActivity.getString(R.string.dialog_GPS_location_error))
                    .show();
        else {
            // If the host does not implement the listener, nothing happens and isUseGps stays
            // false, so a later tap tries again.
            if (getActivity() instanceof GPSLocationClickListener) {

                isUseGps = true;
                GPSLocationClickListener clickListener = (GPSLocationClickListener) getActivity();
                clickListener.onClick(true);
            }
        }
    }

    @Keep
    @PermissionSuccess(requestCode = PERMISSION_VIDEO_CODE)
    private void doVIDEO() {
        // Slot 3 is the video slot, so the VIDEO branch of onActivityResult writes the chosen path
        // into mediaPaths[3].
        currPhotoPosition = 3;
        // EXTRA_LOCAL_ONLY asks the picker for content already on the device; the result comes
        // back under the VIDEO request code.
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, VIDEO);
    }

    @Keep
    @PermissionFail(requestCode = PERMISSION_PHOTO_CODE)
    private void getPermissionCamera() {
        // For a denied request, each failure handler shows a dialog whose confirm button opens the
        // app's system settings page, where the user can grant the permission by hand.
        UIHelper.message(mActivity,
                        (dialog, which) -> IntentHelper.openApplicationSettings(mActivity),
                        "需要用戶提供相機與儲存功能", "權限",
                        R.string.std_config)
                .show();
    }

    @Keep
    @PermissionFail(requestCode = PERMISSION_VIDEO_CODE)
    private void getPermissionVideo() {
        UIHelper.message(mActivity,
                        (dialog, which) -> IntentHelper.openApplicationSettings(mActivity),
                        "需要用戶提供相機與儲存功能", "權限",
                        R.string.std_config)
                .show();
    }

    @Keep
    @PermissionFail(requestCode = PERMISSION_ACCESS_FINE_LOCATION)
    private void getPermissionLocation() {
        UIHelper.message(mActivity,
                        (dialog, which) -> IntentHelper.openApplicationSettings(mActivity),
                        "需要用戶提供定位權限，以提供用戶定位服務",
                        "權限", R.string.std_config)
                .show();
    }

    /**
     * Implemented by the host activity, which receives the form only after every check in the Next
     * branch of onClick passes.
     */
    public interface FIllegUploadNextClickListener {
        void setData(IllegalForm form);
    }

    /**
     * Implemented by the host activity to start locating; doGPS passes true, and the fix is
     * expected back through setCurrentLocation.
     */
    public interface GPSLocationClickListener {
        void onClick(boolean clicked);
    }

    /**
     * 檔案大小 (byte)
     */
    public static long[] fileLengths;

    /**
     * The photo thumbnails grid; its adapter is attached in onActivityCreated, which needs
     * onCreateView to have bound it first.
     */
    public GridView photoGrid;

    /**
     * The Next branch of onClick validates the text shown in these views, so a value must be
     * displayed there to count as filled.
     */
    public TextView dateTimeText, addressText, typeText, instanceText, areaText;

    /**
     * layout_area holds the area row shown for GPS or typed addresses; layout_address holds the
     * supplementary-location field shown for list-picked addresses.
     */
    private View layout_area, layout_address;

    /**
     * Shares the photos list and the mediaPaths array by reference, so uploadImage only has to
     * change them and call notifyDataSetChanged.
     */
    private IllegGridAdapter gridAdapter;

    // counts finished API requests; the loading dialog closes after all five
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            apiFlag++;
            // Every path in each getAPI method (success, failure or offline) posts exactly one
            // message. Five messages per load therefore close the dialog, and the reset lets a
            // later load count from zero.
            if (apiFlag == 5) {
                apiFlag = 0;
                loadDialog.dismiss();
            }
        }
    };

    /**
     * Created in getJsonDisAndRoad. Handler messages are handled after the current main-thread
     * method returns, so it exists before the count is read.
     */
    private ProgressDialog loadDialog;

    /**
     * Count of download messages received so far in the current load.
     */
    private int apiFlag;

    /**
     * Parallel arrays from AsynJson_SpecialCar; the same index in each refers to the same entry.
     * These are the choices shown when the violation type is the car type, chosen in the tvCarType
     * branch of onClick and in OnSpecialCarSet.
     */
    public String[] normalCarTypes;
    public String[] normalCarCodes;
    /**
     * Labels for the type and content pickers; they stay null until their downloads are parsed.
     */
    public String[] violationTypes;
    public String[] violationContents;
    /**
     * districtNames holds bare district names, and districtCodes has one extra leading code. So
     * districtCodes[i + 1] belongs to districtNames[i], while districtCodes[i] lines up with
     * distNames[i].
     */
    public List<String> districtNames;
    public List<String> districtCodes;
    /**
     * Parallel lists whose first entry is the custom-address choice with code "-1"; district
     * entries follow in download order.
     */
    public List<String> distNames;
    public List<String> distCodes;
    /**
     * Keyed by district code, each map holds a list of road names or road codes, parallel at the
     * same index. Only the name map has the extra "0" key.
     */
    public Map<String, List<String>> roadNamesByDist;
    public Map<String, List<String>> roadCodesByDist;
    /**
     * Choices shown when the violation type is not the car type, i.e. the list AsynJson_SpecialCar
     * files under codes 3, 4 and Z.
     */
    public String[] specialCarTypes;
    public String[] specialCarCodes;
    /**
     * Item labels for the action dialogs, loaded from resources in onActivityCreated.
     */
    private String[] photo_lists;
    private String[] video_lists;

    /**
     * createFormat builds capture file names; markFormat is the stored timestamp format and uses
     * the same pattern as the date shown on screen.
     */
    private static SimpleDateFormat createFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    private static SimpleDateFormat markFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * File created by photoAction or recoVideoAction; it is read back when the capture result
     * returns.
     */
    private File imgFile;
    /**
     * Last fix passed to setCurrentLocation; the location button reverse-geocodes it when it is
     * not null.
     */
    private Location currentLocation;

    /**
     * 圖片：位置0~2 ,影像 位置3
     */
    private String[] mediaPaths = new String[0];

    // create timestamp
    private String[] imgCreateTimes;
    /**
     * Slot index 0 to 3 that the next picked, captured or compressed file is written into.
     */
    private int currPhotoPosition;
    // 預覽影片圖片
    private ImageView upload_video;
    private ImageView video_cancel;
    /**
     * Three IllegalPhoto entries, one per photo slot, whose bitmaps the grid shows.
     */
    public List<IllegalPhoto> photos;
    /**
     * Replaced by a fresh form at the end of onActivityCreated.
     */
    private IllegalForm mIllegalForm = new IllegalForm();
    /**
     * Created on each date click and shared by the date and time listeners, which set its fields
     * in turn.
     */
    private Calendar mCalendar;
    private boolean isUseGps = false;
    /**
     * True while the address came from the district and road lists; the supplementary-location
     * field must then be filled before Next passes.
     */
    private boolean customAddrNeed = false;
    private Activity mActivity;
    private boolean isInit;

    /**
     * Restores the last saved report location; onCreateView shows it only when a saved district
     * plus road is present.
     */
    public Button lastContentButton;

    // Special Car Number
    public LinearLayout carCardTypeContainer, carCardNumberContainer;

    public EditText carNumber1Edit;

    public EditText carNumber2Edit;

    public RadioGroup carTypeGroup;

    public RadioButton normalCarRadio;

    public RadioButton specialCarRadio;

    /**
     * Row for choosing a special plate type or motorcycle type; its visibility follows the
     * violation type and the normal/special radio.
     */
    public LinearLayout carTypeLayout;

    public TextView carTypeText;

    public TextView carTypeTitleText;

    // End of Special Car Number

    public EditText customAddrEdit;
    /**
     * mCalendar keeps the time of day from when it was created at the click. A chosen date is
     * therefore compared to now with that time, and a past or current day goes on to the time
     * dialog.
     */
    private DateDialog.OnDatePickerListener datePickerListener = new DateDialog.OnDatePickerListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, as Calendar.MONTH expects, so the value is set
            // unchanged.
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DATE, day);

            Date date = Calendar.getInstance().getTime();
            if (mCalendar.getTime().getTime() > date.getTime())
                UIHelper.message(mActivity, "違規日期不能選擇未來時間").show();
            else
                new TimeDialog(mActivity, timePickerListener, mCalendar).show();
        }
    };
    /**
     * Seconds and milliseconds stay as they were when mCalendar was created; only hour and minute
     * are replaced.
     */
    private TimeDialog.OnTimePickerListener timePickerListener = new TimeDialog.OnTimePickerListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
            mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCalendar.set(Calendar.MINUTE, minuteOfHour);
            // Comparing whole minutes accepts the current minute. With now at 10:15:30, picking
            // 10:15 gives equal minute counts and is kept, while 10:16 is rejected.
            if (mCalendar.getTimeInMillis() / 60000 > System.currentTimeMillis() / 60000) {
                UIHelper.message(mActivity, "違規日期不能選擇未來時間").show();
                return;
            }
            // The same pattern as markFormat, so check7dtime and the Next branch can read this
            // text back.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);
            dateTimeText.setText(sdf.format(mCalendar.getTime()));
            mIllegalForm.setVio_date(sdf.format(mCalendar.getTime()));
        }
    };
    /**
     * Result of the violation content picker; the text and the form value are set together.
     */
    private OnePickerDialog.OnInstanceSetListener InstanceSet = new OnePickerDialog.OnInstanceSetListener() {
        @Override
        public void OnInstanceSet(String instance) {
            instanceText.setText(instance);
            mIllegalForm.setVio_content(instance);
        }
    };

    /**
     * Passes an empty arguments bundle.
     */
    public static IllegUpload newInstance() {
        IllegUpload fragment = new IllegUpload();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the full district name when exactly one district token occurs in the address, else
     * null. Each token is the name with 區 removed, and split treats it as a regular expression.
     * For district X區 and address X區Y路, splitting on X gives two pieces, so that index is taken.
     * The second loop then rejects the match if any other token also occurs.
     */
    private String checkAddressFormat(String address) {
        int checkIndex = -1;
        for (int i = 0; i < districtNames.size(); i++) {
            String _districs = districtNames.get(i).replace("區", "");
            LogUtils.d(TAG, "checkAddressFormat : _districs : " + _districs);
            String[] chkAry = address.split(_districs);
            // Three or more pieces mean the token occurs more than once, which ends the search
            // with no match.
            if (chkAry.length > 2)
                break;
            if (chkAry.length == 2) {
                checkIndex = i;
                break;
            }
        }

        if (checkIndex != -1) {
            int count = 0;
            for (int j = 0; j < districtNames.size(); j++) {
                if (address.contains(districtNames.get(j).replace("區", "")))
                    count++;
            }
            LogUtils.d(TAG, "checkAddressFormat : count : " + count);
            if (count == 1)
                return districtNames.get(checkIndex);
        }
        return null;
    }

    /**
     * Broadcasts a media-scan request for the file so gallery apps list it.
     */
    private void galleryAddPic(String imagePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        mActivity.sendBroadcast(mediaScanIntent);
    }

    /**
     * Parses the district download, appending to lists that onActivityCreated cleared. A null Text
     * becomes "". A null Code becomes "-1" in distCodes but "" in districtCodes. A JSONException
     * partway leaves the entries added so far.
     */
    private void AsynJson_Dist(String s) {
        try {
            JSONArray ary = new JSONArray(s);

            distNames.add("自訂地址");
            distCodes.add("-1");

            // The leading "0" lines districtCodes up with the custom-address entry of distNames.
            // It also matches the "0" key AsynJson_Road puts in roadNamesByDist, which the address
            // click guard looks for at index 0.
            districtCodes.add("0");

            for (int i = 0; i < ary.length(); i++) {
                JSONObject obj = ary.getJSONObject(i);

                if (obj.isNull("Text")) {
                    distNames.add("");
                    districtNames.add("");
                } else {
                    distNames.add(obj.getString("Text"));
                    districtNames.add(obj.getString("Text"));
                }

                if (obj.isNull("Code")) {
                    distCodes.add("-1");
                    districtCodes.add("");
                } else {
                    distCodes.add(obj.getString("Code"));
                    districtCodes.add(obj.getString("Code"));
                }

            }
        } catch (JSONException e) {
            LogUtils.printE(e);
        }
    }

    /**
     * Groups roads by DistCode into the two maps, appending names and codes in the same order so
     * one index picks both. Example: two rows with DistCode A give names [n1, n2] and codes [c1,
     * c2]. Rows without a DistCode are skipped, and a null Text or Code becomes "".
     */
    private void AsynJson_Road(String s) {
        try {
            JSONArray ary = new JSONArray(s);
            List<String> temp = new ArrayList<>();
            // One-item list under key "0" for the custom-address position, so the road picker has
            // a list there.
            temp.add("0");
            roadNamesByDist.put("0", temp);
            roadNamesByDist.put("0", temp);
            for (int i = 0; i < ary.length(); i++) {
                JSONObject obj = ary.getJSONObject(i);
                if (!obj.isNull("DistCode")) {
                    if (roadNamesByDist.containsKey(obj.getString("DistCode"))) {
                        List<String> R_temp = roadNamesByDist.get(obj.getString("DistCode"));
                        if (obj.isNull("Text")) {
                            R_temp.add("");
                        } else {
                            R_temp.add(obj.getString("Text"));
                        }
                    } else {
                        List<String> R_temp = new ArrayList<>();
                        if (obj.isNull("Text")) {
                            R_temp.add("");
                        } else {
                            R_temp.add(obj.getString("Text"));
                        }
                        roadNamesByDist.put(obj.getString("DistCode"), R_temp);
                    }

                    if (roadCodesByDist.containsKey(obj.getString("DistCode"))) {
                        List<String> R_temp = roadCodesByDist.get(obj.getString("DistCode"));
                        if (obj.isNull("Code")) {
                            R_temp.add("");
                        } else {
                            R_temp.add(obj.getString("Code"));
                        }
                    } else {
                        List<String> R_temp = new ArrayList<>();
                        if (obj.isNull("Code")) {
                            R_temp.add("");
                        } else {
                            R_temp.add(obj.getString("Code"));
                        }
                        roadCodesByDist.put(obj.getString("DistCode"), R_temp);
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.printE(e);
        }
    }

    /**
     * Splits the plate-type download into two parallel name/code pairs by code. An absent Code or
     * Text is read as "" by optString, and the code test ignores case, so "z" counts as Z.
     */
    private void AsynJson_SpecialCar(String s) {
        try {
            JSONArray jsonArray = new JSONArray(s);

            List<String> type1 = new ArrayList<String>(), code1 = new ArrayList<String>();
            List<String> type2 = new ArrayList<String>(), code2 = new ArrayList<String>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                // codes 3, 4 and Z are motorcycle types, the rest are special car plates
                String code = json.optString("Code");
                if (code.equalsIgnoreCase("3") || code.equalsIgnoreCase("4") || code.equalsIgnoreCase("Z")) {
                    type2.add(json.optString("Text"));
                    code2.add(code);
                } else {
                    type1.add(json.optString("Text"));
                    code1.add(code);
                }
            }

            // toArray with a sized array returns arrays whose indexes match the JSON order within
            // each group; OnSpecialCarSet relies on this.
            normalCarTypes = type1.toArray(new String[type1.size()]);
            normalCarCodes = code1.toArray(new String[code1.size()]);

            specialCarTypes = type2.toArray(new String[type2.size()]);
            specialCarCodes = code2.toArray(new String[code2.size()]);

        } catch (JSONException e) {
            LogUtils.printE(e);
        }
    }

    /**
     * Replaces violationContents with the Text of each row, using "" for null. On a JSONException
     * the previous array is kept.
     */
    private void AsynJson_ViolationContent(String s) {
        try {
            JSONArray ary = new JSONArray(s);
            List<String> temp = new ArrayList<>();
            for (int i = 0; i < ary.length(); i++) {
                JSONObject obj = ary.getJSONObject(i);
                if (obj.isNull("Text")) {
                    temp.add("");
                } else {
                    temp.add(obj.getString("Text"));
                }
            }
            violationContents = temp.toArray(new String[temp.size()]);
        } catch (JSONException e) {
            LogUtils.printE(e);
        }
    }

    /**
     * Same parsing as the content list, for the type labels used by the type picker and OnTypeSet
     * positions.
     */
    private void AsynJson_ViolationType(String s) {
        try {
            JSONArray ary = new JSONArray(s);
            List<String> temp = new ArrayList<>();
            for (int i = 0; i < ary.length(); i++) {
                JSONObject obj = ary.getJSONObject(i);
                if (obj.isNull("Text")) {
                    temp.add("");
                } else {
                    temp.add(obj.getString("Text"));
                }
            }
            violationTypes = temp.toArray(new String[temp.size()]);
        } catch (JSONException e) {
            LogUtils.printE(e);
        }
    }

    /**
     * True when the time lies in the past by less than seven whole days of milliseconds. Example:
     * 6.9 days ago gives 6 and true; exactly 7 days gives false, as does any future time.
     */
    private boolean check7dtime(Long vDate) {
        boolean flag;
        long mDiff = Calendar.getInstance().getTime().getTime() - vDate;
        if (mDiff > 0) {
            int mDays = (int) (mDiff / 86400000);
            flag = mDays < 7;
        } else
            flag = false;
        return flag;
    }

    /**
     * Compares dates only. The baseline is today with hour, minute and second cleared, and parse
     * reads just the leading yyyy-MM-dd, so a value with a time part still parses. Six days back
     * gives 6 and true; seven days back gives false. Today or any later date gives true, and an
     * unparsable value gives false.
     */
    private boolean check7dtime(String vDate) {
        boolean flag = false;
        try {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.HOUR_OF_DAY, -cal.get(Calendar.HOUR_OF_DAY));
            cal.add(Calendar.MINUTE, -cal.get(Calendar.MINUTE));
            cal.add(Calendar.SECOND, -cal.get(Calendar.SECOND));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date aaaa = cal.getTime();
            Date bbbb = sdf.parse(vDate);
            long mDiff = aaaa.getTime() - bbbb.getTime();
            if (mDiff > 0) {
                int mDays = (int) (mDiff / 86400000);
                flag = mDays < 7;
            } else flag = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * The sample size from getBitmapSize makes the decoder return a bitmap 1/n as wide and as
     * high.
     */
    public BitmapFactory.Options getBitmapOptions(int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inPurgeable is used to free up memory while required
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * Each getAPI method posts exactly one message to UIHandler in every outcome, counted toward
     * the five that close the loading dialog. A JSONException is caught inside the parser, so the
     * message after it still goes out.
     */
    private void getAPIDist() {
        if (CheckError.checkNetworkState(mActivity)) {
            OkHttpClientManager.getAsyn("https://data.example/JsonData/Dist.json",
                    new OkHttpClientManager.StringCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            LogUtils.printE(e);
                            sendMessage(0);
                        }

                        @Override
                        public void onResponse(String result) {
                            AsynJson_Dist(result);
                            sendMessage(0);

                        }
                    });
        } else {
            UIHelper.message(mActivity, getString(R.string.dialog_data_loading_error)).show();
            sendMessage(0);
        }
    }

    /**
     * Road download; it fills roadNamesByDist and roadCodesByDist, which the address picker and
     * code lookups need.
     */
    private void getAPIRoad() {
        if (CheckError.checkNetworkState(mActivity)) {
            OkHttpClientManager.getAsyn("https://data.example/JsonData/Road.json",
                    new OkHttpClientManager.StringCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            LogUtils.printE(e);
                            sendMessage(0);
                        }

                        @Override
                        public void onResponse(String result) {
                            AsynJson_Road(result);
                            sendMessage(0);
                        }
                    });
        } else {
            UIHelper.message(mActivity, getString(R.string.dialog_data_loading_error)).show();
            sendMessage(0);
        }
    }

    /**
     * Plate-type download, parsed into the car and motorcycle choice arrays.
     */
    private void getAPISpecialCar() {
        if (CheckError.checkNetworkState(mActivity)) {
            OkHttpClientManager.getAsyn("https://data.example/JsonData/NewCarNumberType.json",
                    new OkHttpClientManager.StringCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            LogUtils.printE(e);
                            sendMessage(0);
                        }

                        @Override
                        public void onResponse(String result) {
                            AsynJson_SpecialCar(result);
                            sendMessage(0);
                        }
                    });
        } else {
            UIHelper.message(mActivity, getString(R.string.dialog_data_loading_error)).show();
            sendMessage(0);
        }
    }

    /**
     * Violation content download for the content picker and searchInstance.
     */
    private void getAPIViolationContent() {
        if (CheckError.checkNetworkState(mActivity)) {
            OkHttpClientManager.getAsyn("https://data.example/JsonData/VioContent.json",
                    new OkHttpClientManager.StringCallback() {

                        @Override
                        public void onFailure(Request request, IOException e) {
                            LogUtils.printE(e);
                            sendMessage(0);
                        }

                        @Override
                        public void onResponse(String result) {
                            AsynJson_ViolationContent(result);
                            sendMessage(0);
                        }
                    });
        } else {
            UIHelper.message(mActivity, getString(R.string.dialog_data_loading_error)).show();
            sendMessage(0);
        }

    }

    /**
     * Violation type download; its order fixes which positions OnTypeSet treats as having a plate
     * section.
     */
    private void getAPIViolationType() {
        if (CheckError.checkNetworkState(mActivity)) {
            OkHttpClientManager.getAsyn("https://data.example/JsonData/VioType.json",
                    new OkHttpClientManager.StringCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            sendMessage(0);
                            LogUtils.printE(e);
                        }

                        @Override
                        public void onResponse(String result) {
                            AsynJson_ViolationType(result);
                            sendMessage(0);
                        }
                    });
        } else {
            sendMessage(0);
            UIHelper.message(mActivity, getString(R.string.dialog_data_loading_error)).show();
        }
    }

    /**
     * Reads only the image bounds, then picks a sample size from the larger side: over 8000 gives
     * 8, over 4000 gives 4, over 2000 gives 2, otherwise 1. Example: a 4032 by 3024 photo gives 4,
     * decoding to 1008 by 756. An unreadable file reports -1 sizes and gets 1.
     */
    private int getBitmapSize(String imagePath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opt);

        int options, h = opt.outHeight, w = opt.outWidth;

        LogUtils.d(TAG, "getBitmapSize");
        LogUtils.d(TAG, "W = " + w + " ," + "H = " + h);

        if (h > 8000 || w > 8000) {
            options = 8;
            LogUtils.d(TAG, "options = " + options);
        } else if (h > 4000 || w > 4000) {
            options = 4;
            LogUtils.d(TAG, "options = " + options);
        } else if (h > 2000 || w > 2000) {
            options = 2;
            LogUtils.d(TAG, "options = " + options);
        } else {
            options = 1;
            LogUtils.d(TAG, "options = " + options);
        }
        return options;
    }

    /**
     * Reverse-geocodes currentLocation, which callers check or set first, into one traditional
     * Chinese result. The address is locality, then thoroughfare, then feature name plus 號.
     * Example: locality L, road R and feature 5 give LR5號. A feature with no locality or road is
     * used bare. A geocoder I/O error or an empty result returns null before the form is touched.
     */
    private String getGPStoAddress() {
        String vioAddress = null;
        Geocoder geocoder = new Geocoder(mActivity, Locale.TRADITIONAL_CHINESE);
        List<Address> mAddress;

        try {
            mAddress = geocoder.getFromLocation(currentLocation.getLatitude(),
                    currentLocation.getLongitude(), 1);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        if (mAddress == null || mAddress.isEmpty())
            return null;
        String addr_cont = mAddress.get(0).getAdminArea();
        String addr_city = mAddress.get(0).getLocality();
        String addr_road = mAddress.get(0).getThoroughfare();
        String addr_no = mAddress.get(0).getFeatureName();

        if (mIllegalForm != null) {
            mIllegalForm.setVio_addr("");

            if (null != addr_cont) {
                LogUtils.d(TAG, "市");
                LogUtils.d(TAG, addr_cont);
            }
            if (null != addr_city) {
                LogUtils.d(TAG, "區");
                LogUtils.d(TAG, addr_city);
                vioAddress = addr_city;
            }
            if (null != addr_road) {
                LogUtils.d(TAG, "路");
                LogUtils.d(TAG, addr_road);
                if (vioAddress != null) {
                    vioAddress += addr_road;
                } else {
                    vioAddress = addr_road;
                }
            }
            if (null != addr_no) {
                LogUtils.d(TAG, "號");
                LogUtils.d(TAG, addr_no);
                if (vioAddress != null) {
                    vioAddress += addr_no + "號";
                } else {
                    vioAddress = addr_no;
                }
            }

            // When the locality is recognised as exactly one known district, the area is filled in
            // for the user; otherwise the shown area row must be picked by hand.
            String chkAddress = addr_city != null ? checkAddressFormat(addr_city) : null;
            //如果設置成功，直接設定區域
            if (chkAddress != null) {
                mIllegalForm.setDist(addr_city);
                areaText.setText(addr_city);
            }

            layout_area.setVisibility(View.VISIBLE);

            // The road field gets the road and number without the locality, e.g. R5號; missing
            // parts become "".
            mIllegalForm.setRoad((addr_road != null ? addr_road : "") + (addr_no != null ? addr_no + "號" : ""));
        }
        mIllegalForm.setVio_addr(vioAddress);

        return vioAddress;
    }

    /**
     * Shows the loading dialog and starts the two address downloads; together with the three
     * started earlier in onActivityCreated they make the five UIHandler waits for.
     */
    public void getJsonDisAndRoad() {
        loadDialog = UIHelper.progress(mActivity, "資料傳輸中");
        loadDialog.show();
        getAPIDist();
        getAPIRoad();
    }

    public void noticeGPSFail() {
        UIHelper.message(mActivity, "GPS定位失敗").show();
    }

    /**
     * Records the file's size in the current slot, then sums all four slots. Above 80 MB
     * (83,886,080 bytes) it zeroes this slot and rejects the file. A file replacing one in the
     * same slot counts only its own size. Example: 30 MB plus 30 MB plus a new 25 MB video is 85
     * MB, so the video is refused.
     */
    private boolean isFileRestrictions(File file) {
        fileLengths[currPhotoPosition] = file.length();
        long length = 0;
        for (long fileLength : fileLengths) {
            length += fileLength;
            if (length > 80 * 1024 * 1024) {
                fileLengths[currPhotoPosition] = 0;
                Toast.makeText(mActivity, "相片/影音上傳超過總檔案限制大小80 MB，請重新選擇。", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Called once the host activity exists; mActivity was set earlier in onAttach. Every per-form
     * structure is reset here before the downloads start, because the parsers append rather than
     * replace.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // New arrays each time; the adapter built below receives this mediaPaths instance, and
        // later writes go into the same array.
        mediaPaths = new String[4];
        imgCreateTimes = new String[3];
        fileLengths = new long[4];

        if (distNames == null) distNames = new ArrayList<>();
        else distNames.clear();

        if (distCodes == null) distCodes = new ArrayList<>();
        else distCodes.clear();

        if (roadNamesByDist == null) roadNamesByDist = new HashMap<>();
        else roadNamesByDist.clear();

        if (roadCodesByDist == null) roadCodesByDist = new HashMap<>();
        else roadCodesByDist.clear();

        if (districtCodes == null) districtCodes = new ArrayList<>();
        else districtCodes.clear();

        if (districtNames == null) districtNames = new ArrayList<>();
        else districtNames.clear();

        if (photos == null) photos = new ArrayList<>();
        else photos.clear();

        isInit = false;

        Resources rr = mActivity.getResources();
        photo_lists = rr.getStringArray(R.array.dialog_list_photo);
        video_lists = rr.getStringArray(R.array.dialog_list_video);

        // One placeholder per photo slot, so photos.get(currPhotoPosition) works for slots 0 to 2.
        for (int i = 0; i < 3; i++) {
            photos.add(new IllegalPhoto());
        }

        gridAdapter = new IllegGridAdapter(getActivity(), photos, mediaPaths);
        gridAdapter.setOnPhotoGridClickListener(PhotoGridClick);
        photoGrid.setAdapter(gridAdapter);

        getAPISpecialCar();
        getAPIViolationType();
        getAPIViolationContent();
        getJsonDisAndRoad();

        mIllegalForm = new IllegalForm();
    }

    /**
     * Only RESULT_OK results are handled for the four capture and picker codes. The
     * IllegalCameraActivity result (code 99) is read in the else branch, that is, for any other
     * result code.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        LogUtils.d(TAG, "onActivityResult");

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case TAKE_PICTURE:

                    // The compressor reports to onCompressEnd, which also passes its output path
                    // to uploadImage for the current slot.
                    ImgCompressorUtils
                            .getInstance(mActivity)
                            .withListener(this)
                            .starCompressWithDefault(imgFile.getAbsolutePath());

                    uploadImage(imgFile.getAbsolutePath());
                    break;

                case PHOTO:
                    // 照片選取器選取連結
                    Uri u = intent.getData();
                    // MagicFileChooser turns the picker's content URI into a file path; without a
                    // path nothing is stored.
                    String p = MagicFileChooser.getAbsolutePathFromUri(mActivity, u);
                    if (null == p) {
                        BeltarelUtils.showDoneMessageDialog(getContext(), "無法取得相片檔案路徑");
                        break;
                    }
                    uploadImage(p);
                    break;

                case VIDEO:
                    LogUtils.d(TAG, "VIDEO");

                    Uri uv = intent.getData();
                    String pv = MagicFileChooser.getAbsolutePathFromUri(mActivity, uv);
                    if (null == pv) {
                        BeltarelUtils.showDoneMessageDialog(getContext(), "無法取得影片檔案路徑");
                        break;
                    }

                    // The size check runs before the date check; either failing leaves the slot's
                    // previous path in place.
                    if (!isFileRestrictions(new File(pv)))
                        return;

                    LogUtils.d(TAG, "video path : " + pv);

                    // False when the file is missing or its creation date is seven or more days
                    // back; a recent date may prompt to replace the report date.
                    if (!getVideoExifDate(pv))
                        return;

                    // MINI_KIND asks for a small thumbnail; the preview view shows it and the
                    // cancel icon appears.
                    Bitmap bitmapVideo = ThumbnailUtils.createVideoThumbnail(pv, MediaStore.Video.Thumbnails.MINI_KIND);
                    upload_video.setImageBitmap(bitmapVideo);
                    video_cancel.setVisibility(View.VISIBLE);
                    mediaPaths[this.currPhotoPosition] = pv;

                    break;

                case RECO_VIDEO:
                    // imgFile comes from recoVideoAction; this branch does no size check before
                    // storing the path.
                    if (imgFile == null) {
                        UIHelper.message(mActivity,
                                mActivity.getString(R.string.illegal_data_loading_error)).show();
                    } else {
                        if (!getVideoExifDate(imgFile.getPath()))
                            return;

                        LogUtils.d(TAG, "VIDEO");
                        LogUtils.d(TAG, imgFile.getPath());

                        Bitmap bitmapVideo_ = ThumbnailUtils.createVideoThumbnail(imgFile.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                        upload_video.setImageBitmap(bitmapVideo_);
                        video_cancel.setVisibility(View.VISIBLE);
                        mediaPaths[this.currPhotoPosition] = imgFile.getPath();
                    }
                    break;
            }
        } else if (requestCode == 99) {
            // result of IllegalCameraActivity
            if (null == intent) return;
            // The camera activity returns its file path in the CameraUri extra, which then goes
            // through the same size and date checks.
            String pt = intent.getStringExtra("CameraUri");

            uploadImage(pt);
        }

    }

    /**
     * A blank creation date, or one starting with 19, skips the date check and is accepted. A
     * valid date is reformatted with markFormat and checked by its day only. A date that fails to
     * parse is logged, and the replace-date prompt is still offered.
     */
    private boolean getVideoExifDate(String pv) {
        if (!new File(pv).exists())
            return false;

        String videoDate = BeltarelUtils.getVideoCreateDate(pv);
        if (!TextUtils.isEmpty(videoDate) && !videoDate.startsWith("19")) {

            try {//檢查是否在7日內
                SimpleDateFormat sdF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dd = sdF.parse(videoDate);

                if (!check7dtime(markFormat.format(dd))) {
                    UIHelper.toast(mActivity,
                            mActivity.getString(R.string.illegal_form_7day_error));
                    return false;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

            showChangeDatetimeDialog(videoDate);
        }
        return true;
    }

    /**
     * position indexes the code array that matches the list tvCarType showed: the car type uses
     * normalCarCodes, others use specialCarCodes.
     */
    @Override
    public void OnSpecialCarSet(String carCardName, int position) {
        carTypeText.setText(carCardName);
        mIllegalForm.setSpecialCarNumber_Code(
                mIllegalForm.getVio_type().equals("汽車")
                        ? normalCarCodes[position]
                        : specialCarCodes[position]
        );
    }

    /**
     * Changing the type clears the plate, plate-type code and type row. Positions 0 and 1 of the
     * downloaded type list get the plate section, with different row titles. Position 1 shows the
     * type row at once and hides the special radio but keeps its space. carNumberType 1 marks a
     * plate section and -1 none; -1 makes the Next branch store an empty plate.
     */
    @Override
    public void OnTypeSet(String violationName, int position) {
        typeText.setText(violationName);
        mIllegalForm.setVio_car_num("");
        mIllegalForm.setSpecialCarNumber_Code("");
        mIllegalForm.setVio_type(violationName);

        carTypeLayout.setVisibility(View.GONE);
        carTypeText.setText("");

        // reset car card type
        mIllegalForm.setSpecialCarNumber_Code("");

        if (position == 0 || position == 1) {
            carTypeTitleText.setText(position == 0 ? "特殊車牌" : "機車類型");
            specialCarRadio.setVisibility(View.VISIBLE);
            normalCarRadio.setChecked(true);
            carTypeLayout.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            if (position == 1)
                specialCarRadio.setVisibility(View.INVISIBLE);
        }
        mIllegalForm.setCarNumberType(position == 0 || position == 1 ? 1 : -1);
        carCardTypeContainer.setVisibility(position == 0 || position == 1 ? View.VISIBLE : View.GONE);
        carCardNumberContainer.setVisibility(position == 0 || position == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the activity for dialogs and resources; every mActivity use assumes the fragment is
     * attached.
     */
    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        this.mActivity = mActivity;
    }

    /**
     * Dispatches every click this fragment registered, by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Restores the saved location and content from the UserInfo preferences. With no saved
            // vioAddr the address is shown as district plus road, and the road and district codes
            // are looked up by name in the current lists. With a saved vioAddr that free address
            // is shown and the area row appears. A blank result leaves the form unchanged.
            case R.id.btnLastContent:
                try {
                    SharedPreferences spf = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                    boolean custom = spf.getString("vioAddr", "").isEmpty();
                    String tmp = custom ?
                            spf.getString("dist", "") + spf.getString("road", "") :
                            spf.getString("vioAddr", "");

                    if (tmp.isEmpty()) return;

                    addressText.setText(tmp);
                    if (!custom)
                        layout_area.setVisibility(View.VISIBLE);

                    tmp = spf.getString("placeA", "");
                    if (!tmp.isEmpty()) {
                        layout_address.setVisibility(View.VISIBLE);
                        customAddrEdit.setText(tmp);
                    }

                    tmp = spf.getString("vioAddr", "");
                    //自訂地址時
                    if (!tmp.isEmpty()) {
                        addressText.setText(tmp);
                        mIllegalForm.setVio_addr(tmp);
                    }
                    instanceText.setText(spf.getString("vioContent", ""));
                    areaText.setText(spf.getString("dist", ""));
                    String _dist = spf.getString("dist", "");
                    String _road = spf.getString("road", "");

                    mIllegalForm.setDist(_dist);
                    mIllegalForm.setRoad(_road);
                    // Codes are looked up by name in the current lists. A district that is not
                    // listed gives "" and a null road list, which leaves the road code "".
                    if (tmp.isEmpty()) {
                        String disCode = "";
                        for (int i = 0; i < distNames.size(); i++) {
                            if (distNames.get(i).equals(_dist)) {
                                disCode = distCodes.get(i);
                                break;
                            }
                        }
                        String roadCode = "";
                        List<String> roadNameList = roadNamesByDist.get(disCode);
                        List<String> roadCodeList = roadCodesByDist.get(disCode);
                        for (int i = 0; roadNameList != null && roadCodeList != null && i < roadNameList.size(); i++) {
                            if (roadNameList.get(i).equals(_road)) {
                                roadCode = roadCodeList.get(i);
                                break;
                            }
                        }
                        mIllegalForm.setDist_code(disCode);
                        mIllegalForm.setRoad_code(roadCode);
                    }
                    mIllegalForm.setVio_content(spf.getString("vioContent", ""));

                } catch (Exception ex) {
                    // incomplete saved data is ignored
                }
                break;
            // District picker over districtNames; the choice returns through onIncidentPlaceSet.
            case R.id.illegal_form_area:
                new OnePickerDialog(getActivity(),
                        this,
                        districtNames,
                        "選擇違規區域")
                        .show();
                break;
            case R.id.illegal_form_address:
                // Blocks the picker until the district lists exist and the road map has the key at
                // districtCodes index 0, which is the "0" both parsers add. This fails while the
                // downloads are pending or after they failed.
                if ((distNames == null || distNames.isEmpty())
                        || (districtCodes == null || districtCodes.isEmpty())
                        || (roadNamesByDist == null || !roadNamesByDist
                        .containsKey(districtCodes.get(0)))) {
                    UIHelper.message(mActivity, "地址資料異常，無法開啟選擇地址視窗").show();
                    return;
                }
                // The choice returns through onDistAndRoadSet with positions into these lists; the
                // current address text is passed along.
                new TwoPickerDialog(getActivity(),
                        this,
                        distNames,
                        districtCodes,
                        roadNamesByDist,
                        addressText.getText().toString(),
                        "選擇地址")
                        .show();
                break;
            case R.id.illegal_form_datetime:
                // minuteDate is now minus 144 hours, i.e. six days earlier, and is passed to
                // DateDialog along with a fresh mCalendar.
                Calendar minuteDate = Calendar.getInstance();
                minuteDate.add(Calendar.HOUR_OF_DAY, -144);

                mCalendar = Calendar.getInstance();
                new DateDialog(mActivity, datePickerListener, minuteDate, mCalendar)
                        .show();
                break;

            case R.id.illegal_form_type:
                new OnePickerDialog(getActivity(),
                        this,
                        violationTypes,
                        "選擇違規類型")
                        .show();
                break;
            case R.id.illegal_form_instance:

                // searchInstance gives null when the shown content matches a list entry, otherwise
                // the shown text itself.
                new OnePickerDialog(getActivity(),
                        InstanceSet,
                        violationContents,
                        searchInstance(instanceText.getText().toString()),
                        "選擇違規事實")
                        .show();
                break;
            case R.id.illegal_form_next:
                // Every check runs and appends a line, so the user sees all problems at once; the
                // form goes to the host only when nothing was appended.
                String chk = "";

                //檢查違規日期
                if (FieldBlankChecker.textEquals(dateTimeText, ""))
                    chk += "違規日期不能為空\n";
                else if (!check7dtime(dateTimeText.getText().toString()))
                    chk += "違規日期須為7日以內\n";
                else //set to mIllegalForm
                    mIllegalForm.setVio_date(dateTimeText.getText().toString());

                //檢查違規地址
                if (FieldBlankChecker.textEquals(addressText, "")) {
                    chk += "違規地點不能為空\n";
                }

                //檢查補充地點
                if (customAddrNeed && "".equals(customAddrEdit.getText().toString().trim())) {
                    chk += "補充地點不能為空\n";
                }

                //檢查違規類型
                if (FieldBlankChecker.textEquals(typeText, "")) {
                    chk += "違規類型不能為空\n";
                }

                //檢查違規事實
                if (FieldBlankChecker.textEquals(instanceText, ""))
                    chk += "違規事實不能為空\n";

                //檢查違規區域
                if (layout_area.getVisibility() == View.VISIBLE) {
                    if (FieldBlankChecker.textEquals(areaText, "")) {
                        chk += "違規區域不能為空\n";
                    } else {//set to mIllegalForm
                        mIllegalForm.setDist(areaText.getText().toString());
                    }
                }

                if (mIllegalForm.getVio_type() != null && mIllegalForm.getVio_type().equalsIgnoreCase("機車")) {
                    if (FieldBlankChecker.textEquals(carTypeText, "")) {
                        chk += "必須選擇機車類型\n";
                    }
                }

                // carNumberType 2 is set by the special-plate radio, and then a plate type must
                // have been picked.
                if (mIllegalForm.getCarNumberType() == 2) {
                    if (FieldBlankChecker.textEquals(carTypeText, ""))
                        chk += "特殊車牌必須選擇特殊車牌類型\n";
                }

                //檢查上傳多媒體資料
                int c = 0;
                // Finds the first filled slot. Example: with only a video, c stops at 3, which is
                // below the length 4, so the report passes. With all four empty, c reaches 4.
                while (c < mediaPaths.length && mediaPaths[c] == null) {
                    c++;
                }
                if (c == mediaPaths.length) {
                    chk += "照片或影片至少選擇一項\n";
                } else {
                    // The form receives these array references, not copies.
                    mIllegalForm.setImgPath(mediaPaths);
                    mIllegalForm.setImgCreateTime(imgCreateTimes);
                }

                // 自訂地址
                mIllegalForm.setCustom_addr(customAddrEdit.getText().toString());

                //檢查車牌號碼
                String carnum = "";
                // The plate is built as "part1-part2", trimmed and upper-cased, and only when both
                // halves are filled; "ab" and "1234" give "AB-1234". The pattern must match the
                // whole string: one run of letters, digits or underscores on each side of a
                // hyphen.
                if (!carNumber1Edit.getText().toString().equals("") && !carNumber2Edit.getText().toString().equals("")) {
                    carnum = carNumber1Edit.getText().toString() + "-" + carNumber2Edit.getText().toString();
                    carnum = carnum.trim().toUpperCase();
                }

                // A plate is required only for the two types compared here; for these the pattern
                // must also match.
                if (mIllegalForm.getVio_type() != null
                        && (mIllegalForm.getVio_type().equalsIgnoreCase("機車")
                        || mIllegalForm.getVio_type().equalsIgnoreCase("汽車"))) {
                    if ("".equals(carnum.trim())) {
                        chk += getResources().getString(R.string.illegal_form_error_1) + "\n";
                    } else {
                        Pattern plate = Pattern.compile("[a-zA-Z_0-9]+-[a-zA-Z_0-9]+");
                        Matcher match = plate.matcher(carnum);
                        if (match.matches()) {
                            mIllegalForm.setVio_car_num(carnum);
                        } else {
                            chk += getResources().getString(R.string.servapply_form_error) + "\n";
                        }
                    }
                }
                // A type without a plate section stores "", as does a blank plate.
                mIllegalForm.setVio_car_num(mIllegalForm.getCarNumberType() == -1 ? "" : carnum);

                if ("".equals(chk.trim())) {
                    // If the host does not implement the listener, a valid form goes nowhere.
                    if (getActivity() instanceof FIllegUploadNextClickListener)
                        ((FIllegUploadNextClickListener) getActivity()).setData(mIllegalForm);
                } else {
                    UIHelper.message(this.mActivity, chk).show();
                }
                break;

            case R.id.fragment_illeg_upload_video_cancel:

                // On confirm, the video slot's path, size and preview are all cleared, so the slot
                // no longer counts toward the size limit or the one-media check.
                DialogInterface.OnClickListener videoCancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        video_cancel.setVisibility(View.INVISIBLE);
                        upload_video
                                .setImageResource(android.R.color.transparent);

                        fileLengths[3] = 0;
                        mediaPaths[3] = null;
                    }
                };

                UIHelper
                        .message(
                                mActivity,
                                videoCancelListener,
                                mActivity.getResources().getString(
                                        R.string.dialog_img_cancel), null)
                        .show();

                break;

            // A grant leads to doVIDEO, which opens the video picker; a denial leads to
            // getPermissionVideo.
            case R.id.fragment_illeg_upload_btn:
                PermissionGen.with(this)
                        .addRequestCode(PERMISSION_VIDEO_CODE)
                        .permissions(
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                        .request();
                break;
            case R.id.illegal_get_location:
                LogUtils.d(TAG, "Btn_Location");

                // With a known fix the address is filled at once; without one the location
                // permission is requested, and doGPS asks the host to locate.
                if (currentLocation != null) {
                    LogUtils.d(TAG, "currentLocation : "
                            + new LatLng(currentLocation.getLatitude(),
                            currentLocation.getLongitude()));
                    customAddrEdit.setText("");
                    // getGPStoAddress may return null, which leaves the address text empty.
                    addressText.setText(getGPStoAddress());

                    UIHelper.message(mActivity,
                            mActivity.getResources().getString(R.string.std_message_gps_notice)).show();
                    // A GPS address needs no supplementary location, so that field is hidden and
                    // no longer required.
                    layout_address.setVisibility(View.INVISIBLE);
                    customAddrNeed = false;

                } else {
                    PermissionGen.with(this)
                            .addRequestCode(PERMISSION_ACCESS_FINE_LOCATION)
                            .permissions(
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            ).request();
                }

                break;

            case R.id.rbNormalCar:
            case R.id.rbSpecialCar:

                // The radio group's checked id is read here; it names the radio that was just
                // clicked.
                if (carTypeGroup.getCheckedRadioButtonId() == R.id.rbSpecialCar) {

                    carTypeLayout.setVisibility(View.VISIBLE);
                    mIllegalForm.setCarNumberType(2);

                } else {

                    // Going back to a normal plate clears any plate type picked; the type row
                    // stays visible only for the motorcycle type.
                    mIllegalForm.setCarNumberType(1);
                    carTypeLayout.setVisibility(mIllegalForm.getVio_type().equals("機車") ? View.VISIBLE : View.GONE);
                    carTypeText.setText("");
                    // reset car card type
                    mIllegalForm.setSpecialCarNumber_Code("");
                }
                break;

            case R.id.tvCarType:
                // The car type lists normalCarTypes; any other type lists specialCarTypes, in the
                // same order OnSpecialCarSet indexes.
                String[] carTypes = mIllegalForm.getVio_type().equals("汽車")
                        ? normalCarTypes : specialCarTypes;
                String carTypeTitle = mIllegalForm.getVio_type().equals("汽車")
                        ? "選擇特殊車牌" : "選擇機車類型";
                new OnePickerDialog(getActivity(),
                        this,
                        carTypes,
                        carTypeTitle, 0)
                        .show();
                break;
        }
    }

    @Override
    public void onCompressStart() {

    }

    /**
     * A null result means compression failed; otherwise the compressed file fills the current slot
     * through uploadImage's checks.
     */
    @Override
    public void onCompressEnd(ImgCompressorUtils.CompressResult result) {
        if (result == null) {
            UIHelper.message(mActivity,
                    mActivity.getString(R.string.illegal_data_loading_error)).show();
            return;
        }

        uploadImage(result.getOutPath());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds the views and click listeners that onActivityCreated and onClick use; the date
        // field starts with StrHelper's current date and time.
        View v = inflater.inflate(R.layout.fragment_illeg_upload, container, false);
        // image upload
        this.photoGrid = (GridView) v.findViewById(R.id.fragment_illeg_upload_gridview);
        this.dateTimeText = (TextView) v.findViewById(R.id.illegal_form_datetime);
        this.dateTimeText.setText(StrHelper.getDateTime());
        this.dateTimeText.setOnClickListener(this);
        this.upload_video = (ImageView) v.findViewById(R.id.fragment_illeg_upload_video);
        this.video_cancel = (ImageView) v.findViewById(R.id.fragment_illeg_upload_video_cancel);
        this.video_cancel.setOnClickListener(this);
        Button btn = (Button) v.findViewById(R.id.fragment_illeg_upload_btn);
        btn.setOnClickListener(this);


        // form section
        this.addressText = (TextView) v.findViewById(R.id.illegal_form_address);
        this.addressText.setOnClickListener(this);
        this.typeText = (TextView) v.findViewById(R.id.illegal_form_type);
        this.typeText.setOnClickListener(this);
        this.instanceText = (TextView) v.findViewById(R.id.illegal_form_instance);
        this.instanceText.setOnClickListener(this);
        Button received = (Button) v.findViewById(R.id.illegal_form_next);
        received.setOnClickListener(this);

        this.customAddrEdit = (EditText) v.findViewById(R.id.illegal_form_custom_addr);

        this.areaText = (TextView) v.findViewById(R.id.illegal_form_area);
        this.areaText.setOnClickListener(this);
        layout_area = v.findViewById(R.id.illegal_layout_area);
        layout_address = v.findViewById(R.id.illegal_layout_address);

        Button Btn_Location = v.findViewById(R.id.illegal_get_location);
        Btn_Location.setOnClickListener(this);

        lastContentButton = v.findViewById(R.id.btnLastContent);
        lastContentButton.setOnClickListener(this);
        SharedPreferences spf = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // The restore button appears only when a saved district or road exists.
        String tmp = spf.getString("dist", "") + spf.getString("road", "");
        lastContentButton.setVisibility(tmp.isEmpty() ? View.GONE : View.VISIBLE);
        // Special Car Number
        carCardTypeContainer = (LinearLayout) v.findViewById(R.id.car_card_type_container);
        carCardNumberContainer = (LinearLayout) v.findViewById(R.id.car_card_number_container);
        carNumber1Edit = (EditText) v.findViewById(R.id.car_number1);
        carNumber2Edit = (EditText) v.findViewById(R.id.car_number2);
        carTypeGroup = (RadioGroup) v.findViewById(R.id.rgCarType);
        normalCarRadio = (RadioButton) v.findViewById(R.id.rbNormalCar);
        specialCarRadio = (RadioButton) v.findViewById(R.id.rbSpecialCar);
        normalCarRadio.setOnClickListener(this);
        specialCarRadio.setOnClickListener(this);
        carTypeLayout = (LinearLayout) v.findViewById(R.id.layoutCarType);
        carTypeText = (TextView) v.findViewById(R.id.tvCarType);
        carTypeText.setOnClickListener(this);
        carTypeTitleText = (TextView) v.findViewById(R.id.tvCarTypeTitle);
        // End of Special Car Number

        return v;
    }


    @Override
    public void onDistAndRoadSet(String district, String road, String address,
                                 int drcPos, int rddPos) {
        // A null address means a district and road were chosen from the lists. Their codes come
        // from the positions: drcPos reads distCodes and districtCodes, which both start with the
        // leading custom entry so they line up. rddPos reads that district's road code list. The
        // area row is hidden and the supplementary field becomes required.
        if (null == address) {
            layout_area.setVisibility(View.INVISIBLE);
            layout_address.setVisibility(View.VISIBLE);
            customAddrNeed = true;
            addressText.setText(district + road);
            mIllegalForm.setVio_addr("");
            mIllegalForm.setDist(district);
            mIllegalForm.setDist_code(distCodes.get(drcPos));
            mIllegalForm.setRoad(road);

            mIllegalForm.setRoad_code(roadCodesByDist.get(districtCodes.get(drcPos)).get(rddPos));

        } else {
            // A typed or custom address clears the list-based district, road and codes. It then
            // tries to guess the area, and otherwise leaves it blank for the user to pick.
            addressText.setText(address);
            layout_area.setVisibility(View.VISIBLE);
            layout_address.setVisibility(View.INVISIBLE);
            customAddrNeed = false;
            customAddrEdit.setText("");
            mIllegalForm.setVio_addr(address);
            mIllegalForm.setDist("");
            mIllegalForm.setDist_code("");
            mIllegalForm.setRoad("");
            mIllegalForm.setRoad_code("");

            String chkAddress = checkAddressFormat(address);
            LogUtils.d(TAG, "chkAddress : " + chkAddress);
            //如果設置成功，直接設定區域
            if (null != chkAddress) {
                areaText.setText(chkAddress);
            } else
                areaText.setText("");
        }
    }

    /**
     * Area picker result; only the district name is stored, without a code.
     */
    @Override
    public void onIncidentPlaceSet(String district, int position) {
        areaText.setText(district);
        mIllegalForm.setDist(district);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // PermissionGen calls the @PermissionSuccess or @PermissionFail method whose request code
        // matches.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Every fix is stored. When doGPS left a request pending, the flag is cleared and the address
     * is filled as the location button would, so the fix must not be null then.
     */
    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
        if (isUseGps) {

            isUseGps = false;

            LogUtils.d(TAG,
                    "currentLocation : "
                            + new LatLng(currentLocation.getLatitude(),
                            currentLocation.getLongitude()));
            customAddrEdit.setText("");
            addressText.setText(getGPStoAddress());

            UIHelper.message(mActivity,
                    mActivity.getResources()
                            .getString(R.string.std_message_gps_notice))
                    .show();
            layout_address.setVisibility(View.INVISIBLE);
            customAddrNeed = false;
        }
    }

    /**
     * Returns null when the name is already one of the downloaded contents, and the name unchanged
     * when it is not or when the list is missing.
     */
    private String searchInstance(String violationName) {
        if (violationContents == null)
            return violationName;
        for (int i = 0; i < violationContents.length; i++) {
            if (violationContents[i].equals(violationName))
                return null;
        }
        return violationName;
    }

    /**
     * UIHandler ignores what; each message simply counts as one finished download.
     */
    private void sendMessage(int what) {
        Message message = new Message();
        message.what = what;
        UIHandler.sendMessage(message);
    }

    /**
     * On confirm, only the shown text takes the media date string; the Next branch then checks it
     * and copies it into the form.
     */
    private void showChangeDatetimeDialog(String videoDate) {
        BeltarelUtils.showMessageDoneAndCancelDialog(getContext(),
                "違規日期是否更換為媒體檔建立時間?",
                (dialog, which) -> dateTimeText.setText(videoDate)
        );
    }

    /**
     * 開啟拍照動作
     */
    private void photoAction() throws IOException {
        // File names follow ireport-yyyyMMdd_HHmmss.jpg in the app's own pictures folder; imgFile
        // keeps the file for the TAKE_PICTURE result.
        Calendar instance = Calendar.getInstance();
        String timeStamp = createFormat.format(instance.getTime());

        imgFile = FileHelper.createWorkingFile(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "ireport-" + timeStamp, ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri outputFileUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputFileUri = FileProvider.getUriForFile(mActivity, "tw.gov.ntpc.www.iPolice.fileProvider", imgFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        } else {
            outputFileUri = Uri.fromFile(imgFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        }

        startActivityForResult(intent, TAKE_PICTURE);
    }

    /**
     * 錄影輔助器
     */
    private void recoVideoAction() throws IOException {
        // Same scheme as photoAction with .mp4; imgFile is reused, and the RECO_VIDEO result reads
        // it back.
        Calendar instance = Calendar.getInstance();
        String timeStamp = createFormat.format(instance.getTime());

        imgFile = FileHelper.createWorkingFile(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "ireport-" + timeStamp, ".mp4");

        Uri outputFileUri;
        Intent recordIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputFileUri = FileProvider.getUriForFile(mActivity, "tw.gov.ntpc.www.iPolice.fileProvider", imgFile);
            recordIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            recordIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        } else {
            outputFileUri = Uri.fromFile(imgFile);
            recordIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        }

        startActivityForResult(recordIntent, RECO_VIDEO);
    }

    /**
     * Decodes at the sample size from getBitmapSize, then applies the EXIF orientation. Values 6,
     * 3 and 8 rotate by 90, 180 and 270 degrees; other values give an unrotated copy. Any failure,
     * including a file that does not decode, returns null.
     */
    private Bitmap rotate(String picturePath) {
        try {
            BitmapFactory.Options bfOptions = getBitmapOptions(getBitmapSize(picturePath));
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath, bfOptions);
            ExifInterface exif = new ExifInterface(picturePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 儲存拍攝時間
     *
     * @param videoPath      路徑
     * @param strCreatedDate 拍攝時間
     */
    private void saveExifDateTime(String videoPath, String strCreatedDate) {
        // Fills each EXIF date tag only when it is empty, then rewrites the file; an I/O failure
        // is only logged.
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(videoPath);
            if (TextUtils.isEmpty(exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)))
                exifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, strCreatedDate);
            if (TextUtils.isEmpty(exifInterface.getAttribute(ExifInterface.TAG_DATETIME)))
                exifInterface.setAttribute(ExifInterface.TAG_DATETIME, strCreatedDate);
            exifInterface.saveAttributes();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks size, then the EXIF date, before anything is stored. A photo dated seven or more days
     * back restores the slot's size from the file already there and returns false. Example: slot 1
     * held 5 MB and an old 9 MB photo arrives, so the size goes to 9 MB and back to 5 MB. An
     * accepted file gets its path, timestamp and rotated thumbnail stored, and is added to the
     * media library.
     */
    private boolean uploadImage(String imagePath) {
        if (!isFileRestrictions(new File(imagePath)))
            return false;

        if (null == imagePath)
            return false;

        // 需要檢查違規日期/照片/錄影拍攝日期
        Date now = Calendar.getInstance().getTime();
        // A blank EXIF date or one starting with 19 skips the check, and the timestamp then stays
        // at the current time.
        String imageDate = BeltarelUtils.getPicExifInfo(imagePath);
        if (!TextUtils.isEmpty(imageDate) && !imageDate.startsWith("19")) {

            try {//檢查是否在7日內
                SimpleDateFormat sdF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                now = sdF.parse(imageDate);

                if (!check7dtime(markFormat.format(now))) {
                    fileLengths[currPhotoPosition] = mediaPaths[currPhotoPosition] != null
                            ? new File(mediaPaths[currPhotoPosition]).length() : 0;
                    UIHelper.toast(mActivity,
                            mActivity.getString(R.string.illegal_form_7day_error));
                    return false;
                }

                showChangeDatetimeDialog(imageDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mediaPaths[currPhotoPosition] = imagePath;
        // now is the parsed EXIF date when one was valid, otherwise the time of this call, written
        // in markFormat.
        imgCreateTimes[currPhotoPosition] = markFormat.format(now);

        photos.get(currPhotoPosition).setPhotoBitmap(rotate(imagePath));

        gridAdapter.notifyDataSetChanged();

        //將照片新增至媒體庫
        galleryAddPic(imagePath);
        return true;
    }


    /**
     * The grid reports the tapped slot (0 to 2). It is stored before the permission request so
     * whichever result follows fills that slot.
     */
    private IllegGridAdapter.PhotoGridClickListener PhotoGridClick = new IllegGridAdapter.PhotoGridClickListener() {

        @Override
        public void setPositionSelect(int positionSelect) {
            currPhotoPosition = positionSelect;

            PermissionGen.with(IllegUpload.this)
                    .addRequestCode(PERMISSION_PHOTO_CODE)
                    .permissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .request();
        }

    };

    /**
     * Item 0 opens IllegalCameraActivity with code 99, read in the else branch of
     * onActivityResult. Item 1 opens the image picker with PHOTO.
     */
    private ActionDialog.OnDialogListClickListener ActionPhoto = new ActionDialog.OnDialogListClickListener() {

        @Override
        public void OnListClick(int position) {

            switch (position) {
                case 0:
                    // 相機
                    Intent intentCamera = new Intent(mActivity, IllegalCameraActivity.class);
                    startActivityForResult(intentCamera, 99);
                    break;

                case 1:
                    // 相簿
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    startActivityForResult(intent, PHOTO);

                    break;
            }
        }
    };

    /**
     * Both items target slot 3. If the recording file cannot be created, the exception is printed
     * and nothing is launched.
     */
    private ActionDialog.OnDialogListClickListener ActionVideo = new ActionDialog.OnDialogListClickListener() {

        @Override
        public void OnListClick(int position) {

            switch (position) {
                case 0:
                    // 相機
                    currPhotoPosition = 3;

                    try {
                        recoVideoAction();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                    break;

                case 1:
                    // 相簿
                    currPhotoPosition = 3;
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    startActivityForResult(intent, VIDEO);
                    break;
            }

        }
    };
}
