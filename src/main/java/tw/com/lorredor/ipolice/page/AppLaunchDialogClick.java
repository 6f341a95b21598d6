package tw.com.lorredor.ipolice.page;

import android.content.DialogInterface;

/**
 * Dialog button handler for AppLaunchPage$1. kind 0 handles the failure dialog, and any other
 * value handles the response dialog. The dialog and button index are passed on unchanged.
 */
public final class AppLaunchDialogClick implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(kind) {
            case 0:
                AppLaunchPage$1.onFailureDialogClick(
                        owner,
                        dialog,
                        which
                );
                break;
            default:
                AppLaunchPage$1.onResponseDialogClick(
                        owner,
                        dialog,
                        which
                );
                break;
        }
    }

    public AppLaunchDialogClick(AppLaunchPage$1 owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    public final int kind;
    public final AppLaunchPage$1 owner;
}
