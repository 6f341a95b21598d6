/*
 * Shows the notice text for the request and gates the next step on an agreement checkbox.
 * onViewCreated wires the next button and, when the network check passes, shows a progress dialog
 * and requests the notice list. onNoticeLoaded parses the JSON array into NoticeModel entries,
 * splits the third entry's field data on CRLF and adds one TextView per line after the first. The
 * next button calls the host's NextClick only when the box is checked and the host implements
 * ServApplyNextListener.
 */
package tw.com.lorredor.ipolice.view.fragment.servapply;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.NoticeModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

public class ServApplyRuleFragment extends Fragment {
    private Activity activity;
    /**
     * Refilled from each non-empty notice response, and cleared first so entries do not
     * accumulate.
     */
    private List<NoticeModel> listNoticeModel = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_serv_apply_rule, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button btnNext = view.findViewById(R.id.btnNext);
        CheckBox chkAgree = view.findViewById(R.id.checkbox);
        LinearLayout layoutContent = view.findViewById(R.id.layoutContent);

        // The lambda captures chkAgree so onNextClick reads the checkbox state at click time.
        btnNext.setOnClickListener(v -> onNextClick(chkAgree, v));

        // Without network there is no request and no progress dialog, only a loading-error
        // message.
        if (CheckError.checkNetworkState(activity)) {
            BeltarelProgressDialog progressDialog = BeltarelUtils.showProgressDialog(activity);
            HttpService httpService = new HttpService();
            // The layout and progress dialog go to the callback, which fills the layout and
            // dismisses the dialog.
            httpService.get(activity, "https://api.police.example/API/Get_Notice", null, resultString -> onNoticeLoaded(layoutContent, progressDialog, resultString));
        } else {
            UIHelper.message(activity, activity.getString(R.string.dialog_data_loading_error)).show();
        }
    }

    private void onNextClick(CheckBox chkAgree, View v) {
        if (!chkAgree.isChecked()) { //檢查使否勾選
            Toast.makeText(getActivity(), "您尚未同意申請道路事故資料須知", Toast.LENGTH_SHORT).show();
        } else {
            // Moving on needs the host to implement ServApplyNextListener; otherwise a checked box
            // does nothing.
            if(getActivity() instanceof ServApplyNextListener){
                ((ServApplyNextListener) getActivity()).NextClick();
            }
        }
    }

    public interface ServApplyNextListener {
        void NextClick();
    }

    private void onNoticeLoaded(LinearLayout layoutContent, BeltarelProgressDialog progressDialog, String resultString) {
        try {
            JSONArray jsonArray = new JSONArray(resultString);
            // An empty array adds no text and falls through to the dismiss at the end.
            if (jsonArray.length() > 0) {
                listNoticeModel.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    NoticeModel modelNoticeModel = new NoticeModel(jsonObject);
                    listNoticeModel.add(modelNoticeModel);
                }

                // Only the third entry, at index 2, supplies the text shown.
                String noticeContent = listNoticeModel.get(2).getFieldData();
                String[] noticeArray = noticeContent.split("\r\n");
                // split drops trailing empty strings, so content made only of CRLF pairs yields a
                // zero-length array; the dialog is dismissed here because the return skips the
                // final dismiss.
                if (noticeArray.length == 0) {
                    progressDialog.customDismiss();
                    return;
                }
                // Starting at 1 skips the first line: content of three lines A, B and C adds views
                // for B and C only.
                for (int i = 1; i < noticeArray.length; i++) {
                    TextView text = new TextView(activity);
                    text.setText(noticeArray[i]);
                    text.setTextColor(Color.BLACK);
                    text.setTextSize(18);
                    layoutContent.addView(text);
                }
            }
        } catch (JSONException e) {
            // A parse failure shows a message and still reaches the dismiss below.
            BeltarelUtils.showDoneMessageDialog(activity, "資料解析失敗");
        }

        progressDialog.customDismiss();
    }
}
