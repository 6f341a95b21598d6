/*
 * Routes a dialog button press to one of four static dismiss handlers on OnePickerDialog's nested
 * listener classes, chosen by type, and passes on the dialog and the pressed button index.
 */
package tw.com.lorredor.ipolice.view.dialog;

import android.content.DialogInterface;
import android.view.View;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final View.OnClickListener listener;

    public DialogButtonClickListener(int type, View.OnClickListener listener) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Type 0 goes to DialogConfirmClickListener, 1 to DialogCancelClickListener and 2 to
        // AlertConfirmClickListener. Type 3 and every other value go to AlertCancelClickListener.
        // The listener must be that nested class, or the cast throws ClassCastException on the
        // click.
        switch (type) {
            case 0:
                OnePickerDialog.DialogConfirmClickListener.dismissDialog((OnePickerDialog.DialogConfirmClickListener) listener, dialog, which);
                return;
            case 1:
                OnePickerDialog.DialogCancelClickListener.dismissDialog((OnePickerDialog.DialogCancelClickListener) listener, dialog, which);
                return;
            case 2:
                OnePickerDialog.AlertConfirmClickListener.dismissDialog((OnePickerDialog.AlertConfirmClickListener) listener, dialog, which);
                return;
            default:
                OnePickerDialog.AlertCancelClickListener.dismissDialog((OnePickerDialog.AlertCancelClickListener) listener, dialog, which);
                return;
        }
    }
}
