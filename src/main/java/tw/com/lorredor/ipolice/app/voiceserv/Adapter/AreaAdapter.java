/*
 * Feeds a list view with one row per District, each row a single label showing the district's
 * location name. The adapter keeps the list reference it was given and reads it on every call, so
 * changes the owner makes to that list show after the view refreshes.
 */
package tw.com.lorredor.ipolice.app.voiceserv.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.servplace.module.District;

public class AreaAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<District> districtInfo;



    public AreaAdapter(Context context , List<District> district) {
        districtInfo = district;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return districtInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return districtInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first element equal to the one at this position, so if the list
        // holds equal districts the id is the first matching index, not necessarily position.
        return districtInfo.indexOf(getItem(position));
    }

    public class ViewHolder{
        public TextView label;

        public ViewHolder( TextView label ){
            this.label = label;
        }

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AreaAdapter.ViewHolder holder;
        // A new row is inflated only when no recycled view is offered. Its label is looked up once
        // and kept in the tag, so reused rows skip findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.servplace_area_list_custom, null);

            holder = new AreaAdapter.ViewHolder(
                    (TextView) view.findViewById(R.id.servplace_area_list_areaLabel)
            );
            view.setTag(holder);
        } else {
            holder = (AreaAdapter.ViewHolder) view.getTag();
        }

        District areaInfo = (District) getItem(position);
        holder.label.setText(areaInfo.getLocationName());



        return view;
    }

}
