/*
 * Hosts three query fragments in one container and switches between them with two tab buttons. Tab
 * 1 shows the self fragment (index 0) and tab 2 the city fragment (index 1); choosing a district
 * in the city fragment opens the citytwo fragment (index 2), and tab 2 stays highlighted. Every
 * switch goes through setTabSelect, which in one transaction hides all known fragments, then adds
 * the chosen one under its tag or shows the existing copy. Fragments are found again by tag, so
 * they are reused after the fragment manager recreates them. Back returns to the city tab from the
 * other views once that fragment exists; otherwise it closes the activity.
 */
package tw.com.lorredor.ipolice.app.voiceserv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.BeltarelUtils;
import tw.com.lorredor.ipolice.app.voiceserv.fragment.Voiceservquery_City;
import tw.com.lorredor.ipolice.app.voiceserv.fragment.Voiceservquery_Citytwo;
import tw.com.lorredor.ipolice.app.voiceserv.fragment.Voiceservquery_Self;
import tw.com.lorredor.ipolice.app.voiceserv.module.Poi;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;

public class Voiceservquerymain extends AppCompatActivity implements View.OnClickListener, Voiceservquery_City.OnDistrictClickListener, Voiceservquery_Citytwo.AreaCotentListItemClickListener {

    private DrawerLayout drawerLayout;//側邊欄
    private String[] left_navigation_array;
    private ImageView return_icon;
    public Button tab1Button;
    public Button tab2Button;
    /**
     * These fragment fields start null and are filled by setTabSelect or by hideTab's tag lookup,
     * so null means that fragment has not yet been created or found.
     */
    public Voiceservquery_Self selfFragment;
    public Voiceservquery_City cityFragment;
    public Voiceservquery_Citytwo citytwoFragment;


    private TextView txtName;
    private TextView txtPhone;
    private TextView txtAddress;
    private TextView txtDist;

    /**
     * Trace: on the citytwo view the city fragment is hidden, so back shows the city list again.
     * On the city view it is visible, so back finishes. If the city tab was never opened, the
     * field is null and back also finishes. On the self tab with the city fragment already
     * created, back switches to the city tab.
     */
    @Override
    public void onBackPressed() {
        if(cityFragment != null){
            if(cityFragment.isHidden() && cityFragment.isHidden()){
                setTabSelect(1);
            }
            else {
                finish();
            }
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two tab buttons are registered with this listener, so index 2 is never selected
        // from here.
        switch (view.getId()) {
            case R.id.traffictowing_tab1:
                setTabSelect(0);
                break;
            case R.id.traffictowing_tab2:
                setTabSelect(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voiceservquerymain);

        initPara();
        initTitleBar();
        initView();

        tab1Button = (Button) findViewById(R.id.traffictowing_tab1);
        tab2Button = (Button) findViewById(R.id.traffictowing_tab2);
        tab1Button.setOnClickListener(this);
        tab2Button.setOnClickListener(this);
        // The buttons must be found first, because restartTab inside setTabSelect recolours both
        // and would throw on null.
        setTabSelect(0);

        // Runs on every creation of the activity, including recreation, passing the fixed key F03.
        BeltarelUtils.updateAppUseCount(this, "F03");

    }

    /**
     * Must run before initView, whose drawer adapter reads this array.
     */
    private void initPara() {//側邊欄
        left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
    }

    private void initTitleBar() {
        ((TextView)findViewById(R.id.title_bar_title_label)).setText(getResources().getString(R.string.voiceservquery_title));
        ((ImageView) findViewById(R.id.title_bar_return)).setOnClickListener(BtnListener);
    }

    private void initView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LayoutInflater inflater = getLayoutInflater();
        // The view is inflated without a parent and then added to the toolbar; the index and home
        // buttons live inside it.
        View customView = inflater.inflate(R.layout.custom_toolbar,null);

        ImageView index_btn = customView.findViewById(R.id.index_btn);
        ImageView go_home = customView.findViewById(R.id.go_home);
        toolbar.addView(customView);

        drawerLayout = (DrawerLayout)findViewById(R.id.drawerlayout);
        ListView left_navigation = (ListView)findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(LeftNavigationListener);
        // Each row's list position becomes the ActivityHelper.IntentActivity target, so reordering
        // the array changes where rows lead.
        left_navigation.setAdapter(new NavigationAdapter(this, left_navigation_array));

        index_btn.setOnClickListener(BtnListener);
        go_home.setOnClickListener(BtnListener);
    }


    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_bar_return: {
                    finish();
                    break;
                }
                case R.id.index_btn: {

                    if(drawerLayout != null){
                        if(drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            drawerLayout.closeDrawers();
                        }else{
                            drawerLayout.openDrawer(GravityCompat.START);
                        }
                    }
                    break;
                }
                case R.id.go_home: {
                    // Uses -1, which no drawer position can equal, since positions start at 0.
                    ActivityHelper.IntentActivity(Voiceservquerymain.this, -1);
                    break;
                }
                default:{
                    break;
                }
            }
        }
    };

    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // A click counts only while the drawer is open; the drawer closes before navigation
            // starts.
            if(drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(Voiceservquerymain.this, position);
            }

        }
    };

    // 與返回鍵相同的處理
    private View.OnClickListener BackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(cityFragment != null){
                if(cityFragment.isHidden() && cityFragment.isHidden()){
                    setTabSelect(1);
                }
                else {
                    finish();
                }
            }else{
                finish();
            }
        }
    };


    /**
     * Fills any null fragment field by its tag before hiding. This matters after the fragment
     * manager restores fragments on recreation: the fields start null, but the restored fragments
     * are still in the container and must be hidden too. These tags must match the ones used by
     * the add calls in setTabSelect.
     */
    private void hideTab(FragmentTransaction fragmentTransaction){

        FragmentManager fragmentManager = getSupportFragmentManager();
        if(selfFragment == null) selfFragment = (Voiceservquery_Self) fragmentManager.findFragmentByTag("voiceservquery_Self");
        if(cityFragment == null) cityFragment = (Voiceservquery_City) fragmentManager.findFragmentByTag("trafficTowingtaipei");
        if(citytwoFragment == null) citytwoFragment = (Voiceservquery_Citytwo) fragmentManager.findFragmentByTag("voice");
        if(selfFragment != null) fragmentTransaction.hide(selfFragment);
        if(cityFragment != null) fragmentTransaction.hide(cityFragment);
        if(citytwoFragment != null) fragmentTransaction.hide(citytwoFragment);

    }

    /**
     * Order matters: hideTab queues a hide for every known fragment, including the chosen one, and
     * the later show or add in the same transaction reverses that for the chosen one only.
     * Example: moving from the city tab to index 2 for the first time queues hide(self) if self
     * exists, then hide(city), then add(citytwo) under the tag "voice".
     */
    private void setTabSelect(int index) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Resets both buttons to default colours; the selected case then repaints one of them.
        restartTab();

        switch (index){
            case 0:
                // The fragment is fetched again by tag before hideTab, so a fragment already known
                // to the manager is shown instead of being added again.
                selfFragment = (Voiceservquery_Self) fragmentManager.findFragmentByTag("voiceservquery_Self");
                hideTab(fragmentTransaction);
                if(selfFragment == null){
                    selfFragment = Voiceservquery_Self.newInstance();
                    fragmentTransaction.add(R.id.voiceservquery_content, selfFragment, "voiceservquery_Self");
                }else{
                    fragmentTransaction.show(selfFragment);
                }

                tab1Button.setTextColor(ContextCompat.getColor(this, R.color.tab_click_txt));
                tab1Button.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_click));

                break;
            case 1:
                cityFragment = (Voiceservquery_City) fragmentManager.findFragmentByTag("trafficTowingtaipei");
                hideTab(fragmentTransaction);
                if(cityFragment == null){
                    cityFragment = Voiceservquery_City.newInstance();
                    fragmentTransaction.add(R.id.voiceservquery_content, cityFragment, "trafficTowingtaipei");
                }else{
                    fragmentTransaction.show(cityFragment);
                }

                tab2Button.setTextColor(ContextCompat.getColor(this, R.color.tab_click_txt));
                tab2Button.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_click));

                break;
            case 2:
                citytwoFragment = (Voiceservquery_Citytwo) fragmentManager
                        .findFragmentByTag("voice");
                hideTab(fragmentTransaction);
                if (citytwoFragment == null) {
                    citytwoFragment = Voiceservquery_Citytwo.newInstance();
                    fragmentTransaction.add(R.id.voiceservquery_content, citytwoFragment,
                            "voice");
                } else {
                    fragmentTransaction.show(citytwoFragment);
                }

                // Index 2 has no button of its own, so it highlights tab 2, the tab it is entered
                // from.
                tab2Button.setTextColor(ContextCompat.getColor(this,
                        R.color.tab_click_txt));
                tab2Button.setBackgroundColor(ContextCompat.getColor(this,
                        R.color.tab_click));
                break;



        }
        // commit schedules the transaction rather than running it at once, so the fragment changes
        // take effect after this method returns.
        fragmentTransaction.commit();
    }


    private void restartTab(){
        tab1Button.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
        tab1Button.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));

        tab2Button.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
        tab2Button.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));


    }

    /**
     * The city fragment calls this when a district is chosen. setTabSelect(2) always leaves
     * citytwoFragment non-null, either found by tag or newly created, so the following call can
     * use it directly.
     */
    @Override
    public void setDistrictClick(String Locationid) {
        setTabSelect(2);
        citytwoFragment.setLocationID(Locationid);
    }
    @Override
    public void onAreaCotentListItemClick(Poi poi) {
    }

}
