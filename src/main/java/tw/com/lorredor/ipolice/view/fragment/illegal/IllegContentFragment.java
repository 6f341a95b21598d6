/*
 * Runs a report form step that collects the reporter's name, ID, phone and address, prefilled from
 * the static AppDefs fields, validates them on submit and hands a filled IllegalFormModel to the
 * host activity. When the foreigner option is checked, one proof photo is also required. It enters
 * listMediaModel either from a PictureSelector result (applyPickedMedia) or from the system photo
 * picker (handlePickedUri), whose launcher is registered as a field initializer because
 * registerForActivityResult must run before the fragment is created. Small listener classes carry
 * clicks, dialog choices, permission results and picker results back into the package-private
 * methods here, giving the order chooser dialog, permission request, camera or picker, then list
 * and grid refresh.
 */
package tw.com.lorredor.ipolice.view.fragment.illegal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.beltarel.ipolicedb.MyUtils;
import com.beltarel.ipolicedb.model.IllegalFormModel;
import com.beltarel.ipolicedb.model.MediaModel;

import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.AppDefs;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.IntentHelper;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.view.adapter.IllegGridAdapter;
import tw.com.lorredor.ipolice.view.adapter.ListItemAdapter;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

public class IllegContentFragment extends Fragment {

    private Activity activity;

    private EditText etIllegalContentFormName;
    private EditText etIllegalContentFormID;
    private EditText etIllegalContentFormPhone;
    private EditText etIllegalContentFormAddress;
    private Button btnContentSubmit;
    private RadioButton rbTaiwan;

    /**
     * Requested with the camera below API 33.
     */
    private final String[] CAMERA_PERMISSIONS =
            {
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    /**
     * Chosen in requestCameraPermissions only when SDK_INT is at least TIRAMISU (33), where the
     * media read permissions take the place of the old external storage permissions.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private final String[] CAMERA_PERMISSIONS_ANDROID33 =
            {
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO
            };

    /**
     * Receives each field that passes a check in submitForm; the same instance goes to the host on
     * every successful submit unless setIllegalForm swaps it.
     */
    private IllegalFormModel mIllegalFormModel = new IllegalFormModel();

    private ListView lvResidentPermit;
    /**
     * Holds at most one proof photo when filled through uploadImage, which clears it before
     * adding; the grid adapter is given this list at creation.
     */
    private List<MediaModel> listMediaModel = new ArrayList<>();
    private IllegGridAdapter gridAdapter;

    // ----- 選撮照片 -----
    public final ActivityResultLauncher<PickVisualMediaRequest> pickMediaLauncher =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new IllegMediaCallback(this));

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity; the reference backs dialogs, messages
        // and the submit callback.
        this.activity = (Activity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_illeg_content, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ----- find view -----
        etIllegalContentFormName = view.findViewById(R.id.etIllegalContentFormName);
        etIllegalContentFormID = view.findViewById(R.id.etIllegalContentFormID);
        etIllegalContentFormPhone = view.findViewById(R.id.etIllegalContentFormPhone);
        etIllegalContentFormAddress = view.findViewById(R.id.etIllegalContentFormAddress);
        btnContentSubmit = view.findViewById(R.id.btnContentSubmit);

        // ----- 初始內容 -----
        etIllegalContentFormName.setText(AppDefs.reportName);
        etIllegalContentFormID.setText(AppDefs.reportID);
        etIllegalContentFormPhone.setText(AppDefs.reportPhone);
        etIllegalContentFormAddress.setText(AppDefs.reportAddr);

        // ----- isForeigner -----
        RadioGroup radioGroup = view.findViewById(R.id.rgIdentity);
        LinearLayout layout = view.findViewById(R.id.layoutResidentPermit);
        // 選擇居留證時才顯示證明文件上傳區塊
        radioGroup.setOnCheckedChangeListener((group, checkedId) ->
                MyUtils.setViewVisibility(layout, checkedId == R.id.rbForeigner ? View.VISIBLE : View.GONE));

        // ----- set EditText InputSpe and Chat -----
        EditText[] eTexts = new EditText[]{etIllegalContentFormName, etIllegalContentFormID, etIllegalContentFormPhone};
        BeltarelUtils.setEditTextInputSpeChat(eTexts,10);
        BeltarelUtils.setEditTextInputFilter(etIllegalContentFormAddress,150);

        rbTaiwan = view.findViewById(R.id.rbTaiwan);
        // The identity choice is prefilled after the group listener is set, so checking
        // rbForeigner for index 1 also fires the listener and shows the upload block; an index
        // other than 0 or 1 leaves both unchecked, which submitForm treats as the foreigner path
        // because it only tests rbTaiwan.
        rbTaiwan.setChecked(AppDefs.reportIDSelectedIndex == 0);
        RadioButton rbForeigner = view.findViewById(R.id.rbForeigner);
        rbForeigner.setChecked(AppDefs.reportIDSelectedIndex == 1);
        // Action 0 routes to submitForm; action 1 on the upload button below routes to
        // showUploadChooser.
        btnContentSubmit.setOnClickListener(new IllegButtonClickListener(this, 0));

        // ----- grid -----
        lvResidentPermit = view.findViewById(R.id.lvResidentPermit);
        gridAdapter = new IllegGridAdapter(getActivity(), listMediaModel);
        // Grid removals come back through IllegMediaCallback.removeCompleted, which calls
        // removeMediaItem.
        gridAdapter.setMediaRemoveCallback(new IllegMediaCallback(this));
        lvResidentPermit.setAdapter(gridAdapter);
        // ----- 居留證上傳 -----
        Button btnResidentPermitUpload = view.findViewById(R.id.btnResidentPermitUpload);
        btnResidentPermitUpload.setOnClickListener(new IllegButtonClickListener(this, 1));
    }

    // 儲存使用者輸入內容
    public void saveReportContent() {
        // Writes the same static fields onViewCreated reads, so a recreated view is prefilled with
        // these values; the index is 0 for the Taiwan option and 1 otherwise.
        AppDefs.reportName = etIllegalContentFormName.getText().toString();
        AppDefs.reportID = etIllegalContentFormID.getText().toString();
        AppDefs.reportPhone = etIllegalContentFormPhone.getText().toString();
        AppDefs.reportAddr = etIllegalContentFormAddress.getText().toString();
        AppDefs.reportIDSelectedIndex = rbTaiwan.isChecked() ? 0 : 1;
    }

    // 防止重複點擊
    public void setFormSubmitButtonCanClick(boolean b){
        // Background and enabled state change together, so a disabled button also looks gray.
        btnContentSubmit.setBackgroundResource(b ? R.drawable.corner_dark_blue_background : R.drawable.corner_gray_background);
        btnContentSubmit.setEnabled(b);
    }

    void submitForm(View view) {
        // Disabled first so a second tap cannot start another submission; only the error branch
        // below re-enables it, so on success it stays disabled here.
        setFormSubmitButtonCanClick(false);
        // Each failed check appends one line, so the user sees all problems at once; e.g. with the
        // Taiwan option, a valid ID and phone, and empty name and address, errStr becomes
        // "姓名不能為空\n聯絡地址不能為空\n".
        String errStr = "";
        // Each field is written to the model as soon as it passes, even when a later check fails,
        // so the model can hold values from a rejected attempt.
        if ("".equals(etIllegalContentFormName.getText().toString().trim())) {
            errStr += "姓名不能為空\n";
        } else {
            mIllegalFormModel.setU_Name(etIllegalContentFormName.getText().toString().trim());
        }

        // Emptiness is tested on trimmed text, while the format checks and the stored ID use the
        // raw text; isForeigner is stored as 0 for Taiwan and 1 otherwise, and only when the ID
        // passes.
        if ("".equals(etIllegalContentFormID.getText().toString().trim())) {
            errStr += "身分證字號或居留證號不能為空\n";
        } else if (rbTaiwan.isChecked() && !CheckError.checkTaiwanIdentity(etIllegalContentFormID.getText().toString())){
            errStr += "身分證字號格式錯誤\n";
        } else if (!rbTaiwan.isChecked() && !CheckError.checkForeignerIdentity(etIllegalContentFormID.getText().toString())){
            errStr += "居留證號格式錯誤\n";
        }else {
            mIllegalFormModel.setU_Id(etIllegalContentFormID.getText().toString());
            mIllegalFormModel.setIsForeigner(rbTaiwan.isChecked() ? 0 : 1);
        }

        // The proof photo is required only on the foreigner path, and only the first list entry is
        // stored.
        if (!rbTaiwan.isChecked()){
            if (listMediaModel.isEmpty()) {
                errStr += "選擇居留證，必需上傳證明文件\n";
            } else {
                mIllegalFormModel.setMediaModelResidentCertificate(listMediaModel.get(0));
            }
        }

        if ("".equals(etIllegalContentFormPhone.getText().toString().trim())) {
            errStr += "聯絡電話不能為空\n";
        } else if (!CheckError.checkPhone(etIllegalContentFormPhone.getText().toString())){
            errStr += "聯絡電話格式錯誤\n";
        } else {
            mIllegalFormModel.setU_Phone(etIllegalContentFormPhone.getText().toString());
        }

        if ("".equals(etIllegalContentFormAddress.getText().toString().trim())) {
            errStr += "聯絡地址不能為空\n";
        } else {
            mIllegalFormModel.setU_Address(etIllegalContentFormAddress.getText().toString());
        }

        // errStr stays empty only when no check failed; the model reaches the host only if the
        // activity implements FIllegContentSubmitClickListener.
        if ("".equals(errStr.trim())) {
            // success
            if (activity instanceof FIllegContentSubmitClickListener) {
                ((FIllegContentSubmitClickListener) activity).setFormContent(mIllegalFormModel);
            }
        } else {
            // error.
            UIHelper.message(activity, errStr).show();
            // Re-enabled so the user can correct the fields and submit again.
            setFormSubmitButtonCanClick(true);
        }
    }

    // ----------------------------------------------------------
    // 上傳證明文件
    // ----------------------------------------------------------
    void showUploadChooser(View v) {
        // ----- choose dialog -----
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("請選擇上傳方式");
        // The tapped item index later arrives as which: 0 for choose photo and 1 for take photo,
        // and onPermissionResult opens the camera only for 1.
        final String[] strings = new String[]{"選擇照片", "拍攝照片"};
        ListItemAdapter adapter = new ListItemAdapter(activity, strings);
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        // Action 1 sends the tapped item straight to requestCameraPermissions.
        builder.setAdapter(adapter, new IllegDialogClickListener(this, 1));
        builder.show();
    }

    // 刪除影音檔
    void removeMediaItem(int position) {
        // position comes from the grid's remove callback and must be a valid index into
        // listMediaModel.
        listMediaModel.remove(position);
        reloadMediaListView();
    }

    // ---------------------------------------------------------------------------
    // 攝影機執行拍照
    // ---------------------------------------------------------------------------
    void requestCameraPermissions(DialogInterface dialog, int which) {
        String[] PERMISSIONS;
        // API 33 and up ask for the camera plus image, audio and video read access; older versions
        // ask for the camera plus external storage read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS = CAMERA_PERMISSIONS_ANDROID33;
        } else {
            PERMISSIONS = CAMERA_PERMISSIONS;
        }

        // Kind 0 makes PermissionResultConsumer call onPermissionResult with the dialog's item
        // index as option.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(PERMISSIONS).subscribe(
                new PermissionResultConsumer(this, which, 0));
    }

    void onPermissionResult(int option, Boolean result) {
        // result is the combined grant for all requested permissions; option 1 (take photo) opens
        // the camera, any other option goes to the gallery path.
        if (result) {
            doCAMERA(option == 1);
        } else {
            // On denial the dialog's button runs action 0, which opens the app settings so the
            // permissions can be granted there.
            UIHelper.message(
                            activity,
                            /*continue*/ new IllegDialogClickListener(this, 0),
                            /*message*/ "需要用戶提供相機與儲存功能",
                            /*title*/ "權限",
                            /*button*/ R.string.std_config)
                    .show();
        }
    }

    /**
     * @param doCAMERA: true = 啟動相機拍攝，false = 開啟相簿挑選照片
     */
    private void doCAMERA(boolean doCAMERA) {
        if (doCAMERA) {
            // Camera path: PictureSelector returns the captured images, and the list goes to
            // reloadGallery inside an IllegDispatchCallback with code 0; a cancel does nothing.
            PictureSelector.create(this)
                    .openCamera(SelectMimeType.ofImage())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            BeltarelUtils.reloadGallery(activity, new IllegDispatchCallback(0,
                                    IllegContentFragment.this, /*list*/result));
                        }
                        @Override
                        public void onCancel() {
                        }
                    });
        } else {
            // Gallery path: a progress dialog is shown first and handed, with code 2, to the
            // callback passed to reloadGallery.
            BeltarelProgressDialog mProgressDialog = BeltarelUtils.showProgressDialog(activity);
            // ***** 刷新圖庫 *****
            BeltarelUtils.reloadGallery(activity, new IllegDispatchCallback(2,
                    this, /*progressDialog*/mProgressDialog));
        }
    }

    // ---------------------------------------------------------------------------
    // Photo Picker
    // ---------------------------------------------------------------------------
    void launchImagePicker(ProgressDialog progressDialog) {
        // The progress dialog is closed before the picker takes over the screen.
        progressDialog.dismiss();
        PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build();
        // The chosen Uri comes back through IllegMediaCallback.onActivityResult into
        // handlePickedUri.
        pickMediaLauncher.launch(request);
    }

    void openAppSettings(DialogInterface dialogInterface, int which) {
        // Continue action of the permission-denied dialog in onPermissionResult.
        IntentHelper.openApplicationSettings(activity);
    }

    void handlePickedUri(Uri imageUri) {
        // 使用者取消挑選時不會有 Uri
        if (imageUri != null) {
            // The picked content Uri is copied into the app cache so the rest of the flow works on
            // a file path.
            String imageFilePath = BeltarelUtils.copyUriToCache(activity, imageUri);
            uploadImage(imageFilePath);
            reloadMediaListView();
        }
    }

    private void reloadMediaListView() {
        // The adapter is notified first, then the list view is resized for the changed rows.
        gridAdapter.notifyDataSetChanged();
        BeltarelUtils.setListViewHeightBasedOnChildren(lvResidentPermit);
    }

    // 上傳照片
    private void uploadImage(String filePath) {
        // ----- 清除原本已有的檔案 -----
        listMediaModel.clear();

        // Clearing beforehand keeps exactly one entry, so a new photo replaces the old proof; the
        // flag marks it as the residence certificate that submitForm takes from index 0.
        MediaModel model = new MediaModel(true, filePath,"");
        model.isResidentCertificate = true;
        listMediaModel.add(model);
        // ----- 刷新圖庫 -----
        BeltarelUtils.galleryAddPic(activity, filePath);
    }

    // ---------------------------------------------------------------------------
    // PictureSelector 系列
    // ---------------------------------------------------------------------------
    void applyPickedMedia(@Nullable ArrayList<LocalMedia> result) {
        // Null and empty results are ignored and leave the list unchanged.
        if (result == null) return;
        if (result.size() == 0) return;

        try {
            // Only the first selected item is used; its file is rotated before the EXIF date is
            // saved, then added to the list.
            LocalMedia media = result.get(0);
            String imageFilePath = media.getRealPath();
            // ----- fix auto rotate -----
            BeltarelUtils.autoRotatePicture(activity, imageFilePath);
            // ----- keep date -----
            BeltarelUtils.saveImgEXIFDateTime(activity, imageFilePath);
            // ----- upload -----
            uploadImage(imageFilePath);
            reloadMediaListView();
        } catch (Exception e) {
            // Both Exception and Error are caught, so a failure in the image helpers shows its
            // text in a message dialog instead of ending the app.
            BeltarelUtils.showDoneMessageDialog(getActivity(), e.toString());
        } catch (Error err) {
            BeltarelUtils.showDoneMessageDialog(getActivity(), err.toString());
        }
    }

    // 當按下下一頁，回傳表單資訊至主頁面
    public interface FIllegContentSubmitClickListener {
        /**
         * Implemented by the host activity to receive the validated model from submitForm.
         */
        void setFormContent(IllegalFormModel iFcm);
    }

    public void setIllegalForm(IllegalFormModel illegalForm) {
        // Replaces the model submitForm fills; fields submitForm never sets keep the given model's
        // values.
        mIllegalFormModel = illegalForm;
    }
}
