/*
 * Top menu of the accident section. It shows a list whose labels and icons come from two resource
 * arrays, and a tap on rows 0 to 5 starts TrafficAccidentPbsSum with a "region" extra. initPara
 * fills the drawer labels before initView builds the drawer adapter and the main list. The icon
 * TypedArray obtained in initView is held in listIcons until onDestroy recycles it.
 */
package tw.com.lorredor.ipolice.app.traffic;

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
import tw.com.lorredor.ipolice.app.share.ListMainAdapter;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;

public class TrafficAccidientMainsecond extends AppCompatActivity{

	private String[] left_navigation_array, list_items;
	/**
	 * Kept as a field only so that onDestroy can recycle it.
	 */
	public TypedArray listIcons;
	private DrawerLayout drawerLayout;
	private ListView showListView;
	private ListMainAdapter mListMainAdapter;

	/*定義BtnListener*/
	private View.OnClickListener BtnListener = new View.OnClickListener() {
		// go_home hands -1 to ActivityHelper.IntentActivity, index_btn opens or closes the drawer,
		// and title_bar_return finishes the activity; other ids do nothing.
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.go_home:
					ActivityHelper.IntentActivity(TrafficAccidientMainsecond.this, -1);
					break;
				case R.id.index_btn:
					if (drawerLayout != null) {
						if (drawerLayout.isDrawerOpen(Gravity.START)) {
							drawerLayout.closeDrawers();
						} else {
							drawerLayout.openDrawer(Gravity.START);
						}
					}
					break;
				case R.id.title_bar_return:
					finish();
					break;
			}
		}

	} ;


	//定義 LeftNavigationListener
	private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clicks made while the drawer is closed are dropped; otherwise the drawer closes and
			// the row position selects the target through ActivityHelper.IntentActivity.
			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.closeDrawers();
				ActivityHelper.IntentActivity(TrafficAccidientMainsecond.this, position);
			}


		}
	};

	private AdapterView.OnItemClickListener ListMainListener = new AdapterView.OnItemClickListener() {


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent i = new Intent();
			Bundle bb = new Bundle();
			// Each case starts the same screen and differs only in the region value. Row 0 sends
			// the fixed "全國" instead of its list label, while rows 1 to 5 send their own label, so
			// tapping row 3 sends list_items[3]. Positions above 5 match no case and start
			// nothing.
			switch (position) {

				case 0:
					i.setClass(TrafficAccidientMainsecond.this, TrafficAccidentPbsSum.class);
					bb.putString("region" ,"全國");
					i.putExtras(bb);
					startActivity(i);
					break;

				case 1:
					i.setClass(TrafficAccidientMainsecond.this, TrafficAccidentPbsSum.class);
					bb.putString("region" ,list_items[1]);
					i.putExtras(bb);
					startActivity(i);
					break;
				case 2:
					i.setClass(TrafficAccidientMainsecond.this, TrafficAccidentPbsSum.class);
					bb.putString("region" ,list_items[2]);
					i.putExtras(bb);
					startActivity(i);
					break;
				case 3:
					i.setClass(TrafficAccidientMainsecond.this, TrafficAccidentPbsSum.class);
					bb.putString("region" ,list_items[3]);
					i.putExtras(bb);
					startActivity(i);
					break;
				case 4:
					i.setClass(TrafficAccidientMainsecond.this, TrafficAccidentPbsSum.class);
					bb.putString("region" ,list_items[4]);
					i.putExtras(bb);
					startActivity(i);
					break;
				case 5:
					i.setClass(TrafficAccidientMainsecond.this, TrafficAccidentPbsSum.class);
					bb.putString("region" ,list_items[5]);
					i.putExtras(bb);
					startActivity(i);
					break;


			}
		}
	};


	 /*這是 好像findbyid 的合體*/
	private void initView() {

		//狀態列/標題列
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
		View viewActionBar = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
		ImageView homeBtn = (ImageView) viewActionBar.findViewById(R.id.index_btn);
		ImageView goHomeBtn = (ImageView) viewActionBar.findViewById(R.id.go_home);
		myToolbar.addView(viewActionBar);

		//側邊欄
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		ListView leftNavigation = (ListView) findViewById(R.id.left_navigation);
		leftNavigation.setOnItemClickListener(LeftNavigationListener);
		NavigationAdapter navigationAdapter = new NavigationAdapter(this,
				this.left_navigation_array);
		leftNavigation.setAdapter(navigationAdapter);

		//Main List
		this.showListView = (ListView) this.findViewById(R.id.showList);

		/*Main的品名 & icon 去資源檔讀取*/
		list_items = this.getResources().getStringArray(R.array.traffic_accidient_mainsecond_list);
		// obtainTypedArray must be paired with recycle, which happens in onDestroy.
		this.listIcons = this.getResources().obtainTypedArray(R.array.trafficaccidient_mainsecond_list_icon);

		mListMainAdapter = new ListMainAdapter(this,
				list_items,
				listIcons);
		showListView.setAdapter(mListMainAdapter);
		// list_items is filled just above, before this listener can fire, since the listener
		// indexes it for rows 1 to 5.
		showListView.setOnItemClickListener(ListMainListener);

		//btn Listener
		homeBtn.setOnClickListener(BtnListener);
		goHomeBtn.setOnClickListener(BtnListener);


	}

	/*做title*/
	private void initTitleBar() {

		TextView tv_title = (TextView) findViewById(R.id.title_bar_title_label);
		tv_title.setText(getResources().getString(R.string.traffic_accidient_mainsecond_label));//Tittle

		ImageView tbv_return = (ImageView) findViewById(R.id.title_bar_return);
		tbv_return.setOnClickListener(BtnListener);


	}
	/*做側邊欄*/
	private void initPara(){

		//get left_navigation_array deta
		//讀取側邊欄資料
		left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);


	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_accidient_mainsecond);
		// initPara comes first because initView reads left_navigation_array when it builds the
		// drawer adapter.
		initPara();//get left_navigation_array deta
		initTitleBar();
		initView();

	}

	@Override
	protected void onDestroy() {
		// Nulling after recycle stops a repeated call from recycling twice; the check also covers
		// a destroy that happens before initView obtained the array.
		if (listIcons != null) {
			listIcons.recycle();
			listIcons = null;
		}
		super.onDestroy();
	}
}
