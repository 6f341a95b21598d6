/*
 * Lists police service-area records from the database, ordered by distance from the device.
 * loadDatabase builds a fresh pois list from the rows the query returns and creates the PoiAdapter
 * on first use. When a location is known, it calls refreshAdapter, which runs MyAsyncTask to
 * compute distances and sort a copy off the main thread before copying the result into pois. New
 * tasks are held back while the list is dragged, and a task whose source list was replaced by a
 * later load drops its result. Taps, follow toggles and the permission-then-confirm phone flow
 * follow the area fragment's pattern, with this class as the callback target.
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
import android.os.AsyncTask;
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
 * 鄰近派出所
 */
public class ServplaceCurrLocFragment extends Fragment {

    /**
     * 座標
     */
    public Location currentLocation;
    /**
     * 內容
     */
    private ListView poiListView;
    /**
     * PoiAdapter
     */
    public PoiAdapter adapter;
    /**
     * PoiModel List
     */
    public ArrayList<PoiModel> pois = new ArrayList<>();
    /**
     * depot database helper
     */
    private DatabaseHelper databaseHelper;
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
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.databaseHelper = DatabaseHelper.getInstance(this.activity);

        this.poiListView = view.findViewById(R.id.lvData);
        // Kind 1 routes taps to this class's onItemClicked.
        this.poiListView.setOnItemClickListener(new FragmentItemClickListener(1, this));

        this.poiListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a touch drag sets isScroll, and a fling keeps the value the drag set. Idle
                // clears it and calls refreshAdapter with the stored location, which starts the
                // sort that was held back.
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

        this.loadDatabase();
    }

    /**
     * Host activities implement this to receive the tapped record; if the activity does not
     * implement it, onItemClicked does nothing.
     */
    public interface CurrListItemClickListener {
        void onCurrListItemClick(PoiModel data);
    }

    void onItemClicked(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (this.activity instanceof CurrListItemClickListener) {
            CurrListItemClickListener listener = (CurrListItemClickListener) this.activity;
            listener.onCurrListItemClick(pois.get(position));
            // child views are indexed from the first visible row
            View view1 = this.poiListView.getChildAt(position - this.poiListView.getFirstVisiblePosition());
            // For position 7 with row 5 first on screen, child 2 is used; null means the row is
            // not laid out, and the announcement is skipped.
            if (view1 == null) return;

            LinearLayout layoutContent = view1.findViewById(R.id.layoutContent);
            layoutContent.announceForAccessibility("將地圖移動至" + pois.get(position).getPoiAddress());
        }
    }

    void accessibilityFocusFirst() {
        View firstView = this.poiListView.getChildAt(0);
        if (firstView == null) return;
        firstView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    public void setListViewAccessibilityFocus() {
        if (this.poiListView == null) return;

        this.poiListView.setSelectionAfterHeaderView();// focus first view
        // Waits 300 ms after moving to the top before focusing child 0; kind 1 targets this class.
        this.poiListView.postDelayed(new AccessibilityFocusRunnable(1, this), 300L);
    }

    /**
     * 取DB座標資料
     */
    public void loadDatabase() {
        // Without a view there is no list to fill. Unlike the area fragment this returns before
        // touching pois, and onViewCreated does the load later.
        if (this.poiListView == null) return;

        // A new list object is made here instead of calling clear(). A running MyAsyncTask still
        // holds the old list as source, and onPostExecute sees the mismatch and discards its
        // result.
        this.pois = new ArrayList<>();

        if (this.databaseHelper == null)
            this.databaseHelper = DatabaseHelper.getInstance(this.getActivity());

        Cursor cursor = this.databaseHelper.getPoliceServiceArea();

        // With no rows the method returns before setListPoi, so the adapter is not given the new
        // empty list.
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }

        while (cursor.moveToNext()) {
            PoiModel poi = new PoiModel(cursor, true);

            this.pois.add(poi);
        }

        cursor.close(); // 關閉 cursor

        // Only the first load creates the adapter and wires the callbacks. Every load with rows
        // then passes the new list through setListPoi, because pois is a new object each time.
        if (this.adapter == null) {
            this.adapter = new PoiAdapter(this.getActivity(), this.pois);
            this.adapter.setFavoriteCallBack(this.FavoriteCallBack);
            this.adapter.setPhoneCallBack(this.phoneCallBack);
            this.poiListView.setAdapter(this.adapter);
        }

        this.adapter.setListPoi(this.pois);

        // Without a location, rows stay in query order; a later refreshAdapter call supplies the
        // location and sorts.
        if (this.currentLocation != null) this.refreshAdapter(this.currentLocation);
    }

    /**
     * AsyncTask
     */
    public class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * source records which pois object was current when the task started. sorted is a shallow
         * copy that holds the same PoiModel objects, so distances are set on those objects while
         * only the copy is reordered.
         */
        private ArrayList<PoiModel> source;
        private ArrayList<PoiModel> sorted;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so this snapshot is taken in step with
            // loadDatabase replacing pois.
            source = pois;
            sorted = new ArrayList<>(pois);
        }

        @Override
        protected Void doInBackground(Void... unused) {
            int i;
            // currentLocation is read when the background work starts, not when the task was
            // queued; refreshAdapter only starts a task after storing a non-null location.
            Double mlat = currentLocation.getLatitude(), mlon = currentLocation.getLongitude(), plat, plon;
            float[] distance = new float[1];

            for (i = 0; i < sorted.size(); i++) {
                plat = Double.valueOf(sorted.get(i).getPoiLat());
                plon = Double.valueOf(sorted.get(i).getPoiLon());
                Location.distanceBetween(mlat, mlon, plat, plon, distance);
                sorted.get(i).setPoiDist(distance[0]);
            }
            Collections.sort(sorted, new PoiModelComparator(0));
            return null;
        }

        /**
         * For ordinary values this gives the same order as Float.compare, for example -1 for 12.4
         * against 12.9. A NaN distance compares as 0 against anything, because both tests are
         * false.
         */
        static int compareByDistance(PoiModel d1, PoiModel d2) {
            if (d1.getPoiDist() > d2.getPoiDist()) return 1;
            else if (d1.getPoiDist() < d2.getPoiDist()) return -1;
            else return 0;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // If loadDatabase replaced pois after this task began, the sorted rows come from a
            // stale list, so the result is dropped; the newer load starts its own task when a
            // location is known.
            if (source != pois) return;
            // Clearing and refilling keeps the same pois object, so other tasks started on it
            // still apply their results.
            pois.clear();
            pois.addAll(sorted);
            adapter.setCurrentLocation(currentLocation);
            adapter.setListPoi(pois);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 書籤CallBack
     */
    private PoiAdapter.FavoriteCallBack FavoriteCallBack = new PoiAdapter.FavoriteCallBack() {
        @Override
        public void StatusChange(int index, String LocationID, String SoureSystemPoicode, int isFollow) {
            // The database is updated first, then the in-memory row at index gets the same flag so
            // the list shows it without a reload; index must be a valid position in pois.
            databaseHelper.updataServiceAreaDidFollow(LocationID, SoureSystemPoicode, isFollow);
            // 重整快取表的book
            ArrayList<PoiModel> currPoiList = pois;
            currPoiList.get(index).setPoiFollow(isFollow);
            adapter.setListPoi(currPoiList);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 電話CallBack
     */
    private PoiAdapter.PhoneCallBack phoneCallBack = phone -> this.phoneCallAction(phone);

    /**
     * A number containing "#" returns before anything is stored or requested.
     */
    private void phoneCallAction(final String phone) {
        //電話號碼包含井號不打
        if (phone.contains("#")) return;
        // The number is stored before the asynchronous request, because the confirm text and
        // confirmCall read it afterwards.
        this.phoneNum = phone;
        // Kind 1 routes the granted flag back to this fragment's handlePermissionResult.
        new RxPermissions(this).request(Manifest.permission.CALL_PHONE).subscribe(new PermissionResultConsumer(this, 1));
    }

    void handlePermissionResult(boolean granted) {

        // The two dialogs differ in their ServplaceCurrLocClickListener kind: 0 on the denial
        // message with the settings button label, and 1 on the confirm message that carries the
        // number.
        if (!granted) {
            UIHelper.message(
                    this.activity,
                    new ServplaceCurrLocClickListener(this, 0),
                    this.activity.getString(R.string.std_permission_phonecall_info2),
                    this.activity.getString(R.string.std_permission),
                    R.string.std_config
            ).show();
        } else
            UIHelper.message(
                    this.activity,
                    new ServplaceCurrLocClickListener(this, 1),
                    String.format(this.activity.getString(R.string.std_phone_call_confirm), this.phoneNum),
                    this.activity.getString(R.string.app_name)
            ).show();
    }

    void openPermissionSettings(DialogInterface dialog, int which) {
        IntentHelper.openApplicationSettings(this.activity);
    }

    void confirmCall(DialogInterface dialog, int which) {
        // Dials the number saved by the latest phone tap; ACTION_CALL places the call directly, so
        // the CALL_PHONE grant must come first.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + this.phoneNum));
        this.activity.startActivity(intent);
    }

    /**
     * 重整內容目錄
     */
    public void refreshAdapter(Location location) {
        // A null location is ignored and not stored, unlike the area fragment, which stores the
        // location before its checks.
        if (location == null) return;
        else this.currentLocation = location;

        // No task starts during a drag. Otherwise each call starts a new task, and tasks that
        // overlap on the same pois each apply their result in the order they finish.
        if (!isScroll) {
            MyAsyncTask asyncTask = new MyAsyncTask();
            asyncTask.execute();
        }
    }

    /**
     * set Location
     */
    public void setCurrentLocation(Location currentLocation) {
        // Only stores the location; nothing is sorted until refreshAdapter or loadDatabase runs.
        this.currentLocation = currentLocation;
    }
}
