/*
 * Public final handles to the views of the activity_personal layout, including its profile rows,
 * their text views, a round image view and a FrameLayout. The subclass passes every view in once
 * from its mapped array, and callers then read the fields directly rather than looking views up by
 * id.
 */
package com.solbevex.idiom.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ActivityPersonalBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout adContainer;
    @NonNull
    public final ImageView back;
    @NonNull
    public final LinearLayout personalCity;
    @NonNull
    public final TextView personalCityTv;
    @NonNull
    public final LinearLayout personalHead;
    /**
     * Typed as CircleImageView, matching the class the subclass casts its slot to, not a plain
     * ImageView.
     */
    @NonNull
    public final CircleImageView personalHeadIv;
    @NonNull
    public final LinearLayout personalName;
    @NonNull
    public final TextView personalNameTv;
    @NonNull
    public final LinearLayout personalSex;
    @NonNull
    public final TextView personalSexTv;

    /**
     * Parameters follow alphabetical field order, so adContainer comes first although its slot is
     * the last; _localFieldCount passes straight to ViewDataBinding.
     */
    protected ActivityPersonalBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout adContainer, ImageView back, LinearLayout personalCity, TextView personalCityTv, LinearLayout personalHead, CircleImageView personalHeadIv, LinearLayout personalName, TextView personalNameTv, LinearLayout personalSex, TextView personalSexTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adContainer = adContainer;
        this.back = back;
        this.personalCity = personalCity;
        this.personalCityTv = personalCityTv;
        this.personalHead = personalHead;
        this.personalHeadIv = personalHeadIv;
        this.personalName = personalName;
        this.personalNameTv = personalNameTv;
        this.personalSex = personalSex;
        this.personalSexTv = personalSexTv;
    }
}
