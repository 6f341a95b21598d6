package tw.com.lorredor.ipolice.view.adapter.favorite;

import android.content.DialogInterface;
import android.view.View;

// Routes a dialog confirmation to the favorite button listener of the matching adapter (0: air defense, otherwise: POI).
class DialogClickDispatcher implements DialogInterface.OnClickListener {
    private final int kind;
    private final View.OnClickListener listener;

    public DialogClickDispatcher(int kind, View.OnClickListener listener) {
        this.kind = kind;
        this.listener = listener;
    }

    /**
     * kind must match the listener's class. Kind 0 with a POI listener, or any other kind with an
     * air-defense listener, throws ClassCastException. which is passed through unchecked.
     */
    @Override public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: ((FavortieAirDefensetAdapter.FarvoriteButton_Click) listener).onDialogClick(dialog, which); return;
            default: ((FavortiePoiAdapter.FarvoriteButton_Click) listener).onDialogClick(dialog, which); return;
        }
    }
}
