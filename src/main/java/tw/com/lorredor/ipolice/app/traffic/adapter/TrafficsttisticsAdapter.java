/*
 * Lists TrafficStatistic entries, showing each subject in the trafficcontrollistview layout's name
 * label. getView inflates a row on first use, keeps its views in a ViewHolder tag and rebinds the
 * label on each call. It also passes the entry's creation time through StringContent.DT_Transform
 * and writes the result to the log under the STTR tag.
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
import tw.com.lorredor.ipolice.app.widget.methods.StringContent;
import tw.com.lorredor.ipolice.app.widget.module.TrafficStatistic;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class TrafficsttisticsAdapter extends BaseAdapter{


    public LayoutInflater inflater;
    public List<TrafficStatistic> statistics;

    public TrafficsttisticsAdapter(Context context, List<TrafficStatistic> statistics) {
        this.inflater = LayoutInflater.from(context);
        this.statistics = statistics;
    }

    @Override
    public int getCount() {
        return statistics.size();
    }

    @Override
    public Object getItem(int i) {
        return statistics.get(i);
    }

    @Override
    public long getItemId(int i) {
        // indexOf uses equals, so duplicates share the id of their first occurrence.
        return statistics.indexOf(getItem(i));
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

        TrafficStatistic statistic = (TrafficStatistic) getItem(i);

        mViewHolder.nameText.setText(statistic.getSubject());

        String stctc = StringContent.DT_Transform(statistic.getCreateTime());
        LogUtils.d("STTR",stctc);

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
