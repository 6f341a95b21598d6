package tw.com.lorredor.ipolice.view.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item-click adapter for TwoPickerDialog lists. Every type ends in handleTwoLayerClick with
 * unchanged arguments, so type has no effect on behaviour.
 */
public final class TwoPickerItemClickListener implements AdapterView.OnItemClickListener {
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
                TwoPickerDialog.handleTwoLayerClick(dialog, parent, view, position, id);
                return;
            case 1:
                TwoPickerDialog.handleTwoLayerClick(dialog, parent, view, position, id);
                return;
            default:
                TwoPickerDialog.handleTwoLayerClick(dialog, parent, view, position, id);
                return;
        }
    }
}
