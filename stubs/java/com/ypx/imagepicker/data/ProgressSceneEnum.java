// Stands in for YPXImagePicker's ProgressSceneEnum (a replacement written from WeChatPresenter.java).
package com.ypx.imagepicker.data;

public enum ProgressSceneEnum {
    crop
}
