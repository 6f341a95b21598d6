/*
 * Click listener for the recorder page whose kind decides the action: kind 0 starts recording and
 * any other kind stops it. Each step receives the clicked view.
 */
package tw.com.lorredor.ipolice.page.illegal;

import android.view.View;

public final class RecorderClickListener implements View.OnClickListener {
    public final int kind;
    public final IllegalRecorderPage page;

    public RecorderClickListener(IllegalRecorderPage illegalRecorderPage, int kind) {
        this.kind = kind;
        this.page = illegalRecorderPage;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                IllegalRecorderPage.startRecording(page, view);
                return;
            default:
                IllegalRecorderPage.stopRecording(page, view);
                return;
        }
    }
}
