/*
 * Runs an asynchronous directions request and reports the outcome to an Android Handler as a
 * Message whose what is API_SUCCESS or API_FAILURE. On success the caller's own GoogleMapDirection
 * is filled in place with putAll, so the caller reads results from that object once the message
 * arrives. A quota-exceeded status in an otherwise good reply is sent as a failure that carries
 * the status text in its Bundle.
 */
package tw.com.lorredor.ipolice.Retrofit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tw.com.lorredor.ipolice.Constant.Constants;
import tw.com.lorredor.ipolice.core.model.googlemap.GoogleMapDirection;

public class HttpProcessor {
    private static final String OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT";
    /**
     * Built once per processor from ServiceGenerator's directions service; public, so callers can
     * replace it.
     */
    public HttpClient httpClient = ServiceGenerator.createGoogleMapApiService(HttpClient.class);

    /**
     * Returns at once; the handler gets exactly one message later, from either onResponse or
     * onFailure.
     */
    public void callApiGetGoogleMapDirection(Map<String, Object> parameter, final GoogleMapDirection directionsBean, final Handler handler) {
        httpClient.getDirections(parameter)
                .enqueue(new Callback<GoogleMapDirection>() {
                    @Override
                    public void onResponse(Call<GoogleMapDirection> call, Response<GoogleMapDirection> response) {
                        Message msg = new Message();
                        int httpCode = response.code();
                        // Any code other than 200, including other 2xx codes, is a failure with no
                        // Bundle, so the handler cannot tell it from a network error.
                        if (httpCode != Constants.HTTP_CODE_200) {
                            msg.what = Constants.API_FAILURE;
                        } else {
                            // 成功
                            if (OVER_QUERY_LIMIT.equals(response.body().status)) {
                                // A 200 reply can still report OVER_QUERY_LIMIT in its body
                                // status; only this case attaches a message Bundle.
                                msg.what = Constants.API_FAILURE;
                                Bundle data = new Bundle();
                                data.putString(Constants.API_MESSAGE, OVER_QUERY_LIMIT);
                                msg.setData(data);
                            } else {
                                msg.what = Constants.API_SUCCESS;
                                // Results reach the caller only through this merge into
                                // directionsBean; the message itself carries no data.
                                directionsBean.putAll(response.body());
                            }
                        }
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(Call<GoogleMapDirection> call, Throwable t) {
                        Message msg = new Message();
                        // Transport errors and bodies Retrofit cannot convert end here, again with
                        // no Bundle.
                        msg.what = Constants.API_FAILURE;
                        handler.sendMessage(msg);
                    }
                });
    }
}
