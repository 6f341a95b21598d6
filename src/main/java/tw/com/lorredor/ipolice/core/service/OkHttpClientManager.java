/*
 * Builds GET requests for a lazily created client that ServerConfig can redirect, runs each call
 * in an RxJava stream, and reports either the whole body text or a failure wrapped as IOException.
 */
package tw.com.lorredor.ipolice.core.service;

import java.io.IOException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GET requests on one shared OkHttp client. getAsyn answers on the main thread;
 * getAysnThread answers on its worker thread (one at a time), where callers write the database.
 */
public class OkHttpClientManager {

    private static OkHttpClient mOkHttpClient;

    public interface StringCallback {
        void onFailure(Request request, IOException e);

        void onResponse(String response);
    }

    public interface DefultCallback {
        void onFailure(Request request, IOException e);

        void onResponse(String response);
    }

    /**
     * Synchronized so two first calls on different threads cannot each build a separate client.
     */
    private static synchronized OkHttpClient getClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = ServerConfig.newBuilder().build();
        }
        return mOkHttpClient;
    }

    private static String execute(Request request) throws IOException {
        Response response = getClient().newCall(request).execute();
        // The status code is not checked, so an error page's body also goes to onResponse; only
        // thrown exceptions reach onFailure.
        return response.body().string();
    }

    /**
     * Lets both callback types keep an IOException signature for any error the stream delivers.
     */
    private static IOException toIOException(Throwable e) {
        return e instanceof IOException ? (IOException) e : new IOException(e);
    }

    public static void getAsyn(String url, final StringCallback callback) {
        // Request.Builder.url throws on an unparseable URL here, on the caller's thread, so no
        // callback runs.
        final Request request = new Request.Builder().url(url).build();
        Observable.fromCallable(() -> execute(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onResponse, e -> callback.onFailure(request, toIOException(e)));
    }

    public static void getAysnThread(String url, final DefultCallback callback) {
        final Request request = new Request.Builder().url(url).build();
        // With no observeOn, the callbacks run on the single shared scheduler thread, so these
        // requests and their handlers run one after another.
        Observable.fromCallable(() -> execute(request))
                .subscribeOn(Schedulers.single())
                .subscribe(callback::onResponse, e -> callback.onFailure(request, toIOException(e)));
    }
}
