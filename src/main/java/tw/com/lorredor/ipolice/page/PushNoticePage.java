/*
 * Hosts two notice lists in one container and switches between them by hiding both, then adding or
 * showing the chosen fragment in a single transaction. The starting tab comes from the launching
 * intent's "Page" extra, and later switches come from the two tab layouts. Fragments are found by
 * tag, so an instance already in the FragmentManager is reused instead of added again. When an
 * item is picked in the advocacy list, the fragment calls back into setData, which opens a detail
 * page with the chosen model.
 */
package tw.com.lorredor.ipolice.page;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.model.BundlePara;
import tw.com.lorredor.ipolice.core.model.PoliceAdvocacyModel;
import tw.com.lorredor.ipolice.view.fragment.pushNotice.CaseProgressFragment;
import tw.com.lorredor.ipolice.view.fragment.pushNotice.PoliceAdvocacyFragment;

public class PushNoticePage extends IPolicePage implements PoliceAdvocacyFragment.PoliceAdvocacyOnItemClickListener {
    private SharedPreferences sp;
    private CaseProgressFragment caseProgress;
    private PoliceAdvocacyFragment policeAdvocacy;

    /**
     * Click handlers for the two tab layouts; the View argument is not needed because each maps to
     * a fixed index.
     */
    void selectTabOne(View view){
        setTabSelect(0);
    }

    void selectTabTwo(View view){
        setTabSelect(1);
    }

    /**
     * With no extras the second tab opens. With extras, only Page == 1 gives the second tab. Any
     * other value, or a missing key (getInt then returns 0), gives the first tab; for example Page
     * = 2 selects index 0.
     */
    private void receviceBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            setTabSelect(1);
        else
            setTabSelect(bundle.getInt("Page") == 1 ? 1 : 0);
    }

    /**
     * Index 0 shows the case progress list and 1 shows the advocacy list. Any other index shows no
     * fragment, but the tab colours still treat every index above 0 as tab two.
     */
    private void setTabSelect(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hidePage(transaction);

        switch (index) {
            case 0:
                caseProgress = (CaseProgressFragment) fragmentManager.findFragmentByTag("caseProgress");
                if (caseProgress == null) {
                    caseProgress = new CaseProgressFragment();
                    transaction.add(R.id.layoutContent, caseProgress, "caseProgress");
                } else {
                    transaction.show(caseProgress);
                    // RefreshData runs only when an existing fragment is shown again; a newly
                    // added fragment gets no refresh call here.
                    caseProgress.RefreshData();
                }
                break;
            case 1:
                policeAdvocacy = (PoliceAdvocacyFragment) fragmentManager.findFragmentByTag("policeAdvocacy");
                if (policeAdvocacy == null) {
                    policeAdvocacy = new PoliceAdvocacyFragment();
                    transaction.add(R.id.layoutContent, policeAdvocacy, "policeAdvocacy");
                } else {
                    transaction.show(policeAdvocacy);
                    policeAdvocacy.RefreshData();
                }
                break;
            default:
                break;
        }
        TextView tvTab1 = (TextView) findViewById(R.id.tvTab1);
        View viewTab1 = findViewById(R.id.viewTab1);
        TextView tvTab2 = (TextView) findViewById(R.id.tvTab2);
        View viewTab2 = findViewById(R.id.viewTab2);

        // The first colour in each pair marks the selected tab and the second the unselected one.
        tvTab1.setTextColor(Color.parseColor(index == 0 ? "#2F318B" : "#666666"));
        viewTab1.setBackgroundColor(Color.parseColor(index == 0 ? "#303863" : "#DCDDDD"));
        tvTab2.setTextColor(Color.parseColor(index > 0 ? "#2F318B" : "#666666"));
        viewTab2.setBackgroundColor(Color.parseColor(index > 0 ? "#303863" : "#DCDDDD"));
        // Unlike commit, this does not throw if the activity state has already been saved, but the
        // change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides only fragments this instance already holds; a null field is skipped, so the first call
     * hides nothing.
     */
    private void hidePage(FragmentTransaction transaction) {
        if (caseProgress != null)
            transaction.hide(caseProgress);

        if (policeAdvocacy != null)
            transaction.hide(policeAdvocacy);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNavContentView(R.layout.activity_push_notice_page);
        setNavTitle("推播通知");
        sp = UserInfo.getEncryptedSharedPreferences(this);

        // Must run after setNavContentView, because setTabSelect needs layoutContent and the tab
        // views from that layout.
        receviceBundle();
        findViewById(R.id.layoutTab1).setOnClickListener((View view) -> selectTabOne(view));
        findViewById(R.id.layoutTab2).setOnClickListener((View view) -> selectTabTwo(view));
    }

    /**
     * The model is passed as a Serializable extra under BundlePara.Data for the detail page to
     * read.
     */
    @Override
    public void setData(PoliceAdvocacyModel model) {
        Intent intent = new Intent(this, PoliceAdvocacyPage.class);
        Bundle b = new Bundle();
        b.putSerializable(BundlePara.Data, model);
        intent.putExtras(b);
        startActivity(intent);
    }
}
