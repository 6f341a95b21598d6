/*
 * Shows one settings document chosen by the launching intent: the system consent, the
 * report-location notice or the about page. onCreate sets the title from the intent extras and
 * passes the page number to setPageSelect. setPageSelect adds the fragment for that number unless
 * the fragment manager already holds it, then requests the notice texts. handleNoticeResponse
 * parses the JSON array reply and gives each existing fragment its text by fixed position.
 */
package tw.com.lorredor.ipolice.page.set;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.model.BundlePara;
import tw.com.lorredor.ipolice.core.model.NoticeModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.fragment.set.AboutIPoliceFragment;
import tw.com.lorredor.ipolice.view.fragment.set.AgreeNoticeFragment;

public class SetConsentPage extends IPolicePage {
    private AgreeNoticeFragment reportLocationFragment;
    private AboutIPoliceFragment aboutIPoliceFragment;
    private AgreeNoticeFragment systemAgreeFragment;

    /**
     * Called from every setPageSelect, so each opening of the page fetches the notices once.
     */
    private void getAPI_Get_Notice() {
        if (!CheckError.checkNetworkState(this)) {
            UIHelper.message(this, getString(R.string.dialog_data_loading_error)).show();
            return;
        }
        // Dismissed by handleNoticeResponse, both on an empty reply and after parsing.
        ProgressDialog progressDialog = UIHelper.progress(this);
        (new HttpService()).get(this, "https://app2.service.example/API/Get_Notice",
                null, response -> handleNoticeResponse(progressDialog, response));
    }

    private void handleNoticeResponse(ProgressDialog progressDialog, String response) {
        try {
            JSONArray jSONArray = new JSONArray(response);
            if (jSONArray.length() == 0) {
                progressDialog.dismiss();
                return;
            }

            ArrayList<NoticeModel> arrayList = new ArrayList<>();
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                arrayList.add(new NoticeModel(jSONObject));
            }

            // Fixed positions in the reply: 4 for the report-location notice, 5 for about and 7
            // for system consent. setPageSelect assigns only one of these fields, so one lookup
            // runs per reply.
            if (this.reportLocationFragment != null) {
                this.reportLocationFragment.setNotice(arrayList.get(4).getFieldData());
            }
            if (this.aboutIPoliceFragment != null) {
                this.aboutIPoliceFragment.setNotice(arrayList.get(5).getFieldData());
            }
            if (this.systemAgreeFragment != null) {
                this.systemAgreeFragment.setNotice(arrayList.get(7).getFieldData());
            }
        } catch (JSONException e) {
            UIHelper.message(this, getString(R.string.dialog_data_loading_error)).show();
        }
        // Reached after a parse error as well.
        progressDialog.dismiss();
    }

    /**
     * Page numbers 0, 1 and 4 select a fragment; any other number finishes the activity.
     */
    private void setPageSelect(int i) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (i == 0) {
            this.systemAgreeFragment = (AgreeNoticeFragment) fragmentManager.findFragmentByTag("systemAgree");
            // A fragment already held by the manager is left as it is; only a missing one is
            // added.
            if (this.systemAgreeFragment == null) {
                // Built with no accept callback, since this page has no next step to advance to.
                this.systemAgreeFragment = new AgreeNoticeFragment(null, true);
                fragmentTransaction.add(R.id.layoutContent, this.systemAgreeFragment, "systemAgree");
            }
        } else if (i == 1) {
            this.reportLocationFragment = (AgreeNoticeFragment) fragmentManager.findFragmentByTag("reportLocation");
            if (this.reportLocationFragment == null) {
                this.reportLocationFragment = new AgreeNoticeFragment(null, true);
                fragmentTransaction.add(R.id.layoutContent, this.reportLocationFragment, "reportLocation");
            }
        } else if (i == 4) {
            this.aboutIPoliceFragment = (AboutIPoliceFragment) fragmentManager.findFragmentByTag("aboutIpolice");
            if (this.aboutIPoliceFragment == null ) {
                this.aboutIPoliceFragment = new AboutIPoliceFragment();
                fragmentTransaction.add(R.id.layoutContent, this.aboutIPoliceFragment, "aboutIpolice");
            }
        } else {
            this.finish();
        }
        // Runs for every page number and is issued before the transaction is committed.
        this.getAPI_Get_Notice();
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_fragment_content_page);

        Bundle extras = getIntent().getExtras();
        // getInt returns 0 when SetPage is absent, which selects the system consent page.
        String title = extras.getString(BundlePara.Title);
        this.setNavTitle(title);
        this.setPageSelect(extras.getInt(BundlePara.SetPage));
    }
}
