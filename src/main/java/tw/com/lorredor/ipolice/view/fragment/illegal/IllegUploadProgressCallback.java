package tw.com.lorredor.ipolice.view.fragment.illegal;

import android.app.ProgressDialog;

import tw.com.lorredor.ipolice.core.callback.DefaultCallback;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

/**
 * Callback that hands the progress dialog to the image picker (kind 0)
 * or the video picker (other kinds) of the illegal-upload fragment.
 */
public final class IllegUploadProgressCallback implements DefaultCallback {
    public final int kind;
    public final IllegUploadFragment fragment;
    /**
     * Held as ProgressDialog; the constructor takes a BeltarelProgressDialog, which is assignable
     * to it.
     */
    public final ProgressDialog dialog;

    public IllegUploadProgressCallback(IllegUploadFragment illegUploadFragment, BeltarelProgressDialog beltarelProgressDialog, int i) {
        this.kind = i;
        this.fragment = illegUploadFragment;
        this.dialog = beltarelProgressDialog;
    }

    @Override
    public void onCallback() {
        // kind 0 opens the image picker, and any other value opens the video picker with the same
        // dialog.
        switch (kind) {
            case 0: this.fragment.launchImagePicker(this.dialog); break;
            default: this.fragment.launchVideoPicker(this.dialog); break;
        }
    }
}
