/*
 * Sends a dialog button press to one of two fragment actions, chosen by the mode given at
 * construction, and passes the dialog and button index through unchanged.
 */
package tw.com.lorredor.ipolice.view.fragment.servplace;

import android.content.DialogInterface;

public final class ServplaceCurrLocClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ServplaceCurrLocFragment fragment;

    public ServplaceCurrLocClickListener(ServplaceCurrLocFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 opens permission settings, and every other mode confirms the call.
        switch (mode) {
            case 0:
                fragment.openPermissionSettings(dialog, which);
                return;
            default:
                fragment.confirmCall(dialog, which);
                return;
        }
    }
}
