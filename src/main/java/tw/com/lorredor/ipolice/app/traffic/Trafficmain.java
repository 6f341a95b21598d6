/*
 * Shows the traffic section's main menu: a toolbar with drawer and home buttons, a left navigation
 * drawer, a scrolling marquee label and a poster banner. onCreate calls initPara, initTitleBar and
 * initView in that order, then reads marquee texts and poster file ids from the local database
 * into marqueeText and posterIds, and only after that fills the label and the banner from them.
 * The towing row needs location and call-phone permissions from Android M on; when either is
 * missing it asks for both, and onRequestPermissionsResult opens that screen once both are
 * granted. The listIcons TypedArray is held for the adapter and recycled in onDestroy.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.yyydjk.library.BannerLayout;

import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.application.IPliceApplication;
import tw.com.lorredor.ipolice.app.share.ListMainAdapter;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class Trafficmain extends AppCompatActivity {

  private static final String TAG             = Trafficmain.class.getSimpleName();
  private DrawerLayout        drawerLayout;
  private String[]            left_navigation_array;
  private String[]            list_items;
  /**
   * Obtained in initPara and handed to ListMainAdapter; it is recycled and set to null in
   * onDestroy, so it must not be read after that.
   */
  public TypedArray           listIcons;
  public  ListView                    listView;
  private ListMainAdapter                mListMainAdapter;
  private IPliceApplication iPliceApplication;
  private String[]          ary_analytics_list;
  /**
   * Starts empty and only grows; each call of getdbtrafficmarquee appends to it, so a second call
   * would repeat every text.
   */
  public  String            marqueeText = "";
  public DatabaseHelper                   databaseHelper;
  /**
   * Stays null until onCreate creates the list; getdbposter adds to it, so it must run after that
   * line.
   */
  public List<String>                     posterIds;
  private TextView          tv_marquee;
  /**
   * Request codes come back unchanged in onRequestPermissionsResult; the two values differ so its
   * switch can tell the requests apart.
   */
  private final static int ACCESS_FINE_LOCATION = 0; // 權限
  private final static int CALL_PHONE           = 1; // 權限

  // 按鈕事件
  private View.OnClickListener BtnListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // One listener serves the title-bar return button, the drawer toggle and the home button, so
      // it branches on the clicked view's id.
      switch (v.getId()) {
        case R.id.title_bar_return:
          finish();
          break;
        case R.id.index_btn:
          // drawerLayout is null when the layout has no view with that id; the toggle button then
          // does nothing.
          if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)){
              drawerLayout.closeDrawers();
            } else {
              drawerLayout.openDrawer(GravityCompat.START);
            }
          }
          break;
        case R.id.go_home:
          // Uses the same helper as the drawer items, but passes -1 instead of a drawer position.
          ActivityHelper.IntentActivity(Trafficmain.this, -1);
          break;
        default:
          break;
      }
    }
  };

  // app抽屜清單
  private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
      // A click counts only while the drawer is open; the drawer is closed before the target
      // screen is started.
      if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
        drawerLayout.closeDrawers();
        ActivityHelper.IntentActivity(Trafficmain.this, position);
      }
    }
  };

  private AdapterView.OnItemClickListener ListMainListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
      Intent intent = new Intent();
      // The analytics name is picked by row position, so ary_analytics_traffic needs at least as
      // many entries as the list has rows. For example, tapping row 3 sends entry 3 and then opens
      // TrafficFlow.
      iPliceApplication.sendGoogleGA(ary_analytics_list[position], null);
      // Positions 0 to 7 follow the order of trafficmainListArray; any further row matches default
      // and only sends the analytics event.
      switch (position) {
        case 0: // 拖吊地點資訊
          // Below Android M, permissions are granted at install time, so the towing screen starts
          // at once.
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            intent.setClass(Trafficmain.this, TrafficTowingField.class);
            startActivity(intent);
          } else {
            // Both permissions must be granted. If location is granted but call phone is not, both
            // are requested again under code ACCESS_FINE_LOCATION.
            if ((checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)) {
              intent.setClass(Trafficmain.this, TrafficTowingField.class);
              startActivity(intent);
            } else {
              requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE}, ACCESS_FINE_LOCATION);
            }
          }
          break;
        case 1: // 交通管制資訊
          intent.setClass(Trafficmain.this, Trafficcontrol.class);
          startActivity(intent);
          break;
        case 2: // 交通事故記錄
          intent.setClass(Trafficmain.this, TrafficAccidientmain.class);
          startActivity(intent);
          break;
        case 3:// 交通流量觀測
          intent.setClass(Trafficmain.this, TrafficFlow.class);
          startActivity(intent);
          break;
        case 4:// 傳送派車單
          intent.setClass(Trafficmain.this, Trafficcalltaxi.class);
          startActivity(intent);
          break;
        case 5: //youtube
          intent.setClass(Trafficmain.this, Trafficyoutube.class);
          startActivity(intent);
          break;
        case 6:// 交通相關規定
          intent.setClass(Trafficmain.this, Trafficlaw.class);
          startActivity(intent);
          break;
        case 7:// 統計
          intent.setClass(Trafficmain.this, Trafficstatistics.class);
          startActivity(intent);
          break;
        default:
          break;
      }
    }
  };

  /**
   * Of each row only column 5, the message text, is kept. It is appended with six spaces as a
   * separator, so the rows "A" and "B" give "A      B      ".
   */
  private void getdbtrafficmarquee() {
    Cursor tTrafficMarqueeList = databaseHelper.getTrafficMarquee();
    // An empty cursor skips the loop and leaves marqueeText empty; the cursor is closed in both
    // cases.
    if (tTrafficMarqueeList.getCount() > 0) {
      tTrafficMarqueeList.moveToFirst();
      for (int i = 0; i < tTrafficMarqueeList.getCount(); i++) {
        int id = tTrafficMarqueeList.getInt(0);
        String start = tTrafficMarqueeList.getString(1);
        String end = tTrafficMarqueeList.getString(2);
        String startTime = tTrafficMarqueeList.getString(3);
        String endTime = tTrafficMarqueeList.getString(4);
        String AATextContent = tTrafficMarqueeList.getString(5);
        int count = tTrafficMarqueeList.getInt(6);

        // The append happens inside the log call's argument, so deleting this line would also drop
        // the text from the marquee.
        LogUtils.d("AATextContent", marqueeText += AATextContent + "      ");

        tTrafficMarqueeList.moveToNext();
      }
    }
    tTrafficMarqueeList.close();
  }

  // 資料庫
  private void getdbposter() {
    // Each row's column 4 file id is added to posterIds in cursor order; those ids become the
    // banner URLs in onCreate.
    Cursor tAssemblyList = databaseHelper.getPoster();
    if (tAssemblyList.getCount() > 0) {
      tAssemblyList.moveToFirst();
      for (int i = 0; i < tAssemblyList.getCount(); i++) {
        int imgId = tAssemblyList.getInt(0);
        String imgFileId = tAssemblyList.getString(1);
        String collectionTime = tAssemblyList.getString(2);
        String isUsed = tAssemblyList.getString(3);
        String fileId = tAssemblyList.getString(4);
        String apiSite = tAssemblyList.getString(5);

        posterIds.add(fileId);
        LogUtils.d("FileID",fileId);
        tAssemblyList.moveToNext();
      }
    }
    tAssemblyList.close();
  }

  /** 初始化參數 */
  private void initPara() {
    // These arrays must be loaded before initView, because the drawer and main-list adapters are
    // built from them.
    left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
    list_items = getResources().getStringArray(R.array.trafficmainListArray);
    listIcons = getResources().obtainTypedArray(R.array.trafficmainListIcon);
    // The cast works only while the manifest's application class is IPliceApplication.
    iPliceApplication = (IPliceApplication) getApplication();
    ary_analytics_list = getResources().getStringArray(R.array.ary_analytics_traffic);
  }

  /** 初始化TitleBar */
  private void initTitleBar() {
    TextView title = findViewById(R.id.title_bar_title_label);
    title.setText(getResources().getString(R.string.traffic_title_label));
    ImageView returnBtn = findViewById(R.id.title_bar_return);
    returnBtn.setOnClickListener(BtnListener);
  }

  /** 初始化畫面 */
  private void initView() {
    // Toolbar
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // The custom view is inflated without a parent and then added to the toolbar, so its buttons
    // are found through custom and not through the activity.
    View custom = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
    ImageView index_btn = (ImageView) custom.findViewById(R.id.index_btn);
    ImageView go_home = (ImageView) custom.findViewById(R.id.go_home);
    toolbar.addView(custom);

    // 左抽屜
    drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
    if (drawerLayout != null ) {
      LogUtils.d(TAG, "drawerLayout is exist");
    }
    ListView left_navigation = (ListView) findViewById(R.id.left_navigation);
    left_navigation.setOnItemClickListener(LeftNavigationListener);
    NavigationAdapter navigationAdapter = new NavigationAdapter(this, left_navigation_array);
    left_navigation.setAdapter(navigationAdapter);

    // 主選單
    listView = findViewById(R.id.listView);
    // Rows come from list_items and icons from listIcons; the click handler maps rows by position,
    // so both arrays must keep the same order.
    mListMainAdapter = new ListMainAdapter(this, list_items, listIcons);
    listView.setAdapter(mListMainAdapter);
    listView.setOnItemClickListener(ListMainListener);

    // button
    index_btn.setOnClickListener(BtnListener);
    go_home.setOnClickListener(BtnListener);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The content view must be set before any findViewById call in the init methods.
    setContentView(R.layout.activity_trafficmain);
    // Both database readers use databaseHelper and posterIds, so these two lines must come before
    // them.
    databaseHelper = DatabaseHelper.getInstance(this);
    posterIds = new ArrayList<String>();

    // tv_marquee is not looked up until later, so this logs "null".
    LogUtils.d("ma",String.valueOf(tv_marquee));
    initPara();
    initTitleBar();
    initView();
    // Both readers must finish before the label and the banner are filled from marqueeText and
    // posterIds.
    getdbtrafficmarquee();
    getdbposter();
    tv_marquee =(TextView)findViewById(R.id.trafficmaintextview1);

    tv_marquee.setText(marqueeText);
    // Selecting the view lets a marquee-ellipsized TextView scroll without having focus.
    tv_marquee.setSelected(true);

    BannerLayout social_banner=(BannerLayout) findViewById(R.id.imageView6);
    ArrayList<String> socialImages = new ArrayList<>();

    // Each poster id is added as the FileID query value to the fixed API base URL, giving one URL
    // per id in order; with no ids the banner gets an empty list.
    for (int i = 0; i <posterIds.size(); i++) {
      String url ="https://app2.police.example/API/Get_File?FileID=";
      LogUtils.d("TRAF",url);
      url += posterIds.get(i);
      socialImages.add(url);
      LogUtils.d("img",posterIds.get(i));
      LogUtils.d("sasa",String.valueOf(socialImages));
    }
    // The loader is set before the URLs, so the banner already has a loader when it receives them.
    social_banner.setImageLoader(new GlideImageLoader());
    social_banner.setViewUrls(socialImages);
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    LogUtils.d("requestCode", String.valueOf(requestCode));
    // Code ACCESS_FINE_LOCATION is the one the towing row sends when it asks for both permissions.
    switch (requestCode) {
      case ACCESS_FINE_LOCATION: {
        // 取消請求時結果陣列為空
        // The list click opens the towing screen only with both: location (index 0) and call phone (index 1).
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
          Intent intent = new Intent();
          intent.setClass(this, TrafficTowingField.class);
          startActivity(intent);
        } else {
          // A denial or a cancelled dialog leaves the user on this screen with a short toast.
          Toast.makeText(this, "沒有權限", Toast.LENGTH_SHORT).show();
        }
        break;
      }
      case CALL_PHONE: {
        // This branch checks only index 1, the second permission, and still needs at least two
        // results before indexing.
        if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
          Intent intent = new Intent();
          intent.setClass(this, TrafficTowingField.class);
          startActivity(intent);
        } else {
          Toast.makeText(this, "沒有權限", Toast.LENGTH_SHORT).show();
        }
        break;
      }
    }
  }

  @Override
  protected void onDestroy() {
    // A TypedArray may be recycled only once; setting the field to null afterwards stops a second
    // recycle and any later use.
    if (listIcons != null) {
      listIcons.recycle();
      listIcons = null;
    }
    super.onDestroy();
  }
}
