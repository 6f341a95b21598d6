/*
 * Bridges service completions back to the page that started the request, carrying the progress
 * dialog that page created. It implements three callback interfaces. The status-and-message
 * onCompleted uses kind to choose among AppLaunch, PatrolBoxSignaturePage and PatrolInputPage. The
 * list-result onCompleted and onFinish ignore kind and cast the page straight to a chief-record
 * page or a signature-record page.
 */
package tw.gov.prisalin.ad00010801.page;

import java.util.ArrayList;

import tw.gov.prisalin.ad00010801.core.DMZUtils;
import tw.gov.prisalin.ad00010801.core.PatrolUtils;
import tw.gov.prisalin.ad00010801.view.BeltarelProgressDialog;

public final class ServiceResultCallback implements PatrolUtils.ServiceCallBack, PatrolUtils.ServicePatrolRecordCallBack, PatrolUtils.SendRecordDelegate {
    public final BeltarelProgressDialog dialog;
    public final PatrolBoxPage page;
    public final int kind;

    public ServiceResultCallback(PatrolBoxPage patrolBoxPage, BeltarelProgressDialog beltarelProgressDialog, int i) {
        this.kind = i;
        this.page = patrolBoxPage;
        this.dialog = beltarelProgressDialog;
    }

    /**
     * Ignores kind. The page must be a PatrolSigantureChiefRecordPage.
     */
    @Override
    public final void onCompleted(ArrayList arrayList, String str) {
        ((PatrolSigantureChiefRecordPage) this.page).handleRecords(this.dialog, arrayList, str);
    }

    @Override
    public final void onFinish(String str) {
        // Ignores kind. PatrolSignatureRecordPage creates this callback with kind 4 for its
        // re-send.
        PatrolSignatureRecordPage.handleResendResult((PatrolSignatureRecordPage) this.page, this.dialog, str);
    }

    @Override
    public final void onCompleted(DMZUtils.ServiceCallbackStatus serviceCallbackStatus, String str) {
        // Kind 0 needs an AppLaunch and kind 1 a PatrolBoxSignaturePage. Every other kind needs a
        // PatrolInputPage, or the cast fails.
        switch (kind) {
            case 0:
                ((AppLaunch) page).onTimeCheckResult(dialog, serviceCallbackStatus, str);
                return;
            case 1:
                PatrolBoxSignaturePage.fillSignatureForm((PatrolBoxSignaturePage) page, dialog, serviceCallbackStatus, str);
                return;
            default:
                ((PatrolInputPage) page).handleBoxDetail(dialog, serviceCallbackStatus, str);
                return;
        }
    }
}
