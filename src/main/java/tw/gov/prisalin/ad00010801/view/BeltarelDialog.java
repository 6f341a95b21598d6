/*
 * Builds non-cancelable AlertDialogs for an Activity, with an optional title and message, and adds
 * shortcut methods that put preset or caller-supplied labels and listeners on the negative,
 * neutral and positive buttons. Each label-only shortcut goes through the two-argument setButton
 * defined here, which attaches a CancelClickListener. Overloads that take a listener go straight
 * to AlertDialog's own setButton. customShow checks the held Activity before showing.
 */
package tw.gov.prisalin.ad00010801.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import tw.com.lorredor.ipolice.page.illegal.CancelClickListener;

public class BeltarelDialog extends AlertDialog {
    /**
     * Kept so customShow can check whether the owning Activity is still alive.
     */
    public final Activity activity;

    public BeltarelDialog(@NonNull Activity activity, String title, String message) {
        super(activity);
        this.activity = activity;
        setTitle(title);
        setMessage(message);
        setCancelable(false);
    }

    /**
     * Same as the title-and-message constructor, but the title is fixed to "訊息".
     */
    public BeltarelDialog(@NonNull Activity activity, String message) {
        super(activity);
        this.activity = activity;
        setTitle("訊息");
        setMessage(message);
        setCancelable(false);
    }

    /**
     * Leaves title and message unset, so the caller fills them in before showing.
     */
    public BeltarelDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        setCancelable(false);
    }

    /**
     * Shows only while the Activity is neither finishing nor destroyed. A late call after the
     * screen has closed does nothing instead of attaching a window to a departing Activity.
     */
    public void customShow() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            show();
        }
    }

    /**
     * Every label-only shortcut below routes through here, so all of those buttons share the
     * listener built on this line.
     */
    public void setButton(int whichButton, CharSequence text) {
        super.setButton(whichButton, text, new CancelClickListener(5));
    }

    private static void ignoreClick(DialogInterface ignore, int it) {
    }

    /**
     * Static entry that forwards to ignoreClick, which does nothing with the dialog or the button
     * index.
     */
    public static void onButtonClick(DialogInterface ignore, int it) {
        BeltarelDialog.ignoreClick(ignore, it);
    }

    public void setNegativeButton(CharSequence text) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text);
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    /**
     * Puts the fixed label "取消" on the negative button.
     */
    public void setNegativeCancelButton() {
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消");
    }

    public void setNeutralButton(CharSequence text) {
        setButton(DialogInterface.BUTTON_NEUTRAL, text);
    }

    public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
    }

    public void setPositiveButton(CharSequence text) {
        setButton(DialogInterface.BUTTON_POSITIVE, text);
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    /**
     * Puts the fixed label "確定" on the positive button, with the shared listener from
     * setButton(int, CharSequence).
     */
    public void setPositiveConfirmButton() {
        setButton(DialogInterface.BUTTON_POSITIVE, "確定");
    }

    public void setPositiveConfirmButton(DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, "確定", listener);
    }

    public void setPositiveCancelButton() {
        setButton(DialogInterface.BUTTON_POSITIVE, "取消");
    }
}
