/*
 * Gives typed access to the button, image and text view of the patrol_box_signature_dialog_view
 * layout. Each static inflate or bind method ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with that layout id and casts the result to this type. The overloads
 * without a component pass DataBindingUtil.getDefaultComponent(). The concrete subclass supplies
 * the views it finds in the layout.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.gov.prisalin.ad00010801.R;

public abstract class PatrolBoxSignatureDialogViewBinding extends ViewDataBinding {
  @NonNull
  public final Button btnRight;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final TextView tvStatus;

  public PatrolBoxSignatureDialogViewBinding(Object _bindingComponent, View _root,
      Button btnRight, ImageView ivStatus, TextView tvStatus) {
    // The final 0 is the count of observable fields this binding watches; this layout binds no
    // variables.
    super(_bindingComponent, _root, 0);
    this.btnRight = btnRight;
    this.ivStatus = ivStatus;
    this.tvStatus = tvStatus;
  }

  @NonNull
  public static PatrolBoxSignatureDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PatrolBoxSignatureDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (PatrolBoxSignatureDialogViewBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.patrol_box_signature_dialog_view, null, false, component);
  }

  @NonNull
  public static PatrolBoxSignatureDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PatrolBoxSignatureDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root, so root may be null only when
    // attachToRoot is false.
    return (PatrolBoxSignatureDialogViewBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.patrol_box_signature_dialog_view, root, attachToRoot, component);
  }

  public static PatrolBoxSignatureDialogViewBinding bind(@NonNull View view) {
    // Binds to a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PatrolBoxSignatureDialogViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (PatrolBoxSignatureDialogViewBinding) ViewDataBinding.bind(component, view,
        R.layout.patrol_box_signature_dialog_view);
  }
}
