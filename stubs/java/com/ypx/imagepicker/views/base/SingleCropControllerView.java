// Stands in for YPXImagePicker's SingleCropControllerView (a replacement written from WeChatPresenter.java): a plain view.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.FrameLayout;

public class SingleCropControllerView extends FrameLayout {
    public SingleCropControllerView(Context context) {
        super(context);
    }
}
