/*
 * WebView client for the hot spot page. It also holds the static helpers that HomePageListener
 * calls to settle an SSL error, one cancelling the load through the given SslErrorHandler and one
 * continuing it.
 */
package tw.com.lorredor.ipolice.page.illegal;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HotSpotWebViewClient extends WebViewClient {
    public final IllegalReportHotSpotPage page;

    public HotSpotWebViewClient(IllegalReportHotSpotPage page) {
        super();
        this.page = page;
    }

    /**
     * Cancelling tells the WebView to abandon the load that hit the certificate error.
     */
    public static void onSslCancel(SslErrorHandler handler, DialogInterface dialogInterface, int i) {
        cancelHandler(handler, dialogInterface, i);
    }

    /**
     * Proceeding tells the WebView to keep loading despite the certificate error.
     */
    public static void onSslProceed(SslErrorHandler handler, DialogInterface dialogInterface, int i) {
        proceedHandler(handler, dialogInterface, i);
    }

    private static void cancelHandler(SslErrorHandler handler, DialogInterface dialogInterface, int i) {
        handler.cancel();
    }

    private static void proceedHandler(SslErrorHandler handler, DialogInterface dialogInterface, int i) {
        handler.proceed();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Certificate errors are handled by the platform default, which cancels the load
        super.onReceivedSslError(view, handler, error);
    }
}
