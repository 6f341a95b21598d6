/*
 * Declares the home layout's handles: mapView, recyclerView and layoutFooter, fixed by the
 * constructor, and the bindable homePage and beltarel slots, whose setters
 * ActivityHomePageBindingImpl supplies. The static inflate and bind overloads without a component
 * fill in DataBindingUtil.getDefaultComponent(). They forward to deprecated overloads, which call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.activity_home_page.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tw.gov.prisalin.ad00010801.R;

/**
 * Binding for R.layout.activity_home_page. It has two bindable variables: homePage drives six
 * views and beltarel drives the version text.
 */
public abstract class ActivityHomePageBinding extends androidx.databinding.ViewDataBinding {
  /**
   * Public and non-final; a direct assignment skips setHomePage, so no dirty flag is set and the
   * views are not refreshed by it.
   */
  @Bindable
  public HomePageBinding mHomePage;

  @NonNull
  public final RelativeLayout layoutFooter;

  @NonNull
  public final FrameLayout mapView;

  @Bindable
  public tw.gov.prisalin.ad00010801.databinding.BeltarelBinding mBeltarel;

  @NonNull
  public final RecyclerView recyclerView;

  public ActivityHomePageBinding(Object _bindingComponent, View _root,
      RelativeLayout layoutFooter, FrameLayout mapView, RecyclerView recyclerView) {
    // The 7 reserves observable-field slots 0 to 6, which the implementation fills with six
    // homePage fields and beltarel.titleVersion.
    super(_bindingComponent, _root, 7);
    this.layoutFooter = layoutFooter;
    this.mapView = mapView;
    this.recyclerView = recyclerView;
  }

  /**
   * The implementation sets flag 0x80, which makes every homePage-driven view re-read on the next
   * pass; null is accepted.
   */
  public abstract void setHomePage(@Nullable HomePageBinding homePage);

  @Nullable
  public HomePageBinding getHomePage() {
    return mHomePage;
  }

  /**
   * The implementation marks only the version text for refresh.
   */
  public abstract void setBeltarel(@Nullable tw.gov.prisalin.ad00010801.databinding.BeltarelBinding beltarel);

  @Nullable
  public tw.gov.prisalin.ad00010801.databinding.BeltarelBinding getBeltarel() {
    return mBeltarel;
  }

  @NonNull
  public static ActivityHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityHomePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHomePageBinding>inflateInternal(inflater, R.layout.activity_home_page, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<ActivityHomePageBinding>inflateInternal(inflater, R.layout.activity_home_page, null, false, component);
  }

  public static ActivityHomePageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHomePageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an inflated activity_home_page layout.
    return (ActivityHomePageBinding)bind(component, view, R.layout.activity_home_page);
  }
}
