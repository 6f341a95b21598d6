/*
 * Routes a dialog button click to one of four static HomePage bridge methods, chosen by the kind
 * fixed at construction. The page, the dialog and the button index are forwarded unchanged.
 */
package tw.gov.prisalin.ad00010801.page;

import android.content.DialogInterface;

public final class HomeDialogClickListener implements DialogInterface.OnClickListener {
    public final HomePage page;
    public final int kind;

    public HomeDialogClickListener(HomePage homePage, int i) {
        this.kind = i;
        this.page = homePage;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                HomePage.bridgeUserLoginErrorRetry(page, dialogInterface, i);
                return;
            case 1:
                HomePage.bridgeHourCheckLogout(page, dialogInterface, i);
                return;
            case 2:
                HomePage.bridgeStartLocationServiceConfirm(page, dialogInterface, i);
                return;
            // Kinds 0 to 2 have their own cases, so any other value, including negatives, opens
            // this branch.
            default:
                HomePage.bridgeInductionNfcSettings(page, dialogInterface, i);
                return;
        }
    }
}
