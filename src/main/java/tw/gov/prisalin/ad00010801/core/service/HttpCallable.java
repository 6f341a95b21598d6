/*
 * Wraps one HTTP call so that HttpService can run it later via Observable.fromCallable on an I/O
 * thread. call() picks requestGet or requestPost from the stored method code. Both return the
 * JSONObject built by getResponse.
 */
package tw.gov.prisalin.ad00010801.core.service;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.Callable;

public final class HttpCallable implements Callable {
    public final Context context;
    public final int method;
    /**
     * Passed straight to getResponse. For a GET, each value there must be a String.
     */
    public final HashMap params;
    public final HttpService service;
    public final String url;

    public HttpCallable(HttpService service, Context context, String str, HashMap hashMap, int i) {
        this.method = i;
        this.service = service;
        this.context = context;
        this.url = str;
        this.params = hashMap;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // 0 issues a GET request, anything else a POST request
        switch (this.method) {
            case 0:
                return HttpService.requestGet(this.service, this.context, this.url, this.params);
            default:
                return HttpService.requestPost(this.service, this.context, this.url, this.params);
        }
    }
}
