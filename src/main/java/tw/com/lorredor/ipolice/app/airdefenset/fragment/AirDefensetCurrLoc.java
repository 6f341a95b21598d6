/*
 * Shows the facility nearest the current location in a summary panel and lists all facilities
 * sorted by distance. LoadDatabase reads every facility, fills the panel from the first one and
 * hands the list to the adapter. RefreshAdapter with a location starts MyAsyncTask, which copies
 * the list, computes distances on a background thread and sorts ascending. On the main thread the
 * task then swaps in the sorted list, keeps a marker-selected facility at its new index, and
 * refreshes the panel unless a marker selection is active. The panel's navigate, follow and detail
 * actions use the facility at intMarkerClickPosition while isMarkerClick is set, and index 0 (the
 * nearest after sorting) otherwise. onActivityCreated must call initView before LoadDatabase,
 * because setView writes into the panel's views.
 */
package tw.com.lorredor.ipolice.app.airdefenset.fragment;

import android.app.Activity;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.airdefenset.adapter.AirDefensetAdapter;
import tw.com.lorredor.ipolice.app.widget.module.AirDefenset;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

/**
 * Fragment showing the nearest facility and the distance-sorted list; it is meant to be created
 * through newInstance.
 */
public class AirDefensetCurrLoc extends Fragment {

    private static final String TAG = AirDefensetCurrLoc.class.getSimpleName();

    /** 資料庫 {@link tw.com.lorredor.ipolice.database.DatabaseHelper} */
    private DatabaseHelper databaseHelper;

    /** 防空設施 Adapter {@link tw.com.lorredor.ipolice.app.airdefenset.adapter.AirDefensetAdapter} */
    public AirDefensetAdapter adapter;

    /** 防空設施列表 */
    private ListView listView;

    /** 防空設施模型陣列 */
    public List<AirDefenset> airDefensets = new ArrayList<>();

    /** 現今位置的防空設施資訊 */
    private TextView txtAddress, txtDist;
    private TextView tvMod;
    private TextView tvAmount;

    /** 當前座標 */
    public Location currentLocation;

    /** 現在位置防空設施資訊按鈕 */
    public Button navigateButton;
    public Button favoriteButton;

    /** 現在位置防空設施資訊區域 */
    private View near_airdefenset_view;

    /** 所屬 Activity */
    private Activity mActivity;
    /**
     * Set by setFirstRowShow; while true, the panel and its buttons target intMarkerClickPosition
     * instead of index 0.
     */
    private boolean isMarkerClick = false;
    /**
     * Index into airDefensets of the marker-selected facility; MyAsyncTask updates it after each
     * re-sort.
     */
    private int intMarkerClickPosition = 0;
    /**
     * True during a touch scroll, which stops RefreshAdapter from starting a sort.
     */
    private boolean isScroll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_airdefenset_curr_loc, container, false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for the listener callbacks and for the view lookups in initView.
        mActivity = activity;
    }

    public static AirDefensetCurrLoc newInstance() {
        AirDefensetCurrLoc fragment = new AirDefensetCurrLoc();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /** 防空設施列表監聽器 */
    private AdapterView.OnItemClickListener ListListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int Position, long l) {
            // The host activity is notified only if it implements CurrListItemClickListener.
            if (mActivity instanceof CurrListItemClickListener) {
                ((CurrListItemClickListener)mActivity).onCurrListItemClick(airDefensets.get(Position + 1));
            }
        }
    };

    /** 防空設施列表捲軸監聽器 */
    private AbsListView.OnScrollListener ListScrollChangerListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 當不滾動時
                    LogUtils.d(TAG, "onScrollStateChanged -> SCROLL_STATE_IDLE");
                    // When scrolling stops, a sort is started with the last stored location;
                    // RefreshAdapter ignores a null location.
                    isScroll = false;
                    RefreshAdapter(currentLocation);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // 滾動時
                    LogUtils.d(TAG, "onScrollStateChanged -> SCROLL_STATE_TOUCH_SCROLL");
                    isScroll = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /** 列表的按鈕監聽器 */
    private AirDefensetAdapter.FavoriteCallBack FavoriteCallBack = new AirDefensetAdapter.FavoriteCallBack() {
        @Override
        public void StatusChange(int position, String code, int nowFollowStatus) {
            // The new status goes to the database and into the in-memory item before the list is
            // redrawn; position indexes airDefensets.
            databaseHelper.updataAirDefensetDidFollow(code, nowFollowStatus);
            airDefensets.get(position).setDidFollow(nowFollowStatus);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 現在位置防空設施資訊區域的按鈕監聽器 {@link #navigateButton}
     * {@link #favoriteButton} {@link #near_airdefenset_view}
     */
    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnNavigate:
                    // 導航
                    NavigateAction();
                    break;
                case R.id.btnFavorite:
                    // 收藏
                    String airDefensetCode = airDefensets.get(isMarkerClick ? intMarkerClickPosition : 0).getCode();
                    int nowFollowStatus = airDefensets.get(isMarkerClick ? intMarkerClickPosition : 0).getDidFollow();
                    databaseHelper.updataAirDefensetDidFollow(airDefensetCode, nowFollowStatus == 0 ? 1 : 0);
                    airDefensets.get(isMarkerClick ? intMarkerClickPosition : 0).setDidFollow(nowFollowStatus == 0 ? 1 : 0);
                    favoriteButton.setBackgroundResource(nowFollowStatus == 0 ? R.mipmap.delete : R.mipmap.favorite);
                    adapter.notifyDataSetChanged();
                    break;
                // Tapping the panel opens the details of the facility the panel currently shows.
                case R.id.near_airdefenset_view:
                    // 防空設施資料（現在位置)
                    if (mActivity instanceof CurrListItemClickListener) {
                        ((CurrListItemClickListener)mActivity).onCurrListItemClick(airDefensets.get(isMarkerClick ? intMarkerClickPosition : 0));
                    }
                    break;
            }
        }
    };

    /**
     * 導航動作
     */
    private void NavigateAction() {
        Intent intent;
        String uri;
        // Uses the same index rule as the panel, so navigation targets the facility on screen.
        int position = isMarkerClick ? intMarkerClickPosition : 0;

        // With no known location, the start coordinates are left empty in the query and only the
        // destination is given.
        if(currentLocation != null)
            uri = "https://maps.google.com/maps?f=d&source=s_d&saddr=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "&daddr=" + airDefensets.get(position).getLat() + "," + airDefensets.get(position).getLon() + "&hl=tw&t=m&dirflg=d";
        else
            uri = "https://maps.google.com/maps?f=d&source=s_d&saddr=&daddr=" + airDefensets.get(position).getLat() + "," + airDefensets.get(position).getLon() + "&hl=tw&t=m&dirflg=d";

        intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));

        // setClassName makes the intent explicit, so it opens that maps activity instead of
        // letting the system choose a handler.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(intent);
    }

    /**
     * Fragment 顯示資訊初始化
     */
    private void initView() {
        // The panel views are found in the activity's hierarchy and must be set before any call to
        // setView.
        near_airdefenset_view = mActivity.findViewById(R.id.near_airdefenset_view);
        tvMod = near_airdefenset_view.findViewById(R.id.tvMod);
        tvAmount = near_airdefenset_view.findViewById(R.id.tvAmount);
        txtAddress = near_airdefenset_view.findViewById(R.id.tvAddress);
        txtDist = near_airdefenset_view.findViewById(R.id.tvDis);

        navigateButton = near_airdefenset_view.findViewById(R.id.btnNavigate);
        favoriteButton = near_airdefenset_view.findViewById(R.id.btnFavorite);

        navigateButton.setOnClickListener(BtnListener);
        favoriteButton.setOnClickListener(BtnListener);

        near_airdefenset_view.setOnClickListener(BtnListener);
    }

    /**
     * 現在位置防空設施資訊顯示內容設置
     * @param airDefenset 防空設施模型物件
     */
    private void setView(AirDefenset airDefenset) {
        tvMod.setText(airDefenset.getMod());
        tvAmount.setText(String.valueOf(airDefenset.getAmount()));
        txtAddress.setText(airDefenset.getAddress());
        // dist is in metres. Above 1 km it is shown in kilometres with up to two decimals: 1534.7
        // gives 1.5347, shown as 1.53 公里. Otherwise the raw metres are shown, for example 820.4
        // 公尺. With no location, the distance text is left unchanged.
        Float dist = airDefenset.getDist();
        DecimalFormat df = new DecimalFormat("#.##");
        Float result = (dist / 1000);
        if (currentLocation != null) {
            if (result > 1) {
                txtDist.setText(new StringBuilder().append("距離：").append(df.format(result)).append(" 公里").toString());
            } else {
                txtDist.setText("距離：" + dist + " 公尺");
            }
        }
        // The favorite icon means not yet followed (0); the delete icon means followed.
        favoriteButton.setBackgroundResource(airDefenset.getDidFollow() == 0 ? R.mipmap.favorite : R.mipmap.delete);
    }

    /**
     * 載入 SQLite 的防空設施資料至物件 {@link tw.com.lorredor.ipolice.app.widget.module.AirDefenset}
     */
    public void LoadDatabase() {
        // The field is replaced with a new list object from the query, not filled in place.
        airDefensets = databaseHelper.getAirDefenset();
        // With an empty result, the panel keeps whatever it showed before.
        if (airDefensets.size() > 0) setView(airDefensets.get(0));

        // The adapter is created once. Because the list reference changes on every load, the new
        // list is also handed over through setListAirDefenset.
        if (null == adapter) {
            adapter = new AirDefensetAdapter(getActivity(), airDefensets, FavoriteCallBack);
            listView.setAdapter(adapter);
        }

        adapter.setListAirDefenset(airDefensets);
        // The distance sort runs only when a location is already known; otherwise the list keeps
        // the database order.
        if (null != currentLocation) {
            RefreshAdapter(currentLocation);
        }
    }

    /**
     * 依據現在位置調整列表
     * @param location 現在位置
     */
    public void RefreshAdapter(Location location) {
        if (null != location) {
            currentLocation = location;
            // The location is stored even during a scroll, so the idle handler can start the sort
            // later.
            if (!isScroll) {
                // Each accepted call starts a new task that works on a snapshot of the current
                // list.
                new MyAsyncTask().execute();
            }
        }
    }

    /**
     * 列表按鈕監聽器
     */
    public interface CurrListItemClickListener {
        /**
         * 列表按鈕點選事件
         * @param airDefenset 防空設施模型物件
         */
        void onCurrListItemClick(AirDefenset airDefenset);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        databaseHelper = DatabaseHelper.getInstance(getActivity());

        // The list lives in the activity's view hierarchy, so this needs the fragment's layout to
        // be attached.
        listView = getActivity().findViewById(R.id.fragment_airdefenset_curr_listView);

        // 設置按鈕監聽
        listView.setOnItemClickListener(ListListener);
        listView.setOnScrollListener(ListScrollChangerListener);

        initView();

        LoadDatabase();
    }

    /**
     * 非同步處理，
     * 防空設施與目前位置的距離比較排序
     */
    public class MyAsyncTask extends AsyncTask<Void, Integer, Void> {
        private List<AirDefenset> sortedList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the list is copied, on the main thread, so sorting does not reorder the list
            // the adapter holds. The facility objects are shared, so setDist updates the items
            // already shown.
            sortedList = new ArrayList<>(airDefensets);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // RefreshAdapter starts the task only with a non-null location, so currentLocation is
            // set here.
            Double current_lat = currentLocation.getLatitude();
            Double current_lon = currentLocation.getLongitude();
            float[] results = new float[1];

            for (int a = 0; a < sortedList.size(); a++) {

                Double distinct_lat = sortedList.get(a).getLat();
                Double distinct_lon = sortedList.get(a).getLon();

                // results[0] receives the distance in metres, and the array is reused for each
                // facility.
                Location.distanceBetween(current_lat, current_lon, distinct_lat, distinct_lon, results);

                sortedList.get(a).setDist(results[0]);
            }
            // 依距離排序
            Collections.sort(sortedList, this::compareByDistance);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The marked facility is remembered as an object before the swap, and its index is
            // looked up again in the sorted list. For example, a marker at index 3 that sorts
            // first moves intMarkerClickPosition to 0; if it is not found, the index stays as it
            // was.
            AirDefenset marked = isMarkerClick && intMarkerClickPosition < airDefensets.size() ? airDefensets.get(intMarkerClickPosition) : null;
            airDefensets = sortedList;
            if (marked != null && airDefensets.indexOf(marked) >= 0) intMarkerClickPosition = airDefensets.indexOf(marked);

            // A marker selection keeps the panel on the chosen facility instead of switching to
            // the new nearest one.
            if (false == isMarkerClick) {
                if (airDefensets.size() > 0) setView(airDefensets.get(0));
            }

            // The sorted list replaced the field's reference, so the adapter is given the new list
            // as well as the location.
            adapter.setCurrentLocation(currentLocation);
            adapter.setListAirDefenset(airDefensets);
            adapter.notifyDataSetChanged();
        }

        /**
         * 防空設施與目前位置距離比較
         * @param airDefenset1 防空設施1
         * @param airDefenset2 防空設施2
         */
        public int compareByDistance(AirDefenset airDefenset1, AirDefenset airDefenset2) {
            // Distances are compared as floats, so even distances less than one metre apart are
            // ordered. For example, 120.2 comes before 120.9.
            return Float.compare(airDefenset1.getDist(), airDefenset2.getDist());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are passed to PermissionGen with this fragment as the target before
        // the default handling runs.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 設置當前座標
     * @param location 現在位置
     */
    public void setCurrentLocation(Location location) {
        // Only stores the location; no sort is started until RefreshAdapter is called.
        currentLocation = location;
    }

    /**
     * 設置防空設施資訊
     * @param airDefensetCode 防空設施代碼
     */
    public void setFirstRowShow(String airDefensetCode) {
        // The code "init" resets the panel to index 0. Any other code selects the first facility
        // whose code contains it as a substring, so "12" matches "A123". If nothing matches,
        // isMarkerClick is still set, but the index and the panel stay unchanged.
        if (false == "init".equals(airDefensetCode)) {
            isMarkerClick = true;
            for (int a = 0; a < airDefensets.size(); a++) {
                if (airDefensets.get(a).getCode().contains(airDefensetCode)) {
                    intMarkerClickPosition = a;
                    setView(airDefensets.get(a));
                    break;
                }
            }
        } else {
            isMarkerClick = false;
            setView(airDefensets.get(0));
        }
    }
}
