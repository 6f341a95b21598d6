/*
 * Shows ChiefRecord items in a RecyclerView, with each row inflated from a generated data-binding
 * class. ListAdapter compares submitted lists using ChiefRecord.DIFF_CALLBACK, and binding a row
 * only hands the record at that position to the row's binding.
 */
package tw.gov.prisalin.ad00010801.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import tw.gov.prisalin.ad00010801.databinding.ChiefRecordListItemBinding;
import tw.gov.prisalin.ad00010801.model.ChiefRecord;

public class ChiefRecordAdapter extends ListAdapter<ChiefRecord, ChiefRecordAdapter.ViewHolder> {

    public ChiefRecordAdapter() {
        // ListAdapter uses this callback to work out which rows changed between the old list and
        // the list passed to submitList.
        super(ChiefRecord.DIFF_CALLBACK);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.binding.setChiefRecord(getItem(position));

        // Runs the binding now rather than on the next frame, so a recycled row never shows the
        // previous record's values while it is laid out.
        holder.binding.executePendingBindings();

    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView attaches rows itself; parent is passed only
        // so the row's layout params resolve against it.
        return new ViewHolder(ChiefRecordListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final ChiefRecordListItemBinding binding;

        public ViewHolder(ChiefRecordListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
