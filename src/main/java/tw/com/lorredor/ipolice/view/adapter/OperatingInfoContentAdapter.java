/*
 * Lists label entries, each paired with an optional image taken from a TypedArray of drawable
 * resource ids at the same index. A resource id of 0 marks an entry with no image, and that image
 * view is hidden; any other id is loaded through Picasso.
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

import com.squareup.picasso.Picasso;
import com.beltarel.ipolicedb.MyUtils;

import tw.com.lorredor.ipolice.R;

public class OperatingInfoContentAdapter extends BaseAdapter {

    private Context context;
    public final String[] labels;
    /**
     * Indexed by row position; the adapter reads it but never recycles it, so it must stay usable
     * for as long as the list is shown.
     */
    public final TypedArray imageResIds;

    public class ViewHolder {
        public final TextView labelText;
        public final ImageView imageView;

        public ViewHolder(TextView labelText, ImageView imageView) {
            this.labelText = labelText;
            this.imageView = imageView;
        }

    }

    public OperatingInfoContentAdapter(Context context, String[] labels, TypedArray imageResIds) {
        this.context = context;
        this.labels = labels;
        this.imageResIds = imageResIds;
    }

    @Override
    public int getCount() {
        return this.labels.length;
    }

    @Override
    public Object getItem(int position) {
        return this.labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(R.layout.list_operating_info_content, null);
            holder = new ViewHolder(
                view.findViewById(R.id.list_operating_info_label),
                view.findViewById(R.id.list_operating_info_img)
            );
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        holder.labelText.setText(this.labels[position]);
        if (imageResIds.getResourceId(position, 0) != 0 ) {
            // Picasso decodes the drawable resized to 400 by 800 pixels and loads it into the
            // row's image view.
            Picasso.with(context).load(imageResIds.getResourceId(position, 0)).resize(400, 800).into(holder.imageView);
        }
        // Visibility is set on every bind, so a reused row that showed an image is hidden when
        // this entry has none; its old bitmap is hidden, not cleared.
        MyUtils.setViewVisibility(
            holder.imageView,
            imageResIds.getResourceId(position, 0) == 0
                ? View.GONE:
                View.VISIBLE
        );

        return view;
    }

}
