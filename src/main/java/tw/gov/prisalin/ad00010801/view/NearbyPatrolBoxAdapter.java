/*
 * Shows PatrolBox items in three fixed-width columns with one highlighted row. The owner supplies
 * the column width and a click listener. onBindViewHolder paints the row at the stored position
 * grey and all others white, and a click reports the bound position to the listener. In
 * NearbyPatrolBoxDialog, that listener calls setOnClickPosition and notifyDataSetChanged, so the
 * highlight moves to the tapped row.
 */
package tw.gov.prisalin.ad00010801.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import tw.gov.prisalin.ad00010801.core.callback.OnItemClickListener;
import tw.gov.prisalin.ad00010801.databinding.NearbyPatrolBoxListItemBinding;
import tw.gov.prisalin.ad00010801.model.PatrolBox;

public class NearbyPatrolBoxAdapter extends ListAdapter<PatrolBox, NearbyPatrolBoxAdapter.ViewHolder> {

    public final OnItemClickListener itemClickListener;

    /**
     * Index of the highlighted row; the default 0 highlights the first row.
     */
    public int position = 0;

    /**
     * Pixel width given to each of the three text views in a row. It is read when a holder is
     * created, so it should be set before rows exist.
     */
    public int columnWidth = 0;

    public NearbyPatrolBoxAdapter(int columnWidth, OnItemClickListener itemClickListener) {
        super(PatrolBox.DIFF_CALLBACK);

        this.columnWidth = columnWidth;
        this.itemClickListener = itemClickListener;
    }

    public PatrolBox getPatrolBox(int position) {
        return getItem(position);
    }

    public void setOnClickPosition(int position) {
        this.position = position;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Highlight the selected row
        if (position == this.position)
            holder.binding.layoutBackground.setBackgroundColor(Color.parseColor("#D9D9D9"));
        else
            holder.binding.layoutBackground.setBackgroundColor(Color.WHITE);

        PatrolBox item = getItem(position);
        holder.binding.setPatrolbox(item);
        holder.binding.executePendingBindings();

        // The lambda captures the position at bind time and is replaced on every bind, so it
        // always reports the position of the latest bind.
        holder.binding.layoutBackground.setOnClickListener(v -> {
            itemClickListener.onItemClick(v, position);
        });
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder vh = new ViewHolder(NearbyPatrolBoxListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));

        // Widths are fixed once per holder here rather than on every bind.
        vh.binding.tvUnitCode.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        vh.binding.tvBoxCode.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        vh.binding.tvBoxName.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        return vh;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports the same id, 0.
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final NearbyPatrolBoxListItemBinding binding;

        public ViewHolder(NearbyPatrolBoxListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
