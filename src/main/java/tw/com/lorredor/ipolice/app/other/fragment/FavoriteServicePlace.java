/*
 * Lists the police service-area points the user follows, reads them row by row from a database
 * cursor into Poi objects, and lets the user unfollow a point, call it, or focus it on the map.
 * onActivityCreated loads poiList and, only when at least one favorite exists, binds it to a
 * FavortieListAdapter with favorite, phone and location hooks. A phone tap stores the number and
 * asks PermissionGen for CALL_PHONE. The result comes back through onRequestPermissionsResult, and
 * PermissionGen then invokes doCallPhone on grant or getPermission_CALL_PHONE on refusal.
 * mPhoneNum carries the number across that asynchronous round trip, and mActivity is needed by
 * both dialogs and by the call intent.
 */
package tw.com.lorredor.ipolice.app.other.fragment;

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

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.other.adapter.FavortieListAdapter;
import tw.com.lorredor.ipolice.app.servplace.module.Poi;
import tw.com.lorredor.ipolice.app.widget.helper.IntentHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment may implement the
 * {@link OnNoticeMapPoiChagneListener} interface
 * to handle interaction events.
 */
public class FavoriteServicePlace extends Fragment {
    private static final String TAG = FavoriteServicePlace.class.getSimpleName();
    private static final int PERMISSION_CALL_PHONE_CODE = 100;
    //// ListView set to show favorite list
    private ListView showListView;
    private Activity mActivity;
    private FavortieListAdapter mFavoriteListAdapter;
    private DatabaseHelper db;
    private List<Poi> poiList;
    /**
     * Holds the number from the latest phone tap, which doCallPhone reads once the permission
     * result arrives. A later tap overwrites it.
     */
    private String mPhoneNum;
    // 使用者當前位置
    private Location currentLocation;

    private FavortieListAdapter.FavoriteCallBack FavoriteButtonListener = new FavortieListAdapter.FavoriteCallBack() {
        @Override
        public void StatusChange(final int position, final String poiUnitName, final String poiName, final int status) {
            LogUtils.d(TAG, "StatusChange");
            LogUtils.d(TAG, "updataServiceAreaDidFollow -> poiUnitName = " + poiUnitName + "poiName = " + poiName );
            // Writes 0 for the tapped entry, whatever the status argument was. It then rebuilds
            // poiList from the database and passes it back to the adapter before redrawing.
            db.updataServiceAreaDidFollow(poiUnitName, poiName, 0);
            // The return value is ignored. When no favorites remain, poiList is left empty and the
            // redraw shows no rows.
            getServiceAreaFavorite();
            mFavoriteListAdapter.setPoiList(poiList);
            mFavoriteListAdapter.notifyDataSetChanged();
        }
    };
    private FavortieListAdapter.PhoneCallBack PhoneCallBack = new FavortieListAdapter.PhoneCallBack() {
        @Override
        public void onClick(String phoneNum) {
            // The number is stored before the '#' check, so even a number that is skipped replaces
            // the previous one.
            mPhoneNum = phoneNum;
            LogUtils.d(TAG, "PoneCallBack : phoneNum : " + phoneNum);
            // A number containing '#' is not dialled: there is no permission request and no
            // dialog.
            if (phoneNum.contains("#")) {
                return;
            }
            // PermissionGen reports the outcome to whichever method in this fragment is annotated
            // with PERMISSION_CALL_PHONE_CODE.
            PermissionGen.with(FavoriteServicePlace.this)
                    .addRequestCode(PERMISSION_CALL_PHONE_CODE)
                    .permissions(
                            Manifest.permission.CALL_PHONE
                    )
                    .request();
        }
    };
    // 清單項目點選: 通知 Activity 聚焦該點
    private AdapterView.OnItemClickListener ListViewListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            // Only a host activity that implements the listener is told. position indexes poiList,
            // the list that was given to the adapter.
            if (mActivity instanceof OnNoticeMapPoiChagneListener)
                ((OnNoticeMapPoiChagneListener) mActivity).setFocusChange(poiList.get(position));
        }
    };

    public FavoriteServicePlace() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FavoriteServicePlace.
     */
    public static FavoriteServicePlace newInstance() {
        FavoriteServicePlace fragment = new FavoriteServicePlace();
        // No keys are put into this Bundle.
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    //取得被我的最愛追蹤的服務區點
    public Boolean getServiceAreaFavorite() {
        Cursor cursor;
        // The list is cleared before querying so each call rebuilds it. This needs poiList and db
        // to be set, which onActivityCreated does first.
        poiList.clear();
        cursor = db.getPoliceServiceAreaFavorite();
        // An empty result returns false and leaves the list empty. The cursor is closed on both
        // paths.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // After moveToFirst, the loop runs exactly getCount times and advances at the end of
            // each pass, so each row is read once.
            for (int i = 0; i < cursor.getCount(); i++) {
                String id, iconUrl, name, phoneNumber, address, nightPhoneNumber;
                // Columns are read by position 0 to 5, so this code depends on the column order
                // returned by getPoliceServiceAreaFavorite.
                id = cursor.getString(0);
                iconUrl = cursor.getString(1);
                name = cursor.getString(2);
                phoneNumber = cursor.getString(3);
                address = cursor.getString(4);
                nightPhoneNumber = cursor.getString(5);
                poiList.add(new Poi(id, iconUrl, name, phoneNumber, address, nightPhoneNumber));
                cursor.moveToNext();
            }
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    @PermissionSuccess(requestCode = PERMISSION_CALL_PHONE_CODE)
    @Keep
    private void doCallPhone() {
        DialogInterface.OnClickListener onConfirm = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL places the call directly, which is why CALL_PHONE is needed. It uses
                // mPhoneNum as it stands when the user confirms.
                final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNum));
                mActivity.startActivity(intent);
            }
        };
        // The call starts only from the dialog's confirm button. The message has the number
        // formatted into the confirmation string.
        UIHelper.message(mActivity,
                onConfirm,
                String.format(mActivity.getString(R.string.std_phone_call_confirm), mPhoneNum),
                mActivity.getString(R.string.app_name)).show();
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
        void setFocusChange(Poi target);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null here because onCreateView already returned the inflated layout.
        showListView = getView().findViewById(R.id.favorite_service_place_listview);
        db = DatabaseHelper.getInstance(getActivity());

        //取得 favoritaList 資料
        if (poiList == null) {
            // Created on the first pass. When the view is created again, the existing list is
            // reused and emptied.
            poiList = new ArrayList<Poi>();
        } else {
            poiList.clear();
        }

        // With no favorites, neither the adapter nor the click listener is installed.
        // mFavoriteListAdapter then stays null and setCurrentLocation only stores the location.
        if (getServiceAreaFavorite()) {
            mFavoriteListAdapter = new FavortieListAdapter(getActivity(), poiList);
            if (currentLocation != null) {
                mFavoriteListAdapter.setCurrentLocation(currentLocation);
            }
            // The hooks are attached before the adapter goes to the ListView, so they are in place
            // before any row is shown.
            mFavoriteListAdapter.setFavoriteCallBack(FavoriteButtonListener);
            mFavoriteListAdapter.setPhoneCallBack(PhoneCallBack);
            showListView.setAdapter(mFavoriteListAdapter);
            showListView.setOnItemClickListener(ListViewListener);
        }
    }

    //**Fragment 生命周期**:
    //
    //* onAttach：当Fragment实例被回调到某个Activity中
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for click forwarding, both dialogs and the call intent.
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

    /**
     * PermissionGen invokes this when CALL_PHONE is refused. It offers a button that opens this
     * app's settings page so the user can grant the permission there.
     */
    @PermissionFail(requestCode = PERMISSION_CALL_PHONE_CODE)
    @Keep
    private void getPermission_CALL_PHONE() {
        UIHelper.message(mActivity,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentHelper.openApplicationSettings(mActivity);
                    }
                },
                mActivity.getString(R.string.std_permission_phonecall_info2),
                mActivity.getString(R.string.std_permission), R.string.std_config).show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forwarding, PermissionGen never receives the result and neither annotated
        // handler runs.
        PermissionGen.onRequestPermissionsResult(FavoriteServicePlace.this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setCurrentLocation(Location location) {
        currentLocation = location;
        // If the adapter exists, the location goes to it at once. Otherwise onActivityCreated
        // passes it on when it builds the adapter.
        if (mFavoriteListAdapter != null) {
            mFavoriteListAdapter.setCurrentLocation(currentLocation);
        }
    }
}
