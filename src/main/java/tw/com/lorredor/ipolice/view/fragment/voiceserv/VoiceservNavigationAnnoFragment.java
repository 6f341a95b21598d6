/*
 * Shows a notice screen. Once its view exists it fetches a JSON array over HTTP, takes the text of
 * the seventh entry, splits it into lines and adds each line after the first to layoutContent as a
 * black 18sp TextView. A progress dialog covers the request and is closed when the response
 * arrives. The agree button only forwards to whatever DefaultCallback the host has set. The public
 * static handle methods give outside listener classes a way into the private handlers.
 */
package tw.com.lorredor.ipolice.view.fragment.voiceserv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;


import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.callback.DefaultCallback;
import tw.com.lorredor.ipolice.core.model.NoticeModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.page.sop.ClickEventRouter;

public class VoiceservNavigationAnnoFragment extends Fragment {
    private Activity activity;
    private LinearLayout layoutContent;
    private DefaultCallback defaultCallback;

    // Entry points used by the listener classes that route events back into this fragment
    public static void handleAgreeClick(VoiceservNavigationAnnoFragment fragment, View view) {
        fragment.onAgreeClick(view);
    }

    public static void handleNoticeResult(VoiceservNavigationAnnoFragment fragment, ProgressDialog progressDialog, String response) {
        fragment.onNoticeResult(progressDialog, response);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires an Activity host. This reference is later used for the network check,
        // the dialogs and the new TextViews.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voiceserv_navigation_anno, container, false);
        Button btnAgree = view.findViewById(R.id.btnAgree);
        btnAgree.setOnClickListener(new ClickEventRouter(this, 7));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before the request starts, because onNoticeResult adds its views here.
        layoutContent = view.findViewById(R.id.layoutContent);
        getAPI_Get_Notice();
    }

    private void getAPI_Get_Notice(){
        // With no network a message is shown and no progress dialog is created, so nothing is left
        // open.
        if(!CheckError.checkNetworkState(activity)){
            UIHelper.message(activity, "無網路，資料載入失敗").show();
            return;
        }
        final ProgressDialog progressDialog = UIHelper.progress(activity);
        HttpService httpService = new HttpService();
        // The callback carries the dialog created above so that onNoticeResult can close it.
        httpService.get(activity, "https://app2.police-app.example/API/Get_Notice",null, response -> onNoticeResult(progressDialog, response));
    }

    private void onNoticeResult(ProgressDialog progressDialog, String response) {
        // Dismissed before parsing, so the dialog also closes when the JSON is invalid.
        progressDialog.dismiss();
        try {
            JSONArray jsonArray = new JSONArray(response);
            // Fewer than seven entries leave the content area blank without any message.
            if(jsonArray.length() > 6) {
                ArrayList<NoticeModel> noticeModels = new ArrayList<>();
                // Every entry is wrapped in a NoticeModel although only index 6 is read. A
                // getJSONObject failure on any entry ends in the catch below.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    noticeModels.add(new NoticeModel(jobj));
                }
                // Splits on CRLF only. For example, "Title\r\nA\r\nB" gives three parts, and only
                // A and B are shown.
                String[] textArr = noticeModels.get(6).getFieldData().split("\r\n");
                // split drops trailing empty strings, so text made only of separators, such as
                // "\r\n", gives an empty array and nothing is added.
                if (textArr.length == 0) {
                    return;
                }
                // Starts at 1, so the first line is never shown, and a text with only one line
                // adds nothing.
                for (int i = 1; i < textArr.length; i++) {
                    TextView textView = new TextView(activity);
                    textView.setText(textArr[i]);
                    textView.setTextColor(Color.BLACK);
                    textView.setTextSize(18.0f);
                    layoutContent.addView(textView);
                }
            }
        } catch (JSONException e) {
            // Only JSON errors are caught. Any rows already added stay in place.
            UIHelper.message(activity, "資料載入失敗").show();
        }
    }

    private void onAgreeClick(View view) {
        // If no callback was set, the tap does nothing.
        if(defaultCallback != null) {
            defaultCallback.onCallback();
        }
    }
    /**
     * The host sets this. It only has to be in place before the agree button is tapped.
     */
    public void setDefaultCallback(DefaultCallback d){
        this.defaultCallback = d;
    }
}
