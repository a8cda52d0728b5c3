/*
 * Holds typed references to the idiom screen's views: two buttons and an ad container. A subclass
 * constructor hands them in, and they are kept in public final fields so callers need no
 * findViewById.
 */
package com.solbevex.idiom.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentIdiomBinding extends ViewDataBinding {
    /**
     * Annotated nullable, unlike the two buttons, so callers must check it before use.
     */
    @Nullable
    public final FrameLayout adContainer;
    @NonNull
    public final Button idiom1;
    @NonNull
    public final Button idiom2;

    protected FragmentIdiomBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout adContainer, Button idiom1, Button idiom2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adContainer = adContainer;
        this.idiom1 = idiom1;
        this.idiom2 = idiom2;
    }
}
