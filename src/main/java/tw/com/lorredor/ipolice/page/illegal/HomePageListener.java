/*
 * Dialog click handler that settles a WebView SSL error. By kind, it hands the stored
 * SslErrorHandler to a cancel or proceed helper, so the button pressed either stops the WebView
 * load or continues it.
 */
package tw.com.lorredor.ipolice.page.illegal;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class HomePageListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Each click calls exactly one helper with this handler, and kinds 3 and above all reach the
     * hot spot proceed path through the default branch.
     */
    public final SslErrorHandler handler;

    public HomePageListener(SslErrorHandler sslErrorHandler, int kind) {
        this.kind = kind;
        this.handler = sslErrorHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // kinds 0 and 1 serve the photo info page, kinds 2 and 3 the hot spot page
        switch (kind) {
            case 0:
                IllegalPhotoInfoPage$1.onPhotoInfoCancel(handler, dialogInterface, i);
                return;
            case 1:
                IllegalPhotoInfoPage$1.onPhotoInfoProceed(handler, dialogInterface, i);
                return;
            case 2:
                HotSpotWebViewClient.onSslCancel(handler, dialogInterface, i);
                return;
            default:
                HotSpotWebViewClient.onSslProceed(handler, dialogInterface, i);
                return;
        }
    }
}
