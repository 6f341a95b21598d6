/*
 * Shared constants: HTTP status codes, the two Message.what outcome values sent to handlers, and
 * the Bundle key under which a failure's text travels.
 */
package tw.com.lorredor.ipolice.Constant;

public class Constants {
    /**
     * Bundle key; HttpProcessor stores the quota-exceeded status text under it.
     */
    public static final String API_MESSAGE = "API_MESSAGE";
    // Code
    public static final int HTTP_CODE_200 = 200; // 正常
    public static final int HTTP_CODE_400 = 400; // 錯誤請求
    public static final int HTTP_CODE_401 = 401; // 沒有權限
    public static final int HTTP_CODE_404 = 404; // 找不到資源
    public static final int HTTP_CODE_409 = 409; // 資源衝突
    public static final int HTTP_CODE_500 = 500; // 伺服器錯誤
    // Handle
    public static final int API_SUCCESS = 0;
    public static final int API_FAILURE = 1;
}
