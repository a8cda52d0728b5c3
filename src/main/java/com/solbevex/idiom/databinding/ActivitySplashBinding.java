/*
 * Public final handles to the two views with ids in the activity_splash layout, set once by the
 * subclass constructor.
 */
package com.solbevex.idiom.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ActivitySplashBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout clAppName;
    @NonNull
    public final FrameLayout splashContainer;

    /**
     * clAppName precedes splashContainer because parameters follow alphabetical field order, not
     * slot order.
     */
    protected ActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout clAppName, FrameLayout splashContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clAppName = clAppName;
        this.splashContainer = splashContainer;
    }
}
