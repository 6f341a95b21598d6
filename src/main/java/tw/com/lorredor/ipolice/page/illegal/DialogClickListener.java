/*
 * Dialog button handler for IllegalPage. Kind 0 sends the click to the page's location-settings
 * step, and any other kind goes to the step that finishes the page on close. The dialog and the
 * button index are passed on unchanged.
 */
package tw.com.lorredor.ipolice.page.illegal;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final IllegalPage page;

    public DialogClickListener(IllegalPage page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                IllegalPage.openLocationSettings(page, dialogInterface, i);
                return;
            default:
                IllegalPage.finishOnDialogClose(page, dialogInterface, i);
                return;
        }
    }
}
