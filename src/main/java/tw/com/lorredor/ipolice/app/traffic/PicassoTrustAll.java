package tw.com.lorredor.ipolice.app.traffic;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

import tw.com.lorredor.ipolice.core.service.ServerConfig;

/**
 * One Picasso for the poster banner; its downloads go through the server setting.
 */
public class PicassoTrustAll {

    private static Picasso mInstance = null;

    public static Picasso getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Picasso.Builder(context.getApplicationContext())
                    .downloader(new UrlConnectionDownloader(context.getApplicationContext()) {
                        @Override
                        protected HttpURLConnection openConnection(Uri uri) throws IOException {
                            return super.openConnection(Uri.parse(ServerConfig.rewrite(uri.toString())));
                        }
                    })
                    .build();
        }
        return mInstance;
    }
}
