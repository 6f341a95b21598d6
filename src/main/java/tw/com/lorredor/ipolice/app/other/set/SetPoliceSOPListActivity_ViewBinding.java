/*
 * Binds the list screen's three views by id, within the activity window or a given root, into the
 * activity's public fields; unbind nulls them and can be called only once.
 */
package tw.com.lorredor.ipolice.app.other.set;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tw.com.lorredor.ipolice.R;

public class SetPoliceSOPListActivity_ViewBinding implements Unbinder {
  private SetPoliceSOPListActivity target;

  @UiThread
  public SetPoliceSOPListActivity_ViewBinding(SetPoliceSOPListActivity target) {
    // Without an explicit root, the lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPoliceSOPListActivity_ViewBinding(SetPoliceSOPListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name goes into that error message.
    target.showList = Utils.findRequiredViewAsType(source, R.id.showList, "field 'showList'", ListView.class);
    target.titleBarSearch = Utils.findRequiredViewAsType(source, R.id.title_bar_search, "field 'titleBarSearch'", ImageView.class);
    target.titleBarTitleLabel = Utils.findRequiredViewAsType(source, R.id.title_bar_title_label, "field 'titleBarTitleLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPoliceSOPListActivity target = this.target;
    // target is cleared below, so a second unbind call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showList = null;
    target.titleBarSearch = null;
    target.titleBarTitleLabel = null;
  }
}
