/*
 * Runs each e-Patrol job through its real pages against the stub server: login online and offline,
 * the jurisdiction download, the home list and map, the filter, NFC, QR and GPS sign-in, sending
 * and resending signatures, duty changes, settings and the drawer. Most tests start from
 * loginAndDownload, or from secondHome() built on it, and then poll with waitUntil because the
 * pages load in the background. sign() and signOffline() share the flow of one signature, and
 * kept() counts what the server stored, read before and after an action.
 */
package tw.gov.prisalin.ad00010801;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Proxy;
import java.util.HashMap;

import stubserver.RoutesEPatrol;
import tw.gov.prisalin.ad00010801.core.AES;
import tw.gov.prisalin.ad00010801.core.AppDefs;
import tw.gov.prisalin.ad00010801.core.DMZUtils;
import tw.gov.prisalin.ad00010801.core.database.EPatrolDatabase;
import tw.gov.prisalin.ad00010801.core.service.BeltarelLocation;
import tw.gov.prisalin.ad00010801.page.AppLaunch;
import tw.gov.prisalin.ad00010801.page.HomePage;
import tw.gov.prisalin.ad00010801.page.PatrolBoxSignaturePage;
import tw.gov.prisalin.ad00010801.page.PatrolInputPage;
import tw.gov.prisalin.ad00010801.page.PatrolSigantureChiefRecordPage;
import tw.gov.prisalin.ad00010801.page.PatrolSignatureRecordPage;
import tw.gov.prisalin.ad00010801.page.SettingPage;
import tw.gov.prisalin.ad00010801.view.FilterPatrolBoxDialog;
import tw.gov.prisalin.ad00010801.view.NearbyPatrolBoxDialog;
import tw.gov.prisalin.ad00010801.view.PatrolBoxSignatureDialog;

/** One test per e-Patrol job through the pages against stubs/server. */
public class EPatrolJobsTest extends EPatrolTestBase {

    /**
     * A box record in the semicolon-separated form the signature page reads from its patrolBoxData
     * extra; sign() passes it and waits until the page shows the name it holds.
     */
    static final String BOX_B001 = "101;B001;府中路口;382130200C;01;府中派出所;121.459;25.01;新北市板橋區府中路1號;10;100;1;;;;04a1b2c3d4e5f6";

    @Test
    public void dmzLoginStoresTheOfficer() {
        // An online login leaves a loginID above 1000 and raises needDownloadUserLogin, unlike the
        // loginID 0 that offline login sets below.
        assertEquals(DMZUtils.ServiceCallbackStatus.SUCCESS, login(OFFICER));
        HashMap<String, Object> user = EPatrolDatabase.getInstance().getUserData();
        assertEquals("王小明", user.get("userName"));
        assertTrue((Integer) user.get("loginID") > 1000);
        assertTrue(AppDefs.needDownloadUserLogin);
    }

    @Test
    public void offlineLoginFromCachedUnitUser() {
        loginAndDownload(OFFICER);
        Activity host = Robolectric.setupActivity(Activity.class);
        // After a download has cached the unit's users, this logs in from that cache and starts
        // AppLaunch on the given host; a plain Activity is enough because only the started intent
        // is read.
        DMZUtils.dmzCheckOfflineLogin(host);
        assertEquals(AppLaunch.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, EPatrolDatabase.getInstance().getUserData().get("loginID"));
        assertEquals(1, EPatrolDatabase.getInstance().getOfflineLoginTimeStampForAll().size());
    }

    @Test
    public void startUpTimeCheckOpensHomeOrOffersOffline() {
        login(OFFICER);
        AppLaunch launch = Robolectric.buildActivity(AppLaunch.class).setup().get();
        // Online, AppLaunch finishes itself after starting HomePage, so the test waits for the
        // finish rather than for a dialog.
        waitUntil(launch::isFinishing);
        assertEquals(HomePage.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());

        // With the server unreachable, the launch page offers offline mode in a message dialog,
        // and confirming it sets isOffline before HomePage starts.
        offline();
        AppLaunch offline = Robolectric.buildActivity(AppLaunch.class).setup().get();
        waitUntil(() -> messageDialog() != null);
        assertTrue(messageOf(messageDialog()).contains("是否進入離線模式"));
        confirm(messageDialog());
        assertTrue(AppDefs.isOffline);
        assertEquals(HomePage.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadsTheJurisdiction() {
        loginAndDownload(OFFICER);
        // The counts come from the stub server's data: all boxes, the boxes of one unit, and the
        // route whose coordinates come back as space-separated pairs joined by ", " to four
        // decimals.
        assertEquals(4, EPatrolDatabase.getInstance().getPatrolBox().size());
        assertEquals(2, EPatrolDatabase.getInstance().getUnitData("382130200C").size());
        assertEquals("121.4590 25.0100, 121.4605 25.0112", EPatrolDatabase.getInstance().getCoordinateFromRouteQuery(11));
    }

    /** The home page after a download: the officer's route R1 listed (list mode) and drawn on the map. */
    private HomePage secondHome() {
        loginAndDownload(OFFICER);
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        // The box list fills in the background, so the home page is returned only once it has at
        // least one box.
        waitUntil(() -> home.patrolBoxList.size() > 0);
        return home;
    }

    @Test
    public void boxesShownAsListAndOnMap() {
        HomePage home = secondHome();
        // Only the route's boxes are listed here; the unit filter below brings in more than these
        // 2.
        assertEquals(2, home.binding.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.binding.getHomePage().layoutPatrolBoxListVisibility.get());
        assertNotNull(home.googleMap);
        assertTrue(home.googleMap.getMarkers().size() > 0);
        assertEquals(1, home.googleMap.getPolylines().size());
    }

    @Test
    public void filterByUnitShowsTheWholeOrgan() {
        HomePage home = secondHome();
        // The filter dialog is held in a static field and opens with the home page, and it must be
        // the only showing dialog.
        FilterPatrolBoxDialog filter = FilterPatrolBoxDialog.dialog;
        assertTrue(filter.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        // The selection is handled through the spinner's listener, hence the wait for
        // selectedUnitIndex.
        filter.unitSpinner.setSelection(0);
        waitUntil(() -> filter.selectedUnitIndex == 0);
        filter.findViewById(R.id.btnDone).performClick();
        // The list grows past the route's 2 boxes, and the adapter must follow the same list.
        waitUntil(() -> home.patrolBoxList.size() > 2);
        assertEquals(home.patrolBoxList.size(), home.binding.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void locateMeTogglesFollowMode() {
        HomePage home = secondHome();
        BeltarelLocation.currentLocation = location(25.0100, 121.4590);
        // The assertions expect follow mode to be on after loading, so the first click turns it
        // off and the second turns it back on, moving the camera to the current location.
        home.onLocateMapClicked(null);
        assertTrue(!AppDefs.mapLocate);
        home.onLocateMapClicked(null);
        assertTrue(AppDefs.mapLocate);
        assertEquals(R.drawable.icon_locate_map_hover, home.binding.getHomePage().ibLocateResource.get());
        assertEquals(25.0100, home.googleMap.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void nfcTagOpensSignatureWithType005() throws Exception {
        // The NFC feature, the hardware and an enabled adapter are set before HomePage is built,
        // so the page finds an adapter.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        HomePage home = secondHome();
        // Turns on tag reading, which dispatchTagDiscovered then feeds.
        home.onInductionNFCClicked(null);
        // The tag carries the AES-encrypted comma-joined codes of the organ, unit and box, and a
        // tag id.
        shadowOf(NfcAdapter.getDefaultAdapter(home)).dispatchTagDiscovered(tag(AES.encrypt("382130200C,01,B001"), new byte[]{4, (byte) 0xa1, (byte) 0xb2, (byte) 0xc3, (byte) 0xd4, (byte) 0xe5, (byte) 0xf6}));
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        PatrolBoxSignaturePage page = next(home, PatrolBoxSignaturePage.class);
        // A tag sign-in opens the signature page with type 005.
        assertEquals("005", page.signType);
        assertEquals("B001", page.patrolBox.boxCode.get());
    }

    @Test
    public void offlineListTapSignsByMap() {
        HomePage home = secondHome();
        // Set after loading, so the list came from the server but the tap takes the offline path.
        AppDefs.isOffline = true;
        // The RecyclerView is measured and laid out so it binds the row holders that
        // findViewHolderForAdapterPosition reads.
        home.binding.recyclerView.measure(1000, 1000);
        home.binding.recyclerView.layout(0, 0, 1000, 1000);
        home.binding.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutContent).performClick();
        // Confirming the offline prompt opens a sign-by-map signature, type 004.
        confirm(messageDialog());
        PatrolBoxSignaturePage page = next(home, PatrolBoxSignaturePage.class);
        assertEquals("004", page.signType);
    }

    @Test
    public void qrCodeOfAnUnknownBoxIsLookedUp() {
        loginAndDownload(OFFICER);
        PatrolInputPage input = Robolectric.buildActivity(PatrolInputPage.class).setup().get();
        // A QR code for a box outside the downloaded jurisdiction: the page asks first, then looks
        // the box up, and the signature uses the name it finds with type 001.
        String qr = AES.encrypt("{\"organCode\":\"382130300C\",\"unitCode\":\"01\",\"boxCode\":\"C001\"}");
        input.resultHandler.handleResult(new Result(qr, null, null, BarcodeFormat.QR_CODE));
        confirm(messageDialog());
        waitUntil(() -> shadowOf(input).peekNextStartedActivity() != null);
        PatrolBoxSignaturePage page = next(input, PatrolBoxSignaturePage.class);
        assertEquals("001", page.signType);
        assertEquals("中和環球", page.patrolBox.boxName.get());
    }

    @Test
    public void nearbyBoxGpsSignIn() {
        loginAndDownload(OFFICER);
        // A fix close to the first box, so the nearby dialog lists B001 first.
        BeltarelLocation.currentLocation = location(25.0101, 121.4591);
        PatrolInputPage input = Robolectric.buildActivity(PatrolInputPage.class).setup().get();
        input.onLocateSignatureClicked(null);
        // The nearby dialog and its adapter appear in the background, so both are waited for
        // before reading row 0.
        waitUntil(() -> getLatestDialog() instanceof NearbyPatrolBoxDialog && ((NearbyPatrolBoxDialog) getLatestDialog()).nearbyPatrolBoxAdapter != null);
        NearbyPatrolBoxDialog dialog = (NearbyPatrolBoxDialog) getLatestDialog();
        assertEquals("B001", dialog.nearbyPatrolBoxAdapter.getPatrolBox(0).boxCode.get());
        dialog.binding.btnRight.performClick();
        // Signing from the nearby list uses type 003.
        assertEquals("003", next(input, PatrolBoxSignaturePage.class).signType);
    }

    private static android.app.Dialog getLatestDialog() {
        // Waits up to 10 s for any dialog, then returns the latest, which may be an older dialog
        // if no new one opened.
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The signature page sends what it shows; the server keeps it. */
    private PatrolBoxSignaturePage sign(String boxData, String signType) {
        Intent intent = new Intent().putExtra("patrolBoxData", boxData).putExtra("signType", signType).putExtra("useData", 0);
        PatrolBoxSignaturePage page = start(PatrolBoxSignaturePage.class, intent);
        // Confirming before the box data is shown would send an empty signature, so the test waits
        // for the box name.
        waitUntil(() -> "府中路口".equals(page.binding.getPatrolBoxSignature().boxName.get()));
        page.onConfirmClicked(null);
        // The confirm ends in the result dialog, which callers read through getLatestDialog().
        waitUntil(() -> getLatestDialog() instanceof PatrolBoxSignatureDialog);
        return page;
    }

    /** A signature made while the server cannot be reached waits unsent. */
    private void signOffline() {
        // The server is cut off before signing, so the upload fails and the signature is stored as
        // unsent.
        offline();
        sign(BOX_B001, "001");
        assertEquals(1, EPatrolDatabase.getInstance().getPatrolSignatureOfflineData().size());
        online();
        // isOffline is cleared too, so later pages try the server again.
        AppDefs.isOffline = false;
    }

    @Test
    public void signatureIsSentAndKept() {
        loginAndDownload(OFFICER);
        BeltarelLocation.currentLocation = location(25.0100, 121.4590);
        // The count before signing makes index before the new record in the server's list.
        int before = kept("ntpd1001").size();
        sign(BOX_B001, "001");
        PatrolBoxSignatureDialog dialog = (PatrolBoxSignatureDialog) getLatestDialog();
        assertEquals("巡簽成功", dialog.binding.tvStatus.getText().toString());
        JsonObject sent = kept("ntpd1001").get(before);
        assertEquals("B001", sent.get("boxCode").getAsString());
        assertEquals("001", sent.get("signType").getAsString());
        // The signature is also kept locally under account 1.
        assertEquals(1, EPatrolDatabase.getInstance().getPatrolSignatureDataFromAccount(1).size());
    }

    @Test
    public void chiefSeesWhoSigned() {
        loginAndDownload(OFFICER);
        sign(BOX_B001, "001");
        loginAndDownload(CHIEF);
        // The chief signs the same box after the officer, and the right button of the result
        // dialog opens the chief's record page.
        PatrolBoxSignaturePage page = sign(BOX_B001, "001");
        ((PatrolBoxSignatureDialog) getLatestDialog()).binding.btnRight.performClick();
        PatrolSigantureChiefRecordPage chief = next(page, PatrolSigantureChiefRecordPage.class);
        waitUntil(() -> chief.records.size() >= 2);
        // The chief's own record comes first, then the officer's.
        assertEquals("督導打卡", chief.records.get(0).reportType);
        assertEquals("李志強", chief.records.get(0).userName);
        assertEquals("王小明", chief.records.get(1).userName);
    }

    @Test
    public void unsentRecordIsResentByHand() {
        loginAndDownload(OFFICER);
        signOffline();
        PatrolSignatureRecordPage records = Robolectric.buildActivity(PatrolSignatureRecordPage.class).setup().get();
        // Switches the list to not-yet-sent records, where the offline signature is the only one.
        records.onChangeStatusClicked(records.binding.btnNotSend);
        assertEquals(1, records.records.size());
        int before = kept("ntpd1001").size();
        records.onReSendClicked(null);
        // A successful resend empties the not-sent list and adds exactly one record on the server.
        waitUntil(() -> records.records.isEmpty());
        assertEquals(before + 1, kept("ntpd1001").size());
        assertEquals(1, EPatrolDatabase.getInstance().getPatrolSignatureDataFromAccount(1).size());
    }

    @Test
    public void offlineSignatureIsReUploadedAutomatically() {
        loginAndDownload(OFFICER);
        signOffline();
        int before = kept("ntpd1001").size();
        // Opening HomePage alone uploads pending offline signatures, with no action by the user.
        Robolectric.buildActivity(HomePage.class).setup();
        waitUntil(() -> kept("ntpd1001").size() == before + 1);
        waitUntil(() -> EPatrolDatabase.getInstance().getPatrolSignatureOfflineAllPeopleData().isEmpty());
    }

    @Test
    public void changedDutyLogsOut() {
        HomePage home = secondHome();
        // The stub server is static and shared by every test, so the duty change is undone in
        // finally.
        JsonObject officer = RoutesEPatrol.state(server).officers.get(0);
        officer.addProperty("dutyName", "備勤");
        try {
            // Called directly, so the duty check runs without waiting for its hourly timer.
            home.hourCheckDuty();
            waitUntil(() -> messageDialog() != null && messageOf(messageDialog()).contains("勤務"));
            confirm(messageDialog());
            assertTrue(home.isFinishing());
        } finally {
            officer.addProperty("dutyName", "巡邏");
        }
    }

    @Test
    public void signOutCountdownAfterCheckIn() {
        loginAndDownload(OFFICER);
        sign(BOX_B001, "001");
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        assertEquals(View.VISIBLE, home.binding.getHomePage().reciprocalVisibility.get());
        // The countdown text is filled in by a timer, so only its prefix is checked after waiting.
        waitUntil(() -> String.valueOf(home.binding.getHomePage().reciprocal.get()).startsWith("簽退倒數:"));
    }

    @Test
    public void settingsReturnMapTypeAndRotation() {
        HomePage home = secondHome();
        home.onSettingClicked(null);
        SettingPage settings = next(home, SettingPage.class);
        settings.binding.spinnerMap.setSelection(1);
        settings.binding.switchRotate.setChecked(true);
        settings.onBackPressed();
        // The settings result is handed back to home by hand with request code 30, and home
        // applies the map type and rotation from it.
        home.onActivityResult(30, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertEquals(1, AppDefs.mapType);
        assertTrue(AppDefs.mapRotate);
    }

    @Test
    public void drawerShowsTheOfficerAndLogsOut() {
        HomePage home = secondHome();
        View nav = home.findViewById(R.id.navigaionView);
        // The user name view comes from iPolice's R and the route and logout views from e-Patrol's
        // R, inside the same drawer.
        assertEquals("王小明", ((TextView) nav.findViewById(tw.com.lorredor.ipolice.R.id.tvNavUserName)).getText().toString());
        assertEquals("R1", ((TextView) nav.findViewById(R.id.tvRouteName)).getText().toString());
        nav.findViewById(R.id.btnLogout).performClick();
        assertTrue(home.isFinishing());
    }

    static Location location(double lat, double lon) {
        // Only latitude and longitude are set; time and accuracy stay unset.
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    /** A tag whose NDEF record 0 holds the text; its service answers the NDEF read. */
    static Tag tag(String text, byte[] id) {
        // The NDEF message is a text/plain MIME record holding the text's bytes in the platform
        // default charset.
        NdefMessage message = new NdefMessage(NdefRecord.createMime("text/plain", text.getBytes()));
        Bundle ndef = new Bundle();
        // The second technology's extras carry the message and the card state under the keys that
        // Ndef reads, so the cached message is there without a read.
        ndef.putParcelable("ndefmsg", message);
        ndef.putInt("ndefmaxlength", 1024);
        ndef.putInt("ndefcardstate", 1);
        ndef.putInt("ndeftype", 2);
        // The proxy answers connect with 0, the presence and NDEF checks with true, and ndefRead
        // with the same message.
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "connect": return 0;
                case "isNdef": case "isTagUpToDate": case "isPresent": return true;
                case "ndefRead": return message;
                // Other calls get 0 or false for int and boolean returns, because a proxy
                // returning null for a primitive return type throws NullPointerException.
                default: return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
            }
        });
        // The technologies pair with the extras by index: the empty bundle goes with the first and
        // the ndef bundle with the second.
        Tag tag = new Tag(id, new int[]{1, 6}, new Bundle[]{new Bundle(), ndef}, 1, 0L, service);
        tag.setConnectedTechnology(6); // Robolectric's connect() only sets a flag
        return tag;
    }
}
