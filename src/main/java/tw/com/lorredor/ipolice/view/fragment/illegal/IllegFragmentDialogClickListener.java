/*
 * Turns a dialog button press into a call on one of two fragments, passing along the index stored
 * at construction, the dialog and the pressed button. kind chooses the method, and the stored
 * fragment has to be of the matching class, or the cast throws ClassCastException when the button
 * is pressed.
 */
package tw.com.lorredor.ipolice.view.fragment.illegal;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import tw.com.lorredor.ipolice.view.fragment.sop.PoliceSOPListFragment;

/**
 * Dialog click handler bound to a fragment and an index.
 *
 *   kind 0  — IllegUploadFragment retry
 *   kind 1  — IllegUploadFragment retry after error
 *   default — PoliceSOPListFragment delete confirmation
 */
public final class IllegFragmentDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Fragment fragment;
    public final int index;

    public IllegFragmentDialogClickListener(Fragment target, int index, int kind) {
        this.kind = kind;
        this.fragment = target;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int sectionKey) {
        // Only 0 and 1 reach IllegUploadFragment. Every other value, negative ones included, is
        // cast to PoliceSOPListFragment and deletes the entry at index.
        switch (kind) {
            case 0: ((IllegUploadFragment) this.fragment).retryJsonDownload(index, dialogInterface, sectionKey); break;
            case 1: ((IllegUploadFragment) this.fragment).retryJsonDownloadAfterError(index, dialogInterface, sectionKey); break;
            default: ((PoliceSOPListFragment) this.fragment).deleteFollow(index, dialogInterface, sectionKey); break;
        }
    }
}
