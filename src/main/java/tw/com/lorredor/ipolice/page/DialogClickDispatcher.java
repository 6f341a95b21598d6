package tw.com.lorredor.ipolice.page;

import android.content.DialogInterface;

public final class DialogClickDispatcher implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;

    public DialogClickDispatcher(Object target, int mode) {

        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The target is cast to the type its mode implies: 0 a WebViewPageClient, 1 an
        // ActionMotherPage, any other value an IPoliceHomePage. A mismatched pair throws
        // ClassCastException on click.
        switch (mode) {
            case 0:
                WebViewPageClient.onSslErrorDialogClick(((WebViewPageClient) this.target), dialog, which);
                break;
            case 1:
                ((ActionMotherPage) this.target).startLocationSettingsIntent(dialog, which);
                break;
            default:
                ((IPoliceHomePage) this.target).openAppSettings(dialog, which);
                break;
        }
    }
}
