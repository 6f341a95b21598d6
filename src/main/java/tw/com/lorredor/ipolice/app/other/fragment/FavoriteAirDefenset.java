/*
 * Shows the air-defense points the user follows in a ListView, read from the DatabaseHelper
 * singleton. onAttach keeps the host activity and onCreateView inflates the favorite layout.
 * onActivityCreated then fills listAirDefenset from the database and binds it to a
 * FavortieAirDefensetAdapter. Toggling a row's favorite button writes the new status to the
 * database, re-reads the same list object and redraws the adapter. Tapping a row hands that point
 * to the activity if it implements OnNoticeMapPoiChagneListener. setCurrentLocation may come
 * before or after the adapter exists, because the location is kept and applied when the adapter is
 * built.
 */
package tw.com.lorredor.ipolice.app.other.fragment;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.other.adapter.FavortieAirDefensetAdapter;
import tw.com.lorredor.ipolice.app.widget.module.AirDefenset;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment may implement the
 * {@link FavoriteAirDefenset.OnNoticeMapPoiChagneListener} interface
 * to handle interaction events.
 */
public class FavoriteAirDefenset extends Fragment {

    //Log 的 Tag
    private static final String TAG = FavoriteAirDefenset.class.getSimpleName();
    //儲存的上層 Activity
    private Activity mActivity;

    //// ListView set to show favorite list
    private ListView showListView;
    /**
     * Fetched in onActivityCreated before the first query. The favorite callback can only use it
     * after that, because the callback is attached in that method too.
     */
    private DatabaseHelper db;
    /**
     * A single list instance serves the fragment's whole life. It is created once, then cleared
     * and refilled in place, and it is the object handed to the adapter and indexed by row clicks.
     */
    private List<AirDefenset> listAirDefenset;
    private FavortieAirDefensetAdapter favortieAirDefensetAdapter;
    // 使用者當前位置
    private Location currentLocation;
    // 我的最愛按鈕相關資訊
    private FavortieAirDefensetAdapter.FavoriteCallBack areaFavoriteCallBack = new FavortieAirDefensetAdapter.FavoriteCallBack() {
        //更改按鈕狀態
        @Override
        public void StatusChange(final int position, final String name, final int status) {
            //更新資料庫中的追蹤狀態
            db.updataAirDefensetDidFollow(name, status);
            // After the database write, the whole favorites list is re-read. The reload returns
            // true on every call, so notifyDataSetChanged runs on every toggle.
            if (getAirDefensetFavorite())
                favortieAirDefensetAdapter.notifyDataSetChanged();
        }
    };
    // ListView點選功能
    private AdapterView.OnItemClickListener ListViewListener = new AdapterView.OnItemClickListener() {
        // position indexes listAirDefenset, the same list object that was given to the adapter.
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            // If the host activity does not implement the listener, it gets no notice and the tap
            // does nothing.
            if (mActivity instanceof OnNoticeMapPoiChagneListener) {
                ((OnNoticeMapPoiChagneListener) mActivity).setFocusChange(listAirDefenset.get(position));
            }
        }
    };

    /**
     * The framework recreates fragments through this no-argument constructor, so setup must come
     * from arguments or lifecycle calls rather than constructor parameters.
     */
    public FavoriteAirDefenset() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FavoriteAirDefenset.
     */
    public static FavoriteAirDefenset newInstance() {
        FavoriteAirDefenset fragment = new FavoriteAirDefenset();
        // No keys are put into this Bundle.
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    //取得被我的最愛追蹤的點
    public Boolean getAirDefensetFavorite() {
        // The list is cleared first so repeated calls replace its contents instead of appending
        // duplicates. This needs db and listAirDefenset to be set, which onActivityCreated does
        // before its first call.
        listAirDefenset.clear();
        listAirDefenset.addAll(db.getAirDefensetFavorite());
        // Returns true in every case, so every caller's if-branch runs.
        return true;
    }

    /**
     * This runs after onCreateView, so getView() returns the inflated layout here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showListView = (ListView) getView().findViewById(R.id.favorite_service_place_listview);
        // The database handle must be set before getAirDefensetFavorite queries it.
        db = DatabaseHelper.getInstance(getActivity());

        //取得 favoritaList 資料
        if (listAirDefenset == null) {
            // Created on the first pass. When the view is created again, the existing list is
            // reused and emptied below.
            listAirDefenset = new ArrayList<AirDefenset>();
        } else {
            listAirDefenset.clear();
        }

        if (getAirDefensetFavorite()) {
            // Each pass builds a new adapter on the shared list and gives it the callback and any
            // location already received through setCurrentLocation.
            favortieAirDefensetAdapter = new FavortieAirDefensetAdapter(getActivity(), listAirDefenset);
            favortieAirDefensetAdapter.setFavoriteCallBack(areaFavoriteCallBack);
            if (currentLocation != null) {
                favortieAirDefensetAdapter.setCurrentLocation(currentLocation);
            }
            showListView.setAdapter(favortieAirDefensetAdapter);
            // The click listener is attached together with the adapter, so a tap indexes the list
            // that the adapter shows.
            showListView.setOnItemClickListener(ListViewListener);
        }
    }

    //**Fragment 生命周期**:
    //
    //* onAttach：当Fragment实例被回调到某个Activity中
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the item-click check against OnNoticeMapPoiChagneListener.
        mActivity = activity;
    }

    //* onCreate：Fragment被创建时调用
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    //* onCreateView:为Fragment创建视图（加载布局） 需 return inflater.inflate(R.layout.your_layout_id, container, false);
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_favorite_service_place, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is passed to PermissionGen, which dispatches it to methods annotated for the
        // matching request code.
        PermissionGen.onRequestPermissionsResult(FavoriteAirDefenset.this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 通知 Activity 地圖的點有更動
     */
    public interface OnNoticeMapPoiChagneListener {
        /**
         * 當我的最愛投入到地圖顯示螢幕上
         *
         * @param target 要聚焦的點
         */
        public void setFocusChange(AirDefenset target);
    }

    public void setCurrentLocation(Location location) {
        currentLocation = location;
        // Before onActivityCreated builds the adapter, the location is only stored, and it is
        // applied when the adapter is created.
        if (favortieAirDefensetAdapter != null) {
            favortieAirDefensetAdapter.setCurrentLocation(currentLocation);
        }
    }
}
