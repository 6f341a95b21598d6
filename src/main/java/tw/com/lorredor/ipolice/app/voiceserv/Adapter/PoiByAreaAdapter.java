/*
 * Feeds a list view with one row per Poi, showing only its address. The list reference can be
 * swapped with setPoiList. An owner that clears and refills the same list in place sees the rows
 * change after calling notifyDataSetChanged.
 */
package tw.com.lorredor.ipolice.app.voiceserv.Adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.voiceserv.module.Poi;

public class PoiByAreaAdapter extends BaseAdapter {
    private List<Poi> poiList;
    private Context context;
    private Location currentLocation;
    private LayoutInflater inflater;

    public PoiByAreaAdapter(Context context,List<Poi> poiList){
        this.context = context;
        this.poiList = poiList;

        inflater = LayoutInflater.from(context);
    }


    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public void setPoiList(List<Poi> poiList) {
        // Only replaces the reference; callers must refresh the view themselves.
        this.poiList = poiList;
    }

    @Override
    public int getCount() {
        return poiList.size();
    }

    @Override
    public Object getItem(int position) {
        return poiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal Poi's index, so equal entries share one id.
        return poiList.indexOf(getItem(position));
    }

    public class ViewHolder {
        public TextView addressView;

        public ViewHolder( TextView addressView, ImageView imgNavigate ){
            this.addressView = addressView;
        }

    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated only when none is recycled. The address view found here is
        // cached in the tag so reused rows skip the lookup.
        if (view == null) {

            view = inflater.inflate(R.layout.voiceservquery_city_list_custom, null);

            holder = new ViewHolder(
                    (TextView) view.findViewById(R.id.servplace_list_poiAddress),
                    (ImageView) view.findViewById(R.id.servplace_list_navigate)
            );

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Poi poiInfo = (Poi) getItem(position);
        holder.addressView.setText(poiInfo.getPoiAddress());

        return view;
    }



}
