// Stands in for YPXImagePicker's MimeType (a replacement written from FeedbackActivity/PersonalActivity).
package com.ypx.imagepicker.bean;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    /**
     * A single IMAGE value in this stub; the library lists each format, such as JPEG and PNG.
     */
    IMAGE;

    public static Set<MimeType> ofImage() {
        return EnumSet.of(IMAGE);
    }
}
