/*
 * Wraps the views of the mine-screen layout for data binding. The public constructor has
 * mapBindings fill a 23-slot array from the inflated root using the id table, and the private
 * constructor passes those slots to the superclass as typed fields. The layout has no variables or
 * observables, so the rebind cycle only moves the dirty flag: invalidateAll sets it,
 * hasPendingBindings reads it and executeBindings clears it, each under the instance lock.
 */
package com.solbevex.idiom.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solbevex.idiom.R;

public class FragmentMineBindingImpl extends FragmentMineBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array, running 1 through 22, because slot
        // 0 holds the root; the 23 passed to mapBindings is these 22 slots plus the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_bg, 1);
        sViewsWithIds.put(R.id.viewStatusBar, 2);
        sViewsWithIds.put(R.id.mineTitleBar, 3);
        sViewsWithIds.put(R.id.mineBack, 4);
        sViewsWithIds.put(R.id.mineHeadArea, 5);
        sViewsWithIds.put(R.id.mineHead, 6);
        sViewsWithIds.put(R.id.mineName, 7);
        sViewsWithIds.put(R.id.mineInvite, 8);
        sViewsWithIds.put(R.id.mineSpace, 9);
        sViewsWithIds.put(R.id.mineFuli, 10);
        sViewsWithIds.put(R.id.mineFuliIv, 11);
        sViewsWithIds.put(R.id.mineFuliTv, 12);
        sViewsWithIds.put(R.id.lineBottomCenter, 13);
        sViewsWithIds.put(R.id.mineFuliQdIv, 14);
        sViewsWithIds.put(R.id.mineFuliQdTv, 15);
        sViewsWithIds.put(R.id.mineSafe, 16);
        sViewsWithIds.put(R.id.mineClean, 17);
        sViewsWithIds.put(R.id.mineRight, 18);
        sViewsWithIds.put(R.id.mineFeedback, 19);
        sViewsWithIds.put(R.id.mineAbout, 20);
        sViewsWithIds.put(R.id.mineContact, 21);
        sViewsWithIds.put(R.id.adContainer, 22);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentMineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and puts each view listed in sViewsWithIds at its
        // slot, e.g. R.id.adContainer lands in bindings[22].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentMineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass constructor's parameter order, not slot order, and each
        // cast type must match the view's real class or this throws ClassCastException; the 0 is
        // the number of observed local fields.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[13]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[12]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[16]
            , (android.view.View) bindings[9]
            , (android.widget.FrameLayout) bindings[3]
            , (android.view.View) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root layout's tag once mapping is done; setRootTag then ties root to this
        // binding, and invalidateAll schedules the first bind.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to write into views; clearing the flag is what makes hasPendingBindings
        // return false afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
