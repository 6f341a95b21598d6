/*
 * Dispatches button clicks by type: 0, 1 and 2 go to TwoPickerDialog's dismissOnCancelClick,
 * onSubmitClick and onCloseClick, and any other value goes to ApplyRoadDialog.onButtonClick.
 */
package tw.com.lorredor.ipolice.view.dialog;

import android.app.AlertDialog;
import android.view.View;

public final class PickerConfirmClickListener implements View.OnClickListener {
    public final int type;
    /**
     * Held as AlertDialog and cast in each branch, so the instance passed in must be the dialog
     * class that type selects.
     */
    public final AlertDialog dialog;

    public PickerConfirmClickListener(AlertDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                TwoPickerDialog.dismissOnCancelClick((TwoPickerDialog) dialog, view);
                return;
            case 1:
                TwoPickerDialog.onSubmitClick((TwoPickerDialog) dialog, view);
                return;
            case 2:
                TwoPickerDialog.onCloseClick((TwoPickerDialog) dialog, view);
                return;
            default:
                ApplyRoadDialog.onButtonClick((ApplyRoadDialog) dialog, view);
                return;
        }
    }
}
