/*
 * Concrete binding for navigation_view that copies the navigation model's four observable strings
 * into four text views. A call to setNavigation, or a change in one of those ObservableFields,
 * sets a bit in mDirtyFlags and asks for a rebind. executeBindings then takes and clears the bits
 * under the lock. It reads only the fields whose own bit, model bit or initial bit is set,
 * re-registers listeners on them and writes the text. The flag mapping at the end of the class
 * names each bit.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tw.gov.prisalin.ad00010801.BR;
import tw.gov.prisalin.ad00010801.R;

public class NavigationViewBindingImpl extends NavigationViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Lists views found by id rather than by a binding tag; btnLogout goes to slot 5 of the
        // six-slot bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btnLogout, 5);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public NavigationViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills six slots: slot 0 is the root layout,
        // slots 1 to 4 are the text views that carry expressions, and slot 5 is btnLogout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private NavigationViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.Button) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // These tags only served to locate the views during mapBindings and are cleared once the
        // references are held.
        this.layoutNav.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.tvDutyName.setTag(null);
        this.tvRouteName.setTag(null);
        // Storing the binding on the root lets later bind calls on this view return this instance
        // instead of mapping again.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Forces a first full pass so the text views are written even before any model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns only bit 5 (0x20), which every mask in executeBindings contains, so all
                // four texts are rebound; other pending bits need not be kept.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the navigation variable is known; any other id returns false with no state change,
        // and a value of another type throws ClassCastException.
        if (BR.navigation == variableId) {
            setNavigation((CustomNavigationViewBinding) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNavigation(@Nullable CustomNavigationViewBinding Navigation) {
        // The field is written before the flag is set so the rebind reads the new model; bit 4
        // (0x10) is in all four masks, so every field is reread.
        this.mNavigation = Navigation;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.navigation);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration: 0 patrolRoute, 1 dutyName, 2
        // unitName, 3 userName; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeNavigationPatrolRoute((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeNavigationDutyName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeNavigationUnitName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeNavigationUserName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNavigationPatrolRoute(androidx.databinding.ObservableField<java.lang.String> NavigationPatrolRoute, int fieldId) {
        // Only a whole-value change (BR._all, which ObservableField.set sends) marks the field
        // dirty; returning true makes ViewDataBinding request a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationDutyName(androidx.databinding.ObservableField<java.lang.String> NavigationDutyName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationUnitName(androidx.databinding.ObservableField<java.lang.String> NavigationUnitName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationUserName(androidx.databinding.ObservableField<java.lang.String> NavigationUserName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives during this pass
            // sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String navigationPatrolRouteGet = null;
        androidx.databinding.ObservableField<java.lang.String> navigationPatrolRoute = null;
        androidx.databinding.ObservableField<java.lang.String> navigationUnitName = null;
        java.lang.String navigationUserNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> navigationUserName = null;
        tw.gov.prisalin.ad00010801.databinding.CustomNavigationViewBinding navigation = mNavigation;
        java.lang.String navigationUnitNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> navigationDutyName = null;
        java.lang.String navigationDutyName1 = null;

        // 0x3f covers all six bits; with none set, nothing is read or written.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is patrolRoute's bit plus the model and initial bits; after setNavigation
            // dirtyFlags is 0x10, and 0x10 & 0x31 is nonzero, so the route is reread.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (navigation != null) {
                        // read navigation.patrolRoute
                        navigationPatrolRoute = navigation.patrolRoute;
                    }
                    // Runs even when the field is null, so a listener on a field of an earlier
                    // model is dropped and the new field, if any, is watched.
                    updateRegistration(0, navigationPatrolRoute);


                    // A null model or field leaves the string null, which empties the text view.
                    if (navigationPatrolRoute != null) {
                        // read navigation.patrolRoute.get()
                        navigationPatrolRouteGet = navigationPatrolRoute.get();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (navigation != null) {
                        // read navigation.dutyName
                        navigationDutyName = navigation.dutyName;
                    }
                    updateRegistration(1, navigationDutyName);


                    if (navigationDutyName != null) {
                        // read navigation.dutyName.get()
                        navigationDutyName1 = navigationDutyName.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (navigation != null) {
                        // read navigation.unitName
                        navigationUnitName = navigation.unitName;
                    }
                    updateRegistration(2, navigationUnitName);


                    if (navigationUnitName != null) {
                        // read navigation.unitName.get()
                        navigationUnitNameGet = navigationUnitName.get();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (navigation != null) {
                        // read navigation.userName
                        navigationUserName = navigation.userName;
                    }
                    updateRegistration(3, navigationUserName);


                    if (navigationUserName != null) {
                        // read navigation.userName.get()
                        navigationUserNameGet = navigationUserName.get();
                    }
            }
        }
        // Writes use the same masks as the reads; a change to unitName alone (0x4) updates only
        // mboundView1.
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, navigationUnitNameGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, navigationUserNameGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDutyName, navigationDutyName1);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRouteName, navigationPatrolRouteGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): navigation.patrolRoute
        flag 1 (0x2L): navigation.dutyName
        flag 2 (0x4L): navigation.unitName
        flag 3 (0x8L): navigation.userName
        flag 4 (0x10L): navigation
        flag 5 (0x20L): null
    flag mapping end*/
}
