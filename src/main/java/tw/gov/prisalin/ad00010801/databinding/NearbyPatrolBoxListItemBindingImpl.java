/*
 * Keeps a patrol box's name, code and unit name in step with three text views of a list item.
 * setPatrolbox stores the box and raises a dirty bit, and each observable field of the box is
 * watched under its own local id so that a change to it raises only its own bit. executeBindings
 * later takes and clears the bits under the lock, reads only the fields whose bits are set, and
 * writes those texts. The dirty bits in mDirtyFlags are the state every method shares, always
 * touched inside synchronized(this).
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tw.gov.prisalin.ad00010801.BR;
import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.model.PatrolBox;

public class NearbyPatrolBoxListItemBindingImpl extends NearbyPatrolBoxListItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only layoutBackground is found by its view id, at slot 4. Slots 0 to 3 hold the root and
        // the three text views found through their layout tags, which is why mapBindings is asked
        // for 5 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layoutBackground, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public NearbyPatrolBoxListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NearbyPatrolBoxListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The binding tags are only needed while mapping, so they are cleared once the views are
        // held.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvBoxCode.setTag(null);
        this.tvBoxName.setTag(null);
        this.tvUnitCode.setTag(null);
        // Stores this binding on the root view under the data binding key, so it can be fetched
        // from the view later.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Marks everything dirty so the first binding pass fills all three texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 alone is enough because it is part of every mask in executeBindings
                // (0x19, 0x1a, 0x1c), so all three fields are read and written again.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings has taken every bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the patrolbox variable belongs to this layout; any other id changes nothing and
        // returns false, so the caller knows it was not used.
        if (BR.patrolbox == variableId) {
            setPatrolbox((PatrolBox) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPatrolbox(@Nullable PatrolBox Patrolbox) {
        // The box is stored first. Bit 0x8 then makes the next pass read all three fields from it,
        // since 0x8 & 0x19, 0x8 & 0x1a and 0x8 & 0x1c are all non-zero.
        this.mPatrolbox = Patrolbox;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.patrolbox);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local ids match those given to updateRegistration in executeBindings: 0 for boxName,
        // 1 for boxCode and 2 for unitName. An unknown id returns false, meaning no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangePatrolboxBoxName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangePatrolboxBoxCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangePatrolboxUnitName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePatrolboxBoxName(androidx.databinding.ObservableField<java.lang.String> PatrolboxBoxName, int fieldId) {
        // Only a whole-value change (BR._all) marks bit 0x1 and asks for a rebind; any other
        // property id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePatrolboxBoxCode(androidx.databinding.ObservableField<java.lang.String> PatrolboxBoxCode, int fieldId) {
        // Same rule as for boxName, using bit 0x2.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePatrolboxUnitName(androidx.databinding.ObservableField<java.lang.String> PatrolboxUnitName, int fieldId) {
        // Same rule as for boxName, using bit 0x4.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked step means a change that arrives while the views
            // are being set raises new bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String patrolboxBoxName = null;
        java.lang.String patrolboxBoxCode = null;
        tw.gov.prisalin.ad00010801.model.PatrolBox patrolbox = this.mPatrolbox;
        java.lang.String patrolboxUnitName = null;
        androidx.databinding.ObservableField<java.lang.String> patrolboxBoxNameField = null;
        androidx.databinding.ObservableField<java.lang.String> patrolboxBoxCodeField = null;
        androidx.databinding.ObservableField<java.lang.String> patrolboxUnitNameField = null;

        // 0x1f covers all five bits; if none is set there is nothing to read.
        if ((dirtyFlags & 0x1fL) != 0) {
            // each field is registered under its local id so later changes trigger a rebind
            if ((dirtyFlags & 0x19L) != 0) {
                    if (patrolbox != null) {
                        // read patrolbox.boxName
                        patrolboxBoxNameField = patrolbox.boxName;
                    }
                    // Called even when the field is null, so id 0 follows the current box's field.
                    // A null box or field leaves the text null.
                    updateRegistration(0, patrolboxBoxNameField);
                    if (patrolboxBoxNameField != null) {
                        patrolboxBoxName = patrolboxBoxNameField.get();
                    }
            }
            // 0x1a is boxCode, patrolbox and full invalidation. A change to boxCode alone (0x2)
            // reaches this block but not the boxName or unitName blocks.
            if ((dirtyFlags & 0x1aL) != 0) {
                    if (patrolbox != null) {
                        // read patrolbox.boxCode
                        patrolboxBoxCodeField = patrolbox.boxCode;
                    }
                    updateRegistration(1, patrolboxBoxCodeField);
                    if (patrolboxBoxCodeField != null) {
                        patrolboxBoxCode = patrolboxBoxCodeField.get();
                    }
            }
            // 0x1c is unitName, patrolbox and full invalidation.
            if ((dirtyFlags & 0x1cL) != 0) {
                    if (patrolbox != null) {
                        // read patrolbox.unitName
                        patrolboxUnitNameField = patrolbox.unitName;
                    }
                    updateRegistration(2, patrolboxUnitNameField);
                    if (patrolboxUnitNameField != null) {
                        patrolboxUnitName = patrolboxUnitNameField.get();
                    }
            }
        }
        // Each view is written under the same mask as its read above, so a text is only set when
        // its value was just read.
        if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBoxCode, patrolboxBoxCode);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBoxName, patrolboxBoxName);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // unitName is shown in the view named tvUnitCode.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUnitCode, patrolboxUnitName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): patrolbox.boxName
        flag 1 (0x2L): patrolbox.boxCode
        flag 2 (0x4L): patrolbox.unitName
        flag 3 (0x8L): patrolbox
        flag 4 (0x10L): null
    flag mapping end*/
}
