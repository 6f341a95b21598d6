/*
 * Performs form-encoded POST and query-string GET requests with OkHttp. Each call runs on RxJava's
 * io scheduler and hands the body text to a callback on the Android main thread. The public get,
 * post and downloadService methods each wrap one blocking fetch method, and all three fetch
 * methods lead to getResponse. Errors never reach the Rx chain: getResponse turns any exception
 * into text, so the callback always fires once with some string.
 */
package tw.com.lorredor.ipolice.api;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpService {
	/**
	 * Shared by all requests from this instance; public, so callers can swap it.
	 */
	public OkHttpClient client;

	public interface HttpServiceCallback {
		/**
		 * Runs on the main thread and receives either a response body or an exception message.
		 */
		void onResponse(final String rslt);
	}

	public HttpService() {
		// Builder comes from ServerConfig; connecting fails after 1 second, while reading may wait
		// 60.
		client = tw.com.lorredor.ipolice.core.service.ServerConfig.newBuilder()
				.connectTimeout(1, TimeUnit.SECONDS)
				.readTimeout(60, TimeUnit.SECONDS)
				.build();
	}

	/**
	 * Sends a POST like post, differing only in passing true for is_download.
	 */
	public void downloadService(final Context act, final String url_str, final HashMap<String, Object> param, final HttpServiceCallback callback) {
		Observable.fromCallable(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return fetchDownload(act, url_str, param);
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String response) throws Exception {
						callback.onResponse(response);
					}
				});
	}

	/**
	 * Parameters end up URL-encoded in the query string, not in a body.
	 */
	public void get(final Context act, final String url_str, final HashMap<String, Object> param, final HttpServiceCallback callback) {
		Observable.fromCallable(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return fetchGet(act, url_str, param);
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String response) throws Exception {
						callback.onResponse(response);
					}
				});
	}

	/**
	 * Parameters are sent as a form body.
	 */
	public void post(final Context act, final String url_str, final HashMap<String, Object> param, final HttpServiceCallback callback) {
		Observable.fromCallable(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return fetchPost(act, url_str, param);
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String response) throws Exception {
						callback.onResponse(response);
					}
				});
	}

	private String fetchDownload(final Context act, String url_str, HashMap<String, Object> param) {
		return getResponse(act, "post", url_str, true, param);
	}

	private String fetchGet(final Context act, String url_str, HashMap<String, Object> param) {
		return getResponse(act, "get", url_str, false, param);
	}

	private String fetchPost(final Context act, String url_str, HashMap<String, Object> param) {
		return getResponse(act, "post", url_str, false, param);
	}

	/**
	 * Blocking. Returns the response body, or on any exception its localized message (or the
	 * exception text when it has none), so callers get text in both cases.
	 */
	public String getResponse(final Context act, String method, String url, boolean is_download, HashMap<String, Object> params) {

		try {
			FormBody.Builder fb = new FormBody.Builder();

			if (params != null) {
				// POST turns every value into text with String.valueOf, so numbers work and a null
				// value becomes the text "null".
				if (method.equalsIgnoreCase("post")) {
					//填寫API中需要使用到的參數值
					Iterator iter = params.keySet().iterator();
					while (iter.hasNext()) {
						String key = (String) iter.next();

						String v = String.valueOf(params.get(key));
						fb.add(key, v);
					}
				}else{

					String url_param = url + "?";
					Iterator iter = params.keySet().iterator();
					while (iter.hasNext()) {
						String key = (String) iter.next();

						// GET casts each value to String, so a non-String value throws; the catch
						// below then returns that exception's message as if it were the body.
						String v = (String) params.get(key);
						// URLEncoder turns a space into '+', so {b:"x y"} becomes "b=x+y"; HashMap
						// order decides parameter order.
						url_param += key + "=" + URLEncoder.encode(v,"utf-8") + "&";
					}

					// Drops the trailing '&', e.g. "u?a=1&" becomes "u?a=1"; with an empty map it
					// drops the '?' and the URL stays unchanged.
					url = url_param.substring(0, url_param.length() - 1);
				}
			}



			Request.Builder builder=new Request.Builder().url(url);
			// A null params map still sends a POST, with an empty form body.
			Request request=method.equalsIgnoreCase("post")?builder.post(fb.build()).build(): builder.get().build();

			//同步請求
			Response response = client.newCall(request).execute();
			// The body is returned whatever the status code, so a 404 or 500 error page reaches
			// the callback like a normal reply.
			return response.body().string();

		} catch (Exception e) {
			// Callers cannot tell this text from a real body except by its content.
			return e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
		}
	}
}
