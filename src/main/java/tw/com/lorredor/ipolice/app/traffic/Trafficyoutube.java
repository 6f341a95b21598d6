/*
 * Shows a list of traffic-safety videos from the local database, refreshing it from a remote
 * service when the service's update timestamp differs from the stored one. On each resume,
 * checkDataUpdate fetches that timestamp. If it matches, the list reloads from the database. If
 * not, getStreamTrafficSaftyVideo downloads the full list, getJsonTrafficSaftyVideo parses it, and
 * checkTrafficSaftyVideo reconciles it with the database before reloading. Failed, empty or
 * malformed answers post a message to UIHandler, which falls back to the cached rows. The shared
 * fields localVideos and remoteVideos are cleared and reused on every refresh, and tapping a row
 * opens its URL.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.app.traffic.adapter.TrafficyoutubeAdapter;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.TrafficSaftyVideo;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class Trafficyoutube extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = Trafficyoutube.class.getSimpleName();
    //api 來自
    private static final String API_Path = "/API/Get_TrafficSaftyVideo";
    //上一次更新時間
    private String LastUpdateTime;
    /**
     * Created lazily on the first check; later checks show the same instance again.
     */
    private ProgressDialog progressDialog;
    public DatabaseHelper databaseHelper;
    public ListView listView ;
    //four Layout 宣告
    private DrawerLayout drawerLayout;
    private String [] left_navigation_array;

    //本地資料,從資料庫撈出來的資料
    public List<TrafficSaftyVideo> localVideos;
    //從網路撈下來的資料
    public List<TrafficSaftyVideo> remoteVideos;
    //component宣告
    public TrafficyoutubeAdapter adapter;

    /**
     * Created without a Looper argument, so it binds to the thread building the activity, which is
     * the main thread. Both codes end the same way: what 0 (timestamp check failed or was empty)
     * and what 1 (download or parse failed) dismiss the dialog and show the cached rows.
     */
    private Handler UIHandler = new Handler() {
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    getDBData();
                    break;
                case 1:
                    getDBData();
                    break;
            }
        }
    };

    private void checkDataUpdate()
    {
        if(progressDialog==null){
            progressDialog = UIHelper.progress(this);
        }else{
            progressDialog.show();
        }

        // When offline, no request is made and only the rows already stored are shown.
        if(CheckError.checkNetworkState(this))
        {
            HashMap<String, Object> hashMap = databaseHelper.getAPIUpdateTimeData(API_Path);
            // With no stored row, LastUpdateTime is null, so the comparison below fails and a
            // full download follows.
            if(!hashMap.isEmpty())
                LastUpdateTime = String.valueOf(hashMap.get("LastUpdateTime"));
            else
                LastUpdateTime = null;
            LogUtils.d(TAG,"/API/Get_API_UpdateTime?API_Path");
            LogUtils.d(TAG,"url -> https://service.police.example/API/Get_API_UpdateTime?API_Path="+API_Path);
            // Asynchronous, so this method returns at once and the outcome arrives in one of the
            // callbacks below.
            OkHttpClientManager.getAsyn("https://service.police.example/API/Get_API_UpdateTime?API_Path="+API_Path, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtils.d(TAG,"/API/Get_API_UpdateTime error");
                    LogUtils.printE(e);
                    sendUIMessage(Trafficyoutube.this,0);
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Only the first element's LastUpdateTime is read. Example: stored "A" and
                        // server "A" reloads from the database with no download; server "B" sets
                        // LastUpdateTime to "B" and starts a full download.
                        if(jsonArray.length()>0)
                        {
                            String str = jsonArray.getJSONObject(0).getString("LastUpdateTime");
                            if(str.equals(LastUpdateTime))
                                getDBData();
                            else{
                                LastUpdateTime=str;
                                LogUtils.d(TAG,"API_UpdateTime update !!");
                                startStreamTraffic(Trafficyoutube.this);
                            }
                        }else{
                            // An empty array is handled like a failure: cached rows are shown and
                            // nothing is downloaded.
                            sendUIMessage(Trafficyoutube.this,0);
                        }
                    } catch (JSONException e) {
                        LogUtils.printE(e);
                        sendUIMessage(Trafficyoutube.this,0);
                    }
                }
            });
        }else{
            getDBData();
        }
    }

    //避免網路傳回來有可能會與本地資料不一致的時候(例如有新的東西需要被更新進DB)
    private void checkTrafficSaftyVideo()
    {
        // For each local row, the inner loop scans the remote list for the same PID; if it runs to
        // the end (j equals the size), no remote entry matched and the row is deleted. Example:
        // local PIDs {1,2,3} and remote {2,3,4} delete only PID 1.
        for(int i=0;i<localVideos.size();i++){
            int j=0;
            for(j=0;j<remoteVideos.size();j++){
                if(remoteVideos.get(j).getPID()==localVideos.get(i).getPID())
                    break;
            }
            if(j==remoteVideos.size()){
                LogUtils.d(TAG,"delete ㄧ筆資料 PID = "+localVideos.get(i).getPID());
                databaseHelper.deleteTrafficSaftyVideoByID(localVideos.get(i).getPID());
            }
        }
        // Every remote entry is written, both new PIDs and ones already stored.
        for(int i=0;i<remoteVideos.size();i++){
            TrafficSaftyVideo trafficSaftyVideo = remoteVideos.get(i);
            databaseHelper.insertTrafficSaftyVideo(trafficSaftyVideo.getPID(),trafficSaftyVideo.getCreateTime(),trafficSaftyVideo.getUpdateTime(),trafficSaftyVideo.getSubject(),trafficSaftyVideo.getURL());
        }
        // Saved only after the deletes and inserts. If an exception interrupts the sync first, the
        // old timestamp stays and the next resume downloads again.
        databaseHelper.updateAPIUpdateTime(API_Path,LastUpdateTime);
        // Reloads from the database, so the list shows what was stored rather than the parsed
        // remote objects.
        getDBData();
    }

    /**
     * The static wrappers let the anonymous callbacks reach private instance methods through the
     * instance they pass in.
     */
    public static void sendUIMessage(Trafficyoutube trafficyoutube, int i) {
        trafficyoutube.sendMessage(i);
    }

    public static void startStreamTraffic(Trafficyoutube trafficyoutube) {
        trafficyoutube.getStreamTrafficSaftyVideo();
    }

    //用層次方式把東西放上去給adapter放上去
    private void getDBData() {
        //對localvideo bean清空
        if(localVideos==null){
            // Cleared in place rather than replaced, keeping the instance first given to the
            // adapter, which notifyDataSetChanged then refreshes.
            localVideos = new ArrayList<TrafficSaftyVideo>();
        }else{
            localVideos.clear();
        }
        // db
        //抓url
        final List<String> URLS = new ArrayList<String>();//這裡的目的是要透過url跳連結。所以只要連結
        Cursor cursor = databaseHelper.getTrafficSaftyVideo();
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            // Columns are read by position, in the order PID, CreateTime, UpdateTime, Subject,
            // URL. Publish times are not stored locally and are set to null.
            for(int i=0;i<cursor.getCount();i++)
            {
                //PID
                int pid = cursor.getInt(0);
                //CreateTime
                String createTime = cursor.getString(1);
                //UpdateTime
                String updateTime = cursor.getString(2);
                //Subject
                String subject = cursor.getString(3);
                //URL
                String url = cursor.getString(4);

                URLS.add(url);

                localVideos.add(new TrafficSaftyVideo(pid,createTime,updateTime,subject,url,null,null));
                cursor.moveToNext();
                LogUtils.d("UURL",url);
            }
        }
        cursor.close();

        // The first load builds the adapter; later loads only signal that the shared list changed.
        if(adapter==null)//重建layout
        {
            adapter = new TrafficyoutubeAdapter(this,localVideos);
            listView.setAdapter(adapter);
        }
        else//只需要set資料
        {
            adapter.notifyDataSetChanged();
        }
        //連結youtube
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLS.get(position))));

            }
        });
        // Needed here as well as in UIHandler, because the offline path, a matching timestamp and
        // a successful sync reach this method without a message.
        progressDialog.dismiss();
    }


    //解析網路資料並與資料庫內容比對
    private void getJsonTrafficSaftyVideo(String response)
    {
        // array
        if(remoteVideos==null){
            // Both lists are emptied first so a refresh does not keep entries from an earlier run.
            remoteVideos = new ArrayList<TrafficSaftyVideo>();
        }else{
            remoteVideos.clear();
        }
        // array
        if(localVideos==null){
            localVideos = new ArrayList<TrafficSaftyVideo>();
        }else{
            localVideos.clear();
        }
        try {
            // Every object must carry all seven keys. A missing one throws JSONException, which
            // abandons the sync before checkTrafficSaftyVideo and posts what 1, leaving the
            // database unchanged.
            JSONArray jsonArray = new JSONArray(response);
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                //PID
                int pid = jsonObject.getInt("PID");
                //CreateTime
                String createTime = jsonObject.getString("CreateTime");
                //UpdateTime
                String updateTime = jsonObject.getString("UpdateTime");
                //Subject
                String subject = jsonObject.getString("Subject");
                //URL
                String url = jsonObject.getString("URL");
                //PublishTime_Beg
                String publishTime_Beg = jsonObject.getString("PublishTime_Beg");
                //PublishTime_End
                String publishTime_End = jsonObject.getString("PublishTime_End");
                remoteVideos.add(new TrafficSaftyVideo(pid,createTime,updateTime,subject,url,publishTime_Beg,publishTime_End));
            }

            // Reads the current stored rows so the comparison uses the PIDs that are actually in
            // the database.
            Cursor cursor =databaseHelper.getTrafficSaftyVideo();
            if(cursor.getCount()>0) {
                cursor.moveToFirst();
                for(int i=0;i<cursor.getCount();i++) {
                    //PID
                    int pid = cursor.getInt(0);
                    //CreateTime
                    String createTime = cursor.getString(1);
                    //UpdateTime
                    String updateTime = cursor.getString(2);
                    //Subject
                    String subject = cursor.getString(3);
                    //URL
                    String url = cursor.getString(4);
                    localVideos.add(new TrafficSaftyVideo(pid, createTime, updateTime, subject, url,null,null));

                    cursor.moveToNext();
                }
            }
            cursor.close();
            checkTrafficSaftyVideo();
        } catch (JSONException e) {
            LogUtils.printE(e);
            sendUIMessage(Trafficyoutube.this,1);
        }
    }

    /**
     * Fetches the full list from the second endpoint; a network failure posts what 1 so the cached
     * rows are shown.
     */
    private void getStreamTrafficSaftyVideo() {
        LogUtils.d(TAG,"url -> https://service.police.example/API/Get_TrafficSaftyVideo");
        OkHttpClientManager.getAsyn("https://service.police.example/API/Get_TrafficSaftyVideo", new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.printE(e);
                sendUIMessage(Trafficyoutube.this,1);
            }

            @Override
            public void onResponse(String response) {
                handleJsonTraffic(Trafficyoutube.this,response);
            }
        });
    }
    /**
     * Static entry point for the download callback into the private parser.
     */
    public static void handleJsonTraffic(final Trafficyoutube trafficyoutube, String response)
    {
        trafficyoutube.getJsonTrafficSaftyVideo(response);
    }

    /**
     * Static accessors for the drawer and log tag.
     */
    public static DrawerLayout getDrawerLayout(Trafficyoutube trafficyoutube) {
        return trafficyoutube.drawerLayout;
    }
    public static String getTag() {
        return TAG;
    }

    /**
     * Must run before initView, which builds the navigation adapter from this array.
     */
    private void initPara() {
        left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
    }

    /**
     * A new Message has what 0, so any argument other than 0 or 1 is handled like 0.
     */
    private void sendMessage(int i) {
        Message msgg=new Message();
        switch (i)
        {
            case 0:
                msgg.what=0;
                break;
            case 1:
                msgg.what=1;
                break;

        }

        UIHandler.sendMessage(msgg);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkDataUpdate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trafficyoutube);

        initPara();
        initTitleBar();
        initView();
        // databaseHelper and listView are set here, before onResume runs checkDataUpdate, which
        // needs both.
        databaseHelper = DatabaseHelper.getInstance(this);
        listView = (ListView) findViewById(R.id.trafficyoutubelistView);



    }
//取得整個app的最上一列值
    private void initTitleBar() {
        ((TextView) this.findViewById(R.id.title_bar_title_label)).setText(this.getResources().getString(R.string.trafficyoutube_title_lable));
        // Wired to BtnListener, whose title_bar_return case finishes the activity.
        ImageView title_bar_return= (ImageView) this.findViewById(R.id.title_bar_return);
        title_bar_return.setOnClickListener(BtnListener);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_icon:
                LogUtils.d("onClick", "return_icon");
                this.finish();
                break;
        }
    }
    private void initView() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Inflated with no parent and then added to the toolbar, so the index and home buttons are
        // looked up in this view, not in the activity layout.
        View view = getLayoutInflater().inflate(
                R.layout.custom_toolbar, null);
        ImageView index_btn = (ImageView)view.findViewById(R.id.index_btn);

        ImageView go_home = (ImageView)view.findViewById(R.id.go_home);
        toolbar.addView(view);

        //four Layout
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        ListView left_navigation = (ListView)findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(LeftNavigationListener);
        //list must be 經解析後
        left_navigation.setAdapter(new NavigationAdapter(this,left_navigation_array));
        //button
        index_btn.setOnClickListener(BtnListener);
        //button
        go_home.setOnClickListener(BtnListener);
    }


    private View.OnClickListener BtnListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.title_bar_return:
                    finish();
                    break;
                case R.id.index_btn:
                    // Toggles the left drawer: an open drawer closes, a closed one opens.
                    if(drawerLayout!=null){
                        if(drawerLayout.isDrawerOpen(Gravity.LEFT|Gravity.START)){
                            drawerLayout.closeDrawers();
                        }else{
                            drawerLayout.openDrawer(Gravity.LEFT|Gravity.START);
                        }
                    }
                    break;
                case R.id.go_home:
                    // Passes -1 rather than a drawer position to ActivityHelper.IntentActivity.
                    ActivityHelper.IntentActivity(Trafficyoutube.this,-1);
                    break;
            }
        }
    };



    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Navigation happens only while the drawer is open. It is closed first, then the
            // clicked position is passed on; a click while it is closed does nothing.
            if(drawerLayout.isDrawerOpen(Gravity.LEFT|Gravity.START)){
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(Trafficyoutube.this,i);
            }
        }
    };

}
