/*
 * Drives the mobile-guardian flow under Robolectric. ActionMotherPage reads the report period from
 * the stub server, and the ID and IMEI typed into the form go into the start intent of
 * ActMotherService. The service is then built from that same intent and posts simulated GPS fixes
 * to Send_UserLocation. Further tests cover switching the guardian on again after the service
 * ends, restarting with the same extras when the page is recreated, opening the page with a single
 * server notice, and sending only once per period.
 */
package tw.com.lorredor.ipolice.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Req;
import stubserver.StubServer;
import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.ServicePara;
import tw.com.lorredor.ipolice.service.ActMotherService;

/** Mobile guardian: the location is reported at the server's period until it is switched off. */
public class ActionMotherJobTest extends PlacesTestBase {

    @Test
    public void guardianReportsTheLocationUntilSwitchedOff() throws Exception {
        registerPhone("uk-mother");
        grantLocation();
        // This is the stub server's shared period state, 3 by default. Setting it to 5 makes the
        // value the page receives distinguishable from that default.
        int[] refresh = server.state("refreshMinutes", () -> new int[]{3});
        refresh[0] = 5;
        // The period is read straight from the server, so the expected value comes from the same
        // reply the page uses.
        int minutes = Integer.parseInt(fetch("/API/Get_UserLocation_RefreshTime").trim());
        ActionMotherPage page = Robolectric.buildActivity(ActionMotherPage.class).setup().get();
        // The notice text and sendPeriod both arrive from background requests, so the wait covers
        // both before the form is opened.
        waitUntil(() -> ((TextView) page.findViewById(R.id.act_mother_notice)).length() > 0 && page.sendPeriod == minutes);

        page.findViewById(R.id.btnOpen).performClick();
        // The form with btnSend is shown only after btnOpen is clicked, and the view may not exist
        // yet.
        waitUntil(() -> page.findViewById(R.id.btnSend) != null && page.findViewById(R.id.btnSend).isShown());
        // This is the number stored by registerPhone.
        assertEquals("0912345678", ((TextView) page.findViewById(R.id.tvMotherPhone)).getText().toString());
        ((EditText) page.findViewById(R.id.act_mother_set_id)).setText("A123456789");
        ((EditText) page.findViewById(R.id.act_mother_set_imei)).setText("356938035643809");
        page.findViewById(R.id.btnSend).performClick();

        Intent start = shadowOf((Application) context).getNextStartedService();
        assertEquals(ActMotherService.class.getName(), start.getComponent().getClassName());
        // The period travels in milliseconds: 5 minutes × 60000 = 300000.
        assertEquals(minutes * 60000, start.getIntExtra(ServicePara.send_peroid, 0));
        // Because it is built from the captured intent, the service runs with exactly the extras
        // the page put in it.
        ServiceController<ActMotherService> service = Robolectric.buildService(ActMotherService.class, start).create().startCommand(0, 1);
        try {
            moveTo(25.0132, 121.4640);
            // The fix from moveTo is what the service reports, and the wait ends at the first
            // report.
            waitUntil(() -> !sent("/API/Send_UserLocation").isEmpty());
            Req report = sent("/API/Send_UserLocation").get(0);
            assertEquals("25.0132", report.p("Latitude"));
            assertEquals("A123456789", report.p("NationalID"));
            assertEquals("356938035643809", report.p("IMEI"));

            // The test waits until the page offers btnClose; clicking it must stop the service.
            waitUntil(() -> page.findViewById(R.id.btnClose).isShown());
            page.findViewById(R.id.btnClose).performClick();
            assertEquals(ActMotherService.class.getName(),
                    shadowOf((Application) context).getNextStoppedService().getComponent().getClassName());
        } finally {
            // The service is destroyed in finally so it ends even when an assertion fails.
            service.destroy();
        }
    }

    @Test
    public void guardianCanBeSwitchedOnAgainAfterTheServiceEnds() throws Exception {
        registerPhone("uk-mother");
        grantLocation();
        ActionMotherPage page = Robolectric.buildActivity(ActionMotherPage.class).setup().get();
        page.findViewById(R.id.btnOpen).performClick();
        waitUntil(() -> page.findViewById(R.id.btnSend) != null && page.findViewById(R.id.btnSend).isShown());
        ((EditText) page.findViewById(R.id.act_mother_set_id)).setText("A123456789");
        ((EditText) page.findViewById(R.id.act_mother_set_imei)).setText("356938035643809");
        page.findViewById(R.id.btnSend).performClick();
        Intent start = shadowOf((Application) context).getNextStartedService();
        // the service ends on its own, e.g. at its time limit, and tells the page
        Robolectric.buildService(ActMotherService.class, start).create().startCommand(0, 1).destroy();
        waitUntil(() -> true);

        // Once the service has ended, btnOpen must show the form again.
        page.findViewById(R.id.btnOpen).performClick();
        waitUntil(() -> page.findViewById(R.id.btnSend).isShown());
    }

    @Test
    public void guardianRestartedOnARecreatedPageKeepsTheIdAndImei() {
        registerPhone("uk-mother");
        grantLocation();
        ActivityController<ActionMotherPage> controller = Robolectric.buildActivity(ActionMotherPage.class).setup();
        ActionMotherPage page = controller.get();
        page.findViewById(R.id.btnOpen).performClick();
        waitUntil(() -> page.findViewById(R.id.btnSend) != null && page.findViewById(R.id.btnSend).isShown());
        ((EditText) page.findViewById(R.id.act_mother_set_id)).setText("A123456789");
        ((EditText) page.findViewById(R.id.act_mother_set_imei)).setText("356938035643809");
        page.findViewById(R.id.btnSend).performClick();
        // The first start is taken off the queue so the next read returns the start caused by the
        // recreation.
        shadowOf((Application) context).getNextStartedService();

        // the service is no longer running when the page comes back, e.g. after a rotation
        controller.recreate();
        // The recreated page starts the service again with the ID and IMEI entered before.
        Intent restart = shadowOf((Application) context).getNextStartedService();
        assertEquals(ActMotherService.class.getName(), restart.getComponent().getClassName());
        assertEquals("A123456789", restart.getStringExtra(ServicePara.userID));
        assertEquals("356938035643809", restart.getStringExtra(ServicePara.userIMEI));
    }

    @Test
    public void guardianPageOpensWhenTheServerSendsOneNotice() {
        // The server's notice list is shared, so it is cut to its first entry here and restored in
        // finally so other tests see the full list.
        List<JsonObject> notices = server.state("notices", () -> StubServer.seedList("notices"));
        List<JsonObject> all = new ArrayList<>(notices);
        notices.subList(1, notices.size()).clear();
        try {
            ActionMotherPage page = Robolectric.buildActivity(ActionMotherPage.class).setup().get();
            // Loading is over once no progress dialog is still showing.
            waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
            // With one notice, the notice text view stays empty.
            assertEquals(0, ((TextView) page.findViewById(R.id.act_mother_notice)).length());
        } finally {
            notices.clear();
            notices.addAll(all);
        }
    }

    @Test
    public void serviceSendsOncePerPeriod() throws Exception {
        // The period is one minute (60000 ms), and no IMEI extra is given.
        Intent start = new Intent(context, ActMotherService.class)
                .putExtra(ServicePara.send_peroid, 60000).putExtra(ServicePara.userID, "A123456789");
        grantLocation();
        ServiceController<ActMotherService> service = Robolectric.buildService(ActMotherService.class, start).create().startCommand(0, 1);
        try {
            moveTo(25.0, 121.46);
            waitUntil(() -> !sent("/API/Send_UserLocation").isEmpty());
            // 2.5 s is far below the 60 s period, so a second report in that time would be a
            // repeat within one period.
            Thread.sleep(2500);
            assertEquals(1, sent("/API/Send_UserLocation").size());
        } finally {
            service.destroy();
        }
    }
}
