/*
 * Public final handles to the views of the activity_safe layout, set once in the constructor from
 * views the subclass has already found. Clickable rows are LinearLayouts and their values are
 * TextViews, and callers work with both through these fields.
 */
package com.solbevex.idiom.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivitySafeBinding extends ViewDataBinding {
    @NonNull
    public final ImageView back;
    @NonNull
    public final LinearLayout safeAlipay;
    @NonNull
    public final TextView safeAlipayTv;
    @NonNull
    public final LinearLayout safeChangePassword;
    @NonNull
    public final TextView safeLogout;
    @NonNull
    public final LinearLayout safePhone;
    @NonNull
    public final TextView safePhoneTv;
    @NonNull
    public final LinearLayout safeUnregister;

    /**
     * Parameters are alphabetical by field; the subclass passes 0 for _localFieldCount and the
     * views from its mapped slots.
     */
    protected ActivitySafeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView back, LinearLayout safeAlipay, TextView safeAlipayTv, LinearLayout safeChangePassword, TextView safeLogout, LinearLayout safePhone, TextView safePhoneTv, LinearLayout safeUnregister) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.safeAlipay = safeAlipay;
        this.safeAlipayTv = safeAlipayTv;
        this.safeChangePassword = safeChangePassword;
        this.safeLogout = safeLogout;
        this.safePhone = safePhone;
        this.safePhoneTv = safePhoneTv;
        this.safeUnregister = safeUnregister;
    }
}
