/*
 * Lists violation addresses as a single-choice list: each row shows a built address with a
 * radio-style icon, and tapping a row makes it the selection. The adapter keeps selectedPosition
 * itself, reports each change through the callback given at construction, then redraws so only the
 * chosen row shows the selected icon.
 */
package tw.com.lorredor.ipolice.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltarel.ipolicedb.model.ViolationsAddrModel;

import java.util.ArrayList;

import tw.com.lorredor.ipolice.R;

public class ViolationsAddrAdapter extends BaseAdapter {
    public final Context context;
    public ArrayList<ViolationsAddrModel> violationsList = new ArrayList<ViolationsAddrModel>();
    /**
     * Starts at 0, so the first row appears selected before any tap.
     */
    public int selectedPosition = 0;
    public final ViolationsAddrAdapterCallback callback;

    public interface ViolationsAddrAdapterCallback {
        void onSelectedChangeListener(int selectedPosition);
    }

    public ViolationsAddrAdapter(Context context, ArrayList<ViolationsAddrModel> violationsList, ViolationsAddrAdapterCallback callback) {
        this.context = context;
        this.violationsList = violationsList;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return violationsList.size();
    }

    @Override
    public Object getItem(int position) {
        return violationsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViolationsAddrAdapter.ViewHolder viewHolder = null;
        // 判斷 convertView是否為空
        if (view == null) {
            // 如果是空，使用 viewHolder來存放 converView物件
            view = LayoutInflater.from(context).inflate(R.layout.adapter_violations_addr, null);
            ImageView icon = (ImageView) view.findViewById(R.id.imageView);
            TextView content = (TextView) view.findViewById(R.id.tvContent);
            viewHolder = new ViolationsAddrAdapter.ViewHolder(icon, content);
            view.setTag(viewHolder);
        } else {
            // 如果不為空，就直接取得 Holder資料
            viewHolder = (ViolationsAddrAdapter.ViewHolder) view.getTag();
        }
        ViolationsAddrModel model = violationsList.get(position);
        // The address starts with the district and adds vio_addr when it is non-empty, otherwise
        // road then custom_addr, e.g. dist "A", vio_addr "", road "B", custom_addr "C" give "ABC";
        // vio_addr must be non-null for isEmpty.
        String vio_addr = model.dist;
        if (!model.vio_addr.isEmpty()) {
            vio_addr += model.vio_addr;
        } else {
            vio_addr += model.road;
            vio_addr += model.custom_addr;
        }
        viewHolder.content.setText(vio_addr);
        int bgRes = selectedPosition == position ? R.drawable.radio_button_selected : R.drawable.radio_button_unselected;
        viewHolder.icon.setBackgroundResource(bgRes);
        // Even rows are white and odd rows light gray, set on every bind so recycled views take
        // the right shade.
        view.setBackgroundColor(position % 2 == 0 ? Color.WHITE : Color.parseColor("#F5F5F5"));
        // The whole row is the tap target, and the listener is replaced on each bind so it carries
        // the current position.
        view.setOnClickListener(v -> dispatchItemClick(position, v));

        return view;
    }

    /**
     * The callback sees the new index before notifyDataSetChanged rebinds every visible row, and
     * that rebind is what moves the selected icon.
     */
    void dispatchItemClick(int position, View object) {
        selectedPosition = position;
        callback.onSelectedChangeListener(selectedPosition);
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public final ImageView icon;
        public final TextView content;

        public ViewHolder(ImageView icon, TextView content) {
            this.icon = icon;
            this.content = content;
        }
    }
}
