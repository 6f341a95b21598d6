/*
 * Binds a list of patrol boxes, each a string-keyed map, into RecyclerView rows that show organ,
 * box name and address, with a row style chosen from the map's "reportType". A row tap goes
 * through an AdapterClickListener built with the row index, then performItemClick reaches the
 * private onItemClick, which hands the view and index to the supplied OnItemClickListener. The
 * list is held by reference, not copied, so changes to it appear once the caller notifies the
 * adapter.
 */
package tw.gov.prisalin.ad00010801.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import tw.com.lorredor.ipolice.view.adapter.AdapterClickListener;
import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.core.BeltarelUtils;
import tw.gov.prisalin.ad00010801.core.callback.OnItemClickListener;

public class PatrolBoxAdapter extends RecyclerView.Adapter<PatrolBoxAdapter.ViewHolder> {
    public final Context context;

    /**
     * Each map is read by the keys "reportType", "organName", "boxName" and "address".
     */
    public final ArrayList<HashMap<String, Object>> items;

    public final OnItemClickListener listener;

    public PatrolBoxAdapter(Context context, ArrayList<HashMap<String, Object>> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Static entry into the private onItemClick, so code outside the instance can fire a row click
     * for a given index.
     */
    public static void performItemClick(PatrolBoxAdapter adapter, int index, View view) {
        adapter.onItemClick(index, view);
    }

    /**
     * The listener receives the view first and the index second, the reverse of this method's
     * parameter order.
     */
    private void onItemClick(int index, View view) {
        listener.onItemClick(view, index);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int index) {
        HashMap<String, Object> item = items.get(index);
        // Every bind first resets the normal background and gray text. RecyclerView reuses
        // holders, so a row styled for "001" would otherwise keep its white text after being
        // rebound to another box.
        holder.contentLayout.setBackground(context.getDrawable(R.drawable.normal_shadow_background));
        holder.organView.setTextColor(Color.parseColor("#6f6f6f"));
        holder.boxView.setTextColor(Color.parseColor("#6f6f6f"));
        holder.addressView.setTextColor(Color.parseColor("#6f6f6f"));
        String rowArgs = BeltarelUtils.hashMapGetString(item, "reportType");
        // An empty reportType keeps the normal look, and "001" gets the punch background with
        // white text. Any other non-empty value, for example "002", gets the check-out background
        // but keeps the gray text set above.
        if (!rowArgs.isEmpty()) {
            holder.contentLayout.setBackground(context.getDrawable(rowArgs.equals("001") ? R.drawable.punch_shadow_background : R.drawable.check_out_shadow_background));
            if (rowArgs.equals("001")) {
                holder.organView.setTextColor(Color.WHITE);
                holder.boxView.setTextColor(Color.WHITE);
                holder.addressView.setTextColor(Color.WHITE);
            }
        }
        holder.organView.setText(BeltarelUtils.hashMapGetString(item, "organName"));
        holder.boxView.setText(BeltarelUtils.hashMapGetString(item, "boxName"));
        holder.addressView.setText(BeltarelUtils.hashMapGetString(item, "address"));
        // A new listener on each bind captures this bind's index, so a reused holder reports the
        // row it currently shows.
        holder.contentLayout.setOnClickListener(new AdapterClickListener(index, 5, this));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.patrol_box_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.organView = view.findViewById(R.id.tvOrgan);
        holder.boxView = view.findViewById(R.id.tvPatrolBox);
        holder.addressView = view.findViewById(R.id.tvAddress);
        holder.contentLayout = view.findViewById(R.id.layoutContent);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView organView;

        public TextView boxView;

        public TextView addressView;

        public LinearLayout contentLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
