/*
 * WebViewClient for WebViewPage that reacts to SSL errors and to a few specific URLs. On an SSL
 * error it cancels the load and shows a message dialog whose listener is a DialogClickDispatcher
 * built with this client and kind 0. onSslErrorDialogClick is the static entry that finishes the
 * page. Other URLs are either sent to outside apps or left to the default loading.
 */
package tw.com.lorredor.ipolice.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tw.com.lorredor.ipolice.core.BeltarelUtils;

class WebViewPageClient extends WebViewClient {

    public WebViewPageClient(WebViewPage page) {
        this.webPage = page;
    }

    public static void onSslErrorDialogClick(WebViewPageClient client, DialogInterface dialog, int which) {
        client.finishPage(dialog, which);
    }

    private void finishPage(DialogInterface dialog, int which) {
        webPage.finish();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling the handler stops the load instead of proceeding past the certificate error.
        handler.cancel();

        DialogClickDispatcher dialogClickDispatcher = new DialogClickDispatcher(this, 0);

        BeltarelUtils.showDoneMessageDialog(
                webPage,
                "此網頁SSL憑證異常，將返回前一頁。",
                dialogClickDispatcher
        );
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Reaching the list address finishes the activity, but the method still runs the checks
        // below.
        if(url.equals("https://app.example/Mobile_ImageReport/List")){
            this.webPage.finish();
        }

        try{

            // This one fixed address opens in an external viewer through ACTION_VIEW instead of
            // loading in the WebView.
            if (url.equals("https://portal.example/home.jsp?id=761cdedbee8b6318")) {
                Uri intenturl = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(intenturl);
                webPage.startActivity(intent);
                return true;
            } else if (url.startsWith("tel:")) {
                webPage.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }

        }catch (Exception e){
            // If starting an activity throws, for instance when no app handles the intent, the URL
            // is still reported as handled so the WebView does not load it.
            return true;
        }
        // Every other URL gets the default behaviour and loads in the WebView.
        return super.shouldOverrideUrlLoading(view, url);
    }

    public final WebViewPage webPage;
}
