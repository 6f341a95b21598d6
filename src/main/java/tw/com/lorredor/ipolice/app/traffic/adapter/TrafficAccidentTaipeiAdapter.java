/*
 * Shows traffic accident entries held as three parallel string lists, dates, contents and types,
 * where the same index in each list describes one row. getCount takes its size from dates, so
 * contents and types need at least as many entries, or getView throws IndexOutOfBoundsException
 * for the later rows. getView inflates or recycles a row, picks an icon from the type string and
 * fills the three labels.
 */
package tw.com.lorredor.ipolice.app.traffic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.traffic.TrafficAccidientTaipei;

public class TrafficAccidentTaipeiAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * These lists are public and held by reference; changing them alters what the next getView
     * call shows.
     */
    public List<String> dates;
    public List<String> contents;
    public List<String> types;

    public TrafficAccidentTaipeiAdapter(TrafficAccidientTaipei activity, List<String> dates, List<String> contents, List<String> types) {
        this.inflater = LayoutInflater.from(activity);
        this.dates = dates;
        this.contents = contents;
        this.types = types;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer rather than any of the three strings; getItemId
        // returns the same number.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.trafficaccidenttaipeilistview, null);
            mViewHolder.dateText = (TextView) view.findViewById(R.id.trafficaccidenttaipedate);
            mViewHolder.contentText = (TextView) view.findViewById(R.id.trafficaccidenttaipecontent);
            mViewHolder.typeText = (TextView) view.findViewById(R.id.trafficaccidenttaipetype);
            mViewHolder.typeIcon = (ImageView) view.findViewById(R.id.imageView2);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        // The type is matched exactly against seven strings. Any other value gets the transparent
        // background, which also clears an icon left on a recycled row.
        String type = types.get(i);
        if(type.equals("交通阻礙")){
            mViewHolder.typeIcon.setBackgroundResource(R.mipmap.trafficblock);
        }else if(type.equals("事故")){
            mViewHolder.typeIcon.setBackgroundResource(R.mipmap.acciditient);
        }else if(type.equals("阻塞")){
            mViewHolder.typeIcon.setBackgroundResource(R.mipmap.trafficjam);
        }else if(type.equals("災變")){
            mViewHolder.typeIcon.setBackgroundResource(R.mipmap.trafficbigacc);
        }else if(type.equals("號誌故障")){
            mViewHolder.typeIcon.setBackgroundResource(R.mipmap.trafficsignal);
        }else if(type.equals("道路施工")){
            mViewHolder.typeIcon.setBackgroundResource(R.mipmap.trafficwork);
        }else if(type.equals("交通管制")){
            mViewHolder.typeIcon.setBackgroundResource(R.mipmap.trafficcontrol);
        }else{
            mViewHolder.typeIcon.setBackgroundResource(R.color.transparent);
        }

        mViewHolder.dateText.setText(dates.get(i));

        mViewHolder.contentText.setText(contents.get(i));
        mViewHolder.typeText.setText(types.get(i));
        return view;
    }

    /**
     * Cached as the row's tag; its fields are filled once, right after inflation. The private
     * constructor means only code inside this adapter creates it.
     */
    public class ViewHolder {
        public TextView dateText;
        public TextView contentText;
        public TextView typeText;
        public ImageView typeIcon;

        private ViewHolder() {}
    }
}
