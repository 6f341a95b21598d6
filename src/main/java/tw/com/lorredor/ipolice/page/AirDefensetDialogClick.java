/*
 * Turns a dialog button press into a call on AirDefensetPage. The kind fixed at construction picks
 * the handler, and the page, dialog and button index are passed on unchanged.
 */
package tw.com.lorredor.ipolice.page;

import android.content.DialogInterface;

public final class AirDefensetDialogClick implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // kind 0 opens location settings and 1 retries the permission check. Every other value,
        // including negatives, opens the app settings.
        switch (kind) {
            case 0:
                AirDefensetPage.openLocationSettings(
                        page,
                        dialog,
                        which
                );
                break;
            case 1:
                AirDefensetPage.retryPermissionCheck(
                        page,
                        dialog,
                        which
                );
                break;
            default:
                AirDefensetPage.openAppSettings(
                        page,
                        dialog,
                        which
                );
                break;
        }
    }

    public AirDefensetDialogClick(AirDefensetPage page, int i) {
        this.kind = i;
        this.page = page;
    }

    /**
     * Set once in the constructor, so each instance always routes to the same handler.
     */
    public final int kind;
    public final AirDefensetPage page;
}
