/*
 * Gives typed access to four views of the patrol_signature_record_list_item layout and holds the
 * SignatureRecord they show. setRecord is left to the subclass, which stores the record in mRecord
 * and schedules a rebind; getRecord only reads that field back. The static inflate and bind
 * methods cast the binding that ViewDataBinding creates for this layout, using the default
 * component unless one is given.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.model.SignatureRecord;

public abstract class PatrolSignatureRecordListItemBinding extends ViewDataBinding {
  @NonNull
  public final Button btnExpand;

  @NonNull
  public final LinearLayout layoutExpand;

  @NonNull
  public final TextView tvDateTime;

  @NonNull
  public final TextView tvExpand;

  /**
   * Written by the subclass's setRecord and read in its executeBindings; null until a record is
   * set.
   */
  @Bindable
  public SignatureRecord mRecord;

  public PatrolSignatureRecordListItemBinding(Object _bindingComponent, View _root,
      Button btnExpand, LinearLayout layoutExpand, TextView tvDateTime,
      TextView tvExpand) {
    // 0 observable fields are watched, so only a new setRecord or invalidateAll refreshes the
    // views.
    super(_bindingComponent, _root, 0);
    this.btnExpand = btnExpand;
    this.layoutExpand = layoutExpand;
    this.tvDateTime = tvDateTime;
    this.tvExpand = tvExpand;
  }

  /**
   * Implementations store the record and request a rebind, so the texts change on the next binding
   * pass rather than at once.
   */
  public abstract void setRecord(@Nullable SignatureRecord record);

  @Nullable
  public SignatureRecord getRecord() {
    return mRecord;
  }

  @NonNull
  public static PatrolSignatureRecordListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PatrolSignatureRecordListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached, so the caller places the returned root view.
    return (PatrolSignatureRecordListItemBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.patrol_signature_record_list_item, null, false, component);
  }

  @NonNull
  public static PatrolSignatureRecordListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PatrolSignatureRecordListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the view is added to root, so root may be null only when it is
    // false.
    return (PatrolSignatureRecordListItemBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.patrol_signature_record_list_item, root, attachToRoot, component);
  }

  public static PatrolSignatureRecordListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PatrolSignatureRecordListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an existing view inflated from this layout instead of inflating a new one.
    return (PatrolSignatureRecordListItemBinding) ViewDataBinding.bind(component, view,
        R.layout.patrol_signature_record_list_item);
  }
}
