/*
 * Hosts a two-step flow in one container: SetPageType1 is shown first and SetPageType2 second.
 * Pages are switched by hiding the current fragment and then showing or adding the other. The
 * first fragment reports a phone number through setPhone, which moves to the second fragment and
 * passes the number on. The second fragment reports completion through setSwitchPage, which closes
 * the activity. The back key and the title-bar return button step from the second fragment back to
 * the first before finishing, and the toolbar and drawer work as on the other screens.
 */
package tw.com.lorredor.ipolice.app.other.set;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.other.fragment.SetPageType1;
import tw.com.lorredor.ipolice.app.other.fragment.SetPageType2;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

/**
 * 提供服務者註冊與登入介面
 */
public class SetPageActivity extends AppCompatActivity
        implements SetPageType1.OnNextClickListener,
        SetPageType2.OnRegisterOK {

    /**
     * Simple class name, used for log output and exposed through getLogTag.
     */
    private static final String TAG = SetPageActivity.class.getSimpleName();
    private DrawerLayout drawerLayout;

    /**
     * Hold the two fragments once setPage creates or finds them. firstPage is set by the
     * setPage(0) call in onCreate, and both back handlers call isHidden on it.
     */
    public SetPageType1 firstPage;
    public SetPageType2 secondPage;

    //左邊集合
    private String[] left_navigation_array;

    /**
     * Read from the BundlePara.Title extra in onCreate, before initTitleBar puts it on the label.
     */
    public String pageTitle;

    private void initPara() {
        //讀取系統檔案資料
        Resources resources = getResources();

        //左邊資料集合
        left_navigation_array = resources.getStringArray(R.array.left_navigation_array);
    }

    //標題列
    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_bar_title_label))
                .setText(pageTitle);
        ((ImageView) findViewById(R.id.title_bar_return)).setOnClickListener(BtnListener);
    }

    /**
     * Besides the toolbar and drawer wiring, adds a click handler on the root linearlayout that
     * hides the soft keyboard.
     */
    private void initView() {

        //任意處收合鍵盤
        ((LinearLayout) findViewById(R.id.linearlayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "linearlayout onClick");
                View mView;
                // Uses the focused view's window token and falls back to the clicked layout when
                // nothing has focus.
                if (getCurrentFocus() != null) {
                    mView = getCurrentFocus();
                } else {
                    mView = v;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        //取得toolbar並給予功能
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        LayoutInflater mLayoutInflater = getLayoutInflater();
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
                    // firstPage hidden means the second fragment is showing, so return goes back
                    // to the first. Otherwise the activity finishes.
                    if (firstPage.isHidden()) {
                        switchPage(SetPageActivity.this, 0);
                    } else {
                        finish();
                    }
                    break;
                case R.id.index_btn:
                    if (getDrawerLayout(SetPageActivity.this) != null) {
                        if (getDrawerLayout(SetPageActivity.this).isDrawerOpen(Gravity.START)) {
                            getDrawerLayout(SetPageActivity.this).closeDrawers();
                        } else {
                            getDrawerLayout(SetPageActivity.this).openDrawer(Gravity.START);
                        }
                    }
                    break;
                case R.id.go_home:
                    ActivityHelper.IntentActivity(SetPageActivity.this,-1);
                    break;
            }
        }
    };

    /**
     * Static accessor for the drawer field, used by the listeners; it returns null before
     * initView.
     */
    public static DrawerLayout getDrawerLayout(SetPageActivity setPageActivity) {

        return setPageActivity.drawerLayout;
    }

    /**
     * 左邊功能列監聽
     */
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows act only while the drawer is open, closing it and passing the row position to
            // ActivityHelper.IntentActivity.
            if (getDrawerLayout(SetPageActivity.this).isDrawerOpen(Gravity.START)) {
                getDrawerLayout(SetPageActivity.this).closeDrawers();
                ActivityHelper.IntentActivity(SetPageActivity.this, position);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_drawerlayout_contains);
        // Requires the starting intent to carry extras with a BundlePara.Title string.
        Bundle bundle = getIntent().getExtras();
        pageTitle = bundle.getString(BundlePara.Title);
        getSharedPreferences("UserInfo", Context.MODE_PRIVATE);


        initPara();
        initTitleBar();
        initView();

        // Shows the first fragment once the views and title exist.
        setPage(0);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise the same rule as the title-bar return applies,
        // and nothing happens while the drawer is unassigned.
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            } else {
                if (firstPage.isHidden()) {
                    setPage(0);
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Shows fragment 0 or 1 in R.id.contain; any other index does nothing. Fragments are looked up
     * by tag first, so one already attached under that tag is shown again instead of a second copy
     * being added.
     */
    private void setPage(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fills secondPage from its tag so hidePage can hide it even when page 0 is requested.
        if (secondPage == null) {
            secondPage = (SetPageType2) fragmentManager.findFragmentByTag("mSetPageType2");
        }
        FragmentTransaction ft;
        switch (index) {
            case 0:
                firstPage = (SetPageType1) fragmentManager.findFragmentByTag("mSetPageType1");
                ft = fragmentManager.beginTransaction();
                // Hides every known fragment in this same transaction, so only the requested one
                // is visible after the commit.
                hidePage(ft);
                if (firstPage == null) {
                    firstPage = SetPageType1.newInstance();
                    ft.add(R.id.contain, firstPage, "mSetPageType1");
                    // Called only on a newly created first fragment; a reused one keeps its
                    // earlier setting.
                    firstPage.setBtnCancelVisibility(false);
                } else {
                    ft.show(firstPage);
                }
                // commit schedules the transaction, but firstPage and secondPage are already
                // assigned when this method returns.
                ft.commit();
                break;
            case 1:
                secondPage = (SetPageType2) fragmentManager.findFragmentByTag("mSetPageType2");
                ft = fragmentManager.beginTransaction();
                hidePage(ft);
                if (secondPage == null) {
                    secondPage = SetPageType2.newInstance();
                    ft.add(R.id.contain, secondPage, "mSetPageType2");
                } else {
                    ft.show(secondPage);
                }
                ft.commit();
                break;
        }
    }

    /**
     * Adds a hide for each fragment field that is set and skips null ones.
     */
    private void hidePage(FragmentTransaction ft) {
        if (firstPage != null) {
            ft.hide(firstPage);
        }
        if (secondPage != null) {
            ft.hide(secondPage);
        }
    }

    /**
     * 切換頁面
     *
     * @param pageIdx 要切換到的頁面
     */
    public static void switchPage(SetPageActivity setPageActivity, int pageIdx) {
        // Static entry point to setPage for code that holds a reference to the activity.
        setPageActivity.setPage(pageIdx);
    }

    public static String getLogTag() {
        return TAG;
    }

    @Override
    public void setPhone(String phone) {
        // setPage(1) assigns secondPage before setPhone is called on it, so the number from the
        // first step reaches the newly added or re-shown second fragment.
        setPage(1);
        secondPage.setPhone(phone);
    }

    @Override
    public void setSwitchPage() {
        // A completed registration in the second fragment ends this activity.
        this.finish();
    }
}
