/*
 * Hosts a Google map of towing places beside a child area that swaps between three list pages, and
 * keeps both in step with the device position. Once the activity exists, it shows the requested
 * child page, binds the GPS tracker service, registers a broadcast receiver and loads the towing
 * rows from the database into poiList; when the map is ready those rows become markers. Each
 * broadcast reads the tracker's latest location, centres the map the first time and passes the
 * location to the list pages that exist. Picking an entry in a list page calls back here to move
 * the camera and drop a labelled marker.
 */
package tw.com.lorredor.ipolice.app.traffic.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.traffic.module.Poi;
import tw.com.lorredor.ipolice.app.widget.module.ServicePara;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;
import tw.com.lorredor.ipolice.service.GPSTracker;

public class TrafficTowing_Two extends Fragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks
        , GoogleApiClient.OnConnectionFailedListener ,TrafficTowing_Three.CurrListItemClickListener,  TrafficTowing_Four.OnDistrictClickListener
        , TrafficTowing_Five.AreaCotentListItemClickListener, OnMapReadyCallback , GoogleMap.OnMarkerClickListener
        ,GoogleMap.OnInfoWindowCloseListener{

    private static final String TAG = "TrafficTowing_Two";
    /**
     * Stays false until onActivityCreated; before then setCurrentPage only stores the page in
     * pendingPage, and onActivityCreated applies it.
     */
    public Boolean activityCreated = false;
    /**
     * Page index to show once the activity exists: 0 is the combined list, 1 the county list, 2
     * the district list. The default 0 shows the combined list first.
     */
    public int pendingPage = 0;
    /**
     * The child page references are set by setPageSelect and stay null until that page is first
     * shown; hidePage, the receiver and the back handler all check them for null.
     */
    public TrafficTowing_Three threePage;
    public TrafficTowing_Four fourPage;
    public TrafficTowing_Five fivePage;
    private Activity mActivity;
    private DatabaseHelper databaseHelper;
    // Google 地圖元件
    public MapView mapView;
    public GoogleMap googleMap;
    // Service GPS Tracker
    private GPSTracker gpsTracker = null;
    /**
     * Last location read from the tracker in the receiver; it is null until the tracker returns
     * one.
     */
    public Location currentLocation ;
    /**
     * Set on the first non-null location, so the camera jumps to the user only once and later
     * updates leave the camera where the user moved it.
     */
    public Boolean mapCentered = false;
    /**
     * Filled by getDB_ServPlace and read by updataGoogleMapMarker; markers appear only if the list
     * is already filled when onMapReady runs.
     */
    public List<Poi> poiList = new ArrayList<>();

    public TrafficTowing_Two() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty Bundle, so getArguments returns a bundle rather than null.
     */
    public static TrafficTowing_Two newInstance(){
        TrafficTowing_Two fragment = new TrafficTowing_Two();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The same activity is used to bind and unbind the service, to register and unregister the
        // receiver, and for the permission check in onMapReady.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取得 Google 位置資源
        GoogleApiClient mGoogleApiClient = new GoogleApiClient
                .Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_traffic_towing_two, container, false);

        //mapview setting
        mapView = (MapView) view.findViewById(R.id.traffic_towing_mapView);
        // MapView needs the fragment's lifecycle forwarded by hand: onCreate gets the saved state
        // here, and onResume, onPause and onDestroyView pass on the rest.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        try {
            // A failure to initialise map services is only logged; getMapAsync still runs.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            LogUtils.printE(e);
        }

        // onMapReady receives the map later, and googleMap stays null until then.
        mapView.getMapAsync(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        // Applies a page requested before the activity existed, or page 0 by default.
        setPageSelect(pendingPage);
        // The helper must be set before getDB_ServPlace, which queries through it.
        databaseHelper = DatabaseHelper.getInstance(getActivity());
        // Binds the tracker and registers the receiver; onDestroyView undoes both for each view
        // created.
        initService();
        getDB_ServPlace();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration and the binding from initService on the same activity reference.
        mActivity.unregisterReceiver(Receiver);
        mActivity.unbindService(GpsConn);
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onCurrListItemClick(Poi servPlace) {
        // Poi coordinates are stored as strings, and Double.valueOf throws NumberFormatException
        // on text that is not a number. Zoom 15 matches the zoom used on the first location fix.
        LatLng current = new LatLng(Double.valueOf(servPlace.getPoiLat()), Double.valueOf(servPlace.getPoiLon()));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 15));

        // Each click adds a new marker, even where one already stands, and opens its info window
        // so the name shows at once.
        Marker c_marker = googleMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.towing_marker))
                .position(new LatLng(current.latitude, current.longitude))
                .title(servPlace.getPoiName())
        );
        c_marker.showInfoWindow();
    }

    @Override
    public void setDistrictClick(String locationID) {

    }

    @Override
    public void onAreaCotentListItemClick(Poi servPlace) {
        // Same handling as onCurrListItemClick, for entries chosen on the district page.
        LatLng current = new LatLng(Double.valueOf(servPlace.getPoiLat()), Double.valueOf(servPlace.getPoiLon()));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 15));

        Marker c_marker = googleMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.towing_marker))
                .position(new LatLng(current.latitude, current.longitude))
                .title(servPlace.getPoiName())
        );
        c_marker.showInfoWindow();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map that the list callbacks and the receiver draw on.
        this.googleMap = googleMap;
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnInfoWindowCloseListener(this);
        updataGoogleMapMarker();
        // Without either location permission, the my-location layer stays off; the markers are
        // already drawn above.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map run its default action: centring on the marker and opening
        // its info window.
        return false;
    }

    @Override
    public void onInfoWindowClose(Marker marker) {
    }

    /**
     * Can be called before onActivityCreated; the page is then stored and shown once the activity
     * exists.
     */
    public void setCurrentPage(int page) {
        if (activityCreated) {
            setPageSelect(page);
        } else {
            pendingPage = page;
        }
    }

    /**
     * Back handling. When the county page is hidden and a district page is showing, this
     * returns to page 1. Otherwise the activity finishes. Always returns true.
     */
    public boolean towingtwo_test(){
        // Example: on the district page after picking a county, fourPage is hidden and fivePage
        // visible, so back returns to the county list. On page 0 with the county page never
        // opened, fourPage is null and the activity finishes.
        if(fourPage!= null){
            if(fourPage.isHidden() && fivePage != null && !fivePage.isHidden()){
                setPageSelect(1);
            }else{
                getActivity().finish();
            }
        }else {
            getActivity().finish();
        }
        return true;
    }

    private BroadcastReceiver Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before onServiceConnected has set gpsTracker are ignored.
            if (gpsTracker == null)
                return;
            currentLocation = gpsTracker.getCurrentLocation();

            if (currentLocation != null) {
                if (!mapCentered) {
                    mapCentered = true;
                    LatLng current = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 15));
                }
                // Only pages already created are refreshed; a page created later gets no location
                // until the next broadcast.
                if (threePage != null)
                    threePage.RefreshAdapter(currentLocation);
                if (fivePage != null)
                    fivePage.RefreshAdapter(currentLocation);

            }
        }
    };

    private ServiceConnection GpsConn = new ServiceConnection() {
        //當Connection連接時
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            //取得Service物件本身
            GPSTracker.LocalBinder localBinder = (GPSTracker.LocalBinder) service;
            // The binder is cast to the tracker's local binder, which requires the service to run
            // in this app's process.
            gpsTracker = localBinder.getService();
        }

        //當Connection中斷時
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private void initService()
    {
        // Start-GPS Service
        Intent service = new Intent(getActivity(), GPSTracker.class);
        // The period value 5000 reaches the tracker through the intent extras under
        // ServicePara.peroid.
        Bundle Bundle = new Bundle();
        Bundle.putInt(ServicePara.peroid, 5000);
        service.putExtras(Bundle);
        // BIND_AUTO_CREATE starts the service if it is not running; the binding lasts until
        // onDestroyView unbinds it.
        mActivity.bindService(service, GpsConn, getActivity().BIND_AUTO_CREATE);
        // The receiver listens for the ServicePara.msgSevtoAct action, which drives the map
        // centring and the list refresh.
        mActivity.registerReceiver(Receiver, new IntentFilter(ServicePara.msgSevtoAct));
    }



    /**
     * Shows one child page in R.id.two_contain: every existing page is hidden, then the chosen
     * page is found by tag, or is created and added on first use, and shown. Looking up by tag
     * first reuses a page the child manager already holds. Calling with 1 and then 2 leaves the
     * county page hidden and the district page visible. An index outside 0 to 2 hides every page
     * and shows none.
     */
    private void setPageSelect(int index) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //hide all page
        hidePage(transaction);

        //check current page
        switch (index) {
            case 0://三合一
                threePage = (TrafficTowing_Three) fragmentManager.findFragmentByTag("threeFragment");
                if (threePage == null) {
                    threePage = TrafficTowing_Three.newInstance();
                    // Each new page gets its click listener once, when it is created; the county
                    // page reports to DistrictClick instead of this fragment.
                    threePage.setCurrListItemClickListener(this);
                    transaction.add(R.id.two_contain, threePage, "threeFragment");
                } else {
                    transaction.show(threePage);
                }
                break;
            case 1://縣市
                fourPage = (TrafficTowing_Four) fragmentManager.findFragmentByTag("fourFragment");
                if (fourPage == null) {
                    fourPage = TrafficTowing_Four.newInstance();
                    fourPage.setOnDistrictClickListener(DistrictClick);
                    transaction.add(R.id.two_contain, fourPage, "fourFragment");
                } else {
                    transaction.show(fourPage);
                }
                break;
            case 2://區域
                fivePage = (TrafficTowing_Five) fragmentManager.findFragmentByTag("fiveFragment");
                if (fivePage == null) {
                    fivePage = TrafficTowing_Five.newInstance();
                    fivePage.setAreaCotentListItemClickListener(this);
                    transaction.add(R.id.two_contain, fivePage, "fiveFragment");
                } else {
                    transaction.show(fivePage);
                }
                break;

        }
        // commit runs asynchronously, but the page field is already assigned here, which
        // DistrictClick relies on.
        transaction.commit();
    }

    private void hidePage(FragmentTransaction transaction) {
        if (threePage != null) {
            transaction.hide(threePage);
        }
        if (fourPage != null) {
            transaction.hide(fourPage);
        }
        if (fivePage != null) {
            transaction.hide(fivePage);
        }

    }

    private TrafficTowing_Four.OnDistrictClickListener DistrictClick = new TrafficTowing_Four.OnDistrictClickListener() {
        @Override
        public void setDistrictClick(String locationID) {
            // Opening page 2 first makes sure fivePage is non-null before the district id is
            // passed to it, even on the first click.
            setPageSelect(2);
            fivePage.setLocationID(locationID);
        }
    };

    private void getDB_ServPlace() {
        // A reload empties the list and reuses the same list object when there is one.
        if (poiList == null) {
            poiList = new ArrayList<Poi>();
        } else {
            poiList.clear();
        }
        Cursor cursor = databaseHelper.getTowingField();
        LogUtils.d(TAG ,"LoadDatabase");

        // An empty result leaves poiList empty, so no markers are drawn.
        if (cursor.getCount() > 0) {
            LogUtils.d(TAG , "LoadDatabase -> cursor > 0");
            cursor.moveToFirst();
            for (int i = 0 ; i < cursor.getCount() ; i++){
                // Columns are read by position 0 to 10, so they must match the column order the
                // towing query returns.
                int poiId = cursor.getInt(0);
                String poiType = cursor.getString(1);
                String poiCode = cursor.getString(2);
                String poiName = cursor.getString(3);
                String poiAddress = cursor.getString(4);
                String lcID = cursor.getString(5);
                String poiPhone = cursor.getString(6);
                String poiLat = cursor.getString(7);
                String poiLon = cursor.getString(8);
                String poiNote = cursor.getString(9);
                int poiOrder = cursor.getInt(10);

                // Only the first phone number is kept: a value such as "A|B" is split on the
                // literal pipe and becomes "A", and a value without a pipe is kept whole.
                poiList.add(new Poi(poiId, poiType, poiCode, poiName, poiAddress, lcID, poiPhone.split("\\|")[0], poiLat, poiLon, poiNote, poiOrder));
                LogUtils.d(TAG , "LoadDatabase -> poiInfo -> unitName=" + poiName + ",adress=" + poiAddress  + ",phone=" + poiPhone + ",lat=" + poiLat + ",lon=" + poiLon + ",didfollow" + poiOrder);
                cursor.moveToNext();
            }
        }
        // The cursor is closed once reading ends; the rows live on in poiList.
        cursor.close();
    }

    private void updataGoogleMapMarker() {
        // Needs both a filled list and a ready map; if either is missing nothing is drawn, and
        // onMapReady is the only caller.
        if (poiList.size() > 0 && googleMap != null) {
            Marker mark;
            for (int i = 0; i < poiList.size(); i++) {
                // Adds one marker for each row, titled with the place name, at the row's parsed
                // coordinates.
                mark = googleMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.towing_marker))
                                .position(new LatLng(Double.valueOf(poiList.get(i).getPoiLat()), Double.valueOf(poiList.get(i).getPoiLon())))
                                .title(poiList.get(i).getPoiName())
                );
            }
        }
    }
}
