/*
 * Callback that reports which menu feature was clicked, as an int code.
 */
package tw.com.lorredor.ipolice.core.callback;

public interface MenuFeatureCallback {
    void onFeatureClicked(int type);
}
