/*
 * Concrete binding for activity_safe: it maps the tree once into nine slots, eight views with ids
 * plus the LinearLayout root, hands them to the base constructor and marks itself dirty. No
 * variables exist, so rebinding only clears the dirty flag.
 */
package com.solbevex.idiom.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solbevex.idiom.R;

public class ActivitySafeBindingImpl extends ActivitySafeBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots run from back at 1 to safeLogout at 8 in the order listed; slot 0 stays for the
        // root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back, 1);
        sViewsWithIds.put(R.id.safePhone, 2);
        sViewsWithIds.put(R.id.safePhoneTv, 3);
        sViewsWithIds.put(R.id.safeAlipay, 4);
        sViewsWithIds.put(R.id.safeAlipayTv, 5);
        sViewsWithIds.put(R.id.safeChangePassword, 6);
        sViewsWithIds.put(R.id.safeUnregister, 7);
        sViewsWithIds.put(R.id.safeLogout, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySafeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root plus eight views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivitySafeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example safeLogout was put at 8, so bindings[8] becomes the TextView for that field,
        // the fifth parameter in alphabetical order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The layout tag on the root has been checked by the mapper and is cleared here.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The initial all-ones dirty value becomes 1, and a rebind is scheduled.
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
            // Resetting the flags is all the rebind does, since no expression reads any value.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
