/*
 * Lists the districts read from the local database and reports the chosen one to the host
 * activity. onViewCreated copies each cursor row into a DistrictModel, closes the cursor and binds
 * the list to an AreaAdapter. The same list is given to the item click listener so that a tapped
 * position maps back to its model. A tap reaches onDistrictItemClick through the static
 * handleDistrictItemClick and passes the model's location ID on only when the activity implements
 * OnDistrictClickListener.
 */
package tw.com.lorredor.ipolice.view.fragment.voiceserv;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.beltarel.ipolicedb.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;


import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.DistrictModel;
import tw.com.lorredor.ipolice.view.adapter.AreaAdapter;

public class VoiceservQueryCityFragment extends Fragment {
    /**
     * A host activity implements this to receive the location ID of the tapped district.
     */
    public interface OnDistrictClickListener{
        void setDistrictClick(String districtID);
    }
    /**
     * Set in onAttach. The cast requires an Activity host.
     */
    public Activity activity;

    // Entry point used by the item click listener class
    public static void handleDistrictItemClick(VoiceservQueryCityFragment fragment, List<DistrictModel> areaList, AdapterView<?> parent, View view, int position, long id) {
        fragment.onDistrictItemClick(areaList, parent, view, position, id);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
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
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity);
        ArrayList<DistrictModel> areaList = new ArrayList<>();
        Cursor cursor = databaseHelper.getDistrict();
        // The cursor starts before the first row, so moveToNext visits each row once. An empty
        // cursor leaves the list empty.
        while(cursor.moveToNext()){
            areaList.add(new DistrictModel(cursor));
        }
        // Closed only after every row has been turned into a model.
        cursor.close();
        AreaAdapter areaAdapter = new AreaAdapter(activity,areaList);
        listView.setAdapter(areaAdapter);
        // The listener gets the same list as the adapter, so a click position indexes the list the
        // rows were built from.
        AreaItemClickListener listener = new AreaItemClickListener(this, areaList);
        listView.setOnItemClickListener(listener);
    }

    private void onDistrictItemClick(List<DistrictModel> areaList, AdapterView<?> parent, View view, int position, long id) {
        // With any other host the tap is ignored without a message.
        if(activity instanceof OnDistrictClickListener){
            OnDistrictClickListener listener = (OnDistrictClickListener) activity;
            // position is used directly as an index into areaList.
            listener.setDistrictClick(areaList.get(position).getLocationID());
        }
    }
}
