/*
 * Opens one news article in a WebView. The "content" extra is made absolute when it is relative,
 * and then loaded. Links tapped inside the page keep loading in the same view. Back from the nav
 * bar and system back both step through the WebView history first, and close the page only when
 * there is nothing left to go back to.
 */
package tw.com.lorredor.ipolice.page.policeService;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.page.IPolicePage;

public class PoliceServiceNewsContentPage extends IPolicePage {

    public WebView webView = null;

    /**
     * Returning true after loading the URL itself keeps each tapped link inside this WebView
     * instead of passing it to another app.
     */
    private class mwvc extends WebViewClient{

        //處理連結
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_webview_page);
        setNavTitle("治安新聞");

        // Both the extras bundle and the "content" key must be present, because startsWith is
        // called on the result with no null check.
        String url = getIntent().getExtras().getString("content");

        //相對路徑需併上網站網址，否則連結會點不開
        if(!url.startsWith("http"))
            url = "https://www.police.ntpc.gov.tw/" + url;

        webView = findViewById(R.id.webview);
        // The custom client sends every link tap through shouldOverrideUrlLoading above.
        webView.setWebViewClient(new mwvc());
        webView.loadUrl(url);
        WebSettings s=webView.getSettings();
        //Enable page JavaScript.
        s.setJavaScriptEnabled(true);
        //加載進來後，webview自動縮放到適合webview的大小
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        //縮放功能開
        webView.getSettings().setSupportZoom(true);
        //顯示縮放圖標
        webView.getSettings().setBuiltInZoomControls(true);
        s.setUseWideViewPort(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setDrawingCacheEnabled(true);
        webView.setBackgroundColor(Color.WHITE);
        webView.setDrawingCacheEnabled(true);

    }

    @Override
    public void onBackClicked(View view) {
        // Both back paths follow this rule, so a reader who followed two links needs three presses
        // to leave the page.
        if(webView.canGoBack()){
            webView.goBack();
        }else
            finish();
    }

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
        }else
            finish();
    }
}
