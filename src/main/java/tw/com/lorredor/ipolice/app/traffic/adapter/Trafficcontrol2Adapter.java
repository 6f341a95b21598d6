/*
 * Lists TrafficControl entries, each row showing the entry's subject and its creation time passed
 * through StringContent.DT_Transform. getView inflates the shared trafficcontrollistview layout on
 * first use and caches its name and date views in a ViewHolder tag. It rewrites both labels on
 * every call, so recycled rows always show the current item.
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
import tw.com.lorredor.ipolice.app.widget.module.TrafficControl;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class Trafficcontrol2Adapter extends BaseAdapter{


    public LayoutInflater inflater;
    public List<TrafficControl> controls;


    public Trafficcontrol2Adapter(Context context, List<TrafficControl> controls) {
        this.inflater = LayoutInflater.from(context);
        this.controls = controls;
    }

    @Override
    public int getCount() {
        return controls.size();
    }

    @Override
    public Object getItem(int i) {
        return controls.get(i);
    }

    @Override
    public long getItemId(int i) {
        // indexOf uses equals, so an item equal to an earlier one reports the earlier position as
        // its id.
        return controls.indexOf(getItem(i));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.trafficcontrollistview, null);
            mViewHolder.nameText = (TextView) view.findViewById(R.id.item_name);
            mViewHolder.dateText = (TextView) view.findViewById(R.id.item_date);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        TrafficControl control = (TrafficControl) getItem(i);

        mViewHolder.nameText.setText(control.getSubject());

        // The transformed string is logged under the STTR tag and then shown; its format is
        // whatever DT_Transform returns.
        String sttr = StringContent.DT_Transform(control.getCreateTime());
        LogUtils.d("STTR", sttr);
        mViewHolder.dateText.setText(sttr);

        return view;
    }
    /**
     * Fields are set right after inflation; the private constructor limits creation to this
     * adapter.
     */
    public class ViewHolder {
        public TextView nameText;
        public TextView dateText;

        private ViewHolder() {}
    }


}
