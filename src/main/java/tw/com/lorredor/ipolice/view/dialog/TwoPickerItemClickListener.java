/*
 * Passes a list item click in a TwoPickerDialog to its handleTwoLayerClick with only the position,
 * dropping the parent, view and id.
 */
package tw.com.lorredor.ipolice.view.dialog;

import android.view.View;
import android.widget.AdapterView;

public final class TwoPickerItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Values outside 0 and 1 reach the same call too, so this field never alters the result.
     */
    public final int type;
    public final TwoPickerDialog dialog;

    public TwoPickerItemClickListener(TwoPickerDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // every variant is handled by the same method
        switch (type) {
            case 0:
                dialog.handleTwoLayerClick(position);
                return;
            case 1:
                dialog.handleTwoLayerClick(position);
                return;
            default:
                dialog.handleTwoLayerClick(position);
                return;
        }
    }
}
