/*
 * Lists favorite places of one of two kinds, picked by isPolice: police service areas or towing
 * fields, both read from the local database as PoiModel rows. getServiceAreaFavorite fills
 * listPoiModel from the matching cursor. The adapter reports taps, unfavorite presses and phone
 * presses back through the callbacks defined here. Unfavoriting clears the follow flag in the
 * matching table and reloads the list. A phone press requests CALL_PHONE, then confirms with the
 * user before placing the call.
 */
package tw.com.lorredor.ipolice.view.fragment.favorite;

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
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tbruyelle.rxpermissions3.RxPermissions;
import com.beltarel.ipolicedb.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.IntentHelper;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.model.PoiModel;
import tw.com.lorredor.ipolice.view.adapter.favorite.FavortiePoiAdapter;

/**
 * 我的最愛(警用或拖吊場)
 */
public class FavoritePoiFragment extends Fragment {
    private static final int PERMISSION_CALL_PHONE_CODE = 100;
    private DatabaseHelper db;
    private Activity activity;
    private List<PoiModel> listPoiModel = new ArrayList<>();
    /**
     * Holds the number from the last phone press so the dialog callbacks, which run later, can
     * dial it.
     */
    private String mPhoneNum;
    private FavortiePoiAdapter favortiePoiAdapter;
    /**
     * Chooses the table that every query and update in this class uses: true for police service
     * areas, false for towing fields.
     */
    private boolean isPolice;

    /**
     * The system re-creates a fragment through this constructor. isPolice then stays false, which
     * does no harm: IPolicePage removes every fragment restored on recreation, so a re-created
     * instance is never shown.
     */
    public FavoritePoiFragment() {
    }

    public FavoritePoiFragment(boolean isPolice) {
        this.isPolice = isPolice;
    }

    /**
     * 地圖【列表模式】的最愛列表點選回呼
     */
    private ListView.OnItemClickListener onItemClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long pid) {
            // Passes isPolice along so the host knows which kind of place the tapped model is.
            if (activity instanceof OnNoticeMapPoiChagneListener)
                ((OnNoticeMapPoiChagneListener) (activity)).setFocusChange(listPoiModel.get(position), isPolice);
        }
    };

    /**
     * 地圖【列表模式】的最愛列表按鈕的回呼(移除最愛)
     */
    private FavortiePoiAdapter.FavoriteCallBack favoriteButtonListener = new FavortiePoiAdapter.FavoriteCallBack() {
        @Override
        public void StatusChange(int position, String serviceAreaId, String ServiceAreaName, int Favortie) {
            // Always writes 0 and does not use the Favortie argument, because this button only
            // removes; the service-area update also takes the name, while the towing one takes
            // only the id.
            if (isPolice) db.updataServiceAreaDidFollow(serviceAreaId, ServiceAreaName, 0);
            else db.updataTowingFieldDidFollow(serviceAreaId, 0);
            getServiceAreaFavorite();
            // Hands the list to the adapter again before notifying, after the reload has refilled
            // it in place.
            favortiePoiAdapter.setPoiList(listPoiModel);
            favortiePoiAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 【列表模式】的電話回呼
     */
    private FavortiePoiAdapter.PhoneCallBack phoneCallBack = new FavortiePoiAdapter.PhoneCallBack() {
        @Override
        public void onClick(String phoneNum) {
            mPhoneNum = phoneNum;
            // A number containing # is dropped silently before any permission request, although
            // mPhoneNum has already been overwritten.
            if (phoneNum.contains("#"))
                return;
            RxPermissions rxPermissions = new RxPermissions(FavoritePoiFragment.this);
            // The result arrives asynchronously: a denial leads to a dialog that opens the app
            // settings, and a grant leads to a confirmation dialog that dials only if the user
            // accepts.
            rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(granted -> {
                if (!granted) {
                    UIHelper.message(activity,
                            this::openAppSettings,
                            activity.getString(R.string.std_permission_phonecall_info2),
                            activity.getString(R.string.std_permission),
                            R.string.std_config).show();
                } else {
                    UIHelper.message(activity,
                            this::dialPhoneNumber,
                            String.format(activity.getString(R.string.std_phone_call_confirm), mPhoneNum),
                            activity.getString(R.string.app_name)).show();
                }
            });
        }

        /**
         * 撥打電話
         */
        private void dialPhoneNumber(DialogInterface dialog, int which) {
            // ACTION_CALL places the call directly without showing the dialer, which is why the
            // CALL_PHONE grant is obtained first.
            Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNum));
            activity.startActivity(dialIntent);
        }

        /**
         * 打開應用程式設定中心
         */
        private void openAppSettings(DialogInterface dialog, int which) {
            IntentHelper.openApplicationSettings(activity);
        }
    };

    /**
     * 取得已經最愛的警網勤務或拖吊據點的資料
     */
    public Boolean getServiceAreaFavorite() {
        listPoiModel.clear();
        // Returns true only if the cursor had rows, so an empty table leaves the ListView without
        // an adapter.
        boolean tag = false;

        Cursor cursor;
        if (isPolice) {
            cursor = db.getPoliceServiceAreaFavorite();
        } else {
            cursor = db.getTowingFieldFavorite();
        }

        // Calling moveToNext from the position before the first row visits each row once.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                listPoiModel.add(new PoiModel(cursor, isPolice));
            }
            tag = true;
        }
        // The cursor is closed whether or not it had rows.
        cursor.close();

        return tag;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_listview, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView showListView = view.findViewById(R.id.lvData);
        // 取得 sqllite instance
        db = DatabaseHelper.getInstance(getActivity());
        // The adapter, its callbacks and the click listener are set up only when favorites exist;
        // otherwise favortiePoiAdapter stays null, which setCurrentLocation checks.
        if (getServiceAreaFavorite()) {
            favortiePoiAdapter = new FavortiePoiAdapter(getActivity(), listPoiModel);
            favortiePoiAdapter.setFavoriteCallBack(favoriteButtonListener);
            favortiePoiAdapter.setPhoneCallBack(phoneCallBack);
            showListView.setAdapter(favortiePoiAdapter);
            showListView.setOnItemClickListener(onItemClickListener);
        }
    }

    public interface OnNoticeMapPoiChagneListener {
        void setFocusChange(PoiModel poiModel, boolean police);
    }

    /**
     * 設定目前的位置
     */
    public void setCurrentLocation(Location location) {
        // The guard is needed because the adapter is created only in onViewCreated and only when
        // favorites exist; any location sent before then is dropped.
        if (favortiePoiAdapter != null)
            favortiePoiAdapter.setCurrentLocation(location);
    }
}
