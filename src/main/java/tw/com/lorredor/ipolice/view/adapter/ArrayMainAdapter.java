/*
 * Builds menu rows from parallel arrays indexed by position. Each label becomes a row with an
 * icon, an optional spoken description and an arrow image. The icon comes from a TypedArray if one
 * was given, otherwise from an int array of drawable ids. The setters hide the icon or arrow,
 * replace the arrow drawable or attach an arrow-tap listener. They affect rows bound after the
 * change, since nothing here refreshes the list.
 */
package tw.com.lorredor.ipolice.view.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltarel.ipolicedb.MyUtils;

import tw.com.lorredor.ipolice.R;

public class ArrayMainAdapter extends BaseAdapter {

    public final Context context;
    public OnArrowIconClickListener arrowIconClickListener;
    /**
     * Empty by default, which turns descriptions off. When given, it needs at least as many
     * entries as labels.
     */
    public String[] descriptions = {};
    public String[] labels = {};
    public int[] iconResources = {};
    /**
     * In getView only false has an effect, where it hides the view with GONE.
     */
    public boolean iconVisible = true;
    public boolean arrowVisible = true;
    /**
     * 0 keeps the arrow drawable from the layout.
     */
    public int arrowIconResource = 0;
    /**
     * When set, it takes precedence over iconResources.
     */
    public TypedArray iconTypedArray;


    public ArrayMainAdapter(Context context, String[] labels, int[] iconResources) {
        this.context = context;
        this.labels = labels;
        this.iconResources = iconResources;
    }

    public ArrayMainAdapter(Context context, String[] labels, TypedArray iconTypedArray) {
        this.context = context;
        this.labels = labels;
        this.iconTypedArray = iconTypedArray;
    }

    public ArrayMainAdapter(Context context, String[] descriptions, String[] labels, int[] iconResources) {
        this.context = context;
        this.descriptions = descriptions;
        this.labels = labels;
        this.iconResources = iconResources;
    }

    @Override
    public int getCount() {
        // Null labels give an empty list; the row count depends on labels alone.
        return labels == null ? 0 : labels.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_listview_item, null);

            holder = new ViewHolder(
                    convertView.findViewById(R.id.item_name),
                    convertView.findViewById(R.id.item_icon),
                    convertView.findViewById(R.id.ivArror));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: with descriptions {"a","b","c"}, row 1 is described as "b", then a newline,
        // then 按鈕.
        if (descriptions.length > 0) {
            holder.textLabel.setContentDescription(descriptions[position] + "\n按鈕");
        }

        holder.textLabel.setText(labels[position]);

        if (iconTypedArray != null) {
            // getResourceId returns 0 when the entry is missing or not a resource, and a 0
            // background resource leaves the icon without a background.
            holder.iconView.setBackgroundResource(iconTypedArray.getResourceId(position, 0));
        } else if (position < iconResources.length) {
            holder.iconView.setBackgroundResource(iconResources[position]);
        }

        if (arrowIconClickListener != null) {
            // The lambda captures this row's position and replaces any listener from the view's
            // earlier use.
            holder.arrowView.setOnClickListener(v -> arrowIconClicked(position, v));
        }

        if (arrowIconResource != 0) {
            holder.arrowView.setBackgroundResource(arrowIconResource);
        }

        if (!iconVisible) {
            MyUtils.setViewVisibility(holder.iconView, View.GONE);
        }

        if (!arrowVisible) {
            MyUtils.setViewVisibility(holder.arrowView, View.GONE);
        }

        return convertView;
    }


    /**
     * Called only from listeners that are set while arrowIconClickListener is non-null.
     */
    void arrowIconClicked(int position, View v) {
        arrowIconClickListener.onArrowIconClick(position);
    }


    public interface OnArrowIconClickListener {
        void onArrowIconClick(int position);
    }

    public class ViewHolder {
        public final TextView textLabel;
        public final ImageView iconView;
        public final ImageView arrowView;

        public ViewHolder(TextView textLabel, ImageView iconView, ImageView arrowView) {
            this.textLabel = textLabel;
            this.iconView = iconView;
            this.arrowView = arrowView;
        }
    }

    public void setOnArrowIconClickListener(OnArrowIconClickListener arrowIconClickListener) {
        this.arrowIconClickListener = arrowIconClickListener;
    }

    public void setIconDisplay(boolean iconVisible) {
        this.iconVisible = iconVisible;
    }

    public void setArrowDisplay(boolean arrowVisible) {
        this.arrowVisible = arrowVisible;
    }

    public void setArrowIcon(int resId) {
        this.arrowIconResource = resId;
    }
}
