/*
 * Binds parallel title, date and URL lists to list_policeserv_news_custom rows, one row per title,
 * and shows each date rewritten from month/day/year to yyyy-MM-dd. Row views are reused through a
 * ViewHolder stored in the view tag. dates and urls are read at the same index as titles, so they
 * must be at least as long.
 */
package tw.com.lorredor.ipolice.app.policeserv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class PoliceservNewsadapter extends BaseAdapter {

    public LayoutInflater inflater;
    public List<String> titles;
    public List<String> dates;
    /**
     * All three lists are kept by reference, so later changes to them show after
     * notifyDataSetChanged.
     */
    public List<String> urls;

    public PoliceservNewsadapter(Context context, List<String> titles, List<String> dates, List<String> urls) {
        super();
        inflater = LayoutInflater.from(context); //LayoutInflater可視為為某項定義的特定佈局
        this.titles = titles;
        this.dates = dates;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // The row count is the size of titles only.
        return titles.size();
    } //回傳項目的個數(因為要產生幾個按鈕)

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    } //回傳position(位置)的項目 (即回傳項目位置)

    @Override
    public long getItemId(int position) {
        return position;
    } //回傳項目ID號碼，在這裡沒用到

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up the views only for a new row; reused rows bring their holder in the
        // tag.
        if (convertView == null) {
            //有憑空一的總圖類別的項是做在list_policeserv_news_custom.xml檔案裡
            convertView = inflater.inflate(R.layout.list_policeserv_news_custom, null);
            //宣告holder裡的總圖
            holder = new ViewHolder(
                    (TextView) convertView.findViewById(R.id.list_policeserv_news_title),
                    (TextView) convertView.findViewById(R.id.list_policeserv_news_date),
                    (TextView) convertView.findViewById(R.id.list_policeserv_news_url));
            convertView.setTag(holder);
        } else {
            // The tag holds the ViewHolder set when this row was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        //設置項目裡的宣告裡的總圖參數(項目按鈕上顯示的字)
        holder.title.setText(titles.get(position));
        LogUtils.d("Flllllss", urls.get(position));
        holder.url.setText(urls.get(position));
        // "04/10/2016" becomes "2016-04-10", with the month read first. On a ParseException the
        // date view is cleared.
        try {
            //日期MM/dd/yyyy(EX:04/10/2016、04/15/2016)格式化為yyyy-MM-dd
            DateFormat df1 = new SimpleDateFormat("MM/dd/yyyy");
            DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
            // Lenient parsing rolls out-of-range fields forward, e.g. "13/01/2016" parses as
            // 2017-01-01 rather than failing.
            Date date = df1.parse(dates.get(position));
            LogUtils.d("date", dates.get(position));
            String dateText = df2.format(date);
            holder.date.setText(dateText);
            LogUtils.d("date2", dates.get(position));
        } catch (ParseException e) {
            LogUtils.printE(e);
            // Emptied so a reused row does not keep the previous item's date.
            holder.date.setText("");
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView title, date, url;

        public ViewHolder(TextView title, TextView date, TextView url) {
            this.title = title;
            this.date = date;
            this.url = url;
        }
    }
}
