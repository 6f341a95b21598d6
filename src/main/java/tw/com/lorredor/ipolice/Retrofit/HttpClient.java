/*
 * Retrofit service for the directions endpoint, whose relative path resolves against the base URL
 * of the service that builds it. Every query parameter comes from the caller's map.
 */
package tw.com.lorredor.ipolice.Retrofit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import tw.com.lorredor.ipolice.core.model.googlemap.GoogleMapDirection;

public interface HttpClient {

    @GET("directions/json")
    Call<GoogleMapDirection> getDirections(
            @QueryMap  Map<String, Object> options
    );
}
