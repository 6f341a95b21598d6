/*
 * Gives typed access to the views of the patrol signature record screen, plus static factories
 * that either inflate that layout or wrap a view already inflated from it. Every factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id. The overloads
 * without a component argument first fetch the default DataBindingComponent. The five view fields
 * are final and set only in the constructor, so a subclass must supply every view when it is
 * built.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tw.gov.prisalin.ad00010801.R;

public abstract class ActivityPatrolsiganturerecordPageBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNotSend;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final RelativeLayout layoutFooter;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvNoData;

  public ActivityPatrolsiganturerecordPageBinding(Object _bindingComponent, View _root,
      Button btnNotSend, Button btnSend, RelativeLayout layoutFooter,
      RecyclerView recyclerView, TextView tvNoData) {
    // The zero tells ViewDataBinding that this binding observes no local fields, so it registers
    // no change listeners.
    super(_bindingComponent, _root, 0);
    this.btnNotSend = btnNotSend;
    this.btnSend = btnSend;
    this.layoutFooter = layoutFooter;
    this.recyclerView = recyclerView;
    this.tvNoData = tvNoData;
  }

  @NonNull
  public static ActivityPatrolsiganturerecordPageBinding inflate(
      @NonNull LayoutInflater inflater) {
    // getDefaultComponent returns whatever DataBindingUtil.setDefaultComponent last stored, which
    // may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPatrolsiganturerecordPageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the new hierarchy comes back unattached and no
    // parent layout params are applied to its root.
    return (ActivityPatrolsiganturerecordPageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_patrolsiganturerecord_page, null, false, component);
  }

  @NonNull
  public static ActivityPatrolsiganturerecordPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing a parent lets its layout params apply to the root even when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPatrolsiganturerecordPageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (ActivityPatrolsiganturerecordPageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_patrolsiganturerecord_page, root, attachToRoot, component);
  }

  public static ActivityPatrolsiganturerecordPageBinding bind(@NonNull View view) {
    // Wraps an existing view instead of inflating a new one; the view must come from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPatrolsiganturerecordPageBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityPatrolsiganturerecordPageBinding) ViewDataBinding.bind(component, view, R.layout.activity_patrolsiganturerecord_page);
  }
}
