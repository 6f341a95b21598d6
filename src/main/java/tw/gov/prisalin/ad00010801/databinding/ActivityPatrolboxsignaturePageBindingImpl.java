/*
 * Keeps the views of the patrol box signature page in step with a PatrolBoxSignatureBinding whose
 * ten ObservableField<String> values feed nine TextViews and one EditText. Setting the variable,
 * or a change in one of its fields, sets bits in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits, re-reads only the fields whose bits are set,
 * moves its listeners onto them and pushes the values into the views. The remark EditText also
 * carries data the other way: on a full refresh a text watcher is attached that copies each edit
 * into the remark field. Every access to mDirtyFlags inside the methods is made while holding this
 * binding's own monitor.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tw.gov.prisalin.ad00010801.BR;
import tw.gov.prisalin.ad00010801.R;

public class ActivityPatrolboxsignaturePageBindingImpl extends ActivityPatrolboxsignaturePageBinding  {

    /**
     * The page has no included layouts, so null is handed to mapBindings for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no bound expression, mapped to their slot in the bindings
        // array; they take slots 11 to 19, after the root at 0 and the ten expression-bound views
        // at 1 to 10.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scrollView, 11);
        sViewsWithIds.put(R.id.layoutWidth, 12);
        sViewsWithIds.put(R.id.layoutPatrolType, 13);
        sViewsWithIds.put(R.id.rgPatrolType, 14);
        sViewsWithIds.put(R.id.rbSupervise, 15);
        sViewsWithIds.put(R.id.rbSignature, 16);
        sViewsWithIds.put(R.id.layoutPictureAndRemark, 17);
        sViewsWithIds.put(R.id.ibPicture, 18);
        sViewsWithIds.put(R.id.layoutFooter, 19);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    /**
     * These private view fields are read from the bindings array in the constructor and only have
     * their text set by executeBindings; tvBoxName, the tenth bound text view, is inherited from
     * the parent binding class instead.
     */
    @NonNull
    private final android.widget.TextView boxCodeView;
    @NonNull
    private final android.widget.EditText remarkView;
    @NonNull
    private final android.widget.TextView userNameView;
    @NonNull
    private final android.widget.TextView unitNameView;
    @NonNull
    private final android.widget.TextView coordinateView;
    @NonNull
    private final android.widget.TextView dataVersionView;
    @NonNull
    private final android.widget.TextView needSignOffView;
    @NonNull
    private final android.widget.TextView addressView;
    @NonNull
    private final android.widget.TextView timeView;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener remarkAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs from the text watcher that executeBindings attaches to remarkView, and first pulls
        // the current text out of the EditText as a String.
        @Override
        public void onChange() {
            // Writes the edited text back to patrolBoxSignature.remark
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(remarkView);
            // patrolBoxSignature
            tw.gov.prisalin.ad00010801.databinding.PatrolBoxSignatureBinding patrolBoxSignature = ActivityPatrolboxsignaturePageBindingImpl.this.mPatrolBoxSignature;
            // patrolBoxSignature.remark
            androidx.databinding.ObservableField<java.lang.String> patrolBoxSignatureRemark = null;
            // patrolBoxSignature != null
            boolean patrolBoxSignatureJavaLangObjectNull = false;
            // patrolBoxSignature.remark != null
            boolean patrolBoxSignatureRemarkJavaLangObjectNull = false;



            // If no PatrolBoxSignatureBinding is set, or its remark field is null, the typed text
            // is dropped and nothing else changes.
            patrolBoxSignatureJavaLangObjectNull = (patrolBoxSignature) != (null);
            if (patrolBoxSignatureJavaLangObjectNull) {



                patrolBoxSignatureRemark = patrolBoxSignature.remark;

                patrolBoxSignatureRemarkJavaLangObjectNull = (patrolBoxSignatureRemark) != (null);
                if (patrolBoxSignatureRemarkJavaLangObjectNull) {




                    // Setting the field notifies its listeners; through registration slot 3 this
                    // reaches onChangePatrolBoxSignatureRemark, which marks bit 0x8 so the next
                    // executeBindings writes the same value back into remarkView.
                    patrolBoxSignatureRemark.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /* flag mapping
        flag 0 (0x1L): patrolBoxSignature.boxCode
        flag 1 (0x2L): patrolBoxSignature.time
        flag 2 (0x4L): patrolBoxSignature.boxName
        flag 3 (0x8L): patrolBoxSignature.remark
        flag 4 (0x10L): patrolBoxSignature.userName
        flag 5 (0x20L): patrolBoxSignature.coordinate
        flag 6 (0x40L): patrolBoxSignature.dataVersion
        flag 7 (0x80L): patrolBoxSignature.needSignOff
        flag 8 (0x100L): patrolBoxSignature.address
        flag 9 (0x200L): patrolBoxSignature.unitName
        flag 10 (0x400L): patrolBoxSignature
        flag 11 (0x800L): null
    flag mapping end*/
    private long mDirtyFlags = -1L;
    /**
     * mapBindings walks the inflated view tree and fills a 20-slot array: root at 0,
     * expression-bound views at 1 to 10, id-only views at 11 to 19 from sViewsWithIds. mDirtyFlags
     * starts at -1L, every bit set, so a pass that runs before invalidateAll still treats every
     * field and the text watcher as dirty.
     */
    public ActivityPatrolboxsignaturePageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityPatrolboxsignaturePageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The id-only views and tvBoxName (slot 4) go to the parent, which keeps them as fields;
        // each cast assumes the layout's view type matches, and a mismatch throws
        // ClassCastException here.
        super(bindingComponent, root
            , (android.widget.ImageButton) bindings[18]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.RadioButton) bindings[16]
            , (android.widget.RadioButton) bindings[15]
            , (android.widget.RadioGroup) bindings[14]
            , (android.widget.ScrollView) bindings[11]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Each bound view has its layout tag cleared once it has been mapped into its field.
        this.rootLayout.setTag(null);
        this.boxCodeView = (android.widget.TextView) bindings[5];
        this.boxCodeView.setTag(null);
        this.dataVersionView = (android.widget.TextView) bindings[1];
        this.dataVersionView.setTag(null);
        this.remarkView = (android.widget.EditText) bindings[10];
        this.remarkView.setTag(null);
        this.timeView = (android.widget.TextView) bindings[7];
        this.timeView.setTag(null);
        this.userNameView = (android.widget.TextView) bindings[2];
        this.userNameView.setTag(null);
        this.unitNameView = (android.widget.TextView) bindings[3];
        this.unitNameView.setTag(null);
        this.addressView = (android.widget.TextView) bindings[9];
        this.addressView.setTag(null);
        this.coordinateView = (android.widget.TextView) bindings[6];
        this.coordinateView.setTag(null);
        this.needSignOffView = (android.widget.TextView) bindings[8];
        this.needSignOffView.setTag(null);
        this.tvBoxName.setTag(null);
        // Tagging the root with this binding under the dataBinding id lets DataBindingUtil look
        // the binding up from the view later; invalidateAll then schedules the first pass.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x800 is flag 11, which is part of every mask in executeBindings (0xc01, 0xd00,
                // 0xe00 and the rest), so the next pass refreshes all ten views; it is also the
                // only bit that reattaches the remark text watcher. Overwriting rather than OR-ing
                // loses nothing, since this bit already covers every other one.
                mDirtyFlags = 0x800L;
        }
        // Schedules a binding pass instead of running executeBindings at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including bits left by a pass that was scheduled but
            // has not run yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the patrolBoxSignature variable belongs to this layout; any other id is ignored and
        // false is returned so the caller can tell the value was not taken. A value of the wrong
        // type throws ClassCastException on the cast.
        if (BR.patrolBoxSignature == variableId) {
            setPatrolBoxSignature((tw.gov.prisalin.ad00010801.databinding.PatrolBoxSignatureBinding) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPatrolBoxSignature(@Nullable tw.gov.prisalin.ad00010801.databinding.PatrolBoxSignatureBinding patrolBoxSignature) {
        // The reference is stored outside the lock; executeBindings reads it once into a local, so
        // one pass works on a single object throughout.
        this.mPatrolBoxSignature = patrolBoxSignature;
        synchronized(this) {
            // 0x400 is in every per-field mask, so replacing the object, or setting it to null,
            // makes the next pass re-read all ten fields and move their listeners onto the new
            // object's fields.
            mDirtyFlags |= 0x400L;
        }
        // Observers of this binding are told the variable changed before the rebind is requested.
        notifyPropertyChanged(BR.patrolBoxSignature);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 boxCode, 1
        // time, 2 boxName, 3 remark, 4 userName, 5 coordinate, 6 dataVersion, 7 needSignOff, 8
        // address, 9 unitName; each case marks the bit with the same number.
        switch (localFieldId) {
            case 0 :
                return onChangePatrolBoxSignatureBoxCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangePatrolBoxSignatureTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangePatrolBoxSignatureBoxName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangePatrolBoxSignatureRemark((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangePatrolBoxSignatureUserName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangePatrolBoxSignatureCoordinate((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangePatrolBoxSignatureDataVersion((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangePatrolBoxSignatureNeedSignOff((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangePatrolBoxSignatureAddress((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangePatrolBoxSignatureUnitName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        // An unknown slot changes nothing and returns false, so no rebind follows from it.
        return false;
    }
    private boolean onChangePatrolBoxSignatureBoxCode(androidx.databinding.ObservableField<java.lang.String> patrolBoxSignatureBoxCode, int fieldId) {
        // Only a whole-object change (BR._all) marks the bit, and returning true asks the base
        // binding to schedule a rebind; any other field id leaves the flags alone and returns
        // false. Each onChange method below follows this pattern with its own bit.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePatrolBoxSignatureTime(androidx.databinding.ObservableField<java.lang.String> patrolBoxSignatureTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePatrolBoxSignatureBoxName(androidx.databinding.ObservableField<java.lang.String> patrolBoxSignatureBoxName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePatrolBoxSignatureRemark(androidx.databinding.ObservableField<java.lang.String> patrolBoxSignatureRemark, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Besides updates made by the model, this also fires when remarkAttrChanged
                    // writes the user's typed text into the field.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePatrolBoxSignatureUserName(androidx.databinding.ObservableField<java.lang.String> patrolBoxSignatureUserName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePatrolBoxSignatureCoordinate(androidx.databinding.ObservableField<java.lang.String> patrolBoxSignatureCoordinate, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePatrolBoxSignatureDataVersion(androidx.databinding.ObservableField<java.lang.String> patrolBoxSignatureDataVersion, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePatrolBoxSignatureNeedSignOff(androidx.databinding.ObservableField<java.lang.String> patrolBoxSignatureNeedSignOff, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePatrolBoxSignatureAddress(androidx.databinding.ObservableField<java.lang.String> patrolBoxSignatureAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePatrolBoxSignatureUnitName(androidx.databinding.ObservableField<java.lang.String> patrolBoxSignatureUnitName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change that arrives while the views
        // are being updated sets fresh bits and gets its own later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String androidxDatabindingObservableFieldStringPatrolBoxSignatureDataVersionGet = null;
        java.lang.String patrolBoxSignatureRemark = null;
        // Read once: a setPatrolBoxSignature call during this pass only affects the next pass.
        tw.gov.prisalin.ad00010801.databinding.PatrolBoxSignatureBinding patrolBoxSignature = mPatrolBoxSignature;
        java.lang.String patrolBoxSignatureUserName = null;
        java.lang.String androidxDatabindingObservableFieldStringPatrolBoxSignatureCoordinateGet = null;
        java.lang.String patrolBoxSignatureTime = null;
        java.lang.String patrolBoxSignatureBoxCode = null;
        java.lang.String androidxDatabindingObservableFieldStringPatrolBoxSignatureNeedSignOffGet = null;
        java.lang.String androidxDatabindingObservableFieldStringPatrolBoxSignatureAddressGet = null;
        java.lang.String patrolBoxSignatureBoxName = null;
        java.lang.String patrolBoxSignatureUnitName = null;

        // 0xfff covers all twelve flags, bits 0 to 11; with none set the read phase is skipped and
        // every value below stays null.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Each mask is one field bit plus 0x400 (object replaced) and 0x800 (full refresh).
            // For example, 0xc01 = 0x800 | 0x400 | 0x1, so boxCode is re-read when its field
            // changed, when the object changed, or after invalidateAll.
            if ((dirtyFlags & 0xc01L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> boxCodeField = null;
                    if (patrolBoxSignature != null) {
                        // read patrolBoxSignature.boxCode
                        boxCodeField = patrolBoxSignature.boxCode;
                    }
                    // updateRegistration ties slot 0 to the current boxCode field and replaces any
                    // listener on a previous one; a null object or a null field leaves the slot
                    // without a field and the text null.
                    updateRegistration(0, boxCodeField);
                    if (boxCodeField != null) {
                        patrolBoxSignatureBoxCode = boxCodeField.get();
                    }
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> timeField = null;
                    if (patrolBoxSignature != null) {
                        // read patrolBoxSignature.time
                        timeField = patrolBoxSignature.time;
                    }
                    // Same steps as boxCode, with slot 1 and bit 0x2 for time.
                    updateRegistration(1, timeField);
                    if (timeField != null) {
                        patrolBoxSignatureTime = timeField.get();
                    }
            }
            if ((dirtyFlags & 0xc04L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> boxNameField = null;
                    if (patrolBoxSignature != null) {
                        // read patrolBoxSignature.boxName
                        boxNameField = patrolBoxSignature.boxName;
                    }
                    updateRegistration(2, boxNameField);
                    if (boxNameField != null) {
                        patrolBoxSignatureBoxName = boxNameField.get();
                    }
            }
            if ((dirtyFlags & 0xc08L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> remarkField = null;
                    if (patrolBoxSignature != null) {
                        // read patrolBoxSignature.remark
                        remarkField = patrolBoxSignature.remark;
                    }
                    // Slot 3 is the registration that remarkAttrChanged's writes report back
                    // through.
                    updateRegistration(3, remarkField);
                    if (remarkField != null) {
                        patrolBoxSignatureRemark = remarkField.get();
                    }
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> userNameField = null;
                    if (patrolBoxSignature != null) {
                        // read patrolBoxSignature.userName
                        userNameField = patrolBoxSignature.userName;
                    }
                    updateRegistration(4, userNameField);
                    if (userNameField != null) {
                        patrolBoxSignatureUserName = userNameField.get();
                    }
            }
            if ((dirtyFlags & 0xc20L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> coordinateField = null;
                    if (patrolBoxSignature != null) {
                        // read patrolBoxSignature.coordinate
                        coordinateField = patrolBoxSignature.coordinate;
                    }
                    updateRegistration(5, coordinateField);
                    if (coordinateField != null) {
                        androidxDatabindingObservableFieldStringPatrolBoxSignatureCoordinateGet = coordinateField.get();
                    }
            }
            if ((dirtyFlags & 0xc40L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> dataVersionField = null;
                    if (patrolBoxSignature != null) {
                        // read patrolBoxSignature.dataVersion
                        dataVersionField = patrolBoxSignature.dataVersion;
                    }
                    updateRegistration(6, dataVersionField);
                    if (dataVersionField != null) {
                        androidxDatabindingObservableFieldStringPatrolBoxSignatureDataVersionGet = dataVersionField.get();
                    }
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> needSignOffField = null;
                    if (patrolBoxSignature != null) {
                        // read patrolBoxSignature.needSignOff
                        needSignOffField = patrolBoxSignature.needSignOff;
                    }
                    updateRegistration(7, needSignOffField);
                    if (needSignOffField != null) {
                        androidxDatabindingObservableFieldStringPatrolBoxSignatureNeedSignOffGet = needSignOffField.get();
                    }
            }
            // Address and unit name use bits 8 and 9, so their masks are 0xd00 (0x800 | 0x400 |
            // 0x100) and, below, 0xe00 (0x800 | 0x400 | 0x200).
            if ((dirtyFlags & 0xd00L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> addressField = null;
                    if (patrolBoxSignature != null) {
                        // read patrolBoxSignature.address
                        addressField = patrolBoxSignature.address;
                    }
                    updateRegistration(8, addressField);
                    if (addressField != null) {
                        androidxDatabindingObservableFieldStringPatrolBoxSignatureAddressGet = addressField.get();
                    }
            }
            if ((dirtyFlags & 0xe00L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> unitNameField = null;
                    if (patrolBoxSignature != null) {
                        // read patrolBoxSignature.unitName
                        unitNameField = patrolBoxSignature.unitName;
                    }
                    updateRegistration(9, unitNameField);
                    if (unitNameField != null) {
                        patrolBoxSignatureUnitName = unitNameField.get();
                    }
            }
        }
        // The write phase tests the same masks as the read phase, so a view is only touched when
        // its value was just read. A null value, from a missing object or field, is still passed
        // to setText.
        if ((dirtyFlags & 0xc01L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.boxCodeView, patrolBoxSignatureBoxCode);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dataVersionView, androidxDatabindingObservableFieldStringPatrolBoxSignatureDataVersionGet);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            // Model text is pushed into the EditText here, while text the user types goes the
            // other way through remarkAttrChanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.remarkView, patrolBoxSignatureRemark);
        }
        // Only a full refresh (0x800) installs the inverse listener, so replacing the object keeps
        // the existing watcher; it still works, because remarkAttrChanged reads
        // mPatrolBoxSignature afresh on each change.
        if ((dirtyFlags & 0x800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.remarkView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, remarkAttrChanged);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeView, patrolBoxSignatureTime);
        }
        if ((dirtyFlags & 0xc10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userNameView, patrolBoxSignatureUserName);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.unitNameView, patrolBoxSignatureUnitName);
        }
        if ((dirtyFlags & 0xd00L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addressView, androidxDatabindingObservableFieldStringPatrolBoxSignatureAddressGet);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.coordinateView, androidxDatabindingObservableFieldStringPatrolBoxSignatureCoordinateGet);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.needSignOffView, androidxDatabindingObservableFieldStringPatrolBoxSignatureNeedSignOffGet);
        }
        if ((dirtyFlags & 0xc04L) != 0) {

            // tvBoxName belongs to the parent binding but is filled here the same way as the
            // private views.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBoxName, patrolBoxSignatureBoxName);
        }
    }
}
