/*
 * Shows one police advocacy item, passed in as a serializable intent extra. onCreate reads the
 * model, then fills the title, date, unit and message views. The icon title is rendered from HTML
 * as a clickable link. The main picture is downloaded by a background task, scaled to the screen
 * width, and made tappable to open the file. A small icon is loaded through Picasso and hidden if
 * loading fails.
 */
package tw.com.lorredor.ipolice.page;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.beltarel.ipolicedb.MyUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tw.com.lorredor.ipolice.R;

import tw.com.lorredor.ipolice.core.StringContent;
import tw.com.lorredor.ipolice.core.model.BundlePara;
import tw.com.lorredor.ipolice.core.model.PoliceAdvocacyModel;
import tw.com.lorredor.ipolice.core.service.ServerConfig;

public class PoliceAdvocacyPage extends IPolicePage {
    public PoliceAdvocacyModel advocacyModel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_police_advocacy_page);
        setNavTitle("警政宣導");

        // This must run before initView, because initView reads advocacyModel on its first line.
        receiveBundle();
        initView();
    }


    private void initView() {
        ((TextView) findViewById(R.id.police_advocacy_title)).setText(advocacyModel.getTitle());
        ((TextView) findViewById(R.id.police_advocacy_date)).setText(advocacyModel.getCreateDT());
        ((TextView) findViewById(R.id.police_advocacy_bunit)).setText(advocacyModel.getBUnit());
        ((TextView) findViewById(R.id.police_advocacy_content)).setText(advocacyModel.getMessage());
        // IconURL 連結到網頁
        TextView tvwIconURLContent = findViewById(R.id.police_advocacy_icon_title);
        // LinkMovementMethod is what makes the links in the parsed HTML respond to taps.
        tvwIconURLContent.setText(Html.fromHtml(StringContent.getHtml_IconURLContent(advocacyModel.getIconURL(), advocacyModel.getIconTitle())));
        tvwIconURLContent.setMovementMethod(LinkMovementMethod.getInstance());
        ImageView imageView = (ImageView) findViewById(R.id.police_advocacy_img);
        // doInBackground runs off the main thread, and onPostExecute runs back on it to touch the
        // view.
        LoadImage loadImage = new LoadImage(imageView, "https://app2.police.example/API/Get_File?FileID=" + advocacyModel.getFileID());
        loadImage.execute();

        // 載入圖示,失敗時隱藏
        ImageView imgLevelIcon = findViewById(R.id.police_advocacy_icon);
        // The icon is resized to 60 by 60 pixels; on failure onError sets it to GONE so it takes
        // no space in the layout.
        Picasso.with(this)
                .load("https://app2.police.example/API/Get_File?FileID=" + advocacyModel.getIconID())
                .resize(60, 60)
                .into(imgLevelIcon, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        MyUtils.setViewVisibility(imgLevelIcon, View.GONE);
                    }
                });
    }

    /**
     * The scale is the screen width divided by the bitmap width, applied on both axes to keep the
     * aspect ratio. For example, a 540x300 bitmap on a 1080-pixel-wide screen gets scale 2.0 and
     * becomes 1080x600.
     */
    public Bitmap getSuitBitmap(Bitmap srcBitmap) {
        DisplayMetrics metrics = new DisplayMetrics();
        PoliceAdvocacyPage.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;

        float scale = (float) width / srcBitmap.getWidth();

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap bitNew = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, false);

        return bitNew;
    }

    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        advocacyModel = (PoliceAdvocacyModel) bundle.getSerializable(BundlePara.Data);
    }

    /**
     * The URL is passed through ServerConfig.rewrite before connecting. The method returns null on
     * IOException, and also when decodeStream cannot decode the data. The finally block
     * disconnects on both paths.
     */
    public Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(ServerConfig.rewrite(src));
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The bitmap field is written in doInBackground and read in onPostExecute.
     */
    public class LoadImage extends AsyncTask<Void, Void, Void> {
        private final ImageView imageView;
        private final String url;
        Bitmap bitmap;

        public LoadImage(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A null URL or a failed download leaves bitmap null, so scaling is skipped and
            // onPostExecute leaves the view unchanged.
            if (url != null) {
                bitmap = getBitmapFromURL(url);
            }
            if (bitmap != null) {
                bitmap = getSuitBitmap(bitmap);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (bitmap != null) {
                this.imageView.setImageBitmap(bitmap);
                // A tap opens the file with ACTION_VIEW, using a URL rebuilt from the FileID
                // rather than the rewritten one used for the download.
                this.imageView.setOnClickListener(v -> {
                    Uri uri = Uri.parse("https://app2.police.example/API/Get_File?FileID=" + advocacyModel.getFileID());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                });
            }
        }
    }
}
