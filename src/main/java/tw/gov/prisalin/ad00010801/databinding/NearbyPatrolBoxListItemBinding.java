/*
 * Holds references to the row views of nearby_patrol_box_list_item and the PatrolBox shown in that
 * row. It offers static inflate and bind factories for the layout. The view fields are the
 * background layout and the unit code, box name and box code text views. A concrete subclass
 * supplies setPatrolbox, and getPatrolbox returns the value it stored.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.model.PatrolBox;

public abstract class NearbyPatrolBoxListItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutBackground;

  @NonNull
  public final TextView tvBoxCode;

  @NonNull
  public final TextView tvBoxName;

  @NonNull
  public final TextView tvUnitCode;

  /**
   * The current PatrolBox for this row; it is null until setPatrolbox stores one.
   */
  @Bindable
  public PatrolBox mPatrolbox;

  public NearbyPatrolBoxListItemBinding(Object _bindingComponent, View _root,
      LinearLayout layoutBackground, TextView tvBoxCode, TextView tvBoxName,
      TextView tvUnitCode) {
    // Reserves three slots for observable fields that the subclass can register listeners on.
    super(_bindingComponent, _root, 3);
    this.layoutBackground = layoutBackground;
    this.tvBoxCode = tvBoxCode;
    this.tvBoxName = tvBoxName;
    this.tvUnitCode = tvUnitCode;
  }

  public abstract void setPatrolbox(@Nullable PatrolBox patrolbox);

  @Nullable
  public PatrolBox getPatrolbox() {
    return mPatrolbox;
  }

  @NonNull
  public static NearbyPatrolBoxListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // For a list row, pass the parent with attachToRoot false so the row gets the parent's layout
    // params and the list adds the view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NearbyPatrolBoxListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NearbyPatrolBoxListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and returns the binding that DataBindingUtil creates
    // for it.
    return ViewDataBinding.<NearbyPatrolBoxListItemBinding>inflateInternal(inflater, R.layout.nearby_patrol_box_list_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static NearbyPatrolBoxListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NearbyPatrolBoxListItemBinding>inflateInternal(inflater, R.layout.nearby_patrol_box_list_item, null, false, component);
  }

  public static NearbyPatrolBoxListItemBinding bind(@NonNull View view) {
    // For a view already inflated from this layout, such as a reused row; a binding already stored
    // on its root is returned instead of a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NearbyPatrolBoxListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (NearbyPatrolBoxListItemBinding)ViewDataBinding.bind(component, view, R.layout.nearby_patrol_box_list_item);
  }
}
