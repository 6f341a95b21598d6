/*
 * Shows DistrictModel entries as one text row each, labelled with the location name. Rows are
 * reused through a ViewHolder kept in each view's tag. Each row's content description adds a
 * "button" cue so screen readers announce it as tappable.
 */
package tw.com.lorredor.ipolice.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.DistrictModel;

public class AreaAdapter extends BaseAdapter {

    private List<DistrictModel> districtModelInfo;
    private LayoutInflater inflater;

    public AreaAdapter(Context context, List<DistrictModel> objects) {
        inflater = LayoutInflater.from(context);
        this.districtModelInfo = objects;
    }

    @Override
    public int getCount() {
        return districtModelInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return districtModelInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so an item's id changes when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent; the label lookup happens once for each new row.
            convertView = inflater.inflate(R.layout.adapter_servplace_area, null);

            holder = new ViewHolder(convertView.findViewById(R.id.servplace_area_list_areaLabel));

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DistrictModel board = (DistrictModel) getItem(position);

        holder.areaLabel.setText(board.getLocationName());
        // The description is set on the whole row, so the row itself is announced with the
        // location name followed by 按鈕.
        convertView.setContentDescription(board.getLocationName() + "\n按鈕");
        return convertView;
    }


    public class ViewHolder {
        public final TextView areaLabel;

        public ViewHolder(TextView areaLabel) {
            this.areaLabel = areaLabel;
        }
    }
}
