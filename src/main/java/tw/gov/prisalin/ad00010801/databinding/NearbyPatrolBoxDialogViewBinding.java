/*
 * Holds references to nine views of the nearby_patrol_box_dialog_view layout: two buttons, an
 * icon, two linear layouts, a RecyclerView and three title text views. It also offers the static
 * inflate and bind factories for that layout. There is no bindable variable, so callers work with
 * the view fields directly, for example by setting an adapter on recyclerView or click listeners
 * on the buttons.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tw.gov.prisalin.ad00010801.R;

public abstract class NearbyPatrolBoxDialogViewBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLeft;

  @NonNull
  public final Button btnRight;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout layout01;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvBoxCodeTitle;

  @NonNull
  public final TextView tvBoxNameTitle;

  @NonNull
  public final TextView tvUnitTitle;

  public NearbyPatrolBoxDialogViewBinding(Object _bindingComponent, View _root,
      Button btnLeft, Button btnRight, ImageView ivIcon,
      LinearLayout layout01, LinearLayout layoutTitle, RecyclerView recyclerView,
      TextView tvBoxCodeTitle, TextView tvBoxNameTitle, TextView tvUnitTitle) {
    // Zero observable fields, since this binding declares no variable whose fields it watches.
    super(_bindingComponent, _root, 0);
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.ivIcon = ivIcon;
    this.layout01 = layout01;
    this.layoutTitle = layoutTitle;
    this.recyclerView = recyclerView;
    this.tvBoxCodeTitle = tvBoxCodeTitle;
    this.tvBoxNameTitle = tvBoxNameTitle;
    this.tvUnitTitle = tvUnitTitle;
  }

  @NonNull
  public static NearbyPatrolBoxDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component DataBindingUtil holds, which may be null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NearbyPatrolBoxDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NearbyPatrolBoxDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and returns the binding that DataBindingUtil creates
    // for it.
    return ViewDataBinding.<NearbyPatrolBoxDialogViewBinding>inflateInternal(inflater, R.layout.nearby_patrol_box_dialog_view, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static NearbyPatrolBoxDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root is not attached and gets no parent layout params; the caller
    // adds it, for instance as dialog content.
    return ViewDataBinding.<NearbyPatrolBoxDialogViewBinding>inflateInternal(inflater, R.layout.nearby_patrol_box_dialog_view, null, false, component);
  }

  public static NearbyPatrolBoxDialogViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NearbyPatrolBoxDialogViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // For a view already inflated from this layout; a binding already stored on its root is
    // reused.
    return (NearbyPatrolBoxDialogViewBinding)ViewDataBinding.bind(component, view, R.layout.nearby_patrol_box_dialog_view);
  }
}
