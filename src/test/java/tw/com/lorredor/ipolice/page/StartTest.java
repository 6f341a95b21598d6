/*
 * Covers the app's start: the launch page's version check and device registration, the home hub's
 * reference-table download and district sync, the map button's permission request, and each
 * side-menu entry. Tests that change the shared stub-server state (appVersion, updateTimes,
 * district rows) restore it in a finally block, because that state outlives a single test. Most
 * checks wait on asynchronous work with waitUntil, then read the next started activity from the
 * Robolectric shadow.
 */
package tw.com.lorredor.ipolice.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.beltarel.ipolicedb.DatabaseHelper;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.page.fraudulent.FraudulentMainPage;
import tw.com.lorredor.ipolice.page.illegal.IllegalListPage;
import tw.com.lorredor.ipolice.page.policeService.PoliceServicePage;
import tw.com.lorredor.ipolice.page.servapply.ServApplyListPage;
import tw.com.lorredor.ipolice.page.set.FirstConsentPage;
import tw.com.lorredor.ipolice.page.voiceserv.VoiceservPage;
import tw.com.lorredor.ipolice.testing.ServerTest;

import stubserver.StubServer;

/** Start, home hub, side menu. */
public class StartTest extends ServerTest {

    @Test
    public void launchChecksVersionRegistersDeviceAndOpensConsent() {
        // With the stub's default version, launching ends in the consent page, leaves a non-empty
        // UserK from the device registration, and finishes itself.
        AppLaunchPage page = Robolectric.buildActivity(AppLaunchPage.class).setup().get();
        waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(FirstConsentPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserInfo.getEncryptedSharedPreferences(page).getString("UserK", "").isEmpty());
        assertTrue(page.isFinishing());
    }

    @Test
    public void newerServerVersionOpensUpdatePage() {
        // state returns the server's mutable holder, so writing element 0 changes the version the
        // server reports until it is reset to 1.0.
        String[] version = server.state("appVersion", () -> null);
        version[0] = "9.9.9";
        try {
            AppLaunchPage page = Robolectric.buildActivity(AppLaunchPage.class).setup().get();
            waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
            assertEquals(AppUpdatePage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        } finally {
            version[0] = "1.0";
        }
    }

    @Test
    public void homeDownloadsReferenceTablesAndShowsLatestBroadcast() {
        IPoliceHomePage page = Robolectric.buildActivity(IPoliceHomePage.class).setup().get();
        // Both the init flag and the notification text are awaited, since the two are filled by
        // separate asynchronous steps.
        waitUntil(() -> page.getAppPreferences().getInt("init", 0) == 1
                && ((Button) page.findViewById(R.id.btnCurrentNotification)).getText().length() > 0);
        // 13 is the success count with the stub's full table list; removing one table from
        // updateTimes gives 12 in a test below.
        assertEquals(13, page.getMissionSuccessCount());
        try (Cursor districts = DatabaseHelper.getInstance(page).getDistrict()) {
            assertTrue(districts.getCount() > 0);
        }
        // The button is expected to show the Title of the first entry in the server's broadcast
        // list.
        String latest = server.<List<JsonObject>>state("broadcasts", () -> null).get(0).get("Title").getAsString();
        assertEquals(latest, ((Button) page.findViewById(R.id.btnCurrentNotification)).getText().toString());
    }

    @Test
    public void homeSyncsChangedDistrictsAndClosesItsDialog() {
        IPoliceHomePage first = Robolectric.buildActivity(IPoliceHomePage.class).setup().get();
        // The first launch finishes the initial download, so the second launch below starts from
        // stored tables and has to apply changes.
        waitUntil(() -> first.getAppPreferences().getInt("init", 0) == 1);
        List<JsonObject> districts = server.state("table:/API/Get_District", null);
        Map<String, String> times = server.state("updateTimes", null);
        JsonObject dropped = districts.remove(0);
        districts.add(StubServer.obj("Selected", false, "Text", "新區", "Value", 999));
        // Stamping the district table with the current time marks it as changed; put returns the
        // old time, which is kept for the restore.
        String time = times.put("/API/Get_District", StubServer.netDate(System.currentTimeMillis()));
        try {
            IPoliceHomePage page = Robolectric.buildActivity(IPoliceHomePage.class).setup().get();
            waitUntil(() -> !page.getProgressDialog().isShowing());
            List<String> stored = new ArrayList<>();
            try (Cursor c = DatabaseHelper.getInstance(page).getDistrict()) {
                while (c.moveToNext()) stored.add(c.getString(0));
            }
            // Column 0 holds the district value, so the removed row's value must be gone and the
            // added 999 must be present.
            assertFalse(stored.contains(dropped.get("Value").getAsString()));
            assertTrue(stored.contains("999"));
        } finally {
            // The restore reverses the edits in order: drop the appended row, put the removed one
            // back at index 0, then reset its time.
            districts.remove(districts.size() - 1);
            districts.add(0, dropped);
            times.put("/API/Get_District", time);
        }
    }

    @Test
    public void homeFirstRunClosesItsDialogWhenTheServerListsFewerTables() {
        Map<String, String> times = server.state("updateTimes", null);
        // A LinkedHashMap copy keeps the original order, so clear plus putAll restores the map
        // exactly.
        Map<String, String> saved = new LinkedHashMap<>(times);
        times.remove("/API/Get_TrafficMarquee");
        try {
            IPoliceHomePage page = Robolectric.buildActivity(IPoliceHomePage.class).setup().get();
            waitUntil(() -> page.getAppPreferences().getInt("init", 0) == 1);
            // With one table fewer listed, the count drops to 12 and the progress dialog must
            // still close.
            assertEquals(12, page.getMissionSuccessCount());
            assertFalse(page.getProgressDialog().isShowing());
        } finally {
            times.clear();
            times.putAll(saved);
        }
    }

    @Test
    public void mapButtonAsksForTheLocationNeverAskedAndOpensItsPageOnceGranted() {
        IPoliceHomePage home = Robolectric.setupActivity(IPoliceHomePage.class);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        home.findViewById(R.id.ibAirDefense).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // 0 is PackageManager.PERMISSION_GRANTED; the result is delivered by hand because
        // Robolectric shows no permission prompt.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        // Runs work posted to the main looper by the result handler, which is where the map page
        // is started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AirDefensetPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sideMenuOpensEachPage() {
        Class<?>[] targets = {PoliceServicePage.class, ServApplyListPage.class, ActionMotherPage.class, WebViewPage.class,
                IllegalListPage.class, ServplacePage.class, VoiceservPage.class, FraudulentMainPage.class, AirDefensetPage.class};
        for (int i = 0; i < targets.length; i++) {
            // A fresh page is built for each entry because each click finishes the page it was
            // made on.
            PushNoticePage page = Robolectric.buildActivity(PushNoticePage.class).setup().get();
            page.onNavMenuClicked(null);
            RecyclerView menu = page.findViewById(R.id.rcMenu);
            // Without a measure and layout pass the RecyclerView creates no view holders, and
            // findViewHolderForAdapterPosition would return null.
            menu.measure(0, 0);
            menu.layout(0, 0, 400, 2000);
            menu.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.button).performClick();
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
            assertTrue(page.isFinishing());
        }
    }
}
