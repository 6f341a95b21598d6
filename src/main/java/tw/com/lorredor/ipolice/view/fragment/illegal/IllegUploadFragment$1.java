package tw.com.lorredor.ipolice.view.fragment.illegal;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

import tw.com.lorredor.ipolice.core.BeltarelUtils;

class IllegUploadFragment$1 implements OnResultCallbackListener<LocalMedia> {
    public final IllegUploadFragment this$0;

    public IllegUploadFragment$1(IllegUploadFragment this$0) {
        super();
        this.this$0 = this$0;
    }

    /**
     * Only the first result is used. The picture is rotated and its EXIF time written before
     * uploadImage reads that time.
     */
    void handlePickedMedia(ArrayList<LocalMedia> result) {
        if (result != null && result.size() != 0) {
            try {
                String realPath = result.get(0).getRealPath();
                BeltarelUtils.autoRotatePicture(IllegUploadFragment.getHostActivity(this.this$0), realPath);
                BeltarelUtils.saveImgEXIFDateTime(IllegUploadFragment.getHostActivity(this.this$0), realPath);
                IllegUploadFragment.uploadPickedImage(this.this$0, realPath);
                IllegUploadFragment.refreshMediaList(this.this$0);
            } catch (Exception ex) {
                BeltarelUtils.showDoneMessageDialog(this.this$0.getActivity(), ex.toString());
            } catch (Error error) {
                BeltarelUtils.showDoneMessageDialog(this.this$0.getActivity(), error.toString());
            }

        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(ArrayList<LocalMedia> value) {
        // Media is handled only after the gallery reload completes.
        BeltarelUtils.reloadGallery(IllegUploadFragment.getHostActivity(this.this$0), () -> handlePickedMedia(value));
    }
}
