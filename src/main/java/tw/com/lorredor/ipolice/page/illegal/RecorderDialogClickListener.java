/*
 * Dialog button handler for the recorder page. Kind 0 confirms stopping the recording and any
 * other kind cancels the stop, with the dialog and pressed button passed to the page step
 * unchanged.
 */
package tw.com.lorredor.ipolice.page.illegal;

import android.content.DialogInterface;

public final class RecorderDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final IllegalRecorderPage page;

    public RecorderDialogClickListener(IllegalRecorderPage illegalRecorderPage, int kind) {
        this.kind = kind;
        this.page = illegalRecorderPage;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                IllegalRecorderPage.confirmStopRecording(page, dialogInterface, i);
                return;
            default:
                IllegalRecorderPage.cancelStopRecording(page, dialogInterface, i);
                return;
        }
    }
}
