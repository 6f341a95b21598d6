/*
 * Keeps four text views of a chief record list item in step with a ChiefRecord. setChiefRecord
 * stores the record, sets dirty bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2.
 * Later, executeBindings takes and clears the flags under the lock. It then reads userName,
 * reportType, unitName and dateTime from the record and writes them into tvName, tvReportType and
 * two private text views. Flags are read and written only inside synchronized blocks, and the view
 * updates run outside them.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

import tw.gov.prisalin.ad00010801.BR;

public class ChiefRecordListItemBindingImpl extends ChiefRecordListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id table, mapBindings finds the five views by the binding tags on the layout's
        // views, which is why the constructor clears each tag afterwards.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Shows the record's dateTime.
     */
    @NonNull
    private final TextView mboundView1;
    /**
     * Shows the record's unitName.
     */
    @NonNull
    private final TextView mboundView3;

    public ChiefRecordListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0 and four text views at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ChiefRecordListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // tvName comes from slot 4 and tvReportType from slot 2; slots 1 and 3 stay private to
        // this class.
        super(bindingComponent, root
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Each setTag(null) removes the tag used during mapping, so the views keep no leftover
        // tag.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.tvName.setTag(null);
        this.tvReportType.setTag(null);
        // R here is the data binding library's R, imported above, so this is the library's
        // dataBinding key, not an app id.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 (0x2) stands for a full refresh; assigning it outright drops a pending
                // 0x1, which does no harm because executeBindings handles both bits the same way.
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
        // Only BR.chiefRecord is handled; any other id returns false, so a caller can tell the
        // variable is not part of this layout.
        if (BR.chiefRecord == variableId) {
            // The cast throws ClassCastException for a value that is not a ChiefRecord; null
            // passes through and blanks the texts on the next rebind.
            setChiefRecord((tw.gov.prisalin.ad00010801.model.ChiefRecord) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setChiefRecord(@Nullable tw.gov.prisalin.ad00010801.model.ChiefRecord ChiefRecord) {
        // The field is written before the lock is taken; only the dirty bit is guarded.
        this.mChiefRecord = ChiefRecord;
        synchronized(this) {
            // OR keeps any pending 0x2, so a full refresh already requested is not lost.
            mDirtyFlags |= 0x1L;
        }
        // Listeners registered for the chiefRecord property are told before the rebind is
        // requested.
        notifyPropertyChanged(BR.chiefRecord);
        // requestRebind schedules executeBindings rather than running it now, so several set calls
        // before the next frame lead to one pass.
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked step means a set call arriving during the view
            // updates raises a fresh bit and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        tw.gov.prisalin.ad00010801.model.ChiefRecord chiefRecord = mChiefRecord;
        // All four stay null when the record is null, so the texts are cleared.
        java.lang.String chiefRecordUserName = null;
        java.lang.String chiefRecordReportType = null;
        java.lang.String chiefRecordUnitName = null;
        java.lang.String chiefRecordDateTime = null;

        // 0x3 covers both bits. After construction the flags are 0x2, and 0x2 & 0x3 = 2; after
        // setChiefRecord they are 0x1, and 0x1 & 0x3 = 1. Either way the fields are read.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null record skips the reads, so no NullPointerException is thrown.
                if (chiefRecord != null) {
                    // read chiefRecord.userName
                    chiefRecordUserName = chiefRecord.userName;
                    // read chiefRecord.reportType
                    chiefRecordReportType = chiefRecord.reportType;
                    // read chiefRecord.unitName
                    chiefRecordUnitName = chiefRecord.unitName;
                    // read chiefRecord.dateTime
                    chiefRecordDateTime = chiefRecord.dateTime;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // TextViewBindingAdapter.setText leaves a view untouched when the new text has the
            // same contents, so rebinding an unchanged record does not reset the text or cursor.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, chiefRecordDateTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, chiefRecordUnitName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, chiefRecordUserName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvReportType, chiefRecordReportType);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): chiefRecord
        flag 1 (0x2L): null
    flag mapping end*/
}
