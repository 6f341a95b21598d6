package tw.com.lorredor.ipolice.app.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tw.com.lorredor.ipolice.R;

/**
 * The rows of the left drawer (R.array.left_navigation_array), one title per row; the screens
 * handle the clicks.
 */
public class NavigationAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public String[] items;

    public NavigationAdapter(Context context, String[] items) {
        super();
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_navigation_item, null);
        }
        ((TextView) convertView.findViewById(R.id.navigation_item_name)).setText(items[position]);
        return convertView;
    }
}
