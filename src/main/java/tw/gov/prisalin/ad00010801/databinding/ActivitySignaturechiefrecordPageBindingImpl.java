/*
 * Builds the chief signature record screen binding. mapBindings fills seven slots: the root at 0
 * and six id'd views at 1 to 6, as the static table assigns. The constructor passes those views to
 * the parent, tags the root with this binding and requests a first rebind. There are no variables
 * or observed fields, so the dirty flag only marks a pending rebind, and executeBindings clears it
 * without updating any view.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tw.gov.prisalin.ad00010801.R;

public class ActivitySignaturechiefrecordPageBindingImpl extends ActivitySignaturechiefrecordPageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is reserved for the root, so the six ids use slots 1 to 6.
        sViewsWithIds.put(R.id.btnStartDate, 1);
        sViewsWithIds.put(R.id.btnEndDate, 2);
        sViewsWithIds.put(R.id.etAmount, 3);
        sViewsWithIds.put(R.id.tvNoRecord, 4);
        sViewsWithIds.put(R.id.recyclerView, 5);
        sViewsWithIds.put(R.id.layoutFooter, 6);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public ActivitySignaturechiefrecordPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus the six entries in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivitySignaturechiefrecordPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order is not slot order: btnEndDate comes from slot 2 and btnStartDate from
        // slot 1, so the two date buttons depend on the table above.
        super(bindingComponent, root
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.EditText) bindings[3]
            , (android.widget.RelativeLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Storing this binding on the root under the dataBinding key lets a later bind call on the
        // same view return it.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the starting all-ones value with 0x1, the only flag in use; either
                // value makes hasPendingBindings true.
                mDirtyFlags = 0x1L;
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
        // Any variable id is accepted and the value discarded, since this class has no variable
        // fields.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Only clears the pending flag; no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
