/*
 * Shows each string in a list as one TextView row in a list-style widget. Rows are reused through
 * a holder stored in the row's tag. The list given to the constructor or to setLayer is held by
 * reference.
 */
package tw.com.lorredor.ipolice.app.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tw.com.lorredor.ipolice.R;

public class BaseCenterFirAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> oneLayer;

    public BaseCenterFirAdapter(Context ctx, List<String> oneLayer) {
        inflater = LayoutInflater.from(ctx);
        this.oneLayer = oneLayer;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the widget never reaches getItem or getView while no
        // list is set.
        return null != oneLayer ? oneLayer.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return oneLayer.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if (view == null) {
            view =
                    inflater.inflate(R.layout.dialog_two_picker_adapter, null);
            holder = new ViewHolder((TextView) view.findViewById(R.id.dialog_two_picker_adapter_label));
            // Keeping the holder on the row lets a recycled row skip the findViewById lookup on
            // later binds.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.label.setText(oneLayer.get(i));

        return view;
    }

    /**
     * Only swaps the reference; the shown rows change once the widget is told its data changed.
     */
    public void setLayer(List<String> oneLayer) {
        this.oneLayer = oneLayer;
    }

    public class ViewHolder {
        public TextView label;

        public ViewHolder(TextView label) {
            this.label = label;
        }
    }
}
