/*
 * Shows a single incident on a Google map, taking its title and coordinates as strings from the
 * launching intent's extras. onCreate asks the map fragment for the map asynchronously, builds the
 * same drawer and title bar as the list screen, and copies the extras into fields. onMapReady then
 * parses those fields, centers the camera on the point and adds one marker with the title. The
 * marker click and info window close listeners are registered but keep the map's default handling.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.content.pm.PackageManager;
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
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class TrafficAccidientTaipei_Map extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowCloseListener
{
	private DrawerLayout drawerLayout;
	private String[] left_navigation_array;
	/**
	 * Filled from the content extra in onCreate and used as the marker title, which the info
	 * window shows.
	 */
	public String markerTitle = "";
	/**
	 * Decimal strings from the content4 and content5 extras; onMapReady parses them, so they must
	 * be numeric.
	 */
	public String latitude,longitude;

	private void initPara() {
		left_navigation_array = getResources().getStringArray(
				R.array.left_navigation_array);
	}

	private void initTitleBar() {
		TextView title = (TextView) this.findViewById(R.id.title_bar_title_label);
		title.setText(this.getResources().getString(R.string.trafficAccidientTaioei_title));
		ImageView btnReturn = (ImageView) this.findViewById(R.id.title_bar_return);
		btnReturn.setOnClickListener(BtnListener);
	}

	/**
	 * Same dispatch by view id as the list screen: go_home passes -1 to IntentActivity, index_btn
	 * toggles the start drawer, title_bar_return finishes this screen.
	 */
	private OnClickListener BtnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.go_home:
					ActivityHelper.IntentActivity(TrafficAccidientTaipei_Map.this, -1);
					break;
				case R.id.index_btn:
					if (TrafficAccidientTaipei_Map.getDrawerLayout(TrafficAccidientTaipei_Map.this) != null) {
						if (TrafficAccidientTaipei_Map.getDrawerLayout(TrafficAccidientTaipei_Map.this).isDrawerOpen(Gravity.START)) {
							TrafficAccidientTaipei_Map.getDrawerLayout(TrafficAccidientTaipei_Map.this).closeDrawers();
						} else {
							TrafficAccidientTaipei_Map.getDrawerLayout(TrafficAccidientTaipei_Map.this).openDrawer(Gravity.START);
						}
					}
					break;
				case R.id.title_bar_return:
					finish();
					break;
			}
		}
	};

	public static DrawerLayout getDrawerLayout(TrafficAccidientTaipei_Map tactivity) {
		return tactivity.drawerLayout;
	}

	private void initView() {
		/**
		 * 左側Navigation
		 */
		Toolbar toolbar  = (Toolbar)findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);

		LayoutInflater inflate =  getLayoutInflater();
		View customNav = inflate.inflate(R.layout.custom_toolbar,null);
		ImageView globalBtn = (ImageView) customNav.findViewById(R.id.index_btn);
		ImageView homeBtn = (ImageView) customNav.findViewById(R.id.go_home);

		toolbar.addView(customNav);

		drawerLayout = (DrawerLayout) this.findViewById(R.id.drawerlayout);
		ListView slide_me = (ListView) this.findViewById(R.id.left_navigation);
		slide_me.setOnItemClickListener(LeftNavigationListener);
		slide_me.setAdapter(new NavigationAdapter(this, left_navigation_array));

		globalBtn.setOnClickListener(BtnListener);
		homeBtn.setOnClickListener(BtnListener);

	}

	/**
	 * Navigation happens only while the drawer is open; the drawer is closed before the position
	 * is passed on.
	 */
	private OnItemClickListener LeftNavigationListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (TrafficAccidientTaipei_Map.getDrawerLayout(TrafficAccidientTaipei_Map.this).isDrawerOpen(Gravity.START)) {
				TrafficAccidientTaipei_Map.getDrawerLayout(TrafficAccidientTaipei_Map.this).closeDrawers();
				ActivityHelper.IntentActivity(TrafficAccidientTaipei_Map.this, position);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_accidient_taipei__map);


		// The fragment comes from the layout set just above; once the map is available, onMapReady
		// is called on this activity.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.servplace_googlemap);
		mapFragment.getMapAsync(this);

		// initPara must come before initView, which passes its labels to NavigationAdapter.
		initPara();
		initTitleBar();
		initView();

		// Expects the extras put by TrafficAccidientTaipei's row click: content for the title,
		// content4 and content5 for latitude and longitude.
		Bundle bundlegetmap = this.getIntent().getExtras();

		markerTitle = bundlegetmap.getString("content");
		String name = bundlegetmap.getString("content2");
		String vicililain = bundlegetmap.getString("content3");
		latitude = bundlegetmap.getString("content4");
		longitude = bundlegetmap.getString("content5");

		LogUtils.d("webonemap", String.valueOf(markerTitle));
		LogUtils.d("latmap", String.valueOf(latitude));
		LogUtils.d("lonmap", String.valueOf(longitude));
	}

	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		// Both listeners are this activity itself.
		googleMap.setOnMarkerClickListener(this);
		googleMap.setOnInfoWindowCloseListener(this);

		// Double.valueOf throws NumberFormatException for text that is not a number and
		// NullPointerException when the extra was missing. Example: "25.0" and "121.5" put the
		// camera target at latitude 25.0 and longitude 121.5 degrees.
		Double getlat =  Double.valueOf(latitude);
		Double getlon = Double.valueOf(longitude);

		LatLng markerLA = new LatLng(Double.valueOf(getlat), Double.valueOf(getlon));

		LogUtils.d("weeeeeb5", String.valueOf(getlat));
		LogUtils.d("weeeeeb5", String.valueOf(getlon));

		// Centers on the incident at zoom 16; on the Maps zoom scale higher numbers show a smaller
		// area.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markerLA,(float) 16));

		MarkerOptions markerOptions = new MarkerOptions();
		// The marker uses the app's accident icon instead of the default pin.
		markerOptions
				.icon(BitmapDescriptorFactory.fromResource(R.mipmap.acciditient))
				.position(markerLA)
				.title(markerTitle);

		googleMap.addMarker(markerOptions);
		// setMyLocationEnabled throws SecurityException without a location permission, so the
		// my-location layer is turned on only when fine or coarse location is already granted.
		if (ContextCompat.checkSelfPermission(TrafficAccidientTaipei_Map.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(TrafficAccidientTaipei_Map.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{
			googleMap.setMyLocationEnabled(true);
		}

	}


	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onInfoWindowClose(Marker marker) {

	}
}
