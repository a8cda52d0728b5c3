/*
 * Concrete binding for activity_personal: one tree walk fills eleven slots, ten views with ids and
 * the LinearLayout root, which are then cast into the base class fields. It declares no variables
 * or expressions, so executeBindings does nothing but reset the dirty flag.
 */
package com.solbevex.idiom.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solbevex.idiom.R;

public class ActivityPersonalBindingImpl extends ActivityPersonalBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers run from back at 1 to adContainer at 10 in the order listed; slot 0 is the
        // root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back, 1);
        sViewsWithIds.put(R.id.personalHead, 2);
        sViewsWithIds.put(R.id.personalHeadIv, 3);
        sViewsWithIds.put(R.id.personalName, 4);
        sViewsWithIds.put(R.id.personalNameTv, 5);
        sViewsWithIds.put(R.id.personalSex, 6);
        sViewsWithIds.put(R.id.personalSexTv, 7);
        sViewsWithIds.put(R.id.personalCity, 8);
        sViewsWithIds.put(R.id.personalCityTv, 9);
        sViewsWithIds.put(R.id.adContainer, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityPersonalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root plus ten views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityPersonalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts read the slot numbers above; adContainer was put at 10, so bindings[10] opens the
        // argument list because the parameters are alphabetical.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[2]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the layout tag from the root once the mapper has matched it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // After construction the dirty flags equal 1, so hasPendingBindings reports true until the
        // first rebind runs.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing bound, resetting the flags to 0 completes the rebind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
