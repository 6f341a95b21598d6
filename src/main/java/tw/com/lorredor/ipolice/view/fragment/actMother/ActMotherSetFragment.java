/*
 * A form that collects a phone number, an ID number and an IMEI, validates them, and hands them to
 * the host activity through OnFormSubmitListener. onViewCreated prefills the fields from the
 * stored phone and the fragment arguments, then from AppDefs values, which win when non-empty.
 * Submission needs fine location. If it is already granted the form goes straight to the host.
 * Otherwise a dialog leads to an RxPermissions request, and a grant sends the same form.
 */
package tw.com.lorredor.ipolice.view.fragment.actMother;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tbruyelle.rxpermissions3.RxPermissions;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.AppDefs;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.IntentHelper;
import tw.com.lorredor.ipolice.core.MyPhoneTransformationMethod;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;

public class ActMotherSetFragment extends Fragment {
    private Activity activity;
    /**
     * memberId and imei come from the arguments in onCreate, and myPhone comes from UserInfo.
     */
    public String memberId, myPhone, imei;
    public EditText idEditText, imeiEditText;
    public TextView phoneTextView;

    /**
     * The phone must be non-empty and pass checkTWPhone, the ID must be non-empty and pass
     * checkCardId, and the IMEI only needs to be non-empty. Errors accumulate one line per failing
     * field, so an empty phone and an empty IMEI show two lines in one message. Fields are trimmed
     * for checking, but the untrimmed text is what reaches the host.
     */
    public void onSubmitClick(View view) {
        BeltarelUtils.hideKeyboard(getActivity());
        String errorMessage = "";

        String phoneStr = phoneTextView.getText().toString().trim();
        if (phoneStr.isEmpty()) {
            errorMessage += "電話號碼不能為空\n";
        } else if (!CheckError.checkTWPhone(phoneStr)) {
            errorMessage += "電話號碼格式錯誤\n";
        }

        String idStr = idEditText.getText().toString().trim();
        if (idStr.isEmpty()) {
            errorMessage += "身分證字號不能為空\n";
        } else if (!CheckError.checkCardId(idStr)) {
            errorMessage += "身分證字號或居留證號格式錯誤\n";
        }

        String imeiStr = imeiEditText.getText().toString().trim();
        if (imeiStr.isEmpty()) {
            errorMessage += "IMEI碼不能為空\n";
        }

        if (errorMessage.isEmpty()) {
            @SuppressLint("CheckResult") RxPermissions rxPermissions = new RxPermissions(this);
            if (rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // A host that does not implement OnFormSubmitListener receives nothing.
                if (getActivity() instanceof ActMotherSetFragment.OnFormSubmitListener) {
                    ((ActMotherSetFragment.OnFormSubmitListener) getActivity()).setFormContent(phoneTextView.getText().toString(), idEditText.getText().toString(), imeiEditText.getText().toString());
                }
            } else {
                // The permission is requested only from this dialog's listener.
                BeltarelUtils.showMessageDoneAndCancelDialog(activity, getString(R.string.std_permission_location_info),
                        (dialog, which) -> onPermissionDialogClick(rxPermissions, dialog, which));
            }
        } else {
            UIHelper.message(activity, errorMessage).show();
        }
    }
    /**
     * Reuses the RxPermissions instance built in onSubmitClick for this fragment.
     */
    private void onPermissionDialogClick(RxPermissions rxPermissions,DialogInterface dialog, int which) {
        rxPermissions
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> onLocationPermissionResult(granted));
    }
    private void onSettingsDialogClick(DialogInterface dialog, int i) {
        IntentHelper.openApplicationSettings(activity);
    }
    /**
     * On grant, reads the field texts at that moment, so edits made while the dialog was open are
     * included. On denial, offers a path to the app settings and sends nothing.
     */
    private void onLocationPermissionResult(Boolean granted) {
        if (!granted) {
            UIHelper.message(
                    activity,
                    (dialog, which) -> onSettingsDialogClick(dialog, which),
                    getString(R.string.std_permission_location_info),
                    getString(R.string.std_permission), R.string.std_config).show();
        } else {
            if (getActivity() instanceof ActMotherSetFragment.OnFormSubmitListener) {
                ((ActMotherSetFragment.OnFormSubmitListener) getActivity()).setFormContent(phoneTextView.getText().toString(), idEditText.getText().toString(), imeiEditText.getText().toString());
            }
        }
    }
    /**
     * Stores only memberId and imei, under the keys that onCreate reads back; the shown phone
     * comes from UserInfo.
     */
    public static ActMotherSetFragment newInstance(String phone, String memberId, String imei) {
        ActMotherSetFragment fragment = new ActMotherSetFragment();
        Bundle args = new Bundle();
        args.putString("ACTMONID", memberId);
        args.putString("ACTMONIMEI", imei);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the view exists and shown in onViewCreated.
        myPhone = UserInfo.getMyPhone(getContext());
        if (getArguments() != null) {
            memberId = getArguments().getString("ACTMONID");
            imei = getArguments().getString("ACTMONIMEI");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_act_mother_set, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        idEditText = view.findViewById(R.id.act_mother_set_id);
        phoneTextView = view.findViewById(R.id.tvMotherPhone);
        // Changes only the display; getText still returns the stored phone used for validation and
        // submission.
        phoneTextView.setTransformationMethod(new MyPhoneTransformationMethod());
        imeiEditText = view.findViewById(R.id.act_mother_set_imei);
        Button btnSend = view.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(v -> onSubmitClick(v));
        idEditText.setText(memberId);
        phoneTextView.setText(myPhone);
        imeiEditText.setText(imei);
        // Non-empty AppDefs values replace the argument values. For example, an argument IMEI "A"
        // with AppDefs.actMotherIMEI "B" shows "B".
        if(!AppDefs.actMotherID.isEmpty()) {
            idEditText.setText(AppDefs.actMotherID);
        }
        if(!AppDefs.actMotherIMEI.isEmpty()) {
            imeiEditText.setText(AppDefs.actMotherIMEI);
        }
        BeltarelUtils.setEditTextInputSpeChat(idEditText, 10);
    }

    /**
     * The fragment passes the phone text, the ID text and the IMEI text, in that order.
     */
    public interface OnFormSubmitListener {
        void setFormContent(String myPhone, String myPersonID, String myMotherPhone);
    }
}
