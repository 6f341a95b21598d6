package tw.com.lorredor.ipolice.core.service;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one server setting: system property "ipolice.server" (for example http://127.0.0.1:18089).
 * When it is set, every request keeps its own path and query and goes to that scheme, host and
 * port instead (the header X-Original-Host keeps the host it was meant for); when it is unset the
 * code's own URLs stay.
 */
public final class ServerConfig {

    private static final Interceptor REWRITE = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = rewrite(request.url());
            if (url == request.url()) return chain.proceed(request);
            return chain.proceed(request.newBuilder().url(url)
                    .header("X-Original-Host", request.url().host()).build());
        }
    };

    private ServerConfig() {
    }

    /** The base URL of the replacement server, or null for the code's own URLs. */
    public static String baseUrl() {
        String base = System.getProperty("ipolice.server");
        return base == null || base.trim().isEmpty() ? null : base.trim();
    }

    /** An OkHttp builder whose requests follow the setting. */
    public static OkHttpClient.Builder newBuilder() {
        return new OkHttpClient.Builder().addInterceptor(REWRITE);
    }

    /** For HttpURLConnection sites: the same URL pointed at the base, or unchanged. */
    public static String rewrite(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) return url;
        HttpUrl rewritten = rewrite(parsed);
        return rewritten == parsed ? url : rewritten.toString();
    }

    private static HttpUrl rewrite(HttpUrl url) {
        String base = baseUrl();
        HttpUrl baseUrl = base == null ? null : HttpUrl.parse(base);
        if (baseUrl == null) return url;
        return url.newBuilder()
                .scheme(baseUrl.scheme())
                .host(baseUrl.host())
                .port(baseUrl.port())
                .build();
    }
}
