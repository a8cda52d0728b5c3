// Stands in for YPXImagePicker's ICameraExecutor (a replacement written from WeChatPresenter.java).
package com.ypx.imagepicker.data;

public interface ICameraExecutor {
    void takePhoto();
}
