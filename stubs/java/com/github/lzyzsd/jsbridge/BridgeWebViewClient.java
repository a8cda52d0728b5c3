// Stands in for JsBridge's BridgeWebViewClient (a replacement written from H5Activity/H5Fragment):
// once a page has loaded it injects BridgeWebView.SCRIPT, which defines window.WebViewJavascriptBridge.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        BridgeWebView w = view instanceof BridgeWebView ? (BridgeWebView) view : webView;
        if (w != null) w.injectBridge();
    }
}
