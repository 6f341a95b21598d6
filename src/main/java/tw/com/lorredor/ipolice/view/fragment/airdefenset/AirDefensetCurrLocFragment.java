/*
 * Shows every AirDefensetModel record in a ListView sorted by distance from the current location,
 * with the distance work done off the main thread. loadDatabase replaces items with
 * DatabaseHelper.getAirDefenset and hands the list to the adapter. refreshAdapter then starts a
 * MyAsyncTask that computes distances on a copy of items and sorts the copy with
 * DistanceComparator mode 0. In onPostExecute the copy becomes the new items and the adapter's
 * list. A touch scroll sets isScroll, which stops new tasks from starting until the list goes
 * idle. Row clicks go to the attached activity when it implements CurrListItemClickListener.
 */
package tw.com.lorredor.ipolice.view.fragment.airdefenset;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.beltarel.ipolicedb.DatabaseHelper;
import com.beltarel.ipolicedb.model.AirDefensetModel;

import java.util.ArrayList;
import java.util.Collections;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.view.adapter.AirDefensetAdapter;

public class AirDefensetCurrLocFragment extends Fragment {
    public AirDefensetAdapter adapter;
    public Location location;
    private DatabaseHelper databaseHelper;
    public ArrayList items = new ArrayList<>();
    /**
     * Set in onAttach from the context and used by the click handler to find the listener.
     */
    private Activity activity;
    private ListView listView;
    private boolean isScroll = false;

    public interface CurrListItemClickListener{ void onCurrListItemClick(AirDefensetModel airDefensetModel);}
    @Override
    public void onAttach(@NonNull Context context){
        super.onAttach(context);
        activity = (Activity) context;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceStatec) {

        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        databaseHelper = DatabaseHelper.getInstance(getActivity());
        listView = view.findViewById(R.id.lvData);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            if(activity instanceof  CurrListItemClickListener){
                CurrListItemClickListener listener = (CurrListItemClickListener)activity;
                listener.onCurrListItemClick((AirDefensetModel)items.get(position));
                // This is the row's index among visible children, and it is null when the clicked
                // row has scrolled off screen.
                View itemView = listView.getChildAt(position - listView.getFirstVisiblePosition());
                if (itemView == null)
                    return;
                LinearLayout layoutContent = itemView.findViewById(R.id.layoutContent);
                layoutContent.announceForAccessibility("將地圖移動至" + ((AirDefensetModel)items.get(position)).getAddress());
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState)
                {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        isScroll = true;
                        break;
                    case SCROLL_STATE_IDLE:
                        isScroll = false;
                        // Starts a fresh sort once scrolling stops; if location is still null this
                        // does nothing.
                        refreshAdapter(location);
                        break;
                }
            }
        });
        loadDatabase();
    }

    private AirDefensetAdapter.FavoriteCallBack favoriteCallBack = new AirDefensetAdapter.FavoriteCallBack() {
        @Override
        public void StatusChange(int position, String key, int did_follow) {
            databaseHelper.updataAirDefensetDidFollow(key, did_follow);
            ((AirDefensetModel) items.get(position)).setDidFollow(did_follow);
            adapter.notifyDataSetChanged();
        }
    };

    public void loadDatabase(){
        // Returns early when called before onViewCreated, which calls it again once listView
        // exists.
        if(listView == null)
            return;

        if(databaseHelper == null)
            databaseHelper = DatabaseHelper.getInstance(getActivity());
        // Replaces the reference rather than the contents, so the new list has to be pushed to the
        // adapter below.
        items = databaseHelper.getAirDefenset();
        if(adapter == null){
            adapter = new AirDefensetAdapter(getActivity(),items, favoriteCallBack);
            listView.setAdapter(adapter);
        }
        adapter.setListAirDefenset(items);
        if(location != null){
            refreshAdapter(location);
        }
    }

    public void refreshAdapter(Location newlocation){

        // A null location is ignored and the previous one kept, unlike the area list's
        // refreshAdapter, which stores the null.
        if(newlocation != null)
        {
            location = newlocation;
            if (isScroll == false)
            {
                 // Each call starts its own task. When several overlap, the one that finishes last
                 // decides items.
                 new MyAsyncTask().execute();

            }
        }
    }
    public class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Copied from items when the task is constructed on the calling thread. The copy holds the
         * same model objects, so setDist in the background also changes the objects items holds.
         */
        private final ArrayList list = new ArrayList<>(items);

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads the fragment's location field when the task runs, not the value it had when
            // the task was created.
            Double latN = location.getLatitude();
            Double lonE = location.getLongitude();
            for(int i = 0; i < list.size(); i++){
                Double latC = ((AirDefensetModel)list.get(i)).getLat();
                Double lonC = ((AirDefensetModel)list.get(i)).getLon();
                float[] results = new float[1];
                Location.distanceBetween(latN, lonE, latC, lonC, results);
                ((AirDefensetModel)list.get(i)).setDist(results[0]);
            }
            // Mode 0 orders with plain greater-than and less-than tests, nearest first.
            Collections.sort(list, new DistanceComparator(0));
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            super.onPostExecute(unused);
            // Runs on the main thread, so items and the adapter's list switch to the sorted copy
            // only here, after the background sort has finished.
            adapter.setCurrentLocation(location);
            items = list;
            adapter.setListAirDefenset(items);
            adapter.notifyDataSetChanged();
        }
    }

    public void setListViewAccessibilityFocus() {
        if(listView == null)
            return;
        listView.setSelectionAfterHeaderView();
        // Jumps to the top, then after 300 ms sends a focus event to whichever row is child 0 at
        // that time.
        listView.postDelayed(this::focusFirstItem, 300);
    }

    private void focusFirstItem(){
        View itemView = listView.getChildAt(0);
        if(itemView == null)
            return;
        itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
