/*
 * Routes a dialog button click to one of three static AppLaunch handlers, chosen by the kind fixed
 * at construction. The launch page, the dialog and the pressed button index are passed through
 * unchanged.
 */
package tw.gov.prisalin.ad00010801.page;

import android.content.DialogInterface;

public final class AppLaunchClickListener implements DialogInterface.OnClickListener {
    public final AppLaunch launch;
    public final int kind;

    public AppLaunchClickListener(AppLaunch appLaunch, int i) {
        this.kind = i;
        this.launch = appLaunch;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (kind == 0) {
            AppLaunch.handleLaunchDialogClick(launch, dialogInterface, i);
        } else if (kind != 1) {
            AppLaunch.handleLaunchNoticeClick(launch, dialogInterface, i);
        } else {
            AppLaunch.handleLaunchAlertClick(launch, dialogInterface, i);
        }
    }
}
