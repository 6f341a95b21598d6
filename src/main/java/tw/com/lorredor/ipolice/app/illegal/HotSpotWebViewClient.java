/*
 * Supplies the WebViewClient for the hot-spot map page and keeps a reference to the owning
 * activity. SSL errors go to the base WebViewClient handling. Two static helpers take the (dialog,
 * which) arguments of a dialog button callback and either cancel or proceed the given
 * SslErrorHandler.
 */
package tw.com.lorredor.ipolice.app.illegal;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import tw.com.lorredor.ipolice.R;

class HotSpotWebViewClient extends WebViewClient {
    public final IllegalReportHotSpotActivity activity;

    public HotSpotWebViewClient(IllegalReportHotSpotActivity illegalReportHotSpotActivity) {
        super();
        activity = illegalReportHotSpotActivity;
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Leaves the decision to the base class, whose default behaviour cancels the load.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    public static void cancelSslError(SslErrorHandler sslErrorHandler, DialogInterface dialogInterface, int i) {
        sslErrorHandler.cancel();
    }

    public static void proceedSslError(SslErrorHandler sslErrorHandler, DialogInterface dialogInterface, int i) {
        sslErrorHandler.proceed();
    }
}
