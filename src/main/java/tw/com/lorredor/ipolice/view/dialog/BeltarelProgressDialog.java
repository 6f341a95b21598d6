/*
 * Wraps a ProgressDialog that can't be dismissed by Back or by touching outside it. customShow and
 * customDismiss act only while the owning activity is neither finishing nor destroyed, and
 * otherwise do nothing.
 */
package tw.com.lorredor.ipolice.view.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

public class BeltarelProgressDialog extends ProgressDialog {

    public final Activity activity;

    public BeltarelProgressDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void customDismiss() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) dismiss();
    }

    public void customShow() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) show();
    }
}
