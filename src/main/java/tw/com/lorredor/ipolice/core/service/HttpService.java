/*
 * Wraps the blocking api.HttpService so each request runs on an RxJava io thread while the result
 * comes back on the main thread. get and post differ only in the selector they pass along, and the
 * worker calls back into the package-private fetch methods.
 */
package tw.com.lorredor.ipolice.core.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The newer screens' HttpService: the requests of api.HttpService (its client and getResponse),
 * run on RxJava 3 through HttpServiceCallable and HttpServiceConsumer, with the body text, or an
 * error message, handed to the callback on the main thread.
 */
public class HttpService {
	/**
	 * One instance per HttpService, shared by every request this object starts.
	 */
	private final tw.com.lorredor.ipolice.api.HttpService service = new tw.com.lorredor.ipolice.api.HttpService();

	/**
	 * Called on the main thread, because request observes on AndroidSchedulers.mainThread().
	 */
	public interface HttpServiceCallback {
		void onResponse(final String rslt);
	}

	public void get(final Context act, final String url_str, final Map<String, ?> param, final HttpServiceCallback callback) {
		request(act, url_str, param, callback, 0);
	}

	public void post(final Context act, final String url_str, final Map<String, ?> param, final HttpServiceCallback callback) {
		request(act, url_str, param, callback, 1);
	}

	private void request(Context act, String url_str, Map<String, ?> param, HttpServiceCallback callback, int selector) {
		// The map is copied here, on the caller's thread, so later changes by the caller cannot
		// alter a request that is already running; a null map stays null.
		Observable.fromCallable(new HttpServiceCallable(this, act, url_str, param == null ? null : new HashMap<>(param), selector))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new HttpServiceConsumer(callback, selector));
	}

	/**
	 * This differs from fetchPost only in passing true as getResponse's fourth argument.
	 */
	String fetchDownload(final Context act, String url_str, HashMap<String, Object> param) {
		return service.getResponse(act, "post", url_str, true, param);
	}

	String fetchGet(final Context act, String url_str, HashMap<String, Object> param) {
		return service.getResponse(act, "get", url_str, false, param);
	}

	String fetchPost(final Context act, String url_str, HashMap<String, Object> param) {
		return service.getResponse(act, "post", url_str, false, param);
	}
}
