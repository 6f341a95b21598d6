package tw.com.lorredor.ipolice.core.service;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Hands a result to the callback; the selector is the one of the request's HttpServiceCallable.
 * Any value but 0 or 1 uses the default.
 */
public final class HttpServiceConsumer implements Consumer {
  public final HttpService.HttpServiceCallback callback;
  public final int selector;

  public HttpServiceConsumer(HttpService.HttpServiceCallback callback, int selector) {
    this.selector = selector;
    this.callback = callback;
  }

  /**
   * obj must be a String, or the cast throws ClassCastException.
   */
  public final void accept(Object obj) {
    switch (this.selector) {
      case 0:
        this.callback.onResponse((String) obj);
        break;
      case 1:
        this.callback.onResponse((String) obj);
        break;
      default:
        this.callback.onResponse((String) obj);
        break;
    }
  }
}
