/*
 * Binds parallel lists of titles, dates and video URLs to list_policeserv_youtube_custom rows.
 * Each row shows the title, the URL, a date rewritten to yyyy-MM-dd and a thumbnail. getView
 * reuses rows through a tagged ViewHolder and turns each video URL into an i.ytimg.com image
 * address, which Picasso loads into the row image using the stored context. dates and urls are
 * read at each title's index, so they must be at least as long as titles.
 */
package tw.com.lorredor.ipolice.app.policeserv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;


import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class Policeservyoutubeadapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * Kept for Picasso.with in getView; the inflater alone would not supply it.
     */
    public Context context;
    public List<String> titles;
    public List<String> dates;
    public List<String> urls;

    public Policeservyoutubeadapter(Context context, List<String> titles, List<String> dates, List<String> urls) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context); //LayoutInflater可視為為某項定義的特定佈局
        this.titles = titles;
        this.dates = dates;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // Row count follows titles only.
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
        // Holds the derived thumbnail address for the current row.
        String abc;
        // New rows are inflated and their four views cached in the holder; reused rows take the
        // holder from the tag.
        if (convertView == null) {
            //有憑空一的總圖類別的項是做在list_policeserv_youtube_custom.xml檔案裡
            convertView = inflater.inflate(R.layout.list_policeserv_youtube_custom, null);
            //宣告holder裡的總圖
            holder = new ViewHolder(
                    (TextView) convertView.findViewById(R.id.list_policeserv_youtube_title),
                    (TextView) convertView.findViewById(R.id.list_policeserv_youtube_date),
                    (TextView) convertView.findViewById(R.id.list_traffic_youtube_yurl),
                    (ImageView) convertView.findViewById(R.id.list_traffic_youtube_image));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //設置項目裡的宣告裡的總圖參數(項目按鈕上顯示的字)
        holder.title.setText(titles.get(position));
        holder.url.setText(urls.get(position));
        // "20170207" becomes "2017-02-07". On a ParseException the date view is cleared.
        try {
            //日期yyyyMMdd格式化為yyyy-MM-dd
            DateFormat df1 = new SimpleDateFormat("yyyyMMdd");
            DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
            // Lenient parsing rolls overflow forward, e.g. "20170132" parses as 2017-02-01.
            Date date = df1.parse(dates.get(position));
            LogUtils.d("date", dates.get(position));
            String dateText = df2.format(date);

            holder.date.setText(dateText);
            LogUtils.d("date2", dates.get(position));
        } catch (ParseException e) {
            // Cleared so a recycled row does not keep an older date.
            holder.date.setText("");
            LogUtils.printE(e);
        }
        //由Picasso的load取得原網址的圖片
        LogUtils.d("yurl", urls.get(position));
        String abc1 = urls.get(position);
        //處理兩種不同格式的網址,形成http://i.ytimg.com/vi/<影片ID>/1.jpg
        if (String.valueOf(abc1).contains("https://youtu.be/")) {
            abc = abc1.replace("https://youtu.be/", "http://i.ytimg.com/vi/");
            abc = abc + "/1.jpg";
            // fit() sizes the image to the ImageView after layout; a new into() on a recycled
            // row's ImageView replaces that view's earlier pending request.
            Picasso.with(context).load(abc).fit().into(holder.image);
        } else {
            abc = abc1.replace("https://www.youtube.com/watch?v=", "http://i.ytimg.com/vi/");
            abc = abc + "/1.jpg";
            LogUtils.d("abc", abc);
            Picasso.with(context).load(abc).fit().into(holder.image);
        }
        return convertView;
    }

    /**
     * Caches the row's three TextViews and thumbnail ImageView for reuse.
     */
    public class ViewHolder {
        public TextView title, date, url;
        public ImageView image;

        public ViewHolder(TextView title, TextView date, TextView url, ImageView image) {
            this.title = title;
            this.date = date;
            this.url = url;
            this.image = image;
        }
    }
}
