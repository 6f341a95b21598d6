/*
 * HTTP callback for IllegalProgressPage. It routes the response text, together with the progress
 * dialog shown during the request, to the page's success step for kind 0 or to its failure step
 * for any other kind.
 */
package tw.com.lorredor.ipolice.page.illegal;

import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

public final class ProgressResponseCallback implements HttpService.HttpServiceCallback {
    /**
     * Fixed at construction, so the same response text is handled as success or failure depending
     * on which instance was registered.
     */
    public final int kind;
    public final IllegalProgressPage page;
    public final BeltarelProgressDialog dialog;

    public ProgressResponseCallback(IllegalProgressPage illegalProgressPage, BeltarelProgressDialog beltarelProgressDialog, int kind) {
        this.kind = kind;
        this.page = illegalProgressPage;
        this.dialog = beltarelProgressDialog;
    }

    @Override
    public final void onResponse(String str) {
        switch (kind) {
            case 0:
                IllegalProgressPage.onProgressSuccess(page, dialog, str);
                return;
            default:
                IllegalProgressPage.onProgressFailure(page, dialog, str);
                return;
        }
    }
}
