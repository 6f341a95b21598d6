/*
 * Loads a list of road incidents from a remote JSON service and shows them in a list, where
 * tapping a row opens the map screen at that incident's position. onCreate sets up the drawer, the
 * title bar and the loading spinner, then gettrafficmarquee starts an asynchronous request whose
 * body goes through onJsonReceived into getJsontrafficmarquee. That parser fills five parallel
 * lists that share one index, builds the adapter and posts SETADAPTER to the handler, which binds
 * the list and closes the spinner. The row click listener later reads the same lists, so they must
 * be filled before the message is posted.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.app.share.ListMainAdapter;
import tw.com.lorredor.ipolice.app.traffic.adapter.TrafficAccidentTaipeiAdapter;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class TrafficAccidientTaipei extends AppCompatActivity {

	private ListMainAdapter mListMainAdapter;
	public TypedArray iconArray;
	private String[] list_items;
	public TrafficAccidentTaipeiAdapter trafficAdapter;
	public ListView trafficListView;
	private ProgressDialog progressDialog;
	private DrawerLayout drawerLayout;
	private String[] left_navigation_array;
	/**
	 * Parallel lists rebuilt on each parse: entry k of every list comes from the same response
	 * row, row k+1, so one list position indexes all five.
	 */
	public List<String> ids,latitudes,longitudes,titles,types; 
	/**
	 * The what code posted once parsing succeeds; the handler acts on no other code.
	 */
	private static final int SETADAPTER = 1;
	
	/**
	 * Created as an activity field, so it is bound to the looper of the thread that builds the
	 * activity, the main thread; binding the list goes through it whatever thread delivers the
	 * response.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == SETADAPTER) {
				// Looked up at bind time by the id of the incident list, replacing the reference
				// stored in initView.
				trafficListView= (ListView) findViewById(R.id.trafficaccidentlistview);

				TrafficAccidientTaipei.getProgressDialog(TrafficAccidientTaipei.this).dismiss();

				trafficListView.setAdapter(trafficAdapter);

				trafficListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position matches the index into the parallel lists because the adapter
						// was built from the same ids, titles and types lists. Example: tapping
						// the third row, position 2, reads latitudes.get(2), which came from
						// response row 3.
						String getmaplat = latitudes.get(position).toString();
						String getmaplon = longitudes.get(position).toString();
						String getmaptitle = titles.get(position).toString();
						// The keys content, content4 and content5 are the ones
						// TrafficAccidientTaipei_Map reads for title, latitude and longitude, so
						// changing a key on one side requires the same change on the other.
						Bundle _bundlemap = new Bundle();
						_bundlemap.putString("content", getmaptitle);
						_bundlemap.putString("content4", getmaplat);
						_bundlemap.putString("content5", getmaplon);
						Intent intentmap=new Intent();
						intentmap.putExtras(_bundlemap);
						intentmap.setClass(TrafficAccidientTaipei.this, TrafficAccidientTaipei_Map.class);
						TrafficAccidientTaipei.this.startActivity(intentmap);
					}
				});

				for (int gtraffic = 0; gtraffic < types.size(); gtraffic++)
				{
					if("事故".equals(types.get(gtraffic)))
					{

					}
					if("交通障礙".equals(types.get(gtraffic)))
					{

					}
				}
			}
		}
	};

	/**
	 * Static accessor through which the handler's anonymous class reaches the dialog of a given
	 * instance.
	 */
	public static ProgressDialog getProgressDialog(TrafficAccidientTaipei tactivity) {
		return tactivity.progressDialog;
	}

	/**
	 * Must run after initView, which creates progressDialog; onCreate keeps that order.
	 */
	private void gettrafficmarquee() {

		// Shown before the request starts; it is dismissed when SETADAPTER is handled or the load fails.
		progressDialog.show();

		String accidientList = "https://app2.ntpd.gov.tw/API/GetRoadData";

		// Exactly one of the two callbacks ends the request; the failure path closes the spinner
		// at once, the response path only after parsing, either in the handler or in the parser's
		// catch.
		OkHttpClientManager.getAsyn(accidientList, new OkHttpClientManager.StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {
				LogUtils.d("getStreamTaxiTeamerror", "error");
				progressDialog.dismiss();
				// The message is skipped while the activity is finishing, so no dialog is raised
				// for a screen that is going away.
				if (!isFinishing()) UIHelper.message(TrafficAccidientTaipei.this, "資料載入失敗").show();
			}

			@Override
			public void onResponse(String response) {

				LogUtils.d("getStreamTaxiTeam", response);

				TrafficAccidientTaipei.onJsonReceived(TrafficAccidientTaipei.this, response);
			}
		});
	}

	/**
	 * Each row must itself be an array, with column 0 the id, 3 the title, 4 the latitude, 5 the
	 * longitude and 6 the type. A row shorter than 7 entries, or a response that is not an array,
	 * throws JSONException. The catch then closes the spinner and reports the failed load, as
	 * onFailure does; the list is not bound.
	 */
	private void getJsontrafficmarquee(String response) {

		try {

			JSONArray jsonArray = new JSONArray(response);

			LogUtils.d("firJALayer.size", String.valueOf(jsonArray.length()));

			// Fresh lists on every call, so a later response replaces earlier results instead of
			// appending to them.
			ids = new ArrayList<String>();
			titles = new ArrayList<String>();
			types = new ArrayList<String>();
			latitudes = new ArrayList<String>();
			longitudes = new ArrayList<String>();


			// the first row is skipped
			for(int i=1;i<jsonArray.length();i++){

				JSONArray innerArray = jsonArray.getJSONArray(i);

				String id_value = innerArray.getString(0);
				String title_value = innerArray.getString(3);
				String type_value = innerArray.getString(6);
				String latitude_value = innerArray.getString(4);
				String longitude_value = innerArray.getString(5);
				ids.add(id_value);
				titles.add(title_value);
				types.add(type_value);
				latitudes.add(latitude_value);
				longitudes.add(longitude_value);
				LogUtils.d("hh", id_value);
				LogUtils.d("hh2", title_value);
				LogUtils.d("hh6", type_value);
				LogUtils.d("hh4", latitude_value);
				LogUtils.d("hh5", longitude_value);
			}

			// The adapter receives only ids, titles and types; the coordinates stay in the
			// activity's lists and are read by the row click listener.
			trafficAdapter = new TrafficAccidentTaipeiAdapter(this, ids, titles, types);


			LogUtils.d("subkect",String.valueOf(titles));

			// Posting instead of binding here moves the view work onto the handler's thread, which
			// also dismisses the spinner.
			Message message = new Message();
			message.what = SETADAPTER;
			handler.sendMessage(message);

		} catch (JSONException e) {
			LogUtils.printE(e);
			progressDialog.dismiss();
			if (!isFinishing()) UIHelper.message(this, "資料載入失敗").show();
		}

	}

	/**
	 * Static bridge called from the anonymous callback in gettrafficmarquee; the parser runs on
	 * whatever thread OkHttpClientManager delivers the response on.
	 */
	public static void onJsonReceived(TrafficAccidientTaipei context2,
									  String response) {
		context2.getJsontrafficmarquee(response);
	}


	/**
	 * Must run before initView, which hands this array to NavigationAdapter.
	 */
	private void initPara() {
		left_navigation_array = getResources().getStringArray(
				R.array.left_navigation_array);
	}

	private void initTitleBar() {
		TextView title = (TextView) this.findViewById(R.id.title_bar_title_label);
		title.setText(this.getResources().getString(R.string.trafficAccidientTaioei_title));
		ImageView btnReturn = (ImageView) this.findViewById(R.id.title_bar_return);
		// The return button shares BtnListener with the toolbar buttons; the listener tells them
		// apart by view id.
		btnReturn.setOnClickListener(BtnListener);
	}

	/**
	 * Handles three view ids: go_home passes -1 to ActivityHelper.IntentActivity, index_btn opens
	 * or closes the start drawer, and title_bar_return finishes this activity; any other id does
	 * nothing.
	 */
	private OnClickListener BtnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.go_home:
					ActivityHelper.IntentActivity(TrafficAccidientTaipei.this, -1);
					break;
				case R.id.index_btn:
					// Skips the toggle when the layout has no drawer view and the field was left
					// null.
					if (TrafficAccidientTaipei.getDrawerLayout(TrafficAccidientTaipei.this) != null) {
						if (TrafficAccidientTaipei.getDrawerLayout(TrafficAccidientTaipei.this).isDrawerOpen(Gravity.START)) {
							TrafficAccidientTaipei.getDrawerLayout(TrafficAccidientTaipei.this).closeDrawers();
						} else {
							TrafficAccidientTaipei.getDrawerLayout(TrafficAccidientTaipei.this).openDrawer(Gravity.START);
						}
					}
					break;
				case R.id.title_bar_return:
					finish();
					break;
			}
		}
	};

	public static DrawerLayout getDrawerLayout(TrafficAccidientTaipei tactivity) {
		return tactivity.drawerLayout;
	}

	private void initView() {
		/**
		 * 左側Navigation
		 */
		Toolbar toolbar  = (Toolbar)findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);

		LayoutInflater inflate =  getLayoutInflater();
		// The index and home buttons belong to this inflated toolbar view rather than the activity
		// layout, so they are looked up on customNav.
		View customNav = inflate.inflate(R.layout.custom_toolbar,null);
		ImageView globalBtn = (ImageView) customNav.findViewById(R.id.index_btn);
		ImageView homeBtn = (ImageView) customNav.findViewById(R.id.go_home);

		toolbar.addView(customNav);

		drawerLayout = (DrawerLayout) this.findViewById(R.id.drawerlayout);
		ListView slide_me = (ListView) this.findViewById(R.id.left_navigation);
		slide_me.setOnItemClickListener(LeftNavigationListener);
		slide_me.setAdapter(new NavigationAdapter(this, left_navigation_array));

		trafficListView = (ListView) findViewById(R.id.showList);
		list_items = this.getResources().getStringArray(R.array.policeservmain);
		// An array from obtainTypedArray must be recycled after use; onDestroy does that.
		iconArray = getResources().obtainTypedArray(
				R.array.policeservmain_icon);
		mListMainAdapter = new ListMainAdapter(this, list_items, iconArray);

		globalBtn.setOnClickListener(BtnListener);
		homeBtn.setOnClickListener(BtnListener);

		// The message and spinner style are set once here and reused each time gettrafficmarquee
		// shows the dialog.
		progressDialog = new ProgressDialog(this);

		progressDialog.setMessage("載入中");

		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

	}

	/**
	 * Taps navigate only while the drawer is open: the drawer is closed first, then the row
	 * position is passed to ActivityHelper.IntentActivity as the target.
	 */
	private OnItemClickListener LeftNavigationListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (TrafficAccidientTaipei.getDrawerLayout(TrafficAccidientTaipei.this).isDrawerOpen(Gravity.START)) {
				TrafficAccidientTaipei.getDrawerLayout(TrafficAccidientTaipei.this).closeDrawers();
				ActivityHelper.IntentActivity(TrafficAccidientTaipei.this, position);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_accidient_taipei);

		// Order matters: initPara supplies the drawer labels initView needs, and initView creates
		// the spinner that gettrafficmarquee shows.
		initPara();
		initTitleBar();
		initView();
		gettrafficmarquee();
	}

	@Override
	protected void onDestroy() {
		// The null check and reset keep a second pass from recycling the array twice.
		if (iconArray != null) {
			iconArray.recycle();
			iconArray = null;
		}
		super.onDestroy();
	}
}
