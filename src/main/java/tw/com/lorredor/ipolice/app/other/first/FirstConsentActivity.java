/*
 * Runs first-launch setup as a four-page wizard of fragments in one container: system agreement,
 * reporter location consent, then two settings pages. When the ISINIT flag in the UserInfo
 * preferences is already true, it goes straight to FirstPageActivity. setPageSelect hides every
 * page and adds or shows the chosen one, tracked in currentPage, which onBackPressed steps back
 * and onSaveInstanceState keeps across recreation. Fragments call back through their listener
 * interfaces to move forward. The first time either consent page is added, notice texts are
 * fetched over HTTP, parsed and passed to whichever consent fragments exist.
 */
package tw.com.lorredor.ipolice.app.other.first;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.app.other.fragment.SetPageType1;
import tw.com.lorredor.ipolice.app.other.fragment.SetPageType2;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.Notice;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class FirstConsentActivity extends AppCompatActivity implements
        FirstSystemAgreeController.FirstSystemAgreeClick,
        FirstReportLocationController.FirstReportLocationClick,
        SetPageType1.OnCancelClickListener,
        SetPageType1.OnNextClickListener,
        SetPageType2.OnRegisterOK {
    private static final String TAG = "FirstConsentActivity"; // 印出目前的Activity名稱
    private FirstSystemAgreeController systemAgreeController;
    private FirstReportLocationController reportLocationController;
    private SetPageType1 setPageType1;
    private SetPageType2 setPageType2;

    private String []title_array;
    /**
     * Index of the visible page, 0 to 3; pages 0 to 2 also use it to index title_array.
     */
    private int currentPage;
    private TextView title;
    private ImageView return_icon;
    private ProgressDialog progressDialog;
    private SharedPreferences sp;
    /**
     * Filled in response order; only positions 4 and 7 are handed to the consent pages.
     */
    private List<Notice> noticeList;

    /**
     * 取得資料 Handle Message
     */
    private Handler UIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This handler is created while the activity is constructed, so it runs on the main
            // thread and can safely touch the dialog for failures posted from the network
            // callback; only what 0 is handled.
            switch(msg.what){
                case 0:
                    // The dialog is created in getAPI_Get_Notice before the request, so it exists
                    // by the time this message arrives.
                    progressDialog.dismiss();
                    UIHelper.message(FirstConsentActivity.this,getString(R.string.dialog_data_loading_error)).show();
                    break;
            }
        }
    };

    /**
     * 解析 許可權 的JSON資料
     * @param jsonString
     */
    private void AsynJson_Notice(String jsonString) {
        // Dismissed before parsing so the spinner closes even if the body is not valid JSON.
        progressDialog.dismiss();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            // An empty array leaves the list and both notices untouched.
            if (jsonArray.length() > 0) {
                // The list is cleared rather than appended to, because the fetch can run once for
                // each consent page.
                if (noticeList == null) {
                    noticeList = new ArrayList<Notice>();
                } else {
                    noticeList.clear();
                }

                for (int i = 0; i < jsonArray.length(); ++i) {
                    // Each element must carry all six string keys; a missing one throws
                    // JSONException, which stops the loop and skips setting the notices.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String FieldName = jsonObject.getString("FieldName");
                    String FiledAlias = jsonObject.getString("FieldAlias");
                    String FiledData = jsonObject.getString("FieldData");
                    String DataGroup = jsonObject.getString("DataGroup");
                    String CreateDT = jsonObject.getString("CreateDT");
                    String LastDT = jsonObject.getString("LastDT");

                    noticeList.add(new Notice(FieldName,FiledAlias,FiledData,DataGroup,CreateDT,LastDT));

                    LogUtils.d(TAG,"FieldName = " + FieldName + " ," + "FieldAlias = " + FiledAlias
                            + " ," + "FieldData = " + FiledData + " ,DataGroup = " + DataGroup
                            +" ,CreateDT = " + CreateDT + " ,LastDT = " + LastDT);
                }

                // 設置權限說明
                if(reportLocationController != null) reportLocationController.setNotice(noticeList.get(4).getFieldData());
                // Requires at least eight entries: entry 4 goes to the location page and entry 7
                // to the agreement page, and only to controllers that already exist. setNotice
                // caches the text until that fragment's view is bound.
                if(systemAgreeController !=null ) systemAgreeController.setNotice(noticeList.get(7).getFieldData());
            }
        } catch (JSONException e) {
            // Parse errors are only logged, and the pages keep whatever notice they had.
            LogUtils.printE(e);
        }
    }

    /**
     * 取得 權限說明
     */
    private void getAPI_Get_Notice() {
        // Without a network no dialog is created and the error message is shown directly.
        if (CheckError.checkNetworkState(FirstConsentActivity.this)) {
            progressDialog = UIHelper.progress(FirstConsentActivity.this);
            LogUtils.d(TAG, "url -> https://app2.ntpd.gov.tw/API/Get_Notice");
            // On success the body goes to AsynJson_Notice. On failure message 0 is posted, so
            // UIHandler closes the dialog and shows the error.
            OkHttpClientManager.getAsyn("https://app2.ntpd.gov.tw/API/Get_Notice", new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Message msg = new Message();
                    msg.what = 0;
                    UIHandler.sendMessage(msg);
                    LogUtils.printE(e);
                }

                @Override
                public void onResponse(final String response) {
                    AsynJson_Notice(response);
                }
            });
        } else {
            UIHelper.message(FirstConsentActivity.this,getString(R.string.dialog_data_loading_error)).show();
        }
    }

    /**
     * Shows page current (0 to 3) in one transaction; any other value only hides every page.
     */
    private void setPageSelect(int current){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Fields are refreshed by tag on every call, so after recreation they point at the
        // fragments the FragmentManager restored, and hidePage can hide them.
        systemAgreeController = (FirstSystemAgreeController)fragmentManager.findFragmentByTag("systemAgreeController");
        reportLocationController = (FirstReportLocationController)fragmentManager.findFragmentByTag("reportLocationController");
        setPageType1 = (SetPageType1) fragmentManager.findFragmentByTag("setPageType1");
        setPageType2 = (SetPageType2) fragmentManager.findFragmentByTag("setPageType2");
        // Hiding every page first leaves only the selected page visible after commit.
        hidePage(transaction);
        currentPage = current;

        switch (current){
            case 0: // first system agree
                // 查找系統同意Page
                systemAgreeController = (FirstSystemAgreeController)fragmentManager.findFragmentByTag("systemAgreeController");
                if(systemAgreeController == null) {
                    systemAgreeController = FirstSystemAgreeController.newInstance();
                    transaction.add(R.id.activity_first_consent_contain,systemAgreeController,"systemAgreeController");
                    // The notice request is sent only when a consent page is first added; showing
                    // it again reuses the text cached in the fragment.
                    getAPI_Get_Notice();
                } else {
                    transaction.show(systemAgreeController);
                }
                // Pages 0 to 2 take their title_array entry, while page 3 keeps the title from the
                // page before it.
                title.setText(title_array[currentPage]);
                // The back arrow is hidden on page 0 and shown on page 1; pages 2 and 3 leave it
                // as it was.
                return_icon.setVisibility(View.INVISIBLE);
                break;
            case 1: // first report location
                // 查找報案人相關警政單位位置同意Page
                reportLocationController = (FirstReportLocationController)fragmentManager.findFragmentByTag("reportLocationController");
                if(reportLocationController == null) {
                    reportLocationController = FirstReportLocationController.newInstance();
                    transaction.add(R.id.activity_first_consent_contain,reportLocationController,"reportLocationController");
                    getAPI_Get_Notice();
                } else {
                    transaction.show(reportLocationController);
                }
                title.setText(title_array[currentPage]);
                return_icon.setVisibility(View.VISIBLE);
                break;
            case 2: // setting page type1
                setPageType1 = (SetPageType1) fragmentManager.findFragmentByTag("setPageType1");
                if(setPageType1 == null) {
                    setPageType1 = SetPageType1.newInstance();
                    transaction.add(R.id.activity_first_consent_contain,setPageType1,"setPageType1");
                } else {
                    transaction.show(setPageType1);
                }
                title.setText(title_array[currentPage]);
                break;
            case 3: // setting page type2
                setPageType2 = (SetPageType2) fragmentManager.findFragmentByTag("setPageType2");
                if(setPageType2 == null) {
                    setPageType2 = SetPageType2.newInstance();
                    transaction.add(R.id.activity_first_consent_contain,setPageType2,"setPageType2");
                } else {
                    transaction.show(setPageType2);
                }
                break;
            default:
                break;
        }
        // commit runs asynchronously, so newly added fragments get their views later, and
        // setNotice caching covers that gap.
        transaction.commit();
    }

    /**
     * Only fragments already found by the tag lookups can be hidden.
     */
    private void hidePage(FragmentTransaction transaction){
        if(systemAgreeController != null) transaction.hide(systemAgreeController);
        if(reportLocationController != null) transaction.hide(reportLocationController);
        if(setPageType1 != null) transaction.hide(setPageType1);
        if(setPageType2 != null) transaction.hide(setPageType2);
    }

    /**
     * The title bar's return arrow calls onBackPressed, so the arrow and the system back key move
     * the same way.
     */
    private void initTitleBar(){
        View v = findViewById(R.id.activity_first_consent_titlebar);
        title = (TextView)v.findViewById(R.id.title_bar_title_label);
        title.setText(getResources().getString(R.string.set_title));
        return_icon = (ImageView)v.findViewById(R.id.title_bar_return);
        return_icon.setOnClickListener(BackListener);
    }

    private View.OnClickListener BackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public void onBackPressed(){
        // On page 0 this leaves the wizard without setting ISINIT. On any later page it steps back
        // one, for example from page 3 to page 2.
        if(currentPage == 0) this.finish();
        else setPageSelect(currentPage-1);
    }

    /* 點擊畫面時收起鍵盤，並設置Toolbar */
    private void initToolbar(){
        // Tapping empty space in the root layout hides the soft keyboard for whichever view has
        // focus.
        LinearLayout mLayout = (LinearLayout)findViewById(R.id.activity_first_consent);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG,"linearlayout onClick");
                View view = v;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(getCurrentFocus()!=null) {
                    if (getCurrentFocus() != null) {
                        view = getCurrentFocus();
                    }
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LayoutInflater mInflater = getLayoutInflater();
        // The custom toolbar view is inflated into the Toolbar, and its two buttons are hidden
        // during setup.
        View view = mInflater.inflate(R.layout.custom_toolbar,null);
        toolbar.addView(view);

        // 隱藏按鈕
        ImageView homeButton = (ImageView) view.findViewById(R.id.index_btn);
        homeButton.setVisibility(View.INVISIBLE);
        ImageView returnButton = (ImageView) view.findViewById(R.id.go_home);
        returnButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_consent);


        // FirstPageActivity reads and writes UserKey in these same UserInfo preferences.
        sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
        Boolean isInit = sp.getBoolean("ISINIT", false);
        if (isInit) {
            //這個值為true代表已完成初始設定，所以可以跳過此Activity
            Intent it = new Intent(FirstConsentActivity.this, FirstPageActivity.class);
            startActivity(it);
            finish();
        } else {
            // Views and pages are set up only on the non-skipping path.
            title_array = getResources().getStringArray(R.array.first_title_array);
            initTitleBar();
            initToolbar();
            // Restores the page stored by onSaveInstanceState, or starts at page 0.
            setPageSelect(savedInstanceState != null ? savedInstanceState.getInt("currentPage", 0) : 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPage", currentPage);
    }

    /**
     * 取消，進入主畫面
     */
    @Override
    public void setCancel(){
        // Setting ISINIT makes later launches skip the wizard; commit writes it synchronously
        // before FirstPageActivity starts.
        sp.edit().putBoolean("ISINIT", true).commit();
        Intent it = new Intent(FirstConsentActivity.this, FirstPageActivity.class);
        startActivity(it);
        finish();
    }

    /**
     * 跳轉 正式註冊 並帶入電話
     * @param phone
     */
    @Override
    public void setPhone(String phone){
        // setPageSelect assigns setPageType2 from the tag lookup or from a new instance, so it is
        // non-null here. The phone is passed right after the asynchronous commit.
        setPageSelect(3);
        setPageType2.setPhone(phone);
    }

    /**
     * 註冊成功後進入主畫面
     */
    @Override
    public void setSwitchPage(){
        // This path starts FirstPageActivity without writing ISINIT itself.
        Intent it = new Intent(FirstConsentActivity.this, FirstPageActivity.class);
        startActivity(it);
        finish();
    }

    /**
     * 系統同意Page next按鈕監聽
     */
    @Override
    public void onClick(String tag) {
        // The tags are the constants each consent fragment sends: agreement leads to page 1 and
        // location consent to page 2, and other tags are ignored.
        switch (tag){
            case FirstSystemAgreeController.TAG: // 系統同意
                setPageSelect(1);
                break;
            case FirstReportLocationController.TAG: // 報案人與相關警政單位位置同意
                setPageSelect(2);
                break;
        }
    }
}
