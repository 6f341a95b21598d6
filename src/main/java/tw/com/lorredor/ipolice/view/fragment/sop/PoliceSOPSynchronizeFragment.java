/*
 * Checks whether the server holds newer SOP data than the device and, on request, downloads it and
 * rebuilds the local SOP tables. When the view is created, getAppUpdateTime fetches the server's
 * last update time for the SOP endpoint, keeps it in apiUpdate and compares it with the locally
 * stored time, setting tvStatus to a new-data message when they differ. The update button reads
 * that status text: if it is the up-to-date message it only shows a notice, otherwise getSop
 * downloads the list and saveSopData rebuilds the tables, stores apiUpdate as the local time and
 * raises SetPoliceSOPPage.isUpdata so the list fragments reload. Follow marks survive the rebuild
 * because their ids are gathered before the tables are cleared.
 */
package tw.com.lorredor.ipolice.view.fragment.sop;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltarel.ipolicedb.DatabaseHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.AppUpdateTimeModel;
import tw.com.lorredor.ipolice.core.model.SOPModel;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.page.sop.SetPoliceSOPPage;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

public class PoliceSOPSynchronizeFragment extends Fragment {
    private SharedPreferences sp;
    /**
     * Server time from the last successful check; saveSopData writes it as the local time, so it
     * is "" there if no check has succeeded.
     */
    private String apiUpdate = "";
    private DatabaseHelper db;
    private TextView tvStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_police_sop_synchronize, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sp = UserInfo.getEncryptedSharedPreferences(getActivity());
        db = DatabaseHelper.getInstance(getActivity());
        //API 更新
        Button btnUpdataData = view.findViewById(R.id.btnUpdataData);
        btnUpdataData.setOnClickListener(v -> onUpdateClick(v));
        getAppUpdateTime();
        //更新狀態
        tvStatus = view.findViewById(R.id.tvStatus);
    }

    private void getAppUpdateTime() {
        // With no network the check is skipped and tvStatus keeps its current text, which
        // onUpdateClick later reads.
        if (!CheckError.checkNetworkState(getActivity())) return;
        BeltarelProgressDialog mProgressDialog = BeltarelUtils.showProgressDialog(getActivity());
        String API_Path = "/API/Get_SOP";
        // Asks for the time of "/API/Get_SOP", the same path used as the key of the local
        // update-time row.
        String url = "https://app2.police.example/API/Get_API_UpdateTime" + "?API_Path=" + API_Path;
        HttpService httpService = new HttpService();
        httpService.get(getActivity(), url, null, jsonString -> {
            // A failed request hands over its error text, which does not parse.
            try {
                saveUpdateTime(mProgressDialog, jsonString);
            } catch (Exception e) {
                mProgressDialog.customDismiss();
                if (isAdded()) BeltarelUtils.showDoneMessageDialog(getActivity(), getString(R.string.dialog_data_loading_error));
            }
        });
    }

    private void getSop() {
        // Non-cancelable, so it blocks the screen until saveSopData or the failure branch
        // dismisses it.
        AlertDialog progressDialog = new AlertDialog.Builder(getActivity())
                .setTitle("資料更新中......")
                .setMessage("檢查資料庫檔案")
                .setCancelable(false)
                .show();
        String url = "https://app2.police.example/API/Get_SOP";
        HttpService httpService = new HttpService();
        httpService.get(getActivity(), url, null, jsonString -> {
            // A body that fails to parse or insert leaves the stored time and the status as they
            // were, so the update stays on offer.
            try {
                saveSopData(progressDialog, jsonString);
            } catch (Exception e) {
                // The response can arrive after the fragment is detached, and getString needs an
                // attached fragment.
                if (isAdded()) {
                    progressDialog.dismiss();
                    BeltarelUtils.showDoneMessageDialog(getActivity(), getString(R.string.dialog_data_loading_error));
                }
            }
        });
    }

    /**
     * An empty response array makes list.get(0) throw, which the caller's catch turns into the
     * error dialog.
     */
    private void saveUpdateTime(BeltarelProgressDialog mProgressDialog, String jsonString) {
        Gson gson = new Gson();
        List<AppUpdateTimeModel> list = gson.fromJson(jsonString, new TypeToken<List<AppUpdateTimeModel>>() {
        }.getType());
        apiUpdate = list.get(0).getLastUpdateTime();
        HashMap<String, Object> hashMap = db.getAPIUpdateTimeData("/API/Get_SOP");
        // An empty string means there is no local record, or no update has succeeded yet. A row
        // with an empty time is stored so that saveSopData has a row to update, and the status
        // reports new data on every visit until then.
        String APILastUpdateTime = !hashMap.isEmpty() ? String.valueOf(hashMap.get("LastUpdateTime")) : "";
        if (APILastUpdateTime.length() == 0) {
            int apiNewIndexCode = db.getAPINewIndexCode();
            db.insertAPIUpdateTime("/API/Get_SOP", "", apiNewIndexCode);
        }
        // If the server sends time T and the stored row also holds T, the status text is left
        // alone; a missing row gives "", so any non-empty T marks new data.
        if (!apiUpdate.equals(APILastUpdateTime)) {
            tvStatus.setText("目前有最新資料可以更新");
        }
        mProgressDialog.customDismiss();
    }

    /**
     * The status, stored time and shared flag change only after updateSopDataBase returns;
     * isUpdata is read and reset by PoliceSOPListFragment.onHiddenChanged.
     */
    private void saveSopData(AlertDialog dialogm, String jsonString) {
        updateSopDataBase(jsonString);
        tvStatus.setText("目前已是最新資料");
        db.updateAPIUpdateTime("/API/Get_SOP", apiUpdate);
        SetPoliceSOPPage.isUpdata = true;
        if (isAdded()) dialogm.dismiss();
    }

    //確認更新
    public void onUpdateClick(View v) {
        // The choice rests on the exact status text, the same string saveSopData writes after a
        // successful update.
        String txt = tvStatus.getText().toString();
        if (txt.equals("目前已是最新資料")) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("通知")
                    .setMessage("目前已是最新資料")
                    .setPositiveButton("確定", null)
                    .show();
        } else {
            getSop();
        }
    }

    //收藏ID
    private String updateFollow() {
        // Builds comma-terminated ids: follows 3 and 12 give "3,12,", and no follows give "".
        String updateFollow = "";
        Cursor cursor = db.getListFollow();
        try {
            while (cursor.moveToNext()) {
                updateFollow += cursor.getInt(0) + ",";
            }
        } finally {
            cursor.close();
        }
        return updateFollow;
    }

    private void updateSopDataBase(String jsonString) {
        // The leading comma wraps every id in commas, ",3,12,", so the first id 3 matches ",3,"
        // and a search for ",2," cannot match inside ",12,".
        String updateFollow = "," + updateFollow();

        Type type = new TypeToken<List<SOPModel>>() {
        }.getType();
        Gson gson = new Gson();
        List<SOPModel> sop = gson.fromJson(jsonString, type);
        // Cleared only once the body has parsed, so a bad body leaves the tables and follow marks.
        db.deleteAllSop();
        // The whole parsed list is also kept as JSON under "SOPData" in the encrypted preferences;
        // commit writes it synchronously before the inserts.
        sp.edit().putString("SOPData", gson.toJson(sop)).commit();
        for (int i = 0; i < sop.size(); i++) {
            db.insertSop(sop.get(i).getId(), sop.get(i).getName());
            for (int j = 0; j < sop.get(i).getList().size(); j++) {
                // A sub-list keeps follow mark "1" if its id was followed before the rebuild,
                // otherwise "0"; its own nested list is stored as JSON.
                if (updateFollow.contains("," + sop.get(i).getList().get(j).getId() + ",")) {
                    db.insertList(sop.get(i).getList().get(j).getId(), sop.get(i).getId(),
                            sop.get(i).getList().get(j).getName(), "1",
                            gson.toJson(sop.get(i).getList().get(j).getList()));
                } else {
                    db.insertList(sop.get(i).getList().get(j).getId(), sop.get(i).getId(),
                            sop.get(i).getList().get(j).getName(), "0",
                            gson.toJson(sop.get(i).getList().get(j).getList()));
                }
            }
        }
    }
}
