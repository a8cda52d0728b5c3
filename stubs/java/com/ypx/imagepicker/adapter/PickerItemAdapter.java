// Stands in for YPXImagePicker's PickerItemAdapter (a replacement written from WeChatPresenter.java): no grid here.
package com.ypx.imagepicker.adapter;

public class PickerItemAdapter {
}
