/*
 * Lists accident-location POIs for one location ID from the local database and opens a map page
 * for the tapped one. poiList is the shared store: loadDatabase appends to it, the adapter is
 * built over it, and onPoiItemClick indexes into it. It is filled in onViewCreated and refilled by
 * setLocationID, which also refreshes the adapter once the view exists. A tap first reports the
 * POI to the activity through AreaCotentListItemClickListener and then starts
 * VoiceservQueryMapPage with the POI's coordinates. A host that does not implement the interface
 * gets neither.
 */
package tw.com.lorredor.ipolice.view.fragment.voiceserv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.beltarel.ipolicedb.DatabaseHelper;

import java.util.ArrayList;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.VoiceSerPoiModel;
import tw.com.lorredor.ipolice.page.fraudulent.ItemClickDispatcher;
import tw.com.lorredor.ipolice.page.voiceserv.VoiceservQueryMapPage;
import tw.com.lorredor.ipolice.view.adapter.VoiceserPoiByAreaAdapter;

public class VoiceservQueryCityTwoFragment extends Fragment {
    private Activity activity;
    /**
     * Stays null until setLocationID runs. onViewCreated queries with whatever value it holds at
     * that moment.
     */
    private String locationID = null;
    /**
     * Obtained in onAttach, so it is ready before any loadDatabase call.
     */
    public DatabaseHelper databaseHelper;
    /**
     * Final, so the adapter and the click handler keep working on one instance whose contents are
     * cleared and refilled in place.
     */
    public  final ArrayList<VoiceSerPoiModel> poiList = new ArrayList<>();

    // Entry point used by the item click listener class
    public static void handlePoiItemClick(VoiceservQueryCityTwoFragment fragment, AdapterView<?> parent, View view, int position, long id) {
        fragment.onPoiItemClick(parent, view, position, id);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        databaseHelper = DatabaseHelper.getInstance(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = view.findViewById(R.id.lvData);
        listView.setOnItemClickListener(new ItemClickDispatcher(this,8));

        // Cleared because loadDatabase appends. When the view is recreated on the same fragment
        // instance, the old rows would otherwise appear twice.
        poiList.clear();
        loadDatabase();
        VoiceserPoiByAreaAdapter areaCotentAdapter = new VoiceserPoiByAreaAdapter(activity,poiList);
        listView.setAdapter(areaCotentAdapter);
    }

    private void onPoiItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(activity instanceof AreaCotentListItemClickListener){
            AreaCotentListItemClickListener listener = (AreaCotentListItemClickListener)activity;
            // The activity is notified before the map page is started.
            listener.onAreaCotentListItemClick(poiList.get(position));
            Bundle bundle = new Bundle();
            // Coordinates are passed as strings under the keys "latitude" and "longitude", which
            // the map page has to read back.
            bundle.putString("latitude", poiList.get(position).getPoiLat());
            bundle.putString("longitude", poiList.get(position).getPoiLon());
            Intent intent2=new Intent(activity, VoiceservQueryMapPage.class);
            intent2.putExtras(bundle);
            startActivity(intent2);
        }
    }

    public interface AreaCotentListItemClickListener{
        void onAreaCotentListItemClick(VoiceSerPoiModel poiModel);
    }

    private void loadDatabase(){
        Cursor cursor = databaseHelper.getAccidentLocation(locationID);
        while(cursor.moveToNext()){
            // Columns are read by position: 0 is the address, 1 the latitude, 2 the longitude and
            // 4 the count. Column 3 is not read.
            String address = cursor.getString(0);
            String latitude = cursor.getString(1);
            String longitude = cursor.getString(2);
            String count = cursor.getString(4);
            // The constructor takes longitude first, then address, latitude and count, which is a
            // different order from the cursor columns.
            VoiceSerPoiModel poiModel = new VoiceSerPoiModel(longitude,address,latitude,count);
            poiList.add(poiModel);
        }
        // Closed only after every row has been copied into poiList.
        cursor.close();
    }

    public void setLocationID(String locationID){
        this.locationID = locationID;
        // Clears old rows because loadDatabase appends. Before the view exists, onViewCreated fills
        // the list; afterwards it is refilled here.
        poiList.clear();
        if (getView() != null) {
            loadDatabase();
            ((BaseAdapter) ((ListView) getView().findViewById(R.id.lvData)).getAdapter()).notifyDataSetChanged();
        }
    }

}
