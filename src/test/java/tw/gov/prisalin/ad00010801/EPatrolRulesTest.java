/*
 * Checks the refusals and error paths of the e-Patrol flows against the stub server: login with a
 * phone it rejects, offline login with no cached user, the sign-off and photo rules of the box
 * signature page, an expired session, an inverted date range on the chief query, and rereading a
 * QR code after cancelling. Each test starts from the state that EPatrolTestBase resets. Most
 * tests first call loginAndDownload and then drive a page's click handlers directly. Results are
 * checked through the newest message dialog, the offline signature table, or the signatures the
 * stub server kept for account ntpd1001.
 */
package tw.gov.prisalin.ad00010801;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import stubserver.RoutesEPatrol;
import tw.gov.prisalin.ad00010801.core.AES;
import tw.gov.prisalin.ad00010801.core.DMZUtils;
import tw.gov.prisalin.ad00010801.core.database.EPatrolDatabase;
import tw.gov.prisalin.ad00010801.page.PatrolBoxSignaturePage;
import tw.gov.prisalin.ad00010801.page.PatrolInputPage;
import tw.gov.prisalin.ad00010801.page.PatrolSigantureChiefRecordPage;
import tw.gov.prisalin.ad00010801.view.BeltarelDialog;

/** Rules and error paths the e-Patrol jobs rest on. */
public class EPatrolRulesTest extends EPatrolTestBase {

    /**
     * Opens the signature page for box B001 with the given sign type. It returns only once the
     * binding shows the box name, so callers never press confirm before the page has loaded its
     * box.
     */
    private PatrolBoxSignaturePage openSignature(String signType) {
        Intent intent = new Intent().putExtra("patrolBoxData", EPatrolJobsTest.BOX_B001).putExtra("signType", signType).putExtra("useData", 0);
        PatrolBoxSignaturePage page = start(PatrolBoxSignaturePage.class, intent);
        waitUntil(() -> "府中路口".equals(page.binding.getPatrolBoxSignature().boxName.get()));
        return page;
    }

    @Test
    public void unknownPhoneIsRefused() {
        // One-element arrays let the callback lambda store results that the test thread then polls
        // with waitUntil.
        DMZUtils.ServiceCallbackStatus[] status = new DMZUtils.ServiceCallbackStatus[1];
        String[] message = new String[1];
        DMZUtils.dmzLogin(app, dmzParams("0900000000"), (s, m) -> {
            message[0] = m;
            status[0] = s;
        });
        waitUntil(() -> status[0] != null);
        assertEquals(DMZUtils.ServiceCallbackStatus.ERROR, status[0]);
        assertTrue(message[0].contains("查無此員警"));
    }

    @Test
    public void offlineLoginNeedsACachedUser() {
        // A bare Activity acts as host. The database was reset, so it holds no user, and the check
        // must show a message dialog and start nothing.
        Activity host = Robolectric.setupActivity(Activity.class);
        DMZUtils.dmzCheckOfflineLogin(host);
        assertTrue(messageOf(messageDialog()).contains("本地資料庫查無使用者資料"));
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void earlySignOffNeedsARemarkAndIsSentAsSignOut() {
        loginAndDownload(OFFICER);
        // before counts the signature the first confirm will add. With 0 kept it is 1, the first
        // send waits for 1, and the remarked sign-off waits for 2 and is read at index 1.
        int before = kept("ntpd1001").size() + 1;
        openSignature("001").onConfirmClicked(null);
        waitUntil(() -> kept("ntpd1001").size() == before);
        PatrolBoxSignaturePage second = openSignature("001");
        second.onConfirmClicked(null);
        BeltarelDialog ask = messageDialog();
        assertTrue(messageOf(ask).contains("未達簽退時間"));
        // The remark field is the first child of the dialog's custom view.
        EditText remark = (EditText) ((FrameLayout) shadowOf(ask).getView()).getChildAt(0);
        remark.setText("提前離開");
        confirm(ask);
        waitUntil(() -> kept("ntpd1001").size() == before + 1);
        JsonObject sent = kept("ntpd1001").get(before);
        // The page was opened with sign type 001, but the early sign-off reaches the server as
        // report type 002.
        assertEquals("002", sent.get("reportType").getAsString());
        assertEquals("提前離開", sent.get("remark").getAsString());
    }

    @Test
    public void mapSignatureNeedsPhotoAndRemarkAndSendsThePhoto() throws Exception {
        loginAndDownload(OFFICER);
        PatrolBoxSignaturePage page = openSignature("004");
        page.onConfirmClicked(null);
        assertTrue(messageOf(messageDialog()).contains("必需拍攝巡邏箱照片與輸入備註"));
        // The refused confirm leaves nothing queued offline.
        assertTrue(EPatrolDatabase.getInstance().getPatrolSignatureOfflineData().isEmpty());

        page.onTakePictureClicked(null);
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo goes into the page's pictures directory under the name the camera intent's
        // output Uri ends with. That is where the page looks when the result arrives.
        File photo = new File(page.getExternalFilesDir(Environment.DIRECTORY_PICTURES), ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8x8 JPEG is enough to give the page a real image file to encode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        page.binding.getPatrolBoxSignature().remark.set("箱體完好");
        int before = kept("ntpd1001").size() + 1;
        Thread.sleep(1000); // a second tap within 1 s is ignored
        page.onConfirmClicked(null);
        waitUntil(() -> kept("ntpd1001").size() == before);
        // before is size+1 and only one send is awaited, so the new signature sits at before-1.
        JsonObject sent = kept("ntpd1001").get(before - 1);
        assertEquals("004", sent.get("signType").getAsString());
        assertEquals("箱體完好", sent.get("remark").getAsString());
        assertTrue(sent.get("picture").getAsString().length() > 0);
    }

    @Test
    public void expiredLoginIsReportedAndTheSignatureWaits() {
        loginAndDownload(OFFICER);
        // With its token list empty, the server no longer accepts the session. The page must
        // report a login failure and keep the signature in the offline table.
        RoutesEPatrol.state(server).tokens.clear();
        PatrolBoxSignaturePage page = openSignature("001");
        page.onConfirmClicked(null);
        waitUntil(() -> messageDialog() != null && messageOf(messageDialog()).contains("登入驗證失敗"));
        assertEquals(1, EPatrolDatabase.getInstance().getPatrolSignatureOfflineData().size());
    }

    @Test
    public void chiefQueryRejectsAnInvertedDateRange() {
        PatrolSigantureChiefRecordPage page = Robolectric.buildActivity(PatrolSigantureChiefRecordPage.class).setup().get();
        // The start stamp is set 86400 above the end stamp, so the range is inverted.
        page.startDateStamp = page.endDateStamp + 86400;
        page.onQueryClicked(null);
        assertTrue(messageOf(messageDialog()).contains("日期起訖異常"));
    }

    @Test
    public void qrCodeReadAgainRightAfterCancelKeepsTheScannerRunning() throws Exception {
        loginAndDownload(OFFICER);
        PatrolInputPage input = Robolectric.buildActivity(PatrolInputPage.class).setup().get();
        // The QR payload is AES-encrypted with the key and IV set in resetEPatrol, the same values
        // the page decrypts with.
        Result qr = new Result(AES.encrypt("{\"organCode\":\"382130200C\",\"unitCode\":\"01\",\"boxCode\":\"B001\"}"), null, null, BarcodeFormat.QR_CODE);
        input.resultHandler.handleResult(qr);
        messageDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs what the cancel button posted before the second read.
        shadowOf(Looper.getMainLooper()).idle();
        // Reflection reaches ZXingScannerView's private handler field. The test nulls it, then
        // reads the same code again, and expects the page to register its handler anew.
        Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        handler.setAccessible(true);
        handler.set(input.scannerView, null); // the scanner drops its handler with each result it hands over
        input.resultHandler.handleResult(qr); // the camera still sees the code within the second
        assertEquals(input.resultHandler, handler.get(input.scannerView));
    }
}
