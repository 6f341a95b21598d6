/*
 * Forwards a dialog button click on the input page to a static handler. Kind 0 resets the scan
 * state, and any other kind resumes the camera.
 */
package tw.gov.prisalin.ad00010801.page;

import android.content.DialogInterface;

public final class PatrolInputClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final PatrolInputPage page;

    public PatrolInputClickListener(PatrolInputPage patrolInputPage, int i) {
        this.kind = i;
        this.page = patrolInputPage;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (kind != 0) {
            PatrolInputPage.resumeCameraAfterDialog(page, dialogInterface, i);
        } else {
            PatrolInputPage.resetScanStateAfterDialog(page, dialogInterface, i);
        }
    }
}
