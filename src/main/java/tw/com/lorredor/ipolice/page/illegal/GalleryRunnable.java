/*
 * Callback that, when invoked, starts the report-fix page's picker with the progress dialog and
 * permission flag captured at creation.
 */
package tw.com.lorredor.ipolice.page.illegal;

import android.app.ProgressDialog;

import tw.com.lorredor.ipolice.core.callback.DefaultCallback;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

public final class GalleryRunnable implements DefaultCallback {
    public final IllegalReportFixPage page;
    public final ProgressDialog dialog;
    /**
     * Captured once and passed as is, so a permission change after construction does not reach the
     * picker launch.
     */
    public final boolean granted;

    public GalleryRunnable(IllegalReportFixPage illegalReportFixPage, BeltarelProgressDialog beltarelProgressDialog, boolean granted) {
        this.page = illegalReportFixPage;
        this.dialog = beltarelProgressDialog;
        this.granted = granted;
    }

    @Override
    public final void onCallback() {
        IllegalReportFixPage.launchPicker(this.page, this.dialog, this.granted);
    }
}
