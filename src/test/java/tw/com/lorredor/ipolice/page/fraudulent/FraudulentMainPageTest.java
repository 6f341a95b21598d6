/*
 * Drives the fraud-awareness pages under Robolectric by building the main list and tapping its
 * rows. Each Intent a tap starts is either checked for its target class, extra or data URI, or
 * used to build the next activity so the walk continues. Main list, expandable sub list and item
 * page are chained, so each later step depends on the Intent the page before it started. Lists are
 * filled after setup, so every count or child lookup comes after a waitUntil.
 */
package tw.com.lorredor.ipolice.page.fraudulent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.page.WebViewPage;
import tw.com.lorredor.ipolice.testing.ServerTest;

/** Fraud-awareness zone: main list, sub lists, item page, video, web page, browser. */
public class FraudulentMainPageTest extends ServerTest {

    /**
     * Builds the row with getView and no recycled view, and passes the position as both position
     * and id. The list's item-click listener runs even though no child has been laid out, so row 2
     * becomes view 2, position 2, id 2.
     */
    private static void click(ListView lv, int position) {
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    @Test
    public void zoneOpensSubListItemPageVideoWebPageAndBrowser() {
        FraudulentMainPage page = Robolectric.setupActivity(FraudulentMainPage.class);
        ListView main = page.findViewById(R.id.lvData);
        waitUntil(() -> main.getAdapter() != null);
        assertEquals(4, main.getAdapter().getCount());

        // Row 1 opens the in-app WebViewPage with its address in the "URL" extra, while row 2
        // hands its address to another app as Intent data, so the two are checked differently.
        click(main, 1);
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewPage.class.getName(), web.getComponent().getClassName());
        assertEquals("https://165.npa.gov.tw/", web.getStringExtra("URL"));
        click(main, 2);
        assertEquals("https://www.police.ntpc.gov.tw/", shadowOf(page).getNextStartedActivity().getDataString());

        click(main, 0);
        // The Intent that row 0 started is passed to buildActivity, so the sub page gets whatever
        // extras the main page put in it.
        FraudulentSubPage sub = Robolectric.buildActivity(FraudulentSubPage.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ExpandableListView groups = sub.findViewById(R.id.expandableListView);
        waitUntil(() -> groups.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());

        // getChildView inflates a fresh child row with its listener attached, and the click goes
        // to layoutContent, the view that carries the handler. Child 1 of group 0 opens a video
        // through the Intent data.
        adapter.getChildView(0, 1, false, null, groups).findViewById(R.id.layoutContent).performClick();
        assertEquals("https://www.youtube.com/watch?v=aaaaaaaaaa5", shadowOf(sub).getNextStartedActivity().getDataString());

        adapter.getChildView(0, 0, false, null, groups).findViewById(R.id.layoutContent).performClick();
        // peekNextStartedActivity leaves the Intent queued, so getNextStartedActivity on the next
        // line still returns it.
        waitUntil(() -> shadowOf(sub).peekNextStartedActivity() != null);
        FraudulentItemPage item = Robolectric.buildActivity(FraudulentItemPage.class, shadowOf(sub).getNextStartedActivity()).setup().get();
        assertEquals("假投資群組", ((TextView) item.findViewById(R.id.tvFraudTitle)).getText().toString());
        LinearLayout content = item.findViewById(R.id.layoutContent);
        // The link button is the last child added to layoutContent, so the test waits until the
        // last child is a Button before reading its label.
        waitUntil(() -> content.getChildAt(content.getChildCount() - 1) instanceof Button);
        View link = content.getChildAt(content.getChildCount() - 1);
        assertEquals("165全民防騙網", ((Button) link).getText().toString());
        link.performClick();
        assertEquals("https://165.npa.gov.tw/", shadowOf(item).getNextStartedActivity().getDataString());
    }
}
