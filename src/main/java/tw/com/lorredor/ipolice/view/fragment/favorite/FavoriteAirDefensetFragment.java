/*
 * Shows the air-defense favorites stored in the local database as a list. onViewCreated loads the
 * rows and binds the adapter. Tapping a row passes that model to the host activity when the host
 * implements OnNoticeMapPoiChagneListener. The adapter's favorite callback stores the new follow
 * state, reloads the list in place and refreshes the adapter.
 */
package tw.com.lorredor.ipolice.view.fragment.favorite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.beltarel.ipolicedb.DatabaseHelper;
import com.beltarel.ipolicedb.model.AirDefensetModel;

import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.view.adapter.favorite.FavortieAirDefensetAdapter;

/**
 *  我的最愛ListView，防空頁面
 */
public class FavoriteAirDefensetFragment extends Fragment {
    /**
     * The same list object is handed to the adapter; getAirDefensetFavorite clears and refills it
     * rather than assigning a new list.
     */
    private List<AirDefensetModel> listAirDefensetModel = new ArrayList<>();
    private DatabaseHelper db;
    private Activity mActivity;
    private ListView showListView;
    private FavortieAirDefensetAdapter favortieAirDefensetAdapter;
    /**
     * 地圖【列表模式】的最愛列表點選回呼
     */
    private AdapterView.OnItemClickListener ListViewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long pid) {
            // The cast happens only after the instanceof check, so a host without the listener
            // simply ignores taps.
            if (mActivity instanceof OnNoticeMapPoiChagneListener)
                ((OnNoticeMapPoiChagneListener) (mActivity)).setFocusChange(listAirDefensetModel.get(position));
        }
    };//ListViewListener

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept so the click listener can reach the host; the cast throws if the context is not an
        // Activity.
        mActivity = (Activity) context;
    }

    public interface OnNoticeMapPoiChagneListener {
        void setFocusChange(AirDefensetModel airDefensetModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 取得 findViews
        showListView = getView().findViewById(R.id.lvData);
        // 取得 sqllite instance
        db = DatabaseHelper.getInstance(getActivity());
        listAirDefensetModel.clear();
        // getAirDefensetFavorite always returns true, so the adapter is bound even when there are
        // no favorites.
        if (getAirDefensetFavorite()) {
            favortieAirDefensetAdapter = new FavortieAirDefensetAdapter(getActivity(), listAirDefensetModel);
            favortieAirDefensetAdapter.setFavoriteCallBack(areaFavoriteCallBack);
            showListView.setAdapter(favortieAirDefensetAdapter);
            showListView.setOnItemClickListener(ListViewListener);
        }
    }

    /**
     * 從sqlite重新載入最愛資料，並回傳True
     */
    public Boolean getAirDefensetFavorite() {
        listAirDefensetModel.clear();

        listAirDefensetModel.addAll(db.getAirDefensetFavorite());

        return true;
    }

    private FavortieAirDefensetAdapter.FavoriteCallBack areaFavoriteCallBack = new FavortieAirDefensetAdapter.FavoriteCallBack() {
        @Override
        public void StatusChange(int position, String airDefensetId, int didFollow) {
            // Stores the follow state first and then reloads from the database, so the list
            // matches the stored data before notifyDataSetChanged redraws.
            db.updataAirDefensetDidFollow(airDefensetId, didFollow);
            getAirDefensetFavorite();
            favortieAirDefensetAdapter.notifyDataSetChanged();
        }
    };

}
