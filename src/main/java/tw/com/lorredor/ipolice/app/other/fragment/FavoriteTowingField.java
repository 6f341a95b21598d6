/*
 * Lists the towing fields the user follows, loads them from a database cursor into Poi objects,
 * and offers actions to unfollow an entry, call its number, or focus it on the map. It uses the
 * same load, bind and permission flow as the service-place list. The differences are that row taps
 * go to a listener supplied through setOnNoticeMapPoiChangeListener instead of the host activity,
 * and that unfollowing matches by name only. onActivityCreated builds poiList and, when favorites
 * exist, a FavoriteByTowingAdapter wired with favorite, phone and location hooks. A phone tap
 * stores mPhoneNum and asks PermissionGen for CALL_PHONE, and the forwarded result leads to
 * doCallPhone or getPermission_CALL_PHONE.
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
import tw.com.lorredor.ipolice.app.other.adapter.FavoriteByTowingAdapter;
import tw.com.lorredor.ipolice.app.servplace.module.Poi;
import tw.com.lorredor.ipolice.app.widget.helper.IntentHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

/**
 * A simple {@link Fragment} subclass.
 * The listener set through setOnNoticeMapPoiChangeListener implements the
 * {@link FavoriteTowingField.OnNoticeMapPoiChagneListener} interface
 * to handle interaction events.
 */
public class FavoriteTowingField extends Fragment {
    private static final String TAG = FavoriteServicePlace.class.getSimpleName();
    /**
     * This request code links the CALL_PHONE request to the two annotated handlers below, so all
     * three must share it.
     */
    private static final int PERMISSION_CALL_PHONE_CODE = 100;
    //// ListView set to show favorite list
    private ListView showListView;
    private Activity mActivity;
    /**
     * Receives row taps. It must be set through setOnNoticeMapPoiChangeListener before any row is
     * tapped, because onItemClick calls it without a check.
     */
    private OnNoticeMapPoiChagneListener mCallback;
    private FavoriteByTowingAdapter mFavoriteListAdapter;
    private DatabaseHelper db;
    private List<Poi> poiList;
    /**
     * Holds the latest tapped number, which doCallPhone reads after the asynchronous permission
     * result.
     */
    private String mPhoneNum;
    // 使用者當前位置
    private Location currentLocation;

    private FavoriteByTowingAdapter.FavoriteCallBack FavoriteButtonListener = new FavoriteByTowingAdapter.FavoriteCallBack() {
        @Override
        public void StatusChange(final int position, final String poiUnitName, final String poiName, final int status) {
            LogUtils.d(TAG, "StatusChange");
            LogUtils.d(TAG, "updataServiceAreaDidFollow -> poiName = " + poiName );
            // Only the name identifies the towing field here. poiUnitName and the status argument
            // are not used, and 0 is written.
            db.updataTowingFieldDidFollow( poiName, 0);
            // The return value is ignored. When nothing is followed any more, the list stays empty
            // and the redraw shows no rows.
            getServiceAreaFavorite();
            mFavoriteListAdapter.setPoiList(poiList);
            mFavoriteListAdapter.notifyDataSetChanged();
        }
    };
    private FavoriteByTowingAdapter.PhoneCallBack PhoneCallBack = new FavoriteByTowingAdapter.PhoneCallBack() {
        @Override
        public void onClick(String phoneNum) {
            LogUtils.d(TAG, "PoneCallBack : phoneNum : " + phoneNum);
            // The number is stored before the '#' check, so a skipped number still replaces the
            // previous one.
            mPhoneNum = phoneNum;
            // A number containing '#' is not dialled, so no permission is requested and no dialog
            // appears.
            if (phoneNum.contains("#")) {
                return;
            }
            // PermissionGen reports the outcome to the method annotated with
            // PERMISSION_CALL_PHONE_CODE.
            PermissionGen.with(FavoriteTowingField.this)
                    .addRequestCode(PERMISSION_CALL_PHONE_CODE)
                    .permissions(
                            Manifest.permission.CALL_PHONE
                    )
                    .request();
        }
    };
    // 清單項目點選: 通知監聽者聚焦該點
    private AdapterView.OnItemClickListener ListViewListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            // position indexes poiList, the list that was given to the adapter.
            mCallback.setFocusChange(poiList.get(position));
        }
    };

    public  FavoriteTowingField() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FavoriteTowingField.
     */
    public static FavoriteTowingField newInstance() {
        FavoriteTowingField fragment = new FavoriteTowingField();
        // No keys are put into this Bundle.
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    //取得被我的最愛追蹤的拖吊場
    public Boolean getServiceAreaFavorite() {
        Cursor cursor;
        // The list is cleared first so each call rebuilds it. This requires poiList and db, both
        // of which onActivityCreated sets before calling.
        poiList.clear();
        cursor = db.getTowingFieldFavorite();
        // With no rows, this returns false and leaves the list empty. The cursor is closed on both
        // paths.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // After moveToFirst, the loop reads exactly getCount rows, advancing once at the end
            // of each pass.
            for (int i = 0; i < cursor.getCount(); i++) {
                String id, iconUrl, name, phoneNumber, address, nightPhoneNumber;
                // Columns are taken by position 0 to 5 from the result of getTowingFieldFavorite,
                // so this code depends on that query's column order.
                id = cursor.getString(0);
                iconUrl = cursor.getString(1);
                name = cursor.getString(2);
                phoneNumber = cursor.getString(3);
                address = cursor.getString(4);
                nightPhoneNumber = cursor.getString(5);
                poiList.add(new Poi(name, id, phoneNumber, iconUrl, address, nightPhoneNumber));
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
                // ACTION_CALL dials directly using mPhoneNum as it stands at confirmation, which
                // is why CALL_PHONE must be held.
                final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNum));
                mActivity.startActivity(intent);
            }
        };
        // The call starts only when the user confirms this dialog, which shows the number inside
        // the confirmation text.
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

        // This layout uses its own ListView id, so it must match fragment_favorite_towing_field.
        showListView = getView().findViewById(R.id.favorite_towing_field_listview);
        db = DatabaseHelper.getInstance(getActivity());

        //取得 favoritaList 資料
        if (poiList == null) {
            // Created once. When the view is created again, the same list is reused and emptied.
            poiList = new ArrayList<Poi>();
        } else {
            poiList.clear();
        }

        // With no favorites, neither the adapter nor the click listener is installed, and
        // setCurrentLocation then only stores the location.
        if (getServiceAreaFavorite()) {
            mFavoriteListAdapter = new FavoriteByTowingAdapter(getActivity(), poiList);
            if (currentLocation != null) {
                mFavoriteListAdapter.setCurrentLocation(currentLocation);
            }
            // The hooks are attached before the adapter reaches the ListView, so the row buttons
            // have them from the first draw.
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
        // Kept for both dialogs and the call intent. Row taps here go to mCallback instead.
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
        return inflater.inflate(R.layout.fragment_favorite_towing_field, container, false);
    }

    /**
     * PermissionGen invokes this on refusal. The dialog's button opens this app's settings page so
     * the permission can be granted there.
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
        // Without this forwarding, PermissionGen never sees the result and neither annotated
        // handler runs.
        PermissionGen.onRequestPermissionsResult(FavoriteTowingField.this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setCurrentLocation(Location location) {
        currentLocation = location;
        // If the adapter exists, the location is applied at once. Otherwise it is kept for
        // onActivityCreated to pass on.
        if (mFavoriteListAdapter != null) {
            mFavoriteListAdapter.setCurrentLocation(currentLocation);
        }
    }

    public void setOnNoticeMapPoiChangeListener(OnNoticeMapPoiChagneListener callback) {
        // Replaces any earlier listener. Only the latest one receives row taps.
        this.mCallback = callback;
    }
}
