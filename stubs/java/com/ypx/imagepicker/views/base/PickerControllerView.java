// Stands in for YPXImagePicker's PickerControllerView (a replacement written from WeChatPresenter.java): a plain view.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.FrameLayout;

public class PickerControllerView extends FrameLayout {
    public PickerControllerView(Context context) {
        super(context);
    }
}
