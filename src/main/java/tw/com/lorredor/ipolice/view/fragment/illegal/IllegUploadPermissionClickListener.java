package tw.com.lorredor.ipolice.view.fragment.illegal;

import android.content.DialogInterface;

import com.tbruyelle.rxpermissions3.RxPermissions;

/**
 * Dialog click handler of the illegal-upload fragment carrying a value:
 *
 *   kind 0  — value is a date string
 *   default — value is the RxPermissions instance used for the request
 */
public final class IllegUploadPermissionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final IllegUploadFragment fragment;
    /**
     * value has no fixed type; its cast depends on kind, so constructing with the wrong pair
     * throws ClassCastException on click.
     */
    public final Object value;

    public IllegUploadPermissionClickListener(IllegUploadFragment illegUploadFragment, Object obj, int i) {
        this.kind = i;
        this.fragment = illegUploadFragment;
        this.value = obj;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // kind 0 expects a String and any other kind an RxPermissions.
        switch (kind) {
            case 0: this.fragment.setDatetimeFromText((String) this.value, dialogInterface, i); break;
            default: this.fragment.requestFineLocation((RxPermissions) this.value, dialogInterface, i); break;
        }
    }
}
