/*
 * Checks whether the server has newer SOP data and, on request, downloads it and rebuilds the
 * local SOP tables. On start, getAppUpdateTime compares the server's last-update time for the SOP
 * path with the one stored locally and keeps the server value in apiUpdate. The button then runs
 * getSop, which rebuilds the tables through updateSopDataBase, stores apiUpdate as the new local
 * time, and raises SetPoliceSOPActivity.isUpdata for PoliceSOPList. The status text doubles as
 * state, since onClick decides whether to download by reading it. Follow marks on list rows are
 * carried across the rebuild by id.
 */
package tw.com.lorredor.ipolice.app.other.fragment;

import android.content.Context;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.app.other.set.SetPoliceSOPActivity;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.AppUpdateTime;
import tw.com.lorredor.ipolice.app.widget.module.SOP;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class PoliceSOPSynchronize extends Fragment implements View.OnClickListener{
    private Button btnUpdataData;    //更新按鈕
    private TextView tvStatus;    //狀況文字
    private DatabaseHelper db;    //sqlite物件
    /**
     * Server update time from the last getAppUpdateTime response. getSop stores it as the local
     * time, so it is still empty if that request failed or has not answered yet.
     */
    private String apiUpdate = "";    //DB端參數
    private SharedPreferences sp ;   //SharedPreferences物件(存放SOP full json)


    /*取得DB端APIUpdateTime*/
    private void getAppUpdateTime() {
        // Returns before any dialog is created, so there is nothing to dismiss when offline.
        if (!CheckError.checkNetworkState(getActivity())) return;    //判斷有無網路連線，無時回傳終止後續程式
        final ProgressDialog pg = new ProgressDialog(getActivity());    //加入進度條
        pg.setMessage("loading...");
        pg.setCancelable(false);    //false時，不能使用返回鍵
        pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pg.show();
        OkHttpClientManager.getAsyn("https://app2.police.example/API/Get_API_UpdateTime?API_Path=/API/Get_SOP", new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.i("123456", "onFailure = " + e.getMessage());
                // isAdded guards against dismissing after the fragment has left its activity. Both
                // callbacks end this way, so the non-cancelable dialog is not left on screen.
                if (isAdded()) pg.dismiss();
            }

            @Override
            public void onResponse(String response) {
                // Only the first element of the returned list is used.
                List<AppUpdateTime> data_APPUpdateTime = new Gson().fromJson(response, new TypeToken<List<AppUpdateTime>>() {
                }.getType());
                apiUpdate = data_APPUpdateTime.get(0).getLastUpdateTime();    //取得伺服器端apiUpdate
                HashMap map = db.getAPIUpdateTimeData("/API/Get_SOP");    //帶入"/API/Get_SOP" ，取得local端資料
                String api_LastUpdateTime = "";
                // An empty map, meaning no local row exists for the path, leaves the local time
                // empty; that is the first-run case handled below.
                if (!map.isEmpty()) {
                    api_LastUpdateTime = String.valueOf(map.get("LastUpdateTime"));
                }

                // On first run a row with an empty time is stored, so that getSop has a row to
                // update. Until an update succeeds the local value stays empty and an update is
                // reported on every visit.
                if (api_LastUpdateTime.length() == 0) {    //若為第一次執行
                    int index_number = db.getAPINewIndexCode();    //取得新的IndexCode
                    db.insertAPIUpdateTime("/API/Get_SOP", "", index_number);    //插入local端更新時間
                }
                // Example: server "X" and local "" differ, so the update text is shown. When the
                // two match, the status keeps whatever text the layout gives it.
                if (!apiUpdate.equals(api_LastUpdateTime)) {    //若伺服器端與local端資料不同時顯示可更新
                    tvStatus.setText("目前有最新資料可以更新");
                }
                if (isAdded()) pg.dismiss();
            }
        });
    }


    /*更新Sop資料*/
    private void getSop() {
        // Not cancelable, so the user cannot leave while the tables are being rebuilt; it is
        // closed in either callback.
        final AlertDialog mWindosMessageDialog=new AlertDialog.Builder(getActivity()).setTitle("資料更新中......").setMessage("檢查資料庫檔案").setCancelable(false).show();
        OkHttpClientManager.getAsyn("https://app2.police.example/API/Get_SOP", new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.i("123456", "onFailure = " + e.getMessage());
                if (isAdded()) mWindosMessageDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                // The local time is advanced only after the tables are rebuilt; a body that fails
                // to parse or insert goes to onFailure, and the update stays on offer. isUpdata
                // then makes PoliceSOPList reload both of its modes.
                updateSopDataBase(response);    //更新Sop資料庫檔案
                // onClick tests for this exact text to decide that no download is needed.
                tvStatus.setText("目前已是最新資料");
                db.updateAPIUpdateTime("/API/Get_SOP", apiUpdate);    //更新Local端更新時間
                if (isAdded()) mWindosMessageDialog.dismiss();
                SetPoliceSOPActivity.isUpdata = true;    //標記資料已更新
            }
        });
    }

    /**
     * The arguments bundle is empty; no parameters are passed.
     */
    public static PoliceSOPSynchronize newInstance() {
        PoliceSOPSynchronize fragment = new PoliceSOPSynchronize();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /*回傳"常用項目 Follow"所有id，以逗號分隔*/
    private String updateFollow() {
        // Only column 0, the id, is read. Example: followed rows with ids 3 and 12 give "3,12,",
        // and no followed rows give "".
        Cursor cursor = db.getListFollow();
        String followSql = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst(); //這裡決定由第一行資料開始
            for (int i = 0; i < cursor.getCount(); i++) {
                int id2 = cursor.getInt(0);
                followSql += id2 + ",";
                cursor.moveToNext(); // 取下一筆

            }
        }
        cursor.close();
        return followSql;
    }

    /*更新SOP資料庫檔案*/
    private void updateSopDataBase(String response) {
        // The leading comma here plus updateFollow's trailing commas wrap every id, so the
        // contains check below matches whole ids only. Example: ",3,12," contains ",12," but not
        // ",2,", so id 2 is not marked just because 12 is.
        String followSql = ",";    //常用項目標記用字串
        // Read before deleteAllSop below, so the marks come from the rows as they stood before the
        // rebuild.
        followSql += updateFollow();    //取得常用項目目前資料表的所有項目
        /*
        * 1.將Sop資料json解析
        * 2.解析成功後清空Sop資料表，將資料重新插入Sop資料表和List資料表
        * */

        Type t = new TypeToken<List<SOP>>() {
        }.getType();
        List<SOP> sopList = new Gson().fromJson(response, t);    //SOP json 轉物件
        // Cleared only once the body has parsed, so a bad body leaves the tables and follow marks.
        db.deleteAllSop();    //清空Sop資料
        // The parsed list is serialized back to JSON and stored under "SOPData"; commit writes
        // synchronously before the table inserts begin.
        sp.edit().putString("SOPData", new Gson().toJson(sopList)).commit();

        // Each SOP row is inserted first. Then each of its list items is inserted with the SOP id
        // as parent, a follow mark of "1" or "0", and its own nested list stored as a JSON string.
        for (int i = 0; i < sopList.size(); i++) {    //訪問SOP所有項目
            db.insertSop(sopList.get(i).getId(), sopList.get(i).getName());
            for (int k = 0; k < sopList.get(i).getList().size(); k++) {    //訪問List所有項目
                if (followSql.contains("," + sopList.get(i).getList().get(k).getId() + ",")) {  //判斷followSql是否包含，有時存為1，反之0
                    db.insertList(
                            sopList.get(i).getList().get(k).getId(),
                            sopList.get(i).getId(),
                            sopList.get(i).getList().get(k).getName(),
                            "1",
                            new Gson().toJson(sopList.get(i).getList().get(k).getList())
                    );
                } else {
                    db.insertList(
                            sopList.get(i).getList().get(k).getId(),
                            sopList.get(i).getId(),
                            sopList.get(i).getList().get(k).getName(),
                            "0",
                            new Gson().toJson(sopList.get(i).getList().get(k).getList())
                    );
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // db must be set before getAppUpdateTime, because its response callback reads and writes
        // through it.
        sp = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);    //SharedPreferences物件(存放SOP full json)
        db = DatabaseHelper.getInstance(getActivity());    //sqlite物件
        // The button and status view come from onCreateView, which runs before this callback.
        btnUpdataData.setOnClickListener(this);
        getAppUpdateTime();    //取得DB端資料，判斷有無更新檔
    }

    @Override
    public void onClick(View view) {
        //不需要更新時顯示目前版本資料為最新
        if (tvStatus.getText().toString().equals("目前已是最新資料")) {
            new AlertDialog.Builder(getActivity()).setTitle("通知")
                    .setMessage("目前已是最新資料")
                    .setPositiveButton("確定", null)
                    .show();
            return;
        }
        getSop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_police_sop_synchronize, container, false);
        btnUpdataData = (Button) view.findViewById(R.id.btnUpdataData);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        return view;
    }
}
