/*
 * Holds typed references to the views of one screen layout: image views, text views, row
 * containers, a title bar, an ad container and plain spacer views. A subclass passes them all into
 * the protected constructor, which stores each in a public final field. Callers then reach each
 * view by field instead of by id lookup. Nothing here reacts to data; the class only stores the
 * views and passes the local field count on to ViewDataBinding.
 */
package com.solbevex.idiom.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import de.hdodenhof.circleimageview.CircleImageView;

public abstract class FragmentMineBinding extends ViewDataBinding {
    /**
     * Annotated non-null here, unlike the ad container in FragmentIdiomBinding.
     */
    @NonNull
    public final FrameLayout adContainer;
    @NonNull
    public final ImageView ivBg;
    /**
     * Typed as plain View, like mineSpace and viewStatusBar, so only View methods are available
     * without a cast.
     */
    @NonNull
    public final View lineBottomCenter;
    @NonNull
    public final LinearLayout mineAbout;
    @NonNull
    public final ImageView mineBack;
    @NonNull
    public final LinearLayout mineClean;
    @NonNull
    public final LinearLayout mineContact;
    @NonNull
    public final LinearLayout mineFeedback;
    @NonNull
    public final LinearLayout mineFuli;
    @NonNull
    public final ImageView mineFuliIv;
    @NonNull
    public final ImageView mineFuliQdIv;
    @NonNull
    public final TextView mineFuliQdTv;
    @NonNull
    public final TextView mineFuliTv;
    /**
     * Typed as CircleImageView rather than ImageView, so code holding this binding depends on that
     * widget class.
     */
    @NonNull
    public final CircleImageView mineHead;
    @NonNull
    public final ConstraintLayout mineHeadArea;
    @NonNull
    public final TextView mineInvite;
    @NonNull
    public final TextView mineName;
    @NonNull
    public final LinearLayout mineRight;
    @NonNull
    public final LinearLayout mineSafe;
    @NonNull
    public final View mineSpace;
    @NonNull
    public final FrameLayout mineTitleBar;
    @NonNull
    public final View viewStatusBar;

    /**
     * Views arrive positionally in the same order the fields are declared. Swapping two arguments
     * of the same type, such as two LinearLayouts, still compiles but wires the wrong view to a
     * field.
     */
    protected FragmentMineBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout adContainer, ImageView ivBg, View lineBottomCenter, LinearLayout mineAbout, ImageView mineBack, LinearLayout mineClean, LinearLayout mineContact, LinearLayout mineFeedback, LinearLayout mineFuli, ImageView mineFuliIv, ImageView mineFuliQdIv, TextView mineFuliQdTv, TextView mineFuliTv, CircleImageView mineHead, ConstraintLayout mineHeadArea, TextView mineInvite, TextView mineName, LinearLayout mineRight, LinearLayout mineSafe, View mineSpace, FrameLayout mineTitleBar, View viewStatusBar) {
        // ViewDataBinding uses _localFieldCount to size its tracking of observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.adContainer = adContainer;
        this.ivBg = ivBg;
        this.lineBottomCenter = lineBottomCenter;
        this.mineAbout = mineAbout;
        this.mineBack = mineBack;
        this.mineClean = mineClean;
        this.mineContact = mineContact;
        this.mineFeedback = mineFeedback;
        this.mineFuli = mineFuli;
        this.mineFuliIv = mineFuliIv;
        this.mineFuliQdIv = mineFuliQdIv;
        this.mineFuliQdTv = mineFuliQdTv;
        this.mineFuliTv = mineFuliTv;
        this.mineHead = mineHead;
        this.mineHeadArea = mineHeadArea;
        this.mineInvite = mineInvite;
        this.mineName = mineName;
        this.mineRight = mineRight;
        this.mineSafe = mineSafe;
        this.mineSpace = mineSpace;
        this.mineTitleBar = mineTitleBar;
        this.viewStatusBar = viewStatusBar;
    }
}
