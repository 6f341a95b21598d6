/*
 * Lists police stations by name and highlights one chosen row. setPSations swaps in a new list and
 * clears the selection, setSelectedPosition marks a row, and getView shades the selected row
 * translucent black and every other row white. Neither setter refreshes the list, so the caller
 * must notify the adapter for changes to show.
 */
package tw.com.lorredor.ipolice.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.PStationModel;

public class PStationAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public List<PStationModel> stations = new ArrayList<>();
    /**
     * -1 means no row is selected, since no position equals it.
     */
    public int selectedPosition = -1;

    public class ViewHolder {
        public final RelativeLayout backgroundLayout;
        public final TextView nameText;

        public ViewHolder(RelativeLayout backgroundLayout, TextView nameText) {
            this.backgroundLayout = backgroundLayout;
            this.nameText = nameText;
        }

    }

    public PStationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.stations = this.stations;


    }

    @Override
    public int getCount() {
        return this.stations.size();
    }

    @Override
    public Object getItem(int position) {
        return this.stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal station, so duplicates share the lower index as their
        // id.
        return this.stations.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.dialog_two_picker_adapter, null);
            holder = new ViewHolder(
                    view.findViewById(R.id.layoutBG),
                    view.findViewById(R.id.dialog_two_picker_adapter_label)
            );
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        PStationModel station = (PStationModel)getItem(position);
        holder.nameText.setText(station.getpStationName());
        // Set on every bind, so a reused row loses a highlight that belonged to its earlier
        // position.
        int bgColor = (this.selectedPosition == position)? Color.parseColor("#77000000") : Color.WHITE;
        holder.backgroundLayout.setBackgroundColor(bgColor);

        return view;
    }

    public void setPSations(List<PStationModel> pstations) {
        this.stations = pstations;
        // The old index would point at an unrelated station in the new list, so the selection is
        // cleared.
        this.selectedPosition = -1;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

}
