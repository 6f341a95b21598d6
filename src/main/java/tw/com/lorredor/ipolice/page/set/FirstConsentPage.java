/*
 * Runs the first-launch consent flow as fragments in one content layout: system consent,
 * report-location notice, phone entry and phone confirmation. onCreate opens the home page
 * directly when the ISINIT flag is already true in encrypted preferences; otherwise it starts at
 * step 0. setPageSelect hides every known fragment, then finds or creates the one for the chosen
 * step by tag. It wires that fragment's callbacks, which move on to the next step or to the home
 * page. Creating either notice fragment fetches the notice texts, and the reply fills whichever
 * notice fragments exist at that moment.
 */
package tw.com.lorredor.ipolice.page.set;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.FileHelper;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.NoticeModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.page.IPoliceHomePage;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;
import tw.com.lorredor.ipolice.view.fragment.set.AgreeNoticeFragment;
import tw.com.lorredor.ipolice.view.fragment.set.MyPhoneRegister1Fragment;
import tw.com.lorredor.ipolice.view.fragment.set.MyPhoneRegister2Fragment;

public class FirstConsentPage extends IPolicePage {
    /**
     * Step on screen: 0 system consent, 1 report-location notice, 2 phone entry, 3 phone
     * confirmation. onBackClicked uses it to step backwards.
     */
    private int currentPage;
    /**
     * Replaced with a fresh list on every non-empty notice reply.
     */
    private List<NoticeModel> listNoticeModel = new ArrayList<>();
    private AgreeNoticeFragment reportLocationFragment;
    private MyPhoneRegister1Fragment myPhoneRegister1Fragment;
    private MyPhoneRegister2Fragment myPhoneRegister2Fragment;
    private AgreeNoticeFragment systemAgreeFragment;
    /**
     * Assigned in onCreate before any step is shown; markInitAndEnterHome writes through it.
     */
    private SharedPreferences sharedPreferences;

    private void getAPI_Get_Notice() {
        // Offline, the fetch is abandoned with only a message. A notice fragment created at that
        // point stays without text, because showing it again does not refetch.
        if (!CheckError.checkNetworkState(this)) {
            BeltarelUtils.showDoneMessageDialog(this, getString(R.string.dialog_data_loading_error));
            return;
        }
        BeltarelProgressDialog dialog = BeltarelUtils.showProgressDialog(this);
        (new HttpService()).get(this, "https://app2.service.example/API/Get_Notice", null,
                response -> handleNoticeResponse(dialog, response));
    }

    private void handleNoticeResponse(BeltarelProgressDialog dialog, String response) {
        try {
            JSONArray array = new JSONArray(response);
            // An empty array leaves both notice fragments untouched.
            if (array.length() == 0) {
                dialog.customDismiss();
                return;
            }

            this.listNoticeModel = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jSONObject = array.getJSONObject(i);
                this.listNoticeModel.add(new NoticeModel(jSONObject));
            }

            // Notices are picked by fixed position in the reply: element 4 goes to the
            // report-location fragment and element 7 to the system consent fragment. The second
            // lookup therefore needs a reply of at least eight entries.
            if (this.reportLocationFragment != null) {
                this.reportLocationFragment.setNotice(this.listNoticeModel.get(4).getFieldData());
            }
            if (this.systemAgreeFragment != null) {
                this.systemAgreeFragment.setNotice(this.listNoticeModel.get(7).getFieldData());
            }
        } catch (JSONException e) {
            // After a parse failure the message is shown and control falls through to the dismiss
            // below.
            BeltarelUtils.showDoneMessageDialog(this, "資料解析失敗");
        }
        dialog.customDismiss();
    }

    void gotoPage1() {
        setPageSelect(1);
    }

    private void gotoPage2() {
        setPageSelect(2);
    }

    /**
     * commit writes the flag synchronously before the home page is pushed, and onCreate checks
     * this flag on the next launch to skip the flow.
     */
    void markInitAndEnterHome() {
        this.sharedPreferences.edit().putBoolean("ISINIT", true).commit();
        BeltarelUtils.pushPage(this, IPoliceHomePage.class);
    }

    /**
     * setPageSelect(3) runs first so that myPhoneRegister2Fragment is found or created before the
     * number from the step-2 string callback is handed to it.
     */
    void gotoPage3WithPhone(String phoneNumber) {
        setPageSelect(3);
        myPhoneRegister2Fragment.setPhone(phoneNumber);
    }

    /**
     * Step-3 callback; unlike markInitAndEnterHome, it opens the home page without setting ISINIT.
     */
    void pushHomePage() {
        BeltarelUtils.pushPage(this, IPoliceHomePage.class);
    }

    private void hidePage(FragmentTransaction fragmentTransaction) {
        if (this.systemAgreeFragment != null) {
            fragmentTransaction.hide(this.systemAgreeFragment);
        }
        if (this.reportLocationFragment != null) {
            fragmentTransaction.hide(this.reportLocationFragment);
        }
        if (this.myPhoneRegister1Fragment != null) {
            fragmentTransaction.hide(this.myPhoneRegister1Fragment);
        }
        if (this.myPhoneRegister2Fragment != null) {
            fragmentTransaction.hide(this.myPhoneRegister2Fragment);
        }
    }

    @Override
    public void onBackClicked(View view) {
        // Back from step 0 closes the page; from any later step it shows the previous step, so
        // step 3 returns to phone entry.
        int i = this.currentPage;
        if (i == 0) {
            finish();
        } else {
            setPageSelect(i - 1);
        }
    }

    void setPageSelect(int n) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hidePage(fragmentTransaction);
        this.currentPage = n;
        // Only three titles exist: any step of 3 or more uses titles[2], so step 3 shares the
        // registration title with step 2.
        String[] titles = new String[3];
        titles[0] = "系統同意書";
        titles[1] = "報案定位須知";
        titles[2] = "我的號碼註冊";
        setNavTitle(n >= 3 ? titles[2] : titles[n]);
        // The back button is hidden on the first step, where there is no previous step.
        setNavBarBackVisibility(n == 0 ? View.INVISIBLE : View.VISIBLE);
        if (n != 0) {
            if (n != 1) {
                if (n != 2) {
                    if (n == 3) {
                        // Looking the fragment up by tag first reuses one the fragment manager
                        // already holds, such as after activity recreation, instead of adding a
                        // duplicate.
                        this.myPhoneRegister2Fragment = (MyPhoneRegister2Fragment) fragmentManager.findFragmentByTag("setPageType2");
                        if (this.myPhoneRegister2Fragment == null) {
                            this.myPhoneRegister2Fragment = new MyPhoneRegister2Fragment();
                            fragmentTransaction.add(R.id.layoutContent, this.myPhoneRegister2Fragment, "setPageType2");
                        } else {
                            fragmentTransaction.show(this.myPhoneRegister2Fragment);
                        }
                        // Callbacks are set on every visit, whether the fragment was just created
                        // or reused.
                        this.myPhoneRegister2Fragment.setDefaultCallback(this::pushHomePage);
                    }
                } else {
                    this.myPhoneRegister1Fragment = (MyPhoneRegister1Fragment) fragmentManager.findFragmentByTag("setPageType1");
                    if (this.myPhoneRegister1Fragment == null) {
                        this.myPhoneRegister1Fragment = new MyPhoneRegister1Fragment();
                        fragmentTransaction.add(R.id.layoutContent, this.myPhoneRegister1Fragment, "setPageType1");
                    } else {
                        fragmentTransaction.show(this.myPhoneRegister1Fragment);
                    }
                    // Phone entry has two exits. The plain callback marks setup done and goes
                    // home; the string callback moves to confirmation with the number.
                    this.myPhoneRegister1Fragment.setDefaultCallback(this::markInitAndEnterHome);
                    this.myPhoneRegister1Fragment.setDefaultStringCallback(this::gotoPage3WithPhone);
                }
            } else {
                this.reportLocationFragment = (AgreeNoticeFragment) fragmentManager.findFragmentByTag("reportLocationController");
                if (this.reportLocationFragment == null) {
                    // Its callback advances to step 2.
                    this.reportLocationFragment = new AgreeNoticeFragment(this::gotoPage2, false);
                    fragmentTransaction.add(R.id.layoutContent, this.reportLocationFragment, "reportLocationController");
                    // Fetched only when this fragment is first created; the reply is applied to
                    // whichever notice fragments exist by then.
                    getAPI_Get_Notice();
                } else {
                    fragmentTransaction.show(this.reportLocationFragment);
                }
            }
        } else {
            this.systemAgreeFragment = (AgreeNoticeFragment) fragmentManager.findFragmentByTag("systemAgreeController");
            if (this.systemAgreeFragment == null) {
                this.systemAgreeFragment = new AgreeNoticeFragment(this::gotoPage1, false);
                fragmentTransaction.add(R.id.layoutContent, this.systemAgreeFragment, "systemAgreeController");
                getAPI_Get_Notice();
            } else {
                fragmentTransaction.show(this.systemAgreeFragment);
            }
        }
        // The state-loss-tolerant commit lets the switch run even after the activity state has
        // been saved, though the change may then be missing after a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_fragment_content_page);
        setNavTitle("系統同意書");
        setHideKeyboardView(findViewById(R.id.layoutContent));
        setNavBarButtonHidden();

        UserInfo.checkSharedPreferences(this);
        FileHelper.clearWorkingFile(this);
        this.sharedPreferences = UserInfo.getEncryptedSharedPreferences(this);
        // ISINIT is set only by markInitAndEnterHome, so a true value sends the user straight to
        // the home page instead of step 0.
        if (this.sharedPreferences.getBoolean("ISINIT", false)) {
            BeltarelUtils.pushPage(this, IPoliceHomePage.class);
        } else {
            setPageSelect(0);
        }
    }
}
