/*
 * Feeds a list view with Poi rows showing distance, address and info type, with the distance
 * written in metres or kilometres. The caller can swap the backing list with setPoiList. The
 * adapter never notifies itself, so the owner must ask the list to refresh before new data
 * appears.
 */
package tw.com.lorredor.ipolice.app.voiceserv.Adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.voiceserv.module.Poi;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class PoiAdapter extends BaseAdapter {
    private List<Poi> poiList;
    private Context context;
    private Location currentLocation;
    private LayoutInflater inflater;

    public PoiAdapter(Context context, List<Poi> poiList){
        this.context = context;
        this.poiList = poiList;

        inflater = LayoutInflater.from(context);
    }
    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public void setPoiList(List<Poi> poiList) {
        // Replaces only the reference; notifyDataSetChanged is not called here, so the owner has
        // to trigger it.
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
        // indexOf gives the first equal Poi's index, so equal entries share one id.
        return poiList.indexOf(getItem(position));
    }
    public class ViewHolder{
        public TextView addressView;
        public TextView distanceView;
        public TextView infoTypeView;

        public ViewHolder( TextView distanceView ,TextView addressView,TextView infoTypeView   ){
            this.addressView = addressView;
            this.distanceView = distanceView;
            this.infoTypeView = infoTypeView;
        }

    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when none is recycled, and the three text views are cached in the
        // tag.
        if (view == null) {
            view = inflater.inflate(R.layout.voiceservspeed_list_custom, null);

            holder = new ViewHolder(
                    (TextView) view.findViewById(R.id.voiceservspeed_list_poiDis) ,
                    (TextView) view.findViewById(R.id.voiceservsppeed_list_poiAddress),
                      (TextView) view.findViewById(R.id.voiceservsppeed_list_poiinfotype)
            );
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Poi poiInfo = (Poi) getItem(position);
        // getPoiDist is treated as metres. It is divided by 1000 and shown in kilometres only when
        // strictly above 1. For 1500 the row reads 1.5 公里. For exactly 1000 the km value is 1.0,
        // which is not above 1, so it reads 1000 公尺. For 800 it reads 800 公尺.
        float distance = poiInfo.getPoiDist();
        // The pattern keeps at most two decimals and drops trailing zeros, so 1.234 becomes 1.23
        // and 2.0 becomes 2.
        DecimalFormat df = new DecimalFormat("#.##");
       float km_dist = distance / 1000;
        if  ( km_dist > 1 ){
       holder.distanceView.setText("距離："+ String.valueOf(df.format(km_dist)) + " 公里" );
    }
       else{
       // The int cast truncates, so 999.9 metres shows as 999.
       holder.distanceView.setText("距離："+ String.valueOf((int)distance) + " 公尺");
    }
        holder.addressView.setText(poiInfo.getPoiAddress());
        holder.infoTypeView.setText(poiInfo.getInfoTypeID());

        LogUtils.d("dist", String.valueOf(distance));
        LogUtils.d("km_dist", String.valueOf(km_dist));
        return view;
    }

}
