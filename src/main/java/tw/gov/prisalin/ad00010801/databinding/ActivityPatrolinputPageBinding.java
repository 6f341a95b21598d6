/*
 * Declares the binding type for the patrol input page: public final fields for the footer, the
 * disable-QR text view and the ZXing scanner view, the bindable mPatrolInput variable, and static
 * inflate and bind helpers that all go through R.layout.activity_patrolinput_page. Setting the
 * variable is left abstract, so the concrete class, ActivityPatrolinputPageBindingImpl, decides
 * how dirty flags and rebinds follow.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import tw.gov.prisalin.ad00010801.R;

public abstract class ActivityPatrolinputPageBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final RelativeLayout layoutFooter;

  @NonNull
  public final TextView tvDisableQRCode;

  @NonNull
  public final ZXingScannerView zXingScannerView;

  /**
   * Written by setPatrolInput in the concrete class and read back through getPatrolInput.
   */
  @Bindable
  public PatrolInputBinding mPatrolInput;

  public ActivityPatrolinputPageBinding(Object _bindingComponent, View _root,
      RelativeLayout layoutFooter, TextView tvDisableQRCode,
      ZXingScannerView zXingScannerView) {
    // The last argument, 1, is the number of observable slots; the concrete class registers
    // flashResource in slot 0.
    super(_bindingComponent, _root, 1);
    this.layoutFooter = layoutFooter;
    this.tvDisableQRCode = tvDisableQRCode;
    this.zXingScannerView = zXingScannerView;
  }

  public abstract void setPatrolInput(@Nullable PatrolInputBinding patrolInput);

  @Nullable
  public PatrolInputBinding getPatrolInput() {
    return mPatrolInput;
  }

  @NonNull
  public static ActivityPatrolinputPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads that take no component use DataBindingUtil's default component and delegate to
    // the deprecated overloads below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPatrolinputPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPatrolinputPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPatrolinputPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_patrolinput_page and creates its binding; attachToRoot
    // decides whether the new view is added to root.
    return ViewDataBinding.<ActivityPatrolinputPageBinding>inflateInternal(inflater, R.layout.activity_patrolinput_page, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityPatrolinputPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPatrolinputPageBinding>inflateInternal(inflater, R.layout.activity_patrolinput_page, null, false, component);
  }

  @Deprecated
  public static ActivityPatrolinputPageBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so the view passed in is expected to come from
    // activity_patrolinput_page.
    return (ActivityPatrolinputPageBinding)ViewDataBinding.bind(component, view, R.layout.activity_patrolinput_page);
  }
}
