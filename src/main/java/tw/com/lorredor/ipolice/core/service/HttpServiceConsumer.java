package tw.com.lorredor.ipolice.core.service;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Hands a result to the callback through one of three HttpService static methods chosen by
 * selector. Any value but 0 or 1 uses the default.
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
        HttpService.f(this.callback, (String) obj);
        break;
      case 1:
        HttpService.c(this.callback, (String) obj);
        break;
      default:
        HttpService.d(this.callback, (String) obj);
        break;
    }
  }
}
