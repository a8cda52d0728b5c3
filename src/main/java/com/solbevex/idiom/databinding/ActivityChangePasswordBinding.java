/*
 * Typed handles to the views of the activity_change_password layout, exposed as public final
 * fields and set once at construction. The concrete subclass finds each view in the inflated tree
 * and passes it in, so callers reach widgets through fields rather than lookups by id. The binding
 * declares no variables, so the fields are the whole of its surface.
 */
package com.solbevex.idiom.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityChangePasswordBinding extends ViewDataBinding {
    @NonNull
    public final ImageView back;
    @NonNull
    public final TextView safeChangePasswordBtn;
    @NonNull
    public final CheckBox safeChangePasswordNewCb;
    @NonNull
    public final EditText safeChangePasswordNewInput;
    @NonNull
    public final TextView safeChangePasswordPhone;
    @NonNull
    public final EditText safeVerificationCode;
    @NonNull
    public final TextView safeVerificationCodeGet;

    /**
     * Parameters arrive in alphabetical field order, not tree order; _localFieldCount goes
     * unchanged to ViewDataBinding, and the subclass passes 0.
     */
    protected ActivityChangePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView back, TextView safeChangePasswordBtn, CheckBox safeChangePasswordNewCb, EditText safeChangePasswordNewInput, TextView safeChangePasswordPhone, EditText safeVerificationCode, TextView safeVerificationCodeGet) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.safeChangePasswordBtn = safeChangePasswordBtn;
        this.safeChangePasswordNewCb = safeChangePasswordNewCb;
        this.safeChangePasswordNewInput = safeChangePasswordNewInput;
        this.safeChangePasswordPhone = safeChangePasswordPhone;
        this.safeVerificationCode = safeVerificationCode;
        this.safeVerificationCodeGet = safeVerificationCodeGet;
    }
}
