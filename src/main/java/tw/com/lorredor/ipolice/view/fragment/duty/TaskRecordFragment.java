/*
 * Lets the user write a work note for one duty task and send it to the server. onCreate rebuilds
 * the TaskModel from the arguments set by newInstance, while initView fills the header from the
 * host activity's intent extras and requests the phrase list for that agency and unit. The phrase
 * button opens a picker that appends the chosen phrase to the note, and the send button posts the
 * note with the task's identifiers. Both requests answer through TaskRecordResponseHandler into
 * the static handle methods, and each result method closes its progress dialog before parsing the
 * JSON.
 */
package tw.com.lorredor.ipolice.view.fragment.duty;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.BundlePara;
import tw.com.lorredor.ipolice.core.model.TaskModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.page.sop.ClickEventRouter;
import tw.com.lorredor.ipolice.view.dialog.PickerItemClickListener;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

/**
 * 填勤業工作紀錄
 */
public class TaskRecordFragment extends Fragment {

    /**
     * 你選擇的任務
     */
    private TaskModel taskModel;
    /**
     * 片語
     */
    private List<String> listPhrase = new ArrayList<>();

    /**
     * Read by the submit check, the request body and the phrase appender; it is assigned in
     * initView, so it is null until the view exists.
     */
    private EditText etWorkContent;

    /**
     * 取得Instance，把任務資料傳入後回傳本頁
     */
    public static TaskRecordFragment newInstance(String para) {
        // The task travels as a string in the arguments Bundle, which the system restores when it
        // re-creates the fragment; onCreate parses it back into a TaskModel.
        TaskRecordFragment fragmentFirst = new TaskRecordFragment();
        Bundle args = new Bundle();
        args.putString(BundlePara.Task, para);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing task string defaults to empty before it is handed to TaskModel.
        if (getArguments() != null) {
            taskModel = new TaskModel(getArguments().getString(BundlePara.Task, ""));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_task_record, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * 畫面初始化
     */
    private void initView() {
        Button btnPhrase = getView().findViewById(R.id.btnPhrase);
        Button btnConfirm = getView().findViewById(R.id.btnConfirm);
        btnPhrase.setOnClickListener(onClickListener);
        btnConfirm.setOnClickListener(onClickListener);

        TextView tvTime = getView().findViewById(R.id.tvTime);
        TextView tvUserName = getView().findViewById(R.id.tvUserName);
        TextView tvWork = getView().findViewById(R.id.tvWork);
        etWorkContent = getView().findViewById(R.id.etWorkContent);

        // 接收任務的時間、人員、勤務，以及用來取得片語的機關、單位
        Bundle extras = getActivity().getIntent().getExtras();
        // With no extras the header stays blank and no phrase request is made, so the phrase
        // button later reports that there are no phrases.
        if (extras != null) {
            tvTime.setText(extras.getString(BundlePara.GroupTime));
            tvUserName.setText(extras.getString(BundlePara.uName));
            // Duty name and mode are joined by a slash, so duty A and mode B show as "A/B"; a
            // missing extra appears as the text null.
            tvWork.setText(extras.getString(BundlePara.DUTY_NAME) + "/" + extras.getString(BundlePara.DUTYMODE_NAME));
            // 請求伺服器相對應的片語
            getInputWord(extras.getString(BundlePara.ad), extras.getString(BundlePara.unit));
        }
    }

    /**
     * 片語與送出按鈕的點擊事件
     */
    private View.OnClickListener onClickListener = new ClickEventRouter(this, 4);

    /**
     * Static bridge into the private onButtonClick, callable from outside this class.
     */
    public static void handleButtonClick(TaskRecordFragment fragment, View v) {
        fragment.onButtonClick(v);
    }

    private void onButtonClick(View v) {
        int id = v.getId();
        // Branches by view id so the shared listener serves both buttons; any other id does
        // nothing.
        if (id == R.id.btnPhrase) { //片語
            showPharesListDialog(listPhrase);
        } else if (id == R.id.btnConfirm) { // 送出
            callAPIWriteWorkRecord();
        }
    }

    /**
     * 送出
     */
    private void callAPIWriteWorkRecord() {
        //隱藏鍵盤
        BeltarelUtils.hideKeyboard(getActivity());
        // Only an empty note is rejected; text made of spaces passes because the check does not
        // trim.
        if (etWorkContent.getText().toString().isEmpty()) {
            UIHelper.message(getContext(), "請將工作記事及處理情形填寫完畢方可送出").show();
        } else {
            // The network is checked before the progress dialog is shown, so an offline attempt
            // shows only the loading-error message.
            if (CheckError.checkNetworkState(getContext())) {
                BeltarelProgressDialog pd = BeltarelUtils.showProgressDialog(getActivity());
                String url = "https://app2.example/ipoliceapi/WriteWorkRecord?";
                HashMap<String, Object> params = new HashMap<>();
                params.put("DutyTableTimeNo", taskModel.DutyTableTimeNo);
                params.put("DutyTableNo", taskModel.DutyTableNo);
                params.put("UserID", taskModel.UserID);
                params.put("DUTY_NO", taskModel.DUTY_NO);
                // Memo is the only field the user types; the rest come from the TaskModel parsed
                // in onCreate.
                params.put("Memo", etWorkContent.getText().toString());
                params.put("DUTYDATE", taskModel.DUTYDATE);
                params.put("DUTYMODE_NO", taskModel.DUTYMODE_NO);
                // Type 0 routes the response to writeRecordResult.
                new HttpService().post(getContext(), url, params, new TaskRecordResponseHandler(this, pd, 0));
            } else {
                UIHelper.message(getContext(), getString(R.string.dialog_data_loading_error)).show();
            }
        }
    }

    /**
     * 取得任務備註片語
     */
    private void getInputWord(String ad, String unit) {
        // Shown before the request and dismissed in applyInputWordResult.
        BeltarelProgressDialog pd = BeltarelUtils.showProgressDialog(getActivity());
        String url = "https://app2.example/ipoliceapi/getInputWord";
        HashMap<String, Object> params = new HashMap<>();
        params.put("Ad", ad);
        params.put("Unit", unit);

        // Type 1 reaches applyInputWordResult through the handler's default branch.
        new HttpService().post(getContext(), url, params, new TaskRecordResponseHandler(this, pd, 1));
    }

    /**
     * Static bridges that let TaskRecordResponseHandler reach the private result methods.
     */
    public static void handleInputWordResponse(TaskRecordFragment fragment, BeltarelProgressDialog pd, String resp) {
        fragment.applyInputWordResult(pd, resp);
    }

    public static void handleWriteRecordResponse(TaskRecordFragment fragment, BeltarelProgressDialog pd, String resp) {
        fragment.writeRecordResult(pd, resp);
    }

    /**
     * 取得備註片語的回應
     *
     * @param resp 伺服器傳回來的文字
     */
    private void applyInputWordResult(BeltarelProgressDialog pd, String resp) {
        pd.customDismiss();
        try {
            // Expects a JSON array of strings, so ["a","b"] appends two phrases; a body that fails
            // to parse as an array adds nothing and the exception is dropped.
            JSONArray jsonArray = new JSONArray(resp);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Appends without clearing first, so a second reply would add its phrases after
                // the first ones.
                listPhrase.add(jsonArray.getString(i));
            }

        } catch (JSONException ignored) {
        }
    }

    /**
     * 送出任務備註的回應
     *
     * @param resp 伺服器傳回來的文字
     */
    private void writeRecordResult(BeltarelProgressDialog pd, String resp) {
        pd.customDismiss();
        try {
            JSONObject jsonObject = new JSONObject(resp);

            // optBoolean returns false when Result is missing, so that case goes to the error
            // branch. If Msg is also missing, getString throws and a general error is shown.
            if (jsonObject.optBoolean("Result")) {
                Toast.makeText(getContext(), getContext().getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
                // Closes the host activity after a successful save, and this fragment goes with
                // it.
                getActivity().finish();
            } else {
                UIHelper.message(getContext(), jsonObject.getString("Msg")).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UIHelper.message(getContext(), getString(R.string.dialog_data_loading_error)).show();
        }
    }

    public static void handlePhraseItemClick(TaskRecordFragment fragment, List<String> responseList, Dialog dialog,
                                             AdapterView<?> parent, View view, int position, long id) {
        fragment.appendSelectedPhrase(responseList, dialog, parent, view, position, id);
    }

    /**
     * 將你選擇的片語附加於EditText中
     *
     * @param position 選到的位置
     */
    private void appendSelectedPhrase(List<String> responseList, Dialog dialog, AdapterView<?> parent, View view, int position,
                                      long id) {
        // Appends with no separator: a note "A" plus the phrase "B" gives "AB".
        String old = etWorkContent.getText().toString();
        etWorkContent.setText(new StringBuilder().append(old).append(responseList.get(position)).toString());
        // Closes the picker after one choice, so each further phrase needs another press of the
        // phrase button.
        dialog.cancel();
    }

    /**
     * 顯示常用片語的選單
     */
    private void showPharesListDialog(final List<String> responseList) {
        // An empty list, as before the phrase reply arrives or after it failed to parse, gets a
        // message instead of an empty picker.
        if (responseList.size() == 0) {
            UIHelper.message(getContext(), "目前沒有常用片語").show();
        } else {

            Dialog selectListDialog = new Dialog(getContext());
            selectListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            selectListDialog.setContentView(R.layout.dialog_select_list);

            ListView listView = selectListDialog.findViewById(R.id.select_list);
            ArrayAdapter<String> listItemAdapter = new ArrayAdapter<>(getContext(), R.layout.dialog_list_item, responseList);
            listView.setAdapter(listItemAdapter);
            // The listener receives this fragment, the shown list and the dialog, the same values
            // appendSelectedPhrase uses to read the tapped phrase and cancel the dialog.
            listView.setOnItemClickListener(new PickerItemClickListener(this, responseList, selectListDialog,2));
            selectListDialog.show();
        }
    }
}
