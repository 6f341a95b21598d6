/*
 * Drives a menu-style list where each row has a title, an optional icon and an arrow image. Titles
 * set the row count and are paired by index with iconResIds. The public flags and the arrow
 * resource are read on each getView, and arrow taps go to an OnArrowIconClickListener with the row
 * position. The setters only change fields and do not refresh the list, so they affect rows bound
 * afterward.
 */
package tw.com.lorredor.ipolice.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltarel.ipolicedb.MyUtils;

import java.util.ArrayList;

import tw.com.lorredor.ipolice.R;

public class ListMainAdapter extends BaseAdapter {

    public OnArrowIconClickListener arrowListener;
    public final LayoutInflater inflater;
    public final ArrayList<String> titles;
    public final ArrayList<Integer> iconResIds;


    public boolean iconVisible = true;
    public boolean arrowVisible = true;
    /**
     * Zero means the arrow keeps the image from the layout; any other value is a drawable resource
     * applied on bind.
     */
    public int arrowIconRes;

    public class ViewHolder {
        public final TextView titleText;
        public final ImageView iconImage;
        public final ImageView arrowImage;

        public ViewHolder(TextView titleText, ImageView iconImage, ImageView arrowImage) {
            this.titleText = titleText;
            this.iconImage = iconImage;
            this.arrowImage = arrowImage;
        }
    }

    public ListMainAdapter(Context context, ArrayList<String> titleArray, ArrayList<Integer> iconResIdArray) {
        inflater = LayoutInflater.from(context);
        titles = titleArray;
        iconResIds = iconResIdArray;
        arrowIconRes = 0;
        iconVisible = true;
        arrowVisible = true;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the title, so callers get an Integer equal to
        // the index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_listview_item, null);
            holder = new ViewHolder(
                    view.findViewById(R.id.item_name),
                    view.findViewById(R.id.item_icon),
                    view.findViewById(R.id.ivArror)
            );
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        if (titles != null) {
            holder.titleText.setText(titles.get(position));
            // The title plus a line break and a fixed suffix is given to accessibility services as
            // the row's description.
            String contentDesc = titles.get(position) + "\n按鈕";
            holder.titleText.setContentDescription(contentDesc);
        }
        if (iconResIds != null) {
            // When iconResIds is non-null, it needs an entry for every title position, or get
            // throws.
            holder.iconImage.setBackgroundResource(iconResIds.get(position));
        }
        if (arrowListener != null) {
            // The lambda captures this row's position, so a reused row forwards the index it
            // currently shows.
            holder.arrowImage.setOnClickListener(v -> arrowListener.onArrowIconClick(position));
        }
        if (arrowIconRes != 0) {
            holder.arrowImage.setBackgroundResource(arrowIconRes);
        }
        // A false flag hides the view, while a true flag leaves visibility untouched, so it stays
        // as inflated.
        if (!iconVisible) {
            MyUtils.setViewVisibility(holder.iconImage, View.GONE);
        }
        if (!arrowVisible) {
            MyUtils.setViewVisibility(holder.arrowImage, View.GONE);
        }
        return view;
    }

    public void setIconDisplay(boolean isDisply) {
        iconVisible = isDisply;
    }

    public void setArrowDisplay(boolean isDispaly) {
        arrowVisible = isDispaly;
    }

    public void setArrowIcon(int imgResId) {
        arrowIconRes = imgResId;
    }

    public void setOnArrowIconClickListener(OnArrowIconClickListener listener) {
        this.arrowListener = listener;
    }

    public interface OnArrowIconClickListener {

        void onArrowIconClick(int position);

    }

}
