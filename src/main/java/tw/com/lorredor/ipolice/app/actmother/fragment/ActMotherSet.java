/*
 * Shows a form with phone number, ID number and device code fields and checks them on submit. Only
 * after the fine-location permission is granted does it pass the three values to the host Activity
 * through OnFormSubmitListener. Initial values travel from newInstance through the arguments
 * Bundle into the memberId, phoneNumber and imeiNumber fields in onCreate. onActivityCreated then
 * copies them into the views that onCreateView found. The submit click gathers all validation
 * errors into one message; with none it asks PermissionGen for the permission, and
 * onRequestPermissionsResult hands the answer back so PermissionGen calls doGPSOpen on a grant or
 * getPerissionLocation on a refusal.
 */
package tw.com.lorredor.ipolice.app.actmother.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.helper.IntentHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;

public class ActMotherSet extends Fragment {
        private static final String TAG = ActMotherSet.class.getSimpleName();

        // Permission ACCESS_FINE_LOCATION request code (想申請的權限請求碼)
        private static final int PERMISSION_ACCESS_FINE_LOCATION_CODE = 200;

        /**
         * Initial form values read from the arguments in onCreate; they stay null when the
         * fragment came from the no-argument newInstance, since those keys are then absent from
         * the Bundle.
         */
        public String memberId;
        public String phoneNumber;
        public String imeiNumber;

        /**
         * Set in onActivityCreated and read by FormListener to build the error text, so it is in
         * place before any click on the submit button.
         */
        public Resources resources;
        public EditText idInput;
        public TextView phoneInput;
        public EditText imeiInput;

        /**
         * Interface implemented by the host Activity to receive the form content
         */
        public interface OnFormSubmitListener {
                /**
                 * Called from doGPSOpen with the raw, untrimmed text of each field, and only after
                 * the location permission has been granted.
                 */
                void setFormContent(String phone, String id, String imei);
        }

        /**
         * Host Activity kept from onAttach; getHostActivity returns it, and it stays null until
         * the fragment is attached.
         */
        private Activity mActivity;

        /**
         * Interface onClickListener (按鈕監聽)
         */
        private View.OnClickListener FormListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Error lines are appended here, each ending in a newline, so every failed
                        // check shows together in one dialog; for example a blank phone and a
                        // blank device code give the act_mother_error1 line followed by the
                        // act_mother_error5 line.
                        String msg = "";

                        // 檢查[手機號碼]輸入
                        if (FieldBlankChecker.isBlank(phoneInput, "")) {
                                msg = msg + resources.getString(R.string.act_mother_error1) + "\n";
                        } else if (! CheckError.checkTWPhone(phoneInput.getText().toString()) ) {
                                // Reached only when the phone field is not blank, so each field
                                // adds at most one error line; checkTWPhone receives the untrimmed
                                // text.
                                msg = msg + resources.getString(R.string.act_mother_error2) + "\n";
                        }

                        // 檢查[身分證字號]輸入
                        if ("".equals(idInput.getText().toString().trim())) {
                                // Blank here means empty after trimming, so a field holding only
                                // spaces counts as missing and skips the card-number check.
                                msg = msg + resources.getString(R.string.act_mother_error3) + "\n";
                        } else if (! CheckError.checkCardId(idInput.getText().toString()) ) {
                                // The card-number check receives the untrimmed text, not the
                                // trimmed value tested above.
                                msg = msg + resources.getString(R.string.act_mother_error4) + "\n";
                        }

                        // 檢查[手機辨識碼]輸入
                        if ("".equals(imeiInput.getText().toString().trim())) {
                                // The device code gets only this blank check, with no format
                                // check.
                                msg = msg + resources.getString(R.string.act_mother_error5) + "\n";
                        }

                        // An empty message means every check passed; the hand-off then waits for
                        // the permission result instead of calling the host directly.
                        if ("".equals(msg.trim())) {
                                /* --- 取得自身 Activity 物件的權限認證 --- */
                                PermissionGen.with(ActMotherSet.this)

                                        // 設定 requestCode
                                        .addRequestCode(PERMISSION_ACCESS_FINE_LOCATION_CODE)

                                        // 設定要申請的權限清單
                                        .permissions(Manifest.permission.ACCESS_FINE_LOCATION)

                                        // 呼叫 request() 實際向使用者申請權限
                                        .request();
                        } else {
                                //  Notify UI Message
                                UIHelper.message(getHostActivity(ActMotherSet.this), msg).show();
                        }
                }
        };

        @PermissionSuccess(requestCode = PERMISSION_ACCESS_FINE_LOCATION_CODE)
        @Keep
        private void doGPSOpen() {
                if (getActivity() instanceof OnFormSubmitListener) {
                        ((OnFormSubmitListener) getActivity()).setFormContent(
                                phoneInput.getText().toString(),
                                idInput.getText().toString(),
                                imeiInput.getText().toString()
                        );
                }
        }

        /**
         * Handling Permission > ACCESS_FINE_LOCATION
         */
        @PermissionFail(requestCode = PERMISSION_ACCESS_FINE_LOCATION_CODE)
        @Keep
        private void getPerissionLocation() {
                // On refusal a dialog shows the std_permission_location_info text, and its button
                // opens this app's settings screen so the user can grant the permission there.
                UIHelper.message(mActivity, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                        // 權限"點擊"後，轉跳應用程式設定畫面
                                        IntentHelper.openApplicationSettings(getHostActivity(ActMotherSet.this));
                                }
                        }, mActivity.getString(R.string.std_permission_location_info), mActivity.getString(R.string.std_permission), R.string.std_config).show();
        }

        /**
         * Fragment Constructor (建構子)
         */
        public ActMotherSet() {
                // Required empty public constructor
        }

        /**
         * Init New Instance (初始化新視圖)
         * @return A new instance of fragment ActMotherSet.
         */
        public static ActMotherSet newInstance() {
                ActMotherSet fragment = new ActMotherSet();
                Bundle args = new Bundle();

                // An empty Bundle is still attached, so getArguments is non-null in onCreate and
                // the three fields are set to null from the missing keys.
                fragment.setArguments(args);
                return fragment;
        }

        public static ActMotherSet newInstance(String phone, String id, String imei) {
                ActMotherSet fragment = new ActMotherSet();
                Bundle args = new Bundle();

                // These keys must match the ones read back in onCreate.
                args.putString("ACTMONPHONE", phone);
                args.putString("ACTMONID", id);
                args.putString("ACTMONIMEI", imei);

                fragment.setArguments(args);
                return fragment;
        }

        /**
         * Get Host Activity (取得當前綁定之Activity)
         */
        public static Activity getHostActivity(ActMotherSet fragment) {
                // Lets the anonymous listener classes reach the attached Activity; returns null
                // before onAttach.
                return fragment.mActivity;
        }

        /**
         * onActivityCreated (生命週期主方法)
         * -> This is called immediately after the fragment’s Activity and ViewModel objects have been created.
         * -> This method is where code accesses the fragment’s Activity or ViewModel object
         */
        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);

                // Get Resources
                resources = getActivity().getResources();

                // Runs after onCreate and onCreateView, so the values from the arguments and the
                // view references both exist at this point.
                idInput.setText(memberId);

                phoneInput.setText(phoneNumber);
                imeiInput.setText(imeiNumber);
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
         * -> Reads the initial form values from the arguments.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // Arguments are null only when the fragment was built without either newInstance;
                // the three fields then stay null.
                if (getArguments() != null) {
                        memberId = getArguments().getString("ACTMONID");

                        phoneNumber = getArguments().getString("ACTMONPHONE");
                        imeiNumber = getArguments().getString("ACTMONIMEI");
                }
        }

        /**
         * onCreateView (生命週期主方法)
         * -> This is called when a fragment initially creates the fragment’s layout.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

                // Inflate the layout for this fragment
                View view = inflater.inflate(R.layout.fragment_act_mother_set, container, false);
                // These references are used by FormListener, doGPSOpen and onActivityCreated, so
                // they must be found here before any of those run.
                idInput = view.findViewById(R.id.act_mother_set_id);
                phoneInput = view.findViewById(R.id.tvMotherPhone);
                imeiInput = view.findViewById(R.id.act_mother_set_imei);

                // Click Event
                Button submit = view.findViewById(R.id.btnSend);
                submit.setOnClickListener(FormListener);

                return view;
        }

        /**
         * Passes every permission result to PermissionGen, which matches the request code against
         * the annotated methods; without this neither doGPSOpen nor getPerissionLocation would
         * run.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

                /* --- 取得自身 Activity 物件的權限認證 --- */
                PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
}
