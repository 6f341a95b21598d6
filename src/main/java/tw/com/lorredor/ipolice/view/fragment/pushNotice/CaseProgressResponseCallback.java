/*
 * Routes the response of a case-progress HTTP request, together with the loading dialog shown for
 * it, to the fragment's handler. kind 0 means the list fetch, and any other value means a delete.
 */
package tw.com.lorredor.ipolice.view.fragment.pushNotice;

import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

/**
 * HttpServiceCallback(String) pair for CaseProgressFragment — routes
 * the broadcast fetch (kind 0) and the delete action (other kinds).
 */
public final class CaseProgressResponseCallback implements HttpService.HttpServiceCallback {
    public final int kind;
    public final CaseProgressFragment fragment;
    /**
     * The dialog shown when the request was sent. Each handler is responsible for dismissing it.
     */
    public final BeltarelProgressDialog dialog;

    public CaseProgressResponseCallback(CaseProgressFragment caseProgressFragment,
                                 BeltarelProgressDialog beltarelProgressDialog, int i) {
        this.kind = i;
        this.fragment = caseProgressFragment;
        this.dialog = beltarelProgressDialog;
    }

    @Override
    public void onResponse(String str) {
        // Any kind other than 0 is treated as a delete response, which triggers a refetch.
        switch (kind) {
            case 0: CaseProgressFragment.onBroadcastResponse(fragment, dialog, str); break;
            default: CaseProgressFragment.onDeleteResponse(fragment, dialog, str); break;
        }
    }
}
