/*
 * Runnable that reports an upload outcome on ReportUploadCallback. Kind 0 treats the stored value
 * as an IOException and shows the upload failure, and any other kind treats it as a server
 * JSONObject message.
 */
package tw.com.lorredor.ipolice.page.illegal;

import java.io.IOException;

import org.json.JSONObject;

public final class FailureRunnable implements Runnable {
    public final int kind;
    public final ReportUploadCallback page;
    /**
     * Must match the kind, or the cast in run throws ClassCastException.
     */
    public final Object value;

    public FailureRunnable(ReportUploadCallback page, Object obj, int kind) {
        this.kind = kind;
        this.page = page;
        this.value = obj;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                page.showUploadFailure((IOException) value);
                return;
            default:
                page.showServerMessage((JSONObject) value);
                return;
        }
    }
}
