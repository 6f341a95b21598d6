/*
 * Drives four views from six observable fields of homePage and a fifth view from
 * beltarel.titleVersion. The setters and per-field callbacks only OR bits into mDirtyFlags, laid
 * out in the table at the end of the class, and a rebind is then requested. executeBindings
 * snapshots and clears the bits under the lock, then reads and writes each expression only when
 * one of its bits is set. Each mask joins a field bit, its variable's bit and the invalidateAll
 * bit, so replacing homePage refreshes every homePage view while one field change touches one view
 * property.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tw.gov.prisalin.ad00010801.BR;
import tw.gov.prisalin.ad00010801.R;

public class ActivityHomePageBindingImpl extends ActivityHomePageBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps the ids of views that have no expression to their bindings-array index; indices 0
        // to 5 hold the root and the five views with expressions, read by position below.
        sViewsWithIds.put(R.id.mapView, 6);
        sViewsWithIds.put(R.id.recyclerView, 7);
        sViewsWithIds.put(R.id.layoutFooter, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.ImageButton mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;

    public ActivityHomePageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size is 9: root at 0, mboundView1 to mboundView5 at 1 to 5, then mapView at 6,
        // recyclerView at 7 and layoutFooter at 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityHomePageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views go in the abstract constructor's parameter order, not index order, so
        // layoutFooter comes first from index 8.
        super(bindingComponent, root
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageButton) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        // Storing the binding under the dataBinding tag lets DataBindingUtil.getBinding(root)
        // return this instance.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Runs only after all six view fields are assigned, since the pass it requests writes to
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is flag 9 alone, and every mask in executeBindings includes it, so this
                // one bit forces every read, registration and view write.
                mDirtyFlags = 0x200L;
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
        // Ids other than BR.homePage and BR.beltarel return false; a non-null variable of the
        // wrong type throws ClassCastException at the cast.
        if (BR.homePage == variableId) {
            setHomePage((tw.gov.prisalin.ad00010801.databinding.HomePageBinding) variable);
        }
        else if (BR.beltarel == variableId) {
            setBeltarel((tw.gov.prisalin.ad00010801.databinding.BeltarelBinding) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHomePage(@Nullable HomePageBinding HomePage) {
        this.mHomePage = HomePage;
        synchronized(this) {
            // 0x80 is part of each homePage mask, so a new homePage, null included, re-reads all
            // six fields and moves their listeners to the new object's fields.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.homePage);
        super.requestRebind();
    }

    @Override
    public void setBeltarel(@Nullable tw.gov.prisalin.ad00010801.databinding.BeltarelBinding Beltarel) {
        this.mBeltarel = Beltarel;
        synchronized(this) {
            // 0x100 appears only in the 0x340 mask, so this refreshes the version text and nothing
            // else.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.beltarel);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 to 5 for the homePage fields
        // and 6 for beltarel.titleVersion. Each handler sets bit 1 << slot; for example, slot 3
        // sets 0x8.
        switch (localFieldId) {
            case 0 :
                return onChangeHomePageNoDataVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeHomePageIbLocateResource((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeHomePageLayoutPatrolBoxListVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeHomePageReciprocal((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeHomePageReciprocalVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeHomePageListNoDataRemind((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeBeltarelTitleVersion((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * All seven handlers share one rule: only fieldId BR._all sets their bit and returns true,
     * which lets a rebind follow; any other id returns false and changes nothing.
     */
    private boolean onChangeHomePageNoDataVisibility(androidx.databinding.ObservableInt HomePageNoDataVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomePageIbLocateResource(androidx.databinding.ObservableInt HomePageIbLocateResource, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomePageLayoutPatrolBoxListVisibility(androidx.databinding.ObservableInt HomePageLayoutPatrolBoxListVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomePageReciprocal(androidx.databinding.ObservableField<java.lang.String> HomePageReciprocal, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomePageReciprocalVisibility(androidx.databinding.ObservableInt HomePageReciprocalVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomePageListNoDataRemind(androidx.databinding.ObservableField<java.lang.String> HomePageListNoDataRemind, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBeltarelTitleVersion(androidx.databinding.ObservableField<java.lang.String> BeltarelTitleVersion, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        // Copying and zeroing in one locked step means a change arriving during this pass sets
        // fresh bits for another pass rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both variables are read once so the pass works on one consistent pair.
        tw.gov.prisalin.ad00010801.databinding.HomePageBinding homePage = mHomePage;
        tw.gov.prisalin.ad00010801.databinding.BeltarelBinding beltarel = mBeltarel;
        // These defaults apply when a variable or field is null: 0 for ints and null for strings,
        // and they are what reach the views.
        androidx.databinding.ObservableInt homePageNoDataVisibility = null;
        int homePageNoDataVisibilityGet = 0;
        androidx.databinding.ObservableInt homePageIbLocateResource = null;
        int homePageIbLocateResourceGet = 0;
        androidx.databinding.ObservableInt homePageLayoutPatrolBoxListVisibility = null;
        int homePageLayoutPatrolBoxListVisibilityGet = 0;
        androidx.databinding.ObservableField<java.lang.String> homePageReciprocal = null;
        java.lang.String homePageReciprocalGet = null;
        androidx.databinding.ObservableInt homePageReciprocalVisibility = null;
        int homePageReciprocalVisibilityGet = 0;
        androidx.databinding.ObservableField<java.lang.String> homePageListNoDataRemind = null;
        java.lang.String homePageListNoDataRemindGet = null;
        androidx.databinding.ObservableField<java.lang.String> beltarelTitleVersion = null;
        java.lang.String beltarelTitleVersionGet = null;

        // 0x2bf is flags 0-5, 7 and 9. A pass where only beltarel bits are set skips all homePage
        // reads.
        if ((dirtyFlags & 0x2bfL) != 0) {


            // Example: a noDataVisibility change alone gives 0x1. 0x1 & 0x281 is non-zero but 0x1
            // & 0x282 is 0, so only this field is re-read and only mboundView4's visibility is
            // rewritten.
            if ((dirtyFlags & 0x281L) != 0) {

                    if (homePage != null) {
                        // read homePage.noDataVisibility
                        homePageNoDataVisibility = homePage.noDataVisibility;
                    }
                    // Registering even a null field drops the listener slot 0 held on the previous
                    // homePage's field.
                    updateRegistration(0, homePageNoDataVisibility);


                    if (homePageNoDataVisibility != null) {
                        // read homePage.noDataVisibility.get()
                        homePageNoDataVisibilityGet = homePageNoDataVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x282L) != 0) {

                    if (homePage != null) {
                        // read homePage.ibLocateResource
                        homePageIbLocateResource = homePage.ibLocateResource;
                    }
                    // Same pattern for each field: take it from homePage, re-register its slot,
                    // then call get() only if the field object exists.
                    updateRegistration(1, homePageIbLocateResource);


                    if (homePageIbLocateResource != null) {
                        // read homePage.ibLocateResource.get()
                        homePageIbLocateResourceGet = homePageIbLocateResource.get();
                    }
            }
            if ((dirtyFlags & 0x284L) != 0) {

                    if (homePage != null) {
                        // read homePage.layoutPatrolBoxListVisibility
                        homePageLayoutPatrolBoxListVisibility = homePage.layoutPatrolBoxListVisibility;
                    }
                    updateRegistration(2, homePageLayoutPatrolBoxListVisibility);


                    if (homePageLayoutPatrolBoxListVisibility != null) {
                        // read homePage.layoutPatrolBoxListVisibility.get()
                        homePageLayoutPatrolBoxListVisibilityGet = homePageLayoutPatrolBoxListVisibility.get();
                    }
            }
            // Example for a new homePage: dirtyFlags 0x80 passes 0x2bf, and 0x80 & 0x288 is 0x80,
            // so reciprocal is read from the new object.
            if ((dirtyFlags & 0x288L) != 0) {

                    if (homePage != null) {
                        // read homePage.reciprocal
                        homePageReciprocal = homePage.reciprocal;
                    }
                    updateRegistration(3, homePageReciprocal);


                    if (homePageReciprocal != null) {
                        // read homePage.reciprocal.get()
                        homePageReciprocalGet = homePageReciprocal.get();
                    }
            }
            if ((dirtyFlags & 0x290L) != 0) {

                    if (homePage != null) {
                        // read homePage.reciprocalVisibility
                        homePageReciprocalVisibility = homePage.reciprocalVisibility;
                    }
                    updateRegistration(4, homePageReciprocalVisibility);


                    if (homePageReciprocalVisibility != null) {
                        // read homePage.reciprocalVisibility.get()
                        homePageReciprocalVisibilityGet = homePageReciprocalVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x2a0L) != 0) {

                    if (homePage != null) {
                        // read homePage.listNoDataRemind
                        homePageListNoDataRemind = homePage.listNoDataRemind;
                    }
                    updateRegistration(5, homePageListNoDataRemind);


                    if (homePageListNoDataRemind != null) {
                        // read homePage.listNoDataRemind.get()
                        homePageListNoDataRemindGet = homePageListNoDataRemind.get();
                    }
            }
        }
        // 0x340 = 0x40 (titleVersion) + 0x100 (beltarel) + 0x200 (invalidateAll).
        if ((dirtyFlags & 0x340L) != 0) {

                if (beltarel != null) {
                    // read beltarel.titleVersion
                    beltarelTitleVersion = beltarel.titleVersion;
                }
                // Slot 6 is re-registered on every pass that has a beltarel bit set, following
                // whichever titleVersion field the current beltarel holds.
                updateRegistration(6, beltarelTitleVersion);


                if (beltarelTitleVersion != null) {
                    // read beltarel.titleVersion.get()
                    beltarelTitleVersionGet = beltarelTitleVersion.get();
                }
        }
        // Writes start only after all reads, and each write uses the same mask as the reads it
        // depends on. A value not re-read in this pass is therefore never written with its
        // default.
        if ((dirtyFlags & 0x282L) != 0) {

            // Receives 0 when homePage or its ibLocateResource is null.
            tw.gov.prisalin.ad00010801.databinding.BeltarelBinding.setBackgroundResource(this.mboundView1, homePageIbLocateResourceGet);
        }
        if ((dirtyFlags & 0x288L) != 0) {

            // The reciprocal text and reciprocalVisibility both target mboundView2 under separate
            // masks, so either can change without rewriting the other.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, homePageReciprocalGet);
        }
        if ((dirtyFlags & 0x290L) != 0) {

            this.mboundView2.setVisibility(homePageReciprocalVisibilityGet);
        }
        if ((dirtyFlags & 0x284L) != 0) {

            // An int of 0 from a null homePage or field reaches setVisibility as 0, which is
            // View.VISIBLE.
            this.mboundView3.setVisibility(homePageLayoutPatrolBoxListVisibilityGet);
        }
        if ((dirtyFlags & 0x2a0L) != 0) {

            // mboundView4 pairs listNoDataRemind text (flag 5) with noDataVisibility (flag 0),
            // each under its own mask.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, homePageListNoDataRemindGet);
        }
        if ((dirtyFlags & 0x281L) != 0) {

            this.mboundView4.setVisibility(homePageNoDataVisibilityGet);
        }
        // A homePage-only change such as 0x80 gives 0x80 & 0x340 = 0, so the version text is left
        // as it was.
        if ((dirtyFlags & 0x340L) != 0) {

            // If beltarel or titleVersion is null, appVersion receives null.
            tw.gov.prisalin.ad00010801.databinding.BeltarelBinding.appVersion(this.mboundView5, beltarelTitleVersionGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): homePage.noDataVisibility
        flag 1 (0x2L): homePage.ibLocateResource
        flag 2 (0x4L): homePage.layoutPatrolBoxListVisibility
        flag 3 (0x8L): homePage.reciprocal
        flag 4 (0x10L): homePage.reciprocalVisibility
        flag 5 (0x20L): homePage.listNoDataRemind
        flag 6 (0x40L): beltarel.titleVersion
        flag 7 (0x80L): homePage
        flag 8 (0x100L): beltarel
        flag 9 (0x200L): invalidateAll
    flag mapping end*/
}
