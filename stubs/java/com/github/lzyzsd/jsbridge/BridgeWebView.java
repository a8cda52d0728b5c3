/*
 * Stands in for JsBridge's BridgeWebView (a replacement written from H5Activity/H5Fragment; own mechanism).
 * The page reaches the app through the object added with addJavascriptInterface under NAME "JsBridgeNative"
 * (a BridgeWebView.Port):
 *   send(String handlerName, String data, String callbackId): page -> app. The registered handler runs on
 *     the main looper (posted); its onCallBack(answer) evaluates
 *     WebViewJavascriptBridge._answer("<callbackId>","<answer>") (nothing when callbackId is empty).
 *   respond(String callbackId, String data): the page's answer to callHandler; the CallBackFunction gets
 *     data on the main looper (posted).
 * App -> page: callHandler(name, data, cb) evaluates WebViewJavascriptBridge._call("<name>","<data>","a<N>").
 * Strings reach the page as JSON string literals, null as null.
 * BridgeWebViewClient.onPageFinished evaluates SCRIPT: window.WebViewJavascriptBridge with
 * callHandler(name, data, cb) and registerHandler(name, fn(data, answer)).
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Only registerHandler and callHandler exist here. JsBridge's BridgeWebView also has send and
 * setDefaultHandler for messages without a handler name.
 */
public class BridgeWebView extends WebView {

    public static final String NAME = "JsBridgeNative";

    static final String SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var n=window." + NAME + ",cbs={},hs={},id=0,"
            + "s=function(d){return d==null?null:typeof d=='string'?d:JSON.stringify(d)};"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(h,d,cb){var i='';if(cb){i='p'+(++id);cbs[i]=cb}n.send(h,s(d),i)},"
            + "registerHandler:function(h,f){hs[h]=f},"
            + "_answer:function(i,d){var cb=cbs[i];delete cbs[i];if(cb)cb(d)},"
            + "_call:function(h,d,i){var f=hs[h];if(f)f(d,function(r){n.respond(i,s(r))})}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'))})();";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private int lastId;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Port(), NAME);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void callHandler(String name, String data, CallBackFunction function) {
        String id = "a" + (++lastId);
        if (function != null) callbacks.put(id, function);
        js("WebViewJavascriptBridge._call(" + q(name) + "," + q(data) + "," + q(id) + ")");
    }

    void injectBridge() {
        js(SCRIPT);
    }

    private void js(String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) evaluateJavascript(script, null);
        else main.post(() -> evaluateJavascript(script, null));
    }

    private static String q(String s) {
        return s == null ? "null" : JSONObject.quote(s);
    }

    public final class Port {

        @JavascriptInterface
        public void send(String name, String data, String callbackId) {
            main.post(() -> {
                BridgeHandler h = handlers.get(name);
                if (h != null) h.handler(data, answer -> {
                    if (callbackId != null && !callbackId.isEmpty()) {
                        js("WebViewJavascriptBridge._answer(" + q(callbackId) + "," + q(answer) + ")");
                    }
                });
            });
        }

        @JavascriptInterface
        public void respond(String callbackId, String data) {
            main.post(() -> {
                CallBackFunction f = callbacks.remove(callbackId);
                if (f != null) f.onCallBack(data);
            });
        }
    }
}
