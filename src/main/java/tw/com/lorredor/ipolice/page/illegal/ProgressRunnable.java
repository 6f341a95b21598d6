/*
 * Runnable that carries one progress value to a target picked by kind. Kind 0 passes it to
 * IllegalPage$5, and any other kind passes it to the submit progress of IllegalReportFixPage,
 * casting the target to match.
 */
package tw.com.lorredor.ipolice.page.illegal;

public final class ProgressRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public ProgressRunnable(int i, int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
        this.value = i;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                IllegalPage$5.setProgressOnUi((IllegalPage$5) target, value);
                return;
            default:
                IllegalReportFixPage.updateSubmitProgress((IllegalReportFixPage) target, value);
                return;
        }
    }
}
