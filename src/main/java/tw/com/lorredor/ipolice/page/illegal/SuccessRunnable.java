package tw.com.lorredor.ipolice.page.illegal;

/**
 * Runnable for IllegalReportFixPage$3. Kind 0 runs onUploadSuccess and any other kind
 * onUploadFinished. No other state is captured.
 */
public final class SuccessRunnable implements Runnable {
    public final int kind;
    public final IllegalReportFixPage$3 page;

    public SuccessRunnable(IllegalReportFixPage$3 illegalReportFixPage$3, int kind) {
        this.kind = kind;
        this.page = illegalReportFixPage$3;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        IllegalReportFixPage$3 illegalReportFixPage$3 = this.page;
        switch (kind) {
            case 0:
                IllegalReportFixPage$3.onUploadSuccess(illegalReportFixPage$3);
                return;
            default:
                IllegalReportFixPage$3.onUploadFinished(illegalReportFixPage$3);
                return;
        }
    }
}
