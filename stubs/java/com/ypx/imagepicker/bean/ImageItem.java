// Stands in for YPXImagePicker's ImageItem (a replacement written from its callers): path is a readable copy
// in the cache dir, uri the picked content, cropUrl the cropped PNG (cropAsCircle only).
package com.ypx.imagepicker.bean;

import android.net.Uri;

public class ImageItem {

    public String path;
    public String mimeType;
    public String cropUrl;
    private Uri uri;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
