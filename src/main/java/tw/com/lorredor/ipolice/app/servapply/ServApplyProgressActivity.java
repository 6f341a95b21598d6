/*
 * Fetches and lists the user's service-opinion report progress. onCreate builds the title bar,
 * toolbar and drawer, reads UserKey from the UserInfo preferences, starts an asynchronous GET with
 * that key as a query parameter, and records a use count under "C02". The response callback parses
 * a JSON array into ReportProgress items in reportList and sets a new ProgressAdapter on
 * showListView. No network, a failed request or a parse error each send message 0 to UIHandler,
 * which dismisses the progress dialog and shows a load-error message. The dialog created when the
 * request starts is shared by the callback and the handler.
 */
package tw.com.lorredor.ipolice.app.servapply;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.api.BeltarelUtils;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.app.widget.adapter.ProgressAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.ReportProgress;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

/*
 * 勤務意見進度
 * */
public class ServApplyProgressActivity
        extends
        AppCompatActivity
{
    private DrawerLayout drawerLayout;
    private String[] left_navigation_array;// 左邊選單的陣列
    private ListView showListView;
    private ProgressAdapter progressAdapter;
    private List<ReportProgress> reportList;
    /**
     * Appended to the request URL as is, without encoding; it is "" when the preference was never
     * stored, and a request is still made.
     */
    private String UserKey;
    /**
     * Created in getReportProgress and dismissed by whichever path ends the request: an empty or
     * filled response, or UIHandler on error.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences sp;
    private static final String TAG = "ServApplyProgressActivity";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_drawlayout);

        initPara();
        initTitleBar();
        initView();
        sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // Must be read before getReportProgress, because the request URL is built from it.
        UserKey = sp.getString("UserKey", "");
        getReportProgress();
        // Creates reportList, or empties it if it already holds items; onResponse appends parsed
        // rows to this same list.
        if (reportList == null)
            reportList = new ArrayList<ReportProgress>();
        else
            reportList.clear();
        // Records a use of this screen under the key "C02".
        BeltarelUtils.updateAppUseCount(this, "C02");
    }

    // 初始變數
    private void initPara()
    {
        left_navigation_array = getResources().getStringArray(
                R.array.left_navigation_array);
    }

    // 初始標題列
    private void initTitleBar()
    {
        ((TextView) findViewById(R.id.title_bar_title_label))
                .setText(getResources().getString(
                        R.string.servapply_progress_title));
        ((ImageView) findViewById(R.id.title_bar_return))
                .setOnClickListener(BtnListener);
    }

    // 初始佈局
    private void initView()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Inflate the custom layout to be displayed in the toolbar
        View toolbarLayout = getLayoutInflater().inflate(
                R.layout.custom_toolbar, null);
        ImageView index_btn = (ImageView) toolbarLayout
                .findViewById(R.id.index_btn);
        ImageView go_home = (ImageView) toolbarLayout
                .findViewById(R.id.go_home);

        toolbar.addView(toolbarLayout);

        // -----------------------------左邊的選單------------------------------
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);

        ListView left_navigation = (ListView) this
                .findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(LeftNavigationListener);
        NavigationAdapter navigation_Adapter = new NavigationAdapter(this,
                left_navigation_array);
        left_navigation.setAdapter(navigation_Adapter);

        // The list has no adapter until a non-empty response arrives; on empty or failed loads it
        // stays blank.
        showListView = (ListView) findViewById(R.id.showList);

        // 左上角開關左邊選單
        index_btn.setOnClickListener(BtnListener);
        // 右上角直接回首頁
        go_home.setOnClickListener(BtnListener);
    }

    private View.OnClickListener BtnListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            switch (id)
            {
                case R.id.index_btn:
                    if (drawerLayout != null)
                    {
                        if (drawerLayout.isDrawerOpen(Gravity.START))
                        {
                            drawerLayout.closeDrawers();
                        } else
                        {
                            drawerLayout.openDrawer(Gravity.START);
                        }
                    }
                    break;
                case R.id.go_home:
                    ActivityHelper.IntentActivity(ServApplyProgressActivity.this, -1);
                    break;
                case R.id.title_bar_return:
                    finish();
                    break;
            }
        }
    };

    /*
     * 左邊的選單的select事件
     */
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3)
        {
            // Same rule as the menu screen: items are handled only while the drawer reports open.
            if (drawerLayout.isDrawerOpen(Gravity.START))
            {
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(ServApplyProgressActivity.this, arg2);
            }
        }
    };

    private void getReportProgress()
    {
        // Obtained before the network check so that every later path, offline or online, has a
        // dialog to dismiss.
        progressDialog = UIHelper.progress(this);
        // When offline no request is made; the error goes straight to UIHandler.
        if (!CheckError.checkNetworkState(ServApplyProgressActivity.this))
        {
            // Equivalent to UIHandler.sendEmptyMessage(0) used in the parse-error path; UIHandler
            // only checks what.
            Message message = new Message();
            message.what = 0;
            UIHandler.sendMessage(message);
        } else
        {
            // Example: with UserKey "abc" the URL ends in "?UserKey=abc".
            String LoginUrl = "https://app2.ntpd.gov.tw/API/Get_RoadAccidentCaseResult?UserKey="
                    + UserKey;
            OkHttpClientManager.getAsyn(LoginUrl, new OkHttpClientManager.StringCallback()
            {
                @Override
                public void onFailure(Request request, IOException e)
                {
                    // A transport failure takes the same route as being offline: message 0, dialog
                    // dismissed, error message shown.
                    Message message = new Message();
                    message.what = 0;
                    UIHandler.sendMessage(message);
                    LogUtils.printE(e);
                }

                @Override
                public void onResponse(String response)
                {
                    LogUtils.d(TAG, "response = " + response);
                    JSONArray case_result;
                    try
                    {
                        // The body must be a JSON array of objects, each with ApplyNo and
                        // CaseStatuText. A missing key throws JSONException, which is logged and
                        // routed to UIHandler with what = 0.
                        // The loop then stops and no adapter is set.
                        case_result = new JSONArray(response);
                        // An empty array "[]" dismisses the dialog and logs only; no adapter is
                        // set and the user sees no message.
                        if (case_result.length() > 0)
                        {

                            for (int i = 0; i < case_result.length(); i++)
                            {
                                JSONObject case_result_object = case_result
                                        .getJSONObject(i);
                                String applyNo = case_result_object
                                        .getString("ApplyNo");
                                String caseStatuText = case_result_object
                                        .getString("CaseStatuText");
                                // Items are added in array order; for example, a two-object array
                                // adds two rows after any already in reportList.
                                reportList.add(new ReportProgress(applyNo,
                                        caseStatuText));
                            }

                            // A new adapter is built on every response, wrapping the shared
                            // reportList.
                            progressAdapter = new ProgressAdapter(
                                    ServApplyProgressActivity.this, reportList);
                            showListView.setAdapter(progressAdapter);
                            // Dismissed here directly, because a successful load sends no message
                            // to UIHandler.
                            progressDialog.dismiss();
                        } else
                        {
                            progressDialog.dismiss();
                            LogUtils.d(TAG, "case is null");
                        }
                    } catch (JSONException e)
                    {
                        LogUtils.printE(e);
                        UIHandler.sendEmptyMessage(0);
                    }
                }
            });
        }
    }

    /**
     * Created by the no-argument Handler constructor during activity construction, so it binds to
     * that thread's looper, the main thread. Only what = 0 is handled; other values are ignored.
     */
    private Handler UIHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    // Dismisses first so the error message is not shown under a still-open
                    // progress dialog.
                    progressDialog.dismiss();
                    UIHelper.message(ServApplyProgressActivity.this,
                            getString(R.string.dialog_data_loading_error)).show();
                    break;
            }
        }

    };
}
