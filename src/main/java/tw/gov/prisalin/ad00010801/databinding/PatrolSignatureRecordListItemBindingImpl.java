/*
 * Shows one SignatureRecord in a list item, putting box name, box code, deviation, report type and
 * date-time into five text views. setRecord stores the record and raises bit 0x1, and
 * invalidateAll raises bit 0x2. executeBindings takes and clears the bits and, if either was set,
 * writes all five texts from the record as it is at that moment. The record's values are read as
 * plain strings with no listeners, so changes inside a record after binding show only after
 * setRecord or invalidateAll is called again.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tw.gov.prisalin.ad00010801.BR;
import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.model.SignatureRecord;

public class PatrolSignatureRecordListItemBindingImpl extends PatrolSignatureRecordListItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // tvExpand, layoutExpand and btnExpand are found by view id at slots 6 to 8. Slots 0 to 5
        // are the root, tvDateTime at 1 and four unnamed text views, which is why mapBindings gets
        // 9 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvExpand, 6);
        sViewsWithIds.put(R.id.layoutExpand, 7);
        sViewsWithIds.put(R.id.btnExpand, 8);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;

    public PatrolSignatureRecordListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PatrolSignatureRecordListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.Button) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        // The binding tags are only needed while mapping, so they are cleared once the views are
        // held.
        this.tvDateTime.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Makes the first pass write every text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 falls inside the 0x3 mask of executeBindings, so all five texts are
                // written again.
                mDirtyFlags = 0x2L;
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
        // Only the record variable exists here; other ids return false and change nothing.
        if (BR.record == variableId) {
            setRecord((SignatureRecord) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRecord(@Nullable SignatureRecord Record) {
        this.mRecord = Record;
        synchronized(this) {
            // Bit 0x1 alone rewrites every text, because all five share one mask.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.record);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered for the record, so this always declines a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setRecord that arrives during the pass
            // raises a fresh bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        tw.gov.prisalin.ad00010801.model.SignatureRecord record = mRecord;
        java.lang.String recordBoxName = null;
        java.lang.String recordDateTime = null;
        java.lang.String recordReportType = null;
        java.lang.String recordBoxCode = null;
        java.lang.String recordDeviation = null;

        // 0x3 is the record bit (0x1) or full invalidation (0x2). For example, after setRecord the
        // flags are 0x1, and 0x1 & 0x3 = 1, so the record is read.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null record leaves all five strings null, so every text is set to null and the
                // views are emptied.
                if (record != null) {
                    // read record.boxName
                    recordBoxName = record.boxName;
                    // read record.dateTime
                    recordDateTime = record.dateTime;
                    // read record.reportType
                    recordReportType = record.reportType;
                    // read record.boxCode
                    recordBoxCode = record.boxCode;
                    // read record.deviation
                    recordDeviation = record.deviation;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Slots 2 to 5 receive boxName, boxCode, deviation and reportType in that order, and
            // tvDateTime receives dateTime.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, recordBoxName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, recordBoxCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, recordDeviation);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, recordReportType);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDateTime, recordDateTime);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): record
        flag 1 (0x2L): null
    flag mapping end*/
}
