/*
 * Binds a list of PoiPbs traffic events to list rows, one recycled row layout per event. getView
 * fills a row from the item at its position and reformats the event time. It also picks background
 * colours for the area and direction labels, and an icon for the road type, by matching keywords
 * in the item's strings. A ViewHolder stored as the row's tag carries the looked-up child views
 * between recycles. Because of that reuse, every branch must set each style it touches, or the
 * previous row's styling stays on screen. setPoiList swaps the backing list that getCount, getItem
 * and getView all read.
 */
package tw.com.lorredor.ipolice.app.traffic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.traffic.module.PoiPbs;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class PoiPbsAdapter extends BaseAdapter {
    /**
     * Backing list read on every getCount, getItem and getView call; it is held by the reference
     * passed in, so later changes to that list show on the next redraw.
     */
    private List<PoiPbs> poiList;
    private Context context;
    private LayoutInflater inflater;


    public PoiPbsAdapter(Context context, List<PoiPbs> pbs) {
        this.context = context;
        this.poiList = pbs;
        this.inflater = LayoutInflater.from(context);

    }

    //获得poi数目
    @Override
    public int getCount() {
        return poiList.size();
    }

    //获取pois的第i个poi
    @Override
    public Object getItem(int i) {
        return poiList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // indexOf compares with equals and returns the first match, so an item equal to an earlier
        // one reports the earlier position as its id; for a list of distinct items the id equals
        // i.
        return poiList.indexOf(getItem(i));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        if(view == null) {
            view = inflater.inflate(R.layout.traffic_accident_pbslistview, null);
            // The holder is built once per inflated row. Its arguments map in order to extraText,
            // areaText, directionText, happenDateText, happenTimeText, commentText, roadTypeText
            // and roadTypeIcon, so the view with id trafficaccidenttaipetype becomes roadTypeText.
            mViewHolder = new ViewHolder((TextView)view.findViewById(R.id.textView4),
                    (TextView)view.findViewById(R.id.trafficaccidientareaNm),
                    (TextView)view.findViewById(R.id.trafficaccidentdirection),
                    (TextView)view.findViewById(R.id.trafficaccidenthappendate),
                    (TextView)view.findViewById(R.id.trafficaccidenthappentime),
                    (TextView)view.findViewById(R.id.trafficaccidentcomment),
                    (TextView)view.findViewById(R.id.trafficaccidenttaipetype),
                    (ImageView) view.findViewById(R.id.traffic_accidient_pbs_img1));
            view.setTag(mViewHolder);
        }else {
            // Recycled row: the holder set at inflation is reused, skipping the findViewById
            // lookups.
            mViewHolder = (ViewHolder) view.getTag();
        }

        PoiPbs poiPbs = (PoiPbs) getItem(i);

        // The date string is shown as given and sits outside the try, so it appears even when the
        // time fails to parse.
        mViewHolder.happenDateText.setText(poiPbs.getPoiHappendate());

        // A time that fails to parse jumps to the catch, so the area, direction and icon styling
        // falls back to plain defaults for that row. The texts set after the catch still show.
        try {
            SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat HHmmss_1 = new SimpleDateFormat(" HH:mm:ss");
            // Parses with the first pattern and reformats with the second, which adds a leading
            // space; for example "8:5:3" parses and is shown as " 08:05:03", while text with no
            // parsable time prefix throws ParseException.
            String strhms = HHmmss_1.format(HHmmss.parse(poiPbs.getPoiHappentime()));
            mViewHolder.happenTimeText.setText(strhms);

            // Checks run in order and the first match wins, so a name containing both 國道 and 市
            // gets the hiway colour. Only that first branch colours the label; the other three all
            // set white, which also clears a hiway background left on a recycled row.
            if (poiPbs.getPoiAreaNm_two().contains("國道")) {
                LogUtils.d("txtAreaNmssss", poiPbs.getPoiAreaNm_two());
                mViewHolder.areaText.setBackgroundResource(R.color.hiway);
            } else if (poiPbs.getPoiAreaNm_two().contains("台") && poiPbs.getPoiAreaNm_two().contains("線")) {
                mViewHolder.areaText.setBackgroundResource(R.color.white);
            } else if (poiPbs.getPoiAreaNm_two().contains("市")) {
                mViewHolder.areaText.setBackgroundResource(R.color.white);
            } else {
                mViewHolder.areaText.setBackgroundResource(R.color.white);
            }

            // Matching uses contains, in this order. Each coloured branch sets white text, and the
            // final else restores black text on white so a recycled row does not keep white text
            // on a white background.
            if (poiPbs.getPoiDirection().contains("北上")) {
                mViewHolder.directionText.setBackgroundResource(R.color.blue);
                mViewHolder.directionText.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (poiPbs.getPoiDirection().contains("南下")) {
                mViewHolder.directionText.setBackgroundResource(R.color.south);
                mViewHolder.directionText.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (poiPbs.getPoiDirection().contains("東向")) {
                mViewHolder.directionText.setBackgroundResource(R.color.east);
                mViewHolder.directionText.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (poiPbs.getPoiDirection().contains("西行")) {
                mViewHolder.directionText.setBackgroundResource(R.color.west);
                mViewHolder.directionText.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (poiPbs.getPoiDirection().contains("雙向")) {
                mViewHolder.directionText.setBackgroundResource(R.color.greendouble);
                mViewHolder.directionText.setTextColor(Color.parseColor("#FFFFFF"));
            }else{
                mViewHolder.directionText.setBackgroundResource(R.color.white);
                mViewHolder.directionText.setTextColor(Color.BLACK);
            }

            // The road type must equal one of seven strings exactly. Any other value, including
            // one with extra spaces, falls to the transparent background, which also clears an
            // icon left from a recycled row.
            if (poiPbs.getPoiRoadtype().equals("交通阻礙")) {
                mViewHolder.roadTypeIcon.setBackgroundResource(R.mipmap.trafficblock);
            }else if(poiPbs.getPoiRoadtype().equals("事故")){
                mViewHolder.roadTypeIcon.setBackgroundResource(R.mipmap.acciditient);
            }else if(poiPbs.getPoiRoadtype().equals("阻塞")){
                mViewHolder.roadTypeIcon.setBackgroundResource(R.mipmap.trafficjam);
            }else if(poiPbs.getPoiRoadtype().equals("災變")){
                mViewHolder.roadTypeIcon.setBackgroundResource(R.mipmap.trafficbigacc);
            }else if(poiPbs.getPoiRoadtype().equals("號誌故障")){
                mViewHolder.roadTypeIcon.setBackgroundResource(R.mipmap.trafficsignal);
            }else if(poiPbs.getPoiRoadtype().equals("道路施工")){
                mViewHolder.roadTypeIcon.setBackgroundResource(R.mipmap.trafficwork);
            }else if(poiPbs.getPoiRoadtype().equals("交通管制")){
                mViewHolder.roadTypeIcon.setBackgroundResource(R.mipmap.trafficcontrol);
            }else{
                mViewHolder.roadTypeIcon.setBackgroundResource(R.color.transparent);
            }
        }catch (ParseException mParseException){
            // The reset values match the else defaults of the three branches above, so a recycled
            // row shows no leftover time or colours from its previous item.
            LogUtils.printE(mParseException);
            mViewHolder.happenTimeText.setText("");
            mViewHolder.areaText.setBackgroundResource(R.color.white);
            mViewHolder.directionText.setBackgroundResource(R.color.white);
            mViewHolder.directionText.setTextColor(Color.BLACK);
            mViewHolder.roadTypeIcon.setBackgroundResource(R.color.transparent);
        }
        // Set after the catch, so these four labels are filled whether or not the time parsed.
        mViewHolder.areaText.setText(poiPbs.getPoiAreaNm_two());
        mViewHolder.commentText.setText(poiPbs.getPoiComment());
        mViewHolder.roadTypeText.setText(poiPbs.getPoiRoadtype());
        mViewHolder.directionText.setText(poiPbs.getPoiDirection());

        return view;
    }


    /**
     * Replaces the list reference only; rows already on screen change after notifyDataSetChanged,
     * which BaseAdapter provides, is called on this adapter.
     */
    public void setPoiList(List<PoiPbs> poiPbses) {
        this.poiList = poiPbses;
    }


    /**
     * Holds the eight child views of one row so getView looks them up once per inflation instead
     * of on every bind.
     */
    public class ViewHolder {
        public TextView extraText;
        public TextView areaText;
        public TextView directionText;
        public TextView happenDateText;
        public TextView happenTimeText;
        public TextView commentText;
        public TextView roadTypeText;
        public ImageView roadTypeIcon;
        public ViewHolder(TextView extraText,TextView areaText, TextView directionText,
                          TextView happenDateText,
                          TextView happenTimeText, TextView commentText,
                          TextView roadTypeText,ImageView roadTypeIcon) {
            this.areaText = areaText;
            this.directionText = directionText;
            this.happenDateText = happenDateText;
            this.happenTimeText = happenTimeText;
            this.commentText = commentText;
            this.roadTypeText = roadTypeText;
            this.roadTypeIcon = roadTypeIcon;
            this.extraText = this.extraText;


        }


    }
}
