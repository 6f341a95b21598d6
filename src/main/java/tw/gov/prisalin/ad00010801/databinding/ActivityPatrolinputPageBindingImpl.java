/*
 * Binds the patrol input page's flash button to PatrolInputBinding.flashResource, an ObservableInt
 * whose value is handed to BeltarelBinding.setBackgroundResource for that button. Setting
 * patrolInput or a change in flashResource marks bits in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears the bits, moves the slot-0 listener onto the current
 * flashResource, and applies its value. All three flags share one mask, so any change reapplies
 * the background.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tw.gov.prisalin.ad00010801.BR;
import tw.gov.prisalin.ad00010801.R;

public class ActivityPatrolinputPageBindingImpl extends ActivityPatrolinputPageBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Id-only views: the scanner at slot 2, the disable-QR text at 3 and the footer at 4; slot
        // 1 is the flash button, the only view with a bound expression.
        sViewsWithIds.put(R.id.zXingScannerView, 2);
        sViewsWithIds.put(R.id.tvDisableQRCode, 3);
        sViewsWithIds.put(R.id.layoutFooter, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.ImageButton flashButton;

    /* flag mapping
        flag 0 (0x1L): patrolInput.flashResource
        flag 1 (0x2L): patrolInput
        flag 2 (0x4L): null
    flag mapping end*/
    private long mDirtyFlags = -1L;
    /**
     * mapBindings fills five slots; mDirtyFlags starts at -1L, so a first pass runs with every bit
     * set.
     */
    public ActivityPatrolinputPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityPatrolinputPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (me.dm7.barcodescanner.zxing.ZXingScannerView) bindings[2]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.flashButton = (android.widget.ImageButton) bindings[1];
        this.flashButton.setTag(null);
        // Tagging the root with this binding lets DataBindingUtil find it from the view;
        // invalidateAll schedules the first pass.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is flag 2, which falls inside the 0x7 mask, so the next pass re-reads
                // flashResource and resets the background.
                mDirtyFlags = 0x4L;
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
        if (BR.patrolInput == variableId) {
            setPatrolInput((tw.gov.prisalin.ad00010801.databinding.PatrolInputBinding) variable);
        }
        else {
            variableSet = false;
        }
            // Only BR.patrolInput is accepted; any other id returns false, and a value of the
            // wrong type throws ClassCastException.
            return variableSet;
    }

    @Override
    public void setPatrolInput(@Nullable tw.gov.prisalin.ad00010801.databinding.PatrolInputBinding patrolInput) {
        this.mPatrolInput = patrolInput;
        synchronized(this) {
            // 0x2 makes the next pass move the slot-0 listener onto the new object's
            // flashResource, or drop it when the new value is null.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.patrolInput);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePatrolInputFlashResource((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangePatrolInputFlashResource(androidx.databinding.ObservableInt patrolInputFlashResource, int fieldId) {
        // Only a whole-object change (BR._all) marks bit 0; returning true asks the base binding
        // to schedule a rebind.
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableInt patrolInputFlashResource = null;
        int androidxDatabindingViewDataBindingSafeUnboxPatrolInputFlashResourceGet = 0;
        tw.gov.prisalin.ad00010801.databinding.PatrolInputBinding patrolInput = mPatrolInput;

        // 0x7 covers all three flags, so any change re-reads the value; with no patrolInput, or no
        // flashResource, the value stays 0.
        if ((dirtyFlags & 0x7L) != 0) {


                if (patrolInput != null) {
                    // read patrolInput.flashResource
                    patrolInputFlashResource = patrolInput.flashResource;
                }
                // Slot 0 is tied to the current field, so onChangePatrolInputFlashResource hears
                // later changes to it.
                updateRegistration(0, patrolInputFlashResource);


                if (patrolInputFlashResource != null) {
                    // read patrolInput.flashResource.get()
                    androidxDatabindingViewDataBindingSafeUnboxPatrolInputFlashResourceGet = patrolInputFlashResource.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // When patrolInput or its field is null, 0 is passed on unchanged.
            tw.gov.prisalin.ad00010801.databinding.BeltarelBinding.setBackgroundResource(this.flashButton, androidxDatabindingViewDataBindingSafeUnboxPatrolInputFlashResourceGet);
        }
    }
}
