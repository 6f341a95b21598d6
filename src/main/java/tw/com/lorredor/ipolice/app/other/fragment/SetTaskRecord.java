/*
 * Provides a form for writing a duty work record for one task. onCreate builds the Task from the
 * string argument. initView fills the header from the host activity's intent extras and requests a
 * list of stock phrases for the given ad and unit. The phrase button opens a dialog whose choice
 * is appended to the memo. Confirm checks the memo and the network, then posts the task's
 * identifying fields with the memo. A successful reply finishes the activity.
 */
package tw.com.lorredor.ipolice.app.other.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.HttpService;
import tw.com.lorredor.ipolice.api.BeltarelUtils;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;
import tw.com.lorredor.ipolice.app.widget.module.Task;

public class SetTaskRecord extends Fragment {
    private TextView tvTime, tvUserName, tvWork;
    private EditText etWorkContent;
    private Button btnPhrase, btnConfirm;
    /**
     * Filled asynchronously by onPhraseList and empty until that reply arrives. The phrase dialog
     * reads it at the moment it opens.
     */
    private List<String> listPhrase = new ArrayList<>();
    /**
     * Null when the fragment has no arguments. callAPIWriteWorkRecord reads its fields directly.
     */
    private Task task;

    /**
     * The task string is stored under BundlePara.Task, which onCreate reads back.
     */
    public static SetTaskRecord newInstance(String task) {
        SetTaskRecord fragment = new SetTaskRecord();
        Bundle args = new Bundle();
        args.putString(BundlePara.Task, task);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key gives an empty string, which is still passed to the Task constructor.
            task = new Task(getArguments().getString(BundlePara.Task, ""));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_task_record, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();

    }

    /**
     * One method reference serves both buttons. onButtonClick dispatches on the view ID.
     */
    private View.OnClickListener onClickListener = this::onButtonClick;

    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btnPhrase:
                showPharesListDialog(listPhrase);
                break;

            case R.id.btnConfirm:
                callAPIWriteWorkRecord();
                break;
        }
    }

    private void initView() {
        // Looked up in the fragment's own view, which exists here because onActivityCreated runs
        // after onCreateView.
        btnPhrase = getView().findViewById(R.id.btnPhrase);
        btnConfirm = getView().findViewById(R.id.btnConfirm);
        btnPhrase.setOnClickListener(onClickListener);
        btnConfirm.setOnClickListener(onClickListener);
        tvTime = getView().findViewById(R.id.tvTime);
        tvUserName = getView().findViewById(R.id.tvUserName);
        tvWork = getView().findViewById(R.id.tvWork);
        etWorkContent = getView().findViewById(R.id.etWorkContent);

        // Header values come from the activity's intent extras, not from the fragment's arguments.
        // Without extras, the header stays blank and no phrases are requested, so the phrase
        // button reports an empty list.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            tvTime.setText(bundle.getString(BundlePara.GroupTime));
            tvUserName.setText(bundle.getString(BundlePara.userName));
            // Java string concatenation turns a missing extra into "null", so a missing mode name
            // shows as "X/null".
            tvWork.setText(bundle.getString(BundlePara.DUTY_NAME) + "/" + bundle.getString(BundlePara.DUTYMODE_NAME));
            getInputWord(bundle.getString(BundlePara.ad), bundle.getString(BundlePara.unit));
        }
    }

    private void callAPIWriteWorkRecord() {
        BeltarelUtils.hideKeyboard(getActivity());
        // The memo is not trimmed, so text made only of spaces passes this check and is sent.
        if (etWorkContent.getText().toString().isEmpty()) {
            UIHelper.message(getContext(), "請將工作記事及處理情形填寫完畢方可送出").show();
        } else if (!CheckError.checkNetworkState(getContext())) {
            UIHelper.message(getContext(), getString(R.string.dialog_data_loading_error)).show();
        } else {
            ProgressDialog progressDialog = UIHelper.progress(getContext());
            // The keys are the field names the server expects. Memo is the only value taken from
            // user input.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("DutyTableTimeNo", task.DutyTableTimeNo);
            params.put("DutyTableNo", task.DutyTableNo);
            params.put("UserID", task.UserID);
            params.put("DUTY_NO", task.DUTY_NO);
            params.put("Memo", etWorkContent.getText().toString());
            params.put("DUTYDATE", task.DUTYDATE);
            params.put("DUTYMODE_NO", task.DUTYMODE_NO);
            new HttpService().post(getContext(), "https://app2.police.example/ipoliceapi/WriteWorkRecord?", params,
                    data -> onWriteResult(progressDialog, data));
        }

    }

    /**
     * The dialog is dismissed first, so it closes on success, on refusal and on a parse error
     * alike.
     */
    private void onWriteResult(ProgressDialog progressDialog, String data) {
        progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optBoolean treats a missing or non-boolean Result as false. If Msg is also missing,
            // getString throws, and a general error message is shown.
            if (jsonObject.optBoolean("Result")) {
                Toast.makeText(getContext(), getContext().getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
                // A successful write closes the whole host activity, not just this fragment.
                getActivity().finish();
            } else {
                UIHelper.message(getContext(), jsonObject.getString("Msg")).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UIHelper.message(getContext(), getString(R.string.dialog_data_loading_error)).show();
        }
    }

    private void getInputWord(String ad, String unit) {
        // Dialog shown while the phrase list loads. onPhraseList dismisses it.
        ProgressDialog progressDialog = UIHelper.progress(getContext());
        HashMap<String, Object> params = new HashMap<>();
        params.put("Ad", ad);
        params.put("Unit", unit);
        new HttpService().post(getContext(), "https://app2.police.example/ipoliceapi/getInputWord", params,
                data -> onPhraseList(progressDialog, data));
    }

    /**
     * If the reply is not a JSON array, the exception is swallowed and the list keeps whatever it
     * already held, which is nothing on the first load.
     */
    private void onPhraseList(ProgressDialog progressDialog, String data) {
        progressDialog.dismiss();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                listPhrase.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {

        }
    }

    private void showPharesListDialog(List<String> list) {
        // An empty list, whether still loading or after a failed reply, shows a message instead of
        // the dialog.
        if (list.size() == 0) {
            UIHelper.message(getContext(), "目前沒有常用片語").show();
        } else {
            Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_select_list);
            ListView listView = dialog.findViewById(R.id.select_list);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.dialog_list_item, list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                String content = etWorkContent.getText().toString();
                // The phrase is appended with no separator: a memo "A" plus phrase "B" becomes
                // "AB".
                etWorkContent.setText(content + list.get(position));
                // The dialog closes after each pick, so one phrase is added per opening.
                dialog.cancel();
            });
            dialog.show();
        }
    }

}
