/*
 * Serves two roles for a page and its progress dialog. As a plain callback it starts the video
 * picker of IllegalReportFixPage, and as an HTTP callback it passes the response text to
 * IllegalPage's image-report handler.
 */
package tw.com.lorredor.ipolice.page.illegal;

import android.app.ProgressDialog;

import tw.com.lorredor.ipolice.core.callback.DefaultCallback;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

public final class GalleryVideoCallback implements HttpService.HttpServiceCallback, DefaultCallback {
    /**
     * Held as the common IPolicePage type and cast at each use, so onCallback needs an
     * IllegalReportFixPage and onResponse needs an IllegalPage; any other page makes the cast
     * throw ClassCastException.
     */
    public final IPolicePage page;
    public final ProgressDialog dialog;

    public GalleryVideoCallback(IPolicePage page, BeltarelProgressDialog beltarelProgressDialog) {
        this.page = page;
        this.dialog = beltarelProgressDialog;
    }

    @Override
    public final void onCallback() {
        IllegalReportFixPage.launchVideoPicker((IllegalReportFixPage) this.page, this.dialog);
    }

    @Override
    public final void onResponse(String str) {
        // The dialog field is typed ProgressDialog, but the constructor only accepts a
        // BeltarelProgressDialog, so this cast holds.
        IllegalPage.handleImageReportResponse((IllegalPage) this.page, (BeltarelProgressDialog) this.dialog, str);
    }
}
