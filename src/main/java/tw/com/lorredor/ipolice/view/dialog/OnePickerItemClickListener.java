/*
 * Forwards list item clicks from a OnePickerDialog to its static setTouchPositionOnItemClick
 * handler, passing the dialog and every click argument unchanged.
 */
package tw.com.lorredor.ipolice.view.dialog;

import android.view.View;
import android.widget.AdapterView;

public final class OnePickerItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Only chooses among branches that all make the same call, so no value, whether inside or
     * outside 0 to 2, changes what a click does.
     */
    public final int type;
    public final OnePickerDialog dialog;

    public OnePickerItemClickListener(OnePickerDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // every variant is handled by the same method
        switch (type) {
            case 0:
                OnePickerDialog.setTouchPositionOnItemClick(dialog, parent, view, position, id);
                return;
            case 1:
                OnePickerDialog.setTouchPositionOnItemClick(dialog, parent, view, position, id);
                return;
            case 2:
                OnePickerDialog.setTouchPositionOnItemClick(dialog, parent, view, position, id);
                return;
            default:
                OnePickerDialog.setTouchPositionOnItemClick(dialog, parent, view, position, id);
                return;
        }
    }
}
