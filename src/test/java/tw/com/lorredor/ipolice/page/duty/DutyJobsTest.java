/*
 * Tests the officer side of the settings page against stub officers picked by phone number:
 * identity check, duty list, QR check-in and check-out, work record, local records, supervision
 * scans and the store redirect for a newer version. setUp grants location, turns GPS on, resets
 * the encrypted preferences to a single userK and clears the DatabaseHelper singleton, so every
 * test starts from the same state. The helpers chain together: settings opens SetPage, row clicks
 * one of its items, dutyList reaches the three-row duty list, and checkInFirstDuty runs the scan
 * and form flow that several tests build on. Results that would come from the scanner are handed
 * straight to onActivityResult.
 */
package tw.com.lorredor.ipolice.page.duty;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.ipolicedb.DatabaseHelper;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.model.BundlePara;
import tw.com.lorredor.ipolice.core.model.TaskModel;
import tw.com.lorredor.ipolice.core.service.BeltarelLocation;
import tw.com.lorredor.ipolice.page.set.SetPage;
import tw.com.lorredor.ipolice.testing.ServerTest;
import tw.com.lorredor.ipolice.view.fragment.duty.TaskListFragment;

/**
 * Police identity check, duty check-in and work record, local duty records, supervision,
 * version check with the store link. Officers come from stubs/server/data/officers.json.
 */
public class DutyJobsTest extends ServerTest {
    static final String SUPERVISOR = "0987654321"; // UserID 2: Status 4 and isSupervise 1
    static final String OFFICER = "0912345678";    // UserID 1: Status 2
    Application app;
    SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and GPS enabled for every test, since the check-in
        // forms send a location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        sp = UserInfo.getEncryptedSharedPreferences(app);
        // clear drops any phone, UserID or keys left by an earlier test before the fixed userK is
        // written.
        sp.edit().clear().putString(UserInfo.userK, "UK-DUTY").commit();
        // The singleton field is set to null by reflection so the next getInstance builds a helper
        // on the current test application.
        Field f = DatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Settings of a registered phone, once the identity check has answered. */
    SetPage settings(String phone) {
        // The phone must be stored before SetPage is built, since the identity check runs during
        // its setup.
        sp.edit().putString(UserInfo.myPhone, phone).commit();
        SetPage set = Robolectric.buildActivity(SetPage.class).setup().get();
        // The identity check shows a dialog while it runs; once that dialog is gone, the list
        // holds the items for this phone.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return set;
    }

    /** Started activities are kept in two global queues: empties both. */
    static void drain(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) ;
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
    }

    static Intent row(SetPage set, String title) {
        drain(set);
        // The position is looked up by title, so the helper keeps working if the item order
        // changes.
        shadowOf((ListView) set.findViewById(R.id.lvData)).performItemClick(SetPage.getListItems(set).indexOf(title));
        return shadowOf(set).getNextStartedActivity();
    }

    static boolean shown(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing and having a standard message view are compared.
            TextView tv = d.isShowing() ? d.findViewById(android.R.id.message) : null;
            if (tv != null && message.equals(tv.getText().toString())) return true;
        }
        return false;
    }

    static Intent nextForResult(Activity a) {
        // The form or scanner is started after asynchronous work, so the helper polls, takes the
        // first intent and drains whatever else was queued.
        waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        drain(a);
        return intent;
    }

    /** Today's duty list of the phone's officer (after the version check of 新北E勤務). */
    NewTaipeiETaskPage dutyList(String phone) {
        SetPage set = settings(phone);
        // The intent returned here is ignored; the duty page is only started after the version
        // check answers, so it is awaited below.
        row(set, "新北E勤務");
        waitUntil(() -> shadowOf(set).peekNextStartedActivity() != null);
        Intent intent = shadowOf(set).getNextStartedActivity();
        drain(set);
        assertEquals(NewTaipeiETaskPage.class.getName(), intent.getComponent().getClassName());
        NewTaipeiETaskPage page = Robolectric.buildActivity(NewTaipeiETaskPage.class, intent).setup().get();
        ListView lv = page.findViewById(R.id.task_table_list);
        // Waits for the three duty rows that the later tests address by positions 0 to 2.
        waitUntil(() -> lv.getAdapter().getCount() == 3);
        return page;
    }

    static View button(NewTaipeiETaskPage page, int position, int id) {
        ListView lv = page.findViewById(R.id.task_table_list);
        // The row is rebuilt from the adapter on every call, so button states reflect the list's
        // current data.
        return lv.getAdapter().getView(position, null, lv).findViewById(id);
    }

    /** Check-in of the first duty: QR scan handed back, then the equipment form sent without a vehicle. */
    void checkInFirstDuty(NewTaipeiETaskPage page) {
        button(page, 0, R.id.check_in_btn).performClick();
        Intent scan = nextForResult(page);
        assertEquals(QrCodeCapturePage.class.getName(), scan.getComponent().getClassName());
        // The code carries the current date and hour in yyyy-MM-dd-HH form, so the scan counts as
        // made within the current hour.
        String qr = "NTPD/382130200C/01/" + new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date()) + "/10.0.0.8@sig";
        TaskListFragment list = (TaskListFragment) page.getSupportFragmentManager().findFragmentByTag("newTaipeiETask");
        // The scanner activity never runs, so its result is handed straight to the list fragment
        // under the integrator's request code.
        list.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, qr));
        Intent form = nextForResult(page);
        assertTrue(form.getBooleanExtra("CheckIn", false));
        SetTaskFragmentPage check = Robolectric.buildActivity(SetTaskFragmentPage.class, form).setup().get();
        TextView dutyName = check.findViewById(R.id.tvDutyName);
        // The duty name is filled when the form has loaded, and only then is attend pressed.
        waitUntil(() -> dutyName.getText().length() > 0);
        check.findViewById(R.id.btnAttend).performClick();
        waitUntil(check::isFinishing);
    }

    @Test
    public void identityCheckUnlocksTheOfficerItems() {
        SetPage set = settings(SUPERVISOR);
        // A supervising officer's list starts with these five items in this order.
        assertEquals(Arrays.asList("新北E勤務", "新北E督導", "新北E化巡簽", "警政SOP", "系統同意書"), SetPage.getListItems(set).subList(0, 5));
        // The identity check stores the officer's UserID, 2 for the supervisor, and a non-empty
        // androidK.
        assertEquals(2, sp.getInt("UserID", 0));
        assertFalse(sp.getString("androidK", "").isEmpty());

        // A phone with no officer record gets none of the officer items.
        SetPage citizen = settings("0933000111");
        assertFalse(SetPage.getListItems(citizen).contains("新北E勤務"));
    }

    @Test
    public void dutyCheckInAndWorkRecord() {
        // Clearing the cached location makes the form take the simulated GPS fix below.
        BeltarelLocation.currentLocation = null;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.0143);
        fix.setLongitude(121.4637);
        fix.setAccuracy(5f);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        NewTaipeiETaskPage page = dutyList(SUPERVISOR);
        checkInFirstDuty(page);
        List<JsonObject> duties = dutiesOf("2");
        assertFalse(duties.get(0).get("ShowInTime").isJsonNull());
        Map<String, JsonObject> forms = server.state("dutyData", null);
        // The IP comes from the scanned code, and the location is sent as latitude,longitude with
        // six decimals each.
        assertEquals("10.0.0.8", forms.get("2001/in").get("IP").getAsString());
        assertEquals("25.014300,121.463700", forms.get("2001/in").get("Location").getAsString());

        button(page, 0, R.id.task_record_btn).performClick();
        SetTaskFragmentPage record = Robolectric.buildActivity(SetTaskFragmentPage.class, nextForResult(page)).setup().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        record.findViewById(R.id.btnPhrase).performClick();
        // Picking the first stock phrase fills the work-content box with its text.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_list)).performItemClick(0);
        EditText content = record.findViewById(R.id.etWorkContent);
        assertEquals("巡邏轄區無異狀", content.getText().toString());
        record.findViewById(R.id.btnConfirm).performClick();
        waitUntil(record::isFinishing);
        // The saved work record shows up as the MEMO of the first duty on the server.
        assertEquals("巡邏轄區無異狀", duties.get(0).get("MEMO").getAsString());
    }

    @Test
    public void localRecordsShowTodaysCheckIn() {
        // Checks in as the officer first, so today's local records hold exactly one entry.
        checkInFirstDuty(dutyList(OFFICER));
        Intent intent = row(settings(OFFICER), "本機出退勤紀錄查詢");
        SetTaskFragmentPage page = Robolectric.buildActivity(SetTaskFragmentPage.class, intent).setup().get();
        ListView records = page.findViewById(R.id.lvRecord);
        assertEquals(1, records.getAdapter().getCount());
        View row = records.getAdapter().getView(0, null, records);
        assertEquals("巡邏", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // Each local record shows a check-in time line that begins with this label.
        assertTrue(((TextView) row.findViewById(R.id.tvRecordTime)).getText().toString().startsWith("出勤時間:"));
    }

    @Test
    public void supervisionSendsTheScannedCodeWithAReason() {
        SetPage set = settings(SUPERVISOR);
        assertEquals(QrCodeSupervisePage.class.getName(), row(set, "新北E督導").getComponent().getClassName());
        // A well-formed supervision code has seven fields separated by bars, with the current time
        // in milliseconds as the fifth.
        String qr = "SUP|382130200C|01|府中派出所|" + System.currentTimeMillis() + "|A|B";
        set.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, qr));
        waitUntil(() -> shadowOf(set).peekNextStartedActivity() != null);
        NewTaipeiESupervisePage page = Robolectric.buildActivity(NewTaipeiESupervisePage.class, shadowOf(set).getNextStartedActivity()).setup().get();
        EditText cause = page.findViewById(R.id.edtCause);
        cause.setText("巡簽簿未簽");
        ((ViewGroup) cause.getParent()).getChildAt(2).performClick();
        waitUntil(page::isFinishing);
        List<JsonObject> records = server.state("supervise", null);
        // The newest supervision record on the server is the one sent by this test.
        JsonObject sent = records.get(records.size() - 1);
        assertEquals(qr, sent.get("QRCode").getAsString());
        assertEquals("巡簽簿未簽", sent.get("Reason").getAsString());
    }

    @Test
    public void newerVersionSendsTheOfficerToTheStore() {
        String[] version = server.state("appVersion", null);
        version[0] = "9.9.9";
        try {
            SetPage set = settings(OFFICER);
            row(set, "新北E勤務");
            waitUntil(() -> shown("iPolice有新版本，請點選確定前往Google Play更新。"));
            // button1 is the dialog's positive button; pressing it and idling the looper lets the
            // store intent be started.
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            shadowOf(getMainLooper()).idle();
            Intent store = shadowOf(set).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
            // Only the store page is opened; no duty page follows the update notice.
            assertNull(shadowOf(set).getNextStartedActivity());
        } finally {
            version[0] = "1.0";
        }
    }

    @Test
    public void dutyButtonsFollowTheDutyTimes() {
        NewTaipeiETaskPage page = dutyList(OFFICER);
        drain(page);
        // Row 2's check-in first asks whether to go on although the previous duty is not checked
        // out, and after confirming it reports that check-in time has not come.
        button(page, 2, R.id.check_in_btn).performClick();
        waitUntil(() -> shown("前一班勤務尚未退勤，是否繼續出勤?"));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(() -> shown("尚未到達可出勤時間，請確認!!"));
        // Checking out of row 1, which was never checked in, is refused with a notice.
        button(page, 1, R.id.check_out_btn).performClick();
        waitUntil(() -> shown("此勤務尚未出勤，無法執行退勤功能"));
        // None of these refusals opens a scanner or form.
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }

    @Test
    public void checkOutWithContinueStartsTheNextDutysCheckIn() {
        NewTaipeiETaskPage page = dutyList("0955111222");
        checkInFirstDuty(page);
        TaskListFragment list = (TaskListFragment) page.getSupportFragmentManager().findFragmentByTag("newTaipeiETask");
        // Request code 1000 with RESULT_OK is delivered by hand as the form's return, after which
        // the first duty's check-in button becomes disabled.
        list.onActivityResult(1000, Activity.RESULT_OK, null);
        waitUntil(() -> !button(page, 0, R.id.check_in_btn).isEnabled());
        button(page, 0, R.id.check_out_btn).performClick();
        nextForResult(page);
        // The check-out scan uses shift 02 and a different IP, again stamped with the current
        // hour.
        String qr = "NTPD/382130200C/02/" + new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date()) + "/10.0.0.9@sig";
        list.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, qr));
        SetTaskFragmentPage check = Robolectric.buildActivity(SetTaskFragmentPage.class, nextForResult(page)).setup().get();
        assertEquals("退勤", ((TextView) check.findViewById(R.id.tvTitle)).getText().toString());
        TextView dutyName = check.findViewById(R.id.tvDutyName);
        waitUntil(() -> dutyName.getText().length() > 0);
        check.findViewById(R.id.btnServiceOut).performClick();
        waitUntil(check::isFinishing);
        assertFalse(dutiesOf("3").get(0).get("ShowOutTime").isJsonNull());

        // Passing the form's own result code to the fragment triggers the continue flow, which
        // opens the scanner again for the next duty.
        list.onActivityResult(1000, shadowOf(check).getResultCode(), null);
        assertEquals(QrCodeCapturePage.class.getName(), nextForResult(page).getComponent().getClassName());
        String nextQr = qr.replace("10.0.0.9", "10.0.0.10");
        list.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, nextQr));
        Map<String, String> codes = server.state("beginWorkCodes", null);
        // The server keeps the scanned codes by duty-table number; the new code must be stored
        // under the second duty of user 3.
        waitUntil(() -> codes.containsValue(nextQr));
        assertEquals(nextQr, codes.get(dutiesOf("3").get(1).get("DutyTableNo").getAsString()));
    }

    @Test
    public void supervisionCodeMustBeFreshAndWellFormed() {
        SetPage set = settings(SUPERVISOR);
        // 2 × 3,600,000 ms is two hours back, which the page rejects as outside the current time
        // slot.
        long old = System.currentTimeMillis() - 2 * 3600_000L;
        set.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "SUP|a|b|c|" + old + "|d|e"));
        assertTrue(shown("目前時段無法掃描此QRCode，請重新掃描網頁產生的QRCode。"));
        // Only three fields instead of seven, so the code is rejected as badly formed.
        set.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "SUP|a|b"));
        assertTrue(shown("QRCode格式不符。"));
        // Neither rejected code opens the supervision page.
        assertNull(shadowOf(set).getNextStartedActivity());
    }

    @Test
    public void leavingTheCheckInFormBeforeItLoads() {
        TaskModel task = new TaskModel();
        task.UserID = "1";
        Intent form = new Intent(app, SetTaskFragmentPage.class).putExtra(BundlePara.Task, task.toString());
        // The io scheduler is replaced by a TestScheduler so the form's load cannot finish until
        // triggerActions is called.
        TestScheduler io = new TestScheduler();
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        // Errors with no subscriber left go to RxJava's global handler; collecting them shows
        // whether the late reply fails after the page is gone.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // The page is destroyed before any queued work runs.
            Robolectric.buildActivity(SetTaskFragmentPage.class, form).setup().pause().stop().destroy();
            io.triggerActions(); // the reply arrives after the user has left
            shadowOf(getMainLooper()).idle();
            assertEquals("[]", crashes.toString());
        } finally {
            // Restores the real schedulers and error handler for other tests, even if an assertion
            // fails.
            RxJavaPlugins.reset();
        }
    }

    List<JsonObject> dutiesOf(String userId) {
        Map<String, List<JsonObject>> all = server.state("duties", null);
        // The server keeps duties under the key userId@date, using today's date in yyyy-MM-dd
        // form.
        return all.get(userId + "@" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }
}
