// Stands in for JsBridge's CallBackFunction (a replacement written from H5Activity/H5Fragment).
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
