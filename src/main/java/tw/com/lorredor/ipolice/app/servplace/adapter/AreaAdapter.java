/*
 * Feeds a list of District objects into an Android list widget, one row per district that shows
 * only its location name. Rows are inflated from a layout once and then recycled. A ViewHolder
 * kept in each view's tag avoids repeating the label lookup on every bind.
 */
package tw.com.lorredor.ipolice.app.servplace.adapter;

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
    private List<District> distirctInfo;

    public AreaAdapter(Context context,  List<District> districts) {

        inflater = LayoutInflater.from(context);
        this.distirctInfo = districts;
    }

    @Override
    public int getCount() { return distirctInfo.size(); }

    @Override
    public Object getItem(int position) {
        return distirctInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the index of the first list element equal to the item at this position, so for
        // distinct districts the id equals the position.
        return distirctInfo.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        AreaAdapter.ViewHolder holder;

        // A null convertView means no row is free for reuse, so one is inflated and its label
        // found once; a recycled row brings its cached holder through the tag instead.
        if (v == null) {
            v = inflater.inflate(R.layout.servplace_area_list_custom, null);

            holder = new AreaAdapter.ViewHolder(
                    (TextView) v.findViewById(R.id.servplace_area_list_areaLabel)
            );

            v.setTag(holder);
        } else {
            holder = (AreaAdapter.ViewHolder) v.getTag();
        }

        District thePoi = (District) getItem(position);

        holder.areaLabel.setText(thePoi.getLocationName());

        return v;
    }

    public class ViewHolder {
        public TextView areaLabel;

        public ViewHolder(TextView areaLabel) {
            this.areaLabel = areaLabel;
        }
    }
}
