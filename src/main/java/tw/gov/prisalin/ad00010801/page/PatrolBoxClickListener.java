/*
 * Handles a view click inside a dialog by sending the page, the dialog and the view to one of two
 * static bridges. The kind picks the bridge, and with it the concrete page and dialog classes that
 * the casts require.
 */
package tw.gov.prisalin.ad00010801.page;

import android.app.Dialog;
import android.view.View;

import tw.gov.prisalin.ad00010801.view.RemarkDialog;
import tw.gov.prisalin.ad00010801.view.SelectPatrolBoxDialog;

public final class PatrolBoxClickListener implements View.OnClickListener {
    /**
     * Stored as a plain Dialog. It must be a SelectPatrolBoxDialog for kind 0 and a RemarkDialog
     * for every other kind.
     */
    public final Dialog dialog;
    public final PatrolBoxPage page;
    public final int kind;

    public PatrolBoxClickListener(PatrolBoxPage patrolBoxPage, Dialog dialog, int i) {
        this.kind = i;
        this.page = patrolBoxPage;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                HomePage.bridgeSelectPatrolBoxConfirm((HomePage) page, (SelectPatrolBoxDialog) dialog, view);
                return;
            default:
                PatrolBoxSignaturePage.onRemarkSelected((PatrolBoxSignaturePage) page, (RemarkDialog) dialog, view);
                return;
        }
    }
}
