package tw.com.lorredor.ipolice.page.illegal;

import java.io.IOException;

import org.json.JSONObject;

/**
 * The value's required type depends on kind: 0 needs an IOException, any other kind a JSONObject.
 * A mismatch throws ClassCastException when run, not at construction.
 */
public final class FailureRunnable implements Runnable {
    public final int kind;
    public final ReportUploadCallback page;
    public final Object value;

    public FailureRunnable(ReportUploadCallback illegalReportFixPage$3, Object obj, int kind) {
        this.kind = kind;
        this.page = illegalReportFixPage$3;
        this.value = obj;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ReportUploadCallback illegalReportFixPage$3 = this.page;
        Object obj = this.value;
        switch (kind) {
            case 0:
                illegalReportFixPage$3.showUploadFailure((IOException) obj);
                return;
            default:
                illegalReportFixPage$3.showServerMessage((JSONObject) obj);
                return;
        }
    }
}
