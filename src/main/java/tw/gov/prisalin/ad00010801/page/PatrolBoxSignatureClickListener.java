/*
 * Forwards a dialog button click on the signature page to one of two static handlers. Kind 0
 * scrolls to the bottom, and any other kind confirms sign-off.
 */
package tw.gov.prisalin.ad00010801.page;

import android.content.DialogInterface;

public final class PatrolBoxSignatureClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final PatrolBoxSignaturePage page;

    public PatrolBoxSignatureClickListener(PatrolBoxSignaturePage patrolBoxSignaturePage, int i) {
        this.kind = i;
        this.page = patrolBoxSignaturePage;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only kind 0 takes the scroll path. Every other value confirms sign-off.
        if (kind != 0) {
            PatrolBoxSignaturePage.onSignOffConfirmed(page, dialogInterface, i);
        } else {
            PatrolBoxSignaturePage.scrollToBottom(page, dialogInterface, i);
        }
    }
}
