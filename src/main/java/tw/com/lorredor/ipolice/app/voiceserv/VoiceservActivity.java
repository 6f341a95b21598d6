/*
 * Shows a menu of voice services and a left drawer of app-wide navigation. onCreate runs initPara,
 * initTitleBar and then initView. initPara has to come first because initView builds the drawer
 * adapter from left_navigation_array, and the row listener uses iPliceApplication and
 * ary_analytics_list. Tapping a menu row sends an analytics event and starts one of three
 * activities, while drawer rows and the toolbar home button hand off to
 * ActivityHelper.IntentActivity. The TypedArray of menu icons stays alive for the adapter and is
 * recycled in onDestroy.
 */
package tw.com.lorredor.ipolice.app.voiceserv;

import android.content.Intent;
import android.content.res.TypedArray;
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

public class VoiceservActivity extends AppCompatActivity{

	private static final String TAG = "VoiceservActivity";
	private String[] left_navigation_array;

	/* DrawerLayout */
	private DrawerLayout drawerLayout;

	/* 首頁ListView */
	private ListView showListView;

	/* ListMainAdapter */
	private ListMainAdapter mListMainAdapter;

	/* 首頁ListView標題 */
	private String[] list_items;

	/* 首頁ListView圖片 */
	public TypedArray iconArray;

	/* IPliceApplication */
	private IPliceApplication iPliceApplication;

	private String[] ary_analytics_list;


	/* Button事件 */
	private View.OnClickListener BtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves the title-bar back image and the toolbar's home and drawer
			// buttons, and picks the action by view id.
			switch (v.getId()) {
			case R.id.title_bar_return:
				finish();
				break;
			case R.id.go_home:
				// Passes -1, while drawer clicks pass a row position of 0 or more.
				ActivityHelper.IntentActivity(VoiceservActivity.this, -1);
				break;
			case R.id.index_btn:
				if (drawerLayout != null) {
					// Toggles the drawer: it closes when open and opens from the start edge when
					// closed.
					if (drawerLayout.isDrawerOpen(Gravity.START)) {
						drawerLayout.closeDrawers();
					} else {
						drawerLayout.openDrawer(Gravity.START);
					}
				}
				break;
			}
		}
	};

	/* 首頁ListView Listener */
	private AdapterView.OnItemClickListener ListMainListener = new AdapterView.OnItemClickListener() {


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Intent intent = new Intent();

			/* 設定Analytics追蹤畫面 */
			iPliceApplication.sendGoogleGA(ary_analytics_list[position], null);

			// Positions 0 to 2 each open one screen. Any other position sends only the analytics
			// event.
			switch (position) {
				case 0:
					intent.setClass(VoiceservActivity.this, VoiceservNavigationAnnounce.class);
					startActivity(intent);
					break;
				case 1:
					intent.setClass(VoiceservActivity.this, Voiceservspeed_announce.class);
					startActivity(intent);
					break;
				case 2:
					intent.setClass(VoiceservActivity.this, Voiceservquerymain.class);
					startActivity(intent);
					break;

			}
		}
	};

	/* 左側Navigation Listener */
	private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Navigation happens only while the drawer is open, and the row position is passed to
			// IntentActivity unchanged.
			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.closeDrawers();
				ActivityHelper.IntentActivity(VoiceservActivity.this, position);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voiceserv);
		initPara();
		initTitleBar();
		initView();
	}

	@Override
	protected void onDestroy() {
		// The null check and reset keep the array from being recycled twice, and also cover the
		// case where initView never assigned it.
		if (iconArray != null) {
			iconArray.recycle();
			iconArray = null;
		}
		super.onDestroy();
	}

	/* 初始化參數 */
	private void initPara() {

		left_navigation_array = getResources().getStringArray(
				R.array.left_navigation_array);

		/* 初始化IPliceApplication */
		iPliceApplication = (IPliceApplication) getApplication();

		/* 初始化ary_analytics_*/
		ary_analytics_list = getResources().getStringArray(R.array.ary_analytics_voiceserv);
	}

	/* 初始化TitleBar */
	private void initTitleBar() {
		TextView titleTextView = (TextView) findViewById(R.id.title_bar_title_label);
		titleTextView.setText(getResources().getString(
				R.string.voiceserv_title_label));

		ImageView backImg = (ImageView) findViewById(R.id.title_bar_return);
		backImg.setOnClickListener(BtnListener);
	}

	/* 初始化View */
	private void initView() {

		/* 初始化Toolbar */
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The custom toolbar view is inflated with no parent and then added to the toolbar. Its
		// buttons are therefore looked up in toolbar_view rather than through the activity's
		// findViewById.
		View toolbar_view = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
		ImageView index_btn = (ImageView) toolbar_view.findViewById(R.id.index_btn);
		ImageView goHome = (ImageView) toolbar_view.findViewById(R.id.go_home);
		toolbar.addView(toolbar_view);

		/* 初始化DrawerLayout */
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);

		/* 初始化左側NaviGalion */
		ListView left_navigation_list = (ListView) findViewById(R.id.left_navigation);
		left_navigation_list.setOnItemClickListener(LeftNavigationListener);
		NavigationAdapter left_navigation_adapter = new NavigationAdapter(this,
				left_navigation_array);
		left_navigation_list.setAdapter(left_navigation_adapter);

		/* 初始化首頁ListView */
		showListView = (ListView) findViewById(R.id.showList);
		list_items = getResources().getStringArray(R.array.voiceserv_main_list);

		// Kept in a field instead of a local so onDestroy can recycle it. The adapter reads its
		// icons from it while the list is on screen.
		iconArray = getResources().obtainTypedArray(
				R.array.voiceserv_main_list_icon);

		mListMainAdapter = new ListMainAdapter(this, list_items, iconArray);
		showListView.setAdapter(mListMainAdapter);
		showListView.setOnItemClickListener(ListMainListener);
		// Both toolbar buttons share BtnListener, whose switch expects the ids index_btn and
		// go_home.
		index_btn.setOnClickListener(BtnListener);
		goHome.setOnClickListener(BtnListener);
	}

}
