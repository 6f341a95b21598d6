/*
 * Handles taps inside a nearby-patrol-box dialog by forwarding the handler, the dialog and the
 * tapped view to one of two static NearbyBoxHandler methods.
 */
package tw.gov.prisalin.ad00010801.page;

import android.view.View;

import tw.gov.prisalin.ad00010801.view.NearbyPatrolBoxDialog;

public final class NearbyPatrolBoxClickListener implements View.OnClickListener {
    public final int kind;
    public final PatrolInputPage.NearbyBoxHandler page;
    public final NearbyPatrolBoxDialog dialog;

    public NearbyPatrolBoxClickListener(PatrolInputPage.NearbyBoxHandler handler, NearbyPatrolBoxDialog nearbyPatrolBoxDialog, int i) {
        this.kind = i;
        this.page = handler;
        this.dialog = nearbyPatrolBoxDialog;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 0 selects a box. Every other kind value dismisses.
        if (kind != 0) {
            PatrolInputPage.NearbyBoxHandler.onNearbyDismissClicked(page, dialog, view);
        } else {
            PatrolInputPage.NearbyBoxHandler.onNearbyBoxSelected(page, dialog, view);
        }
    }
}
