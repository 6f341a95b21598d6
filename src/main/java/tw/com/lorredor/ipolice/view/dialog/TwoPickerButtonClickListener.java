/*
 * Sends a confirm button click to one of two TwoPickerDialog methods, each taking the activity,
 * rows, map and codes captured at construction. The clicked view itself is not used.
 */
package tw.com.lorredor.ipolice.view.dialog;

import android.app.Activity;
import android.view.View;

import java.util.List;
import java.util.Map;

public final class TwoPickerButtonClickListener implements View.OnClickListener {
    public final int type;
    public final TwoPickerDialog dialog;
    public final Activity activity;
    public final List rows;
    public final Map map;
    public final List codes;

    /**
     * The overloads differ only in where the Activity argument sits. Activity right after the
     * dialog gives type 0 and confirmAddressSelection, and Activity last gives type 1 and
     * confirmSelection.
     */
    public TwoPickerButtonClickListener(TwoPickerDialog dialog, Activity activity, List rows, Map map, List codes) {
        this.type = 0;
        this.dialog = dialog;
        this.activity = activity;
        this.rows = rows;
        this.map = map;
        this.codes = codes;
    }

    public TwoPickerButtonClickListener(TwoPickerDialog dialog, List rows, Map map, List codes, Activity activity) {
        this.type = 1;
        this.dialog = dialog;
        this.rows = rows;
        this.map = map;
        this.codes = codes;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                dialog.confirmAddressSelection(activity, rows, map, codes);
                return;
            default:
                dialog.confirmSelection(activity, rows, map, codes);
                return;
        }
    }
}
