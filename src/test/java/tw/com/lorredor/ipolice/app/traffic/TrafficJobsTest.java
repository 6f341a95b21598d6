/*
 * Robolectric tests for the traffic screens, run against the ServerTest base's server. setUp gives
 * each test the application and imports the database. The helpers read the newest dialog's message
 * and the last progress dialog shown, so tests can poll with waitUntil until a screen settles. The
 * tests cover error handling when the server is unreachable, a reload answered after the screen is
 * destroyed, the subjects listed for each law group, and a permission denial on the towing item.
 */
package tw.com.lorredor.ipolice.app.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.database.DatabaseHelper;
import tw.com.lorredor.ipolice.testing.ServerTest;

/** The traffic screens: road events, highway events by region, the law details, the towing permissions. */
public class TrafficJobsTest extends ServerTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DatabaseHelper.getInstance(app).importDatabase();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText() {
        // Returns "" when there is no dialog or message view, so the waitUntil predicates can poll
        // safely before anything appears.
        TextView tv = dialog() == null ? null : dialog().findViewById(android.R.id.message);
        return tv == null ? "" : tv.getText().toString();
    }

    /** The progress dialog shown last. */
    static ProgressDialog spinner() {
        ProgressDialog last = null;
        // Scans every dialog shown, so a later non-progress dialog does not hide the spinner.
        // Returns null when none was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) last = (ProgressDialog) d;
        return last;
    }

    Intent region(String name) {
        return new Intent(app, TrafficAccidentPbsSum.class).putExtra("region", name);
    }

    @Test
    public void eventListsCloseTheSpinnerAndTellWhenTheServerIsUnreachable() {
        // Port 1 on localhost refuses connections. The finally block points the property back at
        // server.baseUrl() for later tests.
        System.setProperty("ipolice.server", "http://127.0.0.1:1");
        try {
            TrafficAccidientTaipei taipei = Robolectric.buildActivity(TrafficAccidientTaipei.class).setup().get();
            waitUntil(() -> dialogText().equals("資料載入失敗"));
            assertFalse(TrafficAccidientTaipei.getProgressDialog(taipei).isShowing());

            // Clears the dialogs seen so far, so the next wait sees only this screen's failure
            // dialog.
            ShadowDialog.reset();
            Robolectric.buildActivity(TrafficAccidentPbsSum.class, region("北部")).setup();
            waitUntil(() -> dialogText().equals("資料載入失敗"));
            assertFalse(spinner().isShowing());
        } finally {
            System.setProperty("ipolice.server", server.baseUrl());
        }
    }

    @Test
    public void highwayReloadAnsweredAfterLeavingShowsNoDialog() {
        ActivityController<TrafficAccidentPbsSum> controller = Robolectric.buildActivity(TrafficAccidentPbsSum.class, region("國道")).setup();
        TrafficAccidentPbsSum page = controller.get();
        waitUntil(() -> dialogText().endsWith("沒有路況事件"));
        dialog().dismiss();
        // The request count lets the wait below confirm that the reload actually reached the
        // server after the page was torn down.
        int requests = server.requests.size();
        page.findViewById(R.id.imageView5).performClick();
        page.finish();
        controller.pause().stop().destroy();
        waitUntil(() -> server.requests.size() > requests && !spinner().isShowing());
        // The newest dialog is still the dismissed one, so this passes only if the late answer
        // opened nothing.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void lawDetailsShowOnlyTheOpenedGroup() {
        // Group 1 lists 第40條 and 第53條, and group 2 lists only 第94條.
        assertEquals(Arrays.asList("第40條", "第53條"), lawGroup(1));
        assertEquals(Arrays.asList("第94條"), lawGroup(2));
    }

    /** Subjects listed for a law group (the PID_Main the law list passes as "position"). */
    List<String> lawGroup(int group) {
        Trafficlawalchol page = Robolectric.buildActivity(Trafficlawalchol.class,
                new Intent(app, Trafficlawalchol.class).putExtra("position", group)).setup().get();
        waitUntil(() -> page.adapter != null && !spinner().isShowing());
        return page.subjects;
    }

    @Test
    public void towingNeedsTheCallPermissionToo() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        // Location is granted and phone calls are denied, so opening the first list item asks for
        // permissions.
        Trafficmain page = Robolectric.buildActivity(Trafficmain.class).setup().get();
        shadowOf((ListView) page.findViewById(R.id.listView)).performItemClick(0);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // The answers follow the order of the requested permissions: the first is granted and the
        // second denied.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        for (Intent started; (started = shadowOf(page).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent()); // only the permission request
        }
        // A 沒有權限 toast is the only visible result.
        assertEquals("沒有權限", ShadowToast.getTextOfLatestToast());
    }
}
