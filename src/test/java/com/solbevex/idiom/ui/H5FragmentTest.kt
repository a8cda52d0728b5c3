/*
 * Tests the home tab's web page inside MainActivity: offline handling, the bridge handlers the
 * page calls, and coin awards from the server. Each test starts logged out with fresh listener
 * lists. open builds MainActivity and keeps it in main, which web reads. send plays the page's
 * side of the bridge and returns the parsed answer only when the last evaluated script carries the
 * call's id.
 */
package com.solbevex.idiom.ui

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.webkit.WebSettings
import android.widget.EditText
import com.blankj.utilcode.util.NetworkUtils
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.solbevex.TestSupport
import com.solbevex.ad.AdHelper
import com.solbevex.auth.api.AuthApi
import com.solbevex.base.Base
import com.solbevex.idiom.App
import com.solbevex.idiom.R
import com.solbevex.server.Backend
import com.solbevex.task.api.TaskApi
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/** The home tab's H5Fragment in MainActivity, driven through the page's side of the bridge. */
@RunWith(RobolectricTestRunner::class)
class H5FragmentTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var main: MainActivity
    /**
     * A getter, so it always reads the web view of the activity from the latest open().
     */
    private val web get() = main.findViewById<BridgeWebView>(R.id.webview)

    @Before
    fun setUp() {
        TestSupport.backend()
        // Listeners left by earlier tests would react to this test's logins, so they are cleared
        // before it starts.
        AuthApi.listeners.clear()
        Base.removeUser()
        // App.onCreate runs once per test here (once per process on a device): keep this test's listener only
        TaskApi.listeners.retainAll(listOf(TaskApi.listeners.last()))
    }

    private fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { main = it }

    /** The page calls a handler; returns the answer it got (null: none). */
    private fun send(name: String, data: String?, id: String = ""): String? {
        (shadowOf(web).getJavascriptInterface(BridgeWebView.NAME) as BridgeWebView.Port).send(name, data, id)
        // Handlers answer through the main looper, so it is drained before the answer is read.
        looper.idle()
        // An empty id means no answer is expected and gives null. Otherwise the answer's data is
        // the second argument of the evaluated call.
        return shadowOf(web).lastEvaluatedJavascript?.takeIf { id.isNotEmpty() && it.contains("\"$id\"") }
            ?.let { args(it).getString(1) }
    }

    /** Arguments of WebViewJavascriptBridge._answer/_call(...) */
    private fun args(js: String) = JSONArray("[" + js.substringAfter("(").substringBeforeLast(")") + "]")

    @Test
    fun offlineShowsEmptyViewReloadsOnReconnectBackWalksHistory() {
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // With no active network, the fragment shows its empty view and loads no URL.
        cm.setActiveNetworkInfo(null)
        // utilcode's network receiver is a static singleton: drop pages earlier tests (other Applications) left in it
        val receiver = Class.forName(NetworkUtils::class.java.name + "\$NetworkChangedReceiver")
            .getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
        (receiver.javaClass.getDeclaredField("mListeners").apply { isAccessible = true }.get(receiver) as MutableSet<*>).clear()
        open()
        val empty = main.findViewById<View>(R.id.task_empty_view)
        assertEquals(View.VISIBLE, empty.visibility)
        assertNull(shadowOf(web).lastLoadedUrl)
        empty.performClick()
        assertEquals("网络不可用", TestSupport.toast())
        // Going online and broadcasting the change must hide the empty view and load the home URL.
        // idleFor advances two seconds of looper time, which also runs delayed tasks.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals(View.GONE, empty.visibility)
        assertEquals(App.h5Url(), shadowOf(web).lastLoadedUrl)

        shadowOf(web).pushEntryToHistory(App.h5Url())
        shadowOf(web).pushEntryToHistory("${App.h5Url()}/game")
        // The first back steps back in the web history. After that step no earlier page remains,
        // so the second back finishes the activity.
        main.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun bridgeAnswersAndOpensNews() {
        open()
        val info = JSONObject(send("getSystemInfo", null, "p1")!!)
        assertEquals("android", info.getString("platform"))
        assertTrue(info.getInt("screenWidth") > 0)
        // While logged out, getUserInfo gets no answer. After login it returns the user's token.
        assertNull(send("getUserInfo", null, "p2"))
        val user = TestSupport.login()
        assertEquals(user.token, JSONObject(send("getUserInfo", null, "p3")!!).getString("token"))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        // a page of another site, typed into the URL field, gets neither the signature nor the user
        main.findViewById<EditText>(R.id.input).setText("https://other.example.org/")
        main.findViewById<View>(R.id.button).performClick()
        assertNull(send("getSecretKey", null, "p4"))
        assertNull(send("getUserInfo", null, "p5"))

        // No id is passed, so no answer is read. The page's request must start MainActivity with
        // type news.
        send("openInformationPage", "{}")
        val news = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, news.component!!.className)
        assertEquals("news", news.getStringExtra("type"))
    }

    @Test
    fun rewardNeedsLoginThenServerAwardReachesPageOncePer3s() {
        open()
        send("openGame", "{}")
        assertEquals("未登录无法获得金币奖励", TestSupport.toast())

        TestSupport.login()
        val coins = Backend.coins("13800000000")
        // Two READ ads are sent back to back. The award shows 5 coins of type read, and the
        // balance rises by 5, not 10, so the second request inside 3 seconds is not paid.
        send("openAd", """{"type":"READ"}""")
        send("openAd", """{"type":"READ"}""")
        TestSupport.await { shadowOf(web).lastEvaluatedJavascript?.contains("onShowWebView") == true }
        assertEquals(5, award().getInt("awardTotal"))
        assertEquals("read", award().getString("type"))
        repeat(10) { looper.idle(); Thread.sleep(50) }
        assertEquals(coins + 5, Backend.coins("13800000000"))

        // a game's reward is limit_type, not the type of the ad before it
        send("openGame", "{}")
        TestSupport.await { award().getString("type") == "limit_type" }
        assertEquals(50, award().getInt("awardTotal"))
        assertEquals(coins + 55, Backend.coins("13800000000"))

        // a video closed before its end earns nothing
        AdHelper.closedEarly = true
        try {
            send("openGame", "{}")
            repeat(10) { looper.idle(); Thread.sleep(50) }
            assertEquals(coins + 55, Backend.coins("13800000000"))
        } finally {
            AdHelper.closedEarly = false
        }
    }

    /**
     * Parses the second argument of the last script evaluated in the page as the award object.
     */
    private fun award() = JSONObject(args(shadowOf(web).lastEvaluatedJavascript).getString(1))
}
