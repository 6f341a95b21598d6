/*
 * Shows notice text and offers two buttons, one opening the photo info screen and one asking the
 * host activity to move on. When its view is created and the network is up, it fetches the notice
 * list over HTTP, parses the JSON array in parseNoticeList and shows the first entry's text.
 * IllegRuleClickListener and IllegDispatchCallback carry the clicks and the HTTP response back
 * into the package-private methods here.
 */
package tw.com.lorredor.ipolice.view.fragment.illegal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.NoticeModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.app.illegal.IllegalPhotoInfoActivity;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

public class IllegRuleFragment extends Fragment {

    private Activity activity;
    private TextView rule_content;

    // 載入條文使用
    private List<NoticeModel> noticeModelList = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is assumed to be an Activity; it backs the dialogs, the progress dialog and
        // startActivity.
        this.activity = (Activity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_illeg_rule, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rule_content = view.findViewById(R.id.tvContent);

        Button btnRuleInfo = view.findViewById(R.id.btnRuleInfo);
        Button btnRuleNext = view.findViewById(R.id.btnRuleNext);

        // Codes 0 and 1 tell the shared IllegRuleClickListener which button was tapped.
        btnRuleInfo.setOnClickListener(new IllegRuleClickListener(this, 0));
        btnRuleNext.setOnClickListener(new IllegRuleClickListener(this, 1));
        // The fetch runs each time the view is created.
        getAPI_Get_Notice();
    }
    // 当按下下一頁，叫主頁面呼叫下一個Fragment
    public interface FIllegRuleNextClickListener {
        /**
         * Implemented by the host activity; goToNext calls it only when the host implements it.
         */
        void onFIllegRuleNextClick();
    }

    // ----------------------------------------------------------------------
    // API - get notice
    // ----------------------------------------------------------------------
    private void getAPI_Get_Notice() {
        // Without a network, no request is made and no progress dialog opens; the notice text
        // stays as laid out.
        boolean bIsConnect = CheckError.checkNetworkState(activity);
        if (!bIsConnect) {
            UIHelper.message(activity, activity.getString(R.string.dialog_data_loading_error)).show();
        } else {
            BeltarelProgressDialog mProgressDialog = BeltarelUtils.showProgressDialog(activity);
            String url = "https://app.police.example/API/Get_Notice";
            // The callback gets code 3 and the open progress dialog, which parseNoticeList also
            // takes and dismisses.
            new HttpService().get(activity, url, null, new IllegDispatchCallback(3,
                    this, /*progressDialog*/mProgressDialog));
        }
    }

    void parseNoticeList(BeltarelProgressDialog mProgressDialog, String jsonStr) {
        try {
            // The body must be a JSON array of notice objects; anything else throws and ends in
            // the failure dialog.
            JSONArray jArr = new JSONArray(jsonStr);
            // An empty array changes nothing: the old list and text stay, e.g. "[]" goes straight
            // to dismissing the dialog.
            if (jArr.length() > 0) {
                // Cleared only once data is present, so a repeated fetch replaces the old notices
                // instead of appending.
                noticeModelList.clear();
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject jsonObject = jArr.getJSONObject(i);
                    NoticeModel model = new NoticeModel(jsonObject);
                    noticeModelList.add(model);
                }

                // 公告
                rule_content.setText(noticeModelList.get(0).getFieldData());
            }
        } catch (Exception e) {
            // Any parse error, even on a later element, shows one failure message; entries added
            // before it stay in the list.
            BeltarelUtils.showDoneMessageDialog(activity, "資料解析失敗");
        }
        // Placed outside the try, so the progress dialog closes on success, empty data and failure
        // alike.
        mProgressDialog.customDismiss();
    }

    // 拍照注意事項
    void openPhotoInfo(View v) {
        // Opens IllegalPhotoInfoActivity over the host with no extras.
        Intent intent = new Intent(activity, IllegalPhotoInfoActivity.class);
        activity.startActivity(intent);
    }

    // 下一步
    void goToNext(View v) {
        // ----- 呼叫 Fragment -----
        if(getActivity() instanceof FIllegRuleNextClickListener) {
            ((FIllegRuleNextClickListener)getActivity()).onFIllegRuleNextClick();
        }
    }
}
