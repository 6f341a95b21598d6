/*
 * Renders an array of strings as a plain list with alternating row backgrounds, reusing rows
 * through a ViewHolder kept in the view tag.
 */
package tw.com.lorredor.ipolice.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.com.lorredor.ipolice.R;

public class ListItemAdapter extends BaseAdapter {

    /**
     * Built once from the constructor's context and used for every row that gets inflated.
     */
    private LayoutInflater inflater;
    private String[] arrayContent;

    public class ViewHolder {
        public final RelativeLayout layoutContent;
        public final TextView contentText;

        public ViewHolder(RelativeLayout layoutContent, TextView contentText) {
            this.layoutContent = layoutContent;
            this.contentText = contentText;
        }
    }

    public ListItemAdapter(Context context, String[] arrayContent) {
        inflater = LayoutInflater.from(context);
        this.arrayContent = arrayContent;

    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list shows no rows and getItem and getView are not
        // reached.
        return arrayContent != null ? arrayContent.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return arrayContent[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if(view == null) {
            view = inflater.inflate(R.layout.adapter_list_item, null);
            holder = new ViewHolder(
                    view.findViewById(R.id.layoutContent),
                    view.findViewById(R.id.tvContent)
            );
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        // Even positions get the light grey and odd ones white, for example rows 0 and 2 grey and
        // row 1 white; the color is set on every bind because a reused row may still carry the
        // other shade.
        String bgColor = (position % 2 == 0)? "#F9F9F9" : "#FFFFFF";
        holder.layoutContent.setBackgroundColor(Color.parseColor(bgColor));
        String content = arrayContent[position];
        holder.contentText.setText(content);
        return view;
    }

}
