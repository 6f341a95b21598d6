/*
 * Runs a three-step report flow (rules, media upload with GPS location, and the content form) as
 * fragments shown and hidden in one container, with matching tab highlights. Submitting the form
 * chains three requests: a GET that returns a case number, a multipart POST of the media files
 * with a progress dialog, and a confirming GET. On success the form is saved locally, the case
 * number is shown and the page closes. Location arrives through a broadcast after initService
 * starts BeltarelLocation, and a one-shot flag makes only the first broadcast count. Most failure
 * paths re-enable the form's submit button so the user can retry.
 */
package tw.com.lorredor.ipolice.page.illegal;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.beltarel.ipolicedb.IPoliceEncryptDB;
import com.beltarel.ipolicedb.model.IllegalFormModel;
import com.beltarel.ipolicedb.model.MediaModel;
import com.beltarel.ipolicedb.model.ViolationsAddrModel;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.FileHelper;
import tw.com.lorredor.ipolice.core.ProgressRequestBody;
import tw.com.lorredor.ipolice.core.ServicePara;
import tw.com.lorredor.ipolice.core.StringContent;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.callback.ProgressListener;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.core.service.BeltarelLocation;
import tw.com.lorredor.ipolice.core.service.ServerConfig;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;
import tw.com.lorredor.ipolice.view.fragment.illegal.IllegContentFragment;
import tw.com.lorredor.ipolice.view.fragment.illegal.IllegRuleFragment;
import tw.com.lorredor.ipolice.view.fragment.illegal.IllegUploadFragment;

public class IllegalPage extends IPolicePage implements
    IllegRuleFragment.FIllegRuleNextClickListener,
    IllegUploadFragment.FIllegUploadNextClickListener,
    IllegUploadFragment.GPSLocationClickListener,
    IllegContentFragment.FIllegContentSubmitClickListener {
  /**
   * Each stays null until setPageSelect first shows that page, so the back handlers use null
   * checks to tell how far the user has gone.
   */
  private IllegRuleFragment illegRuleFragment;
  private IllegUploadFragment illegUploadFragment;
  private IllegContentFragment illegContentFragment;

  /**
   * Lets OkHttp background callbacks report upload failures on the main thread through
   * sendMessage. Code 2 prefixes the upload-error resource text and code 3 shows the raw text; any
   * other code only re-enables submit. A null obj becomes the text "null" through String.valueOf.
   */
  private Handler UIHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      String result = String.valueOf(msg.obj);

      switch (msg.what) {
        case 2:
          progressDialog.setProgress(0);
          progressDialog.dismiss();
          UIHelper.message(IllegalPage.this,
              getResources().getString(R.string.illegal_data_upload_error) + "\n" +
                  result + "\n請重新再試，或聯絡轄區分局承辦人").show();
          break;
        case 3:
          progressDialog.setProgress(0);
          progressDialog.dismiss();
          UIHelper.message(IllegalPage.this,
              result + "\n請重新再試，或聯絡轄區分局承辦人").show();
          break;
      }
      // Runs for every message, whatever its code, so the user can resubmit after a failure.
      if (illegContentFragment != null)
        illegContentFragment.setFormSubmitButtonCanClick(true);
    }
  };

  /**
   * Set in setFormContent before the first request, because submitData and the final success
   * handler read the form from this field rather than from a parameter.
   */
  private IllegalFormModel mIllegalFormModel;
  /**
   * Read once in onCreate from encrypted preferences; it is an empty string when no key is stored,
   * and it goes into the first report URL.
   */
  private String userKey;
  private SharedPreferences sp;

  @Override
  public final void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setNavContentView(R.layout.activity_illegal_page);
    this.setNavTitle("影音檢舉");

    // Both receivers are unregistered in onDestroy, so any receiver added here needs a matching
    // unregister there.
    registerReceiver(broadcastReceiver, new IntentFilter(ServicePara.msgSevtoAct), Context.RECEIVER_EXPORTED);
    registerReceiver(broadcastReceiverExitPage, new IntentFilter("ExitPage"), Context.RECEIVER_EXPORTED);

    // The flow always opens on the rules page.
    setPageSelect(0);

    sp = UserInfo.getEncryptedSharedPreferences(this);
    userKey = sp.getString("UserK","");

    BeltarelUtils.updateAppUseCount(this,"H01");
  }

  @Override
  public final void onDestroy() {
    BeltarelUtils.deleteCacheImageManagerDiskCache(this);

    // Stops location updates so no further location broadcasts arrive for this page once it is
    // gone.
    if (beltarelLocation != null)
      beltarelLocation.stopLocationChangeUpdate();

    unregisterReceiver(broadcastReceiver);
    unregisterReceiver(broadcastReceiverExitPage);

    super.onDestroy();
  }

  @Override
  public void onBackClicked(View view) {
    // Goes back one page, judging the visible page by which fragments exist and are hidden. For
    // example, if the content fragment exists and both upload and rules are hidden, content is on
    // screen, so upload (1) is shown. If only rules is hidden, upload is on screen, so rules is
    // shown. Otherwise rules is on screen and the page closes.
    if (illegContentFragment != null) {

      if (illegUploadFragment.isHidden() && illegRuleFragment.isHidden()) {

        setPageSelect(1);
      } else if (illegRuleFragment.isHidden()) {

        setPageSelect(0);
      } else {
        finish();
      }
    } else if (illegUploadFragment != null) {
      if (illegRuleFragment.isHidden()) {
        setPageSelect(0);
      } else {
        finish();
      }
    } else {
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    // Same back logic as onBackClicked, applied to the system back key.
    if (illegContentFragment != null) {

      if (illegUploadFragment.isHidden() && illegRuleFragment.isHidden()) {

        setPageSelect(1);
      } else if (illegRuleFragment.isHidden()) {

        setPageSelect(0);
      } else {
        finish();
      }
    } else if (illegUploadFragment != null) {
      if (illegRuleFragment.isHidden()) {
        setPageSelect(0);
      } else {
        finish();
      }
    } else {
      finish();
    }
  }

  /**
   * Handles location-ready broadcasts. It closes the "locating" dialog and passes the static
   * current location to the upload page.
   */
  private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {

      // One-shot flag. Only the first location broadcast after each location request is handled,
      // and later ones return here.
      if (!initLocation)
        return;

      initLocation = false;

      if (progressDialogLocation != null) {
        if (progressDialogLocation.isShowing())
          progressDialogLocation.dismiss();
      }
      // The broadcast carries no data itself; the location is read from BeltarelLocation's static
      // field, so a null there leaves the upload page unchanged.
      if (BeltarelLocation.currentLocation == null)
        return;
      if (illegUploadFragment != null) {
        illegUploadFragment.setCurrentLocation(BeltarelLocation.currentLocation);
      }
    }
  };

  /**
   * Closes this page whenever any sender broadcasts the "ExitPage" action.
   */
  private BroadcastReceiver broadcastReceiverExitPage = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {

      finish();
    }
  };

  /**
   * Shows one page by index (0 rules, 1 upload, 2 content) after hiding the others in the same
   * transaction. It then recolours the three tabs so only the selected tab is highlighted.
   */
  private void setPageSelect(int index) {

    FragmentManager fm = getSupportFragmentManager();

    FragmentTransaction trans = fm.beginTransaction();

    hidePage(trans);

    switch (index) {
      case 0:
        // Looks the fragment up by tag first so a fragment already held by the manager is reused
        // rather than added twice into the same container.
        illegRuleFragment = (IllegRuleFragment) fm.findFragmentByTag("illegRule");

        if (illegRuleFragment == null) {
          illegRuleFragment = new IllegRuleFragment();
          trans.add(R.id.layoutContent, illegRuleFragment, "illegRule");
        }
        else {
          trans.show(illegRuleFragment);
        }

        break;
      case 1:
        illegUploadFragment = (IllegUploadFragment) fm.findFragmentByTag("illegUpload");

        if (illegUploadFragment == null) {
          illegUploadFragment = new IllegUploadFragment();
          trans.add(R.id.layoutContent, illegUploadFragment, "illegUpload");
        }
        else {
          trans.show(illegUploadFragment);
        }

        break;
      case 2:
        illegContentFragment = (IllegContentFragment) fm.findFragmentByTag("illegContent");

        if (illegContentFragment == null) {
          illegContentFragment = new IllegContentFragment();
          trans.add(R.id.layoutContent, illegContentFragment, "illegContent");
        }
        else {
          trans.show(illegContentFragment);
        }

        break;
    }

    // Allowing state loss avoids an exception when this runs after the activity's state is saved,
    // for example from an async callback. The transaction still runs later, not synchronously.
    trans.commitAllowingStateLoss();

    TextView tvTab1 = (TextView) findViewById(R.id.tvTab1);
    View viewTab1 = findViewById(R.id.viewTab1);
    TextView tvTab2 = (TextView) findViewById(R.id.tvTab2);
    View viewTab2 = findViewById(R.id.viewTab2);
    TextView tvTab3 = (TextView) findViewById(R.id.tvTab3);
    View viewTab3 = findViewById(R.id.viewTab3);

    tvTab1.setTextColor(Color.parseColor(index == 0 ? "#2F318B" : "#666666"));
    viewTab1.setBackgroundColor(Color.parseColor(index == 0 ? "#303863" : "#DCDDDD"));
    tvTab2.setTextColor(Color.parseColor(index == 1 ? "#2F318B" : "#666666"));
    viewTab2.setBackgroundColor(Color.parseColor(index == 1 ? "#303863" : "#DCDDDD"));
    tvTab3.setTextColor(Color.parseColor(index == 2 ? "#2F318B" : "#666666"));
    viewTab3.setBackgroundColor(Color.parseColor(index == 2 ? "#303863" : "#DCDDDD"));
  }

  /**
   * Only fragments that were created can be hidden; a null one was never added.
   */
  private void hidePage(FragmentTransaction trans) {

    if (illegRuleFragment != null)
      trans.hide(illegRuleFragment);
    if (illegUploadFragment != null)
      trans.hide(illegUploadFragment);
    if (illegContentFragment != null)
      trans.hide(illegContentFragment);
  }

  @Override
  public void onFIllegRuleNextClick() {

    setPageSelect(1);
  }

  @Override
  public void onClick(boolean isNoChange) {

    if (BeltarelLocation.currentLocation == null) {
      initService();
    } else {
      if (illegUploadFragment == null)
        return;

      illegUploadFragment.setCurrentLocation(BeltarelLocation.currentLocation);
    }
  }

  @Override
  public void setData(IllegalFormModel illegalFormModel) {
    setPageSelect(2);
    illegContentFragment.setIllegalForm(illegalFormModel);
  }

  @Override
  public void setFormContent(IllegalFormModel illegalFormModel) {
    // The model is stored before sending because later steps read the field, not this argument.
    mIllegalFormModel = illegalFormModel;
    this.Step1_Send_ImageReport(illegalFormModel);
  }

  /**
   * Upload progress dialog shared by Step2, the progress listener, the OkHttp callbacks and
   * UIHandler. Step1 and Step3 use local dialogs of another type that shadow this name.
   */
  private ProgressDialog progressDialog;

  /**
   * Builds the query URL from the user key and form fields and sends it as a GET. The reply goes
   * to onImageReportResult together with the dialog it must dismiss.
   */
  private void Step1_Send_ImageReport(IllegalFormModel illegalFormModel) {
    BeltarelProgressDialog progressDialog = BeltarelUtils.showProgressDialog(IllegalPage.this);

    String url = "https://app.example/API/Send_ImageReport?";
    url = StringContent.getSend_ImageReportContent(url, userKey, illegalFormModel);

    new HttpService().get(IllegalPage.this, url, null,
        result -> onImageReportResult(progressDialog, result));
  }

  private void Step2_Send_ImageFile(String reportCaseNo) {
    // The write timeout is much longer than the connect and read timeouts because the request body
    // carries every media file.
    OkHttpClient client = ServerConfig.newBuilder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build();

    // Created and shown before submitData enqueues the request, so progress updates always find a
    // dialog.
    progressDialog = UIHelper.progressBar(IllegalPage.this);
    progressDialog.setMessage(getString(R.string.dialog_illeg_file_upload_progress));
    progressDialog.show();

    // run uploading thread
    submitData(client, reportCaseNo);
  }

  /**
   * Reached from an OkHttp background thread through jsonParse, so the dialog and the request are
   * started inside runOnUiThread.
   */
  private void Step3_Send_ImageFileSetSuccess(String s) {
    String url = StringContent.getSend_ImageFileSetSuccess(s);
    runOnUiThread(() -> {
      BeltarelProgressDialog progressDialog = BeltarelUtils.showProgressDialog(IllegalPage.this);

      new HttpService().get(IllegalPage.this, url, null,
          result -> onImageFileSetSuccessResult(s, progressDialog, result));
    });
  }

  private ProgressListener progressListener = new ProgressListener() {

    @Override
    public void update(long bytesWritten, long contentLength, boolean done) {
      // Called from the thread writing the body. For example, 512000 of 2048000 bytes gives 25
      // percent. The value is then posted to the UI thread.
      int percent = (int) (100.0 * bytesWritten / contentLength);
      runOnUiThread(() -> setProgressOnUi(percent));
    }

    private void setProgressOnUi(int percentage) {
      progressDialog.setProgress(percentage);
    }
  };

  /**
   * Builds one multipart form: the case number as "code", then a part per media item, and wraps it
   * so byte counts reach progressListener. Parts are named by list position across both kinds, so
   * [photo, video, photo] yields image0, video1 and image2. Each photo also adds its own
   * CreateTime part under the same name.
   */
  private void submitData(OkHttpClient client, String reportCaseNo) {

    MultipartBody.Builder formBody = new MultipartBody.Builder()
        .setType(MultipartBody.FORM);

    formBody.addFormDataPart("code", reportCaseNo);

    int mediaModelsAmount = mIllegalFormModel.getListMediaModel().size();
    for (int i = 0; i < mediaModelsAmount; i++) {
      MediaModel mediaModel = mIllegalFormModel.getListMediaModel().get(i);
      if (mediaModel.isPhoto == true) {
        formBody.addFormDataPart("CreateTime", mediaModel.createTime);

        formBody.addFormDataPart("image" + i,
            (mediaModel.isResidentCertificate ? "居留證" : String.valueOf(i)) + ".jpg",
            RequestBody.create(MediaType.parse("image/png"),
                new File(mediaModel.filePath))
        );
      } else {
        formBody.addFormDataPart("video" + i, i + ".mp4",
            RequestBody.create(MediaType.parse("video/mp4"),
                new File(mediaModel.filePath))
        );
      }
    }

    MultipartBody requestBody = formBody.build();
    ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, progressListener);
    final String url = "https://app.example/API/Send_ImageFile";

    Request request = new Request.Builder()
        .url(url)
        .post(progressRequestBody)
        .build();

    Call call = client.newCall(request);

    // These callbacks run on an OkHttp thread, so UI work goes through sendMessage or
    // runOnUiThread.
    call.enqueue(new Callback() {

      @Override
      public void onFailure(Call call, IOException e) {
        sendMessage(2, e.getLocalizedMessage());
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();

        jsonParse(result);
      }

      private void jsonParse(String result) {
        JSONObject rootObj = null;
        try {
          rootObj = new JSONObject(result);

          // This endpoint is read through IsSuccess and Description, while the two GET steps use
          // Result and Msg.
          boolean isSuccess = rootObj.getBoolean("IsSuccess");

          if (isSuccess) {
            // The upload dialog closes before Step3 opens its own waiting dialog.
            runOnUiThread(() -> dismissProgressDialog());

            Step3_Send_ImageFileSetSuccess(reportCaseNo);
          } else {
            sendMessage(2, rootObj.getString("Description"));
          }
        } catch (JSONException e) {
          runOnUiThread(() -> showUploadFailure());
        }
      }

      private void showUploadFailure() {
        progressDialog.dismiss();

        BeltarelUtils.showDoneMessageDialog(IllegalPage.this,
            "檔案上傳失敗，伺服器回應資料解析錯誤\n請重新再試，或聯絡轄區分局承辦人");

        illegContentFragment.setFormSubmitButtonCanClick(true);
      }

      private void dismissProgressDialog() {
        progressDialog.dismiss();
      }
    });
  }

  /**
   * Handles the first reply. A true Result passes ReportCaseNo to the upload step; otherwise Msg
   * is shown and submit is re-enabled. Unparsable JSON shows a fixed parse-error message.
   */
  private void onImageReportResult(BeltarelProgressDialog progressDialog, String result) {
    progressDialog.customDismiss();

    try {
      JSONObject rootObj = new JSONObject(result);

      boolean isSuccess = rootObj.getBoolean("Result");

      if (isSuccess) {

        Step2_Send_ImageFile(rootObj.getString("ReportCaseNo"));
      } else {
        String message = rootObj.getString("Msg");
        BeltarelUtils.showDoneMessageDialog(IllegalPage.this,
            message + "\n請重新再試，或聯絡轄區分局承辦人");

        illegContentFragment.setFormSubmitButtonCanClick(true);
      }
    } catch (JSONException e) {
      progressDialog.customDismiss();

      String msg = "資料上傳失敗，伺服器回應資料解析錯誤\n請重新再試，或聯絡轄區分局承辦人";
      BeltarelUtils.showDoneMessageDialog(IllegalPage.this, msg);

      illegContentFragment.setFormSubmitButtonCanClick(true);
    }
  }

  /**
   * Can be called from any thread; UIHandler handles the message on the thread it was created on.
   */
  private void sendMessage(int resultType, String result) {
    Message msg = new Message();
    msg.what = resultType;
    msg.obj = result;
    UIHandler.sendMessage(msg);
  }

  /**
   * Final step. On success it saves the report content, clears working files, and stores the form
   * and its address in the encrypted database before showing the non-cancelable case-number
   * dialog, whose button closes the page. Catching Exception also covers failures in those saves.
   * The waiting dialog is dismissed after either branch.
   */
  private void onImageFileSetSuccessResult(String reportCaseNo, BeltarelProgressDialog progressDialog,
      String result) {
    try {
      JSONObject rootObj = new JSONObject(result);

      boolean isSuccess = rootObj.getBoolean("Result");

      if (isSuccess) {
        illegContentFragment.saveReportContent();
        FileHelper.clearWorkingFile(IllegalPage.this);

        IPoliceEncryptDB db = IPoliceEncryptDB.getInstance(IllegalPage.this);

        db.saveViolationsContent(mIllegalFormModel);

        db.saveViolationsAddr(new ViolationsAddrModel(mIllegalFormModel.toViolationsAddrModelParams()));

        new AlertDialog.Builder(IllegalPage.this)
            .setTitle("通知")
            .setMessage(String.format(
                getResources().getString(R.string.dialog_message_success),
                reportCaseNo))
            .setCancelable(false)
            .setPositiveButton("確定", (dialogInterface, which) -> finish())
            .create().show();
      } else {
        String message = rootObj.getString("Msg");
        BeltarelUtils.showDoneMessageDialog(IllegalPage.this,
            message + "\n請重新再試，或聯絡轄區分局承辦人");

        illegContentFragment.setFormSubmitButtonCanClick(true);
      }
    } catch (Exception e) {
      String msg = "資料更新失敗，伺服器回應資料解析錯誤\n請重新再試，或聯絡轄區分局承辦人";
      BeltarelUtils.showDoneMessageDialog(IllegalPage.this, msg);

      illegContentFragment.setFormSubmitButtonCanClick(true);
    }

    progressDialog.customDismiss();
  }

  /**
   * Set true by initService and consumed by the location receiver. It starts true, so a broadcast
   * arriving before any request is still handled once.
   */
  private Boolean initLocation = true;

  private ProgressDialog progressDialogLocation;

  private BeltarelLocation beltarelLocation;

  /**
   * Starts a location request only when the network is up and GPS is on. Each failed check shows a
   * dialog and returns; the GPS dialog can open the system location settings. The "locating"
   * dialog stays up until the location receiver dismisses it.
   */
  private void initService() {
    if (!CheckError.checkNetworkState(IllegalPage.this)) {
      UIHelper.message(
          IllegalPage.this, getResources().getString(R.string.std_no_network2)).show();
      return;
    }

    if (!CheckError.checkOpenGps(IllegalPage.this)) {
      DialogInterface.OnClickListener yesButton = (dialog, which) -> {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
      };

      UIHelper.message(
          IllegalPage.this,
          yesButton,
          getResources().getString(R.string.std_open_gps),
          null).show();

      return;
    }

    // Stops the previous locator before creating a new one so two locators do not run at once.
    if (beltarelLocation != null)
      beltarelLocation.stopLocationChangeUpdate();

    initLocation = true;
    beltarelLocation = new BeltarelLocation(IllegalPage.this);
    beltarelLocation.startLocationChangeUpdate();

    progressDialogLocation = UIHelper.progress(IllegalPage.this, "定位中...");
    progressDialogLocation.show();
  }
}
