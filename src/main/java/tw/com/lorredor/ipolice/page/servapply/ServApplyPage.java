/*
 * Runs a three-step road-accident data application inside one activity: a rules step, a basic-info
 * step and an application-content step. Each step is a fragment in the same container, shown or
 * hidden by its tag. The fragments move the flow forward through the three listener interfaces.
 * The last one hands over the finished model, which is sent as a GET request. The JSON reply
 * decides between a dialog showing the case number and an error message. The step index and the
 * model are saved across recreation and restored in onCreate. Back moves one step toward the
 * rules, and closes the page from the first step.
 */
package tw.com.lorredor.ipolice.page.servapply;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tw.com.lorredor.ipolice.core.callback.GpsSettingsDialogListener;
import tw.com.lorredor.ipolice.core.callback.PageDelayRunnable;

import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.StringContent;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.ApplyRoadBasicModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;
import tw.com.lorredor.ipolice.view.fragment.servapply.ServApplyApplyContentFragment;
import tw.com.lorredor.ipolice.view.fragment.servapply.ServApplyBasicInfoFragment;
import tw.com.lorredor.ipolice.view.fragment.servapply.ServApplyRuleFragment;

public class ServApplyPage extends IPolicePage implements ServApplyBasicInfoFragment.OnNextClickListener,
        ServApplyApplyContentFragment.FormApplySubmitListener, ServApplyRuleFragment.ServApplyNextListener {

    private SharedPreferences sp;
    /** 目前頁面索引值 0:規範 1:依規定填寫基本資料 2:依基本資料填寫申請單內容 */
    public int pageIndex = 0;

    //元件
    private ServApplyRuleFragment servApplyRuleFragment;
    //申請道路事故相關資料1-基本資料
    private ServApplyBasicInfoFragment servApplyBasicInfoFragment;
    //申請道路事故相關資料2-申請內容
    private ServApplyApplyContentFragment servApplyApplyContentFragment;

    //使用者key
    public String userKey;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_ser_apply_page);
        setNavTitle("申請道路事故相關資料");

        sp = UserInfo.getEncryptedSharedPreferences(this);
        // The user key is read once, from the encrypted preferences, defaulting to empty. It is
        // handed to the basic-info fragment each time step 1 is selected.
        userKey = sp.getString("UserK", "");
        // Restoring the index before setPageSelect lets a recreated activity reopen on the same
        // step. A bundle without the key starts at the rules step.
        if (savedInstanceState != null) {
            // 若 savedInstanceState 含有目前頁面索引值則取出
            pageIndex = savedInstanceState.containsKey("currentIndex") ? savedInstanceState.getInt("currentIndex") : 0;
        }
        // 設定目前頁面
        setPageSelect(pageIndex);

        // This restore must run after setPageSelect, because that call fills the fragment fields
        // from the FragmentManager, and before it they are still null. The saved model goes to
        // whichever of the two fragments already exists.
        if (savedInstanceState != null) {
            // 從 Bundle 中取出之前保存的資料
            ApplyRoadBasicModel applyRoadBasicModel = (ApplyRoadBasicModel) savedInstanceState.getSerializable("applyRoadBasicModel");
            if (servApplyBasicInfoFragment != null && applyRoadBasicModel != null) {
                servApplyBasicInfoFragment.setData(applyRoadBasicModel);
            }
            if (servApplyApplyContentFragment != null && applyRoadBasicModel != null) {
                servApplyApplyContentFragment.setData(applyRoadBasicModel);
            }
        }

        // Feature C01 is counted on every onCreate, recreation included.
        BeltarelUtils.updateAppUseCount(ServApplyPage.this, "C01");
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // 保存目前頁面索引
        outState.putInt("currentIndex", pageIndex);
        // Only the content fragment's model is saved. If that fragment was never created, or its
        // model is null, only the index is kept, and onCreate then skips setData.
        if (servApplyApplyContentFragment != null) {
            if (servApplyApplyContentFragment.getApplyRoadBasicModel() != null)
                outState.putSerializable("applyRoadBasicModel", servApplyApplyContentFragment.getApplyRoadBasicModel());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Switches the visible step to index. It reloads all three fragment fields by tag, hides each
     * existing fragment, then shows the requested one or creates and adds it on first use. Finally
     * it recolors the tabs. No fragment is removed here, so data entered in a step stays in its
     * fragment while the user moves between steps.
     */
    private void setPageSelect(int index) {
        //隱藏鍵盤
        if (pageIndex != index)
            BeltarelUtils.hideKeyboard(ServApplyPage.this);

        pageIndex = index;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fields are looked up again so that hidePage also sees fragments the FragmentManager
        // restored after recreation, not only the ones this instance created.
        servApplyRuleFragment = (ServApplyRuleFragment) fm.findFragmentByTag("servApplyRule");
        servApplyBasicInfoFragment = (ServApplyBasicInfoFragment) fm.findFragmentByTag("servApplyBasicInfo");
        servApplyApplyContentFragment = (ServApplyApplyContentFragment) fm.findFragmentByTag("servApplyApplyContent");
        hidePage(ft);

        switch (index) {
            case 0:
                // 設定 Fragment
                servApplyRuleFragment = (ServApplyRuleFragment) fm.findFragmentByTag("servApplyRule");
                if (servApplyRuleFragment == null) {
                    servApplyRuleFragment = new ServApplyRuleFragment();
                    ft.add(R.id.layoutContent, servApplyRuleFragment, "servApplyRule");
                } else {
                    ft.show(servApplyRuleFragment);
                }
                break;
            case 1:
                servApplyBasicInfoFragment = (ServApplyBasicInfoFragment) fm.findFragmentByTag("servApplyBasicInfo");
                if (servApplyBasicInfoFragment == null) {
                    servApplyBasicInfoFragment = new ServApplyBasicInfoFragment();
                    ft.add(R.id.layoutContent, servApplyBasicInfoFragment, "servApplyBasicInfo");
                } else {
                    ft.show(servApplyBasicInfoFragment);
                }
                // The key is passed every time step 1 is shown, not only when the fragment is
                // created.
                servApplyBasicInfoFragment.setUserKey(userKey);
                break;
            case 2:
                servApplyApplyContentFragment = (ServApplyApplyContentFragment) fm.findFragmentByTag("servApplyApplyContent");
                if (servApplyApplyContentFragment == null) {
                    servApplyApplyContentFragment = new ServApplyApplyContentFragment();
                    ft.add(R.id.layoutContent, servApplyApplyContentFragment, "servApplyApplyContent");
                } else {
                    ft.show(servApplyApplyContentFragment);
                }
                break;
        }

        // commitAllowingStateLoss lets a step change go through even after the state has been
        // saved, at the cost that the change may be lost on recreation.
        ft.commitAllowingStateLoss();

        TextView tvTab1 = findViewById(R.id.tvTab1);
        View viewTab1 = findViewById(R.id.viewTab1);
        TextView tvTab2 = findViewById(R.id.tvTab2);
        View viewTab2 = findViewById(R.id.viewTab2);
        TextView tvTab3 = findViewById(R.id.tvTab3);
        View viewTab3 = findViewById(R.id.viewTab3);

        // Example: with index 1, only tvTab2 and viewTab2 get the highlight colors, while tabs 1
        // and 3 get the grey pair.
        tvTab1.setTextColor(Color.parseColor(index == 0 ? "#2F318B" : "#666666"));
        viewTab1.setBackgroundColor(Color.parseColor(index == 0 ? "#303863" : "#DCDDDD"));
        tvTab2.setTextColor(Color.parseColor(index == 1 ? "#2F318B" : "#666666"));
        viewTab2.setBackgroundColor(Color.parseColor(index == 1 ? "#303863" : "#DCDDDD"));
        tvTab3.setTextColor(Color.parseColor(index == 2 ? "#2F318B" : "#666666"));
        viewTab3.setBackgroundColor(Color.parseColor(index == 2 ? "#303863" : "#DCDDDD"));
    }

    /**
     * Called from the rules step. It moves to step 1 and, one second later, runs PageDelayRunnable
     * with code 0 on this thread's looper.
     */
    @Override
    public void NextClick() {
        setPageSelect(1);

        new Handler().postDelayed(new PageDelayRunnable(this, 0), 1000);
    }


    /**
     * Called with the basic-info model. It moves to step 2 and loads the model into the content
     * fragment, which setPageSelect has just found by tag or created. The delayed runnable with
     * code 1 is posted whether or not the step changed.
     */
    @Override
    public void NextClick(ApplyRoadBasicModel model) {
        if (servApplyBasicInfoFragment != null) {
            setPageSelect(2);
            //將取得的資料載入頁面
            servApplyApplyContentFragment.setData(model);
        }

        new Handler().postDelayed(new PageDelayRunnable(this, 1), 1000);
    }

    //把使用到的page隱藏起來
    private void hidePage(FragmentTransaction fragmentTransaction) {
        // The null checks skip steps not created yet. A fragment's first showing happens through
        // add, so only fragments already in the manager need hiding.
        if (servApplyRuleFragment != null)
            fragmentTransaction.hide(servApplyRuleFragment);
        if (servApplyBasicInfoFragment != null)
            fragmentTransaction.hide(servApplyBasicInfoFragment);
        if (servApplyApplyContentFragment != null)
            fragmentTransaction.hide(servApplyApplyContentFragment);
    }

    @Override
    public void onBackClicked(View view) {
        // Back walks the steps in reverse, from 2 to 1 to 0, and closes the page only from step 0.
        // onBackPressed below applies the same rule.
        if (pageIndex == 2)
            setPageSelect(1);
        else if (pageIndex == 1)
            setPageSelect(0);
        else finish();
    }

    @Override
    public void onBackPressed() {
        if (pageIndex == 2)
            setPageSelect(1);
        else if (pageIndex == 1)
            setPageSelect(0);
        else finish();
    }

    private void announceTypeInternal() {
        // The content fragment must exist here. This method and the other private ones are reached
        // from outside only through the static wrappers below.
        servApplyApplyContentFragment.sendAccessibilityEventType();
    }

    private void announceDateInternal() {
        // The basic-info fragment must exist when this runs.
        servApplyBasicInfoFragment.sendAccessibilityEventDate();
    }

    /**
     * Result must be present and ApplyNo may be absent: if Result is missing or the body is not
     * JSON, the generic loading-error message is shown and Msg is never read.
     */
    private void handleSubmitResponseInternal(BeltarelProgressDialog beltarelProgressDialog, String apiRtn) {
        // A failed reply that lacks Msg also throws inside the try, so it too shows the generic
        // loading-error message.
        String err11_msg = null;

        try {
            JSONObject jsonObject = new JSONObject(apiRtn);

            boolean result = jsonObject.getBoolean("Result");
            String applyNo = jsonObject.optString("ApplyNo");

            // Example: {"Result":true,"ApplyNo":"A1"} opens a dialog that can't be cancelled and
            // shows case number A1, while {"Result":false,"Msg":"x"} shows the message x.
            if (result) {
                //顯示確認視窗，確認完再關閉頁面
                AlertDialog dialog = new AlertDialog.Builder(ServApplyPage.this)
                        .setTitle(getString(R.string.std_notification))
                        .setCancelable(false) // 點擊別處，視窗不會消失
                        .setMessage("您的案件編號： " + applyNo)
                        .setNegativeButton(getString(R.string.std_confirm),
                                new GpsSettingsDialogListener(this, 0))
                        .create();
                dialog.show();
            } else {
                err11_msg = jsonObject.getString("Msg");
                UIHelper.message(ServApplyPage.this, err11_msg).show();
            }
        }catch (Exception e){
            UIHelper.message(ServApplyPage.this, getString(R.string.dialog_data_loading_error)).show();
        }

        // The catch handles every exception, so this dismissal runs after the success, failure and
        // parse-error paths alike.
        beltarelProgressDialog.customDismiss();
    }

    /** 確認後結束頁面*/
    private void finishOnDismissInternal(DialogInterface dialogInterface, int i) {
        finish();
    }

    public static void announceType(ServApplyPage page){
        page.announceTypeInternal();
    }

    public static void announceDate(ServApplyPage page){
        page.announceDateInternal();
    }

    public static void handleSubmitResponse(ServApplyPage page, BeltarelProgressDialog beltarelProgressDialog, String apiRtn){
        page.handleSubmitResponseInternal(beltarelProgressDialog, apiRtn);
    }

    public static void finishOnDismiss(ServApplyPage page, DialogInterface dialogInterface, int i){
        page.finishOnDismissInternal(dialogInterface, i);
    }

    /**
     * This is the final step, called by the content fragment with the completed model.
     */
    @Override
    public void FormApplySubmit(ApplyRoadBasicModel applyRoadBasicModel) {
        //判斷連線狀態
        if (!CheckError.checkNetworkState(ServApplyPage.this)) {
            UIHelper.message(this, getString(R.string.std_no_network4)).show();
            return;
        }

        String url;
        String APIUrl = "https://app2.ntpd.gov.tw/API/Send_RoadAccident?";
        //組合Url
        url = StringContent.getSend_RoadAccident_content(APIUrl, applyRoadBasicModel);

        // 顯示progress dialog
        BeltarelProgressDialog beltarelProgressDialog = BeltarelUtils.showProgressDialog(ServApplyPage.this);

        HttpService httpService = new HttpService();


        // The progress dialog is captured by the callback and passed to handleSubmitResponse,
        // which dismisses it once the reply has been handled.
        httpService.get(ServApplyPage.this, url, null, apiRtn -> handleSubmitResponse(this, beltarelProgressDialog, apiRtn));
    }
}
