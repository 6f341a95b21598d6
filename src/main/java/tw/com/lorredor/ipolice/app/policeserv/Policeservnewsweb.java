/*
 * Shows one web page in an embedded WebView, inside a screen with a title bar, a custom toolbar
 * and a left navigation drawer. The page address comes from the "content" extra of the starting
 * Intent. onCreate builds the title bar, toolbar and drawer first, then configures the WebView and
 * loads the page. Link taps stay in the same WebView through the custom WebViewClient, and the
 * back key steps back through WebView history before it leaves the activity. Both click listeners
 * reach the drawer set in initView through getDrawerLayout.
 */
package tw.com.lorredor.ipolice.app.policeserv;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class Policeservnewsweb extends AppCompatActivity implements View.OnClickListener {

    /**
     * Null until onCreate finds it, so onClick and onKeyDown depend on onCreate having run before
     * any click or key event.
     */
    public WebView webView = null;

    /**
     * Drawer menu labels read from resources in initPara; initView hands them to the
     * NavigationAdapter, so initPara has to run first.
     */
    private String[] left_navigation_array;
    /**
     * Assigned in initView and null before that, which is why the index button checks it before
     * use.
     */
    private DrawerLayout drawerLayout;

    /**
     * One listener shared by the toolbar's index and home buttons and the title bar's return icon,
     * told apart by view id.
     */
    private View.OnClickListener BtnListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.index_btn:
                    // Toggles the drawer anchored at the start edge: it closes the drawer if it is
                    // open and opens it otherwise.
                    if (getDrawerLayout(Policeservnewsweb.this) != null) {
                        if (getDrawerLayout(Policeservnewsweb.this).isDrawerOpen(Gravity.START)) {
                            getDrawerLayout(Policeservnewsweb.this).closeDrawers();
                        } else {
                            getDrawerLayout(Policeservnewsweb.this).openDrawer(Gravity.START);
                        }
                    }
                    break;
                case R.id.go_home:
                    // Passes -1 where the drawer listener passes a list position; ActivityHelper
                    // decides what that value opens.
                    ActivityHelper.IntentActivity(Policeservnewsweb.this, -1);
                    break;

                case R.id.title_bar_return:
                    finish();
                    break;

            }
        }
    };

    /**
     * Drawer rows only navigate while the drawer is open; the drawer is closed first, then the
     * tapped row's position goes to ActivityHelper.
     */
    private AdapterView.OnItemClickListener LeftNavigationListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (getDrawerLayout(Policeservnewsweb.this).isDrawerOpen(Gravity.START)) {
                        getDrawerLayout(Policeservnewsweb.this).closeDrawers();
                        ActivityHelper.IntentActivity(Policeservnewsweb.this, position);
                    }
                }
            };

    private void initPara() {
        left_navigation_array = getResources()
                .getStringArray(R.array.left_navigation_array);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_bar_title_label))
                .setText(getResources().getString(R.string.policeservnews_title_lable));
        ((ImageView) findViewById(R.id.title_bar_return)).setOnClickListener(BtnListener);
    }


    /**
     * Static accessor used by the anonymous listeners; it returns null until initView has run.
     */
    public static DrawerLayout getDrawerLayout(Policeservnewsweb activity) {
        return activity.drawerLayout;
    }

    /**
     * custom_toolbar is inflated with no parent and added to the toolbar, so index_btn and go_home
     * are looked up in that inflated view rather than through the activity.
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

    /**
     * Only return_icon is matched; any other id passes through the switch with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_icon:

                //判斷webView是否能回上一頁
                if (webView.canGoBack()) {
                    //還能回上一頁,就返回上一頁
                    webView.goBack();
                } else {
                    //已經沒有上一頁的時，finish目前的Activity
                    finish();

                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policeservnewsweb);
        // Order matters: initPara fills the labels that initView's adapter reads, and initView
        // sets drawerLayout for the listeners.
        initPara();
        initTitleBar();
        initView();

        Bundle extras = getIntent().getExtras();
        String Cheatvalue = extras.getString("content");
        // String.valueOf logs the text "null" when the extra has no "content" entry.
        LogUtils.d("web", String.valueOf(Cheatvalue));

        //開啟載入webView的網頁
        webView = (WebView) findViewById(R.id.policeservnewswebview);
        // The client is set before loadUrl, so link navigations from the first page already stay
        // in this WebView.
        webView.setWebViewClient(this.webViewClient);
        webView.loadUrl(Cheatvalue);
        WebSettings mWebSettings = webView.getSettings();
        // JavaScript on, wide viewport and overview mode fit the page to the screen width, and
        // zoom support with built-in controls allows pinch zoom.
        mWebSettings.setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true); //支援縮放，預設為true。是下面那個的前提。
        webView.getSettings().setBuiltInZoomControls(true);//設定內部縮放功能
        mWebSettings.setUseWideViewPort(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true); //支援縮放，預設為true。是下面那個的前提。
        webView.getSettings().setBuiltInZoomControls(true);//設定內部縮放功能

        webView.setDrawingCacheEnabled(true);//スクリーンショットをとり、canvasに置くことを可能にする
        //透明化防止
        webView.setBackgroundColor(Color.WHITE);
        webView.setDrawingCacheEnabled(true);
    }

    //當使用者點到webView裡的連結時,會跳其它瀏覽器開啟,點選到顯示為目前的webView裡.
    public WebViewClient webViewClient = new WebViewClient() {
        // The URL is loaded into the same view, and returning true keeps the tap from being passed
        // to another app.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            //返回true
            return true;
        }
    };

    //攔截back鍵
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks WebView history first; only when there is no earlier page does the
        // default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); //goBack()表示返回上一頁面

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
