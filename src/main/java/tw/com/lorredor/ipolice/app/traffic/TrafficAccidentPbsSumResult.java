/*
 * Shows one accident record passed in through the launching intent. onCreate reads seven strings
 * from the extras keys "content" to "content7", writes each to its own TextView, then rewrites the
 * time view and colours the direction view. initPara must run before initView, because initView
 * hands left_navigation_array to the drawer's NavigationAdapter. The toolbar buttons and the
 * title-bar return icon share BtnListener, while drawer rows go through LeftNavigationListener to
 * ActivityHelper.IntentActivity with the row position.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class TrafficAccidentPbsSumResult extends AppCompatActivity {


    private String[] left_navigation_array;
    private DrawerLayout drawerLayout;
    /**
     * Overwritten from the extras in onCreate; Bundle.getString yields null for an absent key, so
     * the empty-string defaults do not survive onCreate.
     */
    public  String  region="", location="",direction="",latitude,happenTime,roadType,comment;
    private TextView tx1,tx2,tx3,tx4,tx5,tx6,tx7;

    /*定義BtnListener*/
    private View.OnClickListener BtnListener = new View.OnClickListener() {
        // One listener for three views, told apart by id: go_home passes -1 to
        // ActivityHelper.IntentActivity instead of a drawer position, index_btn toggles the
        // drawer, and title_bar_return finishes this screen.
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.go_home:
                    ActivityHelper.IntentActivity(TrafficAccidentPbsSumResult.this, -1);
                    break;
                case R.id.index_btn:
                    // drawerLayout is only assigned in initView, so this guard covers a click
                    // arriving before it is set.
                    if (drawerLayout != null) {
                        if (drawerLayout.isDrawerOpen(Gravity.START)) {
                            drawerLayout.closeDrawers();
                        } else {
                            drawerLayout.openDrawer(Gravity.START);
                        }
                    }
                    break;
                case R.id.title_bar_return:
                    finish();
                    break;
            }
        }

    } ;

    //定義 LeftNavigationListener
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A row click only navigates while the drawer is open; with it closed the click is
            // ignored. When it is open, the drawer closes and the row position is handed to
            // ActivityHelper.IntentActivity.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(TrafficAccidentPbsSumResult.this, position);
            }


        }
    };
    /*這是 好像findbyid 的合體*/
    private void initView() {


        //狀態列/標題列
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // Inflated with no parent and then added to the toolbar, so index_btn and go_home are
        // looked up inside this inflated view rather than in the activity layout.
        View viewActionBar = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
        ImageView homeBtn = (ImageView) viewActionBar.findViewById(R.id.index_btn);
        ImageView goHomeBtn = (ImageView) viewActionBar.findViewById(R.id.go_home);
        myToolbar.addView(viewActionBar);

        //側邊欄
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        ListView leftNavigation = (ListView) findViewById(R.id.left_navigation);
        leftNavigation.setOnItemClickListener(LeftNavigationListener);
        NavigationAdapter navigationAdapter = new NavigationAdapter(this,
                this.left_navigation_array);
        leftNavigation.setAdapter(navigationAdapter);

        //btn Listener
        homeBtn.setOnClickListener(BtnListener);
        goHomeBtn.setOnClickListener(BtnListener);



    }
    /*做title*/
    private void initTitleBar() {

        TextView tv_title = (TextView) findViewById(R.id.title_bar_title_label);
        tv_title.setText(getResources().getString(R.string.trafficcontrol_title_lable));

        ImageView tbv_return = (ImageView) findViewById(R.id.title_bar_return);
        tbv_return.setOnClickListener(BtnListener);

    }
    /*做側邊欄*/
    private void initPara(){

        //get left_navigation_array deta
        //讀取側邊欄資料
        left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
    }

    /**
     * Finishes the screen only for the return_icon view; any other view id is ignored.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.return_icon) {
            LogUtils.d("onClick","return_icon");
            this.finish();
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_accident_pbs_sum_result);
        initPara();//get left_navigation_array deta
        initTitleBar();
        initView();

        tx1 = (TextView) findViewById(R.id.pbstextView2);
        tx2 = (TextView) findViewById(R.id.pbstextView4);
        tx3 = (TextView) findViewById(R.id.pbstextView5);
        tx4 = (TextView) findViewById(R.id.pbstextView7);
        tx5 = (TextView) findViewById(R.id.pbstextView8);
        tx6 = (TextView) findViewById(R.id.pbstextView10);
        tx7 = (TextView) findViewById(R.id.pbstextView12);

        // Each key feeds one TextView in order: content goes to tx1, content2 to tx2, and so on
        // through content7 to tx7.
        Bundle bb = this.getIntent().getExtras();
        region =bb.getString("content");
        location = bb.getString("content2");
        direction = bb.getString("content3");
        latitude = bb.getString("content4");
        happenTime = bb.getString("content5");
        roadType = bb.getString("content6");
        comment = bb.getString("content7");

        LogUtils.d("content", String.valueOf(region));
        LogUtils.d("content2", String.valueOf(location));
        LogUtils.d("content3", String.valueOf(direction));
        LogUtils.d("latmap", String.valueOf(latitude));
        LogUtils.d("lonmap", String.valueOf(happenTime));

        tx1.setText(region);
        tx2.setText(location);
        tx3.setText(direction);
        tx4.setText(latitude);
        tx5.setText(happenTime);
        tx6.setText(roadType);
        tx7.setText(comment);

        // The parse and the colouring share this try, so a time that fails to parse also skips the
        // direction colour, and tx5 keeps the raw text set above.
        try {
            DateFormat fmt =new SimpleDateFormat("HH:mm:ss");
            DateFormat fmt2 =new SimpleDateFormat(" HH:mm:ss");
            // parse(String) reads from the start and may leave trailing text unused, so "08:05:30"
            // and "08:05:30 extra" both become " 08:05:30" after the format with its leading
            // space.
            Date date = fmt.parse(happenTime);
            String happentime3 = fmt2.format(date);
            tx5.setText(happentime3);


            // Checks run in order and the first match wins: a direction holding both "北上" and "雙向"
            // gets the blue background. Every matching branch also sets white text.
            if (direction.contains("北上")) {
                tx3.setBackgroundResource(R.color.blue);
                tx3.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (direction.contains("南下")) {
                tx3.setBackgroundResource(R.color.south);
                tx3.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (direction.contains("東向")) {
                tx3.setBackgroundResource(R.color.east);
                tx3.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (direction.contains("西行")) {
                tx3.setBackgroundResource(R.color.west);
                tx3.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (direction.contains("雙向")) {
                tx3.setBackgroundResource(R.color.greendouble);
                tx3.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                // No keyword matched: the background goes transparent and the text colour is left
                // unchanged.
                tx3.setBackgroundResource(R.color.transparent);
            }

        } catch (ParseException e) {
            LogUtils.printE(e);
        }


    }
}
