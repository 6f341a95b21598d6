/*
 * Lists every district from the local database and reports the LocationID of a tapped district to
 * a registered listener. onCreateView finds the list view, and onActivityCreated reads all
 * district rows into districts and binds an AreaAdapter to them. The item listener indexes
 * districts by the tapped position, and the listener must be registered through
 * setOnDistrictClickListener before any row is tapped.
 */
package tw.com.lorredor.ipolice.app.traffic.Fragment;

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
import tw.com.lorredor.ipolice.app.traffic.adapter.AreaAdapter;
import tw.com.lorredor.ipolice.app.servplace.module.District;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class TrafficTowing_Four extends Fragment {
    /**
     * Called on every row tap without a null check.
     */
    private OnDistrictClickListener mCallBack;
    private Activity mActivity;
    private static final String TAG = TrafficTowing_Four.class.getSimpleName();

    public interface OnDistrictClickListener{
        void setDistrictClick(String districttn);
    }

    public DatabaseHelper databaseHelper;
    public List<District> districts;
    public ListView listView;

    /**
     * Position i maps straight into districts because the adapter is built on that same list.
     */
    private AdapterView.OnItemClickListener ListItemClick =new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            LogUtils.d("dista", String.valueOf(districts));
            mCallBack.setDistrictClick(districts.get(i).getLocationID());

        }

    };

    public TrafficTowing_Four() {
        // Required empty public constructor
    }

    public static TrafficTowing_Four newInstance() {
        TrafficTowing_Four fragment = new TrafficTowing_Four();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View convertView = inflater.inflate(R.layout.fragment_traffic_towing_four, container, false);
        listView = (ListView) convertView.findViewById(R.id.fragment_traffictowing_four_listView);

        return convertView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opens a new helper each time the activity is created; rows give LocationID in column 0
        // and the district name in column 1.
        databaseHelper = new DatabaseHelper(getActivity());
        districts = new ArrayList<>();
        String locationID, locationName;
        Cursor cursor = databaseHelper.getDistrict();
        // With no rows the adapter gets an empty list and nothing is shown.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); ++i) {
                locationID = cursor.getString(0);
                locationName = cursor.getString(1);
                districts.add(new District(locationID, locationName));
                cursor.moveToNext();

            }

        }
        cursor.close();
        AreaAdapter adapter = new AreaAdapter(getActivity(), districts);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(ListItemClick);
        LogUtils.d("districinfor", String.valueOf(districts));



    }
    public void setOnDistrictClickListener(OnDistrictClickListener listener) {
        mCallBack = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }


}
