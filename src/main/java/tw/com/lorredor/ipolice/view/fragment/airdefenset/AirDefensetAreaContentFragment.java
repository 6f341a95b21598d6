/*
 * Shows the AirDefensetModel records for one area name in a ListView, ordered by distance from the
 * last known location. onViewCreated wires up the list, then loadDatabase fills items from
 * DatabaseHelper.getAirDefensetArea and calls refreshAdapter. refreshAdapter writes each record's
 * distance from location and sorts items in place with DistanceComparator mode 1. items, location
 * and isScroll are shared by the click, scroll and favorite handlers, and a re-sort is held back
 * while the user drags until scrolling goes idle. Row clicks are passed to a host activity that
 * implements AreaCotentListItemClickListener.
 */
package tw.com.lorredor.ipolice.view.fragment.airdefenset;

import android.location.Location;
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

public class AirDefensetAreaContentFragment extends Fragment {
    private DatabaseHelper databaseHelper;
    private String locationName = "";
    public AirDefensetAdapter adapter;
    /**
     * loadDatabase refills this list in place and refreshAdapter reorders it. The adapter is built
     * with this same object, and adapter positions index into it.
     */
    public final ArrayList items = new ArrayList();
    public Location location;
    private ListView listView;
    /**
     * Set by a touch scroll and cleared when the list goes idle, and refreshAdapter does nothing
     * while it is true. A fling state leaves it unchanged.
     */
    private boolean isScroll = false;

    public interface AreaCotentListItemClickListener {
        void onAreaCotentListItemClick(AirDefensetModel airDefensetModel);
    }

    private AirDefensetAdapter.FavoriteCallBack areaFavoriteCallBack = new AirDefensetAdapter.FavoriteCallBack() {
        @Override
        public void StatusChange(int position, String key, int did_follow) {
            // Persists the flag first, then copies it onto the in-memory item at the same
            // position, so the row redraws with the new state without a reload.
            databaseHelper.updataAirDefensetDidFollow(key, did_follow);
            ((AirDefensetModel) items.get(position)).setDidFollow(did_follow);
            adapter.notifyDataSetChanged();
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        databaseHelper = DatabaseHelper.getInstance(getActivity());
        listView = view.findViewById(R.id.lvData);

        listView.setOnItemClickListener((parent, view1, position, id) -> {
            if (getActivity() instanceof AreaCotentListItemClickListener) {
                AreaCotentListItemClickListener listener = (AreaCotentListItemClickListener) getActivity();
                listener.onAreaCotentListItemClick((AirDefensetModel) items.get(position));
                // getChildAt takes an index among on-screen rows, so the adapter position is
                // offset by the first visible one. For example, position 12 with first visible 10
                // is child 2, and an off-screen row gives null.
                View itemView = listView.getChildAt(position - listView.getFirstVisiblePosition());
                if (itemView == null)
                    return;
                LinearLayout layoutContent = itemView.findViewById(R.id.layoutContent);
                layoutContent.announceForAccessibility("將地圖移動至" + ((AirDefensetModel) items.get(position)).getAddress());
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        isScroll = true;
                        break;
                    case SCROLL_STATE_IDLE:
                        isScroll = false;
                        // Recomputes and re-sorts with the stored location once scrolling stops,
                        // catching up on any refresh that was skipped during the drag.
                        refreshAdapter(location);
                        break;
                }
            }
        });
        loadDatabase();
    }

    public void loadDatabase() {

        // Needs databaseHelper and listView, so it can only run after onViewCreated;
        // setLocationName checks for the helper before calling it.
        items.clear();
        items.addAll(databaseHelper.getAirDefensetArea(locationName));
        if (adapter == null) {
            adapter = new AirDefensetAdapter(getActivity(), items, areaFavoriteCallBack);
            listView.setAdapter(adapter);
        } else adapter.notifyDataSetChanged();
        refreshAdapter(location);
    }

    public void onMarkerClick(String address) {
        for (int i = 0; i < items.size(); i++) {
            // Selects the first row whose address matches exactly. With no match, the current
            // selection is left as it was.
            if (((AirDefensetModel) items.get(i)).getAddress().equals(address)) {
                listView.setSelection(i);
                break;
            }
        }
    }

    public void refreshAdapter(Location newlocation) {
        // Stored before the guards, so a location that arrives while the adapter is missing or a
        // drag is under way is still used by the next idle-scroll refresh.
        location = newlocation;
        if (location == null)
            return;
        if (adapter == null)
            return;
        if (isScroll == true)
            return;
        Double latN = location.getLatitude();
        Double lonE = location.getLongitude();
        for (int i = 0; i < items.size(); i++) {
            Double latC = ((AirDefensetModel) items.get(i)).getLat();
            Double lonC = ((AirDefensetModel) items.get(i)).getLon();
            float[] results = new float[1];
            // distanceBetween writes the distance in meters into results[0].
            Location.distanceBetween(latN, lonE, latC, lonC, results);
            ((AirDefensetModel) items.get(i)).setDist(results[0]);
        }
        // Mode 1 compares with Float.compare, which puts the nearest record first.
        Collections.sort(items, new DistanceComparator(1));
        adapter.setCurrentLocation(location);
        adapter.notifyDataSetChanged();
    }

    public void setCurrentLocation(Location location) {
        // Only stores the value; distances and order change on the next refreshAdapter call, such
        // as the one made when scrolling goes idle.
        this.location = location;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
        if (databaseHelper != null)
            loadDatabase();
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
