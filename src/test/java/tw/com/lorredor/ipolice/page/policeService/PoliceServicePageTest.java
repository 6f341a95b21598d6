/*
 * Walks the police-service menu by tapping its rows. Each Intent a row starts is either built into
 * PoliceServiceFragmentPage, whose list is then counted, read and tapped, or checked as a data URI
 * for another app. The news row builds PoliceServiceNewsContentPage from the Intent that row 0 of
 * the feed started and checks what its WebView loaded. Intents started by feed pages are read
 * through the menu page's shadow.
 */
package tw.com.lorredor.ipolice.page.policeService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.testing.ServerTest;

/** Police service feeds: junior-reporter videos, crime news (RSS), anti-fraud site. */
public class PoliceServicePageTest extends ServerTest {

    /**
     * getView builds the row with no recycled view, and the position is passed as both position
     * and id, so the item-click listener runs without a laid-out child.
     */
    private static void click(ListView lv, int position) {
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /**
     * Both feeds use the same list id, so one helper serves videos and news; it waits for the
     * adapter that arrives after setup.
     */
    private static ListView feedOf(Intent intent) {
        PoliceServiceFragmentPage feed = Robolectric.buildActivity(PoliceServiceFragmentPage.class, intent).setup().get();
        ListView list = feed.findViewById(R.id.policeserv_youtube_list);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void feedsListVideosNewsAndTheAntiFraudSite() {
        PoliceServicePage page = Robolectric.setupActivity(PoliceServicePage.class);
        ListView menu = page.findViewById(R.id.lvData);

        click(menu, 0);
        ListView videos = feedOf(shadowOf(page).getNextStartedActivity());
        assertEquals(3, videos.getAdapter().getCount());
        click(videos, 0);
        assertEquals("https://www.youtube.com/watch?v=aaaaaaaaaa1", shadowOf(page).getNextStartedActivity().getDataString());

        // Advances the main looper 1100 ms, running anything posted in that span, before the
        // second menu tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        click(menu, 1);
        ListView news = feedOf(shadowOf(page).getNextStartedActivity());
        // Row 0 is inflated through getView so its title and date views can be read.
        View row = news.getAdapter().getView(0, null, news);
        assertEquals("板橋分局破獲竊盜集團", ((TextView) row.findViewById(R.id.list_policeserv_news_title)).getText().toString());
        assertEquals("2025-12-09", ((TextView) row.findViewById(R.id.list_policeserv_news_date)).getText().toString());
        click(news, 0);
        Intent content = shadowOf(page).getNextStartedActivity();
        PoliceServiceNewsContentPage article = Robolectric.buildActivity(PoliceServiceNewsContentPage.class, content).setup().get();
        assertEquals("https://www.police.ntpc.gov.tw/cp-3344-101-1.html",
                shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());

        // Row 2 hands the anti-fraud site to another app through the Intent data.
        click(menu, 2);
        assertEquals("https://165.prisalin.gov.tw/", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void videoLinkWithAnAmpersandOpensWhole() {
        PoliceServicePage page = Robolectric.setupActivity(PoliceServicePage.class);
        click(page.findViewById(R.id.lvData), 0);
        ListView videos = feedOf(shadowOf(page).getNextStartedActivity());
        // Row 2 of the video feed has a link with an ampersand and a second parameter, and the
        // whole link must arrive in the Intent.
        click(videos, 2);
        assertEquals("https://www.youtube.com/watch?v=aaaaaaaaaa4&list=PL01", shadowOf(page).getNextStartedActivity().getDataString());
    }
}
