/*
 * Screen that shows a hot spot map in a WebView with JavaScript and geolocation enabled, and links
 * the web page's location requests to the Android runtime permission. When the page asks for
 * location, the Chrome client answers at once if fine location is already granted. Otherwise it
 * stores the origin and callback in fields and requests the permission, and
 * onRequestPermissionsResult later answers the stored callback. onCreate builds the WebView that
 * onStart loads, so it must run first.
 */
package tw.com.lorredor.ipolice.page.illegal;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.page.IPolicePage;

public class IllegalReportHotSpotPage extends IPolicePage {
    /**
     * Request code that links the permission request to its result; onRequestPermissionsResult
     * ignores results carrying any other code.
     */
    private static final int REQUEST_FINE_LOCATION = 1000;
    /**
     * Pending WebView answer, null until a location prompt first needs a permission request; it
     * stays set after being answered.
     */
    private GeolocationPermissions.Callback mGeolocationCallback;
    private WebView webView;
    /**
     * Origin that pairs with the pending callback; both are written together in each prompt
     * branch.
     */
    private String mGeolocationOrigin = null;
    
    // Allow nested callback to modify origin
    public static void setMGeolocationOrigin(IllegalReportHotSpotPage p, String s) {
        p.mGeolocationOrigin = s;
    }
    public static void setMGeolocationCallback(IllegalReportHotSpotPage p, GeolocationPermissions.Callback cb) {
        p.mGeolocationCallback = cb;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setNavContentView(R.layout.activity_illegal_report_hot_spot_page);
        setNavTitle("違規檢舉舉發熱點");
        WebView wb = findViewById(R.id.webview);
        this.webView = wb;
        wb.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                IllegalReportHotSpotPage hs = IllegalReportHotSpotPage.this;
                // With the permission already held, the page is allowed at once. Passing false as
                // the retain flag keeps the WebView from storing the answer, so every new request
                // from the page comes back through this prompt.
                if (ContextCompat.checkSelfPermission(hs, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                    callback.invoke(origin, true, false);
                } else {
                    // Permission is not granted
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(hs, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // No need to show permission rationale, directly request permission
                        ActivityCompat.requestPermissions(hs, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION);

                        // Set GeolocationCallback
                        setMGeolocationOrigin(hs, origin);
                        setMGeolocationCallback(hs, callback);
                    } else {
                        // Denied once before: ask again so the page's request still gets an answer
                        setMGeolocationOrigin(hs, origin);
                        setMGeolocationCallback(hs, callback);
                        ActivityCompat.requestPermissions(hs, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION);
                    }
                }
            }
        });
        // Certificate errors during the load go to HotSpotWebViewClient.
        this.webView.setWebViewClient(new HotSpotWebViewClient(this));
        // Counts a use each time the screen is created, which includes recreation after a
        // configuration change.
        BeltarelUtils.updateAppUseCount(this, "H03");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_FINE_LOCATION) {
            // An interrupted request delivers empty results, treated as denied
            boolean hasPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // No stored callback means no prompt started this request, so the result is dropped.
            if (this.mGeolocationCallback != null) {
                this.mGeolocationCallback.invoke(this.mGeolocationOrigin, hasPermission, false);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate reloads the map every time the screen becomes
        // visible again, such as on return from another screen.
        this.webView.loadUrl("https://app2.ntpd.gov.tw/Map/Heatmap");
    }
}
