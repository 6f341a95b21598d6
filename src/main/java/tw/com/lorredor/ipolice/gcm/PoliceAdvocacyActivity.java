/*
 * Shows one police advocacy item handed over in the launching Intent: a title bar, a toolbar with
 * drawer navigation, the item's text fields, a downloaded main image and a small icon. onCreate
 * reads the item into policeAdvocacy, which initView and the image's click handler both read
 * later. The main image is fetched on a background thread by LoadImage through getBitmapFromURL
 * and scaled to the screen width by getSuitBitmap. The icon is loaded by Picasso and hidden if
 * loading fails.
 */
package tw.com.lorredor.ipolice.gcm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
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

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tw.com.lorredor.ipolice.R;

import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.methods.StringContent;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;
import tw.com.lorredor.ipolice.app.widget.module.PoliceAdvocacy;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class PoliceAdvocacyActivity extends AppCompatActivity {

    private  static final String TAG = PoliceAdvocacyActivity.class.getSimpleName();

    /**
     * Labels for the drawer rows; a clicked row's position is passed to
     * ActivityHelper.IntentActivity as the destination index.
     */
    private String[] left_navigation_array;

    /**
     * Filled by receiveBundle; null until then, so every reader runs after it.
     */
    public PoliceAdvocacy policeAdvocacy;

    /**
     * Assigned in initBaseView and used by both listeners to toggle or close the drawer.
     */
    public DrawerLayout drawerLayout;

    public static String getTag() {
        return TAG;
    }

    /**
     * One listener shared by three buttons and dispatched by view id; go_home passes -1 to
     * IntentActivity, while drawer rows pass positions starting at 0.
     */
    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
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
                    ActivityHelper.IntentActivity(PoliceAdvocacyActivity.this, -1);
                    break;
                case R.id.title_bar_return:
                    PoliceAdvocacyActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * Navigates only while the drawer reports itself open; otherwise the click does nothing.
     */
    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
                ActivityHelper.IntentActivity(PoliceAdvocacyActivity.this, position);
            }
        }
    };

    /**
     * Must run before initBaseView, which builds the drawer adapter from this array.
     */
    private void initBasePara() {
        left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
    }

    private void initBaseView() {
        TextView title = (TextView)findViewById(R.id.title_bar_title_label);
        title.setText(getResources().getString(R.string.police_advocacy_title));

        ImageView return_btn = (ImageView)findViewById(R.id.title_bar_return);
        return_btn.setOnClickListener(BtnListener);

        //== Toolbar ============================================================================================================================================================
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated with no parent and then added to the toolbar, so its buttons are looked up in
        // customView rather than in the activity layout.
        View customView = inflater.inflate(R.layout.custom_toolbar, null, false);
        ImageView index_btn = (ImageView)customView.findViewById(R.id.index_btn);
        ImageView go_home = (ImageView)customView.findViewById(R.id.go_home);
        toolbar.addView(customView);

        //== LeftNavigation =====================================================================================================================================================
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        //left
        ListView left_navigation = (ListView) findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(LeftNavigationListener);
        // Wired here after drawerLayout is assigned, so the listeners see a non-null drawer.
        left_navigation.setAdapter(new NavigationAdapter(this, left_navigation_array));
        //actionBar
        index_btn.setOnClickListener(BtnListener);
        go_home.setOnClickListener(BtnListener);
    }

    private void initView() {
        TextView title = (TextView)findViewById(R.id.police_advocacy_title);
        title.setText(policeAdvocacy.getTitle());

        TextView createDT = (TextView)findViewById(R.id.police_advocacy_date);
        createDT.setText(policeAdvocacy.getCreateDT());

        TextView bUnit = (TextView)findViewById(R.id.police_advocacy_bunit);
        bUnit.setText(policeAdvocacy.getBUnit());

        TextView message = (TextView)findViewById(R.id.police_advocacy_content);
        message.setText(policeAdvocacy.getMessage());

        TextView icon_title = (TextView)findViewById(R.id.police_advocacy_icon_title);
        // StringContent builds an HTML fragment from the icon URL and title; LinkMovementMethod is
        // what makes the resulting link respond to taps.
        icon_title.setText(Html.fromHtml(StringContent.getHtml_IconURLContent(policeAdvocacy.getIconURL(), policeAdvocacy.getIconTitle())));
        icon_title.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView img = (ImageView)findViewById(R.id.police_advocacy_img);
        // Runs with no parameters because the view and URL are passed through the constructor.
        new LoadImage(img, "https://app2.ntpd.gov.tw/API/Get_File?FileID="+policeAdvocacy.getFileID())
                .execute();

        final ImageView icon = (ImageView)findViewById(R.id.police_advocacy_icon);
        // Picasso scales the icon to 60 by 60 pixels; on failure the icon is set to GONE so no
        // empty slot remains.
        Picasso.with(this).load("https://app2.ntpd.gov.tw/API/Get_File?FileID="+policeAdvocacy.getIconID())
                .resize(60, 60)
                .into(icon, new Callback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.d(getTag(), "picasso Success");
                    }

                    @Override
                    public void onError() {
                        LogUtils.d(getTag(), "picasso error");
                        icon.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * The launching Intent must carry extras holding a Serializable PoliceAdvocacy under
     * BundlePara.Data, because initView dereferences it right after.
     */
    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        policeAdvocacy = (PoliceAdvocacy) bundle.getSerializable(BundlePara.Data);
    }

    /**
     * bitmap is written in doInBackground on a worker thread and read in onPostExecute on the main
     * thread.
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
            // Your AsyncTask will load image on background
            if(url != null) {
                // A null url skips the download and leaves bitmap null.
                bitmap = getBitmapFromURL(url); //Calling our method and storing in a bitmap var
            }

            if(bitmap != null) {
                // Scaling runs only when a bitmap was decoded.
                bitmap = getSuitBitmap(bitmap);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // When no bitmap arrived, the view keeps its current content and gets no click
            // handler.
            if(bitmap != null) {
                imageView.setImageBitmap(bitmap);  //Plotting the image on the imageview

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebuilds the address from getFileID instead of using the url field, then
                        // hands it to whatever app handles ACTION_VIEW.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app2.ntpd.gov.tw/API/Get_File?FileID=" + policeAdvocacy.getFileID()));
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Returns the decoded bitmap, or null if an IOException is thrown (it is logged) or
     * decodeStream cannot decode the data. The finally block disconnects the connection on every
     * path.
     */
    public Bitmap getBitmapFromURL(String src) {
        Bitmap image;
        HttpURLConnection connection = null;
        try {
            LogUtils.d("getBitmapFromURL", src);
            // The address is passed through ServerConfig.rewrite before being opened.
            URL url = new URL(tw.com.lorredor.ipolice.core.service.ServerConfig.rewrite(src));
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream before the method returns.
            try (InputStream input = connection.getInputStream()) {
                image = BitmapFactory.decodeStream(input);
            }
            return image;
        } catch (IOException e) {
            LogUtils.printE(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Scales uniformly so the image width matches the screen width. For example, on a
     * 1080-pixel-wide screen a 540 by 300 image gets ScaleW = 2.0 and becomes 1080 by 600.
     */
    public Bitmap getSuitBitmap(Bitmap image) {
        //適應螢幕
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        float ScaleW = (float) (dm.widthPixels)/(float) image.getWidth();

        Matrix m = new Matrix();
        m.setScale(ScaleW, ScaleW);
        // Both axes use the same factor, so the aspect ratio is kept; filter false turns off
        // bilinear filtering during scaling.
        Bitmap newImg = Bitmap.createBitmap(image, 0, 0,  image.getWidth(),  image.getHeight(), m, false);

        return newImg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every following step looks up views in it.
        setContentView(R.layout.activity_police_advocacy);

        // receiveBundle must come before initView, which reads policeAdvocacy. initBasePara must
        // come before initBaseView, which needs the navigation array.
        receiveBundle();
        initBasePara();
        initBaseView();
        initView();

    }
}
