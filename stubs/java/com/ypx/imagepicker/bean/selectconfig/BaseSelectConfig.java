// Stands in for YPXImagePicker's BaseSelectConfig (a replacement written from WeChatPresenter.java).
package com.ypx.imagepicker.bean.selectconfig;

public class BaseSelectConfig {
}
