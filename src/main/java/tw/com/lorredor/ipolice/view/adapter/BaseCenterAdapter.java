/*
 * Lists plain strings for a picker dialog and highlights one selected row. setSelectedPosition and
 * setLayer change which row is highlighted and which list is shown. Neither one notifies the view,
 * so the change shows once rows are bound again. getView paints the selected row with a
 * translucent dark colour and every other row white.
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

import java.util.List;

import tw.com.lorredor.ipolice.R;

public class BaseCenterAdapter extends BaseAdapter {

    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    public int selectedPosition = -1;
    private List<String> oneLayer;
    private LayoutInflater inflater;

    public BaseCenterAdapter(Context context, List<String> objects) {
        inflater = LayoutInflater.from(context);
        this.oneLayer = objects;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setLayer(null) shows no rows.
        return oneLayer != null ? oneLayer.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return oneLayer.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_two_picker_adapter, null);

            holder = new ViewHolder(
                    convertView.findViewById(R.id.layoutBG),
                    convertView.findViewById(R.id.dialog_two_picker_adapter_label));

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String oneLayerItem = oneLayer.get(position);

        holder.labelView.setText(oneLayerItem);

        // As a colour int, -1 is 0xFFFFFFFF, opaque white. #77000000 is black with alpha 0x77,
        // about 47%.
        int background = selectedPosition == position ? Color.parseColor("#77000000") : -1;
        holder.backgroundLayout.setBackgroundColor(background);
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Replaces the list without resetting selectedPosition, so the same index stays highlighted in
     * the new list.
     */
    public void setLayer(List<String> subLayer) {
        this.oneLayer = subLayer;
    }

    public class ViewHolder {
        public final RelativeLayout backgroundLayout;
        public final TextView labelView;

        public ViewHolder(RelativeLayout backgroundLayout, TextView labelView) {
            this.backgroundLayout = backgroundLayout;
            this.labelView = labelView;
        }
    }
}
