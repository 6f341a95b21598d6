/*
 * Declares the typed handles for the app launch layout: three views fixed by the constructor, and
 * the beltarel slot whose setter subclasses supply. It also offers the static ways to get an
 * instance. Each overload without a component argument fills in
 * DataBindingUtil.getDefaultComponent() and forwards to a deprecated overload. Inflation therefore
 * always ends in ViewDataBinding.inflateInternal, and binding in ViewDataBinding.bind, both with
 * R.layout.activity_applaunch_page.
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

/**
 * Binding for R.layout.activity_applaunch_page. It holds three views with ids and one bindable
 * variable, beltarel, whose titleVersion is shown in tvVersion.
 */
public abstract class ActivityApplaunchPageBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final LinearLayout layoutOffline;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvVersion;

  /**
   * Public and non-final, so code can assign it directly; doing so bypasses setBeltarel and any
   * dirty flag or rebind an implementation attaches there.
   */
  @Bindable
  public tw.gov.prisalin.ad00010801.databinding.BeltarelBinding mBeltarel;

  public ActivityApplaunchPageBinding(Object _bindingComponent, View _root,
      LinearLayout layoutOffline, TextView tvStatus, TextView tvVersion) {
    // The 1 reserves one observable-field slot; ActivityApplaunchPageBindingImpl registers
    // beltarel.titleVersion in slot 0.
    super(_bindingComponent, _root, 1);
    this.layoutOffline = layoutOffline;
    this.tvStatus = tvStatus;
    this.tvVersion = tvVersion;
  }

  /**
   * Null is accepted; the implementation then passes a null version string to its adapter on the
   * next pass.
   */
  public abstract void setBeltarel(@Nullable tw.gov.prisalin.ad00010801.databinding.BeltarelBinding beltarel);

  /**
   * This returns only the field. An override of setBeltarel has to assign mBeltarel for this getter
   * to see the value.
   */
  @Nullable
  public tw.gov.prisalin.ad00010801.databinding.BeltarelBinding getBeltarel() {
    return mBeltarel;
  }

  @NonNull
  public static ActivityApplaunchPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If root is given, it supplies layout params, and it becomes the parent only if attachToRoot
    // is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityApplaunchPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityApplaunchPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityApplaunchPageBinding>inflateInternal(inflater, R.layout.activity_applaunch_page, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityApplaunchPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the returned root gets no layout params
    // from a container.
    return ViewDataBinding.<ActivityApplaunchPageBinding>inflateInternal(inflater, R.layout.activity_applaunch_page, null, false, component);
  }

  public static ActivityApplaunchPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityApplaunchPageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an inflated activity_applaunch_page layout.
    return (ActivityApplaunchPageBinding)bind(component, view, R.layout.activity_applaunch_page);
  }
}
