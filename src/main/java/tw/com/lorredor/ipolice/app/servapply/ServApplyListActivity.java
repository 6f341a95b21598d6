/*
 * Shows the service-opinion report menu. It has a toolbar with a drawer button and a home button,
 * a left navigation drawer, and a main list whose rows come from a text array and an icon array.
 * onCreate runs initPara, initTitleBar and initView in that order, then opens the UserInfo
 * preferences that the row click handler reads. Rows 0 and 1 need a non-blank MYPHONE value before
 * they log an analytics event and open the apply or progress screen. Row 2 logs an event and hands
 * a web address to the system through a VIEW intent.
 */
package tw.com.lorredor.ipolice.app.servapply;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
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

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.application.IPliceApplication;
import tw.com.lorredor.ipolice.app.share.ListMainAdapter;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;

/*
 * 勤務意見陳報清單選單
 * */
public class ServApplyListActivity
        extends
        AppCompatActivity
{
    /**
     * Labels for the navigation drawer; the clicked position is passed unchanged to
     * ActivityHelper.IntentActivity.
     */
    private String[] left_navigation_array;// 左邊選單的陣列
    private DrawerLayout drawerLayout;

    // -----------------下面這些Object 是右邊的選項列表---------------
    private ListView showListView;// 列表
    /**
     * Read in initView and given to ListMainAdapter together with listIcons; the click handler
     * only handles positions 0 to 2, so tapping any further row does nothing.
     */
    private String[] list_items;// 列表文字
    public TypedArray listIcons;// 列表圖示

    private ListMainAdapter mListMainAdapter;
    private SharedPreferences sp;
    /**
     * Analytics event names indexed by the clicked row position, so it needs at least three
     * entries or rows 0 to 2 throw ArrayIndexOutOfBoundsException.
     */
    private String[] ary_analytics_list;
    /**
     * Used only to send analytics events from the row click handler.
     */
    private IPliceApplication iPliceApplication;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serv_apply_list);

        initPara();
        initTitleBar();
        initView();
        // Assigned after the listeners are registered; this works because sp is read only inside a
        // click, which cannot happen before onCreate returns.
        sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
    }

    // 初始變數
    private void initPara()
    {
        left_navigation_array = getResources().getStringArray(
                R.array.left_navigation_array);
        // The cast throws ClassCastException unless the app's Application class is
        // IPliceApplication.
        iPliceApplication = (IPliceApplication) getApplication();
        ary_analytics_list = getResources().getStringArray(R.array.ary_analytics_servapply);
    }

    // 初始標題列
    private void initTitleBar()
    {
        ((TextView) findViewById(R.id.title_bar_title_label))
                .setText(getResources().getString(R.string.servapply_title));
        ((ImageView) findViewById(R.id.title_bar_return))
                .setOnClickListener(BtnListener);
    }

    // 初始佈局
    private void initView()
    {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Inflate the custom layout to be displayed in the toolbar
        View toolbarLayout = getLayoutInflater().inflate(
                R.layout.custom_toolbar, null);
        ImageView index_btn = (ImageView) toolbarLayout
                .findViewById(R.id.index_btn);
        ImageView go_home = (ImageView) toolbarLayout
                .findViewById(R.id.go_home);

        // The custom toolbar's two buttons get BtnListener at the end of initView, so they have no
        // handler until then.
        toolbar.addView(toolbarLayout);

        // -----------------------------左邊的選單------------------------------
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);

        ListView left_navigation = (ListView) this
                .findViewById(R.id.left_navigation);
        // The drawer's item position becomes the target index for ActivityHelper.IntentActivity.
        left_navigation.setOnItemClickListener(LeftNavigationListener);
        NavigationAdapter navigation_Adapter = new NavigationAdapter(this,
                left_navigation_array);
        left_navigation.setAdapter(navigation_Adapter);

        // -----------------------------Listview 選單----------------------------------
        showListView = (ListView) findViewById(R.id.showList);
        list_items = getResources().getStringArray(R.array.servapply_main_list);
        listIcons = getResources().obtainTypedArray(
                R.array.servapply_main_list_icon);

        mListMainAdapter = new ListMainAdapter(this, list_items, listIcons);
        showListView.setAdapter(mListMainAdapter);
        showListView.setOnItemClickListener(ListMainListener);

        // 左上角開關左邊選單
        index_btn.setOnClickListener(BtnListener);
        // 右上角直接回首頁
        go_home.setOnClickListener(BtnListener);
    }

    /**
     * One listener for three views (title bar return, drawer toggle, home); it dispatches on the
     * clicked view's id.
     */
    private View.OnClickListener BtnListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            switch (id)
            {
                case R.id.index_btn:
                    if (drawerLayout != null)
                    {
                        if (drawerLayout.isDrawerOpen(Gravity.START))
                        {
                            drawerLayout.closeDrawers();
                        } else
                        {
                            drawerLayout.openDrawer(Gravity.START);
                        }
                    }
                    break;
                case R.id.go_home:
                    // Passes -1 instead of a drawer position, the same call the drawer uses with
                    // its item index.
                    ActivityHelper.IntentActivity(ServApplyListActivity.this, -1);
                    break;
                case R.id.title_bar_return:
                    finish();
                    break;
            }
        }
    };

    /*
     * 左邊的選單的select事件
     */
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3)
        {
            // A drawer item click is acted on only while the drawer reports open; otherwise it is
            // ignored.
            if (drawerLayout.isDrawerOpen(Gravity.START))
            {
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(ServApplyListActivity.this, arg2);
            }
        }
    };

    /*
     * 右邊ListView的選單
     */
    private AdapterView.OnItemClickListener ListMainListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3)
        {
            Intent intent = new Intent();
            // A missing key gives "" and trim() also rejects whitespace-only values, so both count
            // as not registered in cases 0 and 1.
            String my_phone = sp.getString("MYPHONE", "");
            switch (arg2)
            {
                case 0:
                    if ("".equals(my_phone.trim()))
                    {
                        UIHelper.message(
                                ServApplyListActivity.this,
                                getResources()
                                        .getString(R.string.register_notice)).show();
                    } else
                    {
                        iPliceApplication.sendGoogleGA(ary_analytics_list[arg2], null);
                        intent.setClass(ServApplyListActivity.this,
                                ServApplyActivity.class);
                        startActivity(intent);
                    }
                    break;

                case 1:
                    // Reads the preference again instead of my_phone; the test gives the same
                    // result.
                    if ("".equals(sp.getString("MYPHONE", "").trim()))
                    {
                        UIHelper.message(
                                ServApplyListActivity.this,
                                getResources()
                                        .getString(R.string.register_notice)).show();
                    } else
                    {
                        iPliceApplication.sendGoogleGA(ary_analytics_list[arg2], null);
                        intent.setClass(ServApplyListActivity.this,
                                ServApplyProgressActivity.class);
                        startActivity(intent);
                    }
                    break;
                // Unlike rows 0 and 1, this row needs no stored phone number.
                case 2:
                    iPliceApplication.sendGoogleGA(ary_analytics_list[arg2], null);
                    // An implicit VIEW intent lets the system choose a handler; if none exists,
                    // startActivity throws ActivityNotFoundException.
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url3 = Uri
                            .parse("https://eli.prisalin.gov.tw/E7WebO/E701/E701A01A_01.jsp");
                    intent.setData(content_url3);
                    startActivity(intent);
                    break;
            }
        }
    };
}
