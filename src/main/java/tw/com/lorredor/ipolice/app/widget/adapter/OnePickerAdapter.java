/*
 * Shows each string of a fixed array as one centred TextView row for a picker, reusing inflated
 * rows through a holder kept in the view tag. There is no setter, so the constructor's array is
 * the only data source.
 */
package tw.com.lorredor.ipolice.app.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tw.com.lorredor.ipolice.R;

public class OnePickerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String[] select_array;

    public OnePickerAdapter(Context ctx, String[] select_array) {
        inflater = LayoutInflater.from(ctx);
        this.select_array = select_array;
    }

    @Override
    public int getCount() {
        // A null array yields zero rows, so getItem and getView are never called without data.
        return null != select_array ? select_array.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return select_array[position];
    }

    @Override
    public long getItemId(int i) {
        // Ids are just the positions.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if (view == null) {
            view =
                    inflater.inflate(R.layout.adapter_view_one_center_text, null);
            // The holder caches the single label so recycled rows avoid another lookup.
            holder = new ViewHolder((TextView) view.findViewById(R.id.adapter_one_center_txt));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.label.setText(select_array[i]);

        return view;
    }

    public class ViewHolder {
        public TextView label;

        public ViewHolder(TextView label) {
            this.label = label;
        }
    }
}
