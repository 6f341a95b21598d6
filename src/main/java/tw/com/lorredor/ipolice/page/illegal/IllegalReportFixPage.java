/*
 * Lets the user correct an earlier violation report, identified by a case number. Only the fields
 * that the incoming extras flag as needing correction can be edited, and the user can attach
 * photos, videos and a resident-permit image. onCreate reads the extras into reportModel.
 * downloadJsonData then fetches four lookup lists in a fixed chain (districts, roads, violation
 * contents, plate types); each step starts the next, and only the last one builds the form in
 * initView. Submitting runs three steps in order: a GET with the form values, a multipart upload
 * of all media, and a GET that marks the case done.
 */
package tw.com.lorredor.ipolice.page.illegal;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.beltarel.ipolicedb.MyUtils;
import com.beltarel.ipolicedb.model.MediaModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.IntentHelper;
import tw.com.lorredor.ipolice.core.ProgressRequestBody;
import tw.com.lorredor.ipolice.core.StringContent;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.callback.DefaultCallback;
import tw.com.lorredor.ipolice.core.model.BundlePara;
import tw.com.lorredor.ipolice.core.model.ImgReportFixModel;
import tw.com.lorredor.ipolice.core.model.VioContentModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.core.service.ServerConfig;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.adapter.IllegGridAdapter;
import tw.com.lorredor.ipolice.view.adapter.ListItemAdapter;
import tw.com.lorredor.ipolice.view.dialog.OnePickerDialog;
import tw.com.lorredor.ipolice.view.dialog.TwoPickerDialog;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

/**
 * Also receives the results of the address and plate-type pickers through the two listener
 * interfaces it implements.
 */
public class IllegalReportFixPage extends IPolicePage implements TwoPickerDialog.OnDistAndRoadSetListener, OnePickerDialog.OnSpecialCarSetListener {

    /**
     * Set to this activity in onCreate and kept so lambdas and the helper classes in this package
     * can pass a Context.
     */
    private Activity mActivity;

    /**
     * Shared by all four lookup downloads. It is created once and shown at each level if not
     * already showing. It is dismissed only at the last level, on an empty reply or on a parse
     * error.
     */
    private ProgressDialog loadDialog;
    /**
     * Created in step two just before the upload, then updated and dismissed from the upload
     * callbacks; it is null until the first file upload starts.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced with a fresh current-time Calendar each time the date field is tapped; the date and
     * time dialogs then write into it in turn.
     */
    private Calendar mCalendar;
    /**
     * Holds violation-content names. The lookup download fills it with every name; each tap on the
     * content field narrows it to the names that match the report's vehicle type.
     */
    private String[] formInstanceArray;

    /**
     * Adapters over mediaList and residentPermitMedia; both exist only after initView, so the
     * media callbacks rely on the form having been built.
     */
    private IllegGridAdapter gridAdapter;
    private IllegGridAdapter residentPermitMediaAdapter;

    /**
     * Case number and member id read from the launching intent; both are sent with the submit
     * request.
     */
    public String caseNo;
    public String userId;
    /**
     * Built from the intent extras; it stays null when no extras were passed, which initView
     * reports as a data error.
     */
    public ImgReportFixModel reportModel;
    /**
     * Parallel name and code arrays from the plate-type download: codes 3, 4 and Z go to the
     * normal arrays, every other code to the special ones.
     */
    public String[] normalCarTypeNames, normalCarTypeCodes, specialCarTypeNames, specialCarTypeCodes;

    public TextView caseNoView, datetimeView, contentView, addressView, carTypeView;
    public EditText customAddressInput, carNumberInput;
    public LinearLayout carTypeLayout;
    public RadioGroup carTypeGroup;
    public RadioButton normalCarRadio, specialCarRadio;
    public ListView mediaListView, residentPermitListView;


    /**
     * Permissions requested before picking media below API 33.
     */
    private final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * On API 33 and up, the broad storage permissions give way to the per-type media-read
     * permissions.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private final String[] CAMERA_PERMISSIONS_ANDROID33 = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO
    };


    /**
     * distNames, distCodes and roadCodeGroups are filled in lockstep, so one index gives a
     * district, its code and its key into the road maps. Index 0 is the custom-address entry, with
     * code "-1" and road key "0".
     */
    public final ArrayList distNames = new ArrayList();
    public final ArrayList distCodes = new ArrayList();
    public final ArrayList roadCodeGroups = new ArrayList();
    /**
     * Receives each district text as it is downloaded; the address picker is given
     * roadNamesByDist, not this list.
     */
    public final ArrayList roadNames = new ArrayList();//沒分區排序列表
    /**
     * Keyed by district code; each value is a list of road names, and roadCodesByDist holds the
     * matching codes in the same order under the same key. The key "0" maps to a one-item list
     * holding "0", for the custom-address entry.
     */
    public final HashMap roadNamesByDist = new HashMap();
    public final HashMap roadCodesByDist = new HashMap();
    /**
     * One model per violation-content record, in download order; setVioContents filters these by
     * CarType.
     */
    public final ArrayList<VioContentModel> vioContentModels = new ArrayList<>();

    /**
     * Snapshot built at submit time: all of mediaList followed by residentPermitMedia. The
     * resident-permit image, if present, therefore always comes last and gets the highest part
     * index.
     */
    public final ArrayList uploadMedia = new ArrayList();
    /**
     * Evidence photos and videos the user has added; the size check in isFileRestrictions sums
     * only this list.
     */
    public final ArrayList mediaList = new ArrayList();
    /**
     * Resident-permit image; every path that adds to it clears it first, so it holds at most one
     * item.
     */
    public final ArrayList residentPermitMedia = new ArrayList();


    /**
     * District and road selection sent on submit; seeded from reportModel in initView and
     * overwritten by onDistAndRoadSet.
     */
    private String dist = "", distCode = "", road = "", roadCode = "";
    /**
     * 0 when the report is neither a car nor a motorcycle report, 1 for the normal choice, 2 for a
     * special plate; set in initView and by the radio buttons.
     */
    private int carNumberType;
    /**
     * Code of the chosen plate type, taken from the normal or special code array at the picked
     * index; empty when none is chosen.
     */
    private String specialCarNumberCode = "";

    /**
     * Format for the displayed violation time and for photo create-times; uploadImage also uses it
     * to parse EXIF time strings.
     */
    private final SimpleDateFormat markFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);

    /**
     * One listener instance serves every clickable view and tells them apart by view id.
     */
    private View.OnClickListener onClickListener = new ReportFixClickListener(this);

    //相簿
    public final ActivityResultLauncher<PickVisualMediaRequest> imageLauncher = registerForActivityResult(
            new ActivityResultContracts.PickVisualMedia(),
            uri -> {
                // Picking a resident-permit image replaces any earlier one, so that list holds at
                // most one item. A cancelled pick gives no Uri and changes nothing.
                if (uri == null) return;
                String path = BeltarelUtils.copyUriToCache(this, uri);
                residentPermitMedia.clear();
                MediaModel media = new MediaModel(true, path, "");
                media.isResidentCertificate = true;
                residentPermitMedia.add(media);
                residentPermitMediaAdapter.notifyDataSetChanged();
                galleryAddPic(path);
                reloadMediaListView();
            });

    /**
     * Each picked Uri is copied into the cache and passed through uploadImage, which applies the
     * size check and stamps a create-time. An empty selection only refreshes the lists.
     */
    public final ActivityResultLauncher<PickVisualMediaRequest> multiImageLauncher = registerForActivityResult(
            new ActivityResultContracts.PickMultipleVisualMedia(),
            uris -> {
                for (int i = 0; i < uris.size(); i++) {
                    uploadImage(BeltarelUtils.copyUriToCache(this, uris.get(i)));
                }
                reloadMediaListView();
            });

    /**
     * Same flow for videos, except the create-time comes from the video's own metadata and a null
     * copy path is skipped.
     */
    public final ActivityResultLauncher<PickVisualMediaRequest> videoLauncher = registerForActivityResult(
            new ActivityResultContracts.PickMultipleVisualMedia(),
            uris -> {
                for (int i = 0; i < uris.size(); i++) {
                    String path = BeltarelUtils.copyUriToCache(this, uris.get(i));
                    if (path != null && isFileRestrictions(new File(path))) {
                        mediaList.add(new MediaModel(false, path, BeltarelUtils.getVideoCreateDate(path)));
                    }
                }
                reloadMediaListView();
            });




    /**
     * Copies every report field from the extras into a new reportModel; with a null bundle nothing
     * is built and reportModel stays null.
     */
    private void AsynBundle(Bundle bundle) {
        if (bundle != null) {
            String vio_date = bundle.getString(BundlePara.vio_date);
            String address = bundle.getString(BundlePara.address);
            String car_num = bundle.getString(BundlePara.car_num);
            String vio_content = bundle.getString(BundlePara.vio_content);

            boolean isCarNum = bundle.getBoolean(BundlePara.isCarNum);
            boolean isVioDate = bundle.getBoolean(BundlePara.isVioDate);
            boolean isAddress = bundle.getBoolean(BundlePara.isAddress);
            boolean isVioContent = bundle.getBoolean(BundlePara.isVioContent);
            boolean isAsset = bundle.getBoolean(BundlePara.isAsset);
            boolean isForeigner = bundle.getBoolean(BundlePara.isForeigner);

            String dist = bundle.getString(BundlePara.dist);
            String dist_code = bundle.getString(BundlePara.dist_code);
            String road = bundle.getString(BundlePara.road);
            String road_code = bundle.getString(BundlePara.road_code);
            String Custom_addr = bundle.getString(BundlePara.Custom_addr);

            int carNumberType = bundle.getInt(BundlePara.CarNumberType);
            String specialCarNumberCode = bundle.getString(BundlePara.SpecialCarNumber_Code);
            String vio_type = bundle.getString(BundlePara.vio_type);
            reportModel = new ImgReportFixModel(vio_date, address, car_num, vio_content, isCarNum, isVioDate, isAddress, isVioContent, isAsset, isForeigner,
                    dist, dist_code, road, road_code, Custom_addr, carNumberType, specialCarNumberCode, vio_type);
        }

    }

    /**
     * Only the navigation frame is set up here; the form is filled later by initView, once all
     * four lookup downloads succeed, starting at level 0.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_illegal_report_fix_page);
        setNavTitle("違規檢舉補正");
        mActivity = this;
        Bundle b = getIntent().getExtras();
        AsynBundle(b);
        caseNo = b.getString(BundlePara.caseNo);
        userId = b.getString(BundlePara.userID);
        downloadJsonData(0);
    }

    /**
     * Linear search returning the first index whose entry equals key, or -1 for a null array or no
     * match; for example, codes {"3","4","Z"} with key "4" gives 1.
     */
    public int findArrayIndex(String[] array, String key) {
        if (array == null)
            return -1;
        for (int i = 0; i < array.length; i++)
            if (key.equals(array[i]))
                return i;
        return -1;
    }

    /**
     * Picker callback where i indexes the district lists and y the road within that district.
     * Because roadCodeGroups shares indexes with distCodes, roadCodeGroups.get(i) is the key into
     * roadCodesByDist. For i = 0 (custom address) the key is "0" and the only code is "0".
     */
    @Override
    public void onDistAndRoadSet(String distName, String roadName, String dist_key, int i, int y) {
        addressView.setText(distName + roadName);
        this.dist = distName;
        this.distCode = (String) distCodes.get(i);
        this.road = roadName;
        this.roadCode = (String) ((List) roadCodesByDist.get(roadCodeGroups.get(i))).get(y);
    }

    /**
     * Maps the picked index back to a code through the same array the picker showed. That array is
     * chosen by the report's original plate type, not by the current radio choice.
     */
    @Override
    public void OnSpecialCarSet(String key, int index) {
        carTypeView.setText(key);
        if (reportModel.getCarNumberType() == 2)
            specialCarNumberCode = specialCarTypeCodes[index];
        else
            specialCarNumberCode = normalCarTypeCodes[index];
    }

    /**
     * First submit step: sends the form values as a GET built by StringContent. The address goes
     * both as district plus road plus custom text and as the custom text on its own. Only a JSON
     * reply whose Result is true moves on to the file upload. A false Result shows the server's
     * Msg, and an unparsable reply shows a parse-error message.
     */
    private void Step1_SendImgReportFix() {
        final BeltarelProgressDialog sendDialog = BeltarelUtils.showProgressDialog(this);
        EditText etUser = (EditText) findViewById(R.id.etUserOpinion); //會員輸入的空白意見欄
        String url = StringContent.getSend_ImageReportFixContent(userId, caseNo, carNumberInput.getText().toString(), datetimeView.getText().toString(), addressView.getText().toString() + customAddressInput.getText().toString(),
                contentView.getText().toString(), dist, road, distCode, roadCode, customAddressInput.getText().toString(), carNumberType, specialCarNumberCode, etUser.getText().toString());
        new HttpService().get(this, url, null, response -> {
            sendDialog.customDismiss();
            try {
                JSONObject json = new JSONObject(response);
                if (json.getBoolean("Result")) {
                    Step2_SendImgReportFix_File();
                } else {
                    UIHelper.message(mActivity, json.getString("Msg") + "\n請重新再試，或聯絡轄區分局承辦人").show();
                }
            } catch (Exception e) {
                UIHelper.message(mActivity, "檢舉補正上傳失敗，伺服器回應資料解析錯誤\n請重新再試，或聯絡轄區分局承辦人").show();
            }
        });
    }

    /**
     * Second step: gathers the files into uploadMedia, and with nothing to upload jumps straight
     * to marking the case done. Otherwise it builds a client with a long write timeout for large
     * media and shows the progress dialog that the upload callbacks later dismiss.
     */
    private void Step2_SendImgReportFix_File() {
        uploadMedia.clear();
        uploadMedia.addAll(mediaList);
        uploadMedia.addAll(residentPermitMedia);
        if(uploadMedia.size() == 0) {
            Step3_SendImgReportFix_SetSuccess();
            return;
        }
        OkHttpClient okHttpClient = ServerConfig.newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Must be assigned before submitData, because both the progress lambda and
        // ReportUploadCallback read this field.
        progressDialog = UIHelper.progressBar(this);
        progressDialog.setMessage(getString(R.string.dialog_illeg_file_upload_progress));
        progressDialog.show();
        submitData(okHttpClient, caseNo);
    }

    /**
     * Third step: tells the server the correction is complete. It posts itself to the UI thread
     * because it is also reached from the OkHttp callback thread. On success, a non-cancelable
     * notice with the case number closes the page when confirmed.
     */
    private void Step3_SendImgReportFix_SetSuccess() {
        runOnUiThread(() -> {
            BeltarelProgressDialog successDialog = BeltarelUtils.showProgressDialog(this);
            String url = StringContent.getSend_ImageReportFixSetSuccess(caseNo);
            new HttpService().get(this, url, null, response -> {
                successDialog.customDismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("Result")) {
                        new AlertDialog.Builder(this).setTitle("通知")
                                .setMessage(String.format(getResources().getString(R.string.dialog_message_fix_success), caseNo))
                                .setCancelable(false)
                                .setPositiveButton("確定", (dialog, which) -> finish())
                                .create().show();
                    } else {
                        UIHelper.message(mActivity, json.getString("Msg") + "\n請重新再試，或聯絡轄區分局承辦人").show();
                    }
                } catch (JSONException e) {
                    UIHelper.message(mActivity, "檢舉補正上傳失敗，伺服器回應資料解析錯誤\n請重新再試，或聯絡轄區分局承辦人").show();
                }
            });
        });
    }

    //產生檔案儲存於資料夾
    private void galleryAddPic(String currentPhotoPath) {
        // Asks the media scanner to index the file so it shows up in the device gallery; the file
        // itself is not copied or moved.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * useCamera chooses the camera (true) or the system photo picker (false). resident sends the
     * image to the resident-permit list, replacing any earlier one, instead of to the evidence
     * list.
     */
    private void doCAMERA(boolean useCamera, boolean resident) {
        if (useCamera) {
            PictureSelector.create(this)
                    .openCamera(SelectMimeType.ofImage())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> list) {
                            // The gallery is rescanned before the result is used. The first
                            // captured item then goes through the rotation and EXIF-timestamp
                            // helpers, on its real path, before it is stored.
                            BeltarelUtils.reloadGallery(IllegalReportFixPage.this, () -> {
                                if (list != null && list.size() != 0) {
                                    try {
                                        String path = list.get(0).getRealPath();
                                        BeltarelUtils.autoRotatePicture(mActivity, path);
                                        BeltarelUtils.saveImgEXIFDateTime(mActivity, path);
                                        if (resident) {
                                            residentPermitMedia.clear();
                                            MediaModel media = new MediaModel(true, path, "");
                                            media.isResidentCertificate = true;
                                            residentPermitMedia.add(media);
                                            gridAdapter.notifyDataSetChanged();
                                            galleryAddPic(path);

                                        } else
                                            uploadImage(path);
                                        reloadMediaListView();
                                    } catch (Exception e) {
                                        BeltarelUtils.showDoneMessageDialog(mActivity, e.toString());
                                    } catch (Error e) {
                                        BeltarelUtils.showDoneMessageDialog(mActivity, e.toString());
                                    }
                                }

                            });

                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else {
            // Gallery path: the DCIM folder is rescanned first, behind a progress dialog, so
            // recent shots appear in the picker. The resident permit allows one image and evidence
            // allows up to 15.
            BeltarelProgressDialog dialog = BeltarelUtils.showProgressDialog(this);
            reloadGallery(() -> {
                dialog.dismiss();
                PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build();
                if (resident)
                    imageLauncher.launch(request);
                else {
                    request = new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                            .setMaxItems(15)
                            .build();
                    multiImageLauncher.launch(request);
                }
            });
        }
    }

    /**
     * Opens the picker for up to 15 videos after the same DCIM rescan; the results go to
     * videoLauncher.
     */
    private void doVIDEO() {
        BeltarelProgressDialog dialog = BeltarelUtils.showProgressDialog(this);
        reloadGallery(() -> {
            dialog.dismiss();
            PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE)
                    .setMaxItems(15)
                    .build();
            videoLauncher.launch(request);
        });
    }

    /**
     * Downloads one lookup list per level: 0 districts, 1 roads, 2 violation contents, 3 plate
     * types, and any other value also fetches districts. Each success starts level + 1, and level
     * 3 ends the chain by building the form. An empty array or a JSON error stops the chain and
     * offers Cancel, which closes the page, or Retry, which repeats the same level.
     */
    private void downloadJsonData(final int level) {
        if (loadDialog == null)
            loadDialog = UIHelper.progress(mActivity);
        if (!loadDialog.isShowing())
            loadDialog.show();

        String url;
        if (level == 1) {
            url = "https://app2.police.example/JsonData/Road.json";
        } else if (level == 2) {
            url = "https://app2.police.example/JsonData/VioContent.json";
        } else if (level == 3) {
            url = "https://app2.police.example/JsonData/NewCarNumberType.json";
        } else {
            url = "https://app2.police.example/JsonData/Dist.json";
        }

        new HttpService().get(this, url, null, response -> {
            String dataName;
            if (level == 1) {
                dataName = "路段資料";
            } else if (level == 2) {
                dataName = "違規內容";
            } else if (level == 3) {
                dataName = "違規車牌類型";
            } else {
                dataName = "行政區";
            }
            try {
                JSONArray array = new JSONArray(response);
                // An empty array is treated as a failure at every level, with the same cancel or
                // retry choice as a parse error.
                if (array.length() == 0) {
                    loadDialog.dismiss();
                    BeltarelUtils.showMessageDialog(this, String.format("查詢%s失敗，資料為空", dataName), "取消", "重新再試",
                            (dialog, which) -> finish(), (dialog, which) -> downloadJsonData(level));
                    return;
                }
                if (level == 0) {
                    //行政區，第一筆為自訂地址
                    distNames.clear();
                    distCodes.clear();
                    roadCodeGroups.clear();
                    distNames.add("自訂地址");
                    distCodes.add("-1");
                    roadCodeGroups.add("0");
                    // A null Text becomes "" and a null Code becomes "-1" with an empty road key,
                    // so every record still takes one slot and the three lists stay index-aligned.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        if (obj.isNull("Text")) {
                            distNames.add("");
                            roadNames.add("");
                        } else {
                            distNames.add(obj.getString("Text"));
                            roadNames.add(obj.getString("Text"));
                        }
                        if (obj.isNull("Code")) {
                            distCodes.add("-1");
                            roadCodeGroups.add("");
                        } else {
                            distCodes.add(obj.getString("Code"));
                            roadCodeGroups.add(obj.getString("Code"));
                        }
                    }
                } else if (level == 1) {
                    //路段依行政區代碼分組
                    ArrayList customList = new ArrayList();
                    // The custom-address key "0" gets the single entry "0" in both maps; the code
                    // map receives its own copy, so the two maps do not share one list.
                    customList.add("0");
                    roadNamesByDist.put("0", customList);
                    roadCodesByDist.put("0", new ArrayList(customList));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // Records without a DistCode are dropped. The rest are appended to that
                        // district's name and code lists, which are created on first sight, with a
                        // null Text or Code stored as "".
                        if (obj.isNull("DistCode"))
                            continue;
                        if (roadNamesByDist.containsKey(obj.getString("DistCode"))) {
                            ((List) roadNamesByDist.get(obj.getString("DistCode")))
                                    .add(obj.isNull("Text") ? "" : obj.getString("Text"));
                        } else {
                            ArrayList names = new ArrayList();
                            names.add(obj.isNull("Text") ? "" : obj.getString("Text"));
                            roadNamesByDist.put(obj.getString("DistCode"), names);
                        }
                        if (roadCodesByDist.containsKey(obj.getString("DistCode"))) {
                            ((List) roadCodesByDist.get(obj.getString("DistCode")))
                                    .add(obj.isNull("Code") ? "" : obj.getString("Code"));
                        } else {
                            ArrayList codes = new ArrayList();
                            codes.add(obj.isNull("Code") ? "" : obj.getString("Code"));
                            roadCodesByDist.put(obj.getString("DistCode"), codes);
                        }
                    }
                } else if (level == 2) {
                    vioContentModels.clear();
                    ArrayList names = new ArrayList();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        names.add(obj.isNull("Text") ? "" : obj.getString("Text"));
                        vioContentModels.add(new VioContentModel(obj));
                    }
                    // Holds every content name until setVioContents narrows it on the first use of
                    // the content picker.
                    formInstanceArray = (String[]) names.toArray(new String[names.size()]);
                } else if (level == 3) {
                    //代碼 3、4、Z 為機車類型，其餘為特殊車牌
                    ArrayList specialNames = new ArrayList();
                    ArrayList specialCodes = new ArrayList();
                    ArrayList normalNames = new ArrayList();
                    ArrayList normalCodes = new ArrayList();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // optString gives "" for a missing Code, which matches none of 3, 4 or Z
                        // and so lands in the special arrays.
                        String code = obj.optString("Code");
                        if (!code.equalsIgnoreCase("3") && !code.equalsIgnoreCase("4") && !code.equalsIgnoreCase("Z")) {
                            specialNames.add(obj.optString("Text"));
                            specialCodes.add(code);
                        } else {
                            normalNames.add(obj.optString("Text"));
                            normalCodes.add(code);
                        }
                    }
                    specialCarTypeNames = (String[]) specialNames.toArray(new String[specialNames.size()]);
                    specialCarTypeCodes = (String[]) specialCodes.toArray(new String[specialCodes.size()]);
                    normalCarTypeNames = (String[]) normalNames.toArray(new String[normalNames.size()]);
                    normalCarTypeCodes = (String[]) normalCodes.toArray(new String[normalCodes.size()]);
                    // Last level: the loading dialog closes and the form is built here, since all
                    // four lists are now filled.
                    loadDialog.dismiss();
                    initView();
                }
                if (level < 3) {
                    downloadJsonData(level + 1);
                }
            } catch (JSONException e) {
                loadDialog.dismiss();
                BeltarelUtils.showMessageDialog(this, String.format("查詢%s失敗", dataName), "取消", "重新再試",
                        (dialog, which) -> finish(), (dialog, which) -> downloadJsonData(level));
            }
        });
    }

    /**
     * Builds the form from reportModel and the downloaded lists. When an isX flag is true, that
     * field gets a red "needed" label and stays editable. When it is false, the field is disabled
     * but still shows the old value. Date, car number and content treat both "" and the literal
     * "null" as no value.
     */
    private void initView() {
        if (reportModel == null) {
            BeltarelUtils.showDoneMessageDialog(this, "資料發生異常。", (dialog, which) -> finish());
            return;
        }
        Button btnST = (Button) findViewById(R.id.btnMedia);
        Button btnSb = (Button) findViewById(R.id.btnFixSubmit);
        Button btnResidentPermitUpload = (Button) findViewById(R.id.btnResidentPermitUpload);

        // Removing a row through either adapter drops it from the backing list and refreshes both
        // lists.
        gridAdapter = new IllegGridAdapter(this, mediaList);
        gridAdapter.setMediaRemoveCallback(position -> {
            mediaList.remove(position);
            reloadMediaListView();
        });
        mediaListView = (ListView) findViewById(R.id.lvMedia);
        mediaListView.setAdapter(gridAdapter);

        residentPermitMediaAdapter = new IllegGridAdapter(this, residentPermitMedia);
        residentPermitMediaAdapter.setMediaRemoveCallback(position -> {
            residentPermitMedia.remove(position);
            reloadMediaListView();
        });
        residentPermitListView = (ListView) findViewById(R.id.lvResidentPermitMedia);
        residentPermitListView.setAdapter(residentPermitMediaAdapter);

        //visible case no
        caseNoView = (TextView) findViewById(R.id.tvFixCaseNo);
        if (!caseNo.isEmpty()) {
            caseNoView.setText(caseNo);
        }

        //visible date time
        datetimeView = (TextView) findViewById(R.id.tvFixDatetime);
        if(!"".equals(reportModel.getVio_date()) && !"null".equals(reportModel.getVio_date())) {
            datetimeView.setText(reportModel.getVio_date());
        }
        if (reportModel.getIsVioDate()) {
            TextView lb = (TextView) findViewById(R.id.tvFixDatetimeIsNeed);
            lb.setText(getResources().getString(R.string.illegal_report_fix_isNeed));
            lb.setTextColor(ContextCompat.getColor(this, R.color.red));
        } else {
            datetimeView.setEnabled(false);
        }

        addressView = (TextView) findViewById(R.id.tvFixAddress);
        addressView.setText(reportModel.getDist() + reportModel.getRoad());
        customAddressInput = findViewById(R.id.tvFixCustomAddress);
        customAddressInput.setText(reportModel.getCustom_addr());
        if (reportModel.getIsAddress()) {
            TextView lb = (TextView) findViewById(R.id.illegal_report_fix_address_isNeed);
            lb.setText(getResources().getString(R.string.illegal_report_fix_isNeed));
            lb.setTextColor(ContextCompat.getColor(this, R.color.red));
        } else {
            addressView.setEnabled(false);
            customAddressInput.setEnabled(false);
        }

        carTypeGroup = findViewById(R.id.rgCarType);
        normalCarRadio = findViewById(R.id.rbNormalCar);
        specialCarRadio = findViewById(R.id.rbSpecialCar);
        carTypeLayout = findViewById(R.id.layoutCarType);
        carTypeView = findViewById(R.id.tvCarType);
        // The plate-type section applies only to car and motorcycle reports. Its title reads
        // special plate when the report's type is 2, otherwise motorcycle type. Type 1 hides the
        // special radio button and type 2 checks it. The stored code is turned back into a display
        // name through the matching code array, and an unknown code leaves the name blank.
        if (reportModel.getVio_type().equals("汽車") || reportModel.getVio_type().equals("機車")) {
            ((TextView) findViewById(R.id.tvCarTypeTitle)).setText(reportModel.getCarNumberType() == 2 ? "特殊車牌" : "機車類型");
            if (reportModel.getCarNumberType() == 1) {
                normalCarRadio.setChecked(true);
                MyUtils.setViewVisibility(specialCarRadio, View.GONE);
                carNumberType = 1;
                specialCarNumberCode = reportModel.getSpecialCarNumber_Code();
                int iCarTypeIndex = findArrayIndex(normalCarTypeCodes, specialCarNumberCode);
                if (iCarTypeIndex > -1)
                    carTypeView.setText(normalCarTypeNames[iCarTypeIndex]);
            } else if (reportModel.getCarNumberType() == 2) {
                specialCarRadio.setChecked(true);
                carNumberType = 2;
                specialCarNumberCode = reportModel.getSpecialCarNumber_Code();
                int iCarTypeIndex = findArrayIndex(specialCarTypeCodes, specialCarNumberCode);
                if (iCarTypeIndex > -1)
                    carTypeView.setText(specialCarTypeNames[iCarTypeIndex]);
            }
        } else {
            // Other vehicle types hide the section and reset the plate state, so carNumberType 0
            // and an empty code are sent.
            MyUtils.setViewVisibility(carTypeLayout, View.GONE);
            normalCarRadio.setChecked(false);
            specialCarRadio.setChecked(false);
            carNumberType = 0;
            carTypeView.setText("");
            specialCarNumberCode = "";
        }
        // The brand and type row copies the plate-type section's visibility.
        MyUtils.setViewVisibility(findViewById(R.id.layoutCarBrandType), carTypeLayout.getVisibility());

        //visible car numbe
        carNumberInput = (EditText) findViewById(R.id.etFixCarNo);
        if(!"".equals(reportModel.getCar_num()) && !"null".equals(reportModel.getCar_num()))
            carNumberInput.setText(reportModel.getCar_num());
        if (reportModel.getIsCarNum()) {
            TextView lb = (TextView) findViewById(R.id.tvFixCardNoIsNeed);
            lb.setText(getResources().getString(R.string.illegal_report_fix_isNeed));
            lb.setTextColor(ContextCompat.getColor(this, R.color.red));
        } else {
            // When the car number needs no correction, the plate radio buttons and the type picker
            // are disabled along with the number field.
            carTypeGroup.setEnabled(false);
            normalCarRadio.setEnabled(false);
            specialCarRadio.setEnabled(false);
            carTypeLayout.setEnabled(false);
            carTypeView.setEnabled(false);
            carNumberInput.setEnabled(false);
        }

        //visible content
        contentView = (TextView) findViewById(R.id.tvFixContent);
        if(!"".equals(reportModel.getVio_content()) && !"null".equals(reportModel.getVio_content())) {
            contentView.setText(reportModel.getVio_content());
        }
        if (reportModel.getIsVioContent()) {
            TextView lb = (TextView) findViewById(R.id.tvFixContentIsNeed);
            lb.setText(getResources().getString(R.string.illegal_report_fix_isNeed));
            lb.setTextColor(ContextCompat.getColor(this, R.color.red));
        } else {
            contentView.setEnabled(false);
        }

        //visible assets
        if (reportModel.getIsAsset()) {
            TextView lb = (TextView) findViewById(R.id.tvFixAssetIsNeed);
            lb.setText("影片或相片需補正");
            lb.setTextColor(ContextCompat.getColor(this, R.color.red));
        } else {
            // When no media correction is requested, the media list and its button are disabled
            // and greyed out, so no evidence can be added.
            mediaListView.setEnabled(false);
            btnST.setEnabled(false);
            btnST.setBackgroundColor(Color.parseColor("#DCDDDD"));
        }
        // The resident-permit section appears only for reports flagged as involving a foreigner.
        MyUtils.setViewVisibility((LinearLayout) findViewById(R.id.layoutResidentPermit), reportModel.getIsForeigner() ? View.VISIBLE : View.GONE);
        if (reportModel.getIsForeigner()){
            ;
        } else {
        }
        // Seeds the address selection from the original report, so a submit without a new pick
        // resends the old district and road.
        dist = reportModel.getDist();
        distCode = reportModel.getDist_code();
        road = reportModel.getRoad();
        roadCode = reportModel.getRoad_code();
        //ButtonListener
        btnSb.setOnClickListener(onClickListener);
        btnST.setOnClickListener(onClickListener);
        btnResidentPermitUpload.setOnClickListener(onClickListener);
        contentView.setOnClickListener(onClickListener);
        datetimeView.setOnClickListener(onClickListener);
        addressView.setOnClickListener(onClickListener);
        normalCarRadio.setOnClickListener(onClickListener);
        specialCarRadio.setOnClickListener(onClickListener);
        carTypeView.setOnClickListener(onClickListener);
        //限制長度
        BeltarelUtils.setEditTextInputFilter(customAddressInput, 150);
        BeltarelUtils.setEditTextInputFilter(carNumberInput, 8);

    }

    /**
     * Notifies both adapters and resizes both ListViews to their current rows; any change to
     * either media list should end with this call.
     */
    private void reloadMediaListView() {
        gridAdapter.notifyDataSetChanged();
        residentPermitMediaAdapter.notifyDataSetChanged();
        BeltarelUtils.setListViewHeightBasedOnChildren(mediaListView);
        BeltarelUtils.setListViewHeightBasedOnChildren(residentPermitListView);
    }

    //檔案大小限制 限制總檔案大小
    private boolean isFileRestrictions(File file) {
        // Rejects the file if it alone, or together with the files already in mediaList, exceeds
        // 83,886,080 bytes (80 MB); resident-permit files are not counted. For example, a new 30
        // MB file with 25 MB and 30 MB already listed sums to 55 MB, then 85 MB, and is refused
        // with a toast.
        long fileSize = file.length();
        final int maxAllowSize = 80 * 1024 * 1024;
        if (fileSize > maxAllowSize) {
            Toast.makeText(this, "相片/影音上傳超過總檔案限制大小80 MB，請重新選擇。", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            for (MediaModel media : (ArrayList<MediaModel>) mediaList) {
                fileSize += new File(media.filePath).length();
                if (fileSize > maxAllowSize) {
                    Toast.makeText(this, "相片/影音上傳超過總檔案限制大小80 MB，請重新選擇。", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Evidence chooser where item 0 picks photos and item 1 picks videos. Both first request the
     * permission set for the running API level, and a denial shows a message with a shortcut to
     * the app settings.
     */
    private void showMediaDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("請選擇上傳方式");
        String[] items = {"選擇照片", "選擇影片"};
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());

        builder.setAdapter(new ListItemAdapter(this, items), (dialog, which) -> {
            String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? CAMERA_PERMISSIONS_ANDROID33 : CAMERA_PERMISSIONS;
            new RxPermissions(this).request(permissions).subscribe(granted -> {
                if (!granted) {
                    UIHelper.message(this, (settingDialog, settingWhich) -> IntentHelper.openApplicationSettings(this),
                            "需要用戶提供相機與儲存功能", "權限", R.string.std_config).show();
                    return;
                }
                if (which == 1)
                    doVIDEO();
                else
                    doCAMERA(false, false);
            });
        });
        builder.show();
    }

    /**
     * Resident-permit chooser where item 0 picks one photo from the gallery and item 1 takes one
     * with the camera, after the same permission request.
     */
    private void showResidentPermitMediaDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("請選擇上傳方式");
        String[] items = {"選擇照片", "拍攝照片"};
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.setAdapter(new ListItemAdapter(this, items), (dialog, which) -> {
            String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? CAMERA_PERMISSIONS_ANDROID33 : CAMERA_PERMISSIONS;
            new RxPermissions(this).request(permissions).subscribe(granted -> {
                if (!granted) {
                    UIHelper.message(this, (settingDialog, settingWhich) -> IntentHelper.openApplicationSettings(this),
                            "需要用戶提供相機與儲存功能", "權限", R.string.std_config).show();
                    return;
                }
                doCAMERA(which == 1, true);
            });
        });
        builder.show();
    }

    /**
     * Builds one multipart form holding the case code and, for each item in uploadMedia, either a
     * CreateTime part plus an imageN file or a videoN file, where N is the item's position. Photos
     * and videos share that numbering, so [photo, video, resident permit] gives image0 "0.jpg",
     * video1 "1.mp4" and image2 under the resident-permit file name. The repeated CreateTime parts
     * follow the image parts in order.
     */
    private void submitData(OkHttpClient okHttpClient, String caseId) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("code", caseId);
        for (int i = 0; i < uploadMedia.size(); i++) {
            MediaModel media = (MediaModel) uploadMedia.get(i);
            if (media.isPhoto) {
                builder.addFormDataPart("CreateTime", media.createTime);
                builder.addFormDataPart("image" + i, (media.isResidentCertificate ? "居留證" : String.valueOf(i)) + ".jpg",
                        RequestBody.create(MediaType.parse("image/png"), new File(media.filePath)));
            } else {
                builder.addFormDataPart("video" + i, i + ".mp4",
                        RequestBody.create(MediaType.parse("video/mp4"), new File(media.filePath)));
            }
        }
        MultipartBody requestBody = builder.build();
        // Progress is a whole percentage of the body length; for example, 5,000,000 of 20,000,000
        // bytes gives 25. It is posted to the UI thread because OkHttp writes the body on its own
        // thread.
        RequestBody body = new ProgressRequestBody(requestBody, (bytesWritten, contentLength, done) -> {
            int progress = (int) (bytesWritten * 100.0 / contentLength);
            runOnUiThread(() -> progressDialog.setProgress(progress));
        });

        Request request = new Request
                .Builder()
                .url("https://app2.police.example/API/Send_ImageReportFix_File?")
                .post(body)
                .build();

        // Runs asynchronously; ReportUploadCallback handles the reply and continues to step three
        // on success.
        okHttpClient.newCall(request).enqueue(
                new ReportUploadCallback(this)
        );
    }

    /**
     * Adds a photo to the evidence list if it passes the size check. Its create-time is the EXIF
     * date when that parses with markFormat, otherwise the current time. An EXIF value starting
     * with "19" is ignored, and a parse failure silently keeps the current time.
     */
    private void uploadImage(String path) {
        if (path != null && isFileRestrictions(new File(path))) {
            Calendar date2 = Calendar.getInstance();
            java.util.Date inputDate = date2.getTime();  //設定目前日期為初始值
            //讀原EXIF
            String exif = BeltarelUtils.getPicExifInfo(path);
            if (!TextUtils.isEmpty(exif) && !exif.startsWith("19")) {
                try {
                    inputDate = markFormat.parse(exif);
                } catch (Exception e) {
                }
            }
            mediaList.add(new MediaModel(true, path, markFormat.format(inputDate)));
            gridAdapter.notifyDataSetChanged();
            galleryAddPic(path);
        }
    }

    private String searchInstance(String key) {
        for (int j = 0; j < formInstanceArray.length; j++)
            if (formInstanceArray[j].equals(key))
                return null;
        return key;
    }

    /**
     * Narrows the content names to the report's vehicle type, in download order. CarType 0 entries
     * are always kept, CarType 1 only for car reports and CarType 2 only for motorcycle reports.
     */
    private void setVioContents() {
        ArrayList arrayList = new ArrayList();
        for (VioContentModel model : vioContentModels) {
            if (model.CarType == 0)
                arrayList.add(model.Name);
            else if (reportModel.getVio_type().equals("汽車") && model.CarType == 1)
                arrayList.add(model.Name);
            else if (reportModel.getVio_type().equals("機車") && model.CarType == 2)
                arrayList.add(model.Name);
        }
        formInstanceArray = new String[arrayList.size()];
        arrayList.toArray(formInstanceArray);
    }


    /**
     * Rescans the public DCIM folder, then runs callback on the UI thread unless the page is
     * finishing by then. If the scan throws any Exception or Error, the callback runs at once so
     * the picker still opens.
     */
    private void reloadGallery(DefaultCallback callback) {
        try {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            MediaScannerConnection.scanFile(this, new String[]{path}, null, (s, uri) -> {
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(() -> callback.onCallback());
            });
        } catch (Exception | Error e) {
            callback.onCallback();
        }
    }

    //供同套件的監聽器存取
    static int getCarNumberType(IllegalReportFixPage page) {
        return page.carNumberType;
    }

    static void setCarNumberType(IllegalReportFixPage page, int carNumberType) {
        page.carNumberType = carNumberType;
    }

    static void clearSpecialCarCode(IllegalReportFixPage page) {
        page.specialCarNumberCode = "";
    }

    /**
     * Starts the three-step submit chain.
     */
    static void submitReportFix(IllegalReportFixPage page) {
        page.Step1_SendImgReportFix();
    }

    /**
     * Called from the OkHttp callback thread; step three moves its own work onto the UI thread.
     */
    static void finishUploadSuccess(IllegalReportFixPage page) {
        page.Step3_SendImgReportFix_SetSuccess();
    }

    static void showMediaChooser(IllegalReportFixPage page) {
        page.showMediaDialog();
    }

    static void showResidentPermitChooser(IllegalReportFixPage page) {
        page.showResidentPermitMediaDialog();
    }

    static Activity getActivity(IllegalReportFixPage page) {
        return page.mActivity;
    }

    static ProgressDialog getProgressDialog(IllegalReportFixPage page) {
        return page.progressDialog;
    }

    static void refreshVioContents(IllegalReportFixPage page) {
        page.setVioContents();
    }

    static String[] getFormInstanceArray(IllegalReportFixPage page) {
        return page.formInstanceArray;
    }

    static String findFormInstance(IllegalReportFixPage page, String key) {
        return page.searchInstance(key);
    }

    static Calendar getCalendar(IllegalReportFixPage page) {
        return page.mCalendar;
    }

    static void setCalendar(IllegalReportFixPage page, Calendar calendar) {
        page.mCalendar = calendar;
    }

    static SimpleDateFormat getMarkFormat(IllegalReportFixPage page) {
        return page.markFormat;
    }


}
