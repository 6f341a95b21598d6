/*
 * Backs a list of police units for a picker dialog: each row shows the unit name from its model,
 * and one row can be highlighted as the current choice. The caller sets the choice with
 * setSelectedPosition, and getView reads it each time a row is bound, so recycled rows pick up the
 * current highlight.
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

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.PUnitModel;

/**
 * 警局adapter
 */
public class PUnitAdapter extends BaseAdapter {
    public final List<PUnitModel> unitList;
    public final LayoutInflater inflater;
    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is given a real
     * index.
     */
    public int selectedPosition = -1;

    public class ViewHolder {
        public final RelativeLayout layout;
        public final TextView label;

        public ViewHolder(RelativeLayout layout, TextView label) {
            this.layout = layout;
            this.label = label;
        }
    }

    public PUnitAdapter(Context context, List<PUnitModel> unitList) {
        this.inflater = LayoutInflater.from(context);
        this.unitList = unitList;
    }

    @Override
    public int getCount() {
        return unitList.size();
    }

    @Override
    public Object getItem(int i) {
        return unitList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // indexOf returns the first position holding an equal item, so in a list with duplicates
        // two rows can report the same id.
        return unitList.indexOf(getItem(i));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PUnitAdapter.ViewHolder viewHolder = null;
        // 設定畫面資料
        if (view == null) {
            // A recycled row already carries its ViewHolder as its tag, so the view lookups below
            // run only when a row is first inflated.
            view = inflater.inflate(R.layout.dialog_two_picker_adapter, null);
            // 取得元件物件
            RelativeLayout itemLayout = view.findViewById(R.id.layoutBG);
            TextView label = view.findViewById(R.id.dialog_two_picker_adapter_label);
            viewHolder = new PUnitAdapter.ViewHolder(itemLayout, label);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PUnitAdapter.ViewHolder) view.getTag();
        }
        // 取得顯示項目
        PUnitModel pUnit = (PUnitModel) getItem(i);
        viewHolder.label.setText(pUnit.getPUnitName());
        // Only the row equal to selectedPosition gets the translucent dark background; every other
        // row is set back to white, which also clears a highlight left on a recycled view.
        int color = selectedPosition == i ? Color.parseColor("#77000000") : Color.WHITE;
        viewHolder.layout.setBackgroundColor(color);

        return view;
    }

    /**
     * Stores the index only; the list shows the new highlight once the caller triggers a redraw
     * such as notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
