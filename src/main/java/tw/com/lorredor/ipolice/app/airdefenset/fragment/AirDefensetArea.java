/*
 * Shows the list of districts read from the database and reports the name of a tapped district to
 * the host activity. onCreateView inflates the layout and keeps the ListView. onActivityCreated
 * then fills districts from the database cursor and attaches an AreaAdapter built on that list.
 * Because the adapter and the click listener share districts, a row position is also an index into
 * that list.
 */
package tw.com.lorredor.ipolice.app.airdefenset.fragment;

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

/**
 * Fragment for choosing a district; it is meant to be created through newInstance.
 */
public class AirDefensetArea extends Fragment {
    public DatabaseHelper databaseHelper;
    public ListView listView;
    public List<District> districts;

    /**
     * Implemented by the host activity to receive the name of the district the user tapped.
     */
    public interface OnDistrictClickListener {
        /**
         * 點擊行政區名稱
         * @param locationName 行政區名稱
         */
        void setDistrictClick(String locationName);
    }

    /**
     * 點擊事件監聽器
     */
    private AdapterView.OnItemClickListener ListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int listPosition, long l) {
            // Only a host that implements OnDistrictClickListener is notified; otherwise the tap
            // does nothing. listPosition indexes districts directly, because the adapter was built
            // from that same list.
            if(getActivity() instanceof OnDistrictClickListener) {
                ((OnDistrictClickListener)getActivity()).setDistrictClick(districts.get(listPosition).getLocationName());
            }
        }
    };

    public static AirDefensetArea newInstance (){
        AirDefensetArea fragment  = new AirDefensetArea();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new helper is created each time the activity is created, unlike the shared getInstance
        // used by the other fragments.
        databaseHelper = new DatabaseHelper(getActivity());
        districts = new ArrayList<>();

        //取得行政區名稱與代碼
        Cursor data = databaseHelper.getDistrict();
        //迴圈讀取所有資料
        if (data.getCount() > 0) {
            // Column 0 holds the code and column 1 the name, matching the District constructor's
            // (code, name) order; with an empty cursor the list stays empty.
            data.moveToFirst();
            for (int i = 0; i < data.getCount(); i++) {
                //將資料放進districts
                String code = data.getString(0);
                String listDistricts = data.getString(1);
                districts.add(new District(code ,listDistricts));
                data.moveToNext();
            }
        }
        // The cursor is closed after reading, even when it returned no rows.
        data.close();

        //將行政區名稱與代碼並入AreaAdapter中
        AreaAdapter adapter = new AreaAdapter(getActivity(), districts);
        // listView was assigned in onCreateView, which runs before onActivityCreated, so it is set
        // by this point.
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
        View view = inflater.inflate(R.layout.fragment_servpla_area, container, false);
        // Kept in a field so onActivityCreated can attach the adapter after the data is loaded.
        listView = (ListView) view.findViewById(R.id.fragment_servplace_area_listView);
        return view;
    }
}
