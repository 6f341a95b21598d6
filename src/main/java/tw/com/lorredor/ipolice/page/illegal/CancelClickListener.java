/*
 * Click handler shared by several dialogs, where the kind fixed at construction picks the
 * reaction. Kinds 0, 1 and 3 just dismiss the dialog. Kind 2 leaves it as it is. Kind 4 hands the
 * click to the upload fragment, and every other kind goes to the dialog class named in the default
 * branch.
 */
package tw.com.lorredor.ipolice.page.illegal;

import android.content.DialogInterface;

import tw.com.lorredor.ipolice.view.dialog.BeltarelDialog;
import tw.com.lorredor.ipolice.view.fragment.illegal.IllegContentFragment;
import tw.com.lorredor.ipolice.view.fragment.illegal.IllegUploadFragment;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Fixed for the listener's lifetime, so one instance always reacts the same way to every
     * button.
     */
    public final int kind;

    public CancelClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                return;
            case 1:
                dialogInterface.dismiss();
                return;
            case 2:
                return;
            case 3:
                dialogInterface.dismiss();
                return;
            case 4:
                IllegUploadFragment.dismissDialog(dialogInterface, i);
                return;
            default:
                // Fully qualified because another BeltarelDialog is already imported. Any kind from
                // 5 up lands here.
                tw.gov.prisalin.ad00010801.view.BeltarelDialog.onButtonClick(dialogInterface, i);
                return;
        }
    }
}
