/*
 * Shows SignatureRecord items through data binding in a ListAdapter, which diffs submitted lists
 * with SignatureRecord.DIFF_CALLBACK. Each row has an expand button whose click, routed by an
 * AdapterClickListener built with the row index, reaches toggleExpanded through onExpandClick.
 * toggleExpanded flips that index in expandedPositions and rebinds all rows, and binding reads the
 * set to pick the expand glyph and the visibility of layoutExpand.
 */
package tw.gov.prisalin.ad00010801.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

import tw.com.lorredor.ipolice.view.adapter.AdapterClickListener;
import tw.gov.prisalin.ad00010801.databinding.PatrolSignatureRecordListItemBinding;
import tw.gov.prisalin.ad00010801.model.SignatureRecord;

public class PatrolSignatureRecordAdapter extends ListAdapter<SignatureRecord, PatrolSignatureRecordAdapter.ViewHolder> {
    /**
     * Holds adapter positions, not records, so the toggled state stays with a position when a new
     * list is submitted.
     */
    public final HashSet<Integer> expandedPositions = new HashSet<>();

    public PatrolSignatureRecordAdapter() {
        super(SignatureRecord.DIFF_CALLBACK);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(PatrolSignatureRecordListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int index) {
        holder.binding.setRecord(getItem(index));
        // Applies the record binding immediately, so the row shows its data now rather than on a
        // later binding pass.
        holder.binding.executePendingBindings();
        // The glyph and layoutExpand's visibility both depend on the same set membership, so they
        // always change together.
        holder.binding.tvExpand.setText(expandedPositions.contains(index) ? "\uFE40" : "\uFE3F");
        holder.binding.layoutExpand.setVisibility(expandedPositions.contains(index) ? View.GONE : View.VISIBLE);
        holder.binding.btnExpand.setOnClickListener(new AdapterClickListener(index, 6, this));
    }

    public static void onExpandClick(PatrolSignatureRecordAdapter adapter, int index, View view) {
        adapter.toggleExpanded(index, view);
    }

    /**
     * For example, index 3 is added if absent and removed if present. notifyDataSetChanged then
     * rebinds every row, not just the tapped one.
     */
    private void toggleExpanded(int index, View view) {
        if (expandedPositions.contains(index)) {
            expandedPositions.remove(index);
        } else {
            expandedPositions.add(index);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final PatrolSignatureRecordListItemBinding binding;

        public ViewHolder(PatrolSignatureRecordListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
