/*
 * Lists districts read from the local database and hands the tapped district's LocationID to the
 * host activity when the host implements OnDistrictClickListener. onCreateView only finds the list
 * view. onActivityCreated fills the district list and attaches the adapter and click listener, so
 * the list stays empty until the activity has been created.
 */
package tw.com.lorredor.ipolice.app.voiceserv.fragment;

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
import tw.com.lorredor.ipolice.app.voiceserv.Adapter.AreaAdapter;
import tw.com.lorredor.ipolice.app.servplace.module.District;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class Voiceservquery_City extends Fragment  {
    public ListView listView;
    private final static String TAG = "Voiceservquery_City";
    public DatabaseHelper databaseHelper;
    /**
     * Filled once in onActivityCreated and shared with the adapter. Click positions index straight
     * into it, so its order is the order of the rows.
     */
    public List<District> districts;


    public static Voiceservquery_City newInstance() {
        Voiceservquery_City fragment = new Voiceservquery_City();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_voiceservquery_city, container, false);

        listView = (ListView)rootView.findViewById(R.id.voiceservquery_city_listView);

        return rootView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        databaseHelper =DatabaseHelper.getInstance(getActivity());

        districts = new ArrayList<>();
        // Column 0 is read as the location ID and column 1 as the name. The loop steps getCount
        // times from the first row, so an empty cursor adds nothing and is still closed.
        Cursor cursor = databaseHelper.getDistrict();

        if ( cursor.getCount() > 0 ){
            cursor.moveToFirst();
            for( int i = 0 ; i < cursor.getCount() ; i++ ){
                String LocationID = cursor.getString( 0 );
                String LocationName = cursor.getString( 1 );

                districts.add(new District(LocationID, LocationName));
                cursor.moveToNext();
            }
        }
        cursor.close();
        AreaAdapter cityadapter= new AreaAdapter( getActivity() , districts );

        listView.setAdapter(cityadapter);
        listView.setOnItemClickListener(ListItemClick);

    }

    private AdapterView.OnItemClickListener ListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

           // A host that does not implement the interface gets no callback, and the tap does
           // nothing.
           if (getActivity() instanceof OnDistrictClickListener) {
               ((OnDistrictClickListener) getActivity()).setDistrictClick(districts.get(position).getLocationID());
           }
        }
    };

    public interface OnDistrictClickListener {
        void setDistrictClick(String locationID);
    }
}
