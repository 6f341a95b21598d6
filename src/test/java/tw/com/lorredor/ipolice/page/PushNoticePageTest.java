/*
 * Checks the notices page and push handling against the stub server. The case-progress tab loads a
 * user's notices, reports each as read, opens its link and deletes it. The broadcast tab opens
 * PoliceAdvocacyPage with its title, unit and a clickable image. MyFirebaseMessagingService turns
 * a push message into a single notification whose intent opens PushNoticePage on the tab chosen by
 * custom_key. Request counts come from the server's request log, filtered by path and UserKey;
 * this class does not clear that log, so tests use their own user key or count requests with an
 * empty one.
 */
package tw.com.lorredor.ipolice.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Req;
import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.MyFirebaseMessagingService;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.testing.ServerTest;

/** Case-progress notices, police broadcasts, push message to the right notices tab. */
public class PushNoticePageTest extends ServerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Finds the tab fragment by tag and returns the adapter of its lvData list, which is null
     * until the tab has set one.
     */
    private static ListAdapter adapterOf(PushNoticePage page, String tag) {
        View root = page.getSupportFragmentManager().findFragmentByTag(tag).getView();
        return ((ListView) root.findViewById(R.id.lvData)).getAdapter();
    }

    @Test
    public void caseProgressIsMarkedReadOpensItsLinkAndDeletes() {
        // The user key is unique to this run, so counts by key ignore requests that other tests
        // left in the log.
        String userKey = "UK-notice-" + System.nanoTime();
        UserInfo.getEncryptedSharedPreferences(app).edit().putString(UserInfo.userK, userKey).commit();
        // Page 0 opens the case-progress tab.
        PushNoticePage page = Robolectric.buildActivity(PushNoticePage.class,
                new Intent(app, PushNoticePage.class).putExtra("Page", 0)).setup().get();
        waitUntil(() -> adapterOf(page, "caseProgress") != null && adapterOf(page, "caseProgress").getCount() == 2);
        // Each of the two loaded notices is reported as read once.
        waitUntil(() -> count("/API/Send_Broadcast_CaseProgress_Read", userKey) == 2);

        ListView lv = page.getSupportFragmentManager().findFragmentByTag("caseProgress").getView().findViewById(R.id.lvData);
        View link = adapterOf(page, "caseProgress").getView(0, null, lv);
        assertEquals("防詐騙宣導", ((TextView) link.findViewById(R.id.title)).getText().toString());
        link.findViewById(R.id.case_progress_item).performClick();
        // Clicking the item opens its link.
        assertEquals("https://165.npa.gov.tw/", shadowOf(page).getNextStartedActivity().getDataString());

        link.findViewById(R.id.delete).performClick();
        waitUntil(() -> adapterOf(page, "caseProgress").getCount() == 1);
        // The row disappears, and exactly one delete request carries this user key.
        assertEquals(1, count("/API/Send_Broadcast_CaseProgress_Delete", userKey));
        View left = adapterOf(page, "caseProgress").getView(0, null, lv);
        assertTrue(((TextView) left.findViewById(R.id.title)).getText().toString().startsWith("歡迎使用iPolice"));
    }

    @Test
    public void caseProgressWithoutUserKeyRequestsNothing() {
        UserInfo.getEncryptedSharedPreferences(app).edit().putString(UserInfo.userK, "").commit();
        PushNoticePage page = Robolectric.buildActivity(PushNoticePage.class,
                new Intent(app, PushNoticePage.class).putExtra("Page", 0)).setup().get();
        waitUntil(() -> true);
        // With an empty user key, the tab never gets an adapter.
        assertEquals(null, adapterOf(page, "caseProgress"));
        // Only requests that carry an empty UserKey are counted here.
        assertEquals(0, count("/API/Get_Broadcast_CaseProgress", ""));
    }

    @Test
    public void broadcastListOpensDetailWithImageAndLink() {
        PushNoticePage page = Robolectric.setupActivity(PushNoticePage.class);
        // The broadcast list holds three items from the stub server.
        waitUntil(() -> adapterOf(page, "policeAdvocacy") != null && adapterOf(page, "policeAdvocacy").getCount() == 3);
        ListView lv = page.getSupportFragmentManager().findFragmentByTag("policeAdvocacy").getView().findViewById(R.id.lvData);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // Picking a broadcast starts PoliceAdvocacyPage, and its intent is then used to build that
        // page.
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(PoliceAdvocacyPage.class.getName(), detail.getComponent().getClassName());

        PoliceAdvocacyPage advocacy = Robolectric.buildActivity(PoliceAdvocacyPage.class, detail).setup().get();
        assertEquals("歲末年終加強治安宣導", ((TextView) advocacy.findViewById(R.id.police_advocacy_title)).getText().toString());
        assertEquals("新北市政府警察局", ((TextView) advocacy.findViewById(R.id.police_advocacy_bunit)).getText().toString());
        ImageView image = advocacy.findViewById(R.id.police_advocacy_img);
        // The image gets its click listener later, so the test waits for it before clicking.
        waitUntil(image::hasOnClickListeners);
        image.performClick();
        assertEquals("https://app2.police.example/API/Get_File?FileID=1003",
                shadowOf(advocacy).getNextStartedActivity().getDataString());
    }

    /**
     * Builds a data-only message as the service receives it; custom_key picks the notices tab, as
     * the assertions below show for "2" and "3".
     */
    private static RemoteMessage push(String customKey) {
        Bundle data = new Bundle();
        data.putString("title", "案件進度通知");
        data.putString("body", "您的案件已受理");
        data.putString("custom_key", customKey);
        data.putString("Badge", "2");
        return new RemoteMessage(data);
    }

    @Test
    public void pushMessageNotificationOpensTheBroadcastTab() {
        UserInfo.getEncryptedSharedPreferences(app).edit().putBoolean(UserInfo.push_notice, true).commit();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push("2"));
        // Kept before the second message so the first notification's intent can still be checked.
        PendingIntent caseProgress = shadowOf(nm).getAllNotifications().get(0).contentIntent;
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push("3"));

        // The second message replaces the first instead of adding a notification.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("案件進度通知", shadowOf(n).getContentTitle().toString());
        Intent[] earlier = shadowOf(caseProgress).getSavedIntents();
        // custom_key "2" leads to Page 0, the case-progress tab.
        assertEquals(0, earlier[earlier.length - 1].getIntExtra("Page", -1));
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        Intent open = intents[intents.length - 1];
        assertEquals(PushNoticePage.class.getName(), open.getComponent().getClassName());
        // custom_key "3" leads to Page 1, the broadcast tab.
        assertEquals(1, open.getIntExtra("Page", -1));

        PushNoticePage page = Robolectric.buildActivity(PushNoticePage.class, open).setup().get();
        // The second tab's text is in the highlight colour, and its fragment is visible.
        assertEquals(Color.parseColor("#2F318B"), ((TextView) page.findViewById(R.id.tvTab2)).getCurrentTextColor());
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("policeAdvocacy").isVisible());
    }

    @Test
    public void pushMessageWithNoticesSwitchedOffShowsNothing() {
        UserInfo.getEncryptedSharedPreferences(app).edit().putBoolean(UserInfo.push_notice, false).commit();
        // With push_notice false, a message posts no notification.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push("1"));
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    /**
     * Unlike sent, the path must match exactly, case included, and UserKey must equal userKey.
     */
    private static int count(String path, String userKey) {
        int n = 0;
        synchronized (server.requests) {
            for (Req r : server.requests) {
                if (r.path.equals(path) && userKey.equals(r.params.get("UserKey"))) n++;
            }
        }
        return n;
    }
}
