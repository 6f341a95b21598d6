/*
 * Shows a list of traffic incident reports fetched from a remote pbs endpoint. The list is
 * filtered by the region passed in the launching intent or, for the highway screen, by a chosen
 * highway and direction. onCreate reads the region, builds the views and spinner, then starts an
 * asynchronous OkHttp GET. Its callback parses the JSON into PoiPbs records, filters and sorts
 * them, and posts a message to a main-thread Handler that binds the list. The highway and
 * direction fields are shared by the selection dialogs and the filter, so a new choice only takes
 * effect when the refresh image starts another fetch.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.traffic.adapter.PoiPbsAdapter;
import tw.com.lorredor.ipolice.app.traffic.module.PoiPbs;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class TrafficAccidentPbsSum extends AppCompatActivity {
    private static final String TAG = TrafficAccidentPbsSum.class.getSimpleName();

    private Activity mActivity;
    private Context mContext;

    private ListView poiListView;
    public PoiPbsAdapter poiPbsAdapter;

    /**
     * allPoiPbs holds every parsed record, and filteredPoiPbs holds the matched, newest-first
     * subset. Both are replaced on every parse, and filteredPoiPbs is the list the adapter shows
     * and the row click indexes.
     */
    public List<PoiPbs> allPoiPbs;
    public List<PoiPbs> filteredPoiPbs;
    /**
     * These defaults, "全部" and the first highway, are consulted by the filter only when region is
     * none of the five named region strings.
     */
    public String direction = "全部";
    public String highway = "國道１號";
    /**
     * Comes from the intent extra "region"; it picks the filter branch in getJsontrafficpbs and
     * the selector visibility in initView.
     */
    public String region;

    /**
     * A record matches a highway only when its derived area name equals one of these labels
     * exactly, including the full-width digits.
     */
    public final String[] highwayOptions = {"國道１號", "國道２號", "國道３號", "國道４號",
            "國道５號", "國道６號", "國道７號", "國道８號", "國道９號", "國道10號"};
    public final String[] directionOptions = {"全部", "北上", "南下", "東向", "雙向"};

    public TextView highwayView;
    public TextView directionView;

    private DrawerLayout drawerLayout;
    private ProgressDialog progressDialog;
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
     * thread. The network callback posts here instead of touching views: what 0 means the parse
     * finished and what 1 means the load failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // A fresh adapter wraps the current filteredPoiPbs on every load, so row positions
                // line up with the list ListViewListener reads.
                poiPbsAdapter = new PoiPbsAdapter(TrafficAccidentPbsSum.this, filteredPoiPbs);
                poiListView.setAdapter(poiPbsAdapter);
                // When nothing matches, openDialog reports it (unless the screen is finishing) and
                // also dismisses the spinner, because the filter loop dismisses it only on a match.
                if (filteredPoiPbs.size() == 0) {
                    LogUtils.d("方向", direction);
                    LogUtils.d(TAG, "篩選後 長度 :" + filteredPoiPbs.size());
                    openDialog();
                }
            } else if (msg.what == 1) {
                // The load failed: the spinner is closed and the failure is reported.
                progressDialog.dismiss();
                if (!isFinishing()) UIHelper.message(TrafficAccidentPbsSum.this, "資料載入失敗").show();
            }
        }
    };

    private String[] left_navigation_array;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_accident_pbs_sum);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            region = bundle.getString("region");
        }
        // The order matters: initPara fills the navigation array that initView hands to its
        // adapter, and initView creates progressDialog, which gettrafficpbs shows at once.
        initPara();
        initTitleBar();
        initView();
        LogUtils.d("5678", String.valueOf(region));
        gettrafficpbs();
        choice();
    }

    /**
     * Only the return_icon id is handled, by closing the screen; any other id is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_icon: {
                LogUtils.d("onClick", "return_icon");
                finish();
            }
            break;
        }
    }

    /**
     * Looks up the highway and direction labels again and gives each a single-choice dialog that
     * writes into the shared fields.
     */
    private void choice() {
        mContext = getApplicationContext();
        mActivity = TrafficAccidentPbsSum.this;
        highwayView = (TextView) findViewById(R.id.traffic_accident_pbs_sum_hiway);
        directionView = (TextView) findViewById(R.id.traffic_accident_pbs_sum_direction);
        highwayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
                alertDialog.setTitle("請選擇");
                // Passing -1 preselects no item. Each tap writes the field and the label at once,
                // so the confirm button only closes the dialog. No fetch starts here; the choice
                // applies on the next refresh.
                alertDialog.setSingleChoiceItems(highwayOptions, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        highway = highwayOptions[which];
                        LogUtils.d("newhiway", highway);
                        highwayView.setText(highway);
                    }
                });

                alertDialog.setPositiveButton("確認", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.create().show();
            }
        });

        directionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
                alertDialog.setTitle("請選擇");
                // Same pattern as the highway dialog: each tap sets direction and its label, which
                // the next fetch reads through this.direction.
                alertDialog.setSingleChoiceItems(directionOptions, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        direction = directionOptions[which];
                        LogUtils.d("newdirection2", direction);
                        directionView.setText(direction);
                    }
                });

                alertDialog.setPositiveButton("確認", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.create().show();


            }
        });
    }


    //資料抓取
    private void gettrafficpbs() {
        // The spinner stays up until the first matched record, openDialog, or the failure message
        // dismisses it.
        progressDialog.show();
        OkHttpClient okHttpClient = tw.com.lorredor.ipolice.core.service.ServerConfig.newBuilder().build();

        //這裡發出Get的請求
        Request request = new Request.Builder()
                .url("https://od.moi.gov.tw/data/api/pbs")
                .build();

        //加入非同步Callback的Request
        Call call = okHttpClient.newCall(request);
        // enqueue runs these callbacks on an OkHttp worker thread, so parsing happens off the UI
        // thread and results reach the views only through handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                //如果失敗呼叫裡面內容
                LogUtils.d("getStreamTaxipbs", "error");
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The whole body is read into one string, which is passed on for parsing on the
                // same worker thread.
                final String ress = response.body().string();
                LogUtils.d("getStreamTaxiTeampbs", ress);
                getJsontrafficpbs(ress);
            }
        });
    }

    //解析JSON
    private void getJsontrafficpbs(String ress) {
        try {
            JSONObject firJAO = new JSONObject(ress);
            LogUtils.d("ress", String.valueOf(ress));
            JSONArray firJALayer = firJAO.getJSONArray("result");
            LogUtils.d("firJALayer.size", String.valueOf(firJALayer.length()));
            LogUtils.d("ress2", String.valueOf(firJALayer));
            // These locals shadow the region and direction fields. Inside the loop they hold each
            // record's values, while the filter below reads the screen's selection through
            // this.region and this.direction.
            String region = "";
            String srcdetail = "";
            String areaNm = "";
            String UID = "";
            String direction = "";
            String y1 = "";
            String happentime = "";
            String roadtype = "";
            String road = "";
            String modDttm = "";
            String comment = "";
            String happendate = "";
            String x1 = "";
            // New lists on every call mean a refresh replaces the previous results instead of
            // appending to them.
            allPoiPbs = new ArrayList<>();
            filteredPoiPbs = new ArrayList<>();
            for (int i = 0; i < firJALayer.length(); i++) {
                JSONObject jsonObject = firJALayer.getJSONObject(i);
                // getString throws JSONException if any of these keys is missing. That aborts the
                // whole parse and sends the what 1 failure message, so no partial list is shown.
                region = jsonObject.getString("region");
                srcdetail = jsonObject.getString("srcdetail");
                areaNm = jsonObject.getString("areaNm");
                UID = jsonObject.getString("UID");
                direction = jsonObject.getString("direction");
                y1 = jsonObject.getString("y1");
                happentime = jsonObject.getString("happentime");
                roadtype = jsonObject.getString("roadtype");
                road = jsonObject.getString("road");
                modDttm = jsonObject.getString("modDttm");
                comment = jsonObject.getString("comment");
                happendate = jsonObject.getString("happendate");
                x1 = jsonObject.getString("x1");
                LogUtils.d("region4", region);
                LogUtils.d("srcdetail4", srcdetail);
                LogUtils.d("areaNm4", areaNm);
                LogUtils.d("direction4", direction);
                LogUtils.d("roadtype4", roadtype);
                LogUtils.d("comment4", comment);
                PoiPbs poiPbs = new PoiPbs(region, srcdetail, areaNm, UID, direction, y1, happentime, roadtype, road, modDttm, comment, happendate, x1);
                allPoiPbs.add(poiPbs);
            }
            LogUtils.d(TAG, "篩選前 長度 :" + allPoiPbs.size());
            for (int i = 0; i < allPoiPbs.size(); i++) {
                PoiPbs poiPbs = allPoiPbs.get(i);
                // The second dash-separated part is kept when it names a national highway or a
                // provincial route containing both 台 and 線; otherwise the first part is kept. For
                // example, "甲-國道３號" gives "國道３號", "甲-乙" gives "甲", and "甲" with no dash gives
                // "其他省道".
                String[] names = poiPbs.getPoiAreaNm().split("-");
                // for location filter
                if (names.length >= 2) {
                    if(names[1].contains("國道") || (names[1].contains("台") && names[1].contains("線"))) {
                        poiPbs.setPoiAreaNm_two(names[1]);
                        LogUtils.d("names1", names[1]);
                    }
                    else{
                        poiPbs.setPoiAreaNm_two(names[0]);
                        LogUtils.d("names2", names[0]);
                    }
                } else
                    poiPbs.setPoiAreaNm_two("其他省道");

                // for selected region
                boolean matched = false;
                // "全國" accepts everything, and the four named regions map to record codes N, M, S
                // and E. Any other value, including "國道", falls through to the highway and
                // direction filter.
                if (this.region.equals("全國")) { // 全國資訊
                    matched = true;
                    LogUtils.d(TAG, "all");
                }
                else if (this.region.equals("北部")) { // 北部
                    if(poiPbs.getPoiRegion().equals("N")) {
                        matched = true;
                    }
                }
                else if (this.region.equals("中部")) { // 中部
                    if(poiPbs.getPoiRegion().equals("M")) {
                        matched = true;
                    }
                }
                else if (this.region.equals("南部")) { // 南部
                    if(poiPbs.getPoiRegion().equals("S")) {
                        matched = true;
                    }
                }
                else if (this.region.equals("東部")) { // 東部
                    if(poiPbs.getPoiRegion().equals("E")) {
                        matched = true;
                    }
                }
                else { // 國道
                    LogUtils.d(TAG, "road");
                    // A highway record needs an exact match on the derived area name. A direction
                    // of "全部" then accepts any record; any other direction must equal the record's
                    // direction string exactly.
                    if(poiPbs.getPoiAreaNm_two().equals(highway)){
                        LogUtils.d("aaaaaa2",highway);
                        LogUtils.d(TAG, "direction : "+poiPbs.getPoiDirection());
                        LogUtils.d("aaaaaa4",this.direction);
                        if(this.direction.equals("全部")) {
                            matched = true;
                        }
                        else{
                            // specific direction
                            if (poiPbs.getPoiDirection().equals(this.direction)) {
                                matched = true;
                            }
                            else{
                                LogUtils.d(TAG, "NONO");
                            }
                        }
                    }
                }

                if (matched) {
                    // The sort key is computed only for matched records, since only they are
                    // sorted.
                    poiPbs.setPoidate_org(stringToDate(poiPbs.getPoiHappendate(), poiPbs.getPoiHappentime()));
                    filteredPoiPbs.add(poiPbs);
                    // The first match closes the spinner. When nothing matches, the handler's
                    // openDialog closes it instead.
                    progressDialog.dismiss();
                }
            }

            Collections.sort(filteredPoiPbs,new Comparator<PoiPbs>() {
                @Override
                public int compare(PoiPbs o1, PoiPbs o2) {
                    // The order is descending by seconds. For example, with o1 at 1000 and o2 at
                    // 2000 the result is 1000, so o1 goes after o2 and the newest records come
                    // first. A record whose date failed to parse carries 0 and sorts last.
                    return (int)(o2.getPoidate_org() - o1.getPoidate_org());
                }
            });
            if (filteredPoiPbs != null) {
                LogUtils.d("方向", this.direction);
                LogUtils.d(TAG, "篩選後 長度 :" + filteredPoiPbs.size());
            }


            // what 0 binds the list; a JSONException skips this send and sends what 1 instead, so
            // the list stays as it was and the failed load is reported.
            Message message = new Message();
            message.what = 0;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
    }

    private void initPara() {
        // Loads the drawer labels, which initView passes to NavigationAdapter.
        left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
    }

    /**
     * summary：初始化標題欄
     */
    private void initTitleBar() {
        TextView title_label = (TextView) findViewById(R.id.title_bar_title_label);
        title_label.setText(getResources().getString(R.string.traffic_accidient_mainsecond_label));

        ImageView title_bar_return = (ImageView) findViewById(R.id.title_bar_return);
        // The title-bar back image shares BtnListener, whose title_bar_return case finishes the
        // activity.
        title_bar_return.setOnClickListener(BtnListener);
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // 利用Toolbar取代原本ActionBar
        setSupportActionBar(toolbar);
        LayoutInflater mInflater = getLayoutInflater();
        // The custom toolbar view is inflated without a parent and then added to the toolbar. Its
        // index and home buttons are wired to BtnListener further down.
        View mCustomView = mInflater.inflate(R.layout.custom_toolbar, null);
        ImageView index_btn = (ImageView) mCustomView.findViewById(R.id.index_btn);
        ImageView go_home = (ImageView) mCustomView.findViewById(R.id.go_home);
        toolbar.addView(mCustomView);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        if (drawerLayout != null) {
            LogUtils.d(TAG, "drawerLayout is exist");
        }

        /** 左側選單列表控制 */
        ListView left_navigation = (ListView) findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(LeftNavigationListener);
        NavigationAdapter navigation_Adapter = new NavigationAdapter(TrafficAccidentPbsSum.this, left_navigation_array);
        left_navigation.setAdapter(navigation_Adapter);

        TextView region_title = (TextView) findViewById(R.id.traffic_accident_pbs_sum_title);
        region_title.setText(region);

        poiListView = (ListView) findViewById(R.id.traffic_accidentmainpbs_listView);
        poiListView.setOnItemClickListener(ListViewListener);
        index_btn.setOnClickListener(BtnListener);
        go_home.setOnClickListener(BtnListener);
        ImageView gifView = (ImageView)findViewById(R.id.imageView5);
        // Tapping this image refetches the data, which is how new highway and direction choices
        // get applied.
        gifView.setOnClickListener(BtnListener);

        highwayView = (TextView) findViewById(R.id.traffic_accident_pbs_sum_hiway);
        directionView = (TextView) findViewById(R.id.traffic_accident_pbs_sum_direction);
        // The highway and direction selectors are made visible only on the "國道" screen; other
        // regions leave them as the layout declares.
        if(region.equals("國道")){
            highwayView.setVisibility(View.VISIBLE);
            directionView.setVisibility(View.VISIBLE);
        }
        // Created here so it exists before onCreate calls gettrafficpbs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("載入中");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    //轉換時間
    private long stringToDate(String aDate,String bDate) {
        // Date and time are joined with one space to fit the pattern, which parses in the device's
        // default time zone. The result is in whole seconds: a getTime of 1500 ms gives 1. A
        // ParseException leaves the result at 0.
        aDate = aDate+" "+bDate;
        LogUtils.d("timemiac",aDate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long m = 0;
        try {
            Date date = simpleDateFormat.parse(aDate);
            LogUtils.d("date_org2",String.valueOf(date.getTime()));
            m = date.getTime()/1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return m;

    }

    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // The drawer button toggles the start drawer and does nothing when the layout has
                // no drawer.
                case R.id.index_btn: {
                    if (drawerLayout != null) {
                        if (drawerLayout.isDrawerOpen(Gravity.START)) {
                            drawerLayout.closeDrawers();
                        } else {
                            drawerLayout.openDrawer(Gravity.START);
                        }
                    }
                }
                break;
                case R.id.go_home:
                    // Passes -1 as the position, which lies outside the 0-based drawer positions
                    // that LeftNavigationListener passes to the same helper.
                    ActivityHelper.IntentActivity(TrafficAccidentPbsSum.this, -1);
                    break;
                case R.id.title_bar_return: {
                    finish();
                }
                break;
                case R.id.imageView5:
                    // Fetches again using the current highway and direction choices.
                    gettrafficpbs();
                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Navigates only while the drawer is open: it closes the drawer first, then forwards
            // the tapped row position to ActivityHelper.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(TrafficAccidentPbsSum.this, position);
            }
        }
    };
    private AdapterView.OnItemClickListener ListViewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // arg2 is the row position and indexes filteredPoiPbs, the list behind the adapter.
            // The keys content to content7 carry road type, area name, direction, date, time,
            // comment and source detail to the detail screen.
            Intent intent = new Intent();
            LogUtils.d("asd", filteredPoiPbs.get(arg2).getPoiAreaNm());
            LogUtils.d("asd2", filteredPoiPbs.get(arg2).getPoiComment());

            Bundle bundle = new Bundle();
            bundle.putString("content", filteredPoiPbs.get(arg2).getPoiRoadtype());
            bundle.putString("content2", filteredPoiPbs.get(arg2).getPoiAreaNm());
            bundle.putString("content3", filteredPoiPbs.get(arg2).getPoiDirection());
            bundle.putString("content4", filteredPoiPbs.get(arg2).getPoiHappendate());
            bundle.putString("content5", filteredPoiPbs.get(arg2).getPoiHappentime());
            bundle.putString("content6", filteredPoiPbs.get(arg2).getPoiComment());
            bundle.putString("content7",filteredPoiPbs.get(arg2).getPoiSrcdetail());
            intent.putExtras(bundle);
            intent.setClass(TrafficAccidentPbsSum.this, TrafficAccidentPbsSumResult.class);
            startActivity(intent);
        }
    };
    /**
     * The message is built from the highway and direction fields even on region screens. The
     * spinner is dismissed whether or not the dialog is shown, because the activity may be
     * finishing.
     */
    public void openDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);/*参数为该页面*/
        dialog.setTitle("提示訊息");
        dialog.setMessage(highway+direction+"沒有路況事件");
        dialog.setPositiveButton("確定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        if (!isFinishing()) dialog.show();
        progressDialog.dismiss();
    }
}
