/*
 * Lists patrol boxes from string-keyed maps for single selection. The row whose index equals the
 * position field gets a blue background and white text, the other rows a light background and gray
 * text, and each row shows a status text derived from "reportType". A row tap goes through an
 * AdapterClickListener built with the index, then performItemClick, then the supplied
 * OnItemClickListener. The adapter never changes the selection on its own, so the listener must
 * call setOnClickPosition to move the highlight.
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

public class SelectPatrolBoxAdapter extends RecyclerView.Adapter<SelectPatrolBoxAdapter.ViewHolder> {
    public final Context context;

    /**
     * The empty list is replaced by the constructor's list, which is held by reference, not
     * copied.
     */
    public ArrayList<HashMap<String, Object>> items = new ArrayList<>();

    public final OnItemClickListener listener;

    /**
     * Index of the highlighted row. Starting at 0 highlights the first row before any tap, and a
     * value outside 0..size-1 highlights none.
     */
    public int position = 0;

    public SelectPatrolBoxAdapter(Context context, ArrayList<HashMap<String, Object>> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Static entry into the private onItemClick for a given row index.
     */
    public static void performItemClick(SelectPatrolBoxAdapter adapter, int index, View view) {
        adapter.onItemClick(index, view);
    }

    private void onItemClick(int index, View view) {
        listener.onItemClick(view, index);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the map at the given index, which need not be the highlighted row; use the position
     * field for the selection.
     */
    public HashMap<String, Object> getItem(int position) {
        return items.get(position);
    }

    /**
     * Moves the highlight, for example from 0 to 2, and rebinds all rows so the old row loses its
     * blue background and the new one gains it.
     */
    public void setOnClickPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int index) {
        HashMap<String, Object> item = items.get(index);
        // Both colors are set on every bind, selected or not, so a reused holder never keeps a
        // previous row's highlight.
        holder.contentLayout.setBackgroundColor(Color.parseColor(position == index ? "#4579E3" : "#FBFBFB"));
        holder.organView.setTextColor(Color.parseColor(position == index ? "#ffffff" : "#6F6F6F"));
        holder.boxView.setTextColor(Color.parseColor(position == index ? "#ffffff" : "#6F6F6F"));
        holder.addressView.setTextColor(Color.parseColor(position == index ? "#ffffff" : "#6F6F6F"));
        holder.statusView.setTextColor(Color.parseColor(position == index ? "#ffffff" : "#6F6F6F"));
        holder.organView.setText(BeltarelUtils.hashMapGetString(item, "organName"));
        holder.boxView.setText(BeltarelUtils.hashMapGetString(item, "boxName"));
        holder.addressView.setText(BeltarelUtils.hashMapGetString(item, "address"));
        String rowArgs = BeltarelUtils.hashMapGetString(item, "reportType");
        // An empty reportType shows "未巡邏", "001" shows "巡邏中", and any other value shows "已巡邏".
        if(rowArgs.isEmpty()) {
            holder.statusView.setText("未巡邏");
        } else {
            holder.statusView.setText(rowArgs.equals("001") ? "巡邏中" : "已巡邏");
        }
        // The listener captures this bind's index, so a reused holder reports its current row.
        holder.contentLayout.setOnClickListener(new AdapterClickListener(index, 7, this));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_patrol_box_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.contentLayout = view.findViewById(R.id.layoutContent);
        holder.organView = view.findViewById(R.id.tvOrgan);
        holder.boxView = view.findViewById(R.id.tvPatrolBox);
        holder.addressView = view.findViewById(R.id.tvAddress);
        holder.statusView = view.findViewById(R.id.tvStatus);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView organView;

        public TextView boxView;

        public TextView addressView;

        public TextView statusView;

        public LinearLayout contentLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
