/*
 * Handles list item clicks: any type other than 0 or 1 hands the click to
 * TaskRecordFragment.handlePhraseItemClick, while types 0 and 1 return without acting.
 */
package tw.com.lorredor.ipolice.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import tw.com.lorredor.ipolice.view.fragment.duty.TaskRecordFragment;

public final class PickerItemClickListener implements AdapterView.OnItemClickListener {
    public final int type;
    public final View.OnCreateContextMenuListener owner;
    public final Object data;
    public final Object extra;

    /**
     * For the forwarding types, owner must be a TaskRecordFragment, data a List and extra a
     * Dialog, because onItemClick casts them so when an item is clicked.
     */
    public PickerItemClickListener(View.OnCreateContextMenuListener owner, Object data, Object extra, int type) {
        this.type = type;
        this.owner = owner;
        this.data = data;
        this.extra = extra;
    }

    /**
     * This form always uses type 1. data must be the option strings and extra
     * the hosting activity.
     */
    public PickerItemClickListener(OnePickerDialog owner, Activity extra, String[] data) {
        this.type = 1;
        this.owner = owner;
        this.extra = extra;
        this.data = data;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A listener built with the three-argument constructor has type 1, so its clicks end here
        // with no effect.
        switch (type) {
            case 0:
            case 1:
                return;
            default:
                TaskRecordFragment.handlePhraseItemClick((TaskRecordFragment) owner, (List) data, (Dialog) extra, parent, view, position, id);
                return;
        }
    }
}
