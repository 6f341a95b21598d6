/*
 * Downloads accident records from the pbs web endpoint and lists them. onCreate starts an
 * asynchronous OkHttp call whose callback runs off the main thread. The callback parses the JSON
 * "result" array into PoiPbs objects in poiList, builds poiAdapter, and sends message 0 to
 * handler. The handler, created on the main thread, binds the adapter to the list view there,
 * since views must be touched on that thread. poiList and poiAdapter are the state shared between
 * the callback thread and the handler.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.traffic.adapter.PoiPbsAdapter;
import tw.com.lorredor.ipolice.app.traffic.module.PoiPbs;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class TrafficAccidientPbs extends AppCompatActivity{

	private String[] left_navigation_array;
	private DrawerLayout drawerLayout;
	private ListView poiListView;
	/**
	 * Written by the network callback thread in getJsontrafficpbs, then read by handler on the
	 * main thread once message 0 arrives.
	 */
	public PoiPbsAdapter poiAdapter;
	public List<PoiPbs> poiList = new ArrayList<PoiPbs>();


	/*定義BtnListener*/
	private View.OnClickListener BtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.go_home:
					ActivityHelper.IntentActivity(TrafficAccidientPbs.this, -1);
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



	/**
	 * The no-argument Handler attaches to the looper of the thread that builds the activity, so
	 * handleMessage runs on the main thread even though messages are sent from the OkHttp
	 * callback.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 0:
					// poiList is swapped for a new empty list after the adapter was built from the
					// previous list object, so a later parse starts from no entries.
					poiList = new ArrayList<PoiPbs>();

					poiListView = (ListView)findViewById(R.id.traffic_accidentmainpbs_listView);
					poiListView.setOnItemClickListener(ListListener);
					// If parsing produced no entry, poiAdapter is unchanged from before, which is
					// null on a first run.
					poiListView.setAdapter(poiAdapter);
					break;
			}
		}
	};
	//定義 LeftNavigationListener
	private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.closeDrawers();

				ActivityHelper.IntentActivity(TrafficAccidientPbs.this, position);
			}


		}
	};

	private AdapterView.OnItemClickListener ListListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Every row shows the same short toast; the tapped position is not used.
			Toast.makeText(TrafficAccidientPbs.this,"123456",Toast.LENGTH_SHORT).show();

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

		//btn Listener
		homeBtn.setOnClickListener(BtnListener);
		goHomeBtn.setOnClickListener(BtnListener);

	}
	/*做title*/
	private void initTitleBar() {

		TextView tv_title = (TextView) findViewById(R.id.title_bar_title_label);
		tv_title.setText(getResources().getString(R.string.traffic_accidient_mainsecond_label));

		ImageView tbv_return = (ImageView) findViewById(R.id.title_bar_return);
		tbv_return.setOnClickListener(BtnListener);


	}
	/*做側邊欄*/
	private void initPara(){

		//get left_navigation_array deta
		//讀取側邊欄資料
		left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);

	}

	public void onClick(View v) {
		if (v.getId() == R.id.return_icon) {
			LogUtils.d("onClick","return_icon");
			this.finish();
		}

	}

	private void gettrafficpbs() {
		// The client comes from ServerConfig's builder; the request is a plain GET with no extra
		// headers or parameters.
		OkHttpClient Pbs = tw.com.lorredor.ipolice.core.service.ServerConfig.newBuilder().build();
		Request requestPbs = new Request.Builder().url("https://od.moi.gov.tw/data/api/pbs" )
				.build();

		Call callPbs = Pbs.newCall(requestPbs);
		// enqueue returns at once and runs the callbacks on an OkHttp worker thread, so neither
		// callback may touch views directly.
		callPbs.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

				// A network failure is only logged; handler gets no message, so the list stays
				// unbound.
				LogUtils.d("getStreamTaxipbs", "error");
			}


			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The status code is not checked. Any body is read whole into a string and passed
				// to the parser, and a body that is not JSON ends in the JSONException branch.
				String ress = response.body().string();

				LogUtils.d("getStreamTaxiTeampbs", ress);
				getJsontrafficpbs(ress);
			}
		});
	}

	private void getJsontrafficpbs(String response) {
		try {
			String     comment, srcdetail, areaNm, region, happentime,   UID, direction,y1,roadtype,road,modDttm,happendate,x1  ;

			// Expects a top-level object holding a "result" array. Every field is read with
			// getString, so one entry missing any key throws and stops the loop; entries parsed
			// before it are still shown.
			JSONObject ress = new JSONObject(response);
			LogUtils.d("ress", String.valueOf(response));
			JSONArray  firJALayer = ress.getJSONArray("result");
			LogUtils.d("firJALayer.size", String.valueOf(firJALayer.length()));
			LogUtils.d("ress2",String.valueOf(firJALayer));
			for (int i = 0; i < firJALayer.length(); i++) {
				JSONObject result = firJALayer.getJSONObject(i);
				region = result.getString("region");
				srcdetail = result.getString("srcdetail");
				areaNm = result.getString("areaNm");
				UID = result.getString("UID");
				direction = result.getString("direction");
				y1 = result.getString("y1");
				happentime = result.getString("happentime");
				roadtype = result.getString("roadtype");
				road = result.getString("road");
				modDttm = result.getString("modDttm");
				comment = result.getString("comment");
				happendate = result.getString("happendate");
				x1 = result.getString("x1");
				LogUtils.d("srcdetail4",String.valueOf(srcdetail));
				LogUtils.d("areaNm4",String.valueOf(areaNm));
				LogUtils.d("region4",String.valueOf(region));
				LogUtils.d("happentime4",String.valueOf(happentime));
				LogUtils.d("roadtype4",String.valueOf(roadtype));
				LogUtils.d("comment4",String.valueOf(comment));

				LogUtils.d("direction", String.valueOf(direction));
				LogUtils.d("happendate", String.valueOf(happendate));
				LogUtils.d("modDttm", String.valueOf(modDttm));


				PoiPbs poiPbs = new PoiPbs( region,  srcdetail,  areaNm,  UID,  direction,  y1,  happentime,  roadtype,  road,  modDttm,  comment,  happendate,  x1);
				poiList.add(poiPbs);
				// The adapter is rebuilt on every pass, so the one left after the loop wraps
				// poiList with all the parsed entries.
				poiAdapter = new PoiPbsAdapter(this, poiList);

			}

			// Message 0 is what makes handler bind the list; it is sent from this worker thread
			// and handled on the main thread.
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);

		}catch (JSONException e) {
			LogUtils.printE(e);
			// A parse failure still sends message 0, so entries added before the bad one are shown
			// through the adapter built on the last successful pass.
			handler.sendEmptyMessage(0);
		}




	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_accidient_pbs);

		// The request starts before the views are set up, but its message can only be handled
		// after onCreate returns, because the handler runs on this same main thread. By then
		// initView has run.
		gettrafficpbs();
		initPara();//get left_navigation_array deta
		initTitleBar();
		initView();
	}

}
