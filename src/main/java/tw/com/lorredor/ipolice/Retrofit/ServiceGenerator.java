package tw.com.lorredor.ipolice.Retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tw.com.lorredor.ipolice.core.service.ServerConfig;

/**
 * Builds Retrofit services for the Google Maps web APIs (base https://maps.googleapis.com/maps/api/).
 */
public class ServiceGenerator {

    private static final String GOOGLE_MAP_API_BASE_URL = "https://maps.googleapis.com/maps/api/";

    public static <S> S createGoogleMapApiService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(GOOGLE_MAP_API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(ServerConfig.newBuilder().build())
                .build();
        return retrofit.create(serviceClass);
    }
}
