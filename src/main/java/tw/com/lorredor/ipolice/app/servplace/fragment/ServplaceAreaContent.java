/*
 * Lists the police service points stored for one location ID, ordered nearest first from the
 * device's current location, and handles favourite toggles, phone calls and item taps.
 * LoadDatabase fills poiList, the same list the PoiByAreaAdapter displays, and RefreshAdapter
 * computes each point's distance and sorts that list in place. The host activity, kept in
 * mActivity from onAttach, receives tapped points and supplies the location ID and position
 * through setLocationID and setCurrentLocation. A call goes through a CALL_PHONE permission
 * request whose result PermissionGen routes to the annotated success or failure method.
 */
package tw.com.lorredor.ipolice.app.servplace.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.servplace.adapter.PoiByAreaAdapter;
import tw.com.lorredor.ipolice.app.servplace.module.Poi;
import tw.com.lorredor.ipolice.app.widget.helper.IntentHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class ServplaceAreaContent extends Fragment {
    private static final String TAG = ServplaceAreaContent.class.getSimpleName();

    public static ServplaceAreaContent newInstance() {
        ServplaceAreaContent fragment = new ServplaceAreaContent();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Implemented by the host activity to receive the point the user tapped.
     */
    public interface AreaCotentListItemClickListener {
        void onAreaCotentListItemClick(Poi poi);
    }

    public Location currentLocation;
    private String LocationID = null;
    private ListView poiListView;
    public List<Poi> poiList = new ArrayList<Poi>();
    public PoiByAreaAdapter poiAdapter;

    /**
     * firstLoad lets the first setLocationID call skip loading, since onActivityCreated loads with
     * whatever ID is set by then; isScroll blocks re-sorting while a finger drags the list.
     */
    public Boolean firstLoad = true;
    private boolean isScroll = false;

    private DatabaseHelper databaseHelper;

    private Activity mActivity = null;

    private static final int PERMISSION_CALL_PHONE_CODE = 100;
    /**
     * Holds the number between the permission request and doCallPhone, which runs in a later
     * callback.
     */
    private String mPhoneNum;

    private AdapterView.OnItemClickListener ListListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Activity hostActivity = mActivity;
            if (hostActivity instanceof AreaCotentListItemClickListener)
                ((AreaCotentListItemClickListener) hostActivity).onAreaCotentListItemClick(poiList.get(position));
        }
    };

    private AbsListView.OnScrollListener ListScrollChangerListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Reaching idle clears isScroll and re-sorts with the stored location; a fling state
            // matches no case, so isScroll keeps its earlier value.
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    LogUtils.d(TAG, "onScrollStateChanged -> SCROLL_STATE_IDLE");
                    isScroll = false;
                    RefreshAdapter(currentLocation);
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    LogUtils.d(TAG, "onScrollStateChanged -> SCROLL_STATE_TOUCH_SCROLL");
                    isScroll = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private PoiByAreaAdapter.FavoriteCallBack FavoriteClick = new PoiByAreaAdapter.FavoriteCallBack(){
        @Override
        public void StatusChange(int position, String locationID, String unitName, int didFollow) {
            // The database row is updated first and then the in-memory entry; position refers to
            // poiList's current sorted order, which the adapter shares.
            databaseHelper.updataServiceAreaDidFollow(locationID, unitName, didFollow);
            poiList.get(position).setPoiFollow(didFollow);
            poiAdapter.setPoiList(poiList);
            poiAdapter.notifyDataSetChanged();
        }
    };

    private PoiByAreaAdapter.PhoneCallBack PhoneCallBack = new PoiByAreaAdapter.PhoneCallBack (){
        @Override
        public void onClick(String phoneNum) {
            LogUtils.d(TAG, "PoneCallBack : phoneNum : " + phoneNum);
            // Numbers containing # are ignored and no permission request is made.
            if (phoneNum.contains("#")) {
                return;
            }
            mPhoneNum = phoneNum;

            PermissionGen.with(ServplaceAreaContent.this)
                    .addRequestCode(PERMISSION_CALL_PHONE_CODE)
                    .permissions(Manifest.permission.CALL_PHONE)
                    .request();
        }
    };

    /**
     * Invoked by PermissionGen once CALL_PHONE is granted; the call starts only after the user
     * confirms the dialog that shows mPhoneNum.
     */
    @PermissionSuccess(requestCode = PERMISSION_CALL_PHONE_CODE)
    private void doCallPhone() {

        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNum));
                mActivity.startActivity(callIntent);
            }
        };

        UIHelper.message(mActivity, onClick,
                String.format(mActivity.getString(R.string.std_phone_call_confirm), mPhoneNum),
                mActivity.getString(R.string.app_name)).show();

    }

    /**
     * Invoked by PermissionGen when CALL_PHONE is refused; the dialog's button opens this app's
     * settings so the permission can be granted there.
     */
    @PermissionFail(requestCode = PERMISSION_CALL_PHONE_CODE)
    private void getPermission_CALL_PHONE(){

        DialogInterface.OnClickListener DialogOnClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                IntentHelper.openApplicationSettings(mActivity);
            }
        };

        UIHelper.message(mActivity, DialogOnClick,
                mActivity.getString(R.string.std_permission_phonecall_info2),
                mActivity.getString(R.string.std_permission),
                R.string.std_config).show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_servplace_area_content, container, false);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        databaseHelper = DatabaseHelper.getInstance(mActivity);
        // The list view is looked up through the activity, not the fragment's root, so the
        // inflated layout must already be in the activity's view hierarchy.
        poiListView = mActivity.findViewById(R.id.fragment_servplace_area_content_listView);

        poiListView.setOnItemClickListener(ListListener);
        poiListView.setOnScrollListener(ListScrollChangerListener);

        // The first load uses whatever LocationID is set by now, which may still be null.
        LoadDatabase();

    }

    public  void LoadDatabase() {
        // Clearing in place rather than replacing keeps the adapter pointing at the same list it
        // was given.
        if (poiList == null) {
            poiList = new ArrayList<>();
        } else poiList.clear();
        Cursor cursor = databaseHelper.getPoliceServiceArea(LocationID);
        LogUtils.d(TAG, "LoadDatabase");
        if (cursor.getCount() > 0) {
            LogUtils.d(TAG, "LoadDatabase -> cursor > 0");
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                // Columns 0 to 6 give unit name, name, phone, address, latitude, longitude and the
                // follow flag; distance starts at 0 until RefreshAdapter computes it.
                String unitName = cursor.getString(0);
                String name = cursor.getString(1);
                String phoneNum = cursor.getString(2);
                String address = cursor.getString(3);
                String lat = cursor.getString(4);
                String lon = cursor.getString(5);
                int didFollow = cursor.getInt(6);
                Poi poiInfo = new Poi(unitName, name, phoneNum, address, 0f, lat, lon, didFollow);
                poiList.add(poiInfo);
                LogUtils.d(TAG, "LoadDatabase -> poiInfo -> unitName=" + unitName + ",name=" + name + ",lat=" + lat + ",lon=" + lon + ",phone=" + phoneNum + ",address=" + address + ",didFollow=" + didFollow);
                cursor.moveToNext();
            }
        }
        cursor.close();
        // The adapter and its callbacks are created once; later loads only notify it, since it
        // already holds poiList.
        if (poiAdapter == null) {
            poiAdapter = new PoiByAreaAdapter(mActivity, poiList);
            poiAdapter.setFavoriteCallBack(FavoriteClick);
            poiAdapter.setPhoneCallBack(PhoneCallBack);
            poiListView.setAdapter(poiAdapter);
        } else {
            poiAdapter.notifyDataSetChanged();
        }


        RefreshAdapter(currentLocation);
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
        if (!firstLoad) LoadDatabase();
        else firstLoad = false;
    }

    /**
     * Stores the location without re-sorting; the next idle scroll or LoadDatabase applies it.
     */
    public void setCurrentLocation(Location location) {
        currentLocation = location;
    }

    public void RefreshAdapter(Location location) {
        // The location is stored even when the method returns early, so a later call with
        // currentLocation can apply it.
        currentLocation = location;
        if (currentLocation == null) {
            return;
        }
        if (isScroll) return;
        Double currLat = location.getLatitude();
        Double currLon = location.getLongitude();
        for (int i = 0; i < poiList.size(); i++) {
            // Latitude and longitude strings must parse as numbers, since Double.valueOf throws
            // NumberFormatException otherwise.
            Double destLat = Double.valueOf(poiList.get(i).getPoiLat());
            Double destLon = Double.valueOf(poiList.get(i).getPoiLon());
            float[] results = new float[1];
            // distanceBetween writes the distance in meters into results[0].
            Location.distanceBetween(currLat, currLon, destLat, destLon, results);
            poiList.get(i).setPoiDist(results[0]);
        }
        // Ascending sort: points at 1200, 300 and 850 meters end up as 300, 850, 1200, and
        // positions from the adapter follow this new order.
        Collections.sort(poiList, new Comparator<Poi>() {
            @Override
            public int compare(Poi o1, Poi o2) {
                // Nearest first, compared on the exact distances.
                return Double.compare(o1.getPoiDist(), o2.getPoiDist());
            }
        });

        // The adapter receives the same list object and the location it was sorted against.
        poiAdapter.setCurrentLocation(location);
        poiAdapter.setPoiList(poiList);
        poiAdapter.notifyDataSetChanged();
    }

    //LIFE[start] -------------------------------

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mActivity supplies the context for the database, view lookup, dialogs and calls, so
        // those steps need this to have run.
        mActivity = activity;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards results to PermissionGen, which calls doCallPhone or getPermission_CALL_PHONE
        // for PERMISSION_CALL_PHONE_CODE.
        PermissionGen.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //LIFE[end] ---------------------------------
}
