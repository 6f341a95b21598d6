/*
 * Hosts a SetPush fragment inside a drawer layout whose toolbar carries a drawer toggle and a home
 * button. onCreate sets the layout, loads the navigation labels, fills the title bar, wires the
 * toolbar and drawer list, and then attaches the fragment. One shared click listener dispatches on
 * view id for the home, drawer toggle and return buttons. Drawer list clicks close the drawer and
 * navigate by the clicked position through ActivityHelper. The listeners read the activity and
 * drawer through the static accessors at the end of the class.
 */
package tw.com.lorredor.ipolice.app.other.set;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.other.fragment.SetPush;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;

public class SetPushActivity extends AppCompatActivity {
	private String[] left_navigation_array;
	/**
	 * Always this activity; it is passed to ActivityHelper for navigation and to the drawer list
	 * adapter.
	 */
	private Activity mCtx = this;
	private SetPush setPush;
	private DrawerLayout drawerLayout;
	
	/**
	 * Shared by the return image, the drawer toggle and the home button, so the view id decides
	 * the action; any other id does nothing.
	 */
	private View.OnClickListener BtnListener = new ImageView.OnClickListener() {
		@Override
		public void onClick(View _v) {
			int _id = _v.getId();
			switch (_id) {
			case R.id.go_home:
				// Passes -1 rather than a drawer list position.
				ActivityHelper.IntentActivity(getContext(SetPushActivity.this), -1);
				break;
			case R.id.index_btn:
				// drawerLayout is only assigned in initView, so the null check covers clicks that
				// arrive before it is set.
				if (getDrawerLayout(SetPushActivity.this) != null) {
					if (getDrawerLayout(SetPushActivity.this).isDrawerOpen(Gravity.START)) {
						getDrawerLayout(SetPushActivity.this).closeDrawers();
					} else {
						getDrawerLayout(SetPushActivity.this).openDrawer(Gravity.START);
					}
				}
				break;
			case R.id.title_bar_return:
				finish();
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A click counts only while the drawer is open; with the drawer closed the click is
			// ignored and no navigation happens.
			if (getDrawerLayout(SetPushActivity.this).isDrawerOpen(Gravity.START)) {
				getDrawerLayout(SetPushActivity.this).closeDrawers();
				// The position indexes left_navigation_array, the same array given to
				// NavigationAdapter in initView.
				ActivityHelper.IntentActivity(getContext(SetPushActivity.this), position);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call, and initPara must run before
		// initView because the adapter needs the label array.
		setContentView(R.layout.custom_drawerlayout_contains);
		initPara();
		initTitleBar();
		initView();
		setPageSelect(0);
	}
	
	
	private void initPara() {
		left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
	}
	
	private void initTitleBar() {
		Bundle _data = getIntent().getExtras();
		// The title is replaced only when the extra is present; otherwise the layout's own text
		// stays.
		if (_data != null && _data.containsKey(BundlePara.Title))
			((TextView) findViewById(R.id.title_bar_title_label)).setText(_data.getString(BundlePara.Title));
		ImageView _img_return = (ImageView) findViewById(R.id.title_bar_return);
		_img_return.setOnClickListener(BtnListener);
	}
	
	private void initView() {
		Toolbar _Toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(_Toolbar);
		// The custom toolbar is inflated without a parent, so its two buttons are looked up in
		// _view, not in the activity, before it is added to the toolbar.
		View _view = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
		ImageView _img_btn_nav = _view.findViewById(R.id.index_btn);
		ImageView _img_btn_home = _view.findViewById(R.id.go_home);
		_Toolbar.addView(_view);
		drawerLayout = findViewById(R.id.drawerlayout);
		ListView _listview = (ListView) findViewById(R.id.left_navigation);
		_listview.setOnItemClickListener(LeftNavigationListener);
		_listview.setAdapter(new NavigationAdapter(mCtx, left_navigation_array));
		_img_btn_nav.setOnClickListener(BtnListener);
		_img_btn_home.setOnClickListener(BtnListener);
	}
	
	/**
	 * Only position 0 adds or shows a fragment; any other position commits an empty transaction.
	 */
	private void setPageSelect(int position) {
		FragmentManager fManager = getSupportFragmentManager();
		@SuppressLint("CommitTransaction") FragmentTransaction fTransaction = fManager.beginTransaction();
		if (position == 0) {
			// Looks up the tag first because the fragment manager may already hold a restored
			// "setPush" fragment, and adding another would stack a second copy in R.id.contain.
			setPush = (SetPush) fManager.findFragmentByTag("setPush");
			if (setPush == null) {
				setPush = SetPush.newInstance();
				fTransaction.add(R.id.contain, setPush, "setPush");
			} else {
				fTransaction.show(setPush);
			}
		}
		fTransaction.commit();
	}
	
	/**
	 * Static accessor the anonymous listeners use to reach the activity's fields.
	 */
	public static Activity getContext(SetPushActivity act) {
		return act.mCtx;
	}
	
	public static DrawerLayout getDrawerLayout(SetPushActivity act) {
		return act.drawerLayout;
	}
	
}
