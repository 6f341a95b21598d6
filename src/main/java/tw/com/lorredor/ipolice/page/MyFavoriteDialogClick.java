/*
 * Routes a dialog button press to one of three MyFavoritePage methods chosen by kind.
 */
package tw.com.lorredor.ipolice.page;

import android.content.DialogInterface;

public final class MyFavoriteDialogClick implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(kind) {
            case 0:
                page.onOpenLocationSetting(dialog, which);
                break;
            case 1:
                page.openAppSettings(dialog, which);
                break;
            default:
                // Unlike the other two branches, this one drops the dialog and button index and
                // simply reruns checkPermission.
                page.checkPermission();
                break;
        }
    }

    public MyFavoriteDialogClick(MyFavoritePage page, int i) {
        this.kind = i;
        this.page = page;
    }

    public final int kind;
    public final MyFavoritePage page;
}
