// Stands in for YPXImagePicker's PickerFolderItemView (a replacement written from WeChatPresenter.java): a plain view.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.FrameLayout;

public class PickerFolderItemView extends FrameLayout {
    public PickerFolderItemView(Context context) {
        super(context);
    }
}
