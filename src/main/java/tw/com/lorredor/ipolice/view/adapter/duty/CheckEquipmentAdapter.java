/*
 * Shows a checkbox list of equipment entries and tracks which entries the user has ticked. Each
 * entry is a string with a code and a label separated by a dot. The label after the first dot is
 * displayed, while the whole string is what goes into the selected set that getEquipment returns.
 * That set outlives row recycling and decides each checkbox's state whenever a row is rebound.
 */
package tw.com.lorredor.ipolice.view.adapter.duty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashSet;

import tw.com.lorredor.ipolice.R;

public class CheckEquipmentAdapter extends BaseAdapter {

    private Context context;
    public final String[] equipments;
    /**
     * Holds whole entry strings, so identical entries in the array are checked and unchecked
     * together.
     */
    public final HashSet<String> selectedEquipment = new HashSet<>();

    public CheckEquipmentAdapter(Context context, String[] equipments) {
        this.context = context;
        this.equipments = equipments;
    }

    public HashSet<String> getEquipment() {
        return selectedEquipment;
    }

    public class ViewHolder {
        public final CheckBox checkBox;
        public final TextView itemText;

        public ViewHolder(CheckBox checkBox, TextView itemText) {
            this.checkBox = checkBox;
            this.itemText = itemText;
        }
    }

    @Override
    public Object getItem(int position) {
        return equipments[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return equipments.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_checkbox_item_view, null);

            viewHolder = new ViewHolder(convertView.findViewById(R.id.checkbox), convertView.findViewById(R.id.tvItem));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final String equipment = equipments[position];
        viewHolder.itemText.setText("");
        if (!equipment.isEmpty()) {
            // The regex splits on literal dots; for example "A.Rifle" shows "Rifle", and "A.B.C"
            // shows only "B".
            String[] tokens = equipment.split("\\.");
            // Entries without a dot leave the row's text blank.
            if (tokens.length > 1) {
                viewHolder.itemText.setText(tokens[1]);
            }
        }
        // The listener is cleared before setChecked, so restoring a recycled row's state does not
        // fire the previous row's listener and toggle that row's entry.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(selectedEquipment.contains(equipment));
        viewHolder.checkBox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            // Toggles by membership rather than by isChecked; the two stay in step because the
            // checkbox was set from this same set just before the listener was attached.
            if (selectedEquipment.contains(equipment)) {
                selectedEquipment.remove(equipment);
            } else {
                selectedEquipment.add(equipment);
            }
        });

        return convertView;
    }

}
