/*
 * Shows a menu screen: a toolbar with a drawer toggle and a home button, a left navigation drawer,
 * and a main list whose rows come from string and icon resource arrays. onCreate fills the string
 * arrays and the application reference first, then wires the title bar, then builds the views and
 * listeners that read those fields. Tapping a main row first reports that row's label through the
 * application, then either starts one of two activities in this package or hands one of two web
 * addresses to whatever app handles ACTION_VIEW. The icon TypedArray lives from initView until
 * onDestroy recycles it.
 */
package tw.com.lorredor.ipolice.app.policeserv;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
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
import tw.com.lorredor.ipolice.app.application.IPliceApplication;
import tw.com.lorredor.ipolice.app.share.ListMainAdapter;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class Policerservmain extends AppCompatActivity {
	private static final String TAG = "Policerservmain";
	public ListView mainListView;
	/**
	 * Obtained in initView and held by ListMainAdapter; onDestroy recycles it, and after that it
	 * must not be read.
	 */
	public TypedArray itemIcons;
	private IPliceApplication iPliceApplication;
	/**
	 * ary_analytics_list and list_items are both read from R.array.policeservmain, so one list
	 * position picks the same label in each; e.g. tapping row 2 reports ary_analytics_list[2].
	 */
	private String[] left_navigation_array, list_items, ary_analytics_list; 
    private DrawerLayout drawerLayout;
	private ListMainAdapter mListMainAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policerservmain);
		
		// Order matters: initView passes left_navigation_array to NavigationAdapter, so initPara
		// must run first.
		initPara();
		initTitleBar();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Clearing the field after recycle keeps the same TypedArray from being recycled twice.
		if (itemIcons != null) {
			itemIcons.recycle();
			itemIcons = null;
		}
		super.onDestroy();
	}

	private void initPara() {
		left_navigation_array = getResources()
				.getStringArray(R.array.left_navigation_array);
		iPliceApplication = (IPliceApplication) getApplication();
		ary_analytics_list = getResources().getStringArray(R.array.policeservmain);
	}
	
	private void initTitleBar() {
		// set text of title label
		TextView titleLabel = ((TextView) findViewById(R.id.title_bar_title_label));
		titleLabel.setText(getResources().getString(R.string.policeserv_tilte_label));

		// register button listener
		ImageView titleReturn = ((ImageView) findViewById(R.id.title_bar_return));
		titleReturn.setOnClickListener(BtnListener);
	}

	// @formatter:off
	/**
	 * 設定ToolBar
	 * 設定左邊抽屜:LeftNavigationListener
	 * 設定listView:ListViewListener
	 */
	// @formatter:on
	private void initView() {
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		// Inflated with no parent, so the buttons are looked up on the inflated view itself; they
		// join the screen only once addView attaches it to the toolbar.
		View view = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
		ImageView indexButton = (ImageView) view.findViewById(R.id.index_btn);
		ImageView gotoHome = (ImageView) view.findViewById(R.id.go_home);
		mToolbar.addView(view);

		/* 測試功能是否存在 */
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		// Only logged; the index button handler still checks drawerLayout for null before
		// toggling.
		if (drawerLayout != null) {
			LogUtils.d(TAG, "drawerLayout is exist");
		}
		
		ListView navLeft = (ListView) findViewById(R.id.left_navigation);
		navLeft.setOnItemClickListener(LeftNavigationListener);
		navLeft.setAdapter(new NavigationAdapter(this, left_navigation_array));
		
		mainListView = (ListView) findViewById(R.id.showList);
		list_items = getResources().getStringArray(R.array.policeservmain);
		itemIcons = getResources().obtainTypedArray(R.array.policeservmain_icon);
		mListMainAdapter = new ListMainAdapter(this, list_items, itemIcons);
		mainListView.setAdapter(mListMainAdapter);
		mainListView.setOnItemClickListener(ListViewListener);
		
		indexButton.setOnClickListener(BtnListener);
		gotoHome.setOnClickListener(BtnListener);
	}
 
	/**
	 * Rows map by position: 0 and 1 start activities, 2 and 3 open web pages; any other position
	 * is reported but opens nothing.
	 */
	private AdapterView.OnItemClickListener ListViewListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowid) {
			Intent i = new Intent();
			iPliceApplication.sendGoogleGA(ary_analytics_list[position], null);
			switch (position) {
				case 0: // 宣導影音
					i.setClass(Policerservmain.this, Policeservyoutube.class);
					startActivity(i);
					break;
				case 1:
					i.setClass(Policerservmain.this, Policeservnews.class);
					startActivity(i);
					break;
				case 2: // 165詐騙
					// An implicit intent: the system picks an app that can view the address.
					Uri webpage = Uri.parse("https://www.165.gov.tw/");
					i.setAction(Intent.ACTION_VIEW);
					i.setData(webpage);
					startActivity(i);
					break;
				case 3:
					Uri webpage2 = Uri.parse("https://www.police.ntpc.gov.tw/lp-11-1.html");
					i.setAction(Intent.ACTION_VIEW);
					i.setData(webpage2);
					startActivity(i);
					break;
			}
		}
	};
	
	/**
	 * Shared by the title-bar return icon and the two toolbar buttons; the clicked view's id
	 * chooses the action.
	 */
	private View.OnClickListener BtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title_bar_return:
					finish();
					break;
				case R.id.index_btn:
					if (drawerLayout != null) {
						// Toggles the start-side drawer: closes it when open, otherwise opens it.
						if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
							drawerLayout.closeDrawers();
						} else {
							drawerLayout.openDrawer(GravityCompat.START);
						}
					}
					break;
				case R.id.go_home:
					// Passes -1 where the drawer listener passes a row position.
					ActivityHelper.IntentActivity(Policerservmain.this, -1);
					break;
				default:
					break;
			}
		}
	};

	private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A tap counts only while the drawer is open; the drawer closes first, then the tapped
			// position goes to ActivityHelper.
			if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
				drawerLayout.closeDrawers();
				ActivityHelper.IntentActivity(Policerservmain.this, position);
			}
		}
	};

	
	
}
