/*
 * Serves as the base for e-Patrol tests that run on ServerTest's stub server. Before each test,
 * resetEPatrol clears the static singletons and AppDefs flags, points the service domain at the
 * stub server, marks the network connected, grants permissions and stores one AES key and IV both
 * in encrypted preferences and in AES. The helpers log in through DMZUtils with a request built as
 * SetPage builds it, and build pages from intents. They also find the newest message dialog,
 * switch between online and offline, and read the signatures the server recorded. Pages should be
 * built only after the reset, so that they pick up the fresh statics.
 */
package tw.gov.prisalin.ad00010801;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.JsonObject;

import stubserver.RoutesEPatrol;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.testing.ServerTest;
import tw.gov.prisalin.ad00010801.core.AES;
import tw.gov.prisalin.ad00010801.core.AppDefs;
import tw.gov.prisalin.ad00010801.core.DMZUtils;
import tw.gov.prisalin.ad00010801.core.database.EPatrolDatabase;
import tw.gov.prisalin.ad00010801.core.service.BeltarelLocation;
import tw.gov.prisalin.ad00010801.page.HomePage;
import tw.gov.prisalin.ad00010801.view.BeltarelDialog;
import tw.gov.prisalin.ad00010801.view.FilterPatrolBoxDialog;

/** e-Patrol tests: fresh statics, an officer logged in through DMZLogin, helpers for dialogs and pages. */
public abstract class EPatrolTestBase extends ServerTest {
    /**
     * KEY is 32 characters and IV 16. They are written to preferences and to AES in resetEPatrol.
     */
    static final String KEY = "0123456789abcdef0123456789abcdef", IV = "abcdef9876543210";
    static final String OFFICER = "0912345678", CHIEF = "0987654321";
    Application app;

    @Before
    public void resetEPatrol() {
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a test in the shared JVM. Nulling them gives each test a new
        // database, filter dialog and location.
        EPatrolDatabase.ePatrolDatabase = null;
        EPatrolDatabase.db = null;
        FilterPatrolBoxDialog.dialog = null;
        BeltarelLocation.currentLocation = null;
        AppDefs.currentContext = app;
        AppDefs.serviceDomain = server.baseUrl() + "/ipoliceapi/";
        AppDefs.isOffline = false;
        AppDefs.isUserLogin = false;
        AppDefs.isUploadRecord = false;
        AppDefs.needDownloadUserLogin = false;
        AppDefs.backToHome = false;
        AppDefs.mapType = 0;
        AppDefs.mapRotate = false;
        AppDefs.mapLocate = true;
        AppDefs.serverTimeDifference = 0;
        AppDefs.listOpenPage.clear();
        // online() also sets serviceDomain, so a test that called offline() before does not leak
        // its unreachable domain.
        online();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.NFC, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        // keys SetPage stores from CheckPoliceManIdentity
        UserInfo.getEncryptedSharedPreferences(app).edit().putString("androidK", KEY).putString("androidV", IV).commit();
        // AES gets the same pair as preferences, so values that tests encrypt and values the app
        // decrypts agree.
        AES.setValue(KEY, IV);
    }

    /** The DMZ login request as SetPage builds it: the phone AES-encrypted with a key cut from the device token. */
    static HashMap<String, Object> dmzParams(String phone) {
        // The token is built by appending "Tok" and the current length ("Tok0", "Tok4", ...) until
        // it reaches at least 128 characters, then cut to exactly 128.
        StringBuilder tok = new StringBuilder();
        while (tok.length() < 128) tok.append("Tok").append(tok.length());
        String deviceTok = tok.substring(0, 128);
        // The key is 128/4 = 32, so characters 32..63 give 32 characters. The IV is characters
        // 64..71 plus 120..127, giving 16 characters.
        int start = deviceTok.length() / 4;
        String key = deviceTok.substring(start, start + 32);
        String iv = deviceTok.substring(64, 72) + deviceTok.substring(120);
        HashMap<String, Object> params = new HashMap<>();
        params.put("PhoneNo", AES.encrypt(phone, key, iv));
        params.put("UserKey", "uk");
        params.put("AppKey", "ak");
        params.put("DeviceTok", deviceTok);
        return params;
    }

    DMZUtils.ServiceCallbackStatus login(String phone) {
        DMZUtils.ServiceCallbackStatus[] status = new DMZUtils.ServiceCallbackStatus[1];
        // The callback status is stored in an array slot, and login waits until it is set before
        // returning it.
        DMZUtils.dmzLogin(app, dmzParams(phone), (s, m) -> status[0] = s);
        waitUntil(() -> status[0] != null);
        return status[0];
    }

    /** Login and the jurisdiction download through the home page. */
    HomePage loginAndDownload(String phone) {
        // The success assert stops the test here if login fails, before any page is built.
        assertEquals(DMZUtils.ServiceCallbackStatus.SUCCESS, login(phone));
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        // Returning only after isUserLogin is true lets callers act on a completed login.
        waitUntil(() -> AppDefs.isUserLogin);
        return home;
    }

    static <T extends Activity> T start(Class<T> page, Intent intent) {
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The page the given one started last, built and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> page) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents that do not match are taken off the queue, so a later call cannot find them.
        while (intent != null && !intent.getComponent().getClassName().equals(page.getName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) throw new AssertionError(page.getSimpleName() + " not started");
        return start(page, intent);
    }

    /** The newest showing message dialog of e-Patrol (progress dialogs skipped). */
    static BeltarelDialog messageDialog() {
        // The list is copied and scanned from the end, so the most recently shown BeltarelDialog
        // still showing wins. Null means no such dialog is showing.
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof BeltarelDialog && shown.get(i).isShowing()) return (BeltarelDialog) shown.get(i);
        }
        return null;
    }

    /** No network and no server: requests fail as they do on a device without a connection. */
    void offline() {
        // Port 1 on loopback gives a domain where connections fail, and the null active network
        // reports no connection.
        AppDefs.serviceDomain = "http://127.0.0.1:1/ipoliceapi/";
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    void online() {
        AppDefs.serviceDomain = server.baseUrl() + "/ipoliceapi/";
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network info is installed, so connectivity checks pass.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Presses the dialog's confirm button and runs what it posts. */
    static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String messageOf(AlertDialog dialog) {
        // String.valueOf turns a missing message into "null", so callers' contains() checks fail
        // instead of throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Signatures the server kept for an account. */
    static List<JsonObject> kept(String account) {
        List<JsonObject> out = new ArrayList<>();
        RoutesEPatrol.State st = RoutesEPatrol.state(server);
        // The server's list is locked while filtering, and the matches are copied out, so callers
        // read a snapshot.
        synchronized (st.signatures) {
            for (JsonObject s : st.signatures) if (s.get("account").getAsString().equals(account)) out.add(s);
        }
        return out;
    }
}
