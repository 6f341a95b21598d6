package tw.com.lorredor.ipolice.app.policeserv.rss;

/**
 * One RSS item as RssHandler fills it: author, title, link, description and pubDate text.
 */
public class RssItem {
    private String author;
    private String title;
    private String link;
    private String description;
    private String pubdate;

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }
}
