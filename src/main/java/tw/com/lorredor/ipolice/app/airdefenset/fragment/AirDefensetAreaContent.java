/*
 * Lists the air defence facilities of one district, loaded from the database by locationName. When
 * a location is known, each facility's distance is computed and the list is re-sorted
 * case-insensitively by address, not by distance, so distance changes only the shown value.
 * Sorting is skipped while the user touch-scrolls, and the scroll listener retries with the stored
 * location once scrolling stops. setLocationName reloads only after onActivityCreated has set
 * databaseHelper; before that the name is only stored and the first LoadDatabase uses it. Tapping
 * a row passes the facility to the host activity, and the row follow button writes the new status
 * to the database and to the in-memory item.
 */
package tw.com.lorredor.ipolice.app.airdefenset.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.airdefenset.adapter.AirDefensetAdapter;
import tw.com.lorredor.ipolice.app.airdefenset.adapter.AirDefensetByAreaAdapter;
import tw.com.lorredor.ipolice.app.widget.module.AirDefenset;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class AirDefensetAreaContent extends Fragment {
    private static final String TAG = AirDefensetAreaContent.class.getSimpleName();

    /** 資料庫 {@link tw.com.lorredor.ipolice.database.DatabaseHelper} */
    private DatabaseHelper databaseHelper;

    /** 防空設施列表 */
    private ListView listView;

    /** 防空設施 Adapter */
    public AirDefensetByAreaAdapter adapter;

    /** 防空設施模型陣列 */
    public List<AirDefenset> airDefensets = new ArrayList<>();

    /** 當前座標 */
    public Location currentLocation;

    /** 行政區名稱 */
    private String locationName = "";

    /** 是否捲軸捲動 */
    private boolean isScroll = false;

    public static AirDefensetAreaContent newInstance() {
        AirDefensetAreaContent fragment = new AirDefensetAreaContent();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 列表的按鈕監聽器
     */
    private AirDefensetAdapter.FavoriteCallBack FavoriteCallBack = new AirDefensetAdapter.FavoriteCallBack() {
        @Override
        public void StatusChange(int position, String code, int nowFollowStatus) {
            databaseHelper.updataAirDefensetDidFollow(code, nowFollowStatus);
            airDefensets.get(position).setDidFollow(nowFollowStatus);
            adapter.notifyDataSetChanged();
        }
    };

    /** list 裡面 btn 的 CallBack 介面 */
    private AirDefensetByAreaAdapter.FavoriteCallBack areaFavoriteCallBack = new AirDefensetByAreaAdapter.FavoriteCallBack() {
        // The new status is written to the database first and then copied into the in-memory item,
        // so the row redraws without a reload. position is an index into airDefensets.
        @Override
        public void StatusChange(int position, String code, int nowFollowStatus) {
            databaseHelper.updataAirDefensetDidFollow(code, nowFollowStatus);
            airDefensets.get(position).setDidFollow(nowFollowStatus);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 載入 SQLite 的防空設施資料至物件 {@link tw.com.lorredor.ipolice.app.widget.module.AirDefenset}
     */
    public void LoadDatabase() {
        // Clearing in place keeps the same list instance that was passed to the adapter's
        // constructor, so a later reload only needs notifyDataSetChanged.
        if (null == airDefensets) {
            airDefensets = new ArrayList<>();
        } else {
            airDefensets.clear();
        }

        airDefensets.addAll(databaseHelper.getAirDefensetArea(locationName));

        // The adapter is created on the first load only; later loads (for example after
        // setLocationName) only notify it.
        if (null == adapter) {
            adapter = new AirDefensetByAreaAdapter(getActivity(), airDefensets, areaFavoriteCallBack);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // With no stored location this does nothing, so the list keeps the database order until a
        // location arrives.
        RefreshAdapter(currentLocation);
    }

    /**
     * 依據現在位置調整列表
     * @param location 現在位置
     */
    public void RefreshAdapter(Location location) {
        // The location is stored even when the refresh is skipped, so the idle scroll handler can
        // use it later.
        currentLocation = location;

        // Re-sorting during a touch scroll would reorder rows under the user's finger, so the work
        // waits until the scroll handler sees the idle state.
        if (null != currentLocation && null != adapter && !isScroll) {
            Double current_lat = currentLocation.getLatitude();
            Double current_lon = currentLocation.getLongitude();
            float[] results = new float[1];

            for (int a = 0; a < airDefensets.size(); a++) {
                Double distinct_lat = airDefensets.get(a).getLat();
                Double distinct_lon = airDefensets.get(a).getLon();

                // 計算當前位置與設施的距離
                Location.distanceBetween(current_lat, current_lon, distinct_lat, distinct_lon, results);

                // 設置設施物件的距離
                airDefensets.get(a).setDist(results[0]);
            }

            // 依地址排序
            Collections.sort(airDefensets, AirDefensetAreaContent::compareByAddress);

            adapter.setCurrentLocation(location);

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses the shared helper instance returned by getInstance.
        databaseHelper = DatabaseHelper.getInstance(getActivity());

        // The list is found through the activity's view hierarchy, which holds this fragment's
        // inflated layout by now.
        listView = getActivity().findViewById(R.id.fragment_airdefenset_area_listView);

        // 設置按鈕監聽
        listView.setOnItemClickListener(ListListener);
        listView.setOnScrollListener(ListScrollChangerListener);

        LoadDatabase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_airdefenset_area_content, container, false);
        return view;
    }

    /**
     * 捲動至 Marker 點選的設施
     *
     * @param address 防空設施地址
     */
    public void onMarkerClick(String address) {
        // Linear search. The first facility whose address equals the marker's is scrolled to; if
        // none matches, the list does not move.
        for (int a = 0; a < airDefensets.size(); a++) {
            if (airDefensets.get(a).getAddress().equals(address)) {
                listView.setSelection(a);
                break;
            }
        }
    }

    public void setCurrentLocation(Location location) {
        currentLocation = location;
    }

    /**
     * 設置行政區名稱
     * @param district 行政區名稱
     */
    public void setLocationName(String district) {
        // Before onActivityCreated, databaseHelper is null, so the name is only stored and used by
        // the first LoadDatabase.
        locationName = district;
        if (null != databaseHelper) {
            LoadDatabase();
        }
    }

    /**
     * 防空設施排序的 Compare
     *
     * @param airDefenset1 防空設施1
     * @param airDefenset2 防空設施2
     */
    public static int compareByAddress(AirDefenset airDefenset1, AirDefenset airDefenset2) {
        // The comparison is case-insensitive, character by character. For example, "abc" against
        // "ABD" gives a negative value, so "abc" comes first.
        return airDefenset1.getAddress().compareToIgnoreCase(airDefenset2.getAddress());
    }

    /** 防空設施列表按鈕監聽器 */
    private AdapterView.OnItemClickListener ListListener = (adapterView, view, position, l) -> {
        // position maps directly into airDefensets, which is the list the adapter was given.
        if(getActivity() instanceof AreaCotentListItemClickListener) {
            ((AreaCotentListItemClickListener)getActivity()).onAreaCotentListItemClick(airDefensets.get(position));
        }
    };

    /** 防空設施列表捲軸監聽器 */
    private AbsListView.OnScrollListener ListScrollChangerListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // When scrolling stops, the flag is cleared and the refresh reruns with the last
                // stored location, so distances and order catch up.
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 當不滾動時
                    LogUtils.d(TAG, "onScrollStateChanged -> SCROLL_STATE_IDLE");
                    isScroll = false;
                    RefreshAdapter(currentLocation);
                    break;
                // Only a touch scroll sets the flag. A fling matches no case, so it leaves the
                // flag as it was.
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

    /** 地區列表監聽器 */
    public interface AreaCotentListItemClickListener {
        /**
         * 列表按鈕點選事件
         * @param airDefenset 防空設施模型物件
         */
        void onAreaCotentListItemClick(AirDefenset airDefenset);
    }
}
