/*
 * Shows two buttons that switch a service state between closed (0) and open (1), plus a notice
 * text loaded from a web API. Clicking close reports 0 to the host Activity through
 * OnActionStatusListener. Clicking open reports 1 through doIMEI, directly on API levels above 28
 * and otherwise only after PermissionGen grants READ_PHONE_STATE. The stored actionStatus decides
 * which button is highlighted, both in onActivityCreated and whenever setActionStatus is called
 * after the view exists. onActivityCreated also starts the notice request: a progress dialog opens
 * first, a failure goes through UIHandler to close it and show an error, and a response is parsed
 * by AsynJson_Notice, which closes it and shows one notice.
 */
package tw.com.lorredor.ipolice.app.actmother.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.app.widget.helper.IntentHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.Notice;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class ActMotherStart extends Fragment {
        private static final String TAG = ActMotherStart.class.getSimpleName();

        // Permission READ_PHONE_STATE request code (想申請的權限請求碼)
        private static final int PERMISSION_READ_PHONE_STATE_CODE = 100;

        /**
         * Interface implemented by the host Activity to receive the action status
         */
        public interface OnActionStatusListener {
                /**
                 * Called with 0 from the close button and with 1 from doIMEI.
                 */
                void setActionStatus(int index);
        }

        private Activity mActivity;

        /**
         * 0 highlights the close button and 1 the open button in RreshUI; other values leave the
         * colors as they are. It starts at 0, so a new fragment shows the closed state.
         */
        public int actionStatus = 0;

        /**
         * Created in getAPI_Get_Notice and dismissed either by UIHandler on failure or by
         * AsynJson_Notice on a response.
         */
        private ProgressDialog progressDialog;

        /**
         * Found in onActivityCreated from the host Activity's views, not in onCreateView.
         */
        public TextView  noticeText;
        /**
         * Created on the first non-empty response and cleared, not replaced, on later ones.
         */
        private List<Notice> noticeList;

        /**
         * Also serves as the test in setActionStatus for whether the view has been created yet.
         */
        public Button openButton;
        public Button closeButton;

        /**
         * Interface Handler (UI回應)
         */
        private Handler UIHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        // Only what == 0 is handled, the value sent by the request failure
                        // callback; a Handler built with no Looper argument runs this on the
                        // Looper of the thread that created the fragment, so dialog work from the
                        // network callback happens there.
                        if (msg.what == 0) {
                                progressDialog.dismiss();

                                //  Notify UI Message
                                UIHelper.message(getHostActivity(ActMotherStart.this), getHostActivity(ActMotherStart.this).getString( R.string.dialog_data_loading_error ) ).show();
                        }
                }
        };

        /**
         * Interface onClickListener (按鈕監聽)
         */
        private View.OnClickListener ActionStatusListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Both buttons share this listener, so the view id picks the action.
                        switch (v.getId()) {
                                case R.id.act_mother_service_close:
                                        //  UpdateUIChange
                                        if (getActivity() instanceof OnActionStatusListener) {
                                                ((OnActionStatusListener) getActivity()).setActionStatus(0);
                                        }
                                        break;
                                // This branch does not report 1 itself; that happens in doIMEI,
                                // either at once or after the permission is granted.
                                case R.id.act_mother_service_open:
                                        // Above API 28 the READ_PHONE_STATE request is skipped
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                                doIMEI();

                                        } else {
                                                /* --- 取得自身 Activity 物件的權限認證 --- */
                                                PermissionGen.with(ActMotherStart.this)

                                                        // 設定 requestCode
                                                        .addRequestCode(PERMISSION_READ_PHONE_STATE_CODE)

                                                        // 設定要申請的權限清單
                                                        .permissions(Manifest.permission.READ_PHONE_STATE)

                                                        // 呼叫 request() 實際向使用者申請權限
                                                        .request();
                                        }
                                        break;
                        }

            }
        };

        @PermissionSuccess(requestCode = PERMISSION_READ_PHONE_STATE_CODE)
        @Keep
        private void doIMEI() {
                LogUtils.d(TAG, "doIMEI");
                //  UpdateUIChange
                if (getActivity() instanceof OnActionStatusListener) {
                        ((OnActionStatusListener) getActivity()).setActionStatus(1);
                }
        }

        /**
         * On refusal the status is not changed, and a dialog with the
         * std_permission_phonecall_info text offers to open this app's settings screen.
         */
        @PermissionFail(requestCode = PERMISSION_READ_PHONE_STATE_CODE)
        @Keep
        private void getPermission_READ_PHONE_STATE() {
                LogUtils.d(TAG, "getPermission_READ_PHONE_STATE");
                UIHelper.message(mActivity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                                // 權限"點擊"後，轉跳應用程式設定畫面
                                IntentHelper.openApplicationSettings(getHostActivity(ActMotherStart.this));
                        }
                }, mActivity.getString(R.string.std_permission_phonecall_info), mActivity.getString(R.string.std_permission), R.string.std_config).show();
        }

        /**
         * Fragment Constructor (建構子)
         */
        public ActMotherStart() {
                // Required empty public constructor
        }

        /**
         * Init New Instance (初始化新視圖)
         * @return A new instance of fragment ActMotherStart.
         */
        public static ActMotherStart newInstance() {
                ActMotherStart fragment = new ActMotherStart();
                Bundle args = new Bundle();

                // Attaches an empty Bundle; this fragment reads no arguments.
                fragment.setArguments(args);
                return fragment;
        }

        /**
         * Get Host Activity (取得當前綁定之Activity)
         */
        public static Activity getHostActivity(ActMotherStart fragment) {
                // These static accessors let the anonymous callback classes reach private state;
                // this one returns null before onAttach.
                return fragment.mActivity;
        }

        /**
         * Get Instance Of ProgressDialog (取得目前ProgressDialog物件)
         */
        public static ProgressDialog getProgressDialog(ActMotherStart fragment) {
                // Null until getAPI_Get_Notice has run with a network connection.
                return fragment.progressDialog;
        }

        /**
         * Get Instance Of UIHandler (取得目前UIHandler物件)
         */
        public static Handler getUIHandler(ActMotherStart fragment) {
                // Used by the request failure callback to post its message back to UIHandler.
                return fragment.UIHandler;
        }

        /**
         * Trigger IMEI (呼叫IMEI)
         */
        public static void triggerIMEI(ActMotherStart fragment) {
                // Takes the same path as a granted permission, reporting status 1 to the host.
                fragment.doIMEI();
        }

        /**
         * Refresh UI based on Action (根據動作更新UI)
         * @param status 0 : 服務關閉
         *               1 : 服務開啟
         */
        private void RreshUI(int status) {

                // Each case gives one button the tab_click colors and resets the other to
                // tab_default, so one button shows as selected; for example status 1 colors
                // openButton as clicked and closeButton as default.
                switch (status) {
                        case 0:
                                closeButton.setTextColor( ContextCompat.getColor(mActivity, R.color.tab_click_txt) );
                                closeButton.setBackgroundColor( ContextCompat.getColor(mActivity, R.color.tab_click) );

                                openButton.setTextColor( ContextCompat.getColor(mActivity, R.color.tab_default_txt) );
                                openButton.setBackgroundColor( ContextCompat.getColor(mActivity, R.color.tab_default) );

                                break;

                        case 1:
                                openButton.setTextColor( ContextCompat.getColor(mActivity, R.color.tab_click_txt) );
                                openButton.setBackgroundColor( ContextCompat.getColor(mActivity, R.color.tab_click) );

                                closeButton.setTextColor( ContextCompat.getColor(mActivity, R.color.tab_default_txt) );
                                closeButton.setBackgroundColor( ContextCompat.getColor(mActivity, R.color.tab_default) );

                                break;

                }
        }

        /**
         * Handling Notice Json Data <- GetNotice
         */
        public static void handleNoticeJson(ActMotherStart fragment, String json) {
                // Entry point from the response callback into the private parser.
                fragment.AsynJson_Notice(json);
        }

        /**
         * GetNotice (取得公告訊息)
         */
        private void getAPI_Get_Notice() {
                // When there is no connection, only the error message shows and no progress dialog
                // is created.
                if ( CheckError.checkNetworkState(mActivity) ) {
                        // The dialog is stored before the request starts, so whichever callback
                        // ends the request can dismiss it.
                        progressDialog = UIHelper.progress(mActivity);
                        OkHttpClientManager.getAsyn( "https://notice.example/API/Get_Notice",
                                new OkHttpClientManager.StringCallback() {
                                        @Override
                                        public void onFailure(final Request request, final IOException e) {
                                                // The failure is handed to UIHandler as what = 0
                                                // instead of being handled here, so the dialog and
                                                // message are dealt with on the handler's thread.
                                                Message msg = new Message();
                                                msg.what = 0;

                                                getUIHandler(ActMotherStart.this).sendMessage(msg);
                                                LogUtils.printE(e);
                                        }

                                        @Override
                                        public void onResponse(final String response) {
                                                // A successful body goes straight to
                                                // AsynJson_Notice, which dismisses the dialog.
                                                handleNoticeJson(ActMotherStart.this, response);
                                        }
                                }
                        );
                } else {
                        UIHelper.message(mActivity, mActivity.getString( R.string.dialog_data_loading_error ) ).show();
                }
        }

        /**
         * Asynchronous Process Json Data -> Notice
         */
        private void AsynJson_Notice(String json) {
                //  Dismiss Progress Dialog
                progressDialog.dismiss();

                // The dialog is dismissed before parsing, so it closes even when the body is not
                // valid JSON and the exception is only logged.
                try {
                        JSONArray noticeJsonArray = new JSONArray(json);

                        // An empty array leaves noticeList and the shown text as they were.
                        if (noticeJsonArray.length() > 0) {
                                // The list is reused across responses; clearing it keeps only this
                                // response's notices.
                                if (noticeList == null) {
                                        noticeList = new ArrayList<>();
                                } else {
                                        noticeList.clear();
                                }

                                for (int i = 0; i < noticeJsonArray.length(); i++) {
                                        JSONObject jsonObject = noticeJsonArray.getJSONObject(i);
                                        // getString throws JSONException when a key is missing;
                                        // the loop then stops, the error is logged, and noticeList
                                        // keeps only the entries added before it.
                                        String fieldName = jsonObject.getString("FieldName");
                                        String fieldAlias = jsonObject.getString("FieldAlias");
                                        String fieldData = jsonObject.getString("FieldData");
                                        String fieldGroup = jsonObject.getString("DataGroup");
                                        String dateTimeCreate = jsonObject.getString("CreateDT");
                                        String dateTimeLast = jsonObject.getString("LastDT");

                                        // Put the parsed data to the List
                                        noticeList.add( new Notice( fieldName, fieldAlias, fieldData, fieldGroup, dateTimeCreate, dateTimeLast ) );

                                        LogUtils.d(TAG,
                                                "FieldName = " + fieldName + " " +
                                                ",FieldAlias = " + fieldAlias + " " +
                                                ",FieldData = " + fieldData + " " +
                                                ",DataGroup = " + fieldGroup + " " +
                                                ",CreateDT = " + dateTimeCreate + " " +
                                                ",LastDT = " + dateTimeLast
                                        );
                                }

                                //  Set Data
                                if (noticeList.size() > 1) {
                                        // Only the second notice is shown: with three notices the
                                        // text becomes the FieldData at index 1, and with a single
                                        // notice the text is left unchanged.
                                        noticeText.setText( noticeList.get(1).getFieldData() );
                                }
                        }
                } catch (JSONException e) {
                    // Only logged; the progress dialog is already dismissed and no message reaches
                    // the user.
                    LogUtils.printE(e);
                }
        }

        /**
         * onActivityCreated (生命週期主方法)
         * -> This is called immediately after the fragment’s Activity and ViewModel objects have been created.
         * -> This method is where code accesses the fragment’s Activity or ViewModel object
         */
        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
                // noticeText is looked up through the host Activity's views rather than this
                // fragment's view, and it has to be set before the notice response arrives. The
                // stored actionStatus is applied here because setActionStatus skips the refresh
                // while the buttons do not exist.
                super.onActivityCreated(savedInstanceState);

                //  Get Notice TextView Instance
                noticeText = (TextView) mActivity.findViewById(R.id.act_mother_notice);

                // Refresh UI
                RreshUI(actionStatus);

                // Process to Action Functions
                getAPI_Get_Notice();
        }

        /**
         * onAttach (生命週期主方法)
         * -> This method is where code initializes variables that are pertinent to the host Activity.
         */
        @Override
        public void onAttach(Activity activity) {
                super.onAttach(activity);

                // Keep host Activity
                mActivity = activity;
        }

        /**
         * onCreate (生命週期主方法)
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                getArguments();
        }

        /**
         * onCreateView (生命週期主方法)
         * -> This is called when a fragment initially creates the fragment’s layout.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
                // Inflate the layout for this fragment
                View view = inflater.inflate(R.layout.fragment_act_mother_start, container, false);

                // Button Instance
                openButton = (Button) view.findViewById(R.id.act_mother_service_open);
                closeButton = (Button) view.findViewById(R.id.act_mother_service_close);

                // One listener serves both buttons and tells them apart by view id.
                openButton.setOnClickListener(ActionStatusListener);
                closeButton.setOnClickListener(ActionStatusListener);

                return view;
        }

        /**
         * onRequestPermissionsResult
         * -> Callback for the result from requesting permissions
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                /* --- 取得自身 Activity 物件的權限認證 --- */
                PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }

        /**
         * Stores the status and recolors the buttons only when openButton is non-null, meaning the
         * view exists; before that, onActivityCreated applies the stored value.
         */
        public void setActionStatus(int index) {
                actionStatus = index;

                if (openButton != null) {
                        // Refresh UI
                        RreshUI(actionStatus);
                }
        }
}
