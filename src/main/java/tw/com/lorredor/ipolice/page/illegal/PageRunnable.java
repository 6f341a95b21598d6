/*
 * Runnable whose kind decides both the step and the type of the stored target. Kinds 0 and 1 act
 * on the recorder page or its inner class, and kind 2 on IllegalReportFixPage. Any other kind
 * passes the target as a DefaultCallback to the reload step.
 */
package tw.com.lorredor.ipolice.page.illegal;

import tw.com.lorredor.ipolice.core.callback.DefaultCallback;

public final class PageRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public PageRunnable(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                IllegalRecorderPage$1.onRecorderStarted((IllegalRecorderPage$1) target);
                return;
            case 1:
                IllegalRecorderPage.finishRecording((IllegalRecorderPage) target);
                return;
            case 2:
                IllegalReportFixPage.sendSetSuccess((IllegalReportFixPage) target);
                return;
            default:
                IllegalReportFixPage.runReloadCallback((DefaultCallback) target);
                return;
        }
    }
}
