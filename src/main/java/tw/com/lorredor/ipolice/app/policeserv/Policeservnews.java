/*
 * Hosts a news list fragment: on first creation it adds a PoliceservList, built with a feed
 * address and the value 1, into R.id.policeserv_fraud_contain2, then records a use through
 * BeltarelUtils with the code "D02". Around it, the screen wires the title bar, toolbar drawer
 * toggle, home button and left navigation drawer like the other screens here. Both listeners reach
 * the drawer through the static getDrawerLayout accessor, so initView must have run before any
 * tap.
 */
package tw.com.lorredor.ipolice.app.policeserv;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.BeltarelUtils;
import tw.com.lorredor.ipolice.app.policeserv.fragment.PoliceservList;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;

public class Policeservnews extends AppCompatActivity implements View.OnClickListener{
	
	private String[] left_navigation_array;
	private DrawerLayout drawerLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policeservnews);
	
		initPara();
		initTitleBar();
		initView();
		
		//帶入參數
		if (savedInstanceState == null) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(R.id.policeserv_fraud_contain2, PoliceservList.newInstance("https://www.police.ntpc.gov.tw/rss-14-1-xCat-01-10.html", 1));
			transaction.commit();
		}
		
		// Unlike the fragment add, this runs on every onCreate, so it is called again on
		// recreation such as after a rotation.
		BeltarelUtils.updateAppUseCount(this, "D02");
	}
	
	// ----------------------------------------------------------------------- 
	// private method
	// ----------------------------------------------------------------------- 
	private void initPara() {
		// initView hands this array to NavigationAdapter, so it is filled first.
		left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
	}
	
	private void initTitleBar() {
		// set text of title label
		TextView titleLabel = ((TextView) findViewById(R.id.title_bar_title_label));
		titleLabel.setText(getResources().getString(R.string.policeservnews_title_lable));

		// register button listener
		ImageView titleReturn = ((ImageView) findViewById(R.id.title_bar_return));
		titleReturn.setOnClickListener(BtnListener);
	}

	// @formatter:off
	/**
	 * 設定ToolBar
	 * 設定左邊抽屜:LeftNavigationListener
	 */
	// @formatter:on
	private void initView() {
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		// The buttons are found on the inflated view, before addView attaches it to the toolbar.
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
	// listener
	// -----------------------------------------------------------------------
	private View.OnClickListener BtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title_bar_return:
					finish();
					break;
				case R.id.index_btn:
					// Checks for a missing drawer before toggling the start-side drawer open or
					// closed.
					if (getDrawerLayout(Policeservnews.this) != null) {
						if (getDrawerLayout(Policeservnews.this).isDrawerOpen(GravityCompat.START)) {
							getDrawerLayout(Policeservnews.this).closeDrawers();
						} else {
							getDrawerLayout(Policeservnews.this).openDrawer(GravityCompat.START);
						}
					}
					break;
				case R.id.go_home:
					// -1 is passed where the drawer listener passes a row position.
					ActivityHelper.IntentActivity(Policeservnews.this, -1);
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
			// A tap is acted on only while the drawer is open: it closes, then the position goes
			// to ActivityHelper.
			if (getDrawerLayout(Policeservnews.this).isDrawerOpen(GravityCompat.START)) {
				getDrawerLayout(Policeservnews.this).closeDrawers();
				ActivityHelper.IntentActivity(Policeservnews.this, position);
			}
		}
	};	
	
	// ----------------------------------------------------------------------- 
	// generate setter/getter
	// ----------------------------------------------------------------------- 
	public static DrawerLayout getDrawerLayout(Policeservnews policeservnews) {
		// Static accessor returning the given instance's drawer field; the listeners pass the
		// outer activity.
		return policeservnews.drawerLayout;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.return_icon) {
			// this screen has no web view to go back in
			throw new NullPointerException();
		}
	}
}
