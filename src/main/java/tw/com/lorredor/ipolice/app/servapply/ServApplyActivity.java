/*
 * Hosts a three-step road application inside a drawer layout: a rule page, a basic-info page and a
 * content page, swapped as tagged fragments in R.id.contain. The rule page's next callback shows
 * basic info. The basic-info callback shows the content page and hands it the entered data. The
 * content page's submit callback saves contact fields to the "UserInfo" preferences and sends the
 * form with an asynchronous GET. Back and the title-bar return button step back one page,
 * depending on which fragments exist and which are hidden. A request failure is posted to
 * UIHandler; a response is read as JSON and shows either a case number or the server's message.
 */
package tw.com.lorredor.ipolice.app.servapply;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.api.BeltarelUtils;
import tw.com.lorredor.ipolice.app.servapply.fragment.ServApplyApplyContent;
import tw.com.lorredor.ipolice.app.servapply.fragment.ServApplyBasicInfo;
import tw.com.lorredor.ipolice.app.servapply.fragment.ServApplyRule;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.methods.StringContent;
import tw.com.lorredor.ipolice.app.widget.module.ApplyRoadBasic;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class ServApplyActivity extends AppCompatActivity implements ServApplyBasicInfo.OnNextClickListener, ServApplyApplyContent.FormApplySubmitListener, ServApplyRule.ServApplyNextListener {
    private static final String TAG = "ServApplyActivity";

    private DrawerLayout drawerLayout;
    private ProgressDialog progressDialog;

    private ServApplyBasicInfo servApplyBasicInfo;
    private ServApplyApplyContent servApplyApplyContent;
    private ServApplyRule servApplyRule;
    private String[] left_navigation_array;
    private SharedPreferences sp;

    /**
     * UserKey is read from preferences in onCreate and handed to the basic-info page. result, msg
     * and ApplyNo hold the fields of the last submit response.
     */
    public String UserKey, msg, ApplyNo;
    public Boolean result = false;


    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.title_bar_return:
                    // The return button repeats onBackPressed's logic. servApplyRule is non-null
                    // here because onCreate's setPageSelect(0) always assigns it.
                    if (servApplyApplyContent != null) {

                        if (servApplyRule.isHidden() && servApplyBasicInfo.isHidden()) {
                            setPageSelect(1);   // 切換至申請人列表狀態

                        } else if (servApplyRule.isHidden()) {
                            setPageSelect(0);

                        } else {
                            finish();
                        }

                    } else if (servApplyBasicInfo != null) {

                        if (servApplyRule.isHidden()) {
                            setPageSelect(0);

                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                    break;

                case R.id.index_btn:

                    if (drawerLayout != null) {
                        if (drawerLayout.isDrawerOpen(Gravity.START)) {
                            //關閉側邊面板
                            drawerLayout.closeDrawers();

                        } else {
                            //開啟側邊面板
                            drawerLayout.openDrawer(Gravity.START);
                        }
                    }
                    break;

                case R.id.go_home:
                    // Passes -1, whereas drawer clicks pass the row position.
                    ActivityHelper.IntentActivity(ServApplyActivity.this, -1);
                    break;

            }
        }
    };

    @Override
    public void onBackPressed() {

        // The content page exists, so if rule and basic info are both hidden, the content page is
        // the one on screen and back goes to basic info. If only rule is hidden, basic info is on
        // screen and back goes to rule. A visible rule page closes the activity.
        if (servApplyApplyContent != null) {

            if (servApplyRule.isHidden() && servApplyBasicInfo.isHidden()) {
                setPageSelect(1);   // 切換至申請人列表狀態

            } else if (servApplyRule.isHidden()) {
                setPageSelect(0);

            } else {
                finish();
            }

        } else if (servApplyBasicInfo != null) {

            if (servApplyRule.isHidden()) {
                setPageSelect(0);   // 切換至申請條約狀態

            } else {
                finish();
            }
        } else {
            finish();
        }


    }

    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A click while the drawer is closed does nothing.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                //關閉側邊面板
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(ServApplyActivity.this, position);
            }
        }
    };

    /**
     * Shows exactly one of the three pages. All three fields are first refreshed from the fragment
     * manager by tag, which also picks up fragments it restored. Every existing page is then
     * hidden, and the requested one is added on first use or otherwise shown.
     */
    private void setPageSelect(int page) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        servApplyRule = (ServApplyRule) fragmentManager.findFragmentByTag("servApplyRule");
        servApplyBasicInfo = (ServApplyBasicInfo) fragmentManager.findFragmentByTag("servApplyBasicInfo");
        servApplyApplyContent = (ServApplyApplyContent) fragmentManager.findFragmentByTag("servApplyApplyContent");

        // Hiding everything first leaves at most one of the three pages visible once the
        // transaction runs.
        hidePage(fragmentTransaction);
        switch (page) {

            case 0: // 切換至申請條約狀態

                servApplyRule = (ServApplyRule) fragmentManager.findFragmentByTag("servApplyRule");
                if (servApplyRule == null) {
                    servApplyRule = ServApplyRule.newInstance();
                    fragmentTransaction.add(R.id.contain, servApplyRule, "servApplyRule");

                } else {
                    fragmentTransaction.show(servApplyRule);
                }
                break;

            case 1: // 切換至申請人列表狀態

                servApplyBasicInfo = (ServApplyBasicInfo) fragmentManager.findFragmentByTag("servApplyBasicInfo");
                if (servApplyBasicInfo == null) {
                    // UserKey is passed only when the fragment is created; later calls reuse the
                    // existing fragment with its original key.
                    servApplyBasicInfo = ServApplyBasicInfo.newInstance(UserKey);
                    fragmentTransaction.add(R.id.contain, servApplyBasicInfo, "servApplyBasicInfo");

                } else {
                    fragmentTransaction.show(servApplyBasicInfo);
                }
                break;

            case 2:

                servApplyApplyContent = (ServApplyApplyContent) fragmentManager.findFragmentByTag("servApplyApplyContent");
                if (servApplyApplyContent == null) {
                    servApplyApplyContent = ServApplyApplyContent.newInstance();
                    fragmentTransaction.add(R.id.contain, servApplyApplyContent, "servApplyApplyContent");

                } else {
                    fragmentTransaction.show(servApplyApplyContent);
                }
                break;

        }
        // commit schedules the transaction rather than running it immediately, but the field for
        // the requested page is already assigned.
        fragmentTransaction.commit();
    }

    @Override
    public void NextClick() {
        setPageSelect(1);   // 切換至申請人列表狀態
    }


    /**
     * Each page is added only on first use, so any of them may still be null; on the first call
     * from onCreate, none exist yet.
     */
    private void hidePage(FragmentTransaction fragmentTransaction) {
        if (servApplyRule != null) {
            fragmentTransaction.hide(servApplyRule);
        }
        if (servApplyBasicInfo != null) {
            fragmentTransaction.hide(servApplyBasicInfo);
        }
        if (servApplyApplyContent != null) {
            fragmentTransaction.hide(servApplyApplyContent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_drawerlayout_contains);
        initPara();
        initTitleBar();
        initView();
        initDialog();

        // Read before setPageSelect, so UserKey is set before any basic-info page can be created.
        // A missing key yields "".
        sp = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
        UserKey = sp.getString("UserKey", "");

        setPageSelect(0);   // default 申請條約

        BeltarelUtils.updateAppUseCount(this, "C01");
    }


    private void initPara() {
        left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_bar_title_label)).setText(getResources().getString(R.string.servapply_apply_road_title));
        ((ImageView) findViewById(R.id.title_bar_return)).setOnClickListener(BtnListener);
    }

    private void initView() {
        ((LinearLayout) findViewById(R.id.linearlayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //鍵盤管理器
                View view = getCurrentFocus();
                if (view == null) view = v;
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The custom toolbar is inflated without a parent and then added to the Toolbar. Its two
        // buttons share BtnListener with the return button.
        View m_view = getLayoutInflater().inflate(
                R.layout.custom_toolbar, null);

        ImageView index_btn = (ImageView) m_view.findViewById(R.id.index_btn);
        ImageView go_home = (ImageView) m_view.findViewById(R.id.go_home);

        toolbar.addView(m_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        ListView left_navigation_list = (ListView) findViewById(R.id.left_navigation);

        left_navigation_list.setOnItemClickListener(LeftNavigationListener);
        left_navigation_list.setAdapter(new NavigationAdapter(this, left_navigation_array));
        index_btn.setOnClickListener(BtnListener);
        go_home.setOnClickListener(BtnListener);
    }

    private void initDialog() {
        // Not cancelable, so it stays up during a submit until onResponse or the failure message
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.std_data_transport));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Only
     * what == 0, posted by onFailure, is handled.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // 網路異常
                    progressDialog.dismiss();
                    UIHelper.message(ServApplyActivity.this, getString(R.string.std_no_network3)).show();
                    break;
            }

        }
    };

    @Override
    public void NextClick(ApplyRoadBasic info) {
        // If the basic-info page does not exist, nothing happens. setPageSelect(2) assigns
        // servApplyApplyContent, so it is non-null for setData.
        if (servApplyBasicInfo != null) {
            setPageSelect(2);
            servApplyApplyContent.setData(info);
        }
    }

    @Override
    public void FormApplySubmit(ApplyRoadBasic info) {

        // commit writes the preferences synchronously. The contact fields are saved before the
        // network check, so they persist even when no request is sent.
        sp.edit()
                .putString("ApplyName", info.getContactName())
                .putString("ApplyID", info.getContactIdNo())
                .putString("ApplyPhone", info.getContactTel())
                .commit();

        // Without a network, no request is made and no progress dialog is shown, only the
        // std_no_network4 message.
        if (CheckError.checkNetworkState(ServApplyActivity.this)) {
            String url = StringContent.getSend_RoadAccident_content("https://app2.police-api.example/API/Send_RoadAccident?", info);
            progressDialog.show();
            OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // The dialog is dismissed in UIHandler's case 0, not here.
                    Message message = new Message();
                    message.what = 0;
                    UIHandler.sendMessage(message);
                    LogUtils.printE(e);
                }

                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    LogUtils.d(TAG, "response -> " + response);
                    try {
                        // Result and Msg must be present; ApplyNo may be absent. A missing key or
                        // non-JSON body throws JSONException, which is logged and reported to the
                        // user, and the dialog is already gone.
                        JSONObject jsonObject = new JSONObject(response);
                        result = jsonObject.getBoolean("Result");
                        msg = jsonObject.getString("Msg");
                        // When ApplyNo is absent, optString yields an empty string, so the dialog
                        // shows the case-number label with nothing after it.
                        ApplyNo = jsonObject.optString("ApplyNo");

                        // On success, the dialog cannot be cancelled and its confirm button closes
                        // the activity. On failure, the server's Msg is shown and the form stays
                        // open for another submit.
                        if (result) {
                            AlertDialog.Builder AD = new AlertDialog.Builder(ServApplyActivity.this);
                            AD.setTitle(getString(R.string.std_notification))
                                    .setCancelable(false)
                                    .setMessage(getString(R.string.servapply_dialog_caseNo) + ApplyNo)
                                    .setNegativeButton(getString(R.string.std_confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            ServApplyActivity.this.finish();
                                        }
                                    })
                                    .create().show();

                        } else {
                            UIHelper.message(ServApplyActivity.this, msg).show();
                        }

                    } catch (JSONException exp) {
                        LogUtils.printE(exp);
                        UIHelper.message(ServApplyActivity.this, getString(R.string.std_no_network3)).show();
                    }
                }
            });

        } else {
            UIHelper.message(ServApplyActivity.this, getString(R.string.std_no_network4)).show();
        }

    }
}
