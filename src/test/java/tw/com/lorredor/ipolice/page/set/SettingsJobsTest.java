/*
 * Robolectric tests that drive the settings pages against the stub server and check the results in
 * the encrypted preferences and in the server's state maps. They cover the first-run consent flow,
 * the read-only settings documents, registering and deleting "my phone", the push switch and the
 * operating-instruction topics. setUp clears the preferences before each test, so keys such as
 * UserK, MYPHONE and ISINIT start absent. Pages are found through their fragment tags, so the
 * helpers idle the main looper before every lookup. Text that arrives later is polled with
 * waitUntil instead of being asserted once.
 */
package tw.com.lorredor.ipolice.page.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.page.IPoliceHomePage;
import tw.com.lorredor.ipolice.testing.ServerTest;

/** First-run consent, settings documents, my phone, push switch, operating instructions. */
public class SettingsJobsTest extends ServerTest {
    Application app;
    /**
     * The preferences the app itself reads and writes; tests assert on them directly instead of on
     * the screen.
     */
    SharedPreferences sp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sp = UserInfo.getEncryptedSharedPreferences(app);
        // commit() is synchronous, so the cleared state is on disk before any activity built
        // afterwards reads it.
        sp.edit().clear().commit();
    }

    /**
     * Returns FieldData of the i-th seeded "notices" entry, so indices such as 7, 4 and 5 must
     * match the stub server's seed order.
     */
    static String notice(int i) {
        return StubServer.seedList("notices").get(i).get("FieldData").getAsString();
    }

    static View view(FragmentActivity page, String tag, int id) {
        // Pending fragment transactions are only committed when the looper runs, and before that
        // findFragmentByTag can return null; requireView then throws if the fragment has no view.
        shadowOf(getMainLooper()).idle();
        Fragment f = page.getSupportFragmentManager().findFragmentByTag(tag);
        return f.requireView().findViewById(id);
    }

    static void waitText(View tv, String text) {
        // Needs an exact match of the whole text, repeated through waitUntil until it holds.
        waitUntil(() -> text.equals(((TextView) tv).getText().toString()));
    }

    /** Opens the settings row with this title; returns the page it starts. */
    static Intent settingsRow(String title) {
        SetPage set = Robolectric.buildActivity(SetPage.class).setup().get();
        List<?> items = SetPage.getListItems(set);
        // The row is chosen by its title text, so the test does not depend on the order of the
        // settings list.
        shadowOf((ListView) set.findViewById(R.id.lvData)).performItemClick(items.indexOf(title));
        // Returns the Intent the click started without launching it; callers build the activity
        // from it themselves.
        return shadowOf(set).getNextStartedActivity();
    }

    /** Phone number, then the SMS code the server sent to it; returns the registration the server keeps. */
    JsonObject registerPhone(FragmentActivity page, String tag1, String tag2, String phone) {
        ((EditText) view(page, tag1, R.id.etPhone)).setText(phone);
        // Submitting the phone makes the stub server record a code for that number, and then the
        // second step's fragment is added under tag2.
        view(page, tag1, R.id.btnSubmit).performClick();
        // The server's map from phone number to sent code stands in for reading the SMS; it is
        // read live, so the wait below sees the entry when it appears.
        Map<String, String> codes = server.state("verifyCodes", null);
        waitUntil(() -> codes.containsKey(phone) && page.getSupportFragmentManager().findFragmentByTag(tag2) != null);
        ((EditText) view(page, tag2, R.id.etCode)).setText(codes.get(phone));
        view(page, tag2, R.id.btnSubmit).performClick();
        // UserK is set only once verification succeeds, and it is the key under which the server
        // keeps the registration.
        waitUntil(() -> !sp.getString("UserK", "").isEmpty());
        Map<String, JsonObject> regs = server.state("registrations", null);
        return regs.get(sp.getString("UserK", ""));
    }

    @Test
    public void firstRunConsentRegistersThePhoneAndOpensHome() {
        FirstConsentPage page = Robolectric.buildActivity(FirstConsentPage.class).setup().get();
        // The system agreement comes first and must show notice 7 before its agree button is
        // pressed; the location notice (4) follows.
        waitText(view(page, "systemAgreeController", R.id.tvNotice), notice(7));
        view(page, "systemAgreeController", R.id.btnAgree).performClick();
        waitText(view(page, "reportLocationController", R.id.tvNotice), notice(4));
        view(page, "reportLocationController", R.id.btnAgree).performClick();

        // The first-run flow uses the tags setPageType1/2, while MyPhoneRegisterPage uses
        // mSetPageType1/2 for the same two steps.
        JsonObject reg = registerPhone(page, "setPageType1", "setPageType2", "0911222333");
        assertEquals("0911222333", reg.get("PhoneNo").getAsString());
        assertEquals("0911222333", sp.getString("MYPHONE", ""));
        // The app key stored on the device must be the one the server recorded with the
        // registration.
        assertEquals(sp.getString("APP_KEY", ""), reg.get("AppKey").getAsString());
        assertTrue(sp.getBoolean("ISINIT", false));
        assertEquals(IPoliceHomePage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // After registration the consent page starts the home page and finishes itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void skippingRegistrationStillEndsTheConsentFlow() {
        FirstConsentPage page = Robolectric.buildActivity(FirstConsentPage.class).setup().get();
        waitText(view(page, "systemAgreeController", R.id.tvNotice), notice(7));
        view(page, "systemAgreeController", R.id.btnAgree).performClick();
        waitText(view(page, "reportLocationController", R.id.tvNotice), notice(4));
        view(page, "reportLocationController", R.id.btnAgree).performClick();
        // Cancelling the phone step skips registration, yet ISINIT is still set and MYPHONE stays
        // empty.
        view(page, "setPageType1", R.id.btnCancel).performClick();
        assertTrue(sp.getBoolean("ISINIT", false));
        assertEquals("", sp.getString("MYPHONE", ""));

        // With ISINIT set, a new consent page goes straight to the home page without adding any
        // consent fragment.
        FirstConsentPage again = Robolectric.buildActivity(FirstConsentPage.class).setup().get();
        assertEquals(IPoliceHomePage.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void settingsDocumentsShowTheirNotice() {
        // Each row holds the settings title, the fragment tag on SetConsentPage and the index of
        // the notice it must show.
        String[][] rows = {{"系統同意書", "systemAgree", "7"}, {"報案定位須知", "reportLocation", "4"}, {"關於iPolice", "aboutIpolice", "5"}};
        for (String[] row : rows) {
            Intent intent = settingsRow(row[0]);
            assertEquals(SetConsentPage.class.getName(), intent.getComponent().getClassName());
            SetConsentPage page = Robolectric.buildActivity(SetConsentPage.class, intent).setup().get();
            assertEquals(row[0], ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
            waitText(view(page, row[1], R.id.tvNotice), notice(Integer.parseInt(row[2])));
            // Opened from settings, a document is only read, so its agree button is hidden.
            assertEquals(View.GONE, view(page, row[1], R.id.btnAgree).getVisibility());
        }
    }

    @Test
    public void myPhoneIsRegisteredThenDeleted() {
        Intent intent = settingsRow("我的號碼註冊");
        assertEquals(MyPhoneRegisterPage.class.getName(), intent.getComponent().getClassName());
        MyPhoneRegisterPage page = Robolectric.buildActivity(MyPhoneRegisterPage.class, intent).setup().get();
        JsonObject reg = registerPhone(page, "mSetPageType1", "mSetPageType2", "0922333444");
        assertEquals("0922333444", reg.get("PhoneNo").getAsString());
        assertTrue(page.isFinishing());

        // Built without an intent, so only the stored registration decides that the first step now
        // offers deletion and locks the phone field.
        MyPhoneRegisterPage again = Robolectric.buildActivity(MyPhoneRegisterPage.class).setup().get();
        Button delete = (Button) view(again, "mSetPageType1", R.id.btnCancel);
        assertEquals("刪除註冊資料", delete.getText().toString());
        assertFalse(view(again, "mSetPageType1", R.id.etPhone).isEnabled());
        delete.performClick();
        // button1 is the positive button of the confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // The deletion clears MYPHONE and UserK locally, removes the server's registration and
        // shows the submit button again.
        waitUntil(() -> sp.getString("MYPHONE", "").isEmpty());
        assertEquals("", sp.getString("UserK", ""));
        Map<String, JsonObject> regs = server.state("registrations", null);
        assertFalse(regs.containsKey(reg.get("UserKey").getAsString()));
        assertEquals(View.VISIBLE, view(again, "mSetPageType1", R.id.btnSubmit).getVisibility());
    }

    @Test
    public void phoneKeptWhenTheServerRefusesTheDelete() {
        MyPhoneRegisterPage page = Robolectric.buildActivity(MyPhoneRegisterPage.class).setup().get();
        JsonObject reg = registerPhone(page, "mSetPageType1", "mSetPageType2", "0933444555");
        Map<String, JsonObject> regs = server.state("registrations", null);
        // With the registration gone from the server, the delete request is answered with
        // "查無註冊資料".
        regs.remove(reg.get("UserKey").getAsString());

        MyPhoneRegisterPage again = Robolectric.buildActivity(MyPhoneRegisterPage.class).setup().get();
        view(again, "mSetPageType1", R.id.btnCancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Waits for either outcome, so a delete that was wrongly accepted fails the asserts below
        // instead of timing out.
        waitUntil(() -> sp.getString("MYPHONE", "").isEmpty()
                || "查無註冊資料".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("0933444555", sp.getString("MYPHONE", ""));
        assertEquals(reg.get("UserKey").getAsString(), sp.getString("UserK", ""));
    }

    @Test
    public void pushSwitchIsStoredAndShownAgain() {
        Intent intent = settingsRow("推播通知設定");
        SetPushPage page = Robolectric.buildActivity(SetPushPage.class, intent).setup().get();
        Switch sw = (Switch) view(page, "systemAgree", R.id.switchPush);
        assertFalse(sw.isChecked());
        sw.performClick();
        // The click writes PushNotice at once, and a new SetPushPage reads it back into the
        // switch.
        assertTrue(sp.getBoolean("PushNotice", false));
        SetPushPage again = Robolectric.buildActivity(SetPushPage.class).setup().get();
        assertTrue(((Switch) view(again, "systemAgree", R.id.switchPush)).isChecked());
    }

    @Test
    public void operatingInstructionsShowEachTopic() {
        Intent intent = settingsRow("操作說明");
        SetOperatingInfoPage menu = Robolectric.buildActivity(SetOperatingInfoPage.class, intent).setup().get();
        ListView topics = menu.findViewById(R.id.lvData);
        // There are eight topics; each content page must show the image on its first row only, and
        // must have more than one row.
        assertEquals(8, topics.getAdapter().getCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            shadowOf(topics).performItemClick(i);
            // Built from the Intent the menu started, so the topic chosen by the click reaches the
            // content page.
            Activity page = Robolectric.buildActivity(SetOperatingInfoContentPage.class, shadowOf(menu).getNextStartedActivity()).setup().get();
            ListView rows = page.findViewById(R.id.lvData);
            assertTrue(rows.getAdapter().getCount() > 1);
            View first = rows.getAdapter().getView(0, null, rows);
            assertEquals(View.VISIBLE, first.findViewById(R.id.list_operating_info_img).getVisibility());
            assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.list_operating_info_img).getVisibility());
            titles.add(((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        }
        // The first and last titles show that the topic order matches the menu.
        assertEquals("道路事故申請操作說明", titles.get(0));
        assertEquals("申請道路事故進度", titles.get(7));
    }
}
