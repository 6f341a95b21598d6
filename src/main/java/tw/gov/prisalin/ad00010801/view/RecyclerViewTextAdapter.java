/*
 * Shows a fixed array of strings as RecyclerView rows with one TextView each. A tap on a row is
 * reported to the supplied OnItemClickListener with the row view and its position. The array is
 * held as given, so its length sets the row count, and edits to its entries appear only after the
 * adapter is notified.
 */
package tw.gov.prisalin.ad00010801.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.core.callback.OnItemClickListener;

public class RecyclerViewTextAdapter extends RecyclerView.Adapter<RecyclerViewTextAdapter.ViewHolder> {
    public final Context context;

    public final String[] texts;

    public final OnItemClickListener listener;

    public RecyclerViewTextAdapter(Context context, String[] texts, OnItemClickListener listener) {
        this.context = context;
        this.texts = texts;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return texts.length;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textView.setText(texts[position]);
        // The lambda captures the position from this bind. Each rebind of the holder replaces the
        // previous listener with a new one.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.itemView, position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's own context rather than the parent's, and with attachToRoot
        // false so RecyclerView can attach the row.
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_text_item_view, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.textView = view.findViewById(R.id.tvText);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
