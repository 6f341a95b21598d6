/*
 * Shows rule text fetched from the notice endpoint, with an agree checkbox that gates moving on to
 * the next step. onAttach stores the activity, and onActivityCreated binds the views and starts
 * the fetch. The fetch opens a progress dialog; a response goes to AsynJson_Notice, which parses
 * the notices and shows the first one, and a failure posts message 0 to UIHandler, which shows an
 * error. The next button calls the host activity's onFIllegRuleNextClick only when the box is
 * checked. The info button opens IllegalPhotoInfoActivity.
 */
package tw.com.lorredor.ipolice.app.illegal.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.app.illegal.IllegalPhotoInfoActivity;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.Notice;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

@SuppressWarnings("all")
public class IllegRule extends Fragment
{
    private static final String TAG = "IllegRule";
    private Button illegInfo;
    private Button illegNext;
    private List<Notice> noticeList;
    private TextView rule_content;
    private Activity mActivity;
    private CheckBox isAgree;
    /**
     * Handles only what == 0, the failure code posted by the request callback; other codes are
     * ignored.
     */
    private Handler UIHandler = new Handler() {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // A screen left while the request was pending has no window to dismiss or show on.
            if (msg.what == 0 && !mActivity.isFinishing() && !mActivity.isDestroyed()) { //資訊顯示錯誤
                progressDialog.dismiss();
                UIHelper.message(mActivity, mActivity.getString(R.string.dialog_data_loading_error)).show();
            }
        }
    };
    /**
     * Created in getAPI_Get_Notice, then dismissed by whichever callback runs.
     */
    private ProgressDialog progressDialog;

    /**
     * Shared by both buttons, which are told apart by view id.
     */
    private View.OnClickListener BtnListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            switch (v.getId()) {
                case R.id.illegal_rule_info:
                    Intent IllegInfo = new Intent(IllegRule.this.mActivity, IllegalPhotoInfoActivity.class);
                    IllegRule.this.mActivity.startActivity(IllegInfo);
                    break;
                case R.id.illegal_rule_next: //下一頁
                    // If the host activity does not implement FIllegRuleNextClickListener, a
                    // checked click does nothing.
                    if (isAgree.isChecked()) {
                        if (getActivity() instanceof FIllegRuleNextClickListener) //第一步驟是否已勾選同意
                            ((FIllegRuleNextClickListener)getActivity()).onFIllegRuleNextClick();
                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.illegal_please_agree), Toast.LENGTH_SHORT).show(); //警告/提醒利用者
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void AsynJson_Notice(String responseText)
    {
        // Dismissed first so the spinner closes even when parsing fails below; not once the
        // screen has been left, whose window is gone.
        if (!mActivity.isFinishing() && !mActivity.isDestroyed())
            progressDialog.dismiss();
        // The response is expected to be a JSON array of notice objects.
        String jsonData = responseText;
        try {
            JSONArray array = new JSONArray(jsonData); //將法條的json轉成array存起來
            // An empty array leaves noticeList and the displayed text unchanged.
            if (array.length() > 0) {
                // The list is reused and cleared, so a repeated fetch replaces the earlier notices
                // instead of appending to them.
                if (noticeList == null) {
                    noticeList = new ArrayList();
                } else {
                    noticeList.clear();
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    // getString throws if a key is missing. That ends the loop; notices already
                    // added stay in the list, but the text is not set, because setText comes after
                    // the loop.
                    String FieldName = json.getString("FieldName");
                    String FieldAlias = json.getString("FieldAlias");
                    String FieldData = json.getString("FieldData");
                    String DataGroup = json.getString("DataGroup");
                    String CreateDT = json.getString("CreateDT");
                    String LastDT = json.getString("LastDT");
                    Notice notice = new Notice(FieldName, FieldAlias, FieldData, DataGroup, CreateDT, LastDT);
                    noticeList.add(notice);
                    LogUtils.d(TAG, "FieldName = " + FieldName + " ,FieldAlias = " + FieldAlias + " ,FieldData = " +
                            FieldData + " ,DataGroup = " + DataGroup + " ,CreateDT = " + CreateDT + " ,LastDT = " + LastDT);
                }
                // Only the first notice is shown. For example, an array of three notices displays
                // element 0's FieldData, and the other two stay in noticeList.
                rule_content.setText(noticeList.get(0).getFieldData()); //將抓到的資訊顯示出來
            }
        } catch (JSONException e) {
            LogUtils.printE(e);
        }
    }

    private void getAPI_Get_Notice()
    {
        // With no network, the error dialog is shown and no progress dialog or request is created.
        if (CheckError.checkNetworkState(mActivity)) { //確認網路連線狀態
            // The dialog is created before the request, so both callbacks have a dialog to
            // dismiss.
            progressDialog = UIHelper.progress(mActivity);
            OkHttpClientManager.getAsyn("https://notice.example/API/Get_Notice", new OkHttpClientManager.StringCallback()
            {
                public void onFailure(Request request, IOException e)
                {
                    // Failure does not touch views directly; it goes through UIHandler, which
                    // checks the activity state first.
                    Message msg = new Message();
                    msg.what = 0;
                    UIHandler.sendMessage(msg);
                    LogUtils.printE(e);
                }

                public void onResponse(String responseText)
                {
                    AsynJson_Notice(responseText);
                }
            });
        } else {
            UIHelper.message(mActivity, mActivity.getString(R.string.dialog_data_loading_error)).show();
        }
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static IllegRule newInstance()
    {
        IllegRule fragment = new IllegRule();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The fragment's view exists by this point, so the lookups go through getView(). A fetch
     * starts every time this runs.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        rule_content = getView().findViewById(R.id.illegal_rule_content);
        illegInfo = getView().findViewById(R.id.illegal_rule_info);
        illegNext = getView().findViewById(R.id.illegal_rule_next);
        isAgree = getView().findViewById(R.id.illegal_rule_check);
        illegInfo.setOnClickListener(this.BtnListener);
        illegNext.setOnClickListener(this.BtnListener);
        getAPI_Get_Notice();
    }

    /**
     * mActivity is used by the listeners, the handler and the fetch, so it must be set before
     * onActivityCreated.
     */
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_illeg_rule, container, false);
    }

    /**
     * Implemented by the host activity to advance past this step.
     */
    public interface FIllegRuleNextClickListener
    {
        void onFIllegRuleNextClick();
    }

}
