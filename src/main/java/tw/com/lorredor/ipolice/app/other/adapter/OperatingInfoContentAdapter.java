/*
 * Binds an array of labels and a parallel TypedArray of drawable resources to list rows, each row
 * showing a label and an optional image. getView inflates the row layout only when there is no
 * view to recycle and stores its two child views in a ViewHolder kept as the view's tag, so later
 * calls only rebind text and image. Rows whose resource id is 0 hide the image, and other rows
 * load it through Picasso.
 */
package tw.com.lorredor.ipolice.app.other.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import tw.com.lorredor.ipolice.R;

public class OperatingInfoContentAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * The row count comes from labels, so iconIds must hold an entry for every label index.
     */
    public  String[] labels;
    public  TypedArray iconIds;
    /**
     * Holds the row's child views so a recycled row needs no findViewById lookups.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView label;
        public ViewHolder(TextView label, ImageView icon) {
            this.label = label;
            this.icon = icon;
        }
    }
    public OperatingInfoContentAdapter(Context context, String[] labels, TypedArray iconIds) {
        this.context = context;
        this.labels = labels;
        this.iconIds = iconIds;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are stable only while the arrays are unchanged.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.list_operating_info_content, null);
            holder = new ViewHolder(
                    (TextView) convertView.findViewById(R.id.list_operating_info_label),
                    (ImageView) convertView.findViewById(R.id.list_operating_info_img));
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        // 文字顯示
        holder.label.setText(this.labels[position]);
        // 圖片顯示
        if (this.iconIds.getResourceId(position, 0) == 0) holder.icon.setVisibility(View.GONE);
        else {
            // Entry 0 means the entry has no resource. Visibility is set in both branches because
            // a recycled row may still be GONE or VISIBLE from the position it showed before. The
            // image is resized to 400 by 800 before it is set.
            Picasso.with(context)
                    .load(this.iconIds.getResourceId(position, 0))
                    .resize(400, 800)
                    .into(holder.icon);
            holder.icon.setVisibility(View.VISIBLE);
        }

        return convertView; }
}
