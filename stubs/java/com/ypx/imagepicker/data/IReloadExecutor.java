// Stands in for YPXImagePicker's IReloadExecutor (a replacement written from WeChatPresenter.java).
package com.ypx.imagepicker.data;

public interface IReloadExecutor {
}
