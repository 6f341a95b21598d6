/*
 * Shows one traffic statistic chosen on the list screen. Its subject and content text come from
 * the Intent extras, and its image is downloaded by file ID and scaled to the screen width.
 * Tapping the image view opens the same file address in an external viewer. LoadImage downloads
 * and scales on a background thread, then sets the bitmap on the main thread. The toolbar and
 * navigation drawer are set up the same way as on the list screen.
 */
package tw.com.lorredor.ipolice.app.traffic;

import android.content.Intent;
import android.content.res.TypedArray;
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

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.share.ListMainAdapter;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.methods.StringContent;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class Trafficstatistics_next extends AppCompatActivity{

    private static final String TAG = Trafficstatistics_next.class.getSimpleName();
    private String[] left_navigation_array;
    private String[] list_items;
    public TypedArray iconArray;
    private ListMainAdapter mListMainAdapter;
    private ImageView img;
    private TextView iv3,iv4;
    private DrawerLayout drawerLayout;
    /**
     * Copied from the "fileID" extra in onCreate. It is read by both image click handlers to build
     * the file address and is empty until then.
     */
    public String fileId = "";
    private View.OnClickListener BtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.title_bar_return:
                    finish();
                    break;
                case R.id.index_btn:
                    if (drawerLayout != null) {
                        if (drawerLayout.isDrawerOpen(Gravity.START)) {
                            drawerLayout.closeDrawers();
                        } else {
                            drawerLayout.openDrawer(Gravity.START);
                        }
                    }
                    break;
                case R.id.go_home:
                    ActivityHelper.IntentActivity(Trafficstatistics_next.this, -1);
                    break;
                // This listener is attached in initView, before any image arrives, so the file can
                // be opened even if the download fails.
                case R.id.imageView3:
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example/API/Get_File?FileID="+fileId));
                    startActivity(it);
                    break;
            }

        }
    };
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Navigation acts only while the drawer is open. It closes the drawer and passes the
            // tapped position to ActivityHelper.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(Trafficstatistics_next.this, position);
            }
        }
    };
    private void initPara() {
        left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
    }
    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_bar_title_label)).setText(getResources()
                .getString(R.string.trafficstatistics_title_lable));

        ((ImageView) findViewById(R.id.title_bar_return)).setOnClickListener(BtnListener);
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View customBar = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
        ImageView index_btn = (ImageView) customBar.findViewById(R.id.index_btn);
        ImageView go_home = (ImageView) customBar.findViewById(R.id.go_home);
        ImageView imageview3 = (ImageView)findViewById(R.id.imageView3);
        toolbar.addView(customBar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        if (drawerLayout != null){
            LogUtils.d(TAG,"drawerLayout is exist");
        }


        ListView left_navigation = (ListView) findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(LeftNavigationListener);
        left_navigation.setAdapter(new NavigationAdapter(this, left_navigation_array));

        ListView mListMain = (ListView) findViewById(R.id.showList);
        list_items = getResources().getStringArray(R.array.policeservmain);
        // A TypedArray holds resources until it is recycled, which onDestroy does.
        iconArray = getResources().obtainTypedArray(R.array.policeservmain_icon);
        mListMainAdapter = new ListMainAdapter(this, list_items, iconArray);
        index_btn.setOnClickListener(BtnListener);
        go_home.setOnClickListener(BtnListener);
        imageview3.setOnClickListener(BtnListener);


    }
    /**
     * Non-static inner task: it reads the activity's current fileId and calls the activity's
     * download and scaling methods.
     */
    public class LoadImage extends AsyncTask<Void, Void, Void> {

        public ImageView imageView;
        public String url;
        public Bitmap bitmap;

        public LoadImage(ImageView imageView, String url) {

            this.imageView = imageView;
            this.url = url;
        }

        @Override
        public Void doInBackground(Void... params) {
            if (url != null) {
                bitmap = getBitmapFromURL(url);
            }

            // Scaling runs only when a bitmap was decoded, because an IOException or undecodable
            // data leaves bitmap null.
            if (bitmap != null) {
                bitmap = getSuitBitmap(bitmap);
            }

            return null;
        }

        @Override
        public void onPostExecute(final Void result) {
            super.onPostExecute(result);


            // With no bitmap the view keeps its current image and the click listener from
            // initView.
            if(bitmap != null){
                imageView.setImageBitmap(bitmap);
                // Replaces the listener from initView with one that opens the same file address.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example/API/Get_File?FileID="+fileId));
                        startActivity(it);
                    }
                });
            }
        }
    }
    /**
     * Returns the decoded image, or null when the connection or read throws IOException. The
     * address is first passed through ServerConfig.rewrite. The inner finally blocks close the
     * stream and disconnect even when decoding returns early or throws.
     */
    public Bitmap getBitmapFromURL(String imageUrl) {
        try {
            LogUtils.d("getBitmapFromURL", imageUrl);

            URL url = new URL(tw.com.lorredor.ipolice.core.service.ServerConfig.rewrite(imageUrl));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                try {
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);

                    return myBitmap;
                } finally {
                    input.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            LogUtils.printE(e);
            return null;
        }
    }

	/*
     * 根據螢幕解析度抓圖
	 */

    public Bitmap getSuitBitmap(Bitmap bitmap) {

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        // One factor is used for both axes, so the aspect ratio is kept. Example: a
        // 1080-pixel-wide screen and a 540×300 image give 2.0 and a 1080×600 result.
        float scaleWidth = (float) width / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleWidth);
        Bitmap newBitMap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, false);

        return newBitMap;
    }

    /**
     * Finishes the screen when the clicked view's id is return_icon and ignores any other id.
     */
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.return_icon:
                LogUtils.d("onClick", "return_icon");
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trafficstatistics_next);
        initPara();
        initTitleBar();
        initView();
        img = (ImageView)findViewById(R.id.imageView3);
        iv3 = (TextView)findViewById(R.id.traffivcontrolnexttxt);
        iv4 = (TextView)findViewById(R.id.traffivcontroltxt1);
        // Reads the four keys the list screen puts in its Bundle: content, fileID, subject and
        // Update.
        Bundle bundle = this.getIntent().getExtras();
        String content = bundle.getString("content");
        String fileID = bundle.getString("fileID");
        fileId = fileID;
        String subject = bundle.getString("subject");
        String updatetime = bundle.getString("Update");
        LogUtils.d("STTR", StringContent.DT_Transform(updatetime));
        LogUtils.d("web", String.valueOf(content));
        LogUtils.d("web2222", String.valueOf(fileID));

        // Turns the four-character text sequence backslash-r-backslash-n into a real line break,
        // so multi-line content displays on separate lines.
        iv3.setText(content.replace("\\r\\n","\r\n"));
        iv4.setText(subject);
        ImageView imgView1 = (ImageView)findViewById(R.id.imageView3);

        LoadImage loadImage = new LoadImage( imgView1, "https://service.example/API/Get_File?FileID="+fileID);
        LogUtils.d("photourl", "https://service.example/API/Get_File?FileID="+fileID);
        // The download runs off the main thread. The view stays as it is until onPostExecute sets
        // the bitmap.
        loadImage.execute();
    }

    @Override
    protected void onDestroy() {
        // Releases the icon array obtained in initView, and clears the field so a second release
        // is not attempted.
        if (iconArray != null) {
            iconArray.recycle();
            iconArray = null;
        }
        super.onDestroy();
    }

}
