/*
 * Binds the edit text and the button of NewTaipeiESuperviseActivity by ID. The constructor looks
 * both views up in the given root, or in the window decor view by default, and assigns them to the
 * activity's fields; unbind clears them.
 */
package tw.com.lorredor.ipolice.app.other.set;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tw.com.lorredor.ipolice.R;

public class NewTaipeiESuperviseActivity_ViewBinding implements Unbinder {
    private NewTaipeiESuperviseActivity target;

    @UiThread
    public NewTaipeiESuperviseActivity_ViewBinding(NewTaipeiESuperviseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewTaipeiESuperviseActivity_ViewBinding(NewTaipeiESuperviseActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails, naming the field, when the ID is missing or the view has
        // another type.
        target.edtCause = Utils.findRequiredViewAsType(source, R.id.edtCause, "field 'edtCause'", EditText.class);
        target.btnSupervise = Utils.findRequiredViewAsType(source, R.id.btnSupervise, "field 'btnSupervise'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewTaipeiESuperviseActivity target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtCause = null;
        target.btnSupervise = null;
    }
}
