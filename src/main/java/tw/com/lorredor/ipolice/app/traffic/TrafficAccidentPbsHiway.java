/*
 * Screen that downloads road-event records from an open-data endpoint and lists the records whose
 * section name contains the freeway name "國道２號". onCreate sets the layout, starts the request, and
 * then builds the toolbar and a highway picker dialog. OkHttp runs the response callback on a
 * background thread. That callback parses the JSON, adds each matching record to poiList, rebuilds
 * the adapter, and posts message 0. The handler then attaches the adapter to the list view on the
 * main thread. The list view is found inside the handler, so no view work happens on the network
 * thread.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.traffic.adapter.PoiPbsAdapter;
import tw.com.lorredor.ipolice.app.traffic.module.PoiPbs;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class TrafficAccidentPbsHiway extends AppCompatActivity  {

    /**
     * Filled on the OkHttp callback thread and read by the adapter after the handler runs on the
     * main thread.
     */
    public List<PoiPbs> poiList = new ArrayList<PoiPbs>();
    private ListView poiListView;
    /**
     * Stays null until at least one record matches, so an empty result leaves the list view
     * without an adapter.
     */
    public PoiPbsAdapter adapter;
    private TextView tv_marquee;
    private ImageView return_icon;
    /**
     * Declares a callback that receives one PoiPbs record.
     */
    public interface TrafficaccidientpbstListItemClickListener{
        void onTrafficaccidientpbsListItemClick(PoiPbs pbslist);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs on the main thread, where views may be touched.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if(msg.what ==0){
                // Gives later parses a fresh list; the adapter built during parsing already holds
                // the previous list object.
                poiList = new ArrayList<PoiPbs>();
                poiListView = (ListView) findViewById(R.id.traffic_accidentmainpbs_H_listView);
                poiListView.setAdapter(adapter);

            }
        }
    };


    /**
     * Kept so the dialog builder inside the anonymous click listener gets the activity as its
     * context, since this there refers to the listener.
     */
    private Activity mActivity;

    /**
     * Must run after setContentView, because it looks views up in the activity layout. The title
     * bar is searched for only after toolbar_main has been added to the toolbar.
     */
    private void initView(){
        // 設定Toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // 讀取外部toolbar_main.xml 標題
        View inflate = getLayoutInflater().inflate(R.layout.toolbar_main, null);
        toolbar.addView(inflate);

        View titleLayout = findViewById(R.id.servapply_titlebar);;
        TextView tv_title = (TextView) titleLayout.findViewById(R.id.title_bar_title_label);
        tv_title.setText(getResources().getString(R.string.traffic_accidient_mainsecond_label));

        return_icon = (ImageView) titleLayout.findViewById(R.id.title_bar_return);
        // BackListener is a field initialised when the activity object is created, so it is
        // already non-null here even though it is declared further down.
        return_icon.setOnClickListener(BackListener);
    }
    private View.OnClickListener BackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Items shown in the highway dialog; the dialog reports a tapped item by its index into this
     * array.
     */
    public final String[] highwayNames = {"國道１號","國道２號","國道３號","國道４號","國道５號","國道６號","國道７號","國道８號","國道９號","國道10號"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_accident_pbs_hiway);

        // Only the layout has to exist before the response arrives, since the handler looks the
        // list view up itself. The order of this call and initView therefore does not matter.
        gettrafficpbs();
        initView();
        mActivity = this;

        Button btnhiway = findViewById(R.id.btnhiway);
        Button btndirection = findViewById(R.id.btndirection);
        btnhiway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("請選擇");
                // -1 means no item starts checked.
                builder.setSingleChoiceItems(highwayNames, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    private void gettrafficpbs(){
        // The client comes from the app's ServerConfig builder, so that builder's settings apply
        // to this request.
        OkHttpClient client = tw.com.lorredor.ipolice.core.service.ServerConfig.newBuilder().build();
        final Request request = new Request.Builder()
                .url("https://od.moi.gov.tw/data/api/pbs")
                .build();

        Call call = client.newCall(request);
        // enqueue returns at once and delivers the result on an OkHttp worker thread.
        call.enqueue(new okhttp3.Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("getStreamTaxipbs","error");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // string() reads the whole body into memory and closes it. The body is read
                // whatever the HTTP status, so a non-JSON reply ends in the JSONException branch.
                String res = response.body().string();
                LogUtils.d("getStreamTaxiTeampbs",res);
                getJsontrafficpbs(res);
            }
        });
    }

    private void getJsontrafficpbs(String res){
        try{
            JSONObject response = new JSONObject(res);
            LogUtils.d("ress",String.valueOf(res));
            // Expects a top-level object whose result array holds one object per event. getString
            // throws if any listed field is missing, which abandons the rest of the batch before
            // the handler message is sent.
            JSONArray results = response.getJSONArray("result");
            LogUtils.d("firJALayer.size",String.valueOf(results.length()));
            LogUtils.d("ress2",String.valueOf(results));
            List<data_model> dataList = new ArrayList<data_model>();
            List<data_model> dataListCH = new ArrayList<data_model>();

            for(int i = 0;i<results.length();i++){
                JSONObject item = results.getJSONObject(i);
                String region = item.getString("region");
                String srcdetail = item.getString("srcdetail"); //發生地點
                String areaNm = item.getString("areaNm"); //路段
                String UID = item.getString("UID");
                String direction = item.getString("direction"); //方向
                String y1 = item.getString("y1");
                String happentime = item.getString("happentime"); //發生事故時間
                String roadtype = item.getString("roadtype"); //道路類別
                String road = item.getString("road"); //道路編號
                String modDttm = item.getString("modDttm"); //修改時間
                String comment = item.getString("comment"); //內容
                String happendate = item.getString("happendate"); //事故日期
                String x1 = item.getString("x1");

                data_model data = new data_model();
                data.setregion(region);
                data.setsrcdetail(srcdetail);
                data.setareaNm(areaNm);
                data.setdirection(direction);
                data.sethappendate(happendate);
                data.sethappentime(happentime);
                data.setroadtype(roadtype);
                data.setmodDttm(modDttm);
                data.setcomment(comment);
                // 篩選國道２號的事故
                if(areaNm.contains("國道２號") && direction.contains("")){
                    data_model dataNN = new data_model();
                    dataNN.setregion(region);
                    dataNN.setsrcdetail(srcdetail); //發生地點
                    dataNN.setareaNm(areaNm);
                    dataNN.setdirection(direction);
                    dataNN.sethappendate(happendate);
                    dataNN.sethappentime(happentime);
                    dataNN.setroadtype(roadtype);
                    dataNN.setmodDttm(modDttm);
                    dataNN.setcomment(comment);
                    dataListCH.add(dataNN);
                    LogUtils.d("srcdetail_NN", String.valueOf(srcdetail)); //發生地點
                    LogUtils.d("areaNm4_NN", String.valueOf(areaNm));  //路段
                    LogUtils.d("region4_NN", String.valueOf(region));
                    LogUtils.d("happentime4_NN", String.valueOf(happentime)); //發生時間
                    LogUtils.d("roadtype4_NN", String.valueOf(roadtype)); //道路類別
                    LogUtils.d("comment4_NN", String.valueOf(comment)); //內容
                    LogUtils.d("direction_NN", String.valueOf(direction)); //方向
                    LogUtils.d("happendate_NN", String.valueOf(happendate)); //事故日期

                    PoiPbs poiPbsnn = new PoiPbs(region,srcdetail, areaNm, UID, direction, y1, happentime, roadtype, road, modDttm, comment,happendate, x1);
                    poiList.add(poiPbsnn);
                    // The adapter is rebuilt on every match, so only the last one, which wraps the
                    // whole poiList, survives. If nothing matches, the adapter keeps its previous
                    // value.
                    adapter = new PoiPbsAdapter(this, poiList);
                }
                dataList.add(data);

            }
            // Posted after the loop even when nothing matched, so every successful parse reaches
            // the handler.
            Message msg =new Message();
            msg.what = 0;
            handler.sendMessage(msg);

        } catch(JSONException e){
            // A parse error only logs, and no message is posted, so the screen keeps whatever the
            // list view showed before.
            LogUtils.printE(e);
        }
    }

}
