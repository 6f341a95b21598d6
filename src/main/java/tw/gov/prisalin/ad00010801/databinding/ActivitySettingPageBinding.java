/*
 * Gives typed access to the spinner and switch of the settings screen, plus static factories that
 * inflate the settings layout or wrap a view already inflated from it. Each factory resolves to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id. The overloads
 * without a component fill in the default DataBindingComponent.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.gov.prisalin.ad00010801.R;

public abstract class ActivitySettingPageBinding extends ViewDataBinding {
  @NonNull
  public final Spinner spinnerMap;

  @NonNull
  public final Switch switchRotate;

  public ActivitySettingPageBinding(Object _bindingComponent, View _root,
      Spinner spinnerMap, Switch switchRotate) {
    // The zero means the binding observes no local fields.
    super(_bindingComponent, _root, 0);
    this.spinnerMap = spinnerMap;
    this.switchRotate = switchRotate;
  }

  @NonNull
  public static ActivitySettingPageBinding inflate(@NonNull LayoutInflater inflater) {
    // getDefaultComponent may return null when no default component has been set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is returned unattached and without parent layout params, because there is no
    // parent.
    return (ActivitySettingPageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_setting_page, null, false, component);
  }

  @NonNull
  public static ActivitySettingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A given parent supplies layout params to the root even when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivitySettingPageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_setting_page, root, attachToRoot, component);
  }

  public static ActivitySettingPageBinding bind(@NonNull View view) {
    // Wraps a view already inflated from the settings layout rather than creating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingPageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySettingPageBinding) ViewDataBinding.bind(component, view, R.layout.activity_setting_page);
  }
}
