/*
 * Sends a button press on one of the upload flow's alert dialogs to an IllegUploadFragment
 * handler, choosing the handler by the kind fixed at construction. The dialog and the pressed
 * button are forwarded unchanged.
 */
package tw.com.lorredor.ipolice.view.fragment.illegal;

import android.content.DialogInterface;

/**
 * Click handler for the alert dialogs of the illegal-upload flow; kind
 * selects the fragment handler.
 */
public final class IllegUploadDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final IllegUploadFragment fragment;

    public IllegUploadDialogClickListener(IllegUploadFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Kinds 0 to 4 each have their own handler. Any other value, such as 5 or -1, goes to
        // exitAfterDownloadFailure, so no kind is rejected.
        switch (kind) {
            case 0: this.fragment.requestMediaPermissions(dialog, which); break;
            case 1: this.fragment.openLocationSettingsPage(dialog, which); break;
            case 2: this.fragment.openAppSettingsPage(dialog, which); break;
            case 3: this.fragment.exitAfterDownloadError(dialog, which); break;
            case 4: this.fragment.openLocationSettingsAfterDenial(dialog, which); break;
            default: this.fragment.exitAfterDownloadFailure(dialog, which); break;
        }
    }
}
