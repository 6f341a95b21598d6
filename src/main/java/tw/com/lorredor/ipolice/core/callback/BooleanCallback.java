/*
 * Single-method callback that hands a boolean outcome back to its caller.
 */
package tw.com.lorredor.ipolice.core.callback;

public interface BooleanCallback {
    void onCallback(boolean result);
}
