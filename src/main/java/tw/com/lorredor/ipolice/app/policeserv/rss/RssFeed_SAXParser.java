/*
 * Downloads an RSS document and parses it into an RssFeed. getFeed passes the URL through
 * ServerConfig.rewrite, builds a namespace-aware SAX reader whose entity resolver always supplies
 * empty input, and streams the response into an RssHandler. It returns the feed that the handler
 * built. The stream is closed in a finally block even when parsing throws, and I/O, parser-setup
 * and SAX errors reach the caller.
 */
package tw.com.lorredor.ipolice.app.policeserv.rss;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import tw.com.lorredor.ipolice.core.service.ServerConfig;

public class RssFeed_SAXParser {

    public RssFeed_SAXParser() {

    }

    public RssFeed getFeed(String urlStr) throws IOException, ParserConfigurationException, SAXException {
        URL url = new URL(ServerConfig.rewrite(urlStr));

        SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
        XMLReader xmlreader = sp.getXMLReader();
        // RssHandler matches on localName, which a parser reports only with namespace processing on
        xmlreader.setFeature("http://xml.org/sax/features/namespaces", true);
        // external entities and DTDs are never fetched
        xmlreader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        RssHandler rssHandler = new RssHandler();
        xmlreader.setContentHandler(rssHandler);
        InputStream in = url.openStream();
        try {
            InputSource is = new InputSource(in);
            xmlreader.parse(is);
        } finally {
            in.close();
        }
        // This is non-null after a parse that completes, because the parse calls startDocument,
        // which creates the feed.
        RssFeed rssFeed = rssHandler.getRssFeed();
        return rssFeed;
    }

}
