/*
 * Shows a web page in a WebView, with the title and URL taken from the launching intent's extras,
 * and serves the page's file upload fields. When the page opens a file input, onShowFileChooser
 * stores the WebView's ValueCallback and launches a chooser. The chooser offers file picking or a
 * camera capture into a prepared DCIM path. onActivityResult then answers the callback with either
 * the camera file or the picked URIs. uploadMessageAboveL and mCameraFilePath carry the state
 * between those steps, and back presses step through the WebView history before leaving the
 * activity.
 */
package tw.com.lorredor.ipolice.page;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.BeltarelUtils;

public class WebViewPage extends IPolicePage {

    private WebView webview;
    /**
     * Read from the intent extras in onCreate and loaded in initWebView; it stays null if the URL
     * extra is absent.
     */
    private String URL;
    /**
     * Shown as the nav title and compared with one fixed title to decide whether to count app
     * usage.
     */
    private String title;

    /**
     * Request code for the chooser activity, used when launching it and checked in
     * onActivityResult.
     */
    private static final int CHOOSER = 10000;
    /**
     * Pending upload callback from the WebView. It is set by setUploadMessage and reset to null as
     * soon as it is answered, so it never receives a second value.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Absolute path of the file the camera was told to write, replaced each time the chooser
     * opens.
     */
    private String mCameraFilePath;

    /**
     * Answers a still-pending callback with null, which the WebView takes as no file chosen, then
     * drops it so it cannot be answered twice.
     */
    private void clearUploadMessage() {
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    /**
     * Hands the captured photo back to the page. If the camera wrote nothing, the method returns
     * early and leaves the callback for clearUploadMessage to cancel.
     */
    private void openCamera() {
        File imageFile = new File(mCameraFilePath);
        if (!imageFile.exists()) return;

        Uri uri = Uri.fromFile(imageFile);
        // A media scan broadcast lets the new photo appear in gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        WebViewPage.this.sendBroadcast(intent);

        File file = new File(uri.getPath());
        String filePath = file.getPath();
        Uri fileUrl = null;
        // A file URI is kept only when the path names an existing regular file. Otherwise fileUrl
        // stays null and the callback is left pending.
        if (!TextUtils.isEmpty(filePath)) {
            File f = new File(filePath);
            if (f.exists() && f.isFile()) {
                fileUrl = Uri.fromFile(f);
            }
        }

        if (uploadMessageAboveL != null && fileUrl != null) {
            uploadMessageAboveL.onReceiveValue(new Uri[]{fileUrl});
            uploadMessageAboveL = null;
        }
    }

    /**
     * Collects picked URIs from the result intent. A ClipData fills the array item by item, but a
     * non-null data string then replaces it with a single URI. For example, 3 clip items plus a
     * data string give an array of length 1. A null intent sends null, which cancels the upload.
     */
    private void openPhoto(Intent intent) {
        Uri[] fileUrls = null;
        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                fileUrls = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    fileUrls[i] = item.getUri();
                }
            }
            if (dataString != null) {
                fileUrls = new Uri[]{Uri.parse(dataString)};
            }
        }

        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(fileUrls);
            uploadMessageAboveL = null;
        }
    }

    /**
     * Asks only for whichever of camera and external write permission is not yet granted, in one
     * request with code 1. Nothing is requested when both are already granted.
     */
    private void permission() {
        boolean camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        boolean write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        if (write && camera) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
        } else if (camera) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else if (write) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Builds a chooser whose main choice is any openable file and whose extra choice is the
     * camera.
     */
    private void showFileChooser() {
        //選檔案
        Intent openIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openIntent.setType("*/*");
        //照相
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time in milliseconds plus .jpg, so successive captures do
        // not overwrite each other.
        File imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg");
        // Saved before launch so onActivityResult can find the photo, because a capture with
        // EXTRA_OUTPUT set usually returns no data URI.
        mCameraFilePath = imageFile.getAbsolutePath();
        // FileProvider gives the camera app a content URI it can write to. The authority string
        // must match the provider declared for the app, or this call throws.
        Uri uri = FileProvider.getUriForFile(WebViewPage.this,
                "tw.gov.ntpc.www.iPolice.fileProvider", imageFile);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "請選擇分享方式");
        chooserIntent.putExtra(Intent.EXTRA_INTENT, openIntent);
        // EXTRA_INITIAL_INTENTS lists the camera option next to the apps that handle the file
        // intent.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});

        WebViewPage.this.startActivityForResult(chooserIntent, CHOOSER);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNavContentView(R.layout.activity_webview_page);

        // The launching intent must carry extras including title, because title is dereferenced
        // below; URL is read only if present.
        Bundle bundle = getIntent().getExtras();

        if (bundle.containsKey("title")) {
            this.title = bundle.getString("title");
        }

        if (bundle.containsKey("URL")){
            this.URL = bundle.getString("URL");
        }

        setNavTitle(this.title);

        // Counts a use under code E00 only for this one page title.
        if(title.equals("交通專區")){
            BeltarelUtils.updateAppUseCount(this, "E00");
        }

        // The page starts loading before the permission request; neither step waits for the other.
        initWebView();
        permission();
    }

    /**
     * Configures the WebView, starts loading URL and then attaches the chrome and view clients.
     */
    public void initWebView(){
      /* 初始化webview */
        this.webview = findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        /* 將網頁與螢幕同比例 */
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        /* 支援JS */
        settings.setJavaScriptEnabled(true);

        /* 支援縮放 */
        settings.setSupportZoom(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Database, DOM storage and geolocation support are on for the page's scripts, and the
        // geolocation database lives in the app's private database directory.
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());

      /* 載入 URL */
        webview.loadUrl(URL);

        // The chrome client answers the page's location prompts and file inputs.
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Asks the user before granting location to the requesting origin. The final
                // false means the answer is not kept beyond this session.
                new AlertDialog.Builder(WebViewPage.this)
                        .setMessage(origin + " 要求存取您的位置")
                        .setCancelable(false)
                        .setPositiveButton("允許", (dialog, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton("拒絕", (dialog, which) -> callback.invoke(origin, false, false))
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // The callback is stored before the chooser opens so the result has somewhere to
                // go. Returning true tells the WebView the app will answer the callback itself.
                WebViewPage.setUploadMessage(WebViewPage.this, filePathCallback);
                WebViewPage.launchFileChooser(WebViewPage.this);
                return true;
            }

        });
        // WebViewPageClient handles SSL errors and special URLs for this page.
        webview.setWebViewClient(new WebViewPageClient(this));

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != CHOOSER && resultCode != RESULT_OK) {
            return;
        }
        Uri result = (data == null ? null : data.getData());

        // No returned data with a prepared camera path means the photo was taken with the camera
        if (result == null && !TextUtils.isEmpty(mCameraFilePath)) {
            openCamera();
        } else {
            openPhoto(data);
        }
        // Runs after either branch so a callback they left unanswered is cancelled with null, and
        // the WebView is never left waiting on it.
        clearUploadMessage();
    }

    /**
     * Takes a raw ValueCallback and stores it as the Uri array callback without a type check.
     */
    public static void setUploadMessage(WebViewPage context, ValueCallback filePathCallback){
        context.uploadMessageAboveL = filePathCallback;
    }

    public static void launchFileChooser(WebViewPage webViewPage) {
        webViewPage.showFileChooser();
    }

    /**
     * Toolbar back and system back behave the same: they go back in the web history first and
     * leave the activity only when there is no history.
     */
    @Override
    public void onBackClicked(View view) {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
