/*
 * Checks H5Activity as a shell for the app's H5 pages: the URL it was started with, the URL field,
 * back through history, and closing from the page. The second test drives the bridge port the way
 * page script would. It checks that answers reach only the app's own site and that a video closed
 * early adds no coins.
 */
package com.solbevex.idiom.ui

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.widget.EditText
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.solbevex.TestSupport
import com.solbevex.ad.AdHelper
import com.solbevex.idiom.App
import com.solbevex.idiom.R
import com.solbevex.server.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class H5ActivityTest {

    /** Opens the task page as the app does, through H5Activity.start from a running screen. */
    private fun open(): H5Activity {
        // A running Activity gives start() a context whose started intent can be read back and
        // handed to the built H5Activity.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        H5Activity.start(host, "${App.h5Url()}/task")
        return Robolectric.buildActivity(H5Activity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun startLoadsUrlFieldLoadsBackWalksHistoryCloseFinishes() {
        TestSupport.backend()
        val h5 = open()
        val web = shadowOf(h5.findViewById<BridgeWebView>(R.id.webview))
        assertEquals("${App.h5Url()}/task", web.lastLoadedUrl)

        h5.findViewById<EditText>(R.id.input).setText("${App.h5Url()}/game")
        h5.findViewById<View>(R.id.button).performClick()
        assertEquals("${App.h5Url()}/game", web.lastLoadedUrl)

        web.pushEntryToHistory("${App.h5Url()}/task")
        web.pushEntryToHistory("${App.h5Url()}/game")
        // With two history entries, back steps one page and reports the key handled, so the
        // activity stays open.
        assertTrue(h5.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)))
        assertEquals(1, web.goBackInvocations)
        assertFalse(h5.isFinishing)

        (web.getJavascriptInterface(BridgeWebView.NAME) as BridgeWebView.Port).send("closeWebView", null, "")
        // The close request is handled on the main looper, so the looper is drained before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(h5.isFinishing)
    }

    @Test
    fun onlyTheH5SiteGetsTheSignatureAndOnlyAWatchedVideoPays() {
        TestSupport.login()
        val h5 = open()
        val web = h5.findViewById<BridgeWebView>(R.id.webview)
        val port = shadowOf(web).getJavascriptInterface(BridgeWebView.NAME) as BridgeWebView.Port
        var id = 0
        fun answered(name: String): Boolean {
            // Each call gets a new id such as p1 or p2. An answer counts only if the last
            // evaluated script carries that exact quoted id, so an earlier answer is never taken
            // for this one.
            val p = "p${++id}"
            port.send(name, null, p)
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(web).lastEvaluatedJavascript?.contains("\"$p\"") == true
        }
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        assertTrue(answered("getSecretKey"))
        // After the field loads another site, getSecretKey and getUserInfo must both go
        // unanswered.
        h5.findViewById<EditText>(R.id.input).setText("https://other.example.org/")
        h5.findViewById<View>(R.id.button).performClick()
        assertFalse(answered("getSecretKey"))
        assertFalse(answered("getUserInfo"))

        val coins = Backend.coins("13800000000")
        AdHelper.closedEarly = true
        try {
            port.send("openAd", "{}", "")
            // There is no single event to wait for, so the looper is drained ten times over about
            // 500 ms before checking that the coins did not change.
            repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
            assertEquals(coins, Backend.coins("13800000000"))
        } finally {
            AdHelper.closedEarly = false
        }
    }
}
