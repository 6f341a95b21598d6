package tw.com.lorredor.ipolice.app.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.module.PUnit;

/**
 * One row per police unit, showing its name in the two-picker row layout.
 */
public class PUnitAdapter extends BaseAdapter {

    public List<PUnit> units;
    public LayoutInflater inflater;

    public PUnitAdapter(Context ctx, List<PUnit> units) {
        inflater = LayoutInflater.from(ctx);
        this.units = units;
    }

    @Override
    public int getCount() {
        return units.size();
    }

    @Override
    public Object getItem(int position) {
        return units.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_two_picker_adapter, null);
        }
        ((TextView) convertView.findViewById(R.id.dialog_two_picker_adapter_label))
                .setText(((PUnit) getItem(position)).getPUnitName());
        return convertView;
    }
}
