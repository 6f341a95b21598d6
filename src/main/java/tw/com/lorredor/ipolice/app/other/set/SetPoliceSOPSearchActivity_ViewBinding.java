/*
 * Binds the search screen's text field and two buttons by id, within the activity window or a
 * given root, into the activity's public fields; unbind nulls them and can be called only once.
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

public class SetPoliceSOPSearchActivity_ViewBinding implements Unbinder {
  private SetPoliceSOPSearchActivity target;

  @UiThread
  public SetPoliceSOPSearchActivity_ViewBinding(SetPoliceSOPSearchActivity target) {
    // Without an explicit root, the lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPoliceSOPSearchActivity_ViewBinding(SetPoliceSOPSearchActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name goes into that error message.
    target.edtSopsearch = Utils.findRequiredViewAsType(source, R.id.edtSopsearch, "field 'edtSopsearch'", EditText.class);
    target.btnSopsearchTitle = Utils.findRequiredViewAsType(source, R.id.btnSopsearchTitle, "field 'btnSopsearchTitle'", Button.class);
    target.btnSopsearchText = Utils.findRequiredViewAsType(source, R.id.btnSopsearchText, "field 'btnSopsearchText'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPoliceSOPSearchActivity target = this.target;
    // target is cleared below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtSopsearch = null;
    target.btnSopsearchTitle = null;
    target.btnSopsearchText = null;
  }
}
