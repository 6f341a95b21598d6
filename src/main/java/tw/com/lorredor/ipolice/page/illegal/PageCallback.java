package tw.com.lorredor.ipolice.page.illegal;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import java.util.List;

import tw.com.lorredor.ipolice.core.callback.ProgressListener;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.adapter.IllegGridAdapter;

/**
 * One class serves four callback interfaces for IllegalReportFixPage. Kind selects the handler for
 * activity results and removals, is passed straight through for HTTP responses, and is ignored for
 * progress.
 */
public final class PageCallback implements ProgressListener, ActivityResultCallback, IllegGridAdapter.MediaRemoveCallback, HttpService.HttpServiceCallback {
    public final int kind;
    public final IllegalReportFixPage page;

    public PageCallback(IllegalReportFixPage obj, int i) {
        this.kind = i;
        this.page = obj;
    }

    @Override
    public void onActivityResult(Object obj) {
        int kind = this.kind;
        IllegalReportFixPage obj2 = this.page;
        switch (kind) {
            // Kind 1 expects a Uri result. Kind 2 and every other kind expect a List, so pairing a
            // kind with the wrong result contract throws ClassCastException.
            case 1:
                IllegalReportFixPage.onCameraResult(obj2, (Uri) obj);
                return;
            case 2:
                IllegalReportFixPage.onMediaPicked(obj2, (List) obj);
                return;
            default:
                IllegalReportFixPage.onResidentPermitPicked(obj2, (List) obj);
                return;
        }
    }

    @Override
    public void onResponse(String str) {
        int i = this.kind;
        IllegalReportFixPage obj = this.page;
        // Kind is passed through rather than switched on, so the handler receives which instance
        // answered.
        IllegalReportFixPage.onCarTypeLoaded(obj, i, str);
    }

    @Override
    public void removeCompleted(int i) {
        int kind = this.kind;
        IllegalReportFixPage obj = this.page;
        switch (kind) {
            // Kind 4 removes from the uploaded photos. Any other kind removes from the resident
            // permit media.
            case 4:
                IllegalReportFixPage.removeUploadedPhoto(obj, i);
                return;
            default:
                IllegalReportFixPage.removeResidentPermitMedia(obj, i);
                return;
        }
    }

    @Override
    public void update(long j, long j2, boolean z) {
        // Progress updates ignore kind; every instance forwards them the same way.
        IllegalReportFixPage.onUploadProgress(this.page, j, j2, z);
    }
}
