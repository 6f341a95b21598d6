/*
 * Captures one HttpService request with its context, URL and params, and performs it only when
 * call() runs, returning the fetch result unchanged.
 */
package tw.com.lorredor.ipolice.core.service;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Runs one of three HttpService fetch calls chosen by selector, so one class can serve as several
 * different Callables.
 */
public final class HttpServiceCallable implements Callable {
  public final HttpService service;
  public final Context context;
  public final String url;
  public final HashMap params;
  public final int selector;

  public HttpServiceCallable(HttpService service, Context context, String url, HashMap params, int selector) {
    this.selector = selector;
    this.service = service;
    this.context = context;
    this.url = url;
    this.params = params;
  }

  public final Object call() {
    Object result;
    // Selector 0 maps to fetchGet and 1 to fetchPost; any other value, such as 2 or -1, falls
    // through to fetchDownload.
    switch (this.selector) {
      case 0:
        result = this.service.fetchGet(this.context, this.url, this.params);
        break;
      case 1:
        result = this.service.fetchPost(this.context, this.url, this.params);
        break;
      default:
        result = this.service.fetchDownload(this.context, this.url, this.params);
        break;
    }

    return result;
  }
}
