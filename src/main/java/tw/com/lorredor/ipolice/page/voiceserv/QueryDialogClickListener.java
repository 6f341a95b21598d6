/*
 * Sends a dialog button click to one of four VoiceservQueryPage handlers, chosen by the requestId
 * fixed at construction. Id 0 calls finishPage, 1 calls retryPermission, 2 calls
 * openLocationSettings, and any other id calls openApplicationSettings. The dialog and the button
 * index are passed on as they are.
 */
package tw.com.lorredor.ipolice.page.voiceserv;

import android.content.DialogInterface;

public final class QueryDialogClickListener implements DialogInterface.OnClickListener {

    public final int requestId;
    public final VoiceservQueryPage page;

    public QueryDialogClickListener(VoiceservQueryPage page, int requestId) {
        this.requestId = requestId;
        this.page = page;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (requestId) {
            case 0 -> VoiceservQueryPage.finishPage(page, dialog, which);
            case 1 -> VoiceservQueryPage.retryPermission(page, dialog, which);
            case 2 -> VoiceservQueryPage.openLocationSettings(page, dialog, which);
            default -> VoiceservQueryPage.openApplicationSettings(page, dialog, which);
        }
    }
}
