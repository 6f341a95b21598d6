/*
 * Routes a dialog button click to one of four static handlers on different classes. The untyped
 * target is cast, at click time, to the class that the kind's handler requires.
 */
package tw.gov.prisalin.ad00010801.page;

import android.content.DialogInterface;

public final class ObjectDialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public ObjectDialogClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The cast depends on the kind: 0 needs a LogoutHandler, 1 a NearbyBoxHandler, 2 a
        // ScanResultHandler, and anything else a PatrolBoxPage. A mismatch throws
        // ClassCastException only when the button is pressed.
        switch (kind) {
            case 0:
                HomePage.LogoutHandler.bridgeLogoutConfirm((HomePage.LogoutHandler) target, dialogInterface, i);
                return;
            case 1:
                PatrolInputPage.NearbyBoxHandler.onNoBoxDialogDismissed((PatrolInputPage.NearbyBoxHandler) target, dialogInterface, i);
                return;
            case 2:
                PatrolInputPage.ScanResultHandler.onScanRetryDismissed((PatrolInputPage.ScanResultHandler) target, dialogInterface, i);
                return;
            default:
                PatrolBoxPage.onBackPressConfirmed((PatrolBoxPage) target, dialogInterface, i);
                return;
        }
    }
}
