/*
 * Gives typed access to one chief record list item: two public text views and the bindable
 * ChiefRecord kept in mChiefRecord. It also has the same inflate and bind factories as the screen
 * bindings, keyed to the chief_record_list_item layout. setChiefRecord is abstract, so the
 * subclass decides how storing a record marks the views for refresh. getChiefRecord only returns
 * the stored field, which is null until a record is set.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.model.ChiefRecord;

public abstract class ChiefRecordListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvReportType;

  /**
   * Public, but writing this field directly sets no dirty flag, so views refresh only when the
   * record is set through setChiefRecord.
   */
  @Bindable
  public ChiefRecord mChiefRecord;

  public ChiefRecordListItemBinding(Object _bindingComponent, View _root,
      TextView tvName, TextView tvReportType) {
    // The zero means no local observable fields are tracked; a record change is signalled only
    // through setChiefRecord.
    super(_bindingComponent, _root, 0);
    this.tvName = tvName;
    this.tvReportType = tvReportType;
  }

  /**
   * Implementations store the record and schedule a rebind of the item's texts.
   */
  public abstract void setChiefRecord(@Nullable ChiefRecord chiefRecord);

  @Nullable
  public ChiefRecord getChiefRecord() {
    return mChiefRecord;
  }

  @NonNull
  public static ChiefRecordListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component may be null when none has been set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChiefRecordListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The item view comes back unattached; RecyclerView adapters usually pass the parent instead,
    // through the three-argument overload.
    return (ChiefRecordListItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.chief_record_list_item, null, false, component);
  }

  @NonNull
  public static ChiefRecordListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the list as parent with attachToRoot false gives the item the parent's layout params
    // without adding it to the parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChiefRecordListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ChiefRecordListItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.chief_record_list_item, root, attachToRoot, component);
  }

  public static ChiefRecordListItemBinding bind(@NonNull View view) {
    // Wraps an item view already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChiefRecordListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ChiefRecordListItemBinding) ViewDataBinding.bind(component, view, R.layout.chief_record_list_item);
  }
}
