/*
 * Shows one checkbox row per item string and keeps the set of checked items in equipment, which
 * callers read through getEquipment. Each row's label is the part of the item after the first dot.
 * On every bind, the checkbox state is restored from the set, and each toggle adds or removes the
 * full item string.
 */
package tw.com.lorredor.ipolice.app.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashSet;

import tw.com.lorredor.ipolice.R;

public class CheckEquipmentAdapter extends BaseAdapter
{
    /**
     * Holds full item strings such as "3.Radio", not the labels. Identical items share one entry,
     * so checking one of them checks them all.
     */
    public HashSet<String> equipment;
    private Context context;
    public String[] items;

    public CheckEquipmentAdapter(Context context, String[] items)
    {
        equipment = new HashSet();
        this.context = context;
        this.items = items;
    }

    public int getCount()
    {
        return items.length;
    }

    public HashSet<String> getEquipment()
    {
        return equipment;
    }

    public Object getItem(int position)
    {
        return items[position];
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_checkbox_item_view, null);
            holder = new ViewHolder(convertView.findViewById(R.id.checkbox),
                    convertView.findViewById(R.id.tvItem));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final String item = items[position];
        // Items read "tag.name", and the label is the second dot-separated part. For example,
        // "3.Radio" shows "Radio", and "3.A.B" shows only "A". With no dot, the label is left blank.
        holder.nameView.setText("");
        if (!item.isEmpty()) {
            String[] strList = item.split("\\.");
            if (strList.length > 1) {
                holder.nameView.setText(strList[1]);
            }
        }

        // Detach the recycled row's listener so setChecked does not toggle the previous item
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(equipment.contains(item));
        // Membership is toggled rather than copied from isChecked. This stays in step only because
        // setChecked above ran with no listener attached.
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (equipment.contains(item)) {
                equipment.remove(item);
            } else {
                equipment.add(item);
            }
        });
        return convertView;
    }

    /**
     * Cached in the row's tag so recycled rows skip the view lookups.
     */
    public class ViewHolder
    {
        public CheckBox checkBox;
        public TextView nameView;

        public ViewHolder(CheckBox cb,TextView tv) {
            checkBox = cb;
            nameView = tv;
        }
    }

}
