/*
 * Keeps tvVersion in step with beltarel.titleVersion. setBeltarel and the titleVersion callback
 * only OR a bit into mDirtyFlags, after which a rebind is requested. executeBindings later takes
 * and clears the bits under the object lock, re-reads the field when any bit is set and hands its
 * string to BeltarelBinding.appVersion. The constructor places the layout's views in a four-entry
 * array, assigns the named ones and ends with invalidateAll, so the first pass always writes the
 * version.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tw.gov.prisalin.ad00010801.BR;
import tw.gov.prisalin.ad00010801.R;

public class ActivityApplaunchPageBindingImpl extends ActivityApplaunchPageBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the ids of views that have no expression to their bindings-array index; index 0
        // (the root) and index 1 (tvVersion) are read by position in the constructor instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layoutOffline, 2);
        sViewsWithIds.put(R.id.tvStatus, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityApplaunchPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size is 4: root at 0, tvVersion at 1, layoutOffline at 2 and tvStatus at 3,
        // matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityApplaunchPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvVersion.setTag(null);
        // Storing the binding under the dataBinding tag lets DataBindingUtil.getBinding(root) find
        // this instance later.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Comes after every view field is set, because the rebind it requests writes to tvVersion.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed: 0x4 alone is enough, because the 0x7 mask in
                // executeBindings contains it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value, including the all-ones start value, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than BR.beltarel returns false and leaves the binding unchanged.
        if (BR.beltarel == variableId) {
            // A non-null variable of another type throws ClassCastException here.
            setBeltarel((tw.gov.prisalin.ad00010801.databinding.BeltarelBinding) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBeltarel(@Nullable tw.gov.prisalin.ad00010801.databinding.BeltarelBinding Beltarel) {
        this.mBeltarel = Beltarel;
        synchronized(this) {
            // Flag 1 forces titleVersion to be re-read from the new beltarel, including when it is
            // null.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.beltarel);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; only slot 0 is used, and other ids
        // return false so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeBeltarelTitleVersion((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBeltarelTitleVersion(androidx.databinding.ObservableField<java.lang.String> BeltarelTitleVersion, int fieldId) {
        // Only fieldId BR._all marks the version dirty; any other id returns false and the flags
        // stay as they were.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        // Copying and zeroing in one locked step means a change during this pass sets fresh bits
        // and earns another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String beltarelTitleVersion = null;
        // mBeltarel is read once so the whole pass uses one value even if setBeltarel runs
        // meanwhile.
        tw.gov.prisalin.ad00010801.databinding.BeltarelBinding beltarel = mBeltarel;
        androidx.databinding.ObservableField<java.lang.String> beltarelTitleVersion1 = null;

        // 0x7 covers flags 0 to 2. A new value, a new beltarel or a full invalidate all re-read the
        // version.
        if ((dirtyFlags & 0x7L) != 0) {



                if (beltarel != null) {
                    // read beltarel.titleVersion
                    beltarelTitleVersion1 = beltarel.titleVersion;
                }
                // Registration runs even when the field is null. This moves the listener off the
                // field of a previous beltarel.
                updateRegistration(0, beltarelTitleVersion1);


                if (beltarelTitleVersion1 != null) {
                    // read beltarel.titleVersion.get()
                    beltarelTitleVersion = beltarelTitleVersion1.get();
                }
        }
        // Example: if only setBeltarel(null) ran, dirtyFlags is 0x2, and 0x2 & 0x7 is non-zero.
        // Both locals stay null, and the adapter is called with null.
        if ((dirtyFlags & 0x7L) != 0) {

            // If beltarel or its field is null, appVersion receives null.
            tw.gov.prisalin.ad00010801.databinding.BeltarelBinding.appVersion(this.tvVersion, beltarelTitleVersion);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): beltarel.titleVersion
        flag 1 (0x2L): beltarel
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
