/*
 * Sends a click either to TwoPickerDialog.confirmPoliceUnit or to
 * MyPhoneRegister1Fragment.onCancelClick, depending on type, with three loosely typed payload
 * slots that carry each target's arguments.
 */
package tw.com.lorredor.ipolice.view.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.List;

import tw.com.lorredor.ipolice.view.fragment.set.MyPhoneRegister1Fragment;

public final class DialogConfirmClickListener implements View.OnClickListener {
    public final int type;
    public final View.OnCreateContextMenuListener owner;
    public final Object first;
    public final KeyEvent.Callback second;
    public final Object third;

    /**
     * Arguments are stored as given and cast back only at click time. For type 0, first must be a
     * List, second an Activity and third a HashMap. For any other type they must be a Button, an
     * EditText and a Button, or the click throws ClassCastException.
     */
    public DialogConfirmClickListener(View.OnCreateContextMenuListener owner, Object first, KeyEvent.Callback second, Object third, int type) {
        this.type = type;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                TwoPickerDialog.confirmPoliceUnit((TwoPickerDialog) owner, (List) first, (Activity) second, (HashMap) third, view);
                return;
            default:
                MyPhoneRegister1Fragment.onCancelClick((MyPhoneRegister1Fragment) owner, (Button) first, (EditText) second, (Button) third, view);
                return;
        }
    }
}
