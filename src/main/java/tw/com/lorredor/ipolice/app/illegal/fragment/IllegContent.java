package tw.com.lorredor.ipolice.app.illegal.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.IllegalForm;

/**
 * 檢舉第三步: the reporter's name, ID, phone and address, prefilled with the last report's; a valid
 * form goes to the host's setFormContent.
 */
public class IllegContent extends Fragment {

    private Activity activity;
    private EditText etName, etID, etPhone, etAddress;
    private Button btnSubmit;
    private IllegalForm mIllegalForm = new IllegalForm();

    public static IllegContent newInstance() {
        return new IllegContent();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_illeg_content, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etName = view.findViewById(R.id.etIllegalContentFormName);
        etID = view.findViewById(R.id.etIllegalContentFormID);
        etPhone = view.findViewById(R.id.etIllegalContentFormPhone);
        etAddress = view.findViewById(R.id.etIllegalContentFormAddress);
        btnSubmit = view.findViewById(R.id.btnContentSubmit);
        btnSubmit.setOnClickListener(v -> submitForm());

        SharedPreferences sp = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        etName.setText(sp.getString("IllegalName", ""));
        etID.setText(sp.getString("IllegalID", ""));
        etPhone.setText(sp.getString("IllegalPhone", ""));
        etAddress.setText(sp.getString("IllegalAddress", ""));
    }

    // 防止重複點擊
    public void setFormSubmitButtonCanClick(boolean b) {
        btnSubmit.setEnabled(b);
    }

    private void submitForm() {
        setFormSubmitButtonCanClick(false);
        String errStr = "";
        if ("".equals(etName.getText().toString().trim())) {
            errStr += "姓名不能為空\n";
        } else {
            mIllegalForm.setU_Name(etName.getText().toString().trim());
        }
        if ("".equals(etID.getText().toString().trim())) {
            errStr += "身分證字號不能為空\n";
        } else if (!CheckError.checkCardId(etID.getText().toString())) {
            errStr += "身分證字號格式錯誤\n";
        } else {
            mIllegalForm.setU_Id(etID.getText().toString());
        }
        if ("".equals(etPhone.getText().toString().trim())) {
            errStr += "聯絡電話不能為空\n";
        } else if (!CheckError.checkPhone(etPhone.getText().toString())) {
            errStr += "聯絡電話格式錯誤\n";
        } else {
            mIllegalForm.setU_Phone(etPhone.getText().toString());
        }
        if ("".equals(etAddress.getText().toString().trim())) {
            errStr += "聯絡地址不能為空\n";
        } else {
            mIllegalForm.setU_Address(etAddress.getText().toString());
        }

        if ("".equals(errStr.trim())) {
            if (activity instanceof FIllegContentSubmitClickListener) {
                ((FIllegContentSubmitClickListener) activity).setFormContent(mIllegalForm);
            }
        } else {
            UIHelper.message(activity, errStr).show();
            setFormSubmitButtonCanClick(true);
        }
    }

    // 當按下下一頁，回傳表單資訊至主頁面
    public interface FIllegContentSubmitClickListener {
        void setFormContent(IllegalForm illegalForm);
    }

    public void setIllegalForm(IllegalForm illegalForm) {
        mIllegalForm = illegalForm;
    }
}
