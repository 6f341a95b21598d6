package tw.com.lorredor.ipolice.page.illegal;

/**
 * Runnable that forwards to IllegalPage$4. Kind 0 dismisses the progress dialog; any other kind
 * shows the upload failure.
 */
public final class UiTask implements Runnable {
    public final int kind;
    public final IllegalPage$4 target;

    public UiTask(IllegalPage$4 illegalPage$4, int kind) {
        this.kind = kind;
        this.target = illegalPage$4;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        IllegalPage$4 illegalPage$4 = this.target;
        switch (kind) {
            case 0:
                IllegalPage$4.dismissProgressDialog(illegalPage$4);
                return;
            default:
                IllegalPage$4.showUploadFailure(illegalPage$4);
                return;
        }
    }
}
