package tw.com.lorredor.ipolice.view.dialog;

import android.app.Activity;
import android.view.View;

import tw.com.lorredor.ipolice.core.BeltarelUtils;

/**
 * A single listener class serves several keyboard-hiding handlers. Each type hides the activity's
 * soft keyboard, as the picker dialogs' own taps do.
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
        // Types 0 to 3 map to fixed handlers. Every other value, not only 4, falls through to the
        // default one.
        switch (type) {
            case 0:
                BeltarelUtils.hideKeyboard(activity);
                return;
            case 1:
                BeltarelUtils.hideKeyboard(activity);
                return;
            case 2:
                BeltarelUtils.hideKeyboard(activity);
                return;
            case 3:
                BeltarelUtils.hideKeyboard(activity);
                return;
            default:
                BeltarelUtils.hideKeyboard(activity);
                return;
        }
    }
}
