/*
 * Shows the police photo-report information page inside the IPolicePage navigation layout, in a
 * WebView with JavaScript on. The page is loaded in onStart, so it reloads each time the screen
 * becomes visible again. When the page hits an SSL error, a dialog asks whether to open it, and
 * both of its buttons cancel the request.
 */
package tw.com.lorredor.ipolice.app.illegal;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.page.IPolicePage;

public class IllegalPhotoInfoActivity extends IPolicePage {
    private WebView webView;
    /**
     * Holds this activity itself; getCtx returns it so the WebViewClient can build the dialog with
     * an Activity context.
     */
    private Activity mCtx = IllegalPhotoInfoActivity.this;

    public static Activity getCtx(IllegalPhotoInfoActivity ctx) {
        return ctx.mCtx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_illegal_photo_info);

        setNavTitle(getResources().getString(R.string.illegal_video_photo_info_title_label));

        webView = findViewById(R.id.webview_photoinfo);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                final SslErrorHandler dHandler = handler;
                AlertDialog.Builder builder = new AlertDialog.Builder(getCtx(IllegalPhotoInfoActivity.this));
                builder.setMessage("是否開啟網頁?");
                builder.setPositiveButton(R.string.std_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dHandler.cancel();
                    }
                });
                builder.setNegativeButton(R.string.std_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dHandler.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }

        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loading here rather than in onCreate fetches the page again every time the activity
        // returns to the foreground.
        webView.loadUrl("https://app2.ntpd.gov.tw/Info/ImageReport");
    }
}
