/*
 * Hosts a video list screen: it sets up the same title bar, toolbar buttons and left navigation
 * drawer as the news web screen, then adds a PoliceservyoutubeList fragment into the
 * policeserv_fraud_contain3 container. The fragment gets a feed URL and the value 1. It is added
 * only on a fresh start, because after re-creation the fragment manager restores the existing one.
 * Each onCreate also records a use of this screen under the key "D01" through BeltarelUtils.
 */
package tw.com.lorredor.ipolice.app.policeserv;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.BeltarelUtils;
import tw.com.lorredor.ipolice.app.policeserv.fragment.PoliceservyoutubeList;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;

public class Policeservyoutube extends AppCompatActivity implements View.OnClickListener{

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.return_icon:
                throw new NullPointerException();
        }
    }

    /**
     * Drawer labels loaded in initPara and read by initView's adapter, so initPara must come
     * first.
     */
    private String[] left_navigation_array;
    /**
     * Set in initView; null before that, hence the null check in the index button handler.
     */
    private DrawerLayout drawerLayout;

    /**
     * Shared by the index, home and title-bar return buttons and dispatched by view id.
     */
    private View.OnClickListener BtnListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.index_btn:
                    // Opens the start-edge drawer when it is closed and closes it when it is open.
                    if (getDrawerLayout(Policeservyoutube.this) != null) {
                        if (getDrawerLayout(Policeservyoutube.this).isDrawerOpen(Gravity.START)) {
                            getDrawerLayout(Policeservyoutube.this).closeDrawers();
                        } else {
                            getDrawerLayout(Policeservyoutube.this).openDrawer(Gravity.START);
                        }
                    }
                    break;
                case R.id.go_home:
                    ActivityHelper.IntentActivity(Policeservyoutube.this, -1);
                    break;

                case R.id.title_bar_return:
                    finish();
                    break;

            }
        }
    };

    /**
     * Taps only act while the drawer is open: the drawer is closed, then the row position is
     * handed to ActivityHelper.
     */
    private AdapterView.OnItemClickListener LeftNavigationListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (getDrawerLayout(Policeservyoutube.this).isDrawerOpen(Gravity.START)) {
                        getDrawerLayout(Policeservyoutube.this).closeDrawers();
                        ActivityHelper.IntentActivity(Policeservyoutube.this, position);
                    }
                }
            };

    private void initPara() {
        left_navigation_array = getResources()
                .getStringArray(R.array.left_navigation_array);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_bar_title_label))
                .setText(getResources().getString(R.string.policeservyoutube_title_lable));
        ((ImageView) findViewById(R.id.title_bar_return)).setOnClickListener(BtnListener);
    }

    /**
     * Returns null until initView has run.
     */
    public static DrawerLayout getDrawerLayout(Policeservyoutube activity) {
        return activity.drawerLayout;
    }

    /**
     * index_btn and go_home live in the inflated custom_toolbar view, so they are found there
     * before it is added to the toolbar.
     */
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_toolbar, null);
        ImageView index = (ImageView) view.findViewById(R.id.index_btn);
        ImageView go_home = (ImageView) view.findViewById(R.id.go_home);
        toolbar.addView(view);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        ListView menu = (ListView) findViewById(R.id.left_navigation);
        menu.setOnItemClickListener(LeftNavigationListener);
        menu.setAdapter(new NavigationAdapter(this, left_navigation_array));

        index.setOnClickListener(BtnListener);
        go_home.setOnClickListener(BtnListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policeservyoutube);
        // initPara, initTitleBar and initView must run before any listener fires, since they fill
        // the labels and the drawer field.
        initPara();
        initTitleBar();
        initView();
        // Only on a fresh start; after re-creation the saved state already holds the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The feed URL and the value 1 go to PoliceservyoutubeList.newInstance, which decides
            // how they are used.
            ft.add(R.id.policeserv_fraud_contain3, PoliceservyoutubeList.newInstance("https://www.police.ntpc.gov.tw/rss-26-1-10.html", 1));
            ft.commit();
        }

        // 呼叫次數
        BeltarelUtils.updateAppUseCount(this, "D01");
    }
}
