/*
 * Menu screen for the traffic accident features: a list built from a label array and an icon
 * array, where a tapped row opens another screen. onCreate sets the layout, then loads the drawer
 * labels, wires the title bar and builds the toolbar, drawer and menu list, in that order. Row
 * taps are dispatched by position, and the icon TypedArray obtained while building the list is
 * recycled in onDestroy.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class TrafficAccidientmain extends AppCompatActivity {

	private ListMainAdapter mListMainAdapter;
	/**
	 * TypedArray from obtainTypedArray that is handed to ListMainAdapter; onDestroy recycles it
	 * and clears the field.
	 */
	public TypedArray listIcons;
	private String[] list_items;
	private ListView showListView;
	private DrawerLayout drawerLayout;
	private String[] left_navigation_array;

	private void initPara() {
		left_navigation_array = getResources().getStringArray(
				R.array.left_navigation_array);
	}

	private void initTitleBar() {
		TextView title = (TextView) this.findViewById(R.id.title_bar_title_label);
		title.setText(this.getResources().getString(R.string.traffic_accidient_main_label));
		ImageView btnReturn = (ImageView) this.findViewById(R.id.title_bar_return);
		btnReturn.setOnClickListener(BtnListener);

	}

	/**
	 * ActionBar按鈕
	 */
	private OnClickListener BtnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// go_home passes -1 to ActivityHelper.IntentActivity, index_btn opens or closes the
			// start drawer, and title_bar_return finishes this screen; other ids are ignored.
			switch (v.getId()) {
				case R.id.go_home:
					ActivityHelper.IntentActivity(TrafficAccidientmain.this, -1);
					break;
				case R.id.index_btn:
					// Skips the toggle when the layout has no drawer view and the field was left
					// null.
					if (TrafficAccidientmain.getDrawerLayout(TrafficAccidientmain.this) != null) {
						if (TrafficAccidientmain.getDrawerLayout(TrafficAccidientmain.this).isDrawerOpen(Gravity.START)) {
							TrafficAccidientmain.getDrawerLayout(TrafficAccidientmain.this).closeDrawers();
						} else {
							TrafficAccidientmain.getDrawerLayout(TrafficAccidientmain.this).openDrawer(Gravity.START);
						}
					}
					break;
				case R.id.title_bar_return:
					finish();
					break;
			}
		}
	};

	public static DrawerLayout getDrawerLayout(TrafficAccidientmain tactivity) {
		return tactivity.drawerLayout;
	}

	private void initView() {
		/**
		 * 左側Navigation
		 */
		Toolbar toolbar  = (Toolbar)findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);

		LayoutInflater inflate =  getLayoutInflater();
		// index_btn and go_home live in this inflated toolbar view, so they are looked up on
		// customNav before it is added to the toolbar.
		View customNav = inflate.inflate(R.layout.custom_toolbar,null);
		ImageView globalBtn = (ImageView) customNav.findViewById(R.id.index_btn);
		ImageView homeBtn = (ImageView) customNav.findViewById(R.id.go_home);

		toolbar.addView(customNav);


		drawerLayout = (DrawerLayout) this.findViewById(R.id.drawerlayout);
		ListView slide_me = (ListView) this.findViewById(R.id.left_navigation);
		slide_me.setOnItemClickListener(LeftNavigationListener);
		slide_me.setAdapter(new NavigationAdapter(this, left_navigation_array));

		showListView = (ListView) findViewById(R.id.traffic_accidentmain_listView);
		list_items = this.getResources().getStringArray(R.array.traffic_accidient_main_list);
		// Labels and icons go to ListMainAdapter together; the row positions handled by
		// ListMainListener follow the order of the label array.
		listIcons = getResources().obtainTypedArray(
				R.array.trafficaccidient_main_list_icon);
		mListMainAdapter = new ListMainAdapter(this, list_items, listIcons);

		globalBtn.setOnClickListener(BtnListener);
		homeBtn.setOnClickListener(BtnListener);
		showListView = (ListView) findViewById(R.id.traffic_accidentmain_listView);
		showListView.setAdapter(mListMainAdapter);

		showListView.setOnItemClickListener(ListMainListener);
	}

	/**
	 * ListSelect
	 */

	private OnItemClickListener LeftNavigationListener = new OnItemClickListener() {
		// Taps navigate only while the drawer is open; the drawer is closed first, then the
		// position goes to ActivityHelper.IntentActivity.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (TrafficAccidientmain.getDrawerLayout(TrafficAccidientmain.this).isDrawerOpen(Gravity.START)) {
				TrafficAccidientmain.getDrawerLayout(TrafficAccidientmain.this).closeDrawers();
				ActivityHelper.IntentActivity(TrafficAccidientmain.this, position);
			}
		}
	};


	/**
	 * Position 0 opens TrafficAccidientMainsecond and position 1 opens the incident list
	 * TrafficAccidientTaipei; any further row does nothing. A new Intent is built on each tap and
	 * carries no extras.
	 */
	private OnItemClickListener ListMainListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			Intent intent = new Intent();

			switch (position) {
				case 0:
					intent.setClass(TrafficAccidientmain.this, TrafficAccidientMainsecond.class);
					TrafficAccidientmain.this.startActivity(intent);
					break;
				case 1:
					intent.setClass(TrafficAccidientmain.this, TrafficAccidientTaipei.class);
					TrafficAccidientmain.this.startActivity(intent);
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_accidientmain);
		// initPara runs before initView because the drawer adapter is built from its labels, and
		// setContentView must come first so the lookups in both init methods find their views.
		initPara();
		initTitleBar();
		initView();
	}

	@Override
	protected void onDestroy() {
		// A TypedArray must be recycled after use; the null check and reset keep it from being
		// recycled twice.
		if (listIcons != null) {
			listIcons.recycle();
			listIcons = null;
		}
		super.onDestroy();
	}
}
