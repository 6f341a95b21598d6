/*
 * Dialog button handler for retrying a download on IllegalReportFixPage. Kind 0 goes to the JSON
 * retry step and any other kind to the dialog retry step, and each gets the stored value along
 * with the dialog and pressed button.
 */
package tw.com.lorredor.ipolice.page.illegal;

import android.content.DialogInterface;

public final class RetryDownloadListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final IllegalReportFixPage page;
    public final int value;

    public RetryDownloadListener(IllegalReportFixPage illegalReportFixPage, int i, int kind) {
        this.kind = kind;
        this.page = illegalReportFixPage;
        this.value = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                IllegalReportFixPage.retryDownloadJson(page, value, dialogInterface, i);
                return;
            default:
                IllegalReportFixPage.retryDownloadOnDialog(page, value, dialogInterface, i);
                return;
        }
    }
}
