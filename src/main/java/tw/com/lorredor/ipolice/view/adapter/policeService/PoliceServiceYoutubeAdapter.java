/*
 * Binds three parallel string lists of titles, dates and video URLs, where one position across the
 * three lists describes one video row. Each row shows the title, the date reformatted to
 * year-month-day, and a thumbnail that Picasso fetches from YouTube's image host using a video id
 * cut out of the URL. getCount uses titles alone, so dates and urls must be at least as long.
 */
package tw.com.lorredor.ipolice.view.adapter.policeService;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tw.com.lorredor.ipolice.R;

public class PoliceServiceYoutubeAdapter extends BaseAdapter {
    /**
     * All three lists are read at the same position; the constructor puts the caller's lists in
     * place by reference.
     */
    public List<String> titles = new ArrayList<>();
    public List<String> dates = new ArrayList<>();
    public List<String> urls = new ArrayList<>();
    public final Context context;

    public PoliceServiceYoutubeAdapter(Context c, List<String> titles, List<String> dates, List<String> urls) {
        this.context = c;
        this.titles = titles;
        this.dates = dates;
        this.urls = urls;
    }

    /**
     * Trims the last path segment of a URL down to a video id. Example: "watch?v=abc123&list=PL9"
     * drops everything up to and including "?v=" to give "abc123&list=PL9", and then the "&list="
     * suffix is cut off to give "abc123". A segment with none of the markers comes back unchanged.
     */
    private String fixYoutubeID(String id) {
        int startIndex;

        startIndex = id.indexOf("?v=");
        if (startIndex > -1) {
            id = id.substring(startIndex + "?v=".length());
        }

        // This check runs after the "?v=" cut, so it matches when the id itself is followed by a
        // list query, as in a short-link segment "abc123?list=PL9".
        startIndex = id.indexOf("?list=");
        if (startIndex > -1) {
            id = id.substring(0, startIndex);
        }

        startIndex = id.indexOf("&list=");
        if (startIndex > -1) {
            id = id.substring(0, startIndex);
        }

        return id;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int i) {
        return titles.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.adapter_police_service_youtube, null);

            holder = new ViewHolder(
                    convertView.findViewById(R.id.tvTitle),
                    convertView.findViewById(R.id.tvDate),
                    convertView.findViewById(R.id.ivIcon)
            );
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleView.setText(titles.get(position));

        try {
            // Expects text like "Tue, 05 Mar 2019 10:00:00 GMT". " GMT" is dropped, the rest is
            // parsed with English names and shown as "2019-03-05". If parsing fails, the date
            // view is cleared.
            String dateString = dates.get(position).replace(" GMT", "");
            DateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
            // The parser and this output formatter both use the default time zone, because " GMT"
            // was removed before parsing, so the printed calendar date matches the one in the
            // input text.
            String newDate = new SimpleDateFormat("yyyy-MM-dd").format(date.parse(dateString));
            holder.dateView.setText(newDate);
        }
        catch (Exception ignored) {
            holder.dateView.setText("");
        }

        String[] line = urls.get(position).split("/");
        if(line.length == 0) return convertView;
        String url = "http://img.youtube.com/vi/" + fixYoutubeID(line[line.length - 1]) + "/1.jpg";
        // fit() scales the image to the icon view's measured size, so the load waits until the
        // view has been laid out.
        Picasso.with(context).load(url).fit().into(holder.iconView);

        return convertView;
    }

    public class ViewHolder {
        public final TextView titleView, dateView;
        public final ImageView iconView;

        public ViewHolder(TextView titleView, TextView dateView, ImageView iconView) {
            this.titleView = titleView;
            this.dateView = dateView;
            this.iconView = iconView;
        }
    }

}
