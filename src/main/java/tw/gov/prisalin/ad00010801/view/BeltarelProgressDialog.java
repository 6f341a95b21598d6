/*
 * Wraps ProgressDialog so that neither the back key nor a touch outside can dismiss it. It shows
 * or dismisses only while its Activity is neither finishing nor destroyed.
 */
package tw.gov.prisalin.ad00010801.view;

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

    public void customShow() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            show();
        }
    }

    public void customDismiss() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            dismiss();
        }
    }
}
