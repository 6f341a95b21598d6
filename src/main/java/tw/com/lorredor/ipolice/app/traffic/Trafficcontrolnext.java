/*
 * Shows one traffic-control notice: the subject, content and update time come from the launching
 * intent's extras, and the picture is downloaded by file id in the background. onCreate builds the
 * toolbar, drawer and title bar, then reads every traffic-control row from the local database and
 * logs it, and fills the three text views. LoadImage then calls getBitmapFromURL and getSuitBitmap
 * off the main thread and shows the result. fileId is the shared state: it is set from the extras
 * in onCreate and read later by both click handlers that open the file.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.share.ListMainAdapter;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.methods.StringContent;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

/*
 *交通管制
 *交通管制的內容資訊與圖片
 *
 */
public class Trafficcontrolnext extends AppCompatActivity {

    /**
     * Empty until onCreate reads the "fileID" extra; click handlers build the file address from it
     * when tapped, so they see the value set then.
     */
    public String fileId = "";
    private static final String TAG = Trafficcontrolnext.class.getSimpleName();
    private DrawerLayout drawerLayout;
    private String[] list_items;
    private ListMainAdapter mListMainAdapter;
    public TypedArray iconArray;
    private String[] left_navigation_array;
    private ImageView img;
    private TextView iv3;
    private TextView iv4;
    private TextView iv5;
    /**
     * One listener serves the drawer toggle, the home button, the title-bar return button and the
     * picture, and it tells them apart by view id.
     */
    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.index_btn:
                    // The drawer is looked up each time through the static accessor and is checked
                    // for null here, so the toggle does nothing if the layout has no drawer.
                    if (getDrawerLayout(Trafficcontrolnext.this) != null) {
                        if (getDrawerLayout(Trafficcontrolnext.this).isDrawerOpen(
                                Gravity.START)) {
                            getDrawerLayout(Trafficcontrolnext.this).closeDrawers();
                        } else {
                            getDrawerLayout(Trafficcontrolnext.this).openDrawer(Gravity.START);
                        }
                    }
                    break;
                case R.id.go_home:
                    // Passes -1 instead of a drawer position, so the helper is asked for its home
                    // target rather than a menu entry.
                    ActivityHelper.IntentActivity(Trafficcontrolnext.this, -1);
                    break;
                case R.id.title_bar_return:
                    finish();
                    break;
                case R.id.imageView3:
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.police.example/API/Get_File?FileID=" + fileId));
                    startActivity(it);
                    break;
                default:
                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The helper is called only while the drawer is open, and the drawer is closed first;
            // a tap on an item while the drawer is closed is ignored.
            if (getDrawerLayout(Trafficcontrolnext.this).isDrawerOpen(Gravity.START)) {
                getDrawerLayout(Trafficcontrolnext.this).closeDrawers();
                ActivityHelper.IntentActivity(Trafficcontrolnext.this, position);
            }
        }
    };

    public static DrawerLayout getDrawerLayout(Trafficcontrolnext mActivity) {
        return mActivity.drawerLayout;
    }

    /**
     * Must run before initView, because the drawer's NavigationAdapter is built from
     * left_navigation_array.
     */
    private void initPara() {
        left_navigation_array =
                getResources().getStringArray(R.array.left_navigation_array);
    }

    private void initTitleBar() {
        TextView tv = (TextView) findViewById(R.id.title_bar_title_label);
        tv.setText(getResources().getString(R.string.trafficcontrol_title_lable));
        ImageView btn_menu = (ImageView) findViewById(R.id.title_bar_return);
        btn_menu.setOnClickListener(BtnListener);
    }

    private void initView() {
        // Top Navigation Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View top_bar;
        ImageView index_btn;
        ImageView go_home;
        ImageView NPA;
        // The custom toolbar is inflated without a parent and then added to the Toolbar by hand.
        top_bar = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
        index_btn = (ImageView) top_bar.findViewById(R.id.index_btn);
        go_home = (ImageView) top_bar.findViewById(R.id.go_home);
        // Unlike the two toolbar buttons, this view is looked up in the activity layout, so it is
        // the picture view that LoadImage fills later.
        NPA = (ImageView) findViewById(R.id.imageView3);
        toolbar.addView(top_bar);

        // Left Navigation
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        if (drawerLayout != null) {
            LogUtils.d(TAG, "drawerLayout is exist");
        }
        ListView left_navigation =
                (ListView) findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(LeftNavigationListener);
        left_navigation.setAdapter(new NavigationAdapter(this, left_navigation_array));

        //ListMain
        ListView mList =
                (ListView) findViewById(R.id.showList);
        list_items = getResources().getStringArray(R.array.policeservmain);

        // The TypedArray is kept in a field so that onDestroy can recycle it.
        iconArray = getResources().obtainTypedArray(R.array.policeservmain_icon);
        mListMainAdapter = new ListMainAdapter(this, list_items, iconArray);

        index_btn.setOnClickListener(BtnListener);
        go_home.setOnClickListener(BtnListener);
        NPA.setOnClickListener(BtnListener);
    }

    /**
     * Blocking network read, so it must run off the main thread, as LoadImage does. The address
     * first goes through ServerConfig.rewrite. It returns null on any IOException, and also when
     * BitmapFactory cannot decode the stream. The stream is closed in the inner finally and the
     * connection is closed in the outer one.
     */
    public Bitmap getBitmapFromURL(String uri) {
        HttpURLConnection conn = null;
        try {
            LogUtils.d("getBitmapFromURL", uri);
            conn = (HttpURLConnection) (new URL(tw.com.lorredor.ipolice.core.service.ServerConfig.rewrite(uri)))
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream in = conn.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                return bitmap;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogUtils.printE(e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The bitmap is scaled uniformly so that its width matches the screen width and its aspect
     * ratio is kept. For example, on a 1080-pixel-wide screen a 540×300 image gets a scale of 2.0
     * and becomes 1080×600. Filtering is off, so enlarged images are not smoothed.
     */
    public Bitmap getSuitBitmap(Bitmap bitmap) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float scale = (float) dm.widthPixels / (float) bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);
    }

    /**
     * Handles only return_icon, which finishes the activity; other ids fall through and are
     * ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_icon:
                LogUtils.d("onClick", "return_icon");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init methods, because each of them calls findViewById.
        setContentView(R.layout.activity_trafficcontrolnext);
        initPara();
        initTitleBar();
        initView();
        img = (ImageView) findViewById(R.id.imageView3);
        iv3 = (TextView) findViewById(R.id.traffivcontrolnexttxt);
        iv4 = (TextView) findViewById(R.id.traffivcontroltxt1);
        iv5 = (TextView) findViewById(R.id.traffivcontroltxt2);
        DatabaseHelper mDB = new DatabaseHelper(this);

        // Column 0 is the subject, column 1 the content and column 2 the file name. The loop
        // advances the cursor once per row, and with zero rows it is skipped.
        Cursor res = mDB.getTrafficControl();

        List<String> subject_arr = new ArrayList<>();
        List<String> content_arr = new ArrayList<>();
        List<String> filename_arr = new ArrayList<>();

        if (res.getCount() > 0) {
            res.moveToFirst();
            for (int i = 0; i < res.getCount(); i++) {
//資料第0個欄位為題目
                String SUBJECT = res.getString(0);
//資料第1個欄位為內容
                String CONTENT = res.getString(1);
//資料與圖片名稱
                String FILENAME = res.getString(2);
                subject_arr.add(SUBJECT);
                content_arr.add(CONTENT);
                filename_arr.add(FILENAME);
                LogUtils.d("subject_arr", SUBJECT);
                LogUtils.d("content_arr", CONTENT);
                LogUtils.d("filename_arr", FILENAME);
                res.moveToNext();
            }
        }
        // The cursor is closed before the helper that produced it.
        res.close();
        mDB.close();

//取得傳入的資料
        Bundle bundle = getIntent().getExtras();
        String content = bundle.getString("content");
        fileId = bundle.getString("fileID");//取得圖片資料
        String subject = bundle.getString("subject");//取得題目資料
        // The raw "Update" extra is passed through StringContent.DT_Transform before it is shown.
        String dt_ = StringContent.DT_Transform(bundle.getString("Update"));
        LogUtils.d("STTR", dt_);
        LogUtils.d("web", String.valueOf(content));
        LogUtils.d("web2222", String.valueOf(fileId));
//將內容中的 \r\n 字樣轉為換行
        content = content.replace("\\r\\n", "\r\n");
//文字放置
        iv3.setText(content);
        iv4.setText(subject);
        iv5.setText(dt_);
//圖片放置
        ImageView img = findViewById(R.id.imageView3);
        // The download starts only after the text is shown, so the text appears while the picture
        // is still loading.
        LoadImage loadImage = new LoadImage(img, "https://app.police.example/API/Get_File?FileID=" + fileId);
        LogUtils.d("photourl", "https://app.police.example/API/Get_File?FileID=" + fileId);
        loadImage.execute();
    }

    /**
     * doInBackground runs on a worker thread and fills bitmap. onPostExecute then runs on the main
     * thread, and that is the only place the ImageView is touched.
     */
    public class LoadImage extends AsyncTask<Void, Void, Void> {
        public Bitmap bitmap;
        public ImageView imageView;
        public String url;

        public LoadImage(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        @Override
        public Void doInBackground(Void[] objects) {
            if (url != null) {
                bitmap = getBitmapFromURL(url);
            }
            // Scaling is skipped when the download or decode returned null.
            if (bitmap != null) {
                bitmap = getSuitBitmap(bitmap);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // When no bitmap arrived, the view keeps its layout image and the BtnListener attached
            // in initView.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                // Replaces the BtnListener on this view; the new listener opens the same file
                // address, built from the fileId current at the time of the tap.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.police.example/API/Get_File?FileID=" + fileId));
                        LogUtils.d("webbbb", "https://app.police.example/Files/BocastImage/" + fileId);
                        startActivity(it);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Recycled once and then nulled, so the array is not recycled a second time.
        if (iconArray != null) {
            iconArray.recycle();
            iconArray = null;
        }
        super.onDestroy();
    }
}
