/*
 * Callback that passes one String value back to whoever registered it.
 */
package tw.com.lorredor.ipolice.core.callback;

public interface DefaultStringCallback {
    void onCallback(String value);
}
