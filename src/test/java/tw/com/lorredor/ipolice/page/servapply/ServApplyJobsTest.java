/*
 * Covers the online-application hub and the road-accident application, using PlacesTestBase
 * helpers to pick rows, find alerts and read sent requests. The application page moves through
 * rules, basic info and content steps, tracked by pageIndex. Tests either fill each step through
 * its views or jump past steps with NextClick. Most tests call registerPhone first, and the one
 * that does not shows that application rows are then blocked. Server state changed by a test is
 * put back in finally.
 */
package tw.com.lorredor.ipolice.page.servapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAccessibilityManager;

import java.util.List;

import stubserver.Req;
import stubserver.StubServer;
import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.ApplyRoadBasicModel;
import tw.com.lorredor.ipolice.page.PlacesTestBase;

/** Online applications hub, road-accident application, its progress. */
public class ServApplyJobsTest extends PlacesTestBase {

    private ServApplyListPage hub() {
        return Robolectric.buildActivity(ServApplyListPage.class).setup().get();
    }

    /**
     * Taps the row, checks the started Intent's target class, then builds that page from the same
     * Intent so it gets any extras the hub set.
     */
    private <T extends android.app.Activity> T open(ServApplyListPage hub, int row, Class<T> page) {
        pickRow(hub.findViewById(R.id.lvData), row);
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    @Test
    public void hubOpensTheApplicationPagesAndTheServiceSites() {
        registerPhone("uk-hub");
        ServApplyListPage hub = hub();
        assertEquals(6, ((ListView) hub.findViewById(R.id.lvData)).getCount());
        open(hub, 0, ServApplyPage.class);
        // Row 4 opens an outside site through ACTION_VIEW instead of an app page.
        pickRow(hub.findViewById(R.id.lvData), 4);
        Intent web = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://eacc-inv.ntpd.gov.tw/reportcase/", web.getDataString());
    }

    @Test
    public void applicationRowsNeedARegisteredPhone() {
        // No registerPhone here, so row 1 starts nothing and the register notice is shown instead.
        ServApplyListPage hub = hub();
        pickRow(hub.findViewById(R.id.lvData), 1);
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertNotNull(alertWith(hub.getString(R.string.register_notice)));
    }

    @Test
    public void applyForRoadAccidentRecordsGivesAnApplicationNumber() {
        registerPhone("uk-apply");
        ServApplyPage page = open(hub(), 0, ServApplyPage.class);

        // 1 rules: the notice's lines after the first, then agree
        waitUntil(() -> ((LinearLayout) page.getSupportFragmentManager().findFragmentByTag("servApplyRule").getView()
                .findViewById(R.id.layoutContent)).getChildCount() > 0);
        // Next without the agree checkbox must keep the page on step 0.
        page.findViewById(R.id.btnNext).performClick();
        assertEquals(0, page.pageIndex);
        ((CheckBox) page.findViewById(R.id.checkbox)).setChecked(true);
        page.findViewById(R.id.btnNext).performClick();
        // Step 2 is ready once its next button exists and is shown.
        waitUntil(() -> page.findViewById(R.id.btnBasicNext) != null && page.findViewById(R.id.btnBasicNext).isShown());

        // 2 basic info: analysis report (no 7-day rule), pedestrian, applicant = litigant
        page.findViewById(R.id.tvBasicApplyType3).performClick();
        page.findViewById(R.id.tvBasicIncident).performClick();
        choose(1);
        ((EditText) page.findViewById(R.id.etBasicApplyName)).setText("王小明");
        ((EditText) page.findViewById(R.id.etBasicApplyID)).setText("A123456789");
        ((EditText) page.findViewById(R.id.etBasicApplyPhone)).setText("0912345678");
        page.findViewById(R.id.btnBasicDitto).performClick();
        page.findViewById(R.id.btnBasicNext).performClick();
        waitUntil(() -> page.findViewById(R.id.btnApplySubmit) != null && page.findViewById(R.id.btnApplySubmit).isShown());

        // 3 content: type A2, district, address, processing and receiving units
        page.findViewById(R.id.tvApplyIncidentType).performClick();
        choose(1);
        page.findViewById(R.id.tvApplyIncidentPlace).performClick();
        choose(0);
        ((EditText) page.findViewById(R.id.etApplyOccurAddr)).setText("文化路一段188號");
        page.findViewById(R.id.tvApplyProcessingUnit).performClick();
        chooseUnit();
        page.findViewById(R.id.tvApplyReceiveUnit).performClick();
        chooseUnit();
        // District row 0 fills the place field with the city and district separated by a space.
        assertEquals("新北市 板橋區", ((TextView) page.findViewById(R.id.tvApplyIncidentPlace)).getText().toString());
        page.findViewById(R.id.btnApplySubmit).performClick();

        waitUntil(() -> alertWith("您的案件編號") != null);
        // The first Send_RoadAccident request is checked against the choices made: incident-type
        // row 1 is sent as CaseFlag "A2", and the user key is the one given to registerPhone.
        Req sent = sent("/API/Send_RoadAccident").get(0);
        assertEquals("A2", sent.p("CaseFlag"));
        assertEquals("220", sent.p("CaseReport1_2"));
        assertEquals("Y", sent.p("IsDoc4"));
        assertEquals("王小明", sent.p("Name"));
        assertEquals("uk-apply", sent.p("userkey"));
        assertEquals("N", sent.p("ProcPoliceCname"));
        // Both station fields come from chooseUnit and must be non-empty.
        assertTrue(sent.p("OccurStation").length() > 0 && sent.p("BookPoliceStation").length() > 0);
        // The negative button of the result alert closes the application page.
        press(alertWith("您的案件編號"), Dialog.BUTTON_NEGATIVE);
        assertTrue(page.isFinishing());
    }

    @Test
    public void contentStepListsEveryMissingField() {
        registerPhone("uk-missing");
        ServApplyPage page = open(hub(), 0, ServApplyPage.class);
        // NextClick() and NextClick(ApplyRoadBasicModel) pass the first two steps without filling
        // them, using a blank basic model.
        page.NextClick();
        waitUntil(() -> page.findViewById(R.id.btnBasicNext) != null);
        page.NextClick(new ApplyRoadBasicModel());
        waitUntil(() -> page.findViewById(R.id.btnApplySubmit) != null);
        ((EditText) page.findViewById(R.id.etApplyOccurAddr)).setText("中山路1號");
        page.findViewById(R.id.btnApplySubmit).performClick();
        String message = ((TextView) alertWith("不能為空").findViewById(android.R.id.message)).getText().toString();
        // Only the address was filled, so the alert lists the four missing fields, one per line.
        assertEquals(4, message.trim().split("\n").length);
        assertTrue(sent("/API/Send_RoadAccident").isEmpty());
    }

    @Test
    public void talkBackOnAScrolledUnitListPicksTheFocusedUnit() {
        registerPhone("uk-talkback");
        ServApplyPage page = open(hub(), 0, ServApplyPage.class);
        page.NextClick();
        waitUntil(() -> page.findViewById(R.id.btnBasicNext) != null);
        page.NextClick(new ApplyRoadBasicModel());
        waitUntil(() -> page.findViewById(R.id.btnApplySubmit) != null);
        page.findViewById(R.id.tvApplyProcessingUnit).performClick();
        Dialog dialog = latestDialog();
        ListView units = dialog.findViewById(R.id.oneLayer);
        // Accessibility and touch exploration are switched on through the shadow, so the picker
        // takes its TalkBack path.
        ShadowAccessibilityManager a11y = shadowOf((AccessibilityManager) page.getSystemService(Context.ACCESSIBILITY_SERVICE));
        a11y.setEnabled(true);
        a11y.setTouchExplorationEnabled(true);
        try {
            // Selecting row 10 scrolls the list, and the wait ends once the first visible position
            // is past 0, so child 0 is not row 0.
            units.setSelection(10);
            waitUntil(() -> units.getFirstVisiblePosition() > 0);
            View row = units.getChildAt(0);
            String unit = ((TextView) row.findViewById(R.id.dialog_two_picker_adapter_label)).getText().toString();
            // An accessibility-focus event on the top visible row makes it the focused unit, which
            // the picker must use instead of row 0.
            units.onRequestSendAccessibilityEvent(row, AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED));
            pickRow(dialog.findViewById(R.id.twoLayer), 0);
            dialog.findViewById(R.id.btnOK).performClick();
            // The text before ", " in the field is the unit's label.
            assertEquals(unit, ((TextView) page.findViewById(R.id.tvApplyProcessingUnit)).getText().toString().split(", ")[0]);
        } finally {
            // Both flags are switched off in finally, even when an assertion fails.
            a11y.setEnabled(false);
            a11y.setTouchExplorationEnabled(false);
        }
    }

    @Test
    public void basicInfoRefusesSiteMapForAnAccidentOfToday() {
        registerPhone("uk-today");
        ServApplyPage page = open(hub(), 0, ServApplyPage.class);
        page.NextClick();
        waitUntil(() -> page.findViewById(R.id.btnBasicNext) != null);
        // Type 1 with the date the page set; the step must refuse and stay at pageIndex 1.
        page.findViewById(R.id.tvBasicApplyType1).performClick();
        page.findViewById(R.id.btnBasicNext).performClick();
        assertNotNull(alertWith(page.getString(R.string.servapply_form_apply_type_error)));
        assertEquals(1, page.pageIndex);
    }

    @Test
    public void blankNoticeStillClosesTheLoadingDialog() {
        registerPhone("uk-blank");
        // Takes notice index 2 of the "notices" state, filled from seedList if absent, and edits
        // it in place so the server serves the changed text.
        JsonObject notice = server.<List<JsonObject>>state("notices", () -> StubServer.seedList("notices")).get(2);
        String text = notice.get("FieldData").getAsString();
        // The text is only line breaks, so no line is left to show.
        notice.addProperty("FieldData", "\r\n\r\n");
        try {
            open(hub(), 0, ServApplyPage.class);
            // The loading dialog must close even for such a notice.
            waitUntil(() -> !latestDialog().isShowing());
        } finally {
            // Puts back the original text for later tests.
            notice.addProperty("FieldData", text);
        }
    }

    @Test
    public void progressListsTheApplicationsOfThisUser() throws Exception {
        registerPhone("uk-progress");
        // Creates one application for this user straight at the send endpoint, so the progress
        // list has exactly one row.
        fetch("/API/Send_RoadAccident?OccurYear=114&OccurMonth=12&OccurDay=1&IsDoc4=Y&CaseFlag=A3&userkey=uk-progress&Name=x");
        ServApplyProgressPage page = open(hub(), 1, ServApplyProgressPage.class);
        ListView list = page.findViewById(R.id.lvData);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.tvCaseNo)).getText().length() > 0);
        assertTrue(((TextView) row.findViewById(R.id.tvProgress)).getText().length() > 0);
    }

    @Test
    public void progressWithoutApplicationsSaysSoAndClosesTheLoadingDialog() {
        registerPhone("uk-none");
        ServApplyProgressPage page = open(hub(), 1, ServApplyProgressPage.class);
        waitUntil(() -> alertWith("查無申請道路事故進度紀錄") != null);
        for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Any ProgressDialog shown must be closed once the empty message is up.
            if (d instanceof android.app.ProgressDialog) assertTrue(!d.isShowing());
        }
        press(alertWith("查無申請道路事故進度紀錄"), Dialog.BUTTON_POSITIVE);
        assertTrue(page.isFinishing());
    }

    /** A row of the one-column picker (ApplyRoadDialog / OnePickerDialog), then OK. */
    private static void choose(int row) {
        // Reads the latest dialog, so it is called right after the click that opens the picker.
        Dialog dialog = latestDialog();
        pickRow(dialog.findViewById(R.id.lvData), row);
        dialog.findViewById(R.id.btnOK).performClick();
    }

    /** The first unit and its first station in the two-column picker, then OK. */
    private static void chooseUnit() {
        Dialog dialog = latestDialog();
        pickRow(dialog.findViewById(R.id.oneLayer), 0);
        pickRow(dialog.findViewById(R.id.twoLayer), 0);
        dialog.findViewById(R.id.btnOK).performClick();
    }
}
