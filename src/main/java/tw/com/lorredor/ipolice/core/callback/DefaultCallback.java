/*
 * Callback with no arguments that signals an operation has finished.
 */
package tw.com.lorredor.ipolice.core.callback;

public interface DefaultCallback {
    void onCallback();
}
