// Stands in for JsBridge's BridgeHandler (a replacement written from H5Activity/H5Fragment).
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
