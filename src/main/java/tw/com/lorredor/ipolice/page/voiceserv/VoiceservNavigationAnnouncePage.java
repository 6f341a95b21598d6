/*
 * Hosts one voice-service fragment and keeps the local SQLite copy of camera and accident points
 * in step with a remote API each time the screen resumes. On resume a progress dialog appears;
 * offline it just reloads rows from the database, while online it asks the server for the last
 * update time of API_Path and compares it with the time stored locally. When the two differ it
 * downloads the full point list, deletes local rows whose PID is absent remotely, writes every
 * remote row, saves the new time and reloads from the database. Every branch of the response
 * handlers ends in getDBData, which dismisses the dialog. The fragment's callback opens a
 * follow-on page chosen by the "type" extra.
 */
package tw.com.lorredor.ipolice.page.voiceserv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.beltarel.ipolicedb.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.CameraAccidentLocationModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.fragment.voiceserv.VoiceservNavigationAnnoFragment;

public class VoiceservNavigationAnnouncePage extends IPolicePage {
    private VoiceservNavigationAnnoFragment voiceservNavigationAnnoFragment;
    private ProgressDialog progressDialog;

    //資料庫
    public DatabaseHelper databaseHelper;

    //API更新參數
    private final String API_Path = "/API/Get_CameraAccidentLocation";
    /**
     * Holds the stored update time for API_Path, then is overwritten with the server's time before
     * a download so checkCameraAccidentLocation can save it.
     */
    private String LastUpdateTime;

    //點位資料表
    public final ArrayList<CameraAccidentLocationModel> remoteLocations = new ArrayList<>(); //遠端
    /**
     * Refilled from the database by both getDBData and onStreamResponse, so it mirrors the table
     * after each run.
     */
    public final ArrayList<CameraAccidentLocationModel> localLocations = new ArrayList<>(); //本地 Sqlite

    //點位類別
    private int type = 0; //0:行車導航, 其他:易肇事路段語音提醒

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_fragment_content_page);

        Intent intent = getIntent();
        // A missing extra gives 0, which selects the navigation title here and the navigation page
        // in launchSelectedPage.
        type = intent.getIntExtra("type", 0);
        setNavTitle(type == 0 ? "行車導航" : "易肇事路段語音提醒");

        setPage(0);

        //資料庫
        databaseHelper = DatabaseHelper.getInstance(this);
        BeltarelUtils.updateAppUseCount(this, "F01");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a page this screen launched, so the data
        // is re-checked each time.
        checkDataUpdate();
    }

    /**
     * 設置 Page
     *
     * @param newPage 新的 Page
     */
    private void setPage(int newPage) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (voiceservNavigationAnnoFragment != null) {
            transaction.hide(voiceservNavigationAnnoFragment);
        }

        if (newPage == 0) {
            // Looking up by tag reuses a fragment the FragmentManager restored after recreation,
            // so a second copy is not added.
            voiceservNavigationAnnoFragment = (VoiceservNavigationAnnoFragment) fragmentManager.findFragmentByTag("actMotherStart");
            if (voiceservNavigationAnnoFragment == null) {
                voiceservNavigationAnnoFragment = new VoiceservNavigationAnnoFragment();
                transaction.add(R.id.layoutContent, voiceservNavigationAnnoFragment, "actMotherStart");
            } else {
                transaction.show(voiceservNavigationAnnoFragment);
            }

            //set callback
            voiceservNavigationAnnoFragment.setDefaultCallback(() -> launchSelectedPage());
        }

        transaction.commit();
    }

    /**
     * 檢查資料更新(比對更新時間)
     */
    private void checkDataUpdate() {
        // The first resume creates the dialog through UIHelper; later resumes re-show the same
        // instance, which getDBData dismisses.
        if (progressDialog == null) {
            progressDialog = UIHelper.progress(this);
        } else {
            progressDialog.show();
        }

        //沒網路, 則直接取 Sqlite
        if (!CheckError.checkNetworkState(this)) {
            getDBData();
        } else {
            //有網路, 檢查SqliteData是否為最新
            HashMap<String, Object> dataMap = databaseHelper.getAPIUpdateTimeData(API_Path);
            // An empty map sets LastUpdateTime to null, so a full download follows.
            LastUpdateTime = null;
            if (!dataMap.isEmpty()) {
                // String.valueOf turns a stored null into the text "null", which will not match
                // the server time, so a download follows.
                LastUpdateTime = String.valueOf(dataMap.get("LastUpdateTime"));
            }

            //與遠端資料dataMap比對
            HttpService httpService = new HttpService();
            httpService.get(this, "https://api.police-app.example/API/Get_API_UpdateTime?API_Path=" + API_Path, null, response -> onUpdateTimeResponse(response));
        }
    }

    /**
     * 利用 UpdateTime, 解析 CameraAccidentLocation 資料
     *
     * @param data 更新資料
     */
    void onUpdateTimeResponse(String data) {
        try {
            JSONArray jsArray = new JSONArray(data);
            // Only the first element is read; an empty array or a parse error falls back to local
            // rows with no download.
            if (jsArray.length() > 0) {
                JSONObject object = jsArray.getJSONObject(0);
                String updateTime = object.getString("LastUpdateTime");

                //與本地資料相同, 則不請求遠端 : 最新的
                if (updateTime.equals(LastUpdateTime)) {
                    getDBData();
                } else {
                    // Set before the download so the sync step saves the server's time, not the
                    // old one.
                    LastUpdateTime = updateTime;
                    getStreamCameraAccidentLocation();
                }
            } else {
                getDBData();
            }
        } catch (JSONException e) {
            getDBData();
        }
    }

    /**
     * API 的點位查詢
     */
    private void getStreamCameraAccidentLocation() {
        HttpService httpService = new HttpService();
        httpService.get(this, "https://api.police-app.example" + API_Path, null, response -> onStreamResponse(response));
    }

    /**
     * DB 的點位查詢
     */
    private void getDBData() {
        localLocations.clear();

        Cursor cursor = databaseHelper.getCameraAccidentLocation();
        while (cursor.moveToNext()) {
            localLocations.add(new CameraAccidentLocationModel(cursor));
        }
        cursor.close();
        progressDialog.dismiss();
    }

    /**
     * 取得遠端資料並分析
     *
     * @param data 點位資料
     */
    void onStreamResponse(String data) {
        // Both lists are cleared first so repeated syncs do not pile up entries.
        remoteLocations.clear();
        localLocations.clear();

        try {
            JSONArray jsArray = new JSONArray(data);
            for (int i = 0; i < jsArray.length(); i++) {
                JSONObject object = jsArray.getJSONObject(i);
                // A JSONException anywhere in the array abandons the sync and shows existing rows;
                // the update time is not saved, so the next resume tries again.
                remoteLocations.add(new CameraAccidentLocationModel(object));
            }

            Cursor cursor = databaseHelper.getCameraAccidentLocation();
            while (cursor.moveToNext()) {
                localLocations.add(new CameraAccidentLocationModel(cursor));
            }
            cursor.close();

            //將更新的遠端資料與本地相互核對
            checkCameraAccidentLocation();
        } catch (JSONException e) {
            getDBData();
        }
    }

    /**
     * 比對遠端資料與本地資料
     */
    private void checkCameraAccidentLocation() {
        // j is declared outside the loops so that after the inner loop, j equal to the remote size
        // means no PID matched.
        int i, j;
        CameraAccidentLocationModel remoteModel, localModel;

        for (i = 0; i < localLocations.size(); i++) {
            for (j = 0; j < remoteLocations.size(); j++) {
                if (remoteLocations.get(j).getPID() == localLocations.get(i).getPID()) {
                    break;
                }
            }
            // Example: local PIDs {1, 2} and remote {2, 3} delete row 1 only.
            if (j == remoteLocations.size()) {
                //DB 有遠端沒有, 需刪除
                localModel = localLocations.get(i);
                databaseHelper.deleteCameraAccidentLocationlByID(localModel.getPID());
            }
        }

        for (i = 0; i < remoteLocations.size(); i++) {
            //將遠端資料寫入 DB
            remoteModel = remoteLocations.get(i);
            // Every remote row is written, not only new ones; the comparison above drives
            // deletions alone.
            databaseHelper.insertCameraAccidentLocation(remoteModel.getPID(), remoteModel.getCreateTime(), remoteModel.getUpdateTime(), remoteModel.getLatitude(), remoteModel.getLongitude(), remoteModel.getLocationID(), remoteModel.getAddress(), remoteModel.getSpeedLimit(), remoteModel.getBanType(), remoteModel.getInfoTypeID(), remoteModel.getInfoTypeName());
        }

        //更新此次 APIUpdate Time
        databaseHelper.updateAPIUpdateTime(API_Path, LastUpdateTime);
        // Reloading makes localLocations match the table just written and closes the dialog.
        getDBData();
    }

    void launchSelectedPage() {
        Intent intent = new Intent();
        if (type == 0) {
            intent.setClass(this, VoiceservNavigationPage.class);
        } else {
            intent.setClass(this, VoiceservSpeedPage.class);
        }

        startActivity(intent);
    }

    //==============================================================================
    //                                  Override
    //==============================================================================

    @Override
    public void onBackPressed() {
        // Only page 0 exists, so with the fragment visible back closes the screen; if it were
        // hidden it is shown again. onBackClicked follows the same rule.
        if (!voiceservNavigationAnnoFragment.isHidden()) {
            finish();
        } else {
            setPage(0);
        }
    }

    @Override
    public void onBackClicked(View view) {
        if (!voiceservNavigationAnnoFragment.isHidden()) {
            finish();
        } else {
            setPage(0);
        }
    }
}
