package tw.com.lorredor.ipolice.core.callback;

import android.content.DialogInterface;

import tw.com.lorredor.ipolice.page.servapply.ServApplyPage;
import tw.com.lorredor.ipolice.page.voiceserv.VoiceservSpeedPage;

/**
 * Dialog button handler shared by two pages: kind 0 closes ServApplyPage after the case-number
 * dialog, kind 4 is VoiceservSpeedPage's GPS-settings button.
 */
public final class GpsSettingsDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object page;

    public GpsSettingsDialogListener(Object page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ServApplyPage.finishOnDismiss((ServApplyPage) page, dialog, which);
                return;
            default:
                VoiceservSpeedPage.handleGpsSettingsClick((VoiceservSpeedPage) page, dialog, which);
                return;
        }
    }
}
