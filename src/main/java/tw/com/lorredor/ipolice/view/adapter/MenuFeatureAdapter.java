/*
 * Binds an array of labels to buttons in a RecyclerView and reports taps to a MenuFeatureCallback
 * by position. onCreateViewHolder inflates one button item, onBindViewHolder sets its label and
 * click handler, and dispatchFeatureClick forwards the tap.
 */
package tw.com.lorredor.ipolice.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.callback.MenuFeatureCallback;

public class MenuFeatureAdapter extends RecyclerView.Adapter<MenuFeatureAdapter.ViewHolder>{

    public final Context context;
    public final MenuFeatureCallback callback;
    public String[] labels = new String[0];

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final Button button;

        public ViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.button);
        }

    }

    public MenuFeatureAdapter(Context context, String[] labels, MenuFeatureCallback callback) {
        this.context = context;
        this.labels = labels;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // The length is read directly, so labels must be non-null once the constructor has
        // replaced the empty default.
        return this.labels.length;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.button.setText(this.labels[position]);
        // The position is captured at bind time, so if items move without a rebind, a tap reports
        // the old index.
        holder.button.setOnClickListener(v -> dispatchFeatureClick(this, position, v));
    }

    public static void dispatchFeatureClick(MenuFeatureAdapter adapter, int position, View view) {
        // The view argument is not used; only the position reaches the callback.
        adapter.callback.onFeatureClicked(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the RecyclerView parent without attaching, so the item's layout
        // parameters apply and RecyclerView adds the view itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.adapter_menu_feature, viewGroup, false);
        return new ViewHolder(view);
    }


}
