/*
 * Takes the picture chosen through the picture library and feeds it into the illegal-report upload
 * fragment. onResult first waits for the gallery to reload, then handlePickedMedia works on the
 * path of the first result: it rotates the file, writes its EXIF time, uploads it and refreshes
 * the fragment's media list, in that order. A throwable from any of these steps stops the steps
 * after it and is shown to the user in a dialog with its text.
 */
package tw.com.lorredor.ipolice.view.fragment.illegal;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

import tw.com.lorredor.ipolice.core.BeltarelUtils;

class CameraResultListener implements OnResultCallbackListener<LocalMedia> {
    public final IllegUploadFragment fragment;

    public CameraResultListener(IllegUploadFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Only the first result is used. The picture is rotated and its EXIF time written before
     * uploadImage reads that time.
     */
    void handlePickedMedia(ArrayList<LocalMedia> result) {
        // A null or empty result does nothing, so no dialog appears.
        if (result != null && result.size() != 0) {
            try {
                String realPath = result.get(0).getRealPath();
                BeltarelUtils.autoRotatePicture(IllegUploadFragment.getHostActivity(this.fragment), realPath);
                BeltarelUtils.saveImgEXIFDateTime(IllegUploadFragment.getHostActivity(this.fragment), realPath);
                IllegUploadFragment.uploadPickedImage(this.fragment, realPath);
                IllegUploadFragment.refreshMediaList(this.fragment);
            } catch (Exception ex) {
                BeltarelUtils.showDoneMessageDialog(this.fragment.getActivity(), ex.toString());
            } catch (Error error) {
                BeltarelUtils.showDoneMessageDialog(this.fragment.getActivity(), error.toString());
            }

        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(ArrayList<LocalMedia> value) {
        // Media is handled only after the gallery reload completes.
        BeltarelUtils.reloadGallery(IllegUploadFragment.getHostActivity(this.fragment), () -> handlePickedMedia(value));
    }
}
