/*
 * Wraps an AlertDialog bound to an Activity. Both constructors set the title and message and make
 * the dialog non-cancelable; the two-argument one uses a fixed default title. Buttons are added
 * through typed helpers: the text-only variants just close the dialog, and the confirm and cancel
 * helpers supply fixed labels. customShow shows the dialog only while the activity is neither
 * finishing nor destroyed.
 */
package tw.com.lorredor.ipolice.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

public class BeltarelDialog extends AlertDialog {

    /**
     * Kept so the activity's state can be checked before showing.
     */
    public final Activity activity;

    public BeltarelDialog(@NonNull Activity activity, String title, String message) {
        super(activity);
        this.activity = activity;
        setTitle(title);
        setMessage(message);
        setCancelable(false);
    }

    public BeltarelDialog(@NonNull Activity activity, String message) {
        super(activity);
        this.activity = activity;
        setTitle("訊息");
        setMessage(message);
        setCancelable(false);
    }

    /**
     * Use this instead of show(). Showing a dialog over a finishing or destroyed activity can fail
     * with a window token error, so the call is skipped in that case.
     */
    public void customShow() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) show();
    }

    // 按鈕不做額外處理，僅關閉對話框
    public void setButton(int whichButton, CharSequence text) {
        super.setButton(whichButton, text, (dialog, which) -> { });
    }

    public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(AlertDialog.BUTTON_NEUTRAL, text, listener);
    }

    public void setNeutralButton(CharSequence text) {
        setButton(AlertDialog.BUTTON_NEUTRAL, text);
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(AlertDialog.BUTTON_NEGATIVE, text, listener);
    }

    public void setNegativeButton(CharSequence text) {
        setButton(AlertDialog.BUTTON_NEGATIVE, text);
    }

    public void setNegativeCancelButton() {
        setNegativeButton("取消");
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(AlertDialog.BUTTON_POSITIVE, text, listener);
    }

    public void setPositiveButton(CharSequence text) {
        setButton(AlertDialog.BUTTON_POSITIVE, text);
    }

    public void setPositiveConfirmButton(DialogInterface.OnClickListener listener) {
        setPositiveButton("確定", listener);
    }

    public void setPositiveConfirmButton() {
        setPositiveButton("確定");
    }
}
