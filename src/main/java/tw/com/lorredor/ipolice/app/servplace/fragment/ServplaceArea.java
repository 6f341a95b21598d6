/*
 * Shows the districts stored in the local database as a list and reports the location ID of a
 * tapped district to the host activity. onCreateView inflates the layout and keeps the list view;
 * onActivityCreated, which runs after it, reads every district row into districts, binds them
 * through an AreaAdapter and installs the click handler, which maps the tapped position back into
 * that same list.
 */
package tw.com.lorredor.ipolice.app.servplace.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.servplace.adapter.AreaAdapter;
import tw.com.lorredor.ipolice.app.servplace.module.District;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class ServplaceArea extends Fragment {

    public DatabaseHelper databaseHelper;
    public List<District> districts;
    public ListView listView;

    /**
     * The position indexes districts directly, which holds because that same list backs the
     * adapter; if the host activity does not implement OnDistrictClickListener the tap does
     * nothing.
     */
    private AdapterView.OnItemClickListener ListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Activity hostActivity = getActivity();
            if (hostActivity instanceof OnDistrictClickListener)
                ((OnDistrictClickListener) hostActivity).setDistrictClick(districts.get(position).getLocationID());
        }
    };

    public static ServplaceArea newInstance() {
        ServplaceArea fragment = new ServplaceArea();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnDistrictClickListener {
        void setDistrictClick(String locationID);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        databaseHelper = new DatabaseHelper(getActivity());
        districts = new ArrayList<>();
        Cursor cursor = databaseHelper.getDistrict();
        // Each row is copied as column 0 for the location ID and column 1 for the name; an empty
        // cursor leaves districts empty and the list blank.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String locationID = cursor.getString(0);
                String name = cursor.getString(1);
                districts.add(new District(locationID,name));
                cursor.moveToNext();
            }
        }
        // The cursor is closed once its rows are copied into District objects, so the list does
        // not depend on it afterwards.
        cursor.close();
        AreaAdapter adapter = new AreaAdapter(getActivity(), districts);
        // listView was assigned in onCreateView, which must have run before this point.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(ListItemClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_servpla_area, container, false);
        listView = root.findViewById(R.id.fragment_servplace_area_listView);
        return root;
    }
}
