/*
 * Shows a fixed array of strings, one per row, in the listview_main layout. getCount is the array
 * length, and getView writes items[i] into the item_name label, reusing the ViewHolder stored in a
 * recycled row's tag.
 */
package tw.com.lorredor.ipolice.app.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tw.com.lorredor.ipolice.R;

public class TrafficmainAdapter extends BaseAdapter{


    public LayoutInflater inflater;
    public String[] items;

    public TrafficmainAdapter(Context context, String[] items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the string at it; getItemId returns the
        // same number.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.listview_main, null);
            mViewHolder.nameText = (TextView) view.findViewById(R.id.item_name);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        // Written on every call, including for recycled rows, so no text from a previous position
        // remains.
        mViewHolder.nameText.setText(items[i]);
        return view;
    }

    public class ViewHolder {
        public TextView nameText;

        private ViewHolder() {}
    }
}
