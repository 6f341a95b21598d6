/*
 * Drives the crime-report page's list rows in Robolectric against the shared stub server and
 * checks what each row starts. setUp stores a registered phone in the encrypted preferences before
 * the page is built, and clickRow fires a list click on a freshly built row view. The hotline test
 * follows the path from the click to the call intent and the PhoneService start, then runs that
 * service and moves the simulated call state until a GPS request reaches the stub server. sent()
 * scans the requests the stub server has logged, which the locale test first clears and then
 * reuses through the hotline test.
 */
package tw.com.lorredor.ipolice.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import stubserver.Req;
import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.service.PhoneService;
import tw.com.lorredor.ipolice.testing.ServerTest;

/** Hotline call with the caller's GPS sent during the call, 110 video app, SMS report. */
public class ReportTheCrimePageTest extends ServerTest {
    private Application app;
    private ReportTheCrimePage page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The phone is saved before the page is created; the hotline check later expects this same
        // number in strPhone_No.
        UserInfo.getEncryptedSharedPreferences(app).edit().putString(UserInfo.myPhone, "0912345678").commit();
        page = Robolectric.setupActivity(ReportTheCrimePage.class);
    }

    private void clickRow(int position) {
        ListView lv = page.findViewById(R.id.lvData);
        // The row view is built straight from the adapter and passed with the position as both
        // position and id, so no layout pass is needed.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    @Test
    public void hotlineCallSendsLocationWhileTheLineIsOpen() {
        // All three permissions are granted up front so the call, the phone-state listening and
        // the location read can each go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.0123);
        fix.setLongitude(121.4656);
        fix.setAccuracy(12);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Gives the GPS provider a known last fix, whose values come back formatted in the request
        // asserted below.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        clickRow(2);
        // The call intent is taken first, then the service start, each from its own queue of
        // started components.
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:110", call.getDataString());
        Intent started = shadowOf(page).getNextStartedService();
        assertEquals(PhoneService.class.getName(), started.getComponent().getClassName());

        // The dialer announces the outgoing call, then the line goes off-hook.
        PhoneService service = Robolectric.buildService(PhoneService.class, started).create().startCommand(0, 1).get();
        app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL"));
        waitUntil(() -> true);
        // Going off-hook is the state change after which the test waits for the location request
        // to be posted.
        shadowOf(service.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        waitUntil(() -> sent("/API/Send_110GPS") != null);
        Req gps = sent("/API/Send_110GPS");
        assertEquals("0912345678", gps.params.get("strPhone_No"));
        // The fix's 25.0123 comes back with six decimals as 25.012300, and accuracy 12 comes back
        // as the whole number 12.
        assertEquals("25.012300", gps.params.get("strApp_Lat"));
        assertEquals("121.465600", gps.params.get("strApp_Lon"));
        assertEquals("12", gps.params.get("strRadius"));
        // Returns the line to idle so the simulated call ends before the test finishes.
        shadowOf(service.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
    }

    @Test
    public void hotlineLocationKeepsDecimalPointsInACommaLocale() {
        Locale locale = Locale.getDefault();
        // Under the German locale a locale-sensitive %f would print 25,012300, so rerunning the
        // hotline test here checks that the point is kept.
        Locale.setDefault(Locale.GERMANY);
        try {
            // sent() returns the first matching request, so earlier requests are cleared under the
            // list's lock to make sure the match comes from this run.
            synchronized (server.requests) {
                server.requests.clear();
            }
            hotlineCallSendsLocationWhileTheLineIsOpen();
        } finally {
            // The default locale is process-wide, so it is put back even if the assertions fail.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void hotlineWithoutRegisteredPhoneOnlyShowsTheNotice() {
        // A blank phone stands for an unregistered user; the click must then start neither a call
        // nor the service and only show a dialog.
        UserInfo.getEncryptedSharedPreferences(app).edit().putString(UserInfo.myPhone, " ").commit();
        clickRow(0);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(shadowOf(page).getNextStartedService());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void videoReportOpensTheStorePageWhenTheAppIsMissing() {
        clickRow(4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The store intent is started after the button click, so the test polls until it is queued
        // before taking it.
        waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=tw.gov.prisalin.videocall", store.getDataString());
    }

    @Test
    public void smsReportOpensMessagingWithTheNumber() {
        clickRow(5);
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0911510105", sms.getDataString());
    }

    /**
     * Returns the first logged request whose path matches, or null if there is none, holding the
     * list's monitor while iterating.
     */
    private static Req sent(String path) {
        synchronized (server.requests) {
            for (Req r : server.requests) {
                if (r.path.equals(path)) return r;
            }
        }
        return null;
    }
}
