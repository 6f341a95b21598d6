/*
 * One adapter for several IllegalReportFixPage callbacks, with kind picking the target where a
 * callback branches. Activity results go to the camera step for kind 1, media picking for kind 2
 * and resident permit picking for other kinds. Media removals go to uploaded photos for kind 4 and
 * resident permit media otherwise. HTTP responses and upload progress are forwarded without
 * branching, and the response also carries kind.
 */
package tw.com.lorredor.ipolice.page.illegal;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import java.util.List;

import tw.com.lorredor.ipolice.core.callback.ProgressListener;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.adapter.IllegGridAdapter;

public final class PageCallback implements ProgressListener, ActivityResultCallback, IllegGridAdapter.MediaRemoveCallback, HttpService.HttpServiceCallback {
    public final int kind;
    public final IllegalReportFixPage page;

    public PageCallback(IllegalReportFixPage obj, int i) {
        this.kind = i;
        this.page = obj;
    }

    @Override
    public void onActivityResult(Object obj) {
        switch (kind) {
            case 1:
                IllegalReportFixPage.onCameraResult(page, (Uri) obj);
                return;
            case 2:
                IllegalReportFixPage.onMediaPicked(page, (List) obj);
                return;
            default:
                IllegalReportFixPage.onResidentPermitPicked(page, (List) obj);
                return;
        }
    }

    @Override
    public void onResponse(String str) {
        IllegalReportFixPage.onCarTypeLoaded(page, kind, str);
    }

    @Override
    public void removeCompleted(int i) {
        switch (kind) {
            case 4:
                IllegalReportFixPage.removeUploadedPhoto(page, i);
                return;
            default:
                IllegalReportFixPage.removeResidentPermitMedia(page, i);
                return;
        }
    }

    @Override
    public void update(long bytesRead, long contentLength, boolean done) {
        IllegalReportFixPage.onUploadProgress(this.page, bytesRead, contentLength, done);
    }
}
