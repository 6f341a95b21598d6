/*
 * Shows a heat-map web page in a WebView with JavaScript and geolocation enabled, and links the
 * page's location requests to the Android fine-location permission. When the page asks for
 * location on Android 6 or later and the permission is missing, the origin and callback are stored
 * and a permission request is made. onRequestPermissionsResult then answers the stored callback
 * with the user's choice. In every other case the page gets location at once. The page is loaded
 * again each time the activity starts.
 */
package tw.com.lorredor.ipolice.app.illegal;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.BeltarelUtils;
import tw.com.lorredor.ipolice.app.IPoliceActivity;

public class IllegalReportHotSpotActivity extends IPoliceActivity {

    private WebView webView;
    /**
     * Identifies the location request when its result arrives in onRequestPermissionsResult.
     */
    private final static int REQUEST_FINE_LOCATION = 1000;

    /**
     * Holds the page request that is waiting for the user's decision. The fields are not cleared
     * after they are answered.
     */
    private String mGeolocationOrigin = null;
    private GeolocationPermissions.Callback mGeolocationCallback = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_illegal_report_hot_spot);
        super.onCreate(savedInstanceState);

        tvTitle.setText(getResources().getString(R.string.illegal_report_hot_spot_title_label));

        webView = findViewById(R.id.report_web_view);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(IllegalReportHotSpotActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // No rationale screen is shown here, so the permission is requested in
                        // both cases and the page is answered once the user decides.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(IllegalReportHotSpotActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            ActivityCompat.requestPermissions(IllegalReportHotSpotActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION);
                            mGeolocationOrigin = origin;
                            mGeolocationCallback = callback;
                        } else {
                            ActivityCompat.requestPermissions(IllegalReportHotSpotActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION);
                            mGeolocationOrigin = origin;
                            mGeolocationCallback = callback;
                        }
                        return;
                    }
                }

                // The last argument, false, tells WebView not to remember the grant for later
                // requests.
                callback.invoke(origin, true, false);
            }
        });

        webView.setWebViewClient(new HotSpotWebViewClient(this));

        BeltarelUtils.updateAppUseCount(this, "H03");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Running in onStart reloads the page whenever the activity returns from being stopped.
        webView.loadUrl("https://maps.example/Map/Heatmap");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_FINE_LOCATION: {
                // Only one permission is asked for, so the first result decides. An empty array,
                // as when the request is interrupted, counts as a denial.
                boolean result = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (mGeolocationCallback != null) {
                    mGeolocationCallback.invoke(mGeolocationOrigin, result, false);
                }
                return;
            }
            default:
                break;
        }
    }
}
