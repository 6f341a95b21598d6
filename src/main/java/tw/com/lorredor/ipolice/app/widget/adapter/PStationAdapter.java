/*
 * Binds a list of PStation items into single-label rows that show each station's name, using the
 * same row layout as the two-picker adapter. Rows are recycled through a ViewHolder stored as the
 * view's tag. setPSations replaces the backing list, and the widget must then be notified to
 * redraw.
 */
package tw.com.lorredor.ipolice.app.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.module.PStation;

public class PStationAdapter extends BaseAdapter {

    public List<PStation> stations;
    public LayoutInflater inflater;

    public PStationAdapter(Context ctx, List<PStation> stations) {
        inflater = LayoutInflater.from(ctx);
        this.stations = stations;
    }

    @Override
    public int getCount() {
        // There is no null check, so a list must be set before the widget reads the count.
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The lookup is equality-based, so the id equals position unless an equal station appears
        // earlier in the list.
        return stations.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_two_picker_adapter, null);
            holder = new ViewHolder((TextView) convertView.findViewById(R.id.dialog_two_picker_adapter_label));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PStation station = (PStation) getItem(position);

        // 綁定資料
        holder.label.setText(station.getPStationName());
        return convertView;
    }

    /**
     * Replaces the reference only; nothing here notifies the widget's observers.
     */
    public void setPSations(List<PStation> stations) {
        this.stations = stations;
    }

    public class ViewHolder {
        public TextView label;

        public ViewHolder(TextView label) {
            this.label = label;
        }
    }
}
