/*
 * Holds a process-wide reference to the running Application, installs the one Picasso instance for
 * the process, and sends Google Analytics screen views. onCreate stores the instance and builds
 * Picasso with a downloader that passes every image URL through ServerConfig.rewrite before
 * opening the HTTP connection. The Analytics tracker is created on first use from the
 * global_tracker XML configuration and reused for every later hit. getApp returns null until
 * onCreate has run.
 */
package tw.com.lorredor.ipolice.app.application;

import android.app.Application;
import android.net.Uri;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.core.service.ServerConfig;

public class IPliceApplication extends Application {

    /**
     * Set only in onCreate, so callers of getApp that run before the Application is created get
     * null.
     */
    private static IPliceApplication instance;
    private Tracker tracker;

    /***
     * 取得 Application
     * @return IPliceApplication
     */
    public static IPliceApplication getApp(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        // Images load through the same server setting as every other request. Picasso takes one singleton per
        // process; a later Application in the same process (the tests) keeps the first.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new UrlConnectionDownloader(this) {
                @Override
                protected HttpURLConnection openConnection(Uri uri) throws IOException {
                    // The URI is turned into a string, rewritten by ServerConfig.rewrite, parsed
                    // back into a Uri, and only then handed to the normal connection code, so each
                    // Picasso download goes to the rewritten address.
                    return super.openConnection(Uri.parse(ServerConfig.rewrite(uri.toString())));
                }
            }).build());
        } catch (IllegalStateException alreadySet) {
        }
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    private synchronized Tracker getDefaultTracker() {
        // The method is synchronized, so two threads asking at once still end up sharing a single
        // tracker.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    /**
     * Uses the given text as the screen name and sends one screen-view hit; clickName is not read.
     * The screen name stays set on the shared tracker, so later hits carry it too.
     */
    public void sendGoogleGA(String resString, String clickName) {
        tracker = getDefaultTracker();
        String screenName = resString;

        LogUtils.d("GA", screenName);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Same as the String overload, but the screen name is looked up from a string resource first;
     * an id that is not a string resource makes getString throw Resources.NotFoundException before
     * anything is sent.
     */
    public void sendGoogleGA(int resId, String clickName) {
        tracker = getDefaultTracker();
        String screenName = getResources().getString(resId);

        LogUtils.d("GA", screenName);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
