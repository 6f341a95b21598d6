/*
 * Gives every test a fresh install: a new DatabaseHelper loaded from the bundled database plus two
 * districts, no last location, and an empty request log on the stub server. Subclasses can then
 * register a phone, grant location, simulate GPS fixes, read server replies directly, find and
 * press alerts, pick list rows, and list the requests the app sent to a path.
 */
package tw.com.lorredor.ipolice.page;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.ipolicedb.DatabaseHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.Req;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.service.BeltarelLocation;
import tw.com.lorredor.ipolice.testing.ServerTest;

/** Shared set-up of the online-application, mobile-guardian and map-page tests. */
public abstract class PlacesTestBase extends ServerTest {
    /**
     * These hold the test application and the database helper that freshInstall creates for it.
     */
    protected Context context;
    protected DatabaseHelper db;

    @Before
    public void freshInstall() {
        context = RuntimeEnvironment.getApplication();
        // The home page's first run: the bundled database, then the district sync.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        // The DatabaseHelper singleton is cleared above so getInstance builds a new helper for
        // this test. The static last location is reset here so no fix from an earlier test counts
        // as current.
        BeltarelLocation.currentLocation = null;
        db = DatabaseHelper.getInstance(context);
        db.importDatabase(context.getPackageName());
        db.insertDistrict(220, "板橋區");
        db.insertDistrict(234, "永和區");
        // The log is emptied last, so sent() and request counts see only this test's requests.
        server.requests.clear();
    }

    protected void registerPhone(String userKey) {
        // commit writes synchronously, so the phone number and user key are stored before a page
        // reads them.
        UserInfo.getEncryptedSharedPreferences(context).edit()
                .putString(UserInfo.myPhone, "0912345678").putString(UserInfo.userK, userKey).commit();
    }

    protected void grantLocation() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // moveTo reports its fixes on the GPS provider, which is switched on here.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A reply of the stub server, read directly. */
    protected static String fetch(String pathAndQuery) throws java.io.IOException {
        // Goes to the server directly, bypassing the app, so tests can derive expected values from
        // the same replies the app gets.
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** A fix from the device's GPS, handed on by the fused-location stand-in. */
    protected void moveTo(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** The newest shown alert (framework or AppCompat) whose message contains text, or null. */
    protected static Dialog alertWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first. Dismissed dialogs stay in the shown list, hence the isShowing
        // check.
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView message = shown.get(i).findViewById(android.R.id.message);
            if (shown.get(i).isShowing() && message != null && message.getText().toString().contains(text)) return shown.get(i);
        }
        return null;
    }

    /** Presses a button (DialogInterface.BUTTON_*) of an alert. */
    protected static void press(Dialog alert, int which) {
        // A null alert, or a dialog of any other type, makes this throw.
        if (alert instanceof AlertDialog) ((AlertDialog) alert).getButton(which).performClick();
        else ((androidx.appcompat.app.AlertDialog) alert).getButton(which).performClick();
        // Runs the click's queued main-thread work before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void pickRow(ListView list, int position) {
        // No row view is passed, and the id equals the position.
        list.performItemClick(null, position, position);
    }

    /** The requests the app sent to a path. */
    protected static List<Req> sent(String path) {
        List<Req> out = new ArrayList<>();
        // The copy is made under the list's own lock.
        synchronized (server.requests) {
            for (Req r : server.requests) if (r.path.equalsIgnoreCase(path)) out.add(r);
        }
        return out;
    }
}
