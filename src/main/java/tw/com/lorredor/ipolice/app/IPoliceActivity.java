/*
 * Base activity that gives subclasses a shared title bar, a toolbar with menu and home buttons,
 * and a left navigation drawer. onCreate loads the navigation titles, then binds the title bar,
 * then builds the toolbar and drawer. Button clicks go through one handler, which closes the
 * screen, toggles the drawer or jumps home. Drawer row taps forward the row position to
 * ActivityHelper. setPageSelect and dispatchClick let subclasses show fragment pages and reuse the
 * click handling.
 */
package tw.com.lorredor.ipolice.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;

/**
 * 需要左側按鈕 ,標題列 的 activity 父類 :
 * 繼承此類可以有 : 左側按鈕 標題列
 * @see ActivityHelper
 */
public class IPoliceActivity extends AppCompatActivity {

    /**
     * Set in initView; the back-key and row-click handlers read it without a null check, so they
     * rely on initView having run.
     */
    public DrawerLayout drawerLayout;
    public TextView tvTitle;
    public ProgressDialog progressDialog;
    public String[] navigationTitles;

    /**
     * Sends all three buttons to handleClick, so one switch on the view id decides what each does.
     */
    private View.OnClickListener onClickListener = v -> handleClick(v);
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows only navigate while the drawer is open; the row position goes straight to
            // ActivityHelper, the same call the home button makes with -1.
            if(drawerLayout.isDrawerOpen(GravityCompat.START)){
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(IPoliceActivity.this, position);
            }
        }
    };

    private void initPara(){
        navigationTitles = getResources().getStringArray(R.array.left_navigation_array);
    }
    private void initTitleBar(){
        tvTitle = (TextView) findViewById(R.id.title_bar_title_label);
        ((ImageView) findViewById(R.id.title_bar_return)).setOnClickListener(onClickListener);
    }
    private void initView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The custom view is inflated with no parent and then added to the toolbar, so its buttons
        // are looked up on the inflated view.
        View customNav = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
        ImageView indexbtn = (ImageView) customNav.findViewById(R.id.index_btn);
        ImageView homeBtn = (ImageView) customNav.findViewById(R.id.go_home);
        toolbar.addView(customNav);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        ListView lvLeftNavigation = (ListView) findViewById(R.id.left_navigation);
        lvLeftNavigation.setOnItemClickListener(onItemClickListener);
        lvLeftNavigation.setAdapter(new NavigationAdapter(IPoliceActivity.this, navigationTitles));
        indexbtn.setOnClickListener(onClickListener);
        homeBtn.setOnClickListener(onClickListener);
    }

    /******************************** handle click ********************************/
    private void handleClick(View v){
        switch (v.getId()){
            case R.id.title_bar_return:this.finish();break;
            case R.id.index_btn:
                // The unbraced if covers the whole open/close toggle, so with no drawer the menu
                // button does nothing.
                if(drawerLayout!=null)
                if(drawerLayout.isDrawerOpen(GravityCompat.START)){
                    drawerLayout.closeDrawers();
                }else{
                    drawerLayout.openDrawer(GravityCompat.START);
                }
                break;
            // -1 is the value used for the home page, outside the 0-based range of drawer
            // positions.
            case R.id.go_home:ActivityHelper.IntentActivity(IPoliceActivity.this, -1);break;//跳到首頁
        }
    }
    /******************************** other ********************************/
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the screen only when the drawer is already
        // closed.
        if(drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawers();
        }else{
            super.onBackPressed();
        }
    }
    /******************************** 初始化方法 ********************************/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView builds the drawer adapter from navigationTitles, so initPara
        // must run first.
        initPara();
        initTitleBar();
        initView();
    }

    /******************************** OTHER ********************************/

    // 顯示 fragment 子頁
    public void setPageSelect(Fragment fragment, String fragmentTag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The first call adds the fragment into R.id.contain under the tag. Later calls with a
        // known tag show the instance passed in, so callers should pass the instance they first
        // added. Other pages are not hidden here.
        if (fm.findFragmentByTag(fragmentTag) == null) {
            transaction.add(R.id.contain, fragment, fragmentTag);
        }else{
            transaction.show(fragment);
        }
        transaction.commit();
    }


    /******************************** OPEN FOR EXTEND ********************************/
    /** 讓外部將 click 事件交給此 activity 處理 **/
    public static void dispatchClick(IPoliceActivity activity,View v) {
        // Lets outside code, such as a subclass's own listener, reuse the private handling for the
        // title bar, menu and home ids.
        activity.handleClick(v);
    }
}
