package tw.com.lorredor.ipolice.page;

import android.content.DialogInterface;

/**
 * Dialog button handler for AppVersionCallback. kind 0 handles the failure dialog, and any other
 * value handles the response dialog. The dialog and button index are passed on unchanged.
 */
public final class AppLaunchDialogClick implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(kind) {
            case 0:
                AppVersionCallback.onFailureDialogClick(
                        owner,
                        dialog,
                        which
                );
                break;
            default:
                AppVersionCallback.onResponseDialogClick(
                        owner,
                        dialog,
                        which
                );
                break;
        }
    }

    public AppLaunchDialogClick(AppVersionCallback owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    public final int kind;
    public final AppVersionCallback owner;
}
