/*
 * Holds ten views of the patrol box signature layout, fixed by the constructor, and one bindable
 * slot, patrolBoxSignature, whose setter is abstract. Instances come from the static inflate
 * overloads, which end in ViewDataBinding.inflateInternal with
 * R.layout.activity_patrolboxsignature_page. They can also come from bind, for a view already
 * inflated from that layout. Overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent().
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.gov.prisalin.ad00010801.R;

/**
 * Abstract because setPatrolBoxSignature has no body here; what inflate and bind return is an
 * implementing subclass.
 */
public abstract class ActivityPatrolboxsignaturePageBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final ImageButton ibPicture;

  @NonNull
  public final RelativeLayout layoutFooter;

  @NonNull
  public final LinearLayout layoutPatrolType;

  @NonNull
  public final LinearLayout layoutPictureAndRemark;

  @NonNull
  public final LinearLayout layoutWidth;

  @NonNull
  public final RadioButton rbSignature;

  @NonNull
  public final RadioButton rbSupervise;

  @NonNull
  public final RadioGroup rgPatrolType;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvBoxName;

  /**
   * Public and non-final; getPatrolBoxSignature returns whatever was last stored here, so an
   * override of the setter must assign this field for the getter to see the value.
   */
  @Bindable
  public PatrolBoxSignatureBinding mPatrolBoxSignature;

  /**
   * Parameters follow the alphabetical order of the field names and are stored unchanged. Several
   * share a type, three LinearLayouts and two RadioButtons, so a swapped argument would still
   * compile.
   */
  public ActivityPatrolboxsignaturePageBinding(Object _bindingComponent, View _root,
      ImageButton ibPicture, RelativeLayout layoutFooter,
      LinearLayout layoutPatrolType, LinearLayout layoutPictureAndRemark, LinearLayout layoutWidth,
      RadioButton rbSignature, RadioButton rbSupervise, RadioGroup rgPatrolType,
      ScrollView scrollView, TextView tvBoxName) {
    // The 10 reserves observable-field slots 0 to 9 for the implementation to register fields in.
    super(_bindingComponent, _root, 10);
    this.ibPicture = ibPicture;
    this.layoutFooter = layoutFooter;
    this.layoutPatrolType = layoutPatrolType;
    this.layoutPictureAndRemark = layoutPictureAndRemark;
    this.layoutWidth = layoutWidth;
    this.rbSignature = rbSignature;
    this.rbSupervise = rbSupervise;
    this.rgPatrolType = rgPatrolType;
    this.scrollView = scrollView;
    this.tvBoxName = tvBoxName;
  }

  public abstract void setPatrolBoxSignature(@Nullable PatrolBoxSignatureBinding patrolBoxSignature);

  @Nullable
  public PatrolBoxSignatureBinding getPatrolBoxSignature() {
    return mPatrolBoxSignature;
  }

  @NonNull
  public static ActivityPatrolboxsignaturePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If root is given, it supplies layout params, and it becomes the parent only if attachToRoot
    // is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPatrolboxsignaturePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPatrolboxsignaturePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPatrolboxsignaturePageBinding>inflateInternal(inflater, R.layout.activity_patrolboxsignature_page, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityPatrolboxsignaturePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<ActivityPatrolboxsignaturePageBinding>inflateInternal(inflater, R.layout.activity_patrolboxsignature_page, null, false, component);
  }

  public static ActivityPatrolboxsignaturePageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPatrolboxsignaturePageBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view is the root of an inflated activity_patrolboxsignature_page layout.
    return (ActivityPatrolboxsignaturePageBinding)bind(component, view, R.layout.activity_patrolboxsignature_page);
  }
}
