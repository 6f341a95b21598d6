/*
 * Opens the web page with the traffic-zone title and URL and drives its WebView clients the way
 * the embedded site would. open() points external storage and the public picture folder at a new
 * temporary directory before building the activity, so the camera output file has a place to be
 * created. The chrome client's geolocation prompt and file chooser are called directly, and the
 * answers are captured through arrays written by the callbacks. The SSL test hands the view client
 * an untrusted-certificate error and expects the page to finish once its notice is confirmed.
 */
package tw.com.lorredor.ipolice.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.provider.MediaStore;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.ApiPath;
import tw.com.lorredor.ipolice.testing.ServerTest;

/** Traffic zone web page: its URL, location prompt, file upload through the FileProvider, SSL error. */
public class WebViewPageTest extends ServerTest {

    private WebViewPage open() throws Exception {
        // as on a device, the public DCIM folder lies under the external storage root
        Path sdcard = Files.createTempDirectory("sdcard");
        // Both directories are set to the same temporary root, matching a device where the public
        // folder lies under external storage.
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewPage.class)
                .putExtra("title", "交通專區").putExtra("URL", ApiPath.GetTrafficmain);
        return Robolectric.buildActivity(WebViewPage.class, intent).setup().get();
    }

    @Test
    public void trafficZoneLoadsGrantsLocationAndUploadsAPickedFile() throws Exception {
        WebViewPage page = open();
        WebView web = page.findViewById(R.id.webview);
        // ApiPath.GetTrafficmain is expected to be loaded unchanged as this URL.
        assertEquals("https://app2.ntpd.gov.tw/Mobile_TrafficInfo/List", shadowOf(web).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();

        // The flags start opposite to the expected answer, allow false and retain true, so only a
        // real callback can turn them into allow true and retain false.
        boolean[] allowed = {false, true};
        chrome.onGeolocationPermissionsShowPrompt("https://app2.ntpd.gov.tw", (origin, allow, retain) -> {
            allowed[0] = allow;
            allowed[1] = retain;
        });
        // Nothing is answered before the user decides; the grant only comes from the dialog's
        // positive button.
        assertTrue(!allowed[0]);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> allowed[0]);
        assertTrue(!allowed[1]);

        Uri[][] answer = new Uri[1][];
        // Returning true means the page has taken over the chooser and must answer through the
        // callback later.
        assertTrue(chrome.onShowFileChooser(web, uris -> answer[0] = uris, null));
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The first initial intent is the camera capture, whose output URI must come from the
        // app's FileProvider authority.
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("tw.gov.ntpc.www.iPolice.fileProvider", output.getAuthority());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Feeding back an OK result with a picked content URI must reach the WebView callback as
        // its first element.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, answer[0][0]);
    }

    @Test
    public void sslErrorClosesThePageAfterTheNotice() throws Exception {
        WebViewPage page = open();
        WebView web = page.findViewById(R.id.webview);
        // SslErrorHandler has no public constructor, so the instance is made by reflection.
        SslErrorHandler handler = ReflectionHelpers.callConstructor(SslErrorHandler.class);
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler,
                new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://app2.ntpd.gov.tw/Mobile_TrafficInfo/List"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The page finishes once the notice is confirmed, which the test waits for.
        waitUntil(page::isFinishing);
    }
}
