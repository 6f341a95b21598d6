/*
 * Shows a string array as single centered labels for a picker list, reusing rows through a
 * ViewHolder held in the view tag.
 */
package tw.com.lorredor.ipolice.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tw.com.lorredor.ipolice.R;

public class OnePickerAdapter extends BaseAdapter {


    private String[] select_array;
    private LayoutInflater inflater;

    public class ViewHolder {
        public final TextView labelText;

        public ViewHolder(TextView labelText) {
            this.labelText = labelText;
        }

    }

    public OnePickerAdapter(Context context, String[] item) {

        inflater = LayoutInflater.from(context);
        select_array = item;

    }

    @Override
    public int getCount() {
        // A null array yields zero rows; getItem and getView index the array directly, so they are
        // only called for positions below that count.
        return select_array != null ? select_array.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return select_array[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            // Inflated with no parent, so the layout parameters on the XML root are not applied.
            view = inflater.inflate(R.layout.adapter_view_one_center_text, null);
            holder = new ViewHolder(
                    view.<TextView>findViewById(R.id.adapter_one_center_txt)
            );
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Set on every bind, since a reused row still shows its previous label.
        holder.labelText.setText(select_array[position]);

        return view;
    }
}
