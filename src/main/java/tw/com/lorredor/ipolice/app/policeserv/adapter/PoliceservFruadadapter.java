/*
 * Binds three parallel string lists of titles, raw dates and URLs to list_policeserv_news_custom
 * rows, one row per title. getView reuses row views through a ViewHolder kept in the view tag and
 * rewrites each day, month-name, year date into yyyy-MM-dd. All three lists are read at the same
 * index, so dates and urls need at least as many entries as titles.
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
import java.util.Locale;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class PoliceservFruadadapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * Held by reference, not copied, so changes to the caller's lists show after
     * notifyDataSetChanged.
     */
    public List<String> titles; //title name array
    public List<String> dates; //title date array
    public List<String> urls; //title url array

    public PoliceservFruadadapter(Context context, List<String> titles, List<String> dates, List<String> urls) {
        super();
        inflater = LayoutInflater.from(context); //LayoutInflater可視為為某項定義的特定佈局
        this.titles = titles;
        this.dates = dates;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // Row count comes from titles alone.
        return titles.size();
    } //回傳項目的個數(因為要產生幾個按鈕)

    @Override
    public Object getItem(int position) {
        // Returns the title string at that position.
        return titles.get(position);
    } //回傳position(位置)的項目 (即回傳項目位置)

    @Override
    public long getItemId(int position) {
        return position;
    } //回傳項目ID號碼，在這裡沒用到

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView==null) {
            //有憑空一的總圖類別的項是做在list_policeserv_news_custom.xml檔案裡
            convertView = inflater.inflate(R.layout.list_policeserv_news_custom, null);
            //宣告holder裡的總圖
            holder = new ViewHolder(
                    (TextView)convertView.findViewById(R.id.list_policeserv_news_title),
                    (TextView)convertView.findViewById(R.id.list_policeserv_news_date),
                    (TextView)convertView.findViewById(R.id.list_policeserv_news_url));
            // The tag keeps the holder for the else branch to fetch when this view is reused.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        //設置項目裡的宣告裡的總圖參數(項目按鈕上顯示的字)
        holder.title.setText(titles.get(position));
        LogUtils.d("Flllllss", urls.get(position));
        holder.url.setText(urls.get(position));

        // "07 Feb 2017" becomes "2017-02-07". Locale.ENGLISH lets English month names parse under
        // any device language. On a ParseException the date view is cleared.
        try
        {
            //日期dd MMM yyyy(EX:'07 Feb 2017'、'21 Mar 2017')格式化為yyyy-MM-dd
            DateFormat df1 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
            // parse(String) stops at the end of the pattern and ignores trailing text, so "07 Feb
            // 2017 10:00" still gives 2017-02-07; lenient parsing rolls "32 Jan 2017" over to
            // 2017-02-01.
            Date date = df1.parse(dates.get(position));
            LogUtils.d("date", dates.get(position));
            String dateText = df2.format(date);
            holder.date.setText(dateText);
            LogUtils.d("date2", dates.get(position));
        }catch (ParseException e)
        {
            LogUtils.printE(e);
            // Clearing matters because a recycled row may still show the date of the row it last
            // held.
            holder.date.setText("");
        }
        return convertView;
    }

    /**
     * Caches one row's three TextViews so reuse skips the lookups.
     */
    public class ViewHolder{
        public TextView title, date, url;
        public ViewHolder(TextView title, TextView date, TextView url)
        {
            this.title = title;
            this.date = date;
            this.url = url;
        }
    }
}
