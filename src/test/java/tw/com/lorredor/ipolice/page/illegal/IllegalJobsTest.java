/*
 * Exercises the violation-report area, where menu rows 0 to 4 lead to the report form, the web
 * version, case progress, the hot-spot map and the recorder, and each test enters through menuRow.
 * setUp runs before each test: it clears static singletons and the AppDefs report fields so state
 * from one test does not reach the next, then stores a phone and user key for the pages to read.
 * The report tests follow a fixed order: openUploadStep, pickPhoto, fillPlaceAndVehicle, the next
 * button, fillReporter, then submit. Server-side effects are read from server.requests, usually
 * only the slice recorded after a saved size.
 */
package tw.com.lorredor.ipolice.page.illegal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.beltarel.ipolicedb.DatabaseHelper;
import com.beltarel.ipolicedb.IPoliceEncryptDB;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubserver.Req;
import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.illegal.IllegalPhotoInfoActivity;
import tw.com.lorredor.ipolice.app.illegal.IllegalProgressActivity;
import tw.com.lorredor.ipolice.app.illegal.IllegalRecorderActivity;
import tw.com.lorredor.ipolice.core.AppDefs;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.service.BeltarelLocation;
import tw.com.lorredor.ipolice.testing.ServerTest;

/** Violation report, case progress and correction, hot-spot map, web form, recorder. */
public class IllegalJobsTest extends ServerTest {
    /**
     * Stored as the user key in setUp; the correction test expects the progress page to pass this
     * same value on as the "userID" extra.
     */
    static final String USER_KEY = "UK-ILLEGAL-1";
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every permission the pages use is granted up front; single tests revoke one with
        // denyPermissions to reach the branch that asks for it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        // commit() writes synchronously, so pages built right after setUp already see the phone
        // and user key.
        UserInfo.getEncryptedSharedPreferences(app).edit().putString(UserInfo.myPhone, "0912345678")
                .putString(UserInfo.userK, USER_KEY).commit();
        // Clearing the database singletons makes the next getInstance open afresh, so a report
        // saved by one test is not read by the next.
        IPoliceEncryptDB.instance = null;
        IPoliceEncryptDB.db = null;
        // DatabaseHelper's instance field is not visible here, so it is reached by reflection and
        // set to null on the static field (null target), dropping the cached helper.
        Field f = DatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Drops any location an earlier test assigned, such as the one
        // firstLocationTapAsksForThePermission sets.
        BeltarelLocation.currentLocation = null;
        // The chained assignment blanks all four reporter fields, so the check on
        // AppDefs.reportName in reportViolationWithPhoto can only pass if the submit stored the
        // name.
        AppDefs.reportName = AppDefs.reportID = AppDefs.reportPhone = AppDefs.reportAddr = "";
        AppDefs.reportIDSelectedIndex = 0;
    }

    /** Starts the violation menu and taps a row; returns the page the row starts. */
    Intent menuRow(int row) {
        // Row numbers used by the tests are 0 report form, 1 web version, 2 progress, 3 hot-spot
        // map and 4 recorder; the result is null when a tap starts nothing.
        IllegalListPage list = Robolectric.buildActivity(IllegalListPage.class).setup().get();
        ListView lv = list.findViewById(R.id.lvData);
        shadowOf(lv).performItemClick(row);
        return shadowOf(list).getNextStartedActivity();
    }

    static Dialog dialog() {
        // Returns the most recent dialog from any activity, so callers read it right after the
        // click that opens the dialog they want.
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText() {
        TextView tv = dialog().findViewById(android.R.id.message);
        // Gives "" when the latest dialog has no standard message view, so contains checks fail
        // instead of throwing.
        return tv == null ? "" : tv.getText().toString();
    }

    static void click(View root, int id) {
        // findViewById returns null for an id not under root, and the click then throws, failing
        // the test at that step.
        root.findViewById(id).performClick();
    }

    /** The upload step with its five lists loaded. */
    IllegalPage openUploadStep() {
        Intent intent = menuRow(0);
        // The target class is checked before building, so a wrong row fails with a clear assertion
        // rather than inside setup.
        assertEquals(IllegalPage.class.getName(), intent.getComponent().getClassName());
        IllegalPage page = Robolectric.buildActivity(IllegalPage.class, intent).setup().get();
        TextView rule = page.findViewById(R.id.tvContent);
        // The rule text arrives after setup, so the buttons are pressed only once it is non-empty.
        waitUntil(() -> rule.getText().length() > 0);
        // The rule-info button starts IllegalPhotoInfoActivity, which is then built from that
        // Intent so its WebView's last loaded URL can be checked.
        click(page.getWindow().getDecorView(), R.id.btnRuleInfo);
        Intent info = shadowOf(page).getNextStartedActivity();
        IllegalPhotoInfoActivity tips = Robolectric.buildActivity(IllegalPhotoInfoActivity.class, info).setup().get();
        assertEquals("https://app2.ntpd.gov.tw/Info/ImageReport", shadowOf((WebView) tips.findViewById(R.id.webview_photoinfo)).getLastLoadedUrl());
        click(page.getWindow().getDecorView(), R.id.btnRuleNext);
        // Both conditions are needed: btnRuleNext adds the fragment tagged "illegUpload", and its
        // specialCarTypeNames field is the one this helper waits on before any list is used.
        waitUntil(() -> upload(page) != null && upload(page).specialCarTypeNames != null);
        return page;
    }

    static tw.com.lorredor.ipolice.view.fragment.illegal.IllegUploadFragment upload(FragmentActivity page) {
        // findFragmentByTag returns null until the fragment is added, and openUploadStep's wait
        // relies on that.
        Fragment f = page.getSupportFragmentManager().findFragmentByTag("illegUpload");
        return (tw.com.lorredor.ipolice.view.fragment.illegal.IllegUploadFragment) f;
    }

    /** Address by the picker's free-text entry, vehicle type (row 0 汽車, 2 大型車) and violation from the downloaded lists. */
    void fillPlaceAndVehicle(IllegalPage page, String plate, int type) {
        // Every click opens a new dialog, so dialog() is fetched again after each click instead of
        // being held.
        View root = page.getWindow().getDecorView();
        click(root, R.id.tvFormAddress);
        Dialog picker = dialog();
        ((EditText) picker.findViewById(R.id.dialog_two_picker_edit)).setText("板橋區文化路一段188號");
        click(picker.getWindow().getDecorView(), R.id.btnOK);
        click(root, R.id.tvFormType);
        // The type index goes straight to performItemClick, and OK then confirms the row picked.
        shadowOf((ListView) dialog().findViewById(R.id.lvData)).performItemClick(type);
        click(dialog().getWindow().getDecorView(), R.id.btnOK);
        ((EditText) root.findViewById(R.id.etCarNumber)).setText(plate);
        // The violation dialog is confirmed without tapping a row, so whatever row it has selected
        // by default is taken.
        click(root, R.id.tvIllegalFormInstance);
        click(dialog().getWindow().getDecorView(), R.id.btnOK);
    }

    /** A photo chosen in the system photo picker. */
    void pickPhoto(IllegalPage page) {
        // The upload button shows a chooser AlertDialog; item 0 leads to the photo picker that
        // answerPicker answers.
        click(page.getWindow().getDecorView(), R.id.btnIllegUpload);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answerPicker(page);
        // One photo chosen means exactly one row in lvMedia, so the wait ends only at a count of
        // 1.
        waitUntil(() -> ((ListView) page.findViewById(R.id.lvMedia)).getAdapter().getCount() == 1);
    }

    /** The system photo picker returns one photo. */
    void answerPicker(Activity page) {
        // A one-slot array lets the lambda store the request it finds, since locals captured by a
        // lambda must be effectively final.
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (pick[0] = shadowOf(page).getNextStartedActivityForResult()) != null);
        // System.nanoTime keeps each URI distinct, so two picks in one test never share an
        // address.
        Uri uri = Uri.parse("content://picker.test/photo/" + System.nanoTime());
        // The shadow content resolver serves these four bytes for the URI, giving the page an
        // image stream to read.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3, 4}));
        // receiveResult matches the original request Intent, so RESULT_OK and the URI as data go
        // to the launcher that started the picker.
        shadowOf(page).receiveResult(pick[0].intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitUntil(() -> true);
    }

    @Test
    public void reportViolationWithPhoto() {
        IllegalPage page = openUploadStep();
        pickPhoto(page);
        fillPlaceAndVehicle(page, "ABC-1234", 0);
        View root = page.getWindow().getDecorView();
        // The area field must show the district of the typed free-text address, although no
        // district row was picked.
        assertEquals("板橋區", ((TextView) root.findViewById(R.id.tvIllegalFormArea)).getText().toString());
        click(root, R.id.btnFormNext);
        waitUntil(() -> root.findViewById(R.id.etIllegalContentFormName) != null);
        fillReporter(root);
        // a resident permit number needs the permit's photo
        root.findViewById(R.id.rbForeigner).performClick();
        // With the foreigner option set and no permit photo, submit is stopped by a dialog instead
        // of a request.
        click(root, R.id.btnContentSubmit);
        assertTrue(dialogText().contains("必需上傳證明文件"));
        root.findViewById(R.id.rbTaiwan).performClick();
        // Saving the request count lets the scan below look only at requests this submit made, not
        // at the earlier list downloads.
        int before = server.requests.size();
        click(root, R.id.btnContentSubmit);
        waitUntil(() -> dialogText().contains("案件編號"));

        Req report = null, files = null;
        // If a path appears more than once in the slice, the last matching request is the one
        // kept.
        for (Req r : server.requests.subList(before, server.requests.size())) {
            if (r.path.endsWith("/Send_ImageReport")) report = r;
            if (r.path.endsWith("/Send_ImageFile")) files = r;
        }
        assertNotNull(report);
        assertEquals("ABC-1234", report.p("vio_car_num"));
        assertNotNull(files);
        assertTrue(files.files.containsKey("image0"));
        // The case number shown in the dialog must be the "code" parameter sent with the file
        // upload.
        assertTrue(dialogText().contains(files.p("code")));
        // the last report is kept for "帶入上次內容"
        assertEquals("板橋區文化路一段188號", IPoliceEncryptDB.getInstance(page).getViolationsContent().get("vio_addr"));
        // setUp blanked reportName, so this value can only come from the submitted form.
        assertEquals("王小明", AppDefs.reportName);
    }

    @Test
    public void plateOfAnEarlierVehicleTypeIsNotSent() {
        IllegalPage page = openUploadStep();
        pickPhoto(page);
        fillPlaceAndVehicle(page, "ABC-1234", 0);
        View root = page.getWindow().getDecorView();
        // The type changes after a plate was typed under type 0, and the violation is confirmed
        // again after the change.
        click(root, R.id.tvFormType);
        shadowOf((ListView) dialog().findViewById(R.id.lvData)).performItemClick(2); // 大型車 hides the plate
        click(dialog().getWindow().getDecorView(), R.id.btnOK);
        click(root, R.id.tvIllegalFormInstance);
        click(dialog().getWindow().getDecorView(), R.id.btnOK);
        click(root, R.id.btnFormNext);
        waitUntil(() -> root.findViewById(R.id.etIllegalContentFormName) != null);
        fillReporter(root);
        int before = server.requests.size();
        click(root, R.id.btnContentSubmit);
        waitUntil(() -> dialogText().contains("案件編號"));
        // Every image-report request of this submit must carry an empty plate, even though a plate
        // was typed earlier.
        for (Req r : server.requests.subList(before, server.requests.size())) {
            if (r.path.endsWith("/Send_ImageReport")) assertEquals("", r.p("vio_car_num"));
        }
    }

    /**
     * Fills the content step's four reporter fields; callers first wait for that step to be shown.
     */
    static void fillReporter(View root) {
        ((EditText) root.findViewById(R.id.etIllegalContentFormName)).setText("王小明");
        ((EditText) root.findViewById(R.id.etIllegalContentFormID)).setText("A123456789");
        ((EditText) root.findViewById(R.id.etIllegalContentFormPhone)).setText("0912345678");
        ((EditText) root.findViewById(R.id.etIllegalContentFormAddress)).setText("新北市板橋區中山路一段161號");
    }

    @Test
    public void largeVehicleReportNeedsNoPlate() {
        IllegalPage page = openUploadStep();
        pickPhoto(page);
        // Type row 2 with an empty plate must still reach the case-number dialog.
        fillPlaceAndVehicle(page, "", 2);
        View root = page.getWindow().getDecorView();
        click(root, R.id.btnFormNext);
        waitUntil(() -> root.findViewById(R.id.etIllegalContentFormName) != null);
        fillReporter(root);
        click(root, R.id.btnContentSubmit);
        waitUntil(() -> dialogText().contains("案件編號"));
    }

    @Test
    public void blankPlateAndOldDateAreRefused() {
        IllegalPage page = openUploadStep();
        pickPhoto(page);
        fillPlaceAndVehicle(page, "", 0);
        View root = page.getWindow().getDecorView();
        Calendar old = Calendar.getInstance();
        // Eight days back is one day past the seven-day limit the error names; the pattern matches
        // the text format of tvFormDatetime.
        old.add(Calendar.DAY_OF_MONTH, -8);
        ((TextView) root.findViewById(R.id.tvFormDatetime))
                .setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.TAIWAN).format(old.getTime()));
        click(root, R.id.btnFormNext);
        // Both errors appear in one dialog, so the check gathers every problem before showing it.
        assertTrue(dialogText().contains("違規日期須為7日以內"));
        assertTrue(dialogText().contains("車牌欄位不得為空"));
        // A failed check never adds the content fragment, so the form stays on the upload step.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("illegContent") == null);
    }

    @Test
    public void roadOfThePreviousDistrictIsNotKept() {
        IllegalPage page = openUploadStep();
        click(page.getWindow().getDecorView(), R.id.tvFormAddress);
        Dialog picker = dialog();
        // District row 1 has six roads, so road index 5 is its last; district row 9 has two, so
        // that index no longer exists and the earlier road must not be kept.
        shadowOf((ListView) picker.findViewById(R.id.oneLayer)).performItemClick(1); // 板橋區, six roads
        shadowOf((ListView) picker.findViewById(R.id.twoLayer)).performItemClick(5);
        shadowOf((ListView) picker.findViewById(R.id.oneLayer)).performItemClick(9); // 汐止區, two roads
        click(picker.getWindow().getDecorView(), R.id.btnOK);
        // OK then reports that no address was chosen, and the picker stays open.
        assertTrue(dialogText().contains("地址尚未選擇"));
        assertTrue(picker.isShowing());
    }

    @Test
    public void firstLocationTapAsksForThePermission() {
        IllegalPage page = openUploadStep();
        // Revoked after openUploadStep, so the tap reaches the branch that requests the
        // permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(page.getWindow().getDecorView(), R.id.btnIllegalGetLocation);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        BeltarelLocation.currentLocation = new android.location.Location("gps");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Result 0 is PackageManager.PERMISSION_GRANTED; with a location set and the grant given,
        // the page must show exactly the GPS notice string.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertEquals(page.getString(R.string.std_message_gps_notice), dialogText());
    }

    @Test
    public void progressAndCorrection() {
        Intent intent = menuRow(2);
        assertEquals(IllegalProgressActivity.class.getName(), intent.getComponent().getClassName());
        IllegalProgressActivity progress = Robolectric.buildActivity(IllegalProgressActivity.class, intent).setup().get();
        ListView list = progress.findViewById(R.id.showList);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // -1 means none found; the loop keeps the last row that needs correction and has not yet
        // succeeded.
        int flagged = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            tw.com.lorredor.ipolice.core.model.ImgReportProgressModel m =
                    (tw.com.lorredor.ipolice.core.model.ImgReportProgressModel) list.getAdapter().getItem(i);
            if (m.getNeedCorrection() == 1 && !m.getCurSuccess()) flagged = i;
        }
        assertTrue(flagged >= 0);
        shadowOf(list).performItemClick(flagged);
        // The confirm dialog must show the case-date label directly followed by the case's date.
        assertTrue(dialogText().contains(progress.getString(R.string.dialog_illegal_case_date) + "114-11-29 08:30:00"));
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Intent[] fix = new Intent[1];
        // The started Intent is polled for with waitUntil and kept in a one-slot array for use
        // after the lambda.
        waitUntil(() -> (fix[0] = shadowOf(progress).getNextStartedActivity()) != null);
        assertEquals(IllegalReportFixPage.class.getName(), fix[0].getComponent().getClassName());
        assertEquals(USER_KEY, fix[0].getStringExtra("userID"));

        IllegalReportFixPage page = Robolectric.buildActivity(IllegalReportFixPage.class, fix[0]).setup().get();
        // A non-null caseNoView is taken as the fix page being ready before caseNo is read.
        waitUntil(() -> page.caseNoView != null);
        String caseNo = page.caseNo;
        assertEquals(caseNo, page.caseNoView.getText().toString());
        // only the fields the police flagged can be changed
        assertEquals(page.reportModel.getIsVioDate(), page.datetimeView.isEnabled());
        assertEquals(page.reportModel.getIsCarNum(), page.carNumberInput.isEnabled());
        // Values are written only into flagged fields, so the test runs for whatever combination
        // of flags the server returns.
        if (page.reportModel.getIsCarNum()) page.carNumberInput.setText("XYZ-5678");
        if (page.reportModel.getIsVioContent()) page.contentView.setText("闖紅燈");
        if (page.reportModel.getIsVioDate()) page.datetimeView.setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN).format(Calendar.getInstance().getTime()));
        if (page.reportModel.getIsAsset()) {
            // 選擇照片; once the gallery rescan is done the page opens the photo picker
            click(page.getWindow().getDecorView(), R.id.btnMedia);
            shadowOf(((androidx.appcompat.app.AlertDialog) dialog()).getListView()).performItemClick(0);
            // The test starts multiImageLauncher itself with an image-only request for at most 15
            // items, so answerPicker finds a pending picker request to answer.
            page.multiImageLauncher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).setMaxItems(15).build());
            answerPicker(page);
            assertEquals(1, page.mediaList.size());
        }
        ((EditText) page.findViewById(R.id.etUserOpinion)).setText("已補正");
        click(page.getWindow().getDecorView(), R.id.btnFixSubmit);
        waitUntil(() -> dialogText().contains(caseNo));
        // file starts true when no asset is flagged, so a file upload is required only when photos
        // are open for change.
        boolean sent = false, file = !page.reportModel.getIsAsset();
        // Flags are ORed over all recorded requests; each must match this case number, with the
        // opinion text or an image0 part present.
        for (Req r : server.requests) {
            sent |= r.path.endsWith("/Send_ImageReportFix") && caseNo.equals(r.p("code")) && "已補正".equals(r.p("UserOpinion"));
            file |= r.path.endsWith("/Send_ImageReportFix_File") && caseNo.equals(r.p("code")) && r.files.containsKey("image0");
        }
        assertTrue(sent && file);
    }

    @Test
    public void progressLoadFailureIsTold() {
        Intent intent = menuRow(2);
        // The menu is built first, so only the progress page's load goes to port 1 on the loopback
        // address, and the loading-error dialog is expected.
        System.setProperty("ipolice.server", "http://127.0.0.1:1");
        try {
            IllegalProgressActivity progress = Robolectric.buildActivity(IllegalProgressActivity.class, intent).setup().get();
            waitUntil(() -> dialogText().equals(progress.getString(R.string.dialog_data_loading_error)));
        } finally {
            // Restored in finally, so later tests reach the test server even when the wait fails.
            System.setProperty("ipolice.server", server.baseUrl());
        }
    }

    @Test
    public void correctionRefusedByServerClosesTheLoadingDialog() {
        String userKey = "UK-ILLEGAL-GONE";
        // Uses its own user key, so the removal below touches only this test's cases.
        UserInfo.getEncryptedSharedPreferences(app).edit().putString(UserInfo.userK, userKey).commit();
        Intent intent = menuRow(2);
        IllegalProgressActivity progress = Robolectric.buildActivity(IllegalProgressActivity.class, intent).setup().get();
        ListView list = progress.findViewById(R.id.showList);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // the case is gone on the server by the time the correction is asked for
        server.<java.util.List<com.google.gson.JsonObject>>state("reports", null)
                .removeIf(c -> userKey.equals(c.get("UserKey").getAsString()));
        // Every row that needs correction is tapped; the positive button below goes to the latest
        // confirm dialog.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            tw.com.lorredor.ipolice.core.model.ImgReportProgressModel m =
                    (tw.com.lorredor.ipolice.core.model.ImgReportProgressModel) list.getAdapter().getItem(i);
            if (m.getNeedCorrection() == 1 && !m.getCurSuccess()) shadowOf(list).performItemClick(i);
        }
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> dialogText().equals("查無案件編號"));
        // Once the not-found message is up, no ProgressDialog may still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof android.app.ProgressDialog && d.isShowing());
        }
    }

    @Test
    public void hotSpotMapBridgesGeolocation() {
        Intent intent = menuRow(3);
        IllegalReportHotSpotPage page = Robolectric.buildActivity(IllegalReportHotSpotPage.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://app2.ntpd.gov.tw/Map/Heatmap", shadowOf(web).getLastLoadedUrl());
        boolean[] allowed = new boolean[1];
        // The callback records the allow value the page passes back to the WebView.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> allowed[0] = allow;
        // With the permission granted, the prompt is answered at once with allow true.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://app2.ntpd.gov.tw", callback);
        assertTrue(allowed[0]);
        // without the grant the page asks Android first and answers the page with the result
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Reset to true, so a later false can only come from the callback.
        allowed[0] = true;
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://app2.ntpd.gov.tw", callback);
        // Result -1 is PackageManager.PERMISSION_DENIED under request code 1000; the page must
        // pass the denial on to the waiting callback.
        page.onRequestPermissionsResult(1000, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        assertFalse(allowed[0]);
    }

    @Test
    public void webVersionOpensBrowser() {
        Intent intent = menuRow(1);
        // Row 1 starts no app page; it hands the form's address to a browser through ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://tvrs.ntpd.gov.tw/Home/Report_Add", intent.getDataString());
    }

    @Test
    public void recorderWritesVideoToDcim() {
        // Android 10 and later never grant the storage permission; the recorder needs only camera and microphone
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = menuRow(4);
        assertEquals(IllegalRecorderActivity.class.getName(), intent.getComponent().getClassName());
        // DCIM/Camera is created before the recorder starts, so the output folder is present.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs();
        IllegalRecorderActivity page = Robolectric.buildActivity(IllegalRecorderActivity.class, intent).setup().get();
        Button record = page.findViewById(R.id.btn_record);
        // The first click starts recording and changes the button label to end.
        record.performClick();
        assertEquals(page.getString(R.string.end_record), record.getText().toString());
        // The path is rebuilt from the activity's static helpers, and the file must exist while
        // recording.
        File video = new File(IllegalRecorderActivity.getStorageFolder(page) + IllegalRecorderActivity.getFilepath(page));
        assertTrue(video.exists());
        // The name must be Record_ followed by exactly 14 digits and .mp4.
        assertTrue(video.getName().matches("Record_\\d{14}\\.mp4"));
        record.performClick();
        assertEquals(page.getString(R.string.start_record), record.getText().toString());
        // After stopping, the video's path must be among those handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
    }
}
