package tw.gov.prisalin.ad00010801.page;

/**
 * The type of target depends on kind. Kind 2 reloads the record page on whatever thread runs this,
 * so it must run on the UI thread.
 */
public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                HomePage.LocateMapHandler.bridgeLocateMapCameraMove((HomePage.LocateMapHandler) obj);
                return;
            case 1:
                PatrolInputPage.ScanResultHandler.resetLastScannedText((PatrolInputPage.ScanResultHandler) obj);
                return;
            case 2:
                PatrolSignatureRecordPage.AutoUploadBroadcastReceiver.triggerReload((PatrolSignatureRecordPage.AutoUploadBroadcastReceiver) obj);
                return;
            case 3:
                HomePage.bridgeHourCheckDutyRetry((HomePage) obj);
                return;
            default:
                PatrolBoxSignaturePage.adjustPictureLayout((PatrolBoxSignaturePage) obj);
                return;
        }
    }
}
