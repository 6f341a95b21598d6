/*
 * Runnable for the IllegalPage$4 callback: kind 0 dismisses its progress dialog and any other kind
 * shows the upload failure.
 */
package tw.com.lorredor.ipolice.page.illegal;

public final class UiTask implements Runnable {
    public final int kind;
    public final IllegalPage$4 target;

    public UiTask(IllegalPage$4 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                IllegalPage$4.dismissProgressDialog(target);
                return;
            default:
                IllegalPage$4.showUploadFailure(target);
                return;
        }
    }
}
