/*
 * Shows towing field records in tabbed fragments and keeps a local database copy in step with a
 * server list. Each resume runs checkDataUpdate, which compares the server's last-update stamp for
 * API_Path with the stored one. When they match, or the device is offline, rows are reloaded from
 * the database into cachedTowingFields. Otherwise the full list is fetched, rows whose PID the
 * server no longer lists are deleted, every fetched row is inserted, the new stamp is saved and
 * the database is read again. Request failures go through sendMessage to UIHandler, which
 * dismisses the progress dialog and falls back to the database read.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import tw.com.lorredor.ipolice.app.share.ListMainAdapter;
import tw.com.lorredor.ipolice.app.traffic.Fragment.TrafficTowing_Four;
import tw.com.lorredor.ipolice.app.traffic.Fragment.TrafficTowing_One;
import tw.com.lorredor.ipolice.app.traffic.Fragment.TrafficTowing_Three;
import tw.com.lorredor.ipolice.app.traffic.Fragment.TrafficTowing_Two;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.TowingField;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

/**
 * Activity that also acts as the click listener for its three tab buttons, so all tab switching is
 * routed through onClick and setTabSelect.
 */
public class TrafficTowingField
        extends AppCompatActivity
        implements View.OnClickListener {

    private final static String TAG = TrafficTowingField.class.getSimpleName();
    private DrawerLayout drawerLayout;
    /**
     * Drawer labels; initPara fills this before initView hands it to NavigationAdapter, so the
     * call order in onCreate matters.
     */
    private String[] left_navigation_array;
    /**
     * Obtained in initView as a TypedArray and recycled in onDestroy, which then sets it to null
     * so it is recycled only once.
     */
    public TypedArray iconArray;
    private String[] list_items;
    private ListMainAdapter mListMainAdapter;
    /**
     * Normally built in initView; checkDataUpdate only creates one through UIHelper when it is
     * still null, and UIHandler dismisses it on every message.
     */
    private ProgressDialog progressDialog;

    /**
     * Tab buttons are looked up in onCreate before setTabSelect(0), because restartTab recolors
     * all three and would fail on null buttons.
     */
    public Button tab1Button, tab2Button, tab3Button;
    /**
     * Fragment fields stay null until setTabSelect first shows that tab; hideTab skips null ones.
     */
    public TrafficTowing_One towingOneFragment;
    public TrafficTowing_Two towingTwoFragment;
    public TrafficTowing_Three towingThreeFragment;
    public TrafficTowing_Four towingFourFragment;

    /**
     * Used both as the key for the stored update stamp and as the query value sent when asking the
     * server for its stamp.
     */
    private final static String API_Path = "/API/Get_TowingField";
    /**
     * Holds the stored stamp, or null when none is stored. A null never equals the server stamp,
     * so the first run always fetches. After a mismatch it takes the server value so
     * checkTowingField can save it.
     */
    private String LastUpdateTime;

    /**
     * Latest server list, refilled on each fetch.
     */
    public List<TowingField> towingFields;// for api 資料
    /**
     * Database rows; getDBData reloads them, and getJsonTowingField snapshots them before a sync
     * so dropped PIDs can be found.
     */
    public List<TowingField> cachedTowingFields;// for database 資料
    public DatabaseHelper databaseHelper; //資料庫
    private boolean hadIntercept;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_towing_field);

        // Must precede initView, which reads left_navigation_array.
        initPara();
        initTitleBar();
        initView();
        // Set here because onResume, which always follows onCreate, calls checkDataUpdate and that
        // reads from the database helper.
        databaseHelper = DatabaseHelper.getInstance(this);

        tab1Button = (Button) findViewById(R.id.traffictowing_tab1);
        tab2Button = (Button) findViewById(R.id.traffictowing_tab2);
        tab3Button = (Button) findViewById(R.id.traffictowing_tab3);

        tab1Button.setOnClickListener(this);
        tab2Button.setOnClickListener(this);
        tab3Button.setOnClickListener(this);

        //設置首頁
        setTabSelect(0);

        //起始時隱藏小鍵盤
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //點擊空白關閉鍵盤
        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.activity_servplace);
        // Tapping empty layout space hides the keyboard. It uses the focused view's window token,
        // or the tapped view's when nothing has focus. "input_method" and 2 are the platform's
        // input method service name and its hide-not-always flag.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                View localview = null;
                if (TrafficTowingField.this.getCurrentFocus() != null)
                    localview = TrafficTowingField.this.getCurrentFocus();
                else
                    localview = paramView;

                ((InputMethodManager)TrafficTowingField.this.getSystemService("input_method")).hideSoftInputFromWindow(localview.getWindowToken(), 2);
            }
        });
    }

    private void initPara() {
        left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);

    }

    /**
     * Runs on every return to the foreground, including right after onCreate, so each visit
     * re-checks the server stamp.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkDataUpdate();
    }

    /**
     * Runs on the thread that creates the activity. Message 0 comes from a failed stamp request
     * and 1 from a failed or unparsable data fetch; both reload from the database. Any other value
     * only dismisses the dialog.
     */
    private Handler UIHandler = new Handler() {
        public void handleMessage(android.os.Message paramMessage) {
            // Dismissed before the switch so the dialog closes whatever the message value is.
            progressDialog.dismiss();
            super.handleMessage(paramMessage);
            switch (paramMessage.what) {
            case 1:
                getDBData();
                break;
            case 0:
                getDBData();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Shared by the return icon, the home icon and the drawer toggle, told apart by view id.
     */
    private View.OnClickListener BtnListener = new View.OnClickListener() {
        public void onClick(View param) {
            int i = param.getId();
            switch (i) {
                case R.id.title_bar_return:
                    onBackPressed();
                    break;
                case R.id.go_home:
                    // Passes -1 where drawer items pass their list position.
                    ActivityHelper.IntentActivity(TrafficTowingField.this, -1);
                    break;
                case R.id.index_btn:
                    // findViewById yields null when the layout has no drawer id, so the toggle
                    // does nothing in that case.
                    if (drawerLayout != null) {
                        if (drawerLayout.isDrawerOpen(GravityCompat.START))
                            drawerLayout.closeDrawers();
                        else {
                            drawerLayout.openDrawer(GravityCompat.START);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Acts only while the drawer is open: it closes the drawer and passes the clicked position to
     * ActivityHelper.
     */
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(TrafficTowingField.this, paramInt);
            }
        }
    };

    private void checkDataUpdate(){
        // initView already created the dialog, so this only covers a null field.
        if (progressDialog == null)
            progressDialog = UIHelper.progress(TrafficTowingField.this);

        //檢查連線狀態
        if (CheckError.checkNetworkState(TrafficTowingField.this)) {
            //網路連線
            HashMap<String, Object> data = databaseHelper.getAPIUpdateTimeData(API_Path);
            // An empty map means no stamp is stored for API_Path; LastUpdateTime becomes null,
            // which forces a full fetch.
            if (!data.isEmpty())
                LastUpdateTime = String.valueOf(data.get("LastUpdateTime"));
            else
                LastUpdateTime = null;
            LogUtils.d(TAG, "/API/Get_API_UpdateTime?API_Path");
            LogUtils.d(TAG, "url -> https://app.example/API/Get_API_UpdateTime?API_Path=" + API_Path);
            String updateUrl = "https://app.example/API/Get_API_UpdateTime?API_Path=" + API_Path;
            // Asks the server for its stamp for API_Path; the outcome decides between a database
            // read and a full fetch.
            OkHttpClientManager.getAsyn(updateUrl, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request paramRequest, IOException paramIOException) {
                    LogUtils.d(TAG, "/API/Get_API_UpdateTime error");
                    LogUtils.printE(paramIOException);
                    // Falls back to cached rows through UIHandler with message 0.
                    sendMessage(0);
                }

                @Override
                public void onResponse(String paramString) {
                    try {
                        JSONArray jsonArray = new JSONArray(paramString);
                        // An empty array leads to neither a database read nor a fetch, so the
                        // lists keep whatever they held before.
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObj = jsonArray.getJSONObject(0);
                            String lastUpdateTime = jsonObj.getString("LastUpdateTime");
                            // Example: stored "A" and server "A" give a database read; stored null
                            // or "A" against server "B" stores "B" in the field and fetches.
                            if (lastUpdateTime.equals(LastUpdateTime))
                                getDBData();//讀DB資料
                            else {
                                // Updated before the fetch so checkTowingField writes the new
                                // stamp once syncing finishes.
                                LastUpdateTime = lastUpdateTime;// 更新 lastUpdateTime
                                LogUtils.d(TAG, "API_UpdateTime update !!");
                                getStreamTowingField(); //讀API資料
                            }
                        }
                    } catch (JSONException jsonException) {
                        // A malformed stamp reply is only logged; no handler message is sent.
                        LogUtils.printE(jsonException);
                    }
                }
            });
        }else {
            //未連網路 only讀DB資料
            getDBData();//讀DB資料
        }

    }

    //取得資料庫資料
    private void getDBData() {
        // Reused list is cleared first so repeated resumes do not pile up duplicate rows.
        if (cachedTowingFields == null)
            cachedTowingFields = new ArrayList<>();
        else
            cachedTowingFields.clear();

        Cursor dbCursor = this.databaseHelper.getTowingField();
        // Column indexes 0 to 9 are read as PID, create time, update time, name, address, location
        // ID, phone, latitude, longitude and towing area. They must match the column order of
        // getTowingField and the TowingField constructor.
        if (dbCursor.getCount() > 0) {
            dbCursor.moveToFirst();
            for (int i = 0; i < dbCursor.getCount(); i++) {
                //DB資料
                int db_pid = dbCursor.getInt(0);
                String db_CreateTime = dbCursor.getString(1);
                String db_UpdateTime = dbCursor.getString(2);
                String db_FieldName = dbCursor.getString(3);
                String db_Address = dbCursor.getString(4);
                String db_LocationID = dbCursor.getString(5);
                String db_TEL_Number = dbCursor.getString(6);
                String db_Latitude = dbCursor.getString(7);
                String db_Longitude = dbCursor.getString(8);
                String db_TowingArea = dbCursor.getString(9);

                //將DB資料存到cachedTowingFields
                cachedTowingFields.add(new TowingField(db_pid, db_CreateTime, db_UpdateTime,
                        db_FieldName, db_Address, db_LocationID, db_TEL_Number,
                        db_Latitude, db_Longitude, db_TowingArea));
                // The loop is bounded by getCount, so a single moveToNext per row is enough.
                dbCursor.moveToNext();
            }
        }
        // Closed on both paths, including an empty result.
        dbCursor.close();
    }


    //=== 起始 取資料狀態  ===
    //get API Data
    private void getStreamTowingField() {
        // Fetches the whole list. A failure sends message 1, which reloads existing database rows.
        LogUtils.d(TAG, "url -> https://app.example/API/Get_TowingField");
        String API_URL = "https://app.example/API/Get_TowingField";
        OkHttpClientManager.getAsyn(API_URL,
                new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request paramRequest, IOException IOException) {
                        LogUtils.printE(IOException);
                        sendMessage(1);
                    }

                    @Override
                    public void onResponse(String response) {
                        // Parses the reply and syncs it into the database.
                        getJsonTowingField(response);
                    }
                });
    }

    //將API資料存到towingFields
    private void getJsonTowingField(String response) {
        // Both lists are reset so a second sync in the same activity starts from empty.
        if(towingFields==null)
            towingFields = new ArrayList<>();
        else
            towingFields.clear();

        if(cachedTowingFields==null)
            cachedTowingFields = new ArrayList<>();
        else
            cachedTowingFields.clear();

        try {
            // getInt and getString throw when a key is missing, so one bad record aborts the whole
            // sync. towingFields may then be partly filled, the database is left unchanged, and
            // message 1 reloads cached rows.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                int pid = jsonObj.getInt("PID");
                String createTime = jsonObj.getString("CreateTime");
                String updateTime = jsonObj.getString("UpdateTime");
                String fieldName = jsonObj.getString("FieldName");
                String address = jsonObj.getString("Address");
                String locationID = jsonObj.getString("LocationID");
                String telNumber = jsonObj.getString("TEL_Number");
                String latitude = jsonObj.getString("Latitude");
                String longitude = jsonObj.getString("Longitude");
                String towingArea = jsonObj.getString("TowingArea");

                // 將資料存在 towingFields
                towingFields.add(new TowingField(pid,createTime,updateTime,fieldName,
                        address, locationID, telNumber, latitude, longitude,towingArea));
            }

            //取得DB原資料
            Cursor dbCursor = this.databaseHelper.getTowingField();
            // Snapshot of database rows taken before any change, so checkTowingField can find PIDs
            // the server has dropped.
            if(dbCursor.getCount() > 0){
                dbCursor.moveToFirst();
                for(int j= 0; j< dbCursor.getCount(); j++){
                    //DB資料
                    int db_pid = dbCursor.getInt(0);
                    String db_CreateTime = dbCursor.getString(1);
                    String db_UpdateTime = dbCursor.getString(2);
                    String db_FieldName = dbCursor.getString(3);
                    String db_Address = dbCursor.getString(4);
                    String db_LocationID = dbCursor.getString(5);
                    String db_TEL_Number = dbCursor.getString(6);
                    String db_Latitude = dbCursor.getString(7);
                    String db_Longitude = dbCursor.getString(8);
                    String db_TowingArea = dbCursor.getString(9);

                    //將DB資料存到cachedTowingFields
                    cachedTowingFields.add(new TowingField(db_pid, db_CreateTime, db_UpdateTime,
                            db_FieldName, db_Address, db_LocationID, db_TEL_Number,
                            db_Latitude, db_Longitude, db_TowingArea));
                    dbCursor.moveToNext();
                }
            }
            dbCursor.close();

            // Only reached when every record parsed.
            checkTowingField();
        } catch (JSONException jsonException) {
            LogUtils.printE(jsonException);
            // Parse failure falls back to database rows, like a network failure.
            sendMessage(1);
        }
    }

    /*
     *   1.若同時有原API原資料，刪除cachedTowingFields中所對應原資料PID
     *   2.更新原資料
     *   3.批次新增DB資料
     *   4.更新API 更新時間
     * */
    private void checkTowingField(){
        //比對API中要刪除之資料
        for(int i=0; i<cachedTowingFields.size();i++){
            // k lives outside the inner loop so its end value shows whether a match was found.
            // Example: cached PIDs 3 and 5, server PIDs 5 and 7. For 3, k reaches 2, which equals
            // the size, so 3 is deleted. For 5, the loop breaks at k=0 and the row stays.
            int k=0;
            for(k=0; k<towingFields.size();k++){
                //API中仍有此筆資料
                if(towingFields.get(k).getPID()==cachedTowingFields.get(i).getPID()){
                    break;
                }
            }
            //刪除原資料
            if(k==towingFields.size()) {
                LogUtils.d(TAG,"delete ㄧ筆資料 PID = "+ cachedTowingFields.get(i).getPID());
                // Deletes by PID only; the cached list itself is not changed while it is being
                // walked.
                this.databaseHelper.deleteTowingFieldByID(cachedTowingFields.get(i).getPID());
            }
        }

        //插入新API資料
        for (int i = 0; i < towingFields.size(); i++) {
            // Every server row is passed on, including PIDs already stored such as 5 in the
            // example above; the helper's insert decides how a repeated PID is stored.
            TowingField insertData = towingFields.get(i);
            insertTowingField(insertData);
        }

        //新增update time
        this.databaseHelper.updateAPIUpdateTime(API_Path,LastUpdateTime);

        //取DB資料刷新View
        getDBData();
    }

    //新增新資料
    private void insertTowingField(TowingField insertData) {
        // Getter order follows the same field order used to build TowingField from JSON and from
        // the cursor.
        this.databaseHelper.insertTowingField(insertData.getPID(),
                insertData.getCreateTime(), insertData.getUpdateTime(), insertData.getFieldName(),
                insertData.getAddress(), insertData.getLocationID(), insertData.getTEL_Number(),
                insertData.getLatitude(), insertData.getLongitude(), insertData.getTowingArea(), 0);
    }


    /**
     * Sets the title text and routes the return icon to BtnListener, which calls onBackPressed.
     */
    private void initTitleBar() {
        TextView title = ((TextView) findViewById(R.id.title_bar_title_label));
        title.setText(getResources().getString(R.string.traffictowingfield_title));
        ((ImageView) findViewById(R.id.title_bar_return)).setOnClickListener(BtnListener);
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Inflated without a parent and then added to the toolbar. index_btn and go_home are found
        // in this inflated view because they live in custom_toolbar, not in the activity layout.
        View view = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
        final ImageView indexbtn = (ImageView) view.findViewById(R.id.index_btn);
        final ImageView homebtn = (ImageView) view.findViewById(R.id.go_home);
        toolbar.addView(view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        if (drawerLayout != null) LogUtils.d(TAG, "drawerLayout is exist");
        ListView left_navigation = (ListView) findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(LeftNavigationListener);
        left_navigation.setAdapter(new NavigationAdapter(this, left_navigation_array));
        ListView listView = (ListView) findViewById(R.id.showList);
        list_items = getResources().getStringArray(R.array.policeservmain);
        // A TypedArray must be recycled after use; onDestroy does that.
        iconArray = getResources().obtainTypedArray(R.array.policeservmain_icon);
        mListMainAdapter = new ListMainAdapter(this, list_items, iconArray);
        indexbtn.setOnClickListener(BtnListener);
        homebtn.setOnClickListener(BtnListener);
        // Style 0 is the spinner style. checkDataUpdate relies on this dialog already existing.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("載入中");
        progressDialog.setProgressStyle(0);
    }

    //處理訊息
    private void sendMessage(int paramInt) {
        // Only 0 and 1 are mapped. Any other value leaves what at its default 0, so sendMessage(5)
        // would also trigger the database reload.
        android.os.Message localMessage = new android.os.Message();
        switch (paramInt) {
            case 0:
                localMessage.what = 0;
                break;
            case 1:
                localMessage.what = 1;
                break;
        }
        // Posting to UIHandler moves the dialog dismissal and the database read onto the handler's
        // thread.
        UIHandler.sendMessage(localMessage);
    }

    /**
     * Takes index 0 to 3. It hides all created fragments and resets tab colors, then adds or shows
     * the chosen fragment. Everything is committed in one transaction so the hide and show apply
     * together.
     */
    private void setTabSelect(int index) {
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        //隱藏所有Fragment
        hideTab(transaction);
        //清除背景色
        restartTab();

        switch (index) {
            case 0:
                TrafficTowing_One one = towingOneFragment;
                // When the field is null, the manager is first searched by tag. After the activity
                // is recreated, the FragmentManager restores fragments under their tags, and
                // reusing them avoids adding a second copy.
                if(one == null){
                    //找緩存
                    one = (TrafficTowing_One) fragmentManager.findFragmentByTag("oneFragment");
                    //第一次出現替換掉new
                    if (one == null) {
                        one = TrafficTowing_One.newInstance();
                        // The tag added here is what later findFragmentByTag lookups search for.
                        transaction.add(R.id.trafficTowing_contain, one, "oneFragment");
                    } else {
                        transaction.show(one);
                    }
                    towingOneFragment = one;
                }else {
                    transaction.show(towingOneFragment);
                }
                // Highlights tab 1 after restartTab has set every button to default colors.
                tab1Button.setTextColor(ContextCompat.getColor(this, R.color.tab_click_txt));
                tab1Button.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_click));

                break;

            // Same lookup, add or show pattern as tab 0, for fragment Two and tab 2.
            case 1:
                TrafficTowing_Two two = towingTwoFragment;
                if (two == null) {
                    two = (TrafficTowing_Two) fragmentManager.findFragmentByTag("twoFragment");
                    if (two == null) {
                        two = TrafficTowing_Two.newInstance();
                        transaction.add(R.id.trafficTowing_contain, two, "twoFragment");
                    } else {
                        transaction.show(two);
                    }
                    towingTwoFragment = two;
                } else {
                    transaction.show(towingTwoFragment);
                }
                tab2Button.setTextColor(ContextCompat.getColor(this, R.color.tab_click_txt));
                tab2Button.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_click));
                break;

            // Indexes 2 and 3 put their fragment into two_contain rather than
            // trafficTowing_contain and leave every tab button in default colors.
            case 2:
                TrafficTowing_Three three = towingThreeFragment;
                if (three == null) {
                    three = (TrafficTowing_Three) fragmentManager.findFragmentByTag("threeFragment");
                    three = TrafficTowing_Three.newInstance();
                    towingThreeFragment = three;
                    transaction.add(R.id.two_contain, towingThreeFragment, "threeFragment");
                } else {
                    transaction.show(towingThreeFragment);
                }

                break;

            case 3:
                TrafficTowing_Four four = towingFourFragment;
                if (four == null) {
                    four = (TrafficTowing_Four) fragmentManager.findFragmentByTag("fourFragment");
                    four = TrafficTowing_Four.newInstance();
                    towingFourFragment = four;
                    transaction.add(R.id.two_contain, towingFourFragment, "fourFragment");
                } else {
                    transaction.show(towingFourFragment);
                }

                break;
        }

        // Single commit for the hides, adds and shows queued above.
        transaction.commit();
    }

    //隱藏所有Fragment
    private void hideTab(FragmentTransaction transaction) {
        // Hides only fragments that setTabSelect has stored in the fields.
        TrafficTowing_One one = towingOneFragment;
        if (one != null) {
            transaction.hide(one);
        }

        TrafficTowing_Two two = towingTwoFragment;
        if (two != null) {
            transaction.hide(two);
        }

        TrafficTowing_Three three = towingThreeFragment;
        if (three != null) {
            transaction.hide(three);
        }

        TrafficTowing_Four four = towingFourFragment;
        if (four != null) {
            transaction.hide(four);
        }
    }

    @Override
    public void onClick(View v) {
        // Tabs 2 and 3 both show fragment Two and differ only in the page passed to
        // setCurrentPage. setTabSelect(1) sets towingTwoFragment just before it is used here.
        switch (v.getId()) {
            case R.id.traffictowing_tab1: //初始頁面
                setTabSelect(0);
                break;
            case R.id.traffictowing_tab2: //第一個Two頁面
                setTabSelect(1);
                towingTwoFragment.setCurrentPage(0);
                break;
            case R.id.traffictowing_tab3: //第二個Two頁面
                setTabSelect(1);
                towingTwoFragment.setCurrentPage(1);
                // setTabSelect(1) highlighted tab 2, so the colors are swapped here to mark tab 3
                // instead.
                tab3Button.setTextColor(ContextCompat.getColor(this, R.color.tab_click_txt));
                tab3Button.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_click));
                tab2Button.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
                tab2Button.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));
                break;
        }
    }

    /**
     * Resets all three buttons; setTabSelect then highlights the chosen one.
     */
    private void restartTab() {
        tab1Button.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
        tab1Button.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));
        tab2Button.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
        tab2Button.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));
        tab3Button.setTextColor(ContextCompat.getColor(this, R.color.tab_default_txt));
        tab3Button.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_default));

    }

    /**
     * Also reached from the title bar return icon. With no fragment Two yet, the activity
     * finishes. With both One and Two hidden, nothing happens. With only One hidden, Two gets
     * towingtwo_test. With One visible, the activity finishes.
     */
    @Override
    public void onBackPressed() {
        //第一頁面
        TrafficTowing_Two two = towingTwoFragment;
        if (two != null) {
            // towingOneFragment is set by setTabSelect(0) in onCreate, so it exists whenever Two
            // does.
            if(towingOneFragment.isHidden() && towingTwoFragment.isHidden()){

            } else if(towingOneFragment.isHidden()){
                towingTwoFragment.towingtwo_test();
            } else{
                finish();
            }
        }else{
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Recycles the icon array once, and the null check stops a second recycle.
        if (iconArray != null) {
            iconArray.recycle();
            iconArray = null;
        }
        super.onDestroy();
    }
}
