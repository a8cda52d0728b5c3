/*
 * Reads a script from the app's assets and runs it in a WebView; a null view does nothing.
 */
package com.solbevex.news.util

import android.webkit.WebView

object BridgeUtil {

    /** 在页面中执行 assets 里的脚本 */
    fun webViewLoadLocalJs(view: WebView?, assetName: String) {
        view ?: return
        val js = view.context.assets.open(assetName).bufferedReader().use { it.readText() }
        view.evaluateJavascript(js, null)
    }
}
