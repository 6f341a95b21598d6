package tw.com.lorredor.ipolice.gcm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.module.PoliceAdvocacy;

/**
 * Rows of police advocacy broadcasts: title, creation time and broadcasting unit.
 */
public class PoliceAdvocacyAdapter extends BaseAdapter {
    public List<PoliceAdvocacy> items;
    public final Context context;

    public PoliceAdvocacyAdapter(Context c, List<PoliceAdvocacy> items) {
        this.items = items;
        this.context = c;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_police_advocacy, null);

            holder = new ViewHolder(
                    convertView.findViewById(R.id.tvTitle),
                    convertView.findViewById(R.id.tvDate),
                    convertView.findViewById(R.id.tvUnit)
            );
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        PoliceAdvocacy item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.dateView.setText(item.getCreateDT());
        holder.unitView.setText(item.getBUnit());

        return convertView;
    }

    public void setLists(List<PoliceAdvocacy> items) {
        this.items = items;
    }

    public class ViewHolder {
        public final TextView titleView, dateView, unitView;

        public ViewHolder(TextView title, TextView date, TextView unit) {
            this.titleView = title;
            this.dateView = date;
            this.unitView = unit;
        }
    }
}
