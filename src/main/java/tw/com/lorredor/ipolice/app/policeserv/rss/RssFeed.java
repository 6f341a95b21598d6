/*
 * Holds one parsed RSS channel: its items in the order they were added, plus a title and a
 * publication date. addItem appends to the list and increments a separate counter, which
 * setItemCount can overwrite, so getItemCount need not match the list size. getAllItems flattens
 * each item into a map keyed "title", "pubdate" and "link" for list display.
 */
package tw.com.lorredor.ipolice.app.policeserv.rss;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RssFeed {
    private List<RssItem> rssItems;
    private int itemCount;
    private String pubdate;
    private String title;

    public RssFeed() {
        rssItems = new ArrayList<RssItem>();
    }

    public int addItem(RssItem rssItem) {
        rssItems.add(rssItem);
        itemCount++;
        return itemCount;
    }

    public List<HashMap<String, Object>> getAllItems() {
        List<HashMap<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < rssItems.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("title", rssItems.get(i).getTitle());
            map.put("pubdate", rssItems.get(i).getPubdate());
            map.put("link", rssItems.get(i).getLink());
            list.add(map);
        }
        return list;
    }

    public RssItem getItem(int location) {
        return rssItems.get(location);
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getPubdate() {
        return pubdate;
    }

    public String getTitle() {
        // A title longer than 20 characters comes back as its first 19 plus "...". A 25-character
        // title returns 22 characters; a 20-character title is returned whole, and null stays
        // null.
        String str = title;
        if (str != null && str.length() > 20) {
            str = str.substring(0, 19) + "...";
        }
        return str;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
