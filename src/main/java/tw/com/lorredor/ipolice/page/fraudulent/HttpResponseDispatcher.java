/*
 * Adapts the HTTP callback interface to FraudulentSubPage, holding the page, its progress dialog
 * and a mode. It is built for each request, and onResponse forwards the body to the page's static
 * entry point chosen by mode.
 */
package tw.com.lorredor.ipolice.page.fraudulent;

import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

public final class HttpResponseDispatcher implements HttpService.HttpServiceCallback {
    /**
     * 0 routes to the content handler; any other value, including the 1 used for list requests,
     * routes to the sub-list handler.
     */
    public final int mode;

    public final FraudulentSubPage page;

    public final BeltarelProgressDialog progressDialog;

    @Override
    public final void onResponse(String str) {
        switch (mode) {
            case 0:
                FraudulentSubPage.onContentResponse(page, progressDialog, str);
                return;
            default:
                FraudulentSubPage.onSubListResponse(page, progressDialog, str);
                return;
        }
    }

    public HttpResponseDispatcher(FraudulentSubPage page, BeltarelProgressDialog beltarelProgressDialog, int mode) {
        this.mode = mode;
        this.page = page;
        this.progressDialog = beltarelProgressDialog;
    }
}
