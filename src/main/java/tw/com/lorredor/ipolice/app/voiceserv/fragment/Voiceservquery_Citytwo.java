/*
 * Lists points of interest for one location ID, loaded from the local database, and opens a map
 * activity for a tapped point. The host sets the location through setLocationID. The first call
 * only records the ID, which onActivityCreated then uses for the initial load; later calls clear
 * the list, reload it and refresh the adapter. poiList is the same object the adapter holds, so
 * after setup it is cleared and refilled in place rather than replaced.
 */
package tw.com.lorredor.ipolice.app.voiceserv.fragment;

import android.app.Activity;
import android.content.Intent;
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
import tw.com.lorredor.ipolice.app.voiceserv.Adapter.PoiByAreaAdapter;
import tw.com.lorredor.ipolice.app.voiceserv.Voiceservquery_Citytwo_Map;
import tw.com.lorredor.ipolice.app.voiceserv.module.Poi;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class Voiceservquery_Citytwo  extends Fragment {

    public interface AreaCotentListItemClickListener{
        void onAreaCotentListItemClick(Poi aPoi);
    }

    private final static String TAG = "Voiceservquery_Citytwo";
    /**
     * Stays null until setLocationID is called; LoadDatabase passes whatever value it holds to
     * getAccidentLocation.
     */
    private String LocationID = null;
    private Activity mActivity;
    private DatabaseHelper databaseHelper;
    public List<Poi> poiList = new ArrayList<>();
    private ListView poiListView;
    public PoiByAreaAdapter poiAdapter;

    //避免建立Activity時重複載入資料。
    public Boolean isInitialLoad  = true;


    public  static Voiceservquery_Citytwo newInstance() {

        Voiceservquery_Citytwo fragment = new Voiceservquery_Citytwo();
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
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_voiceserquery_citytwo, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d(TAG,"onActivityCreated");

        databaseHelper = DatabaseHelper.getInstance(mActivity);
        // A new list is made here before the adapter is built, so from now on both refer to this
        // one list.
        poiList = new ArrayList<>();

        // Found through the activity, so the list view must already be in the activity's view tree
        // by this callback.
        poiListView = (ListView) mActivity.findViewById(R.id.fragment_voiceservquery_citytwo_listView);

        poiListView.setOnItemClickListener(ListListener);

        // Loading runs before the adapter is set, so the first layout already shows rows for the
        // current LocationID.
        LoadDatabase() ;
        poiAdapter = new PoiByAreaAdapter(mActivity, poiList);
        poiListView.setAdapter(poiAdapter);



    }
    public void LoadDatabase(){
        // Each row gives latitude, longitude, address and info type in columns 0 to 3. Rows are
        // appended, so callers clear poiList first when they want a fresh set.
        Cursor cursor =  databaseHelper.getAccidentLocation(LocationID);

            LogUtils.d(TAG,"LoadDatabase");

        if(cursor.getCount() > 0 ) {

            LogUtils.d(TAG,"LoadDatabase -> cursor > 0");

            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                String poiLat = cursor.getString(0);
                String poiLon = cursor.getString(1);
                String poiAddress = cursor.getString(2);
                String infoType =cursor.getString(3);

                poiList.add( new Poi( poiAddress, poiLat, poiLon ,infoType  )   );
                LogUtils.d(TAG,"LoadDatabase -> poiInfocity2 -> "+",lat="+poiLat+",lon="+poiLon+",address="+poiAddress);


                cursor.moveToNext();

            }
        }
        cursor.close();
    }
    /**
     * Activity params
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    // 當按鈕後，得事件
    private AdapterView.OnItemClickListener ListListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Nothing happens unless the host implements the listener. When it does, the host is
            // told first, and then the map activity starts with the address under content, the
            // latitude under content4 and the longitude under content5.
            if (mActivity instanceof AreaCotentListItemClickListener) {
                ((AreaCotentListItemClickListener) mActivity).onAreaCotentListItemClick( poiList.get( position ) );
                Bundle bundle = new Bundle();
                bundle.putString("content", poiList.get(position).getPoiAddress());
                bundle.putString("content4", poiList.get(position).getPoiLat());
                bundle.putString("content5", poiList.get(position).getPoiLon());
                Intent intent=new Intent();
                intent.putExtras(bundle);
                intent.setClass(getActivity(),Voiceservquery_Citytwo_Map.class);
                startActivity(intent);
            }
        }
    };


    public void setLocationID( String aLocationID  ) {
        LogUtils.d(TAG,"setLocationID");
        LocationID =  aLocationID;

        LogUtils.d(TAG,"LocationID = " + aLocationID);
        // Example: the host calls setLocationID before onActivityCreated, so the flag turns false
        // and the ID waits for the first load. A second call with another ID clears the list,
        // reloads it and notifies the adapter.
        if (!isInitialLoad){
            poiList.clear();
            LoadDatabase() ;
            poiAdapter.notifyDataSetChanged();
        }else{
            isInitialLoad =false;
        }
    }
}
