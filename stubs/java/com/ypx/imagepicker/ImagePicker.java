// Stands in for YPXImagePicker's ImagePicker (a replacement written from FeedbackActivity/PersonalActivity):
// picking goes through the system picker, see MultiPickerBuilder.
package com.ypx.imagepicker;

import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public class ImagePicker {
    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }
}
