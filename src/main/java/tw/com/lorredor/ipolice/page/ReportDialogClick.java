/*
 * Dialog button listener for ReportTheCrimePage that calls one of two page methods, picked by
 * kind, with the dialog and button index.
 */
package tw.com.lorredor.ipolice.page;

import android.content.DialogInterface;

public final class ReportDialogClick implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 0 opens the video call app; any other value opens the app settings.
        switch(kind) {
            case 0:
                page.openVideoCallApp(
                        dialog,
                        which
                );
                break;
            default:
                page.openAppSettings(
                        dialog,
                        which
                );
                break;
        }
    }

    public ReportDialogClick(ReportTheCrimePage page, int i) {
        this.kind = i;
        this.page = page;
    }

    public final int kind;
    public final ReportTheCrimePage page;
}
