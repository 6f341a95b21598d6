package tw.com.lorredor.ipolice.page.illegal;

import java.io.IOException;

import org.json.JSONObject;

/**
 * The value's required type depends on kind: 0 needs an IOException, any other kind a JSONObject.
 * A mismatch throws ClassCastException when run, not at construction.
 */
public final class FailureRunnable implements Runnable {
    public final int kind;
    public final IllegalReportFixPage$3 page;
    public final Object value;

    public FailureRunnable(IllegalReportFixPage$3 illegalReportFixPage$3, Object obj, int kind) {
        this.kind = kind;
        this.page = illegalReportFixPage$3;
        this.value = obj;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        IllegalReportFixPage$3 illegalReportFixPage$3 = this.page;
        Object obj = this.value;
        switch (kind) {
            case 0:
                IllegalReportFixPage$3.handleUploadError(illegalReportFixPage$3, (IOException) obj);
                return;
            default:
                IllegalReportFixPage$3.handleUploadResponse(illegalReportFixPage$3, (JSONObject) obj);
                return;
        }
    }
}
