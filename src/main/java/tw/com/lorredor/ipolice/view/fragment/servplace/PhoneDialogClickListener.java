/*
 * Dialog button listener for the area fragment's phone flow: kind 0 opens the app settings page
 * after the call permission is denied, and any other kind places the call once the user confirms.
 */
package tw.com.lorredor.ipolice.view.fragment.servplace;

import android.content.DialogInterface;

public final class PhoneDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ServplaceAreaContentFragment.AreaPhoneCallBack owner;

    public PhoneDialogClickListener(ServplaceAreaContentFragment.AreaPhoneCallBack obj, int kind) {
        this.kind = kind;
        this.owner = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: this.owner.openPermissionSettings(dialogInterface, i); break;
            default: this.owner.confirmCall(dialogInterface, i); break;
        }
    }
}
