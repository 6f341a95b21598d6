/*
 * Shows the steps for one instruction topic as a list of texts and images, with the same toolbar,
 * title bar and left drawer as the menu screen. receiveBundle reads the topic index from the
 * starting intent and fills title_txt, txtArray and imageArray. initTitleBar and initView then
 * hand these to the title label and to OperatingInfoContentAdapter. The TypedArray obtained in
 * receiveBundle is owned by this activity and recycled in onDestroy.
 */
package tw.com.lorredor.ipolice.app.other.set;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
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

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.other.adapter.OperatingInfoContentAdapter;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;

/**
 * 操作說明內容
 */
public class SetOperatingInfoContentActivity extends AppCompatActivity {

    /**
     * Null until initView assigns it; both listeners read it through getDrawerLayout.
     */
    private DrawerLayout drawerLayout;

    //主資料集合
    private String title_txt;
    /**
     * Step texts for the chosen topic, set by receiveBundle; they stay null when the index matches
     * no case.
     */
    private String[] txtArray;
    /**
     * Images for the chosen topic, passed with txtArray to OperatingInfoContentAdapter and
     * recycled in onDestroy.
     */
    public TypedArray imageArray;

    //左邊集合
    private String[] left_navigation_array;

    //項目
    private ListView showListView;
    private OperatingInfoContentAdapter operatingInfoAdapter;

    private void initPara() {
        //讀取系統檔案資料
        Resources resources = getResources();

        //左邊資料集合
        left_navigation_array = resources.getStringArray(R.array.left_navigation_array);
    }

    //標題列
    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_bar_title_label)).setText(title_txt);
        ((ImageView) findViewById(R.id.title_bar_return)).setOnClickListener(BtnListener);
    }

    /**
     * Builds the toolbar from the inflated custom_toolbar view, then the left drawer and the step
     * list, and wires every button to BtnListener.
     */
    private void initView() {
        //取得toolbar並給予功能
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        LayoutInflater mLayoutInflater = getLayoutInflater();
        // Inflated without a parent, so its buttons are found on this view before it is added to
        // the toolbar.
        View mView = mLayoutInflater.inflate(R.layout.custom_toolbar, null);

        //實體化物件
        ImageView imageView_index = (ImageView) mView.findViewById(R.id.index_btn);
        ImageView imageView_go_home = (ImageView) mView.findViewById(R.id.go_home);

        //讓mView塞入mToolbar裡面
        mToolbar.addView(mView);

        //左邊選單
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        ListView navigation = (ListView) findViewById(R.id.left_navigation);
        navigation.setOnItemClickListener(LeftNavigationListener);
        NavigationAdapter navigationAdapter = new NavigationAdapter(this, left_navigation_array);
        navigation.setAdapter(navigationAdapter);

        //項目
        showListView = (ListView) this.findViewById(R.id.showList);

        // Uses the arrays that receiveBundle loaded, so receiveBundle has to run before this
        // method.
        operatingInfoAdapter = new OperatingInfoContentAdapter(this, txtArray, imageArray);
        showListView.setAdapter(operatingInfoAdapter);

        //設定監聽器
        imageView_index.setOnClickListener(BtnListener);
        imageView_go_home.setOnClickListener(BtnListener);
    }


    /**
     * 標題列監聽
     */
    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //標題列回上一頁
                case R.id.title_bar_return:
                    finish();
                    break;
                case R.id.index_btn:
                    // Toggles the drawer only after initView has assigned it.
                    if (getDrawerLayout(SetOperatingInfoContentActivity.this) != null) {
                        if (getDrawerLayout(SetOperatingInfoContentActivity.this).isDrawerOpen(Gravity.START)) {
                            getDrawerLayout(SetOperatingInfoContentActivity.this).closeDrawers();
                        } else {
                            getDrawerLayout(SetOperatingInfoContentActivity.this).openDrawer(Gravity.START);
                        }
                    }
                    break;
                case R.id.go_home:
                    // Sends -1 to ActivityHelper.IntentActivity in place of a drawer row position
                    // for the home button.
                    ActivityHelper.IntentActivity(SetOperatingInfoContentActivity.this,-1);
                    break;
            }
        }
    };

    public static DrawerLayout getDrawerLayout(SetOperatingInfoContentActivity setOperatingInfoContentActivity) {

        return setOperatingInfoContentActivity.drawerLayout;
    }

    /**
     * 左邊功能列監聽
     */
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Acts only while the drawer is open: it closes the drawer and passes the row position
            // to ActivityHelper.IntentActivity.
            if (getDrawerLayout(SetOperatingInfoContentActivity.this).isDrawerOpen(Gravity.START)) {
                getDrawerLayout(SetOperatingInfoContentActivity.this).closeDrawers();
                ActivityHelper.IntentActivity(SetOperatingInfoContentActivity.this,position);
            }
        }
    };

    /**
     * Expects the starting intent to carry extras with an int under BundlePara.SetPage, as
     * SetOperatingInfoActivity sends.
     */
    private void receiveBundle() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Bundle.getInt returns 0 when the key is absent, so a missing index shows the first
        // topic.
        int count = bundle.getInt(BundlePara.SetPage);

        // Each case loads a title, a string array and an image array for one topic, following the
        // order of the menu list. For example, 4 selects the set_operating_info_towing_field
        // resources. Any other value matches no case and leaves all three fields null.
        switch (count) {
            case 0:
                title_txt = getResources().getString(R.string.set_operating_info_servapply_title);
                txtArray = getResources().getStringArray(R.array.set_operating_info_servapply_info_array);
                imageArray = getResources().obtainTypedArray(R.array.set_operating_info_servapply_info_img_array);
                break;
            case 1:
                title_txt = getResources().getString(R.string.set_operating_info_voiceserv_title);
                txtArray =  getResources().getStringArray(R.array.set_operating_info_voiceserv_info_array);
                imageArray = getResources().obtainTypedArray(R.array.set_operating_info_voiceserv_info_img_array);
                break;
            case 2:
                title_txt = getResources().getString(R.string.set_operating_info_illegal_title);
                txtArray =  getResources().getStringArray(R.array.set_operating_info_illegal_info_array);
                imageArray = getResources().obtainTypedArray(R.array.set_operating_info_illegal_info_img_array);
                break;
            case 3:
                title_txt = getResources().getString(R.string.set_operating_info_act_mother_title);
                txtArray =  getResources().getStringArray(R.array.set_operating_info_act_mother_info_array);
                imageArray = getResources().obtainTypedArray(R.array.set_operating_info_act_mother_info_img_array);
                break;
            case 4:
                title_txt = getResources().getString(R.string.set_operating_info_towing_field_title);
                txtArray =  getResources().getStringArray(R.array.set_operating_info_towing_field_info_array);
                imageArray = getResources().obtainTypedArray(R.array.set_operating_info_towing_field_info_img_array);
                break;
            case 5:
                title_txt = getResources().getString(R.string.set_operating_info_servplace_title);
                txtArray =  getResources().getStringArray(R.array.set_operating_info_servplace_info_array);
                imageArray = getResources().obtainTypedArray(R.array.set_operating_info_servplace_info_img_array);
                break;
            case 6:
                title_txt = getResources().getString(R.string.set_operating_info_case_progress_title);
                txtArray =  getResources().getStringArray(R.array.set_operating_info_case_progress_info_array);
                imageArray = getResources().obtainTypedArray(R.array.set_operating_info_case_progress_info_img_array);
                break;
            case 7:
                title_txt = getResources().getString(R.string.set_operating_info_road_case_progress);
                txtArray =  getResources().getStringArray(R.array.set_operating_info_road_case_progress_info_array);
                imageArray = getResources().obtainTypedArray(R.array.set_operating_info_road_case_progress_info_img_array);
                break;


        }

    }


    /**
     * receiveBundle runs before initTitleBar and initView because both read the fields it sets.
     * setContentView comes first since each init step looks up views in that layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_operating_info_content);
        receiveBundle();
        initPara();
        initTitleBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        // A TypedArray has to be recycled once it is no longer used. The null check covers an
        // index that matched no case, where no array was obtained.
        if (imageArray != null) {
            imageArray.recycle();
        }
        super.onDestroy();
    }
}
