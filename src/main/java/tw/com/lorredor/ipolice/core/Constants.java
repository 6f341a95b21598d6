/*
 * Shared numeric codes: two API result codes, where success is 0 and failure is 1, a message key
 * string, and plain HTTP status numbers for comparing response codes.
 */
package tw.com.lorredor.ipolice.core;

public class Constants {

    public static final int API_SUCCESS = 0;
    public static final int API_FAILURE=1;
    public static final String API_MESSAGE="API_MESSAGE";
    public static final int HTTP_CODE_200 = 200;
    public static final int HTTP_CODE_400 = 400;
    public static final int HTTP_CODE_401 = 401;
    public static final int HTTP_CODE_404 = 404;
    public static final int HTTP_CODE_409 = 409;
    public static final int HTTP_CODE_500 = 500;

}
