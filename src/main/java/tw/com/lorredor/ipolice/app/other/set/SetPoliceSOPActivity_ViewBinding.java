/*
 * Binds the activity's two buttons' siblings and search icon by id: the constructors look up tab1,
 * tab2, tab3 and the search image inside the source view and assign them to the activity's public
 * fields. unbind sets those fields and the stored target back to null, and a second call throws.
 */
package tw.com.lorredor.ipolice.app.other.set;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tw.com.lorredor.ipolice.R;

public class SetPoliceSOPActivity_ViewBinding implements Unbinder {
  private SetPoliceSOPActivity target;

  @UiThread
  public SetPoliceSOPActivity_ViewBinding(SetPoliceSOPActivity target) {
    // Searches from the window's decor view, so views anywhere in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPoliceSOPActivity_ViewBinding(SetPoliceSOPActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    target.tab1 = Utils.findRequiredViewAsType(source, R.id.tab1, "field 'tab1'", Button.class);
    target.tab2 = Utils.findRequiredViewAsType(source, R.id.tab2, "field 'tab2'", Button.class);
    target.tab3 = Utils.findRequiredViewAsType(source, R.id.tab3, "field 'tab3'", Button.class);
    target.titleBarSearch = Utils.findRequiredViewAsType(source, R.id.title_bar_search, "field 'titleBarSearch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPoliceSOPActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.titleBarSearch = null;
  }
}
