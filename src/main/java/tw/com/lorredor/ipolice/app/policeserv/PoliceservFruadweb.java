/*
 * Shows one web page, whose address arrives in the launching intent's "content" extra, in a
 * WebView that keeps followed links inside itself. The back key and the return_icon click step
 * back through the WebView's history and leave the screen only when there is nothing to go back
 * to; the title-bar return icon finishes at once. The webView field is assigned in onCreate and
 * read by onKeyDown and onClick, so both rely on onCreate having run. Toolbar, drawer and
 * home-button wiring match the other screens in this package.
 */
package tw.com.lorredor.ipolice.app.policeserv;

import android.os.Bundle;
import android.view.KeyEvent;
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
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class PoliceservFruadweb extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Null until onCreate assigns it after the layout is set.
	 */
	public WebView webView = null;
	private String[] left_navigation_array;
	private DrawerLayout drawerLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policeserv_fruadweb);
		
		initPara();
		initTitleBar();
		initView();
		
		// load web page
		Bundle bundle = this.getIntent().getExtras();
		// Precondition: the launching intent must carry extras, since getExtras returns null when
		// there are none.
		String homepage = bundle.getString("content");
		// String.valueOf logs the text "null" rather than throwing when the extra is missing.
		LogUtils.d("web", String.valueOf(homepage));
		webView = (WebView) findViewById(R.id.policeservnewswebview);
		// Registered before the first load so that links followed from the page go through
		// webViewClient instead of leaving the app.
		webView.setWebViewClient(webViewClient);
		webView.loadUrl(homepage);
		// webSet and each getSettings() call configure this WebView's settings: wide viewport with
		// overview mode scales the page to the screen width, and built-in zoom controls allow
		// pinch zoom.
		WebSettings webSet = webView.getSettings();
		
		webSet.setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		
		webSet.setJavaScriptEnabled(true);
		webSet.setUseWideViewPort(true);
		webView.getSettings().setUseWideViewPort(true);
	    webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
	    webView.getSettings().setSupportZoom(true);//支持缩放，默认为true
	    // 设置内置的缩放控件,若为false,则该WebView不可缩放
	    webView.getSettings().setBuiltInZoomControls(true);
	    webView.setDrawingCacheEnabled(true);
	    webView.setBackgroundColor(0xffffffff);
	    webView.setDrawingCacheEnabled(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key while the WebView has history; e.g. after following two links, two
		// presses go back two pages and the third falls through to the default key handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一頁面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// -----------------------------------------------------------------------
	// private method
	// -----------------------------------------------------------------------
	private void initPara() {
		left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
	}
	
	private void initTitleBar() {
		// set text of title label
		TextView titleLabel = ((TextView) findViewById(R.id.title_bar_title_label));
		titleLabel.setText(getResources().getString(R.string.policeserfruad_title_lable));

		// register button listener
		ImageView titleReturn = ((ImageView) findViewById(R.id.title_bar_return));
		titleReturn.setOnClickListener(BtnListener);
	}
	
	private void initView() {
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		View view = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
		ImageView indexButton = (ImageView) view.findViewById(R.id.index_btn);
		ImageView gotoHome = (ImageView) view.findViewById(R.id.go_home);
		mToolbar.addView(view);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		
		ListView navLeft = (ListView) findViewById(R.id.left_navigation);
		navLeft.setOnItemClickListener(LeftNavigationListener);
		navLeft.setAdapter(new NavigationAdapter(this, left_navigation_array));
		indexButton.setOnClickListener(BtnListener);
		gotoHome.setOnClickListener(BtnListener);
	}
	
	// ----------------------------------------------------------------------- 
	// generate setter/getter
	// ----------------------------------------------------------------------- 
	public static DrawerLayout getDrawerLayout(PoliceservFruadweb policeservFruadActivity) {
		return policeservFruadActivity.drawerLayout;
	}

	// -----------------------------------------------------------------------
	// listener
	// -----------------------------------------------------------------------
	private View.OnClickListener BtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Leaves directly, without stepping back through the page history.
				case R.id.title_bar_return:
					finish();
					break;
				case R.id.index_btn:
					// Toggles only when the layout has a drawer: closes an open start drawer,
					// otherwise opens it.
					if (getDrawerLayout(PoliceservFruadweb.this) != null) {
						if (getDrawerLayout(PoliceservFruadweb.this).isDrawerOpen(GravityCompat.START)) {
							getDrawerLayout(PoliceservFruadweb.this).closeDrawers();
						} else {
							getDrawerLayout(PoliceservFruadweb.this).openDrawer(GravityCompat.START);
						}
					}
					break;
				case R.id.go_home:
					// -1 is passed where the drawer listener passes a row position.
					ActivityHelper.IntentActivity(PoliceservFruadweb.this, -1);
					break;
				default:
					break;
			}
		}
	};

	private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Acted on only while the drawer is open: it closes first, then the position goes to
			// ActivityHelper.
			if (getDrawerLayout(PoliceservFruadweb.this).isDrawerOpen(GravityCompat.START)) {
				getDrawerLayout(PoliceservFruadweb.this).closeDrawers();
				ActivityHelper.IntentActivity(PoliceservFruadweb.this, position);
			}
		}
	};	
	
	/**
	 * Handles only return_icon: steps back in the WebView when it can, otherwise finishes; other
	 * ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.return_icon) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				LogUtils.d("onClick", "return_icon");
				finish();
			}
		}
	}

	/**
	 * Loading the url in the same view and returning true tells the WebView that the host handled
	 * the navigation, so the link opens here rather than in another app.
	 */
	public WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 重写此方法表明点击网页里面的连结还是在当前的webview里跳转，不跳到浏览器那边
			view.loadUrl(url);
			return true;
		}
	};

}
