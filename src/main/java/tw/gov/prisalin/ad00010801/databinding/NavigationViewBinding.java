/*
 * Holds typed references to the views of the navigation_view layout and a bindable navigation
 * model, and offers static factories that inflate or bind that layout. The overloads without a
 * component argument fetch the default binding component and pass it to the overloads that take
 * one. Those overloads hand the layout id to ViewDataBinding. The concrete subclass supplies
 * setNavigation and the logic that copies the model into the views.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.gov.prisalin.ad00010801.R;

public abstract class NavigationViewBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLogout;

  @NonNull
  public final RelativeLayout layoutNav;

  @NonNull
  public final TextView tvDutyName;

  @NonNull
  public final TextView tvRouteName;

  /**
   * The navigation model last passed to setNavigation, read by the subclass when it rebinds; it
   * stays null until set.
   */
  @Bindable
  public CustomNavigationViewBinding mNavigation;

  public NavigationViewBinding(Object _bindingComponent, View _root,
      Button btnLogout, RelativeLayout layoutNav, TextView tvDutyName, TextView tvRouteName) {
    // The 4 sizes the table of observable fields that can be watched; the subclass registers ids 0
    // to 3 for the model's four string fields.
    super(_bindingComponent, _root, 4);
    this.btnLogout = btnLogout;
    this.layoutNav = layoutNav;
    this.tvDutyName = tvDutyName;
    this.tvRouteName = tvRouteName;
  }

  public abstract void setNavigation(@Nullable CustomNavigationViewBinding navigation);

  @Nullable
  public CustomNavigationViewBinding getNavigation() {
    return mNavigation;
  }

  @NonNull
  public static NavigationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component DataBindingUtil holds, which may be null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NavigationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NavigationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, the root only supplies layout params and the
    // inflated view is not added to it.
    return ViewDataBinding.<NavigationViewBinding>inflateInternal(inflater, R.layout.navigation_view, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static NavigationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root is not attached and gets no parent layout params.
    return ViewDataBinding.<NavigationViewBinding>inflateInternal(inflater, R.layout.navigation_view, null, false, component);
  }

  public static NavigationViewBinding bind(@NonNull View view) {
    // For a view already inflated from navigation_view; it reuses the binding stored on that
    // view's root, if any.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NavigationViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (NavigationViewBinding)ViewDataBinding.bind(component, view, R.layout.navigation_view);
  }
}
