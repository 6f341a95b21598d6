package tw.com.lorredor.ipolice.view.dialog;

import android.app.Activity;
import android.view.View;

/**
 * A single listener class serves several keyboard-hiding handlers. type picks which static method
 * receives the activity and the tapped view.
 */
public final class OnePickerButtonClickListener implements View.OnClickListener {
    public final int type;
    public final Activity activity;

    public OnePickerButtonClickListener(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Types 0 to 3 map to fixed handlers. Every other value, not only 4, falls through to
        // TwoPickerDialog.hideKeyboardOnRootTap.
        switch (type) {
            case 0:
                OnePickerDialog.hideKeyboardOnTap(activity, view);
                return;
            case 1:
                OnePickerDialog.hideKeyboardOnRootTap(activity, view);
                return;
            case 2:
                OnePickerDialog.hideKeyboardOnButtonTap(activity, view);
                return;
            case 3:
                TwoPickerDialog.hideKeyboardOnTap(activity, view);
                return;
            default:
                TwoPickerDialog.hideKeyboardOnRootTap(activity, view);
                return;
        }
    }
}
