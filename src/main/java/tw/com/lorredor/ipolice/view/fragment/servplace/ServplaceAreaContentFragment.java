/*
 * Shows the police service-area records for one location ID in a list, ordered for the device's
 * current location. loadDatabase reads rows through DatabaseHelper into the shared pois list and
 * builds the PoiAdapter on the first load. It then calls refreshAdapter, which writes each
 * record's distance from currentLocation and sorts the list in place. While the user drags the
 * list the re-sort waits until the list stops, using isScroll and the last stored location. Row
 * taps go to the host activity, follow toggles go to the database, and phone taps go through a
 * permission-then-confirm dialog chain built from small listener classes switched by kind.
 */
package tw.com.lorredor.ipolice.view.fragment.servplace;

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
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tbruyelle.rxpermissions3.RxPermissions;
import com.beltarel.ipolicedb.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.IntentHelper;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.model.PoiModel;
import tw.com.lorredor.ipolice.view.adapter.PoiAdapter;

/**
 * 轄區
 */
public class ServplaceAreaContentFragment extends Fragment {

    /**
     * 座標
     */
    public Location currentLocation;
    /**
     * 內容
     */
    public PoiAdapter adapter;
    /**
     * Set in onViewCreated; onItemClicked and accessibilityFocusFirst read it without a null
     * check, so they need the view to exist.
     */
    public ListView listView;
    /**
     * PoiModel List
     */
    public final ArrayList<PoiModel> pois = new ArrayList<>();
    /**
     * depot database helper
     */
    private DatabaseHelper databaseHelper;
    /**
     * Null until setLocationID is called; it is passed unchanged to getPoliceServiceArea.
     */
    private String LocationID = null;
    /**
     * current choose phone number
     */
    private String phoneNum;
    private Activity activity;
    /**
     * prevent multi refresh adapter
     */
    private boolean isScroll = false;

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // The cast needs the host to be an Activity. It is kept for dialogs, strings, the settings
        // page and starting the call.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.databaseHelper = DatabaseHelper.getInstance(this.activity);

        this.listView = view.findViewById(R.id.lvData);
        // Kind 0 routes taps to this class's onItemClicked.
        this.listView.setOnItemClickListener(new FragmentItemClickListener(0, this));

        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only touch dragging sets isScroll. A fling leaves it as the drag before it left
                // it, normally true. Reaching idle clears it and re-sorts with the last stored
                // location, which refreshAdapter keeps even when it skips work mid-scroll.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        //認為捲軸停止
                        isScroll = false;
                        refreshAdapter(currentLocation);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        //使用者正在拖曳而捲動內容
                        isScroll = true;
                        break;
                    case SCROLL_STATE_FLING:
                        //捲軸使用慣性滾動
                        break;
                    default:
                        break;
                }
            }
        });

        // Uses whatever LocationID was set before the view existed.
        this.loadDatabase();
    }

    /**
     * Host activities implement this to receive the tapped record; if the activity does not
     * implement it, onItemClicked does nothing.
     */
    public interface AreaCotentListItemClickListener {
        void onAreaCotentListItemClick(PoiModel data);
    }

    void onItemClicked(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (this.activity instanceof AreaCotentListItemClickListener) {
            AreaCotentListItemClickListener listener = (AreaCotentListItemClickListener) this.activity;
            listener.onAreaCotentListItemClick(pois.get(position));
            // child views are indexed from the first visible row
            View view1 = this.listView.getChildAt(position - this.listView.getFirstVisiblePosition());
            // For position 12 with row 10 first on screen, child 2 is used. A row that is not laid
            // out gives null, and the announcement is skipped.
            if (view1 == null) return;

            LinearLayout layoutContent = view1.findViewById(R.id.layoutContent);
            // The spoken text joins the fixed prefix with the tapped record's address.
            layoutContent.announceForAccessibility("將地圖移動至" + pois.get(position).getPoiAddress());
        }
    }

    void accessibilityFocusFirst() {
        // Child 0 is the first row now on screen, which after setSelectionAfterHeaderView is the
        // top of the list.
        View firstView = this.listView.getChildAt(0);
        if (firstView == null) return;
        firstView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    public void setListViewAccessibilityFocus() {
        if (this.listView == null) return;

        this.listView.setSelectionAfterHeaderView();// focus first view
        // The 300 ms delay lets the list move to its top before child 0 is read; kind 0 targets
        // this class.
        this.listView.postDelayed(new AccessibilityFocusRunnable(0, this), 300L);
    }

    /**
     * Compares the exact distances in metres, so 12.4 comes before 12.9.
     */
    static int compareByDistance(PoiModel p1, PoiModel p2) {
        // The result is negative when p1 is nearer, so a sort that uses it puts the closest record
        // first.
        return Float.compare(p1.getPoiDist(), p2.getPoiDist());
    }

    public void loadDatabase() {
        // The list is emptied before the helper check, so an early return leaves an empty list and
        // not the previous location's rows.
        pois.clear();

        // databaseHelper is only set in onViewCreated. A setLocationID call before the view exists
        // clears the list and stops here, and onViewCreated later loads again with the stored
        // LocationID.
        if (this.databaseHelper == null) return;

        Cursor cursor = this.databaseHelper.getPoliceServiceArea(this.LocationID);

        if (cursor.getCount() > 0)
            while (cursor.moveToNext()) {
                PoiModel poi = new PoiModel(cursor, true);
                pois.add(poi);
            }

        cursor.close();

        // The first load creates the adapter over pois and wires both callbacks. Later loads only
        // notify, because pois is the same final list that was handed to the adapter constructor.
        if (this.adapter == null) {
            this.adapter = new PoiAdapter(this.activity, pois);
            this.adapter.setFavoriteCallBack(this.FavoriteClick);
            this.adapter.setPhoneCallBack(this.PhoneCallBack);
            this.listView.setAdapter(this.adapter);
        } else this.adapter.notifyDataSetChanged();

        // Sorting needs a location; with none yet, rows stay in query order until refreshAdapter
        // is given one.
        this.refreshAdapter(this.currentLocation);
    }

    public void setLocationID(String locationID) {
        // Stores the ID and reloads at once.
        this.LocationID = locationID;

        this.loadDatabase();
    }

    /**
     * 書籤CallBack
     */
    private PoiAdapter.FavoriteCallBack FavoriteClick = new PoiAdapter.FavoriteCallBack() {
        @Override
        public void StatusChange(int index, String LocationID, String SoureSystemPoicode, int isFollow) {
            // The database is updated first. The in-memory row at the same index then gets the
            // same flag, so the list shows it without a reload; index must be a valid position in
            // pois.
            databaseHelper.updataServiceAreaDidFollow(LocationID, SoureSystemPoicode, isFollow);
            // 重整快取表的book
            ArrayList<PoiModel> currentPoiList = pois;
            currentPoiList.get(index).setPoiFollow(isFollow);
            adapter.setListPoi(currentPoiList);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 電話CallBack
     */
    private PoiAdapter.PhoneCallBack PhoneCallBack = new AreaPhoneCallBack();

    /**
     * Runs the phone flow for this fragment. onClick stores the number and requests CALL_PHONE,
     * PermissionResultConsumer kind 0 returns the result to handlePermissionResult, and the dialog
     * that method shows calls back through PhoneDialogClickListener.
     */
    final class AreaPhoneCallBack implements PoiAdapter.PhoneCallBack {
        /**
         * A number containing "#", such as "110#1", returns here without any permission request or
         * dialog.
         */
        @Override
        public void onClick(final String Phone) {
            //電話號碼包含井號不打
            if (Phone.contains("#"))
                return;

            // The number is stored before the request because the confirm text and confirmCall
            // read phoneNum after the asynchronous result arrives; a newer tap overwrites it.
            phoneNum = Phone;

            new RxPermissions(ServplaceAreaContentFragment.this)
                    .request(Manifest.permission.CALL_PHONE)
                    .subscribe(new PermissionResultConsumer(this, 0));
        }

        void handlePermissionResult(boolean granted) {

            // On denial it shows an explanation whose button (kind 0) opens settings. On grant it
            // shows a confirm message with the number, whose button (kind 1) dials it.
            if (!granted) {
                UIHelper.message(
                        activity,
                        new PhoneDialogClickListener(this, 0),
                        activity.getString(R.string.std_permission_phonecall_info2),
                        activity.getString(R.string.std_permission),
                        R.string.std_config
                ).show();
            } else
                UIHelper.message(
                        activity,
                        new PhoneDialogClickListener(this, 1),
                        String.format(activity.getString(R.string.std_phone_call_confirm), phoneNum),
                        activity.getString(R.string.app_name)
                ).show();
        }

        /**
         * 開啟應用程式設定頁
         */
        void openPermissionSettings(DialogInterface dialog, int which) {
            IntentHelper.openApplicationSettings(ServplaceAreaContentFragment.this.activity);
        }

        /**
         * 確定撥打需求電話
         */
        void confirmCall(DialogInterface dialog, int which) {
            // Dials the number saved by the latest onClick. ACTION_CALL places the call directly,
            // which is why the CALL_PHONE grant comes first.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ServplaceAreaContentFragment.this.phoneNum));
            ServplaceAreaContentFragment.this.activity.startActivity(intent);
        }
    }

    /**
     * 重整內容目錄
     */
    public void refreshAdapter(Location location) {
        // The location is stored before the guards, so a call skipped mid-scroll still leaves the
        // newest location for the re-sort when the list goes idle.
        this.currentLocation = location;
        if (location == null || this.adapter == null || isScroll) return;

        int i;
        Double mlat = location.getLatitude(), mlon = location.getLongitude(), plat, plon;
        float[] distance = new float[1];
        for (i = 0; i < this.pois.size(); i++) {
            plat = Double.valueOf(this.pois.get(i).getPoiLat());
            plon = Double.valueOf(this.pois.get(i).getPoiLon());
            // distanceBetween writes the distance in metres into distance[0]; the one-element
            // array is reused for every row.
            Location.distanceBetween(mlat, mlon, plat, plon, distance);
            this.pois.get(i).setPoiDist(distance[0]);
        }
        // Sorts pois in place with PoiModelComparator(1) on the calling thread, unlike the
        // current-location fragment, which sorts a copy in MyAsyncTask.
        Collections.sort(this.pois, new PoiModelComparator(1));

        this.adapter.setCurrentLocation(location);
        // Passing pois back keeps the adapter on the list that was just sorted.
        this.adapter.setListPoi(this.pois);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * set Location
     */
    public void setCurrentLocation(Location currentLocation) {
        // Only stores the location; nothing is re-sorted until refreshAdapter or loadDatabase
        // runs.
        this.currentLocation = currentLocation;
    }
}
