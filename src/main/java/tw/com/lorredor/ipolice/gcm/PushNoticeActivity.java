package tw.com.lorredor.ipolice.gcm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import me.leolin.shortcutbadger.ShortcutBadger;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.IPoliceActivity;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;
import tw.com.lorredor.ipolice.app.widget.module.PoliceAdvocacy;
import tw.com.lorredor.ipolice.gcm.fragment.BroadcastCaseProgress;
import tw.com.lorredor.ipolice.gcm.fragment.BroadcastPoliceAdvocacy;

/**
 * Hosts two tab fragments in R.id.contains. Selecting an advocacy item opens
 * PoliceAdvocacyActivity through setData.
 */
public class PushNoticeActivity extends IPoliceActivity implements BroadcastPoliceAdvocacy.PoliceAdvocacyOnItemClickListener {
    private static final String TAG = PushNoticeActivity.class.getSimpleName();

    private DrawerLayout drawerLayout;

    private Button tab1;
    private Button tab2;

    private SharedPreferences sp;

    private BroadcastCaseProgress caseProgress;

    private BroadcastPoliceAdvocacy policeAdvocacy;

    private View.OnClickListener TabListener = v -> handleTabClick(v);

    private void handleTabClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.tab1://狀態追蹤
                setTabSelect(0);
                break;
            case R.id.tab2://勤務快訊
                setTabSelect(1);
                break;
        }
    }

    /**
     * Hides whichever fragments exist, so only the one chosen afterwards is visible.
     */
    private void hidePage(FragmentTransaction ft) {
        if(caseProgress != null) {
            ft.hide(caseProgress);
        }
        if(policeAdvocacy != null) {
            ft.hide(policeAdvocacy);
        }
    }

    private void resetTab() {
        tab1.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
        tab1.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));
        tab2.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
        tab2.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));
    }

    /**
     * Only 0 and 1 are valid; any other value leaves both pages hidden and both tabs
     * unhighlighted.
     */
    private void setTabSelect(int i) {
        FragmentManager fm = PushNoticeActivity.this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        resetTab();
        hidePage(ft);
        switch (i) {
            default:
                break;
            case 0://狀態追蹤
                // Looked up by tag first, so a fragment restored after re-creation is reused
                // instead of being added a second time.
                caseProgress = (BroadcastCaseProgress)fm.findFragmentByTag("caseProgress");
                if(caseProgress == null) {
                    caseProgress = BroadcastCaseProgress.newInstance();
                    ft.add(R.id.contains, caseProgress, "caseProgress");

                } else {
                    ft.show(caseProgress);
                    // Only a fragment being shown again is refreshed; a newly added one is not.
                    caseProgress.RefreshData();
                }

                tab1.setTextColor(ContextCompat.getColor(this, R.color.tab_click_txt));
                tab1.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_click));
                break;
            case 1://勤務快訊
                policeAdvocacy = (BroadcastPoliceAdvocacy)fm.findFragmentByTag("policeAdvocacy");
                if(policeAdvocacy == null) {
                    policeAdvocacy = BroadcastPoliceAdvocacy.newInstance();
                    ft.add(R.id.contains, policeAdvocacy, "policeAdvocacy");
                } else {
                    ft.show(policeAdvocacy);
                    policeAdvocacy.RefreshData();
                }

                tab2.setTextColor(ContextCompat.getColor(this, R.color.tab_click_txt));
                tab2.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_click));
                break;
        }

        // One commit applies the hide, show and add together.
        ft.commit();
    }

    private void initTabBar() {
        View view = findViewById(R.id.tablayout);
        tab1 = (Button)view.findViewById(R.id.tab1);
        tab2 = (Button)view.findViewById(R.id.tab2);
        tab1.setOnClickListener(TabListener);
        tab2.setOnClickListener(TabListener);

        tab1.setText(getResources().getString(R.string.push_notice_tab1));
        tab2.setText(getResources().getString(R.string.push_notice_tab2));
    }

    /**
     * With extras, Page 1 opens tab 1, and any other value opens tab 0, including a missing key,
     * since getInt then returns 0. With no extras, tab 1 opens.
     */
    private void receviceBundle() {
        Bundle mBundle = getIntent().getExtras();
        if(mBundle != null) {
            int Page = mBundle.getInt("Page");
            if(Page == 1) {
                setTabSelect(1);
            } else {
                setTabSelect(0);
            }
        } else {
            setTabSelect(1);
        }
    }

    /**
     * Clears the launcher badge and stores an unread count of 0; commit writes synchronously.
     */
    private void clearBadge() {
        ShortcutBadger.removeCount(this);
        sp.edit().putInt("Unread", 0).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist when the base
        // class's onCreate runs.
        setContentView(R.layout.activity_push_notice);
        super.onCreate(savedInstanceState);

        //== TopBar =============================================================================================================================================================
        tvTitle.setText(getResources().getString(R.string.push_notice_title));

        // Must be set before clearBadge, which writes through it.
        sp = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);

        // Must run before receviceBundle, because setTabSelect recolours tab1 and tab2.
        initTabBar();
        receviceBundle();
        clearBadge();
    }

    @Override
    public void setData(PoliceAdvocacy data) {
        Intent it = new Intent(this, PoliceAdvocacyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BundlePara.Data, data);
        it.putExtras(bundle);
        this.startActivity(it);
    }
}
