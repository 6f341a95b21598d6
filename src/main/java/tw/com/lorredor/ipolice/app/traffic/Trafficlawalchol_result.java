/*
 * Shows the single text passed in the content extra, which the list screen's row tap supplies. The
 * screen uses the same title bar, toolbar and navigation drawer as the list screen. onCreate
 * builds the bars and the drawer first, then reads the extra into the text view. Buttons and
 * drawer taps go through BtnListener and LeftNavigationListener.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class Trafficlawalchol_result extends AppCompatActivity {

    private String[] left_navigation_array;
    private DrawerLayout drawerLayout;


    private TextView contentView;
    public String content;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout must be set before the init methods, since each of them looks up views in it.
    setContentView(tw.com.lorredor.ipolice.R.layout.activity_trafficlawalchol_result);

    initPara();
    initTitleBar();
    initView();


    // Missing extras throw here. A missing content key gives null, which String.valueOf logs as
    // the text null.
    Bundle extras = getIntent().getExtras();
    content = extras.getString("content");
    LogUtils.d("contentresulr",String.valueOf(content));

    contentView = (TextView)findViewById(R.id.textView9);
    contentView.setText(content);

}
    /**
     * Finishes the screen for the return_icon id; any other view id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case tw.com.lorredor.ipolice.R.id.return_icon:

                finish();
                break;
        }
    }

    private void initPara() {
        left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
    }
    private void initTitleBar() {
        TextView title_bar_title_label = (TextView)findViewById(R.id.title_bar_title_label);
        // Uses the same title string as the list screen.
        title_bar_title_label.setText(this.getResources().getString(R.string.trafficlaw_title_lable));

        ImageView title_bar_return_btn = (ImageView)findViewById(R.id.title_bar_return);
        title_bar_return_btn.setOnClickListener(BtnListener);
    }
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View custom_toolbar = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
        ImageView Img_index_btn = (ImageView) custom_toolbar.findViewById(R.id.index_btn);
        ImageView Img_go_home = (ImageView) custom_toolbar.findViewById(R.id.go_home);
        toolbar.addView(custom_toolbar);
        // Kept in a field because both listeners open or close the drawer.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        ListView left_navigation = (ListView) findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(LeftNavigationListener);

        NavigationAdapter leftAdapter = new NavigationAdapter(this, left_navigation_array);
        left_navigation.setAdapter(leftAdapter);

        Img_index_btn.setOnClickListener(BtnListener);
        Img_go_home.setOnClickListener(BtnListener);

    }
    /**
     * index_btn toggles the drawer, go_home passes -1 to ActivityHelper.IntentActivity, and
     * title_bar_return closes this screen.
     */
    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.go_home:
                    ActivityHelper.IntentActivity(Trafficlawalchol_result.this, -1);
                    break;
                case R.id.index_btn:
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
    };
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // Acts only while the drawer is open. It closes the drawer and passes the tapped index
            // to ActivityHelper.IntentActivity.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(Trafficlawalchol_result.this, position);
            }


        }
    };

}
