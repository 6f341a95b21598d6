/*
 * Gives typed access to the two buttons, icon, layout and RecyclerView of the
 * select_patrol_box_dialog_view layout. Each static inflate or bind method ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id and casts the result
 * to this type. The overloads without a component use DataBindingUtil.getDefaultComponent(). The
 * views come from the subclass that builds this binding.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tw.gov.prisalin.ad00010801.R;

public abstract class SelectPatrolBoxDialogViewBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLeft;

  @NonNull
  public final Button btnRight;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout layout01;

  /**
   * Nothing in this class sets an adapter or layout manager on the list.
   */
  @NonNull
  public final RecyclerView recyclerView;

  public SelectPatrolBoxDialogViewBinding(Object _bindingComponent, View _root,
      Button btnLeft, Button btnRight, ImageView ivIcon, LinearLayout layout01,
      RecyclerView recyclerView) {
    // The final 0 is the count of observable fields watched; this binding has no variables.
    super(_bindingComponent, _root, 0);
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.ivIcon = ivIcon;
    this.layout01 = layout01;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static SelectPatrolBoxDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller adds the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelectPatrolBoxDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (SelectPatrolBoxDialogViewBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.select_patrol_box_dialog_view, null, false, component);
  }

  @NonNull
  public static SelectPatrolBoxDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the view is added to root, so root may be null only when it is
    // false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelectPatrolBoxDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (SelectPatrolBoxDialogViewBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.select_patrol_box_dialog_view, root, attachToRoot, component);
  }

  public static SelectPatrolBoxDialogViewBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout rather than creating new views.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectPatrolBoxDialogViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SelectPatrolBoxDialogViewBinding) ViewDataBinding.bind(component, view,
        R.layout.select_patrol_box_dialog_view);
  }
}
