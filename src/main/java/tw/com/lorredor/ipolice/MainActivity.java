/*
 * Home screen of the app: it lays out eight diamond tiles scaled to the display, sends taps to
 * feature screens, and asks for phone or location permission first where a feature needs it. Grant
 * and denial results come back through PermissionGen to annotated callbacks, which read the shared
 * action field to know which feature was chosen. On a process's first launch it checks the app
 * version, then may download every table whose server update time differs from the stored one;
 * later resumes re-sync three tables. Each download counts as one mission and posts through
 * pushMessage to UIHandler, which updates and closes the progress dialog once all are counted.
 */
package tw.com.lorredor.ipolice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.api.ApiPath;
import tw.com.lorredor.ipolice.api.AppDefs;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.api.BeltarelUtils;
import tw.com.lorredor.ipolice.app.actmother.ActionMotherActivity;
import tw.com.lorredor.ipolice.app.airdefenset.AirDefensetActivity;
import tw.com.lorredor.ipolice.app.application.IPliceApplication;
import tw.com.lorredor.ipolice.app.illegal.IllegalListActivity;
import tw.com.lorredor.ipolice.app.other.favorite.MyFavoriteActivity;
import tw.com.lorredor.ipolice.app.other.set.SetActivity;
import tw.com.lorredor.ipolice.app.other.sms.SmsActivity;
import tw.com.lorredor.ipolice.app.other.webview.FileUploadWebViewActivity;
import tw.com.lorredor.ipolice.app.policeserv.Policerservmain;
import tw.com.lorredor.ipolice.app.servapply.ServApplyListActivity;
import tw.com.lorredor.ipolice.app.servplace.ServplaceActivity;
import tw.com.lorredor.ipolice.app.voiceserv.VoiceservActivity;
import tw.com.lorredor.ipolice.app.widget.helper.IntentHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.module.District;
import tw.com.lorredor.ipolice.app.widget.module.Poster;
import tw.com.lorredor.ipolice.app.widget.module.TrafficMarquee;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.app.widget.view.BadgeView;
import tw.com.lorredor.ipolice.app.widget.view.DiamondView;
import tw.com.lorredor.ipolice.database.DatabaseHelper;
import tw.com.lorredor.ipolice.gcm.PushNoticeActivity;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = MainActivity.class.getSimpleName();
    private static final int PERMISSION_SMS_CODE = 100;
    private static final int PERMISSION_CALL_PHONE = 200;
    private static final int PERMISSION_ACCESS_FINE_LOCATION = 300;
    //  all init api
    private static final String[] ary_api_path = {"/API/Get_District","/API/Get_PoliceServiceArea","/API/Get_TaxiTeam","/API/Get_TowingField","/API/Get_CameraAccidentLocation","/API/Get_TrafficLaw","/API/Get_TrafficSaftyVideo","/API/Get_TrafficStatistic","/API/Get_TrafficControl","/API/Get_Poster","/API/Get_TrafficMarquee","/API/Get_TrafficLaw_Detail","/API/Get_AirDefensetList"};
    /**
     * Thirteen absolute endpoint addresses in the same order as ary_api_path, except that the
     * sixth names the main traffic-law endpoint.
     */
    private static final String[] arrayInitialAPI = {
            "https://app2.ntpd.gov.tw/API/Get_District",
            "https://app2.ntpd.gov.tw/API/Get_PoliceServiceArea",
            "https://app2.ntpd.gov.tw/API/Get_TaxiTeam",
            "https://app2.ntpd.gov.tw/API/Get_TowingField",
            "https://app2.ntpd.gov.tw/API/Get_CameraAccidentLocation",
            "https://app2.ntpd.gov.tw/API/Get_TrafficLaw_Main",
            "https://app2.ntpd.gov.tw/API/Get_TrafficSaftyVideo",
            "https://app2.ntpd.gov.tw/API/Get_TrafficStatistic",
            "https://app2.ntpd.gov.tw/API/Get_TrafficControl",
            "https://app2.ntpd.gov.tw/API/Get_Poster",
            "https://app2.ntpd.gov.tw/API/Get_TrafficMarquee",
            "https://app2.ntpd.gov.tw/API/Get_TrafficLaw_Detail",
            "https://app2.ntpd.gov.tw/API/Get_AirDefensetList"};

    /**
     * The three tables re-synced on resume. Index 0, 1 and 2 must stay district, marquee and
     * poster, because checkDBUpdate's cases, the LastUpdateTimes slots and the checkDirstrict,
     * checkTrafMarquee and checkPoster writes all use these positions.
     */
    private static final String[] ary_api_path2 = {"/API/Get_District","/API/Get_TrafficMarquee","/API/Get_Poster"};//更變APIUpdate

    /**
     * Singleton obtained in initDB; every local read and write in the sync flow goes through it.
     */
    public DatabaseHelper databaseHelper;
    /**
     * diamondViews, buttonIcons and tagNames are parallel arrays of eight. Tile i gets icon i and
     * tag i, and BtnClick routes on that tag, so the three must keep the same length and order.
     */
    public DiamondView[] diamondViews =new DiamondView[8];
    public int[] buttonIcons ={R.mipmap.btn1,R.mipmap.btn2,R.mipmap.btn3,R.mipmap.btn4,R.mipmap.btn5,R.mipmap.btn6,R.mipmap.btn7,R.mipmap.btn8};
    public String[] tagNames={"TAG1","TAG2","TAG3","TAG4","TAG5","TAG6","TAG7","TAG8"};
    private Activity mCtx = this;
    private IPliceApplication iPliceApplication;
    private ImageView toFB, toFavorite,toSet,toGCM;
    /**
     * Copy of the "init" preference taken in initDB. While it is 0, UIHandler only updates
     * progress text until every mission is counted. It is not refreshed when UIHandler later
     * stores init=1.
     */
    private int initApp;
    /**
     * The "UserInfo" preferences hold the init flag, the PushNotice switch and the MYPHONE
     * registration key read here.
     */
    private SharedPreferences sp;
    /**
     * Maps an API path to the server's last update time. checkUpdate fills it, and checkDbUpdate,
     * getStreamData and getJSONAirDefenset read it.
     */
    private HashMap<String,String> hmAPIUpdateTime = new HashMap<>();
    /**
     * missionCount is the number of expected results: 13 (the ary_api_path length) set in initView
     * before initialization, or 3 set in checkUpdateTime. Each download callback adds one to
     * success or fail before posting a message.
     */
    private int missionCount=0,missionSuccessCount=0,missionFailCount=0;
    private ProgressDialog progressDialog;
    /**
     * The feature the user picked before a permission request. The location callbacks cannot tell
     * features apart by request code alone.
     */
    private PermissionAction action;
    /**
     * Format string filled with the count of finished missions and the total, for example 5 and
     * 13.
     */
    private String appInitMsg;
    /**
     * Scratch lists reused on each sync: the online list holds parsed server rows and the db list
     * holds stored rows, and the two are compared to find deletions.
     */
    private List<District> list_Dirstrict_online,list_Dirstrict_db;
    private List<TrafficMarquee> list_TrafMarquee_online,list_TrafMarquee_db;
    private List<Poster> list_Poster_online,list_Poster_db;
    /**
     * One slot per ary_api_path2 entry. It first holds the stored update time, is replaced by the
     * server time when they differ, and is written back to the database after that table is
     * synced.
     */
    private String[] LastUpdateTimes;
    public Dialog phoneCallDialog;
    private BadgeView badge;

    /**
     * Created on the main thread, so every message posted by pushMessage is handled there, where
     * the dialog may be touched. Before initialization, intermediate results only refresh the
     * progress text. Once done equals missionCount, the kind of the last message decides the
     * outcome. Example: with 13 missions, 12 successes and one failure, a final success message
     * still closes the dialog and sets init=1.
     */
    private Handler UIHandler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After initialization, intermediate messages fall through to the switch, but each
            // case checks the totals again and acts only on the last one.
            if (missionCount != missionSuccessCount + missionFailCount && initApp == 0){//初始化全部抓完為止
                progressDialog.setMessage(String.format(appInitMsg,(missionFailCount+missionSuccessCount),missionCount));
                return;
            }
            switch (msg.what){
                case 0://Error
                    if (missionCount == missionSuccessCount + missionFailCount){
                        progressDialog.dismiss();
                        UIHelper.message(MainActivity.this,"資料載入失敗").show();
                    }
                    break;
                case 1://success
                    if (missionCount == missionSuccessCount + missionFailCount){
                        progressDialog.dismiss();
                        // Setting init=1 makes later onResume calls run checkUpdateTime instead of
                        // the full download.
                        sp.edit().putInt("init",1).commit();
                    }
                    break;
                case 2://json error
                    if (missionCount == missionSuccessCount + missionFailCount){
                        progressDialog.dismiss();
                        UIHelper.message(MainActivity.this,"資料解析錯誤").show();
                    }
                    break;
            }
        }
    };
    /**
     * Receives the tag of the tapped tile. TAG3, TAG6, TAG7 and TAG8 do not open a screen here:
     * they record action and request location, and doGPS or getPermissionLocation finishes the
     * job.
     */
    private DiamondView.DiamndClickListener BtnClick = new DiamondView.DiamndClickListener() {
        @Override
        public void onClick(String v) {
            Intent intent=new Intent();
            switch (v) {
                case "TAG1":
                    iPliceApplication.sendGoogleGA(R.string.std_analytics_servapply,null);
                    intent.setClass(MainActivity.this, ServApplyListActivity.class);
                    startActivity(intent);
                    break;
                case "TAG2":
                    iPliceApplication.sendGoogleGA(R.string.std_analytics_act_mother,null);
                    // A blank or whitespace-only key means the user has not registered, so the
                    // screen is refused and a notice is shown.
                    String user_USERKEY = sp.getString("MYPHONE", "");
                    LogUtils.d(TAG, "userkey -> " + user_USERKEY);
                    if (!"".equals(user_USERKEY.trim())) {
                        intent.setClass(MainActivity.this,ActionMotherActivity.class);
                        startActivity(intent);
                    } else {
                        UIHelper.message(MainActivity.this,getResources().getString(R.string.register_notice)).show();
                    }
                    break;
                case "TAG3":
                    iPliceApplication.sendGoogleGA(R.string.std_analytics_traffic,null);
                    action=PermissionAction.Traffic;
                    PermissionGen.with(MainActivity.this).addRequestCode(PERMISSION_ACCESS_FINE_LOCATION).permissions(Manifest.permission.ACCESS_FINE_LOCATION).request();
                    break;
                case "TAG4":
                    iPliceApplication.sendGoogleGA(R.string.std_analytics_policeserv,null);
                    intent.setClass(MainActivity.this,Policerservmain.class);
                    startActivity(intent);
                    break;
                case "TAG5":
                    iPliceApplication.sendGoogleGA(R.string.std_analytics_illegal,null);
                    intent.setClass(MainActivity.this,IllegalListActivity.class);
                    startActivity(intent);
                    break;
                case "TAG6"://服務據點
                    iPliceApplication.sendGoogleGA(R.string.std_analytics_servplace,null);
                    action = PermissionAction.Servplace;
                    PermissionGen.with(MainActivity.this).addRequestCode(PERMISSION_ACCESS_FINE_LOCATION).permissions(Manifest.permission.ACCESS_FINE_LOCATION).request();
                    break;
                case "TAG7":
                    iPliceApplication.sendGoogleGA(R.string.std_analytics_voiceserv,null);
                    action = PermissionAction.Voiceserv;
                    PermissionGen.with(MainActivity.this).addRequestCode(PERMISSION_ACCESS_FINE_LOCATION).permissions(Manifest.permission.ACCESS_FINE_LOCATION).request();
                    break;
                case "TAG8":
                    iPliceApplication.sendGoogleGA(R.string.std_analytics_takerefuge,null);
                    action = PermissionAction.TakeRefuge;
                    PermissionGen.with(MainActivity.this).addRequestCode(PERMISSION_ACCESS_FINE_LOCATION).permissions(Manifest.permission.ACCESS_FINE_LOCATION).request();
                    break;
            }
        }
    };

    /**
     * Tells the shared location callbacks which screen to open or which message to show. CallPhone
     * makes doGPS do nothing.
     */
    public enum PermissionAction {
        CallPhone,Servplace,MyFavorite,Voiceserv,Traffic,TakeRefuge
    }



    /**
     * sp must be set before initView, which reads the init flag, and initView must create
     * progressDialog before initDB shows it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        iPliceApplication = (IPliceApplication)getApplication();
        sp = getSharedPreferences("UserInfo",0);
        initView();
        initDB();
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent localIntent = getIntent();
        // Only logs an extra that a launching intent may carry, such as one from a push
        // notification.
        String customValue = localIntent.getStringExtra("custom_key");
        if (customValue != null) {
            LogUtils.d("FCM", "custom_key:" + customValue);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume once initialization has finished, including the resume right after
        // onCreate, so the three small tables are re-checked each time the screen returns.
        if (sp.getInt("init",0) == 1){
            progressDialog.setMessage("載入中");
            checkUpdateTime();
        }
    }

    /**
     * Shared by the top icons, the three bottom buttons and the four buttons of the phone-call
     * dialog.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.btn_call:{
                iPliceApplication.sendGoogleGA(R.string.std_analytics_phonecell,null);
                action = PermissionAction.CallPhone;
                // On grant, doCALL_PHONE shows the number-choice dialog. On denial,
                // getPermissionCALL_PHONE explains why and offers settings.
                PermissionGen.with(MainActivity.this).addRequestCode(PERMISSION_CALL_PHONE).permissions(Manifest.permission.CALL_PHONE).request();
                break;
            }

            case R.id.btn_sms:{
                // ACTION_SENDTO with an smsto: URI opens the messaging app with the recipient
                // filled in. It sends nothing itself and needs no SMS permission.
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                smsIntent.setData(Uri.parse("smsto:" + getResources().getString(R.string.phone_call_sms)));
                startActivity(smsIntent);
                break;
            }

            case R.id.btn_video:{
                // The confirm button calls dispatchOpenVideoCallApp; cancelling does nothing.
                BeltarelUtils.showMessageDoneAndCancelDialog(this,"是否開啟110視訊報案APP?(若無安裝將前往Google Play下載)",this::dispatchOpenVideoCallApp);
                break;
            }

            // These four ids exist only in the layout inflated by showPhoneCallDialog, so
            // phoneCallDialog has been created by the time they are clicked. ACTION_DIAL only
            // fills the dialer and does not place the call.
            case R.id.float_btn_list_1:{
                phoneCallDialog.dismiss();
                Intent intent1 = new Intent(Intent.ACTION_DIAL);
                intent1.setData(Uri.parse("tel:"+getResources().getString(R.string.phone_call_113)));
                startActivity(intent1);
                break;
            }

            case R.id.float_btn_list_2:{
                phoneCallDialog.dismiss();
                Intent intent1 = new Intent(Intent.ACTION_DIAL);
                intent1.setData(Uri.parse("tel:"+getResources().getString(R.string.phone_call_165)));
                startActivity(intent1);
                break;
            }

            case R.id.float_btn_list_3:{
                phoneCallDialog.dismiss();
                Intent intent1 = new Intent(Intent.ACTION_DIAL);
                intent1.setData(Uri.parse("tel:"+getResources().getString(R.string.phone_call_110)));
                startActivity(intent1);
                break;
            }

            case R.id.float_btn_list_4:{
                phoneCallDialog.dismiss();
                Intent intent1 = new Intent(Intent.ACTION_DIAL);
                intent1.setData(Uri.parse("tel:"+getResources().getString(R.string.phone_call_roadsafe)));
                startActivity(intent1);
                break;
            }

            case R.id.toSet: {
                iPliceApplication.sendGoogleGA(R.string.std_analytics_set,null);
                intent.setClass(this, SetActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.toFB: {
                iPliceApplication.sendGoogleGA(R.string.std_analytics_fb,null);
                // getOpenFacebookIntent picks the installed app's page link or the web page.
                startActivity(getOpenFacebookIntent(MainActivity.this));
                break;
            }

            case R.id.toFavorite:
                iPliceApplication.sendGoogleGA(R.string.std_analytics_favorite,null);
                action = PermissionAction.MyFavorite;
                // Favorites also go through the location request, and doGPS opens them on grant.
                PermissionGen.with(MainActivity.this).addRequestCode(PERMISSION_ACCESS_FINE_LOCATION).permissions(Manifest.permission.ACCESS_FINE_LOCATION).request();
                break;

            case R.id.toGCM:
                iPliceApplication.sendGoogleGA(R.string.std_analytics_pushnotice,null);
                intent.setClass(this, PushNoticeActivity.class);
                startActivity(intent);
                break;
        }
    }

    @PermissionSuccess(requestCode = PERMISSION_CALL_PHONE)
    @Keep
    private void doCALL_PHONE() {
        showPhoneCallDialog();
    }

    @PermissionFail(requestCode = PERMISSION_CALL_PHONE)
    @Keep
    private void getPermissionCALL_PHONE() {
        // The dialog button opens this app's system settings page, where the denied permission can
        // be switched on.
        UIHelper.message(this,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                IntentHelper.openApplicationSettings(MainActivity.this);
            }
        },"需要用戶提供撥打電話權限","權限",R.string.std_config).show();
    }

    /**
     * Continues whichever feature set action before the location request.
     */
    @PermissionSuccess(requestCode = PERMISSION_ACCESS_FINE_LOCATION)
    @Keep
    private void doGPS() {
        Intent intent = new Intent();
        switch (action){
            case MyFavorite :
                intent.setClass(this, MyFavoriteActivity.class);
                startActivity(intent);
                break;
            case CallPhone:
                break;
            case Servplace:
                intent.setClass(this,ServplaceActivity.class);
                startActivity(intent);
                break;
            case Voiceserv:
                intent.setClass(this,VoiceservActivity.class);
                startActivity(intent);
                break;
            case Traffic:
                intent.setClass(this,FileUploadWebViewActivity.class);
                // FileUploadWebViewActivity reads the title and URL extras to show the traffic
                // page.
                intent.putExtra("title", "交通專區");
                intent.putExtra("URL", "https://app2.ntpd.gov.tw/Mobile_TrafficInfo/List");
                startActivity(intent);
                break;

            case TakeRefuge:
                intent.setClass(MainActivity.this,AirDefensetActivity.class);
                startActivity(intent);
                break;
        }
    }

    @PermissionFail(requestCode = PERMISSION_ACCESS_FINE_LOCATION)
    @Keep
    private void getPermissionLocation() {
        // Shows a feature-specific reason; every one of the six handlers passed here opens app
        // settings.
        switch (action){

            case MyFavorite :
                UIHelper.message(this,this::dispatchLocationSettings0,"需要用戶提供定位權限，以提供用戶導航服務","權限",R.string.std_config).show();
                break;
            case CallPhone:
                UIHelper.message(this,this::dispatchLocationSettings1,"需要用戶提供定位權限，以保障用戶安全","權限",R.string.std_config).show();
                break;
            case Servplace:
                UIHelper.message(this,this::dispatchLocationSettings2,"需要用戶提供定位權限，以提供用戶導航服務","權限",R.string.std_config).show();
                break;
            case Voiceserv:
                UIHelper.message(this,this::dispatchLocationSettings3,"需要用戶提供定位權限，以提供用戶行車語音服務","權限",R.string.std_config).show();
                break;
            case Traffic:
                UIHelper.message(this,this::dispatchLocationSettings4,"需要用戶提供定位權限，以提供用戶交通專區服務","權限",R.string.std_config).show();
                break;
            case TakeRefuge:
                UIHelper.message(this,this::dispatchLocationSettings5,"需要用戶提供定位權限，以提供防空疏散避難專區服務","權限",R.string.std_config).show();
                break;
        }
    }

    /**
     * 初始化元件
     */
    private void initView(){
        //button_layout
        RelativeLayout btnlayout = findViewById(R.id.btnlayout);
        // The layout size depends on display metrics. The values are logged so the size branches
        // can be checked on a device.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)mCtx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int btnlayoutW, w = displayMetrics.widthPixels, h = displayMetrics.heightPixels;
        int dpi = displayMetrics.densityDpi;
        float density = displayMetrics.density;

        LogUtils.d(TAG,"device -> w = "+String.valueOf(w));
        LogUtils.d(TAG,"device -> h = "+String.valueOf(h));
        LogUtils.d(TAG,"device -> dpi = "+String.valueOf(dpi));
        LogUtils.d(TAG,"device -> density = "+String.valueOf(density));

        // A height-to-width ratio above 1.6 marks a tall phone, which gets a fixed width by height
        // band. Example: 1080x2340 gives 2.17 and height over 2200, so width 1250. A wider screen
        // such as 800x1280 (ratio 1.6) is capped at 700.
        float change_size = (float) h / w;
        if (change_size > 1.6) {
            if (h > 2400)
                btnlayoutW = displayMetrics.widthPixels;
            else if (h > 2200) {
                btnlayoutW = 1250;
            } else if (h > 1800)
                btnlayoutW = 1000;
            else if (h > 1700)
                btnlayoutW = 950;
            else
                btnlayoutW = displayMetrics.widthPixels;
        } else{
            if (w > 700)
                btnlayoutW = 700;
            else
                btnlayoutW = displayMetrics.widthPixels;
        }

        LogUtils.d(TAG,"changeW -> w = "+String.valueOf(btnlayoutW));
        // Each tile is two fifths of the layout width minus 40 px. With a width of 1000 that is
        // 360.
        int childDVw = ((btnlayoutW / 5) * 2) -40;
        LogUtils.d(TAG,"childW -> w = "+String.valueOf(childDVw));
        // Left offset that centers the layout width on the screen, plus 20. For 800 wide with a
        // width of 700: 50 + 20 = 70. For 1080 wide with 1250: -85 + 20 = -65.
        int moveCenter = ((displayMetrics.widthPixels - btnlayoutW) / 2)+20;
        LogUtils.d(TAG,"moveCenter -> "+String.valueOf(moveCenter));

        for(int i=0;i < buttonIcons.length;i++)
        {
            Bitmap map = BitmapFactory.decodeResource(getResources(), buttonIcons[i]);
            // Uniform scale that makes the icon exactly childDVw wide and keeps its aspect ratio.
            // A 300 px icon and a 360 px tile give 1.2.
            float scaleWidth = ((float) childDVw) / map.getWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(scaleWidth,scaleWidth);
            Bitmap bitmap = Bitmap.createBitmap(map, 0, 0, map.getWidth(), map.getHeight(),matrix, true);
            diamondViews[i] = new DiamondView(this);
            // The tag set here is the string BtnClick switches on; all tiles share that one
            // listener.
            diamondViews[i].setTag(tagNames[i]);
            diamondViews[i].setImageBitmap(bitmap);
            diamondViews[i].setDiamndClickListener(BtnClick);
            btnlayout.addView(diamondViews[i]);
        }

        // Grid steps of one, two and three fifths. For a width of 1000: d2=200, d3=400, d4=600.
        int d4 = ((btnlayoutW / 5) * 3);
        int d2 = ((btnlayoutW / 5) * 1);
        int d3 = ((btnlayoutW / 5) * 2);

        // Tiles sit on fifth steps while each is almost two fifths wide, so neighbouring tiles
        // overlap their boxes. Example for width 1000: tile 0 at (70,200) and tile 5 at (670,0)
        // with moveCenter 70.
        diamondViews[0].setX(0 + moveCenter);
        diamondViews[0].setY(d2);
        diamondViews[1].setX(0+moveCenter);
        diamondViews[1].setY(d4);
        diamondViews[2].setX(d2 +moveCenter);
        diamondViews[2].setY(d3);
        diamondViews[3].setX(d3 +moveCenter);
        diamondViews[3].setY(d2);
        diamondViews[4].setX(d3+moveCenter);
        diamondViews[4].setY(d4);
        diamondViews[5].setX(d4+moveCenter);
        diamondViews[5].setY(0);
        diamondViews[6].setX(d4 +moveCenter);
        diamondViews[6].setY(d3);
        diamondViews[7].setX(d2 +moveCenter);
        diamondViews[7].setY(0);

        toFB = findViewById(R.id.toFB);
        toFB.setOnClickListener(this);

        toFavorite = findViewById(R.id.toFavorite);
        toFavorite.setOnClickListener(this);

        toSet = findViewById(R.id.toSet);
        toSet.setOnClickListener(this);

        toGCM = findViewById(R.id.toGCM);
        toGCM.setOnClickListener(this);

        ImageButton call_button = (ImageButton) findViewById(R.id.btn_call);
        call_button.setOnClickListener(this);


        ImageButton video_button = (ImageButton) findViewById(R.id.btn_video);
        video_button.setOnClickListener(this);

        ImageButton sms_button = (ImageButton) findViewById(R.id.btn_sms);
        sms_button.setOnClickListener(this);

        appInitMsg = getResources().getString(R.string.dialog_progress_init_update);
        progressDialog = new ProgressDialog(this);
        // Once initialized only a plain loading text is needed. Otherwise missionCount becomes 13
        // and the dialog starts at 0 of 13.
        if (sp.getInt("init",0) == 1){
            progressDialog.setMessage("載入中");
        } else {
            missionCount = ary_api_path.length;
            progressDialog.setMessage(String.format(appInitMsg,(missionFailCount+missionSuccessCount),missionCount));
        }
        // Not cancelable, so the user cannot close it while downloads are still being counted.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    private void initDB(){
        databaseHelper = DatabaseHelper.getInstance(this);
        // Per the existing comment, the bundled database is copied to the local SQLite database
        // before any read.
        databaseHelper.importDatabase();//實體DB copy to SQLITE DB
        initApp = sp.getInt("init",0);
        if (initApp == 0){

            // The first run, before init is set, turns push notices on by default.
            sp.edit().putBoolean("PushNotice", true).commit();
        }

        // The static flag is cleared before the request, so the version check runs once per
        // process and not on recreation of this screen.
        if (AppDefs.isFirstMain){
            AppDefs.isFirstMain = false;
            progressDialog.show();
            // Failure and success both end the same way: if ApiPath.needInitialAPIPath is set, it
            // is cleared and checkUpdate runs, so the full sync is attempted once per process.
            OkHttpClientManager.getAsyn("https://app2.ntpd.gov.tw/API/GetAppVersion?System=Android", new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtils.printE(e);
                    progressDialog.dismiss();
                    if(ApiPath.needInitialAPIPath){
                        ApiPath.needInitialAPIPath = false;
                        checkUpdate();
                    }
                }

                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject jo = new JSONObject(response);
                        // Versions are compared as integers with the dots removed. For example,
                        // server 2.1.3 becomes 213 and local 2.1.2 becomes 212, which prompts the
                        // update message.
                        long server_app_version = new Long(jo.optString("Version").replace(".", ""));
                        long local_app_version = new Long(BeltarelUtils.getVersion(MainActivity.this).replace(".", ""));
                        if (server_app_version > local_app_version) {
                            BeltarelUtils.showDoneMessageDialog(MainActivity.this, "系統有新版本，建議至Google Play更新。");
                        }
                    }catch (JSONException e){

                    }
                    if(ApiPath.needInitialAPIPath){
                        ApiPath.needInitialAPIPath = false;
                        checkUpdate();
                    }
                }
            });
        } else {
            if(ApiPath.needInitialAPIPath){
                ApiPath.needInitialAPIPath = false;
                checkUpdate();
            }
        }
    }
    /**
     * Fetches every API's server update time and then starts downloads for changed tables. On
     * network failure the error dialog's button calls checkUpdate again, retrying until it
     * succeeds.
     */
    private void checkUpdate() {
        progressDialog.show();
        // A fresh map, so times from an earlier attempt do not leak into this pass.
        hmAPIUpdateTime = new HashMap<>();
        OkHttpClientManager.getAsyn("https://app2.ntpd.gov.tw/API/Get_API_UpdateTime", new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.printE(e);
                progressDialog.dismiss();
                UIHelper.message(mCtx, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkUpdate();
                    }

                }, getResources().getString(R.string.std_init_data_error)).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jaryRoot = new JSONArray(response);
                    // An empty array or a parse error stops here without calling checkDbUpdate, so
                    // no downloads start.
                    if (jaryRoot.length() > 0) {
                        for (int i = 0; i < jaryRoot.length(); i++) {
                            JSONObject jobjRow = jaryRoot.getJSONObject(i);
                            String LastUpdateTime = jobjRow.getString("LastUpdateTime");
                            String API_Path = jobjRow.getString("API_Path");
                            hmAPIUpdateTime.put(API_Path, LastUpdateTime);
                            // Only the /API/Get_SOP row is stored directly, at its index in the
                            // response. Other paths are stored after their data has been
                            // downloaded.
                            if (API_Path.equals("/API/Get_SOP")) {
                                databaseHelper.insertAPIUpdateTime(API_Path, LastUpdateTime, i);
                            }
                        }
                        checkDbUpdate();
                    }
                } catch (JSONException e) {
                    LogUtils.printE(e);
                }
            }
        });
    }

    /**
     * A table is downloaded only if a local update-time row exists for its path and the server
     * time does not contain the stored time. Example: stored "T1" and server "T2" start a
     * download, while identical values skip it. Paths with no local row are never fetched here.
     */
    private void checkDbUpdate(){
        Set keys = hmAPIUpdateTime.keySet();
        for (Iterator i = keys.iterator(); i.hasNext(); ) {
            String API_Path = (String) i.next();
            HashMap<String,Object> APITime = databaseHelper.getAPIUpdateTimeData(API_Path);
            if (APITime.isEmpty()) {
                continue;
            } else {
                String LastUpdateTime = String.valueOf(APITime.get("LastUpdateTime"));
                if (LastUpdateTime.isEmpty()){
                    // An empty stored time is compared as "init", so it still differs from
                    // ordinary server values and triggers a download.
                    LastUpdateTime = "init";
                }
                if (!hmAPIUpdateTime.get(API_Path).contains(LastUpdateTime)){
                    getStreamData(API_Path);
                }
            }
        }
    }

    private void getStreamData(final String API_Path) {
        // Each result moves exactly one counter and posts one message, which is how UIHandler
        // knows when all downloads are done.
        OkHttpClientManager.getAysnThread("https://app2.ntpd.gov.tw" +API_Path,new OkHttpClientManager.DefultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                missionFailCount += 1;
                pushMessage(0);
            }

            @Override
            public void onResponse(String response) {
                // The air-defense list is stored by its own parser. Every other path goes through
                // insertAPIData with the server time, or an empty string if the map has none.
                if (API_Path.equals("/API/Get_AirDefensetList")){
                    getJSONAirDefenset(response);
                }else{
                    String api_paht_updateTime = "";
                    if (hmAPIUpdateTime.containsKey(API_Path)){
                        api_paht_updateTime = hmAPIUpdateTime.get(API_Path);
                    }
                    // insertAPIData's result decides the outcome: true counts as success (message
                    // 1), false as a parse or storage failure (message 2).
                    if (databaseHelper.insertAPIData(response,API_Path,api_paht_updateTime)){
                        missionSuccessCount += 1;
                        pushMessage(1);
                    }else{
                        missionFailCount += 1;
                        pushMessage(2);
                    }
                }

            }
        });
    }

    /**
     * Fetches the district list for the resume sync. AsynJsonDis parses and stores it and counts
     * the mission as a success.
     */
    private void getStreamDis(){
        OkHttpClientManager.getAsyn("https://app2.ntpd.gov.tw/API/Get_District", new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.e(TAG,"getStreamDis onFailure");
                LogUtils.printE(e);
                missionFailCount += 1;
                pushMessage(0);
            }

            @Override
            public void onResponse(String response) {
                AsynJsonDis(response);
            }
        });
    }

    /**
     * Same flow as getStreamDis for the traffic marquee, finished by AsynJsonMarquee.
     */
    private void getStreamMarquee(){
        OkHttpClientManager.getAsyn("https://app2.ntpd.gov.tw/API/Get_TrafficMarquee", new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.d(TAG,"getStreamMarquee onFailure");
                LogUtils.printE(e);
                missionFailCount += 1;
                pushMessage(0);
            }

            @Override
            public void onResponse(String response) {
                AsynJsonMarquee(response);
            }
        });
    }

    /**
     * Same flow as getStreamDis for posters, finished by AsynJsonPoster.
     */
    private void getStreamPoster2(){
        OkHttpClientManager.getAsyn("https://app2.ntpd.gov.tw/API/Get_Poster", new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.e(TAG,"getStreamPoster2 onFailure");
                LogUtils.printE(e);
                missionFailCount += 1;
                pushMessage(0);
            }

            @Override
            public void onResponse(String response) {
                AsynJsonPoster(response);
            }
        });
    }

    /**
     * Maps an ary_api_path2 index to its download. It is distinct from checkDbUpdate, which
     * handles the first-run pass.
     */
    private void checkDBUpdate(int selectApi){
        switch (selectApi){
            case 0:
                getStreamDis();
                break;
            case 1:
                getStreamMarquee();
                break;
            case 2:
                getStreamPoster2();
                break;
        }
    }

    private void getStreamAPIUpdateTime(final int selectApi){
        // The selectApi index picks both the queried path and the LastUpdateTimes slot compared
        // below.
        OkHttpClientManager.getAsyn("https://app2.ntpd.gov.tw/API/Get_API_UpdateTime?API_Path="+ary_api_path2[selectApi], new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.d(TAG,"getStreamAPIUpdateTime onFailure");
                missionFailCount += 1;
                pushMessage(0);
                LogUtils.printE(e);
            }

            @Override
            public void onResponse(String response) {
                try{
                    JSONArray jaryRoot = new JSONArray(response);
                    String updateTime = jaryRoot.getJSONObject(0).getString("LastUpdateTime");//取時間
                    // A changed time is kept in the slot and written to the database only after
                    // the table has been stored. An unchanged time counts as a finished mission at
                    // once. An empty array or bad JSON only logs, and no counter moves.
                    if (!LastUpdateTimes[selectApi].equals(updateTime)){
                        LogUtils.d(TAG,"APIUpdateTime is update !! "+ ary_api_path2[selectApi]);
                        LastUpdateTimes[selectApi] = updateTime;
                        checkDBUpdate(selectApi);
                    }else {//時間無更新
                        missionSuccessCount += 1;
                        pushMessage(1);
                    }
                }catch (JSONException e){
                    LogUtils.printE(e);
                }
            }
        });
    }
    /**
     * Starts the resume sync with fresh counters and a total of 3. Only paths with a local
     * update-time row are queried, and the stored time is loaded into the slot first so
     * getStreamAPIUpdateTime can compare it.
     */
    private void checkUpdateTime() {
        progressDialog.show();
        missionFailCount = 0;
        missionSuccessCount = 0;
        missionCount = ary_api_path2.length;
        // The array is allocated once and reused, so slots keep their last values between resumes.
        if (LastUpdateTimes == null){
            LastUpdateTimes = new String[ary_api_path2.length];
        }

        for (int i=0;i < ary_api_path2.length;i++){
            HashMap<String,Object> APITime = databaseHelper.getAPIUpdateTimeData(ary_api_path2[i]);
            if (APITime.isEmpty()) {
                continue;
            } else {
                LastUpdateTimes[i] = String.valueOf(APITime.get("LastUpdateTime"));
                getStreamAPIUpdateTime(i);
            }
        }
    }

    /** * 將行政區的代碼與名稱放進DB */
    private void AsynJsonDis(String response){
        // Builds the online list from the response and the stored list from the cursor (column 0
        // value, column 1 text), then reconciles them in checkDirstrict. A parse error keeps only
        // the rows read before it.
        if(list_Dirstrict_online == null)
            list_Dirstrict_online = new ArrayList<>();
        else
            list_Dirstrict_online.clear();

        if (list_Dirstrict_db == null)
            list_Dirstrict_db = new ArrayList<>();
        else
            list_Dirstrict_db.clear();

        try {
            JSONArray jDistrict = new JSONArray(response);
            //get JSon
            for(int i=0 ; i < jDistrict.length() ; i++ )
            {
                JSONObject jobjRow = jDistrict.getJSONObject(i);
                boolean isselect = jobjRow.getBoolean("Selected");
                String value = jobjRow.getString("Value");
                String text = jobjRow.getString("Text");
                list_Dirstrict_online.add(new District(isselect,text,value));
            }

        } catch (JSONException e) {
            LogUtils.printE(e);
        }
        //get DB
        Cursor cursor = databaseHelper.getDistrict();
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            for(int i=0 ; i< cursor.getCount() ; i++ ){
                String value = cursor.getString(0);
                String text = cursor.getString(1);
                list_Dirstrict_db.add(new District(false,text,value));
                cursor.moveToNext();
            }
        }
        cursor.close();
        checkDirstrict();
    }

    /**
     * Deletes stored districts whose value no longer appears online, then writes every online row.
     * Because of that, an empty online list leaves the table empty. The mission counts as a
     * success either way.
     */
    private void checkDirstrict(){
        for (int i=0;i<list_Dirstrict_db.size();i++){
            int j;
            for (j=0;j<list_Dirstrict_online.size();j++){
                if (list_Dirstrict_online.get(j).getValue().equals(list_Dirstrict_db.get(i).getValue())){//如果找到在DB內已經有一樣的資料(豪無更新)
                    break;
                }
            }
            // The inner loop ends with j equal to the size only when no online row matched this
            // stored value.
            if (j == list_Dirstrict_online.size()){//假如找完整資料庫都沒有一樣的資料,刪除DB不在線上的資料
                LogUtils.d(TAG,"delete ㄧ筆資料 LocationID = "+list_Dirstrict_db.get(i).getValue());
                databaseHelper.deleteDistrictByID(list_Dirstrict_db.get(i).getValue());
            }
        }
        for (int i=0;i<list_Dirstrict_online.size();i++){//將所有在線上的資料寫入DB
            District district = list_Dirstrict_online.get(i);
            // The value must be a numeric string because it is stored as an int. A non-numeric
            // value throws here.
            databaseHelper.insertDistrict(Integer.valueOf(district.getValue()), district.getText());
        }
        // The table is current again, so the server time taken in getStreamAPIUpdateTime becomes
        // the stored time.
        databaseHelper.updateAPIUpdateTime(ary_api_path2[0],LastUpdateTimes[0]);
        missionSuccessCount += 1;
        pushMessage(1);
    }

    /** * 將交通衝跑馬燈放進DB */
    private void AsynJsonMarquee(String response){
        // Same reconciliation as the district sync, keyed on the integer PID. Cursor columns 0 to
        // 6 follow the TrafficMarquee constructor order.
        if(list_TrafMarquee_online == null)
            list_TrafMarquee_online = new ArrayList<>();
        else
            list_TrafMarquee_online.clear();

        if (list_TrafMarquee_db == null)
            list_TrafMarquee_db = new ArrayList<>();
        else
            list_TrafMarquee_db.clear();

        try {
            JSONArray jTrafMarquee = new JSONArray(response);
            for(int i=0 ; i < jTrafMarquee.length() ; i++ )
            {
                JSONObject jobjRow = jTrafMarquee.getJSONObject(i);
                int pid = jobjRow.getInt("PID");
                String createtime = jobjRow.getString("CreateTime");
                String updatetime = jobjRow.getString("UpdateTime");
                String publishtime_beg = jobjRow.getString("PublishTime_Beg");
                String publishtime_end = jobjRow.getString("PublishTime_End");
                String textcontent = jobjRow.getString("TextContent");
                int sort = jobjRow.getInt("Sort");
                list_TrafMarquee_online.add(new TrafficMarquee(pid,createtime,updatetime,publishtime_beg,publishtime_end,textcontent,sort));
            }

        } catch (JSONException e) {
            LogUtils.printE(e);
        }

        Cursor cursor = databaseHelper.getTrafficMarquee();
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            for(int i=0; i< cursor.getCount() ; i++ ){
                int pid = cursor.getInt(0);
                String createtime = cursor.getString(1);
                String updatetime = cursor.getString(2);
                String publishtime_beg = cursor.getString(3);
                String publishtime_end = cursor.getString(4);
                String textcontent = cursor.getString(5);
                int sort = cursor.getInt(6);
                list_TrafMarquee_db.add(new TrafficMarquee(pid,createtime,updatetime,publishtime_beg,publishtime_end,textcontent,sort));
                cursor.moveToNext();
            }
        }
        checkTrafMarquee();
    }

    /**
     * Stored marquee rows absent online are deleted by PID, then every online row is written with
     * all its fields, and slot 1's time is saved.
     */
    private void checkTrafMarquee(){
        for (int i=0;i<list_TrafMarquee_db.size();i++){
            int j;
            for (j=0;j<list_TrafMarquee_online.size();j++){
                if (list_TrafMarquee_online.get(j).getPID() == list_TrafMarquee_db.get(i).getPID()){//如果找到在DB內已經有一樣的資料(豪無更新)
                    break;
                }
            }
            if (j == list_TrafMarquee_online.size()){//假如找完整資料庫都沒有一樣的資料,刪除DB不在線上的資料
                LogUtils.d(TAG,"delete ㄧ筆資料 PID = "+list_TrafMarquee_db.get(i).getPID());
                databaseHelper.deleteTrafficMarqueeByID(list_TrafMarquee_db.get(i).getPID());
            }
        }
        for (int i=0;i<list_TrafMarquee_online.size();i++){//將所有在線上的資料寫入DB
            TrafficMarquee tMarquee = list_TrafMarquee_online.get(i);
            databaseHelper.insertTrafficMarquee(tMarquee.getPID(), tMarquee.getCreateTime(), tMarquee.getUpdateTime(),
                    tMarquee.getPublishTime_Beg(), tMarquee.getPublishTime_End(), tMarquee.getTextContent(), tMarquee.getSort());
        }
        databaseHelper.updateAPIUpdateTime(ary_api_path2[1],LastUpdateTimes[1]);
        missionSuccessCount += 1;
        pushMessage(1);
    }

    /** * 將專區輪播放進DB */
    private void AsynJsonPoster(String response){
        // Same reconciliation keyed on PID. Stored rows are built without publish times because
        // only their PID is compared.
        if(list_Poster_online == null)
            list_Poster_online = new ArrayList<>();
        else
            list_Poster_online.clear();

        if (list_Poster_db == null)
            list_Poster_db = new ArrayList<>();
        else
            list_Poster_db.clear();

        try {
            JSONArray jTrafMarquee = new JSONArray(response);
            for(int i=0 ; i < jTrafMarquee.length() ; i++ )
            {
                JSONObject jobjRow = jTrafMarquee.getJSONObject(i);
                int pid = jobjRow.getInt("PID");
                String createtime = jobjRow.getString("CreateTime");
                String updatetime = jobjRow.getString("UpdateTime");
                String subject = jobjRow.getString("Subject");
                String fileid = jobjRow.getString("FileID");
                String filename = jobjRow.getString("FileName");
                String publishtime_beg = jobjRow.getString("PublishTime_Beg");
                String publishtime_end = jobjRow.getString("PublishTime_End");
                list_Poster_online.add(new Poster(pid,createtime,updatetime,subject,fileid,filename,publishtime_beg,publishtime_end));
            }

        } catch (JSONException e) {
            LogUtils.printE(e);
        }

        Cursor cursor = databaseHelper.getPoster();
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            for(int i=0 ; i< cursor.getCount() ; i++ ){
                int pid = cursor.getInt(0);
                String createtime = cursor.getString(1);
                String updatetime = cursor.getString(2);
                String subject = cursor.getString(3);
                String fileid = cursor.getString(4);
                String filename = cursor.getString(5);
                list_Poster_db.add(new Poster(pid,createtime,updatetime,subject,fileid,filename,null,null));
                cursor.moveToNext();
            }
        }
        checkPoster();
    }

    /**
     * Deletes stored posters missing online, writes every online row, and saves slot 2's time.
     * insertPoster is not given publish times.
     */
    private void checkPoster(){
        for (int i=0;i<list_Poster_db.size();i++){
            int j;
            for (j=0;j<list_Poster_online.size();j++){
                if (list_Poster_online.get(j).getPID() == list_Poster_db.get(i).getPID()){//如果找到在DB內已經有一樣的資料(豪無更新)
                    break;
                }
            }
            if (j == list_Poster_online.size()){//假如找完整資料庫都沒有一樣的資料,刪除DB不在線上的資料
                LogUtils.d(TAG,"delete ㄧ筆資料 PID = "+list_Poster_db.get(i).getPID());
                databaseHelper.deletePosterByID(list_Poster_db.get(i).getPID());
            }
        }

        for (int i=0;i<list_Poster_online.size();i++){//將所有在線上的資料寫入DB
            Poster poster = list_Poster_online.get(i);
            databaseHelper.insertPoster(poster.getPID(), poster.getCreateTime(), poster.getUpdateTime(), poster.getSubject(), poster.getFileID(), poster.getFileName());
        }

        databaseHelper.updateAPIUpdateTime(ary_api_path2[2],LastUpdateTimes[2]);
        missionSuccessCount += 1;
        pushMessage(1);
    }

    /**
     * Reached from getStreamData during the first-run pass, so it moves the same counters. The
     * whole array goes to insertAirDefensetArea.
     */
    private void getJSONAirDefenset(String response){
        try {
            JSONArray jAirDefenset = new JSONArray(response);
            databaseHelper.insertAirDefensetArea(jAirDefenset);

            // Index 12 of ary_api_path is the air-defense path, so the stored time is updated only
            // when checkUpdate supplied a time for it.
            String api_path = ary_api_path[12];
            String api_paht_updateTime = "";
            if (hmAPIUpdateTime.containsKey(api_path)){
                api_paht_updateTime = hmAPIUpdateTime.get(api_path);
            }
            if (!api_paht_updateTime.isEmpty()) {
                databaseHelper.updateAPIUpdateTime(api_path,api_paht_updateTime);
            }
            missionSuccessCount += 1;
            pushMessage(1);
        } catch (JSONException e) {
            missionFailCount += 1;
            pushMessage(2);
        }
    }

    /**
     * Without forwarding here, PermissionGen would never call the annotated success and fail
     * methods.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Success handler for request code 100, called by PermissionGen like the other annotated
     * methods.
     */
    @PermissionSuccess(requestCode = PERMISSION_SMS_CODE)
    @Keep
    private void doSMS() {
        Intent intent = new Intent();
        iPliceApplication.sendGoogleGA(R.string.std_analytics_sms,null);
        intent.setClass(this,SmsActivity.class);
        startActivity(intent);
    }

    @PermissionFail(requestCode = PERMISSION_SMS_CODE)
    @Keep
    private void getPermissonSMS() {
        UIHelper.message(this, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentHelper.openApplicationSettings(MainActivity.this);
            }

        },"需要用戶提供寄發簡訊權限","權限",R.string.std_config).show();
    }

    /**
     * getPackageInfo throws when the social app's package is not installed, so the catch returns
     * the web page instead of the in-app page link.
     */
    public static Intent getOpenFacebookIntent(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/583165068442781"));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://zh-tw.facebook.com/ntpd.gov.tw/"));
        }
    }

    /**
     * Posts the result code to UIHandler: 0 network error, 1 success, 2 parse or storage error.
     * This moves handling onto the main thread.
     */
    private void pushMessage(int messageID) {
        Message msg = new Message();
        msg.what = messageID;
        UIHandler.sendMessage(msg);
    }

    /**
     * Builds a new dialog on each call and points its four number buttons at onClick, which
     * dismisses this dialog before opening the dialer.
     */
    private void showPhoneCallDialog() {
        phoneCallDialog = new Dialog(this, R.style.selectorDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.float_btn_list, null);//获取自定义布局
        phoneCallDialog.setContentView(view);
        phoneCallDialog.show();

        Button button = (Button) view.findViewById(R.id.float_btn_list_1);
        button.setOnClickListener(this);
        Button button2 = (Button) view.findViewById(R.id.float_btn_list_2);
        button2.setOnClickListener(this);
        Button button3 = (Button) view.findViewById(R.id.float_btn_list_3);
        button3.setOnClickListener(this);
        Button button4 = (Button) view.findViewById(R.id.float_btn_list_4);
        button4.setOnClickListener(this);
    }

    /**
     * Runs from the confirm button of the video-report dialog and asks IntentHelper to open the
     * app by its package name.
     */
    private void dispatchOpenVideoCallApp(DialogInterface dialog, int which) {

        IntentHelper.openAppFromPackageName(this, "tw.gov.prisalin.videocall");

    }

    /**
     * Settings handler for the favorites message. This and the next five handlers are identical,
     * one per feature in getPermissionLocation.
     */
    private void dispatchLocationSettings0(DialogInterface dialog, int which) {

        IntentHelper.openApplicationSettings(this);

    }

    /**
     * Settings handler for the CallPhone location message.
     */
    private void dispatchLocationSettings1(DialogInterface dialog, int which) {

        IntentHelper.openApplicationSettings(this);

    }

    /**
     * Settings handler for the service-place location message.
     */
    private void dispatchLocationSettings2(DialogInterface dialog, int which) {

        IntentHelper.openApplicationSettings(this);

    }

    /**
     * Settings handler for the voice-service location message.
     */
    private void dispatchLocationSettings3(DialogInterface dialog, int which) {

        IntentHelper.openApplicationSettings(this);

    }

    /**
     * Settings handler for the traffic-area location message.
     */
    private void dispatchLocationSettings4(DialogInterface dialog, int which) {

        IntentHelper.openApplicationSettings(this);

    }

    /**
     * Settings handler for the refuge-area location message.
     */
    private void dispatchLocationSettings5(DialogInterface dialog, int which) {
        IntentHelper.openApplicationSettings(this);
    }
}
