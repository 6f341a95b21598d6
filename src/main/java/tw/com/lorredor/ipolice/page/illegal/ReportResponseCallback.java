/*
 * HTTP callback for IllegalReportFixPage. It passes the response text and the request's progress
 * dialog to the fix handler for kind 0, or to the submit handler for any other kind.
 */
package tw.com.lorredor.ipolice.page.illegal;

import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

public final class ReportResponseCallback implements HttpService.HttpServiceCallback {
    /**
     * Fixed at construction, so each registered callback always reaches the same handler.
     */
    public final int kind;
    public final IllegalReportFixPage page;
    public final BeltarelProgressDialog dialog;

    public ReportResponseCallback(IllegalReportFixPage illegalReportFixPage, BeltarelProgressDialog beltarelProgressDialog, int kind) {
        this.kind = kind;
        this.page = illegalReportFixPage;
        this.dialog = beltarelProgressDialog;
    }

    @Override
    public final void onResponse(String str) {
        switch (kind) {
            case 0:
                IllegalReportFixPage.handleFixResponse(page, dialog, str);
                return;
            default:
                IllegalReportFixPage.handleSubmitResponse(page, dialog, str);
                return;
        }
    }
}
