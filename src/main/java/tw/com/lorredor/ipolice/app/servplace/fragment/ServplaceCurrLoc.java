/*
 * Shows police service places read from the local database as a header card for one selected place
 * plus a list of all places, sorted by distance from the phone. After the fragment's activity is
 * created, the header views and the list are looked up, and the rows are loaded from the database
 * into poiList, which the list adapter shares. Each new location passed to RefreshAdapter starts a
 * MyAsyncTask that computes distances in the background, then sorts poiList and refreshes the
 * header and adapter on the main thread. The header can also be pointed at a map marker's place
 * through setFirstRowShow, and its buttons start navigation, phone calls (behind a CALL_PHONE
 * permission request) or favourite toggles that are written back to the database.
 */
package tw.com.lorredor.ipolice.app.servplace.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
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
import tw.com.lorredor.ipolice.app.servplace.adapter.PoiAdapter;
import tw.com.lorredor.ipolice.app.servplace.module.Poi;
import tw.com.lorredor.ipolice.app.widget.helper.IntentHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class ServplaceCurrLoc extends Fragment {

    private static final String TAG = "ServplaceCurrLoc";
    private static final int PERMISSION_CALL_PHONE_CODE = 100;

    private Activity mActivity;
    private TextView txtName,txtPhone,txtPhone2,txtDist,txtAddress;
    private View near_poi_view;

    private DatabaseHelper databaseHelper;

    public Button favoriteButton;
    public Button navigateButton;

    /**
     * Shared with the adapter by reference, so sorting or editing this list changes what the
     * ListView shows once the adapter is notified.
     */
    public List<Poi> poiList = new ArrayList<>();
    public PoiAdapter adapter;
    private ListView poiListView;

    private boolean isMarkerClick = false; // 有點到marker
    private int intMarkerClickPosition = 0; // 點到之POI位置

    public Location currentLocation; // 手機經緯度資料

    private String mPhoneNum;
    private boolean isScroll = false; // 捲動中不重新排序列表

    /**
     * Attaches an empty arguments Bundle so that getArguments() in onCreate returns a non-null
     * value.
     */
    public static ServplaceCurrLoc newInstance() {
        ServplaceCurrLoc args = new ServplaceCurrLoc();
        args.setArguments(new Bundle());
        return args;
    }

    public ServplaceCurrLoc() {
        // Required empty public constructor
    }

    /**
     * 點擊列表項目時通知Activity更新首項Layout
     */
    public interface CurrListItemClickListener {
        /**
         * Called with the place the user picked, either from the header card or from a list row.
         */
        void onCurrListItemClick(Poi poi);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_servplace_curr_loc,container,false);
        return view;
    }

    /**
     * Views are looked up through the activity rather than the fragment's own view, so these ids
     * must be in the activity's hierarchy by now. initView must run before LoadDatabase, because
     * LoadDatabase writes into the header TextViews and the favourite button.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        databaseHelper = DatabaseHelper.getInstance(getActivity());
        poiListView = getActivity().findViewById(R.id.fragment_servplace_curr_listView);
        poiListView.setOnItemClickListener(ListListener);
        poiListView.setOnScrollListener(ListScrollChangerListener);
        initView();
        LoadDatabase();
    }

    /**
     * mActivity is used later for dialogs, starting calls and the CurrListItemClickListener
     * callback, so it is set here, before any of those can run.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * 設定從Map帶過來是第幾個點 intMarkerClickPosition及首項店家資訊
     */
    public void setFirstRowShow(String clickName) {
        // "init" selects entry 0 and clears the marker flag. Any other value selects the first
        // place whose name contains it, for example "派出所" matches every name holding that text and
        // the earliest one wins. If no name matches, the flag is still set, but the header and
        // intMarkerClickPosition keep their old values. The "init" branch needs a non-empty
        // poiList.
        if (!"init".equals(clickName)) {
            isMarkerClick = true;
            for (int i = 0; i < poiList.size(); i++) {
                if (poiList.get(i).getPoiName().contains(clickName)) {
                    intMarkerClickPosition = i; //點到之POI位置
                    Poi poi = poiList.get(i);
                    // Shows only the place name when it already contains the unit name, otherwise
                    // shows "unit(place)".
                    if(poi.getPoiName().contains(poi.getPoiUnitName())){
                        txtName.setText(poi.getPoiName()); // Marker Name
                    }else{
                        txtName.setText(poi.getPoiUnitName() + "(" + poi.getPoiName() + ")"); // Marker Name
                    }
                    getFormatPhone(poi.getPoiPhone()); // Marker Phone
                    txtAddress.setText(poi.getPoiAddress()); // Marker address

                    float poiDist = poi.getPoiDist();
                    DecimalFormat df = new DecimalFormat("#.##");
                    float km = poiDist/1000;

                    // The distance is left untouched when there is no location, because poiDist is
                    // only filled in by MyAsyncTask. A value of 1500 m gives km = 1.5 and shows
                    // "1.5 公里". Exactly 1000 m gives km = 1, which is not > 1, so it shows "1000
                    // 公尺".
                    if (currentLocation != null) {
                        if(km > 1) {
                            txtDist.setText("距離：" + df.format(km) + " 公里"); // Marker km dist
                        }else{
                            txtDist.setText("距離：" + String.valueOf((int) poiDist) + " 公尺"); // Marker m dist
                        }
                    }

                    if (poi.getPoiFollow() == 0) {
                        favoriteButton.setBackgroundResource(R.mipmap.favorite);
                    } else {
                        favoriteButton.setBackgroundResource(R.mipmap.delete);
                    }
                    break;
                }
            }
        }else{
            isMarkerClick = false;
            Poi poi = poiList.get(0);
            if (poi.getPoiName().contains(poi.getPoiUnitName())) {
                txtName.setText(poi.getPoiName()); // Marker Name
            } else {
                txtName.setText(poi.getPoiUnitName() + "(" + poi.getPoiName() + ")"); // Marker Name
            }
            getFormatPhone(poi.getPoiPhone()); // Marker Phone
            txtAddress.setText(poi.getPoiAddress()); // Marker address

            float poiDist = poi.getPoiDist();
            DecimalFormat df = new DecimalFormat("#.##");
            float km = poiDist / 1000;

            if (currentLocation != null) {
                if (km > 1) {
                    txtDist.setText("距離：" + df.format(km) + " 公里"); // Marker km dist
                } else {
                    txtDist.setText("距離：" + String.valueOf((int) poiDist) + " 公尺"); // Marker m dist
                }
            }

            if (poi.getPoiFollow() == 0) {
                favoriteButton.setBackgroundResource(R.mipmap.favorite);
            } else {
                favoriteButton.setBackgroundResource(R.mipmap.delete);
            }
        }
    }

    /**
     * 從Database讀取
     */
    public void LoadDatabase(){
        // The list is cleared in place rather than replaced, so an adapter that already holds this
        // same list sees the reload.
        if (poiList == null){
            poiList = new ArrayList<>();
        }else{
            poiList.clear();
        }
        Cursor cursor = databaseHelper.getPoliceServiceArea();

        LogUtils.d(TAG, "LoadDatabase");

        // Columns are read by position, so the column order of getPoliceServiceArea's query must
        // match the indexes 0 to 7 used below. The distance is passed as 0 until a location is
        // known.
        if (cursor.getCount() > 0) {

            LogUtils.d(TAG, "LoadDatabase -> cursor > 0");

            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {

                int poliUID = cursor.getInt(0);
                String poliUnitCode = cursor.getString(1);
                String poliUnitKind = cursor.getString(2);
                String poliUnitName = cursor.getString(3);
                String poliName = cursor.getString(4);
                String poliAddr = cursor.getString(5);
                String poliPhone = cursor.getString(6);
                int poliFollow = cursor.getInt(7);

                poiList.add(new Poi(poliUnitCode, poliUnitKind, poliUnitName, poliName, 0, poliAddr, poliPhone, poliFollow));
                cursor.moveToNext();
            }

            // The adapter and its callbacks are created only on the first load. Later reloads
            // reuse it through setPoiList.
            if (adapter == null) {
                adapter = new PoiAdapter(getActivity(), poiList);
                adapter.setFavoriteCallBack(FavoriteCallBack);
                adapter.setPhoneCallBack(PhoneCallBack);
                poiListView.setAdapter(adapter);
            }

            // The header shows entry 0 in database order. Its distance is set only after a
            // location arrives and the list is sorted.
            Poi poi = poiList.get(0);
            if(poi.getPoiName().contains(poi.getPoiUnitName())){
                txtName.setText(poi.getPoiName()); // Marker Name
            }else{
                txtName.setText(poi.getPoiUnitName() + "(" + poi.getPoiName() + ")"); // Marker Name
            }
            getFormatPhone(poi.getPoiPhone()); // Marker Phone
            txtAddress.setText(poi.getPoiAddress()); // Marker address
            if (poi.getPoiFollow() == 0) {
                favoriteButton.setBackgroundResource(R.mipmap.favorite);
            } else {
                favoriteButton.setBackgroundResource(R.mipmap.delete);
            }
            adapter.setPoiList(poiList);
            // Without a location the list stays in database order, and the distances stay at 0
            // until setCurrentLocation or RefreshAdapter provides one.
            if (currentLocation != null) {
                RefreshAdapter(currentLocation);
            }
        }
        cursor.close();
    }

    /**
     * 按下「導航」按鈕開啟Google Map APP
     */
    private void NavigateAction(){
        // 設定導航路徑
        String uri = currentLocation != null?
                "https://maps.google.com/maps?f=d&source=s_d&saddr=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "&daddr=" + poiList.get(intMarkerClickPosition).getPoiLat()+ "," + poiList.get(intMarkerClickPosition).getPoiLon() + "&hl=tw&t=m&dirflg=d" :
                "https://maps.google.com/maps?f=d&source=s_d&saddr=" + "&daddr=" + poiList.get(intMarkerClickPosition).getPoiLat()+ "," + poiList.get(intMarkerClickPosition).getPoiLon() + "&hl=tw&t=m&dirflg=d"
        ;
        //建立Intent
        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The saddr start point is left empty when there is no current location. dirflg=d asks for
        // driving directions. The destination is always the entry at intMarkerClickPosition, which
        // is 0 before any marker is chosen. The intent is pinned to the Maps app's activity
        // instead of letting the system choose a handler.
        route.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(route);
    }

    /**
     * 更新手機GPS值
     */
    public void setCurrentLocation(Location location) {
        // Only stores the location. Unlike RefreshAdapter, it does not recompute distances or
        // re-sort the list.
        currentLocation = location;
    }

    /***
     * 重新依據目前現在位置算出與POI的距離，並且對POI排序
     */
    public void RefreshAdapter(Location location) {
        // A null location is ignored, so a previous fix stays in use. While the user is
        // touch-scrolling no task starts, so rows do not reorder under the finger. The idle scroll
        // callback calls this again afterwards.
        if(location != null) {
            currentLocation = location;
            if (isScroll == false) {
                MyAsyncTask asyncTask = new MyAsyncTask();
                asyncTask.execute();
            }
        }
    }

    /**
     * 撥打電話，號碼含有#時不撥打
     */
    private void phoneCallAction(String poiPhone) {
        // A number containing '#', such as the "#56" extension shown in the second phone field, is
        // never dialled, so tapping that field does nothing.
        if (poiPhone.contains("#")) {
            return;
        }
        mPhoneNum = poiPhone;
        // The number is kept in mPhoneNum because the permission result arrives later, through
        // doCallPhone, which reads it.
        PermissionGen.with(this)
                .addRequestCode(PERMISSION_CALL_PHONE_CODE)
                .permissions(android.Manifest.permission.CALL_PHONE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result lets PermissionGen find and call the method annotated for this
        // request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = PERMISSION_CALL_PHONE_CODE)
    @Keep
    private void doCallPhone() {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNum));
                mActivity.startActivity(phone);
            }
        };
        String message = String.format(mActivity.getString(R.string.std_phone_call_confirm), mPhoneNum);
        String title = mActivity.getString(R.string.app_name);
        UIHelper.message(mActivity, clickListener, message, title).show();
    }

    /**
     * Runs when CALL_PHONE is refused. Its dialog's confirm button opens this app's system
     * settings so the permission can be granted there.
     */
    @PermissionFail(requestCode = PERMISSION_CALL_PHONE_CODE)
    @Keep
    private void getPermission_CALL_PHONE() {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentHelper.openApplicationSettings(mActivity);
            }
        };
        String message = mActivity.getString(R.string.std_permission_phonecall_info2);
        String title = mActivity.getString(R.string.std_permission);
        int confirmResID = R.string.std_config;
        UIHelper.message(mActivity, clickListener, message, title, confirmResID).show();
    }

    /**
     * 初始化ListView Item UI及Listener
     */
    private void initView(){
        // The header card sits in the activity layout, and its child views are found inside it.
        // The whole card, both phone fields and the two buttons all share BtnListener, which tells
        // them apart by view id.
        near_poi_view = mActivity.findViewById(R.id.servplace_near_poi_view);
        txtName = near_poi_view.findViewById(R.id.servplace_list_poiName);
        txtPhone = near_poi_view.findViewById(R.id.servplace_list_poiPhone);
        txtPhone2 = near_poi_view.findViewById(R.id.servplace_list_poiPhone2);
        txtAddress = near_poi_view.findViewById(R.id.servplace_list_poiAddress);
        txtDist = near_poi_view.findViewById(R.id.servplace_list_poiDis);
        navigateButton = near_poi_view.findViewById(R.id.servplace_list_navigate);
        favoriteButton = near_poi_view.findViewById(R.id.servplace_list_favorite);

        navigateButton.setOnClickListener(BtnListener);
        favoriteButton.setOnClickListener(BtnListener);
        near_poi_view.setOnClickListener(BtnListener);
        txtPhone.setOnClickListener(BtnListener);
        txtPhone2.setOnClickListener(BtnListener);
    }

    /**
     * 列表的Listener
     */
    private AdapterView.OnItemClickListener ListListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The callback is sent only when the host activity implements
            // CurrListItemClickListener; otherwise the click is ignored. The place sent is the one
            // at position + 1 in poiList.
            if(mActivity instanceof CurrListItemClickListener) {
                ((CurrListItemClickListener) mActivity).onCurrListItemClick(poiList.get(position + 1));
            }
        }
    };

    private AbsListView.OnScrollListener ListScrollChangerListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // TOUCH_SCROLL pauses re-sorting and IDLE resumes it with an immediate refresh. Fling
            // state changes leave isScroll unchanged.
            switch (scrollState) {
                // 当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    LogUtils.d(TAG, "onScrollStateChanged -> SCROLL_STATE_IDLE");
                    isScroll = false;
                    RefreshAdapter(currentLocation);
                    break;
                //当用户开始滚动屏幕
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    LogUtils.d(TAG, "onScrollStateChanged -> SCROLL_STATE_TOUCH_SCROLL");
                    isScroll = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * 按下最愛回呼
     */
    private PoiAdapter.FavoriteCallBack FavoriteCallBack = new PoiAdapter.FavoriteCallBack() {
        @Override
        public void StatusChange(int pos, String unitName, String poiName, int follow) {
            // The database is updated first, then the in-memory Poi, so the row and the stored
            // value agree. pos must index poiList as the adapter currently shows it.
            databaseHelper.updataServiceAreaDidFollow(unitName, poiName, follow);
            poiList.get(pos).setPoiFollow(follow);
            adapter.setPoiList(poiList);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 按下電話回呼
     */
    private PoiAdapter.PhoneCallBack  PhoneCallBack = new PoiAdapter.PhoneCallBack() {
        @Override
        public void onClick(String phone) {
            LogUtils.d(TAG, "PoneCallBack : phoneNum : " + phone);
            phoneCallAction(phone);
        }
    };

    /**
     * 將號碼分為兩筆顯示；含#時將#後的分機號碼顯示於第二欄
     */
    private void getFormatPhone(String poiPhone){
        // Splits on '、' or '|'. "02-1111、02-2222" fills both fields. "02-1234#56" falls through to
        // the '#' split and shows "02-1234" and "#56". A string with three numbers gives three
        // parts, so it is shown whole in the first field and the second field is hidden.
        String[] phone = poiPhone.split("、|\\|"); // 列表上只會有兩支電話
        if (phone.length == 2) {
            txtPhone.setText(phone[0]);
            txtPhone2.setText(phone[1]);
            txtPhone2.setVisibility(View.VISIBLE);
        }else{
            String[] ext = poiPhone.split("#"); //分機
            if(ext.length == 2){
                txtPhone.setText(ext[0]);
                txtPhone2.setText("#" + ext[1]);
                txtPhone2.setVisibility(View.VISIBLE);
            }else{
                txtPhone.setText(poiPhone);
                txtPhone2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 畫面按鈕Listener
     */
    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The header actions act on entry intMarkerClickPosition after a marker click, and on
            // entry 0 otherwise. After sorting, entry 0 is the nearest place.
            switch (v.getId()) {
                case R.id.servplace_near_poi_view:
                    if (isMarkerClick == true) {
                        if (mActivity instanceof CurrListItemClickListener) {
                            ((CurrListItemClickListener) mActivity).onCurrListItemClick(poiList.get(intMarkerClickPosition));
                        }
                    }else{
                        if (mActivity instanceof CurrListItemClickListener) {
                            ((CurrListItemClickListener) mActivity).onCurrListItemClick(poiList.get(0));
                        }
                    }
                    break;
                case R.id.servplace_list_poiPhone:
                    // Dials exactly the text shown, so the first field passes the part before any
                    // '#', while an extension field is refused by phoneCallAction.
                    phoneCallAction(txtPhone.getText().toString());
                    break;
                case R.id.servplace_list_poiPhone2:
                    phoneCallAction(txtPhone2.getText().toString());
                    break;
                case R.id.servplace_list_navigate:
                    if (isMarkerClick == true) {
                        NavigateAction(); //導航
                    }else{
                        NavigateAction(); //導航
                    }
                    break;
                case R.id.servplace_list_call:
                    if (isMarkerClick == true) {
                        Intent intent_call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + poiList.get(intMarkerClickPosition).getPoiPhone()));
                        startActivity(intent_call);
                    }else{
                        Intent intent_call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + poiList.get(0).getPoiPhone()));
                        startActivity(intent_call);
                    }
                    break;
                case R.id.servplace_list_favorite:
                    // Toggles follow between 0 and 1. Each branch writes the database, then the
                    // Poi, then swaps the icon (delete when followed, favourite when not), and
                    // finally notifies the list so its row matches the header.
                    if (isMarkerClick == true) {
                        String poiUnitName = poiList.get(intMarkerClickPosition).getPoiUnitName();
                        String poiName = poiList.get(intMarkerClickPosition).getPoiName();
                        if (poiList.get(intMarkerClickPosition).getPoiFollow() == 0) {
                            databaseHelper.updataServiceAreaDidFollow(poiUnitName, poiName, 1);
                            poiList.get(intMarkerClickPosition).setPoiFollow(1);
                            favoriteButton.setBackgroundResource(R.mipmap.delete);
                            adapter.notifyDataSetChanged();
                        } else {
                            databaseHelper.updataServiceAreaDidFollow(poiUnitName, poiName, 0);
                            poiList.get(intMarkerClickPosition).setPoiFollow(0);
                            favoriteButton.setBackgroundResource(R.mipmap.favorite);
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        String poiUnitName = poiList.get(0).getPoiUnitName();
                        String poiName = poiList.get(0).getPoiName();
                        if (poiList.get(0).getPoiFollow() == 0) {
                            databaseHelper.updataServiceAreaDidFollow(poiUnitName, poiName, 1);
                            poiList.get(0).setPoiFollow(1);
                            favoriteButton.setBackgroundResource(R.mipmap.delete);
                            adapter.notifyDataSetChanged();
                        } else {
                            databaseHelper.updataServiceAreaDidFollow(poiUnitName, poiName, 0);
                            poiList.get(0).setPoiFollow(0);
                            favoriteButton.setBackgroundResource(R.mipmap.favorite);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 執行序
     * 依目前位置重新計算距離並「排序列表」，完成後更新「首項店家」並通知ListView
     */
    public class MyAsyncTask extends AsyncTask<Void, Void, Void> {
            /**
             * Copied when the task is created on the main thread, so the background loop reads a
             * fixed list even if poiList is cleared or reloaded meanwhile.
             */
            private final List<Poi> snapshot = new ArrayList<>(poiList);
            /**
             * dists[i] belongs to snapshot entry i. The Poi objects themselves are changed only in
             * onPostExecute, on the main thread.
             */
            private final float[] dists = new float[snapshot.size()];

            @Override
            protected Void doInBackground(Void... voids) {
                // currentLocation is read in the background. RefreshAdapter sets it to a non-null
                // value before starting the task.
                Double lat1 = currentLocation.getLatitude();
                Double lon1 = currentLocation.getLongitude();
                for (int i = 0; i < snapshot.size(); i++) {
                    Double lat2 = Double.valueOf(snapshot.get(i).getPoiLat());
                    Double lon2 = Double.valueOf(snapshot.get(i).getPoiLon());
                    float[] results = new float[1];
                    // Location.distanceBetween writes the distance in metres into results[0].
                    Location.distanceBetween(lat1, lon1, lat2, lon2, results);
                    dists[i] = results[0];
                }
                return null;
            }

            //onPostExecute方法用于在執行完後端耗時操作後再執行一些主線UI操作，如通知UI更新
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Distances are set on the snapshot's Poi objects, which are the same objects held
                // in poiList, so the sort below uses them.
                for (int i = 0; i < snapshot.size(); i++) {
                    snapshot.get(i).setPoiDist(dists[i]);
                }
                // The selected Poi is remembered by identity before sorting, and indexOf then
                // finds its new index. For example, a place at index 4 that becomes the nearest
                // moves to index 0, and the header buttons still act on it.
                Poi selected = (isMarkerClick && intMarkerClickPosition < poiList.size()) ? poiList.get(intMarkerClickPosition) : null;
                // Sorts ascending by distance, so index 0 is the nearest place.
                Collections.sort(poiList, new Comparator<Poi>() {
                    @Override
                    public int compare(Poi o1, Poi o2) {
                        return Float.compare(o1.getPoiDist(), o2.getPoiDist());
                    }
                });
                if (selected != null) {
                    intMarkerClickPosition = poiList.indexOf(selected);
                }
                // The header is only redrawn when no marker was picked, so a marker's place stays
                // shown as the phone moves.
                if(isMarkerClick == false) {
                    Poi poi = poiList.get(0);
                    if (poi.getPoiName().contains(poi.getPoiUnitName())) {
                        txtName.setText(poi.getPoiName()); // Marker Name
                    } else {
                        txtName.setText(poi.getPoiUnitName() + "(" + poi.getPoiName() + ")"); // Marker Name
                    }
                    getFormatPhone(poi.getPoiPhone()); // Marker Phone
                    txtAddress.setText(poi.getPoiAddress()); // Marker address

                    float poiDist = poi.getPoiDist();
                    DecimalFormat df = new DecimalFormat("#.##");
                    float km = poiDist / 1000;
                    // Same rule as in setFirstRowShow: more than 1 km is shown in km with up to
                    // two decimals, otherwise in whole metres.
                    if (km > 1) {
                        txtDist.setText("距離：" + df.format(km) + " 公里"); // Marker km dist
                    } else {
                        txtDist.setText("距離：" + String.valueOf((int) poiDist) + " 公尺"); // Marker m dist
                    }
                    if (poi.getPoiFollow() == 0) {
                        favoriteButton.setBackgroundResource(R.mipmap.favorite);
                    } else {
                        favoriteButton.setBackgroundResource(R.mipmap.delete);
                    }
                }
                // Passes the location on and notifies the adapter, so the rows show the new order
                // and distances.
                adapter.setCurrentLocation(currentLocation);
                adapter.setPoiList(poiList);
                adapter.notifyDataSetChanged();
            }
        }
}
