/*
 * Sends requests with OkHttp to AppDefs.serviceDomain plus an API code, either as a form body for
 * "post" or as a query string otherwise. getResponse turns each outcome into a JSONObject, and
 * failures become {"result": false, "msg": ...} via onServiceError. get and post run HttpCallable
 * on the RxJava io scheduler and call back on the Android main thread, while getResponse and
 * getStringResponse block the calling thread. Every request also updates the shared
 * AppDefs.isOffline flag from the status code or the kind of exception.
 */
package tw.gov.prisalin.ad00010801.core.service;

import android.content.Context;
import android.os.Environment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.observers.BlockingBaseObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.core.AppDefs;
import tw.gov.prisalin.ad00010801.core.BeltarelUtils;

public class HttpService {
    /**
     * Incremented when getResponse retries and reset to 0 as soon as a call receives a response.
     */
    public int retryCount = 0;
    /**
     * Marks, per thread, that getResponse is running its retry. The nested call's failure is then
     * reported instead of retrying again. It is removed in finally so the next request on the same
     * io thread can retry.
     */
    private final ThreadLocal<Boolean> retrying = new ThreadLocal<>();

    public interface HttpServiceCallback {
        void onResponse(JSONObject response);
    }

    public interface HttpServiceStringCallback {
        void onResponse(String response);
    }

    /**
     * Used by HttpCallable. isGetFile is false, so the response body is parsed as JSON rather than
     * saved as a file.
     */
    public static JSONObject requestPost(HttpService httpService, Context context, String str, HashMap hashMap) {
        return httpService.getResponse(context, "post", str, false, hashMap);
    }

    public static JSONObject requestGet(HttpService httpService, Context context, String str, HashMap hashMap) {
        return httpService.getResponse(context, "get", str, false, hashMap);
    }

    /**
     * Returns at once. responseCallback later runs on the main thread with either the server's
     * JSON or an onServiceError object, so callers must handle both shapes.
     */
    public void get(Context context, String apiCode, HashMap<String, Object> params, final HttpServiceCallback responseCallback) {
        Observable.fromCallable(new HttpCallable(this, context, apiCode, params, 0)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BlockingBaseObserver<JSONObject>() {
            @Override
            public void onError(Throwable throwable) {
                try {
                    responseCallback.onResponse(HttpService.this.onServiceError(throwable.toString()));
                } catch (Error e) {
                    responseCallback.onResponse(HttpService.this.onServiceError(e.toString()));
                }
            }

            @Override
            public void onNext(JSONObject jSONObject) {
                try {
                    responseCallback.onResponse(jSONObject);
                } catch (Error e) {
                    responseCallback.onResponse(HttpService.this.onServiceError(e.toString()));
                }
            }
        });
    }

    /**
     * Same flow as get, but goes through requestPost so params are sent as a form body.
     */
    public void post(Context context, String apiCode, HashMap<String, Object> params, final HttpServiceCallback responseCallback) {
        Observable.fromCallable(new HttpCallable(this, context, apiCode, params, 1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BlockingBaseObserver<JSONObject>() {
            @Override
            public void onError(Throwable throwable) {
                try {
                    responseCallback.onResponse(HttpService.this.onServiceError(throwable.toString()));
                } catch (Error e) {
                    responseCallback.onResponse(HttpService.this.onServiceError(e.toString()));
                }
            }

            @Override
            public void onNext(JSONObject jSONObject) {
                try {
                    responseCallback.onResponse(jSONObject);
                } catch (Error e) {
                    responseCallback.onResponse(HttpService.this.onServiceError(e.toString()));
                }
            }
        });
    }

    /**
     * Blocking variant that returns the raw body text with a 30-second read and call timeout and
     * no retry. On failure it returns the exception's localized message, so errors and bodies both
     * arrive as plain Strings.
     */
    public String getStringResponse(Context context, String method, String apiCode, HashMap<String, Object> params) {
        try {
            FormBody.Builder formBuilder = new FormBody.Builder();
            String domain = AppDefs.serviceDomain + apiCode;
            if (params != null) {
                if (method.equalsIgnoreCase("post")) {
                    for (String str : params.keySet()) {
                        formBuilder.add(str, String.valueOf(params.get(str)));
                    }
                } else {
                    // Example: keys a and b give domain?a=1&b=2. With an empty map the substring
                    // below strips the "?" itself, leaving the bare URL.
                    String query = domain + "?";
                    for (String key : params.keySet()) {
                        // GET values are cast to String before URL-encoding, so they must be
                        // Strings. POST values go through String.valueOf instead.
                        query += key + "=" + URLEncoder.encode((String) params.get(key), "utf-8") + "&";
                    }
                    // drop the trailing "&"
                    domain = query.substring(0, query.length() - 1);
                }
            }
            Request.Builder requestBuilder = new Request.Builder().url(domain);
            if (method.equalsIgnoreCase("post")) {
                requestBuilder.post(formBuilder.build());
            } else {
                requestBuilder.get();
            }
            Response response = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).callTimeout(30, TimeUnit.SECONDS).build().newCall(requestBuilder.build()).execute();
            // Only 404 and 503 mark the service offline. Any other status, including other error
            // codes, clears the flag.
            AppDefs.isOffline = response.code() == 404 || response.code() == 503;
            return response.body().string();
        } catch (UnknownHostException e) {
            AppDefs.isOffline = true;
            return e.getLocalizedMessage();
        } catch (ConnectException e) {
            AppDefs.isOffline = true;
            return e.getLocalizedMessage();
        } catch (Exception e) {
            // For other exceptions the flag is set only when the device reports no connection;
            // otherwise it keeps its previous value.
            if (!BeltarelUtils.isConnected(context)) {
                AppDefs.isOffline = true;
            }
            return e.getLocalizedMessage();
        }
    }

    /**
     * Blocking request that returns one of three things: the server's JSON with an added
     * timeMessage, a {result, filePath} object when isGetFile downloads a file, or an
     * onServiceError object. Timeouts are 60 seconds, 180 for UserLogin and 5 for
     * VerificationToken.
     */
    public JSONObject getResponse(Context context, String method, String apiCode, boolean isGetFile, HashMap<String, Object> params) {
        try {
            String now = BeltarelUtils.now();
            FormBody.Builder body = new FormBody.Builder();
            String domain = AppDefs.serviceDomain + apiCode;
            if (params != null) {
                if (!method.equalsIgnoreCase("post")) {
                    // As in getStringResponse, an empty map leaves the URL without a "?", and GET
                    // values must be Strings.
                    String query = domain + "?";
                    for (String key : params.keySet()) {
                        query = query + key + "=" + URLEncoder.encode((String) params.get(key), "utf-8") + "&";
                    }
                    // drop the trailing "&"
                    domain = query.substring(0, query.length() - 1);
                } else {
                    for (String key : params.keySet()) {
                        body.add(key, String.valueOf(params.get(key)));
                    }
                }
            }
            Request.Builder requestBuilder = new Request.Builder().url(domain);
            Request request = method.equalsIgnoreCase("post") ? requestBuilder.post(body.build()).build() : requestBuilder.get().build();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().readTimeout(apiCode.equals("UserLogin") ? 180L : 60L, timeUnit).callTimeout(apiCode.equals("UserLogin") ? 180L : 60L, timeUnit);
            // Overrides the timeouts set just above, so VerificationToken fails after 5 seconds
            // instead of 60.
            if (apiCode.equals("VerificationToken")) {
                clientBuilder.readTimeout(5L, timeUnit);
                clientBuilder.callTimeout(5L, timeUnit);
            }
            Response execute = clientBuilder.build().newCall(request).execute();
            // Reached only once the server has answered, so the count clears even if parsing the
            // body fails later.
            this.retryCount = 0;
            if (isGetFile) {
                if (!execute.isSuccessful()) {
                    execute.close();
                    return onServiceError("HTTP " + execute.code());
                }
                // The download always goes to the public Downloads directory under a fixed name,
                // and any existing file with that name is deleted first.
                File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                File file = new File(directory.getPath(), "新北e化巡簽.apk");
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                // try-with-resources closes the body stream, the file stream and the response even
                // if a write throws. The loop stops when read returns -1 at end of stream and then
                // reports success with the file path.
                try (Response fileResponse = execute;
                     FileOutputStream fos = new FileOutputStream(file);
                     InputStream is = execute.body().byteStream()) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int len = is.read(buffer);
                        if (len > 0) {
                            fos.write(buffer, 0, len);
                        } else {
                            fos.close();
                            JSONObject response = new JSONObject();
                            response.put("result", true);
                            response.put("filePath", file.getPath());
                            return response;
                        }
                    }
                }
            } else {
                // Statuses other than 404 and 503 still go on to body parsing. A non-JSON body
                // then surfaces as a JSONException, which is not retried.
                AppDefs.isOffline = execute.code() == 404 || execute.code() == 503;
                // now was captured before the request was built, so this records send and receive
                // times. The text is appended to the empty-body error message or stored under
                // timeMessage on success.
                String timeMessage = String.format("\n上傳時間：%s,回應時間：%s", now, BeltarelUtils.now());
                String response2 = execute.body().string();
                // An empty body becomes a service error carrying the app's errorMessageService
                // text plus the timing line.
                if (response2.isEmpty()) {
                    return onServiceError(context.getString(R.string.errorMessageService) + timeMessage);
                }
                JSONObject responseObj = new JSONObject(response2);
                responseObj.put("timeMessage", timeMessage);
                return responseObj;
            }
        } catch (SocketTimeoutException ex) {
            AppDefs.isOffline = true;
            return onServiceError(ex.toString());
        } catch (InterruptedIOException ex) {
            AppDefs.isOffline = true;
            return onServiceError(ex.toString());
        } catch (Exception e) {
            Exception ex2 = e;
            // retry once on other failures
            if (this.retrying.get() == null && !(e instanceof JSONException)) {
                this.retryCount++;
                this.retrying.set(Boolean.TRUE);
                try {
                    return getResponse(context, method, apiCode, isGetFile, params);
                } finally {
                    this.retrying.remove();
                }
            }
            // Reached after a JSON error or a failed retry. Offline is set only if the device has
            // no connection.
            if (!BeltarelUtils.isConnected(context)) {
                AppDefs.isOffline = true;
            }
            return onServiceError(ex2.toString());
        }
    }

    /**
     * Builds the common failure shape {"result": false, "msg": message}. The empty catch covers
     * only JSONObject.put's checked exception, so the object is still returned.
     */
    public JSONObject onServiceError(String message) {
        JSONObject response = new JSONObject();
        try {
            response.put("result", false);
            response.put("msg", message);
        } catch (JSONException jSONException) {
        }
        return response;
    }
}
