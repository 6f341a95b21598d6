/*
 * Gives typed access to the chief signature record screen's views: two buttons, an EditText, the
 * footer layout, a RecyclerView and a text view. Static factories either inflate that layout or
 * wrap a view already inflated from it. Every factory delegates to ViewDataBinding.inflateInternal
 * or ViewDataBinding.bind with the activity_signaturechiefrecord_page layout id. The overloads
 * without a component first look up the default DataBindingComponent, which may be null. All six
 * view fields are final and set only by the constructor.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tw.gov.prisalin.ad00010801.R;

public abstract class ActivitySignaturechiefrecordPageBinding extends ViewDataBinding {
  @NonNull
  public final Button btnEndDate;

  @NonNull
  public final Button btnStartDate;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final RelativeLayout layoutFooter;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvNoRecord;

  public ActivitySignaturechiefrecordPageBinding(Object _bindingComponent, View _root,
      Button btnEndDate, Button btnStartDate, EditText etAmount,
      RelativeLayout layoutFooter, RecyclerView recyclerView, TextView tvNoRecord) {
    // The zero tells ViewDataBinding that no local observable fields are tracked, so no change
    // listeners are registered.
    super(_bindingComponent, _root, 0);
    this.btnEndDate = btnEndDate;
    this.btnStartDate = btnStartDate;
    this.etAmount = etAmount;
    this.layoutFooter = layoutFooter;
    this.recyclerView = recyclerView;
    this.tvNoRecord = tvNoRecord;
  }

  @NonNull
  public static ActivitySignaturechiefrecordPageBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The default component is whatever DataBindingUtil.setDefaultComponent last stored, possibly
    // null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySignaturechiefrecordPageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and attachToRoot false return the hierarchy unattached, with no parent layout
    // params applied.
    return (ActivitySignaturechiefrecordPageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_signaturechiefrecord_page, null, false, component);
  }

  @NonNull
  public static ActivitySignaturechiefrecordPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a parent given, its layout params apply to the root even if the view is not attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySignaturechiefrecordPageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (ActivitySignaturechiefrecordPageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_signaturechiefrecord_page, root, attachToRoot, component);
  }

  public static ActivitySignaturechiefrecordPageBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySignaturechiefrecordPageBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivitySignaturechiefrecordPageBinding) ViewDataBinding.bind(component, view, R.layout.activity_signaturechiefrecord_page);
  }
}
