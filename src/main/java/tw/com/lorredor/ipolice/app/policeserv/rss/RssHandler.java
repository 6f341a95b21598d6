/*
 * SAX callbacks that build an RssFeed from RSS XML, matching elements by local name. startDocument
 * creates the feed and a first item. Each item start replaces the current item, and each item end
 * appends it to the feed. Author, title, link, description and pubDate set elementState so that
 * characters routes their text into the current item. Such text outside any item, such as the
 * channel title, lands in the item made at startDocument, which is added to the feed only if an
 * item end follows before any item start.
 */
package tw.com.lorredor.ipolice.app.policeserv.rss;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class RssHandler extends DefaultHandler {
    private static final String TAG = "RssHandler";

    public RssFeed rssFeed;
    public RssItem rssItem;
    /**
     * 0 ignores text; 1 to 5 send the next text to author, title, link, description or pubDate.
     * startElement sets it, and endElement resets it to 0.
     */
    public int elementState = 0;
    /**
     * A parser may deliver one element's text across several characters calls, for example around
     * an entity. The chunks accumulate here so that each setter receives the full text so far.
     */
    private final StringBuilder text = new StringBuilder();

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        LogUtils.d(TAG, "startDocument");
        rssFeed = new RssFeed();
        rssItem = new RssItem();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        LogUtils.d(TAG, "endDocument");
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Clearing on every element start keeps one element's text from carrying over into the
        // next.
        text.setLength(0);

        LogUtils.d(TAG,"startElement");
        LogUtils.d(TAG,"localName : " + localName);

        // A channel start only clears the state. An item start leaves the state as it is, and
        // endElement has already reset it to 0.
        if("channel".equals(localName)) {

            elementState = 0;
        }else if("item".equals(localName)) {
            rssItem = new RssItem();

        }else if("author".equals(localName)) {
            elementState = 1;

        }else if("title".equals(localName)) {
            elementState = 2;

        }else if("link".equals(localName)) {
            elementState = 3;

        }else if("description".equals(localName)) {
            elementState = 4;

        }else if("pubDate".equals(localName)) {
            elementState = 5;

        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        LogUtils.d(TAG, "endElement");
        elementState = 0;
        
        if("item".equals(localName)) {
            // The current item is added by reference. The next item start creates a new object, so
            // this one is not overwritten.
            rssFeed.addItem(rssItem);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        LogUtils.d(TAG, "characters");
        String value = new String(ch, start, length);
        LogUtils.d("i", "要獲取的內容->  " + value);
        // With state 0, value stays the raw chunk and no case in the switch below matches, so the
        // text is dropped.
        if (elementState != 0) {
            text.append(value);
            value = text.toString();
        }

        switch (elementState) {

            case 1:
                rssItem.setAuthor(value);
                // Each call stores all text gathered since the element started; endElement
                // resets the state to 0 so the whitespace between tags does not overwrite it.
                break;

            case 2:
                rssItem.setTitle(value);
                break;

            case 3:
                rssItem.setLink(value);
                break;

            case 4:
                rssItem.setDescription(value);
                break;

            case 5:
                rssItem.setPubdate(value);
                break;

        }
    }

    public RssFeed getRssFeed() {
        return rssFeed;
    }
}
