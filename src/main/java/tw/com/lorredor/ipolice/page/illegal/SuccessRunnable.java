package tw.com.lorredor.ipolice.page.illegal;

/**
 * Runnable for ReportUploadCallback. Kind 0 closes the progress dialog and any other kind
 * shows the parse-error message. No other state is captured.
 */
public final class SuccessRunnable implements Runnable {
    public final int kind;
    public final ReportUploadCallback page;

    public SuccessRunnable(ReportUploadCallback illegalReportFixPage$3, int kind) {
        this.kind = kind;
        this.page = illegalReportFixPage$3;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ReportUploadCallback illegalReportFixPage$3 = this.page;
        switch (kind) {
            case 0:
                illegalReportFixPage$3.dismissProgressAndNotifyResult();
                return;
            default:
                illegalReportFixPage$3.showUnparsedError();
                return;
        }
    }
}
