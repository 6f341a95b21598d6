/*
 * Binds a flat list of FraudMainModel entries to rows that each show an icon and a title. A row's
 * view holder is built once per inflated view and stored in its tag, and the holder also gives the
 * icon a fixed 45dp square size, centred vertically in the parent. On every bind the icon is
 * cleared and then filled by Picasso from a server path built from the entry's imgName.
 */
package tw.com.lorredor.ipolice.view.adapter.fraudulent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.fraudulent.FraudMainModel;

public class FraudMainListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list by reference; getCount and getView
     * index directly into it.
     */
    public ArrayList<FraudMainModel> models = new ArrayList<>();
    public final Context context;

    public FraudMainListAdapter(Context c, ArrayList<FraudMainModel> models) {
        this.context = c;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_listview_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        }
        else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        FraudMainModel model = models.get(position);

        // Clearing the drawable first keeps a reused row from showing the previous item's image
        // while the new one loads, or in its place. Entries with an empty imgName stay blank.
        ViewHolder.getImageView(mHolder).setImageDrawable(null);
        if(!model.imgName.isEmpty()) {
            try {
                // The path is the fixed base address, then FraudulentImgs, then imgName, joined
                // with slashes. Exceptions from starting the request are swallowed, so the row
                // keeps its cleared icon.
                Picasso.with(context).load(String.format("%s/FraudulentImgs/%s", "https://app.service.example", model.imgName)).into(ViewHolder.getImageView(mHolder));
            }
            catch (Exception ignored) {
            }
        }

        ViewHolder.getTextView(mHolder).setText(model.title);

        return convertView;
    }

    public class ViewHolder {
        private final ImageView imageView;
        private final TextView textView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.item_icon);
            // 45dp is converted to pixels for the current screen density and used for both width
            // and height.
            int size = BeltarelUtils.convertDpToPixel(45.0F, context);
            // These new params replace whatever the layout file gave the icon, so only the top and
            // bottom parent constraints set here apply, which centres it vertically.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(size, size);
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            imageView.setLayoutParams(params);

            textView = view.findViewById(R.id.item_name);
        }

        public static ImageView getImageView(ViewHolder mHolder) {
            return mHolder.imageView;
        }

        public static TextView getTextView(ViewHolder mHolder) {
            return mHolder.textView;
        }
    }

}
