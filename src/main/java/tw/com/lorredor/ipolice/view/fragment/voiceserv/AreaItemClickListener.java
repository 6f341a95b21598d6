package tw.com.lorredor.ipolice.view.fragment.voiceserv;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import tw.com.lorredor.ipolice.core.model.DistrictModel;

/**
 * District list tap for the query page; hands the row to the fragment with the list it shows.
 */
public final class AreaItemClickListener implements AdapterView.OnItemClickListener {
    public final VoiceservQueryCityFragment fragment;
    public final List<DistrictModel> areaList;

    public AreaItemClickListener(VoiceservQueryCityFragment fragment, List<DistrictModel> areaList) {
        this.fragment = fragment;
        this.areaList = areaList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VoiceservQueryCityFragment.handleDistrictItemClick(fragment, areaList, parent, view, position, id);
    }
}
