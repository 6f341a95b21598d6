/*
 * Builds non-cancellable alert dialogs and keeps the most recently created one in a shared static
 * field so a new one can replace it. Callers get a dialog from getInstance, add buttons through
 * the labelled shortcuts, then call show themselves.
 */
package tw.com.lorredor.ipolice.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

public class BeltarelDialog extends AlertDialog {

    /**
     * Each getInstance call overwrites this reference, so it points to the latest dialog whether
     * or not it is showing.
     */
    public static BeltarelDialog instance;

    /**
     * Back press and outside taps cannot dismiss it, so a button is the only way to close it.
     */
    public BeltarelDialog(@NonNull Context context) {
        super(context);
        setCancelable(false);
    }

    public BeltarelDialog(@NonNull Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
        setCancelable(false);
    }

    /**
     * A previous dialog is dismissed only if it is still showing, so two dialogs made here never
     * stay on screen together. The title is fixed to "訊息", and the dialog is returned unshown.
     */
    public static BeltarelDialog getInstance(Context context, String message) {
        if (instance != null && instance.isShowing()) instance.dismiss();
        instance = new BeltarelDialog(context, "訊息", message);
        return instance;
    }

    /**
     * Works the same as the overload above, but takes the title from the caller.
     */
    public static BeltarelDialog getInstance(Context context, String title, String message) {
        if (instance != null && instance.isShowing()) instance.dismiss();
        instance = new BeltarelDialog(context, title, message);
        return instance;
    }

    // Button with a no-op listener; the dialog is simply dismissed on click.
    public void setButton(final int whichButton, final CharSequence text) {
        super.setButton(whichButton, text, (dialog, which) -> {
        });
    }

    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    /**
     * Routes to the no-op setButton, so a click only closes the dialog.
     */
    public void setNegativeButton(CharSequence text) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text);
    }

    public void setNegativeCancelButton() {
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消");
    }

    public void setNeutralButton(CharSequence text, OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
    }

    public void setNeutralButton(CharSequence text) {
        setButton(DialogInterface.BUTTON_NEUTRAL, text);
    }

    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    public void setPositiveButton(CharSequence text) {
        setButton(DialogInterface.BUTTON_POSITIVE, text);
    }

    public void setPositiveCancelButton() {
        setButton(DialogInterface.BUTTON_POSITIVE, "取消");
    }

    public void setPositiveConfirmButton() {
        setButton(DialogInterface.BUTTON_POSITIVE, "確定");
    }

    /**
     * The given listener runs when the fixed "確定" label is clicked.
     */
    public void setPositiveConfirmButton(DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, "確定", listener);
    }
}
