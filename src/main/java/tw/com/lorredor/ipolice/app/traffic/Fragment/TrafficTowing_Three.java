/*
 * Shows towing-yard points read from the local database as a list, plus a separate panel for the
 * nearest one, inside the host activity. onActivityCreated gets the database helper, finds the
 * list and panel views in the activity's layout, then fills poiList from a cursor and binds it to
 * one shared PoiAdapter. Each new location goes to RefreshAdapter, which computes distances, sorts
 * poiList nearest-first and writes element 0 into the panel and to a host implementing
 * OnNearPoiViewListener. Follow toggles update the database and the in-memory Poi together, and
 * phone taps pass through a CALL_PHONE permission request and a confirm dialog.
 */
package tw.com.lorredor.ipolice.app.traffic.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.traffic.adapter.PoiAdapter;
import tw.com.lorredor.ipolice.app.traffic.module.Poi;
import tw.com.lorredor.ipolice.app.widget.helper.IntentHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class TrafficTowing_Three extends Fragment{

    private static final String TAG = TrafficTowing_Three.class.getSimpleName();

    /**
     * Created once in LoadDatabase, and only when the table has rows; RefreshAdapter returns early
     * while it is still null.
     */
    public PoiAdapter poiAdapter;
    /**
     * Request code that links the PermissionGen request in phoneCallAction to the annotated
     * success and failure methods further down.
     */
    private static final int PERMISSION_CALL_PHONE_CODE = 100;
    private Context context;
    /**
     * 當前位置
     */
    public Location currentLocation;
    /**
     * 資料庫
     */
    private DatabaseHelper databaseHelper;
    /**
     * 查看當前區域的資料清單
     */
    public List<Poi> poiList = new ArrayList<>();
    /**
     * Looked up in the activity's layout, not in the view this fragment inflates.
     */
    private ListView poiListView;
    /**
     * 判斷是否點擊後Marker的左側view
     */
    private boolean isMarkerClick = false;
    private int intMarkerClickPosition = 0;
    /**
     * Views inside near_poi_view; RefreshAdapter fills them from poiList element 0.
     */
    private TextView txtName,txtPhone,txtPhone2,txtAddress,txtDist,txtPhonenew;

    /**
     * 距離最近範圍的UI
     */
    private View near_poi_view;
    /**
     * favoriteButton's background shows the follow state of element 0: the favorite icon when not
     * followed, the delete icon when followed.
     */
    public Button navigateButton , favoriteButton;

    /**
     * Set in onAttach, which runs before onActivityCreated, so initView and the dialogs can use
     * it.
     */
    private Activity mActivity;
    /**
     * ListView item click event
     */
    public CurrListItemClickListener listItemClickListener;
    /**
     * Holds the number between phoneCallAction and doCallPhone, because the permission callback
     * receives no arguments.
     */
    private String mPhoneNum;
    /**
     * Implemented by the owner to receive the Poi picked from the list or from the nearest-point
     * panel.
     */
    public interface CurrListItemClickListener{
        void onCurrListItemClick(Poi mPoi);
    }


    /**
     * Passes a Poi from poiList to listItemClickListener, which must be set through
     * setCurrListItemClickListener before any row is tapped.
     */
    private AdapterView.OnItemClickListener ListListener= new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            listItemClickListener.onCurrListItemClick(poiList.get(position+1));
        }
    };
    /**
     * The adapter reports a follow toggle for a row. The new value is written to the database by
     * unit name, then copied into the matching Poi so the list and the table agree, and the list
     * is redrawn.
     */
    private PoiAdapter.FavoriteCallBack FavoriteCallBack = new PoiAdapter.FavoriteCallBack() {

        @Override
        public void StatusChange(int position, String unitName, int didFollow) {
            databaseHelper.updataTowingFieldDidFollow(unitName, didFollow);
            poiList.get(position).setPoiFollow(didFollow);
            poiAdapter.setPoiList(poiList);
            poiAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Sends the adapter's phone taps through phoneCallAction, so they go through the same
     * permission and confirm path as the panel.
     */
    private PoiAdapter.PhoneCallBack PhoneCallBack = new PoiAdapter.PhoneCallBack() {
        @Override
        public void onClick(String phoneNum) {
            LogUtils.d(TAG,"PoneCallBack : phoneNum : "+phoneNum);
            phoneCallAction(phoneNum);
        }
    };
    /**
     * The arguments Bundle is empty; onCreate reads it but uses nothing from it.
     */
    public static TrafficTowing_Three newInstance() {

        TrafficTowing_Three fragment = new TrafficTowing_Three();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_traffic_towing_three, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /**
         * Initial database
         */
        databaseHelper = DatabaseHelper.getInstance(getActivity());
        /**
         * Initial List Data
         */
        poiList = new ArrayList<Poi>();


        // The lookup goes through getActivity(), so the list view must already be in the
        // activity's view hierarchy at this point.
        poiListView = (ListView) getActivity().findViewById(R.id.fragment_traffictowing_curr_listView);
        poiListView.setOnItemClickListener(ListListener);


        // initView runs before LoadDatabase. Distances stay unset until RefreshAdapter first
        // receives a location.
        initView();
        /**
         * load local database poiList
         */
        LoadDatabase();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }


    public void setCurrListItemClickListener(CurrListItemClickListener listener){
        this.listItemClickListener=listener;
    }
    /**
     * 設置現在位置
     * @param currentLocation Location
     */
    public void setCurrentLocation(Location currentLocation){
        // Only stores the location. Distances and order are recomputed in RefreshAdapter, not
        // here.
        this.currentLocation = currentLocation;
    }
    /**
     * Initial 元件
     */
    private void initView(){
        /**
         * 查詢當前位置
         */
        near_poi_view = mActivity.findViewById(R.id.servplace_near_poi_view);

        txtName = (TextView) near_poi_view.findViewById(R.id.servplace_list_poiName);
        txtPhone = (TextView) near_poi_view.findViewById(R.id.servplace_list_poiPhone);
        txtPhone2 = (TextView) near_poi_view.findViewById(R.id.servplace_list_poiPhone2);
        txtAddress = (TextView) near_poi_view.findViewById(R.id.servplace_list_poiAddress);
        txtDist = (TextView) near_poi_view.findViewById(R.id.servplace_list_poiDis);
        navigateButton = (Button) near_poi_view.findViewById(R.id.servplace_list_navigate);

        Button phonebutton = (Button) near_poi_view.findViewById(R.id.servplace_list_call);
        favoriteButton = (Button) near_poi_view.findViewById(R.id.servplace_list_favorite);

        // Every view is routed to the shared BtnListener, which picks the action by view id.
        navigateButton.setOnClickListener(BtnListener);
        favoriteButton.setOnClickListener(BtnListener);

        txtPhone.setOnClickListener(BtnListener);

        /**
         * 點擊最近據點
         */
        near_poi_view = mActivity.findViewById(R.id.servplace_near_poi_view);
        // Makes the whole nearest-point panel clickable, so it opens the nearest Poi.
        near_poi_view.setOnClickListener(BtnListener);
        txtPhone.setOnClickListener(BtnListener);
        txtPhone2.setOnClickListener(BtnListener);

    }

    /**
     * 所有onClick監聽這裡,button也是
     */
    private View.OnClickListener BtnListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each branch that reads poiList uses element 0, which after RefreshAdapter is the
            // nearest point.
            switch (view.getId()) {
                case R.id.servplace_list_navigate:// "導航"
                    String url;
                    // Without a known location the start address in the query is left empty, and
                    // the maps app decides where the route starts.
                    if (currentLocation != null) {
                        url = "https://maps.google.com/maps?f=d&source=s_d&saddr="
                                + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "&daddr="
                                + poiList.get(0).getPoiLat() + "," + poiList.get(0).getPoiLon() + "&hl=tw&t=m&dirflg=d";
                    } else {
                        url = "https://maps.google.com/maps?f=d&source=s_d&saddr=&daddr="
                                + poiList.get(0).getPoiLat() + "," + poiList.get(0).getPoiLon() + "&hl=tw&t=m&dirflg=d";
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Sends the intent to the named maps activity instead of letting the system
                    // pick a handler.
                    intent.setClassName("com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity");
                    startActivity(intent);
                    break;
                case R.id.servplace_list_call:
                    Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+poiList.get(0).getPoiPhone()));
                    startActivity(intent2);
                    break;
                case R.id.servplace_list_favorite:
                    String unitName = poiList.get(0).getPoiName();
                    // 0 means not followed. The database is written first, then the Poi, then the
                    // icon is swapped, and the list is notified so the matching row shows the same
                    // state.
                    if(poiList.get(0).getPoiFollow() == 0){
                        //add to favorite (DB)
                        databaseHelper.updataTowingFieldDidFollow(unitName, 1);
                        //update object List poiList
                        poiList.get(0).setPoiFollow(1);
                        favoriteButton.setBackgroundResource(R.mipmap.delete);
                        poiAdapter.notifyDataSetChanged();
                    }
                    else{
                        //delete to favorite (DB)
                        databaseHelper.updataTowingFieldDidFollow(unitName, 0);
                        //update object List poiList
                        poiList.get(0).setPoiFollow(0);
                        favoriteButton.setBackgroundResource(R.mipmap.favorite);
                        poiAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.servplace_near_poi_view:
                    listItemClickListener.onCurrListItemClick(poiList.get(0));
                    break;
                case R.id.servplace_list_poiPhone:
                    // Uses the shown text, which RefreshAdapter copied from element 0's phone
                    // field.
                    phoneCallAction(txtPhone.getText().toString());
                    break;
                case R.id.servplace_list_poiPhone2:
                    phoneCallAction(txtPhone2.getText().toString());
                    break;
            }
        }
    };

    /**
     * 載入資料庫資料並讓Adapter和ListView對應
     */
    public void LoadDatabase() {

        /**
         * load the data in the database and convert to List
         * make Adapter
         */


        /*
         * open databaseHelper
         * get towingFieldinit table data(Cursor)
         */
        Cursor cursor = databaseHelper.getTowingField();
        // Adds rows to poiList without clearing it. This works on first load because
        // onActivityCreated has just created a new list; RreshDatabase clears the list itself.
        LogUtils.d(TAG,"LoadDatabase");
                /*
                 * database foreach
                 */
        if(cursor.getCount() > 0) {
            LogUtils.d(TAG,"LoadDatabase -> cursor > 0");
            //cursor position to the first
            cursor.moveToFirst();
            // Steps the cursor once per row with moveToNext. Columns are read by fixed index (0 is
            // id through 10 is follow flag), so the query's column order must stay the same.
            for (int i=0 ;i< cursor.getCount();i++) {

                    /*
                     * access database values to temporary values
                     */

                int poiId = cursor.getInt(0);
                String code = cursor.getString(1);
                String poiType = cursor.getString(2);
                String unitName = cursor.getString(3);
                String address = cursor.getString(4);
                String area = cursor.getString(5);
                String phone = cursor.getString(6);
                String lat = cursor.getString(7);
                String lon = cursor.getString(8);
                String state = cursor.getString(9);
                int didFollow = cursor.getInt(10);

                // split takes a regex, so the pipe is escaped. Only phones[0] is kept:
                // "02-111|02-222" gives "02-111", and a value without a pipe stays whole.
                String [] phones = phone.split("\\|");

                poiList.add(new Poi(poiId,code,poiType,unitName, address, area, phones[0], lat, lon,state,didFollow));

                LogUtils.d(TAG, "LoadDatabase -> poiInfo -> unitName="+unitName
                        +",adress="+address
                        +",phone="+phone
                        +",lat="+lat
                        +",lon="+lon
                        +",area="+state
                        +",didfollow"+didFollow);
                cursor.moveToNext();
            }

            // The adapter and its two callbacks are set up only once; later loads just give it the
            // list again.
            if(poiAdapter == null) {
                poiAdapter =new PoiAdapter(getActivity(), poiList);
                poiAdapter.setFavoriteCallBack(FavoriteCallBack);
                poiAdapter.setPhoneCallBack(PhoneCallBack);
            }
            poiAdapter.setPoiList(poiList);
            poiListView.setAdapter(poiAdapter);

        }
        // The cursor is closed whether or not it had rows.
        cursor.close();

    }
    /**
     * 依目前位置重新計算距離並更新畫面
     * @param mCurrentLocation Location
     */
    public void RefreshAdapter(Location mCurrentLocation) {
        // A null location leaves the stored location, list and panel unchanged.
        if (mCurrentLocation == null) {
            return;
        }
        // The location is stored even when nothing can be drawn yet, so a later RreshDatabase can
        // sort with it.
        currentLocation = mCurrentLocation;
        // Returns before the panel is touched when there are no points or LoadDatabase never
        // created the adapter.
        if (poiList.isEmpty() || poiAdapter == null) {
            return;
        }
        Double currentLat = mCurrentLocation.getLatitude();
        Double currentLon = mCurrentLocation.getLongitude();

        for (int i = 0; i < poiList.size(); i++) {
            // Coordinates are stored as strings and parsed on every refresh; a non-numeric value
            // throws NumberFormatException.
            Double lat = Double.valueOf(poiList.get(i).getPoiLat());
            Double lon = Double.valueOf(poiList.get(i).getPoiLon());
            float[] distance = new float[1];
            // distanceBetween writes the distance in meters into distance[0].
            Location.distanceBetween(currentLat, currentLon, lat, lon, distance);
            poiList.get(i).setPoiDist(distance[0]);
        }
        //sort the distance object
        Collections.sort(poiList, new Comparator<Poi>() {
            public int compare(Poi object1, Poi object2) {
                // Stations are ordered by their exact distance, nearest first.
                return Float.compare(object1.getPoiDist(), object2.getPoiDist());
            }
        });


        // The host is told about the nearest point only if it implements OnNearPoiViewListener.
        if(mActivity instanceof OnNearPoiViewListener){
            OnNearPoiViewListener poiViewListener = (OnNearPoiViewListener) mActivity;
            poiViewListener.setNearPoiView(poiList.get(0));
        }
        /**
         * Initial Current Information View
         */
            txtName.setText(poiList.get(0).getPoiName());
            txtPhone.setText(poiList.get(0).getPoiPhone());
            txtAddress.setText(poiList.get(0).getPoiAddress());

            float getDistance = poiList.get(0).getPoiDist();

            DecimalFormat df = new DecimalFormat("#.##");
            // 1500 m gives 1.5, which is greater than 1 and shows as "1.5" km. Exactly 1000 m
            // gives 1.0, which is not, so it shows "1000" m. 999.7 m is cut to 999 by the int
            // cast.
            float m_to_km = getDistance / 1000;
            if (m_to_km > 1) {
                txtDist.setText("距離：" + String.valueOf(df.format(m_to_km)) + " 公里");
            } else {
                txtDist.setText("距離：" + String.valueOf((int) getDistance) + " 公尺");
            }
            if (poiList.get(0).getPoiFollow()==0) {
                favoriteButton.setBackgroundResource(R.mipmap.favorite);
            } else {
                favoriteButton.setBackgroundResource(R.mipmap.delete);
            }
        // The adapter receives the location and the sorted list before it redraws.
        poiAdapter.setCurrentLocation(mCurrentLocation);
        poiAdapter.setPoiList(poiList);
        poiAdapter.notifyDataSetChanged();

    }
    /**
     * 資料庫更新時更新
     */
    public void RreshDatabase() {

        // Clearing first means each reload replaces the rows instead of adding duplicates.
        poiList.clear();
        /*
         * open databaseHelper
         * get towingFieldinit table data(Cursor)
         */
        Cursor cursor = databaseHelper.getTowingField();
        LogUtils.d(TAG,"LoadDatabase");
                /*
                 * database foreach
                 */
        if(cursor.getCount() > 0) {
            LogUtils.d(TAG,"LoadDatabase -> cursor > 0");
            //cursor position to the first
            cursor.moveToFirst();
            for (int i=0 ;i< cursor.getCount();i++) {

                /*
                 * access database values to temporary values
                 */
                int poiId = cursor.getInt(0);
                String code = cursor.getString(1);
                String poiType = cursor.getString(2);
                String unitName = cursor.getString(3);
                String address = cursor.getString(4);
                String area = cursor.getString(5);
                String phone = cursor.getString(6);
                String lat = cursor.getString(7);
                String lon = cursor.getString(8);
                String state = cursor.getString(9);
                int didFollow = cursor.getInt(10);

                // Only the first number of a "|"-separated phone field is kept, as in
                // LoadDatabase.
                String [] phones = phone.split("\\|");

                poiList.add(new Poi(poiId,code,poiType,unitName, address, area, phones[0], lat, lon,state,didFollow));

                cursor.moveToNext();
            }
            // Re-sorting and panel updates are left to RefreshAdapter, which needs a known
            // location to do them.
            RefreshAdapter(currentLocation);
        }
        cursor.close();
    }

    /**
     * 撥打電話
     * @param phoneNum 電話號碼
     */
    private void phoneCallAction(String phoneNum) {
        // A number containing "#" is ignored, and no permission request is made.
        if (phoneNum.contains("#")) return;

        mPhoneNum = phoneNum;

        // PermissionGen reports the outcome through the method below that is annotated with the
        // same request code.
        PermissionGen.with(this)
                .addRequestCode(PERMISSION_CALL_PHONE_CODE)
                .permissions(Manifest.permission.CALL_PHONE)
                .request();
    }

    @PermissionSuccess(requestCode=PERMISSION_CALL_PHONE_CODE)
    @Keep
    private void doCallPhone(){

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mPhoneNum));
                mActivity.startActivity(intent);
            }
        };

        UIHelper.message(mActivity, onClickListener, String.format(mActivity.getString(R.string.std_phone_call_confirm), mPhoneNum), mActivity.getString(R.string.app_name)).show();

    }

    /**
     * When permission is refused, the dialog's button opens this app's settings screen so the
     * permission can be granted there.
     */
    @PermissionFail(requestCode=PERMISSION_CALL_PHONE_CODE)
    @Keep
    private void getPermission_CALL_PHONE(){
        UIHelper.message(mActivity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentHelper.openApplicationSettings(mActivity);
                    }
                },"需要用戶提供撥打電話權限", "權限", R.string.std_config).show();

    }

    /**
     * Returns true only if a child fragment was popped, so the host can handle back itself
     * otherwise.
     */
    public boolean onBackPressed() {

        return getChildFragmentManager().popBackStackImmediate();

    }

    /**
     * The host receives the nearest Poi each time RefreshAdapter re-sorts the list.
     */
    public interface OnNearPoiViewListener{
        void setNearPoiView(Poi firstPoi);
    }
}
