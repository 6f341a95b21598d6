/*
 * Lets one Runnable class stand in for five deferred actions. The integer kind picks a static
 * bridge method, and the untyped target is cast to the class that method expects only when run()
 * executes.
 */
package tw.gov.prisalin.ad00010801.page;

public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        // A target whose class does not match its kind is not caught at construction but fails
        // with ClassCastException here. Every kind outside 0 to 3 falls to the default branch.
        switch (kind) {
            case 0:
                HomePage.LocateMapHandler.bridgeLocateMapCameraMove((HomePage.LocateMapHandler) target);
                return;
            case 1:
                PatrolInputPage.ScanResultHandler.resetLastScannedText((PatrolInputPage.ScanResultHandler) target);
                return;
            case 2:
                PatrolSignatureRecordPage.AutoUploadBroadcastReceiver.triggerReload((PatrolSignatureRecordPage.AutoUploadBroadcastReceiver) target);
                return;
            case 3:
                HomePage.bridgeHourCheckDutyRetry((HomePage) target);
                return;
            default:
                PatrolBoxSignaturePage.adjustPictureLayout((PatrolBoxSignaturePage) target);
                return;
        }
    }
}
