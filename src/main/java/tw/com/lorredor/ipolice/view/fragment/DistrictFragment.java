/*
 * Shows the districts read from the local database in a list and reports a tapped district to a
 * listener, as either its location id or its name. onViewCreated loads every cursor row into
 * districts and builds the adapter from that same list. A tapped row's position therefore indexes
 * straight into districts. setListViewAccessibilityFocus moves the selection to the first item and
 * then fires a focus accessibility event on the first child.
 */
package tw.com.lorredor.ipolice.view.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.beltarel.ipolicedb.DatabaseHelper;

import java.util.ArrayList;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.DistrictModel;
import tw.com.lorredor.ipolice.view.adapter.AreaAdapter;

public class DistrictFragment extends Fragment {

    public ListView listView;
    public ArrayList districts;

    /**
     * true reports getLocationID and false reports getLocationName. The no-argument constructor
     * keeps true and leaves clickListener null, so taps are ignored.
     */
    public boolean useLocationId = true;
    public OnDistrictClickListener clickListener;

    public DistrictFragment() {}


    /**
     * Both values live only in fields, not in the arguments bundle, so they hold only for the
     * instance built here.
     */
    public DistrictFragment(boolean useLocationId, DistrictFragment.OnDistrictClickListener clickListener) {
        this.useLocationId = useLocationId;
        this.clickListener = clickListener;
    }


    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_listview, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.lvData);

        DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());

        // A fresh list on each view creation keeps rows from piling up if the view is rebuilt.
        // moveToNext starts before the first row, so each row is read once, and an empty cursor
        // gives an empty list.
        districts = new ArrayList<>();
        Cursor c = databaseHelper.getDistrict();
        while (c.moveToNext()) {
            DistrictModel district = new DistrictModel(c);
            districts.add(district);
        }
        c.close();
        AreaAdapter adapter = new AreaAdapter(getActivity(), districts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
    }

    public interface OnDistrictClickListener {
        void setDistrictClick(String districtName);
    }


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition, long itemID) {
            if (clickListener == null) {
                return;
            }
            DistrictModel districtModel = (DistrictModel) districts.get(itemPosition);
            String districtId;
            if (useLocationId) {
                districtId = districtModel.getLocationID();
            } else {
                districtId = districtModel.getLocationName();
            }
            clickListener.setDistrictClick(districtId);
        }
    };

    private boolean isAccessibilityFocus = false;
    public void setListViewAccessibilityFocus() {
        if(listView == null) {
            return;
        }
        // The 300 ms delay lets the list lay out after the selection change before child 0 is
        // read. An empty list has no child, so nothing is sent.
        listView.setSelectionAfterHeaderView();
        listView.postDelayed(()-> {
            View view = listView.getChildAt(0);
            if(null == view) {
                return;
            }
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        },300);
    }


}
