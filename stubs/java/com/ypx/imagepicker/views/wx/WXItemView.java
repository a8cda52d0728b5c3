// Stands in for YPXImagePicker's WXItemView (a replacement written from WeChatPresenter.java): a plain view.
package com.ypx.imagepicker.views.wx;

import android.content.Context;

import com.ypx.imagepicker.views.base.PickerItemView;

public class WXItemView extends PickerItemView {
    public WXItemView(Context context) {
        super(context);
    }
}
