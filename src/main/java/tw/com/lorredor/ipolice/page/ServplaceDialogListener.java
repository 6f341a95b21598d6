/*
 * Sends a dialog button click to one of two ServplacePage actions, chosen by the mode fixed at
 * construction.
 */
package tw.com.lorredor.ipolice.page;

import android.content.DialogInterface;

public final class ServplaceDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final ServplacePage page;

    public ServplaceDialogListener(ServplacePage page, int mode) {

        this.mode = mode;
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only mode 0 opens app settings; any other value retries the permission check.
        switch (mode) {
            case 0:
                this.page.openAppSettingsFromDialog(dialog, which);
                break;
            default:
                this.page.retryPermissionCheck(dialog, which);
                break;
        }
    }
}
