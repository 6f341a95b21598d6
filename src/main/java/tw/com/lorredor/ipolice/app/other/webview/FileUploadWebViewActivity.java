/*
 * Shows a web page in a WebView, with the title and URL taken from the activity arguments, and
 * lets the page ask for location and upload files. When the page opens a file input, the WebView
 * callback is stored in uploadMessageAboveL and a chooser is started that offers a content picker
 * next to a camera capture writing to mCameraFilePath. onActivityResult then hands either the
 * captured photo or the picked URIs back through that callback and drops it. Navigation to a few
 * specific URLs is handled here: one closes the activity, another opens outside the app, and tel:
 * links go to an ACTION_VIEW intent. Back steps through the WebView history before leaving.
 */
package tw.com.lorredor.ipolice.app.other.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.BeltarelUtils;
import tw.com.lorredor.ipolice.app.widget.activity.BaseNavigationActivity;

public class FileUploadWebViewActivity extends BaseNavigationActivity {
	
	private String title;
	private String URL;
	private WebView webview;
	private final static int CHOOSER = 10000;
	/**
	 * The pending file chooser callback; each stored callback is answered once and then set to
	 * null, with null standing for no file chosen.
	 */
	private ValueCallback<Uri[]> uploadMessageAboveL;
	/**
	 * Set on every showFileChooser call, so it is non-empty after the first chooser even when the
	 * user picks content instead of taking a photo.
	 */
	private String mCameraFilePath;
	
	/**
	 * Answers a still-pending callback with null; after openCamera or openPhoto has already
	 * answered, it finds null and does nothing.
	 */
	private void clearUploadMessage() {
		if (uploadMessageAboveL != null) {
			uploadMessageAboveL.onReceiveValue(null);
			uploadMessageAboveL = null;
		}
	}
	
	@Override
	public void initArguments(Bundle arguments) {
		// With null arguments, title and URL both stay null.
		if (arguments == null) {
			return;
		}
		if (arguments.containsKey("title"))
			title = arguments.getString("title");
		if (arguments.containsKey("URL"))
			URL = arguments.getString("URL");
	}
	
	@Override
	public String getTitleText() {
		return title;
	}
	
	@Override
	public void loadData() {
	}
	
	@Override
	public void initView() {
		webview = findViewById(R.id.webview);
		
		if (title.equals("交通專區")) {
			// The app use counter is bumped only for this one title.
			BeltarelUtils.updateAppUseCount(this, "E00");
		}
		initWebView();
		// Permissions are requested after the page has started loading, so loading does not wait
		// for the user's answer.
		permission();
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView() {
		WebSettings settings = webview.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setDatabaseEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setDomStorageEnabled(true);
		// Geolocation data is kept in a private app directory named "database".
		final String databasePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setGeolocationDatabasePath(databasePath);
		webview.canGoBack();
		webview.loadUrl(URL);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override//取得座標權限
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Asks the user before granting location to the requesting origin. The answer is not
				// remembered.
				new AlertDialog.Builder(FileUploadWebViewActivity.this)
						.setMessage(origin + " 要求存取您的位置")
						.setCancelable(false)
						.setPositiveButton("允許", (dialog, which) -> callback.invoke(origin, true, false))
						.setNegativeButton("拒絕", (dialog, which) -> callback.invoke(origin, false, false))
						.show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
			
			@Override//上傳檔案
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
											 FileChooserParams fileChooserParams) {
				// Returning true tells the WebView the app will answer filePathCallback itself,
				// which happens later in onActivityResult.
				uploadMessageAboveL = filePathCallback;
				showFileChooser();
				return true;
			}
		});
		
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// This URL finishes the activity but is not consumed here, so the checks below
				// still run.
				if (url.equals("https://app2.ntpd.gov.tw/Mobile_ImageReport/List")) {
					finish();
				}
				
				try {
					// This page is handed to an external viewer instead of loading in the WebView.
					if (url.equals("https://www.traffic.ntpc.gov.tw/home.jsp?id=761cdedbee8b6318")) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(uri);
						startActivity(intent);
						return true;
					}
					
					// tel: links cannot load in the WebView, so they go to an ACTION_VIEW intent.
					if (url.startsWith("tel:"))
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						return true;
					}
					
				} catch (Exception e) {
					// If starting the activity throws, for example when no app handles the intent,
					// the URL is still reported as handled so the WebView does not try to load it.
					return true;
				}
				
				// Any other URL falls through to the default handling, which lets the WebView load
				// it.
				return super.shouldOverrideUrlLoading(view, url);
			}
			
		});
	}
	
	//權限
	private void permission() {
		int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		boolean isNeedCameraPermission = hasCameraPermission != PackageManager.PERMISSION_GRANTED;
		int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		boolean isNeedWriteStoragePermission = hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED;

		// Asks only for the permissions not yet granted, in one request with code 1.
		if (isNeedWriteStoragePermission && isNeedCameraPermission) {
			ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,  Manifest.permission.CAMERA}, 1);
		} else if (isNeedCameraPermission) {
			ActivityCompat.requestPermissions(mActivity, new String[]{ Manifest.permission.CAMERA}, 1);
		} else if (isNeedWriteStoragePermission){
			ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,}, 1);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != CHOOSER && resultCode != RESULT_OK) {
			return;
		}
		// A result with no data URI while a camera path exists is taken as a camera capture;
		// anything else is treated as picked content.
		Uri mDefaultUri = data == null ? null : data.getData();
		if (mDefaultUri == null && !TextUtils.isEmpty(mCameraFilePath)) {//调用相机拍照
			openCamera();
		} else {
			openPhoto(data);
		}
		// Covers the paths where openCamera returns early, such as a missing photo after the user
		// cancels the camera, so the page still gets its null answer.
		clearUploadMessage();
	}
	
	//相機
	private void openCamera() {
		File file = new File(mCameraFilePath);
		if (!file.exists()) {
			return;
		}
		Uri localUri = Uri.fromFile(file);
		// The media scan broadcast makes the new photo visible to other apps such as the gallery.
		Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
		sendBroadcast(localIntent);
		// Rebuilds the same path from the file URI and checks it again before handing it to the
		// page.
		File imageFile = new File(new File(localUri.getPath()).getPath());
		if (TextUtils.isEmpty(imageFile.getPath())) {
			return;
		}
		final File mFile = new File(imageFile.getPath());
		if (mFile.exists() && mFile.isFile()) {
			Uri mCameraUri = Uri.fromFile(mFile);
			if (uploadMessageAboveL != null && mCameraUri != null) {
				uploadMessageAboveL.onReceiveValue(new Uri[]{mCameraUri});
				uploadMessageAboveL = null;
			}
		}
	}
	
	//照片
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void openPhoto(Intent data) {
		// Multiple picks arrive as clip data, for example two items giving a two-element array; a
		// single data string, when present, replaces that array with one URI. With no data the
		// result stays null, which the page reads as a cancel.
		Uri[] result = null;
		if (data != null) {
			String dataString = data.getDataString();
			ClipData clipData = data.getClipData();
			if (clipData != null) {
				result = new Uri[clipData.getItemCount()];
				for (int i = 0; i < clipData.getItemCount(); i++) {
					ClipData.Item item = clipData.getItemAt(i);
					Uri uri = item.getUri();
					result[i] = uri;
				}
			}
			if (dataString != null) {
				result = new Uri[]{Uri.parse(dataString)};
			}
		}
		if (uploadMessageAboveL != null) {
			uploadMessageAboveL.onReceiveValue(result);
			uploadMessageAboveL = null;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void showFileChooser() {
		// The picker accepts any MIME type and only openable content.
		Intent picChooser = new Intent(Intent.ACTION_GET_CONTENT);
		picChooser.addCategory(Intent.CATEGORY_OPENABLE);
		picChooser.setType("*/*");
		
		Intent videoChooser = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		//获取拍照生成的图片路径
		mCameraFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
				+ File.separator + System.currentTimeMillis() + ".jpg";

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android N 以上需透過 FileProvider.getUriForFile 取得 Uri
			Uri uriForFile = FileProvider.getUriForFile(mActivity, "tw.gov.ntpc.www.iPolice.fileProvider", new File(mCameraFilePath));
			videoChooser.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
		} else {
			videoChooser.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
		}

		// The content picker is the chooser's main intent and the camera is added as an extra
		// option; either result comes back to onActivityResult with CHOOSER.
		Intent intent = new Intent(Intent.ACTION_CHOOSER);
		intent.putExtra(Intent.EXTRA_TITLE, "請選擇分享方式");
		intent.putExtra(Intent.EXTRA_INTENT, picChooser);
		intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {videoChooser});
		startActivityForResult(intent, CHOOSER);
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the WebView's page history first and leaves the activity only when
		// there is none.
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_web_view;
	}
	
}
