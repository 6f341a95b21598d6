/*
 * Dialog button handler for IllegalReportFixPage that maps each kind from 0 to 6 to one page step,
 * such as opening settings, confirming or finishing after success. Any other kind goes to the
 * dismiss-and-exit step. The dialog and the pressed button index are passed to the page step
 * unchanged.
 */
package tw.com.lorredor.ipolice.page.illegal;

import android.content.DialogInterface;

public final class PageDialogAction implements DialogInterface.OnClickListener {
    /**
     * Kinds 7 and above reach exitOnDialogDismiss, and so does any negative kind.
     */
    public final int kind;
    public final IllegalReportFixPage page;

    public PageDialogAction(IllegalReportFixPage illegalReportFixPage, int kind) {
        this.kind = kind;
        this.page = illegalReportFixPage;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                IllegalReportFixPage.openResidentPermitSettings(page, dialogInterface, i);
                return;
            case 1:
                IllegalReportFixPage.onResidentChooserClick(page, dialogInterface, i);
                return;
            case 2:
                IllegalReportFixPage.onMediaDialogClick(page, dialogInterface, i);
                return;
            case 3:
                IllegalReportFixPage.handleDialogConfirm(page, dialogInterface, i);
                return;
            case 4:
                IllegalReportFixPage.exitOnDialogConfirm(page, dialogInterface, i);
                return;
            case 5:
                IllegalReportFixPage.openSettingsFromMediaDialog(page, dialogInterface, i);
                return;
            case 6:
                IllegalReportFixPage.finishAfterSuccess(page, dialogInterface, i);
                return;
            default:
                IllegalReportFixPage.exitOnDialogDismiss(page, dialogInterface, i);
                return;
        }
    }
}
