// Stands in for YPXImagePicker's PreviewControllerView (a replacement written from WeChatPresenter.java): a plain view.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.FrameLayout;

public class PreviewControllerView extends FrameLayout {
    public PreviewControllerView(Context context) {
        super(context);
    }
}
