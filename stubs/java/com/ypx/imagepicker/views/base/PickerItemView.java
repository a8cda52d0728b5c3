// Stands in for YPXImagePicker's PickerItemView (a replacement written from WeChatPresenter.java): a plain view.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.FrameLayout;

public class PickerItemView extends FrameLayout {
    public PickerItemView(Context context) {
        super(context);
    }
}
