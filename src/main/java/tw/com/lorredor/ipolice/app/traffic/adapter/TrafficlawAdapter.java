/*
 * Lists TrafficLaw entries by subject in the trafficcontrollistview layout. getView inflates a row
 * the first time and stores a ViewHolder in its tag. On every call it sets the name label from the
 * item at that position; no other field of the item is shown.
 */
package tw.com.lorredor.ipolice.app.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.module.TrafficLaw;

public class TrafficlawAdapter extends BaseAdapter{

    public LayoutInflater inflater;
    public List<TrafficLaw> laws;


    public TrafficlawAdapter(Context context, List<TrafficLaw> laws) {
        this.inflater = LayoutInflater.from(context);
        this.laws = laws;
    }

    @Override
    public int getCount() {
        return laws.size();
    }

    @Override
    public Object getItem(int i) {
        return laws.get(i);
    }

    @Override
    public long getItemId(int i) {
        // indexOf uses equals, so duplicates share the id of their first occurrence.
        return laws.indexOf(getItem(i));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.trafficcontrollistview, null);
            // The holder receives both the name and the date views but keeps only the name view.
            mViewHolder = new ViewHolder((TextView) view.findViewById(R.id.item_name),
                    (TextView) view.findViewById(R.id.item_date));
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        TrafficLaw law = (TrafficLaw) getItem(i);

        mViewHolder.nameText.setText(law.getSubject());

        return view;
    }

    /**
     * Tied to one inflated row and read back through getTag when that row is recycled.
     */
    public class ViewHolder {
        public TextView nameText;

        public ViewHolder(TextView nameText, TextView dateText) {

            this.nameText = nameText;
        }
    }

}
