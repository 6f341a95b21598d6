/*
 * Lists towing lots for one district from the local database. From the list the user can star a
 * lot, call its phone number, or tap a lot to hand it to a listener, and the list can be reordered
 * by distance from a location. setLocationID picks the district, LoadDatabase fills poiList from a
 * cursor and binds it to a PoiByAreaAdapter, and RefreshAdapter measures and sorts. poiList is
 * shared by the item listener, the favorite callback and RefreshAdapter, so positions reported by
 * the list index straight into it.
 */
package tw.com.lorredor.ipolice.app.traffic.Fragment;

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
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.traffic.adapter.PoiByAreaAdapter;
import tw.com.lorredor.ipolice.app.traffic.module.Poi;
import tw.com.lorredor.ipolice.app.widget.helper.IntentHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class TrafficTowing_Five extends Fragment {

    public interface OnBackPressedListener{
        void onBackPressed();
    }

    /**
     * The host implements this to receive the Poi behind a tapped row.
     */
    public interface AreaCotentListItemClickListener {
        void onAreaCotentListItemClick(Poi poi);
    }
    public PoiByAreaAdapter poiAdapter;
    private static final String TAG = TrafficTowing_Five.class.getSimpleName();
    private ListView poiListView;
    /**
     * Must be set through setAreaCotentListItemClickListener before a row is tapped, because
     * ListListener calls it without a null check.
     */
    public AreaCotentListItemClickListener areaListItemClickListener;
    private static final int PERMISSION_CALL_PHONE_CODE = 100;
    private Activity mActivity;
    private DatabaseHelper databaseHelper;
    public List<Poi> poiList = new ArrayList<>();
    /**
     * District code passed to getTowingField; it is null until setLocationID is called.
     */
    private String LocationID = null ;
    /**
     * Carries the number from the permission request to the permission callbacks, which take no
     * arguments.
     */
    private String mPhoneNum;
    /**
     * True until the first setLocationID call, which only records the code and flips this flag.
     */
    public Boolean initialLocation=true;
    private PoiByAreaAdapter.PhoneCallBack PhoneCallBack = new PoiByAreaAdapter.PhoneCallBack() {
        @Override
        public void onClick(String phoneNum) {
            LogUtils.d(TAG, "PoneCallBack : phoneNum : " + phoneNum);
            phoneCallAction(phoneNum);
        }
    };

    private AdapterView.OnItemClickListener ListListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            areaListItemClickListener.onAreaCotentListItemClick(poiList.get(i));
        }
    };
    /**
     * Writes the new follow flag to the database first, then mirrors it in the in-memory Poi at
     * that position, so the redraw shows it without a reload. The position must index poiList in
     * the same order the adapter shows.
     */
    private PoiByAreaAdapter.FavoriteCallBack FavoriteClick = new PoiByAreaAdapter.FavoriteCallBack() {
        @Override
        public void StatusChange(int position, String PID, int i) {
            databaseHelper.updataTowingFieldDidFollow(PID,i);
            poiList.get(position).setPoiFollow(i);
            poiAdapter.setPoiList(poiList);
            poiAdapter.notifyDataSetChanged();

        }
    };

    /**
     * Numbers containing # are ignored with no dialog. Otherwise PermissionGen asks for CALL_PHONE
     * under code 100 and, matching that code, runs doCallPhone on grant or
     * getPermission_CALL_PHONE on refusal.
     */
    private void phoneCallAction(String phoneNum) {
        if (phoneNum.contains("#")) {
            return;
        }
        mPhoneNum = phoneNum;
        PermissionGen.with(this)
                .addRequestCode(PERMISSION_CALL_PHONE_CODE)
                .permissions(Manifest.permission.CALL_PHONE).request();
    }

    @PermissionSuccess(requestCode = PERMISSION_CALL_PHONE_CODE)
    private void doCallPhone() {
        // Shows a dialog with the number filled into std_phone_call_confirm; its click handler
        // places the call with ACTION_CALL on tel: plus the stored number.
        UIHelper.message(mActivity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNum));
                mActivity.startActivity(intent);
            }
        }, String.format(mActivity.getString(R.string.std_phone_call_confirm),
                mPhoneNum),
                mActivity.getString(R.string.app_name)).show();
    }

    @PermissionFail(requestCode = PERMISSION_CALL_PHONE_CODE)
    private void getPermission_CALL_PHONE() {
        // On refusal, the dialog's button opens this app's settings page so the permission can be
        // granted there.
        UIHelper.message(mActivity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentHelper.openApplicationSettings(mActivity);
            }
        }, "需要用戶提供撥打電話權限", "權限", R.string.std_config).show();
    }

    public TrafficTowing_Five() {
        // Required empty public constructor
    }

    public static TrafficTowing_Five newInstance() {
        TrafficTowing_Five fragment = new TrafficTowing_Five();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_traffic_towing_five, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d(TAG,"onActivityCreated");
        // Uses mActivity, which onAttach has already set, to get the shared helper.
        databaseHelper = DatabaseHelper.getInstance(mActivity);
        // A new list replaces any earlier one here; if the adapter already exists, LoadDatabase
        // hands it this new list.
        poiList = new ArrayList<>();
        // Searches the activity's whole view hierarchy rather than this fragment's view, taking
        // the first view with this id.
        poiListView = mActivity.findViewById(R.id.fragment_traffictowing_five_listView);
        poiListView.setOnItemClickListener(ListListener);
        LoadDatabase();
    }

    public void LoadDatabase(){
        Cursor cursor;
        // Rows hold PID, field id, field name, unit name, address, area, phone, latitude,
        // longitude, remark and favorite flag, at indexes 0 to 10.
        cursor = databaseHelper.getTowingField(LocationID);
        LogUtils.d(TAG,"LoadDatabase");
        if(cursor.getCount() > 0){
            LogUtils.d(TAG,"LoadDatabase -> cursor > 0");
            cursor.moveToFirst();
            // Appends to poiList without clearing it; a reload clears the list first, as
            // setLocationID does.
            for(int i = 0; i < cursor.getCount(); i++){
                int PID = cursor.getInt(0); // PID
                String FieldID=cursor.getString(1);
                String FieldName=cursor.getString(2);
                String UnitName=cursor.getString(3);
                String Addr=cursor.getString(4);
                String Area=cursor.getString(5);
                String Tel=cursor.getString(6);
                String Lat=cursor.getString(7);
                String Lon=cursor.getString(8);
                String Remark=cursor.getString(9);
                int Favorite=cursor.getInt(10);
                String[] phoneList = Tel.split("\\|");
                LogUtils.d("TEST ",Addr);
                poiList.add(new Poi(PID,FieldID,FieldName,UnitName,Addr,Area,Tel,Lat,Lon,Remark,Favorite));
                cursor.moveToNext();
                String newname2 =UnitName;

                LogUtils.d("newname2",newname2);
                LogUtils.d(TAG, "LoadDatabase"+" -> poiInfo -> unitName="+UnitName+",adress="+Addr+",phone="+Tel+",lat="+Lat+",lon="+Lon);
            }
        }else{

            // With no rows for the district, a one-button alert is shown, and the adapter below is
            // still refreshed, so the list shows empty.
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                    .setTitle("")
                    .setMessage("本區域無拖吊場");
            dialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            dialog.create().show();
        }
        cursor.close();
        // The adapter is built once around poiList. Later loads hand it the current list, attach
        // it to the current list view if needed, and notify.
        if(poiAdapter == null){
            poiAdapter= new PoiByAreaAdapter(getActivity(), poiList);
            poiAdapter.setFavoriteCallBack(FavoriteClick);
            poiAdapter.setPhoneCallBack(PhoneCallBack);
            poiListView.setAdapter(poiAdapter);
        }else{
            poiAdapter.setPoiList(poiList);
            if (poiListView.getAdapter() != poiAdapter) {
                poiListView.setAdapter(poiAdapter);
            }
            poiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requires LoadDatabase to have built poiAdapter first. distanceBetween writes metres into
     * results[0], and a stored latitude or longitude that is not a number makes Double.valueOf
     * throw.
     */
    public void RefreshAdapter(Location location){
        Double lat=location.getLatitude();
        Double lon=location.getLongitude();
        for (int i =0; i < poiList.size(); i++){
            Double markerLat=Double.valueOf(poiList.get(i).getPoiLat());
            Double markerLon=Double.valueOf(poiList.get(i).getPoiLon());
            float[] results = new float[1];
            Location.distanceBetween(lat, lon, markerLat, markerLon, results);

            poiList.get(i).setPoiDist(results[0]);
        }
        // Sorts nearest first, so lots at 850 m and 120 m end up in the order 120 then 850.
        Collections.sort(poiList, new Comparator<Poi>() {
            public int compare(Poi o1, Poi o2) {
                // Compares the exact distances, so items less than 1 m apart keep their order.
                return Double.compare(o1.getPoiDist(), o2.getPoiDist());
            }
        });

        // The adapter receives the location itself as well as the reordered list.
        poiAdapter.setCurrentLocation(location);
        poiAdapter.setPoiList(poiList);
        poiAdapter.notifyDataSetChanged();
    }

    public void setAreaCotentListItemClickListener(AreaCotentListItemClickListener listener) {
        areaListItemClickListener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * The first call only stores the code for the next LoadDatabase to read. Every later call
     * clears poiList and reloads at once for the new code.
     */
    public void setLocationID(String code) {
        LogUtils.d(TAG,"setLocationID");
        LocationID = code;
        if (!initialLocation) {
            poiList.clear();
            LoadDatabase();
        } else {
            initialLocation = false;
        }
    }
}
