// Stands in for YPXImagePicker's PickerError (a replacement written from FeedbackActivity/PersonalActivity).
package com.ypx.imagepicker.bean;

public class PickerError {

    private final String message;

    public PickerError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
