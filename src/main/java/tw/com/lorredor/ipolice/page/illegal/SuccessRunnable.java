package tw.com.lorredor.ipolice.page.illegal;

/**
 * Runnable for ReportUploadCallback. Kind 0 closes the progress dialog and any other kind
 * shows the parse-error message. No other state is captured.
 */
public final class SuccessRunnable implements Runnable {
    public final int kind;
    public final ReportUploadCallback page;

    public SuccessRunnable(ReportUploadCallback page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                page.dismissProgressAndNotifyResult();
                return;
            default:
                page.showUnparsedError();
                return;
        }
    }
}
