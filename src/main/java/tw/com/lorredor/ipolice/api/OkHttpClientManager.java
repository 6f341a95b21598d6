package tw.com.lorredor.ipolice.api;

/**
 * The older screens' name for core.service.OkHttpClientManager (same methods and callback types).
 */
public class OkHttpClientManager extends tw.com.lorredor.ipolice.core.service.OkHttpClientManager {
}
