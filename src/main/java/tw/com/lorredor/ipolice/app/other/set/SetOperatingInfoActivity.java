/*
 * Shows the operating-instructions menu: a list of titles with icons read from resource arrays,
 * inside the shared toolbar and a left navigation drawer. Tapping a row opens
 * SetOperatingInfoContentActivity with the row position. The title-bar and toolbar buttons go
 * back, toggle the drawer or go home. Drawer rows pass their position to
 * ActivityHelper.IntentActivity.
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
import tw.com.lorredor.ipolice.app.share.ListMainAdapter;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;
import tw.com.lorredor.ipolice.app.widget.module.NewTaipeiETask;

/**
 * 操作說明項目列表
 */
public class SetOperatingInfoActivity extends AppCompatActivity {

    /**
     * Assigned in initView and read only through getDrawerLayout. It stays null until initView
     * runs, so the index button checks for null before using it.
     */
    private DrawerLayout drawerLayout;

    //主資料集合
    private String[] list_items;
    /**
     * Loaded in initView and handed to ListMainAdapter together with list_items.
     */
    public TypedArray imageArray;

    private NewTaipeiETask newTaipeiETask;

    //左邊集合
    private String[] left_navigation_array;

    //項目
    private ListView showListView;
    private ListMainAdapter mListMainAdapter;

    private void initPara() {
        //讀取系統檔案資料
        Resources resources = getResources();

        //左邊資料集合
        left_navigation_array = resources.getStringArray(R.array.left_navigation_array);
    }

    //標題列
    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_bar_title_label)).setText(getResources().getString(R.string.set_operating_info_title));
        ((ImageView) findViewById(R.id.title_bar_return)).setOnClickListener(BtnListener);
    }

    private void initView() {
        //取得toolbar並給予功能
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Makes the toolbar the action bar before the custom view is added to it.
        setSupportActionBar(mToolbar);

        LayoutInflater mLayoutInflater = getLayoutInflater();
        // Inflated without a parent and attached later with addView, so the index and home buttons
        // must be found on this view rather than through the activity's findViewById.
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
        // The order of these titles decides the position each row sends, and
        // SetOperatingInfoContentActivity maps that position to its content in cases 0 to 7.
        list_items = getResources().getStringArray(R.array.set_operating_info_title_array);
        imageArray = getResources().obtainTypedArray(R.array.set_operating_info_title_img_array);
        mListMainAdapter = new ListMainAdapter(this, list_items, imageArray);
        showListView.setAdapter(mListMainAdapter);
        showListView.setOnItemClickListener(ListMainListener);

        //設定監聽器
        imageView_index.setOnClickListener(BtnListener);
        imageView_go_home.setOnClickListener(BtnListener);
    }

    /**
     * 項目監聽
     */
    private AdapterView.OnItemClickListener ListMainListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The zero-based row position is the only extra. For example, tapping the third row
            // sends 2, which the content screen turns into the set_operating_info_illegal title,
            // texts and images.
            bundle.putInt(BundlePara.SetPage,position);
            intent.setClass(SetOperatingInfoActivity.this, SetOperatingInfoContentActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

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
                    // Skips the toggle while the drawer is still unassigned. Otherwise an open
                    // drawer is closed and a closed one is opened.
                    if (getDrawerLayout(SetOperatingInfoActivity.this) != null) {
                        if (getDrawerLayout(SetOperatingInfoActivity.this).isDrawerOpen(Gravity.START)) {
                            getDrawerLayout(SetOperatingInfoActivity.this).closeDrawers();
                        } else {
                            getDrawerLayout(SetOperatingInfoActivity.this).openDrawer(Gravity.START);
                        }
                    }

                    break;
                // Passes -1 in place of a drawer row position, so the home button goes through the
                // same ActivityHelper.IntentActivity call the drawer rows use.
                case R.id.go_home:
                    //回首頁
                    ActivityHelper.IntentActivity(SetOperatingInfoActivity.this,-1);

                    break;


            }
        }
    };

    /**
     * Static accessor that reads the drawer field of the given activity; both listeners go through
     * it.
     */
    public static DrawerLayout getDrawerLayout(SetOperatingInfoActivity setPageActivity) {

        return setPageActivity.drawerLayout;
    }

    /**
     * 左邊功能列監聽
     */
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A row click acts only while the drawer is open: it closes the drawer and hands the
            // row position on. A click while the drawer is closed is ignored.
            if (getDrawerLayout(SetOperatingInfoActivity.this).isDrawerOpen(Gravity.START)) {
                getDrawerLayout(SetOperatingInfoActivity.this).closeDrawers();
                ActivityHelper.IntentActivity(SetOperatingInfoActivity.this,position);
            }
        }
    };

    /**
     * setContentView must run first because every init step looks up views in that layout.
     * initPara precedes initView so left_navigation_array is filled when NavigationAdapter is
     * built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_operating_info);
        initPara();
        initTitleBar();
        initView();
    }
}
