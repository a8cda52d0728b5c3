/*
 * Robolectric tests of NewsDetailActivity and of the reading-reward floats on it and on
 * NewsActivity. setUp logs out, turns the floats on with NewsApi.show(true), lifts the hourly cap
 * with Base.setMax(false) and deletes each SPUtils key under RewardTask.prefix so reward progress
 * does not carry between tests; tearDown destroys the detail page and restores both switches.
 * start() opens a page through NewsDetailActivity.start and builds it from the recorded intent.
 * read() feeds upward swipes one fake second apart until a condition holds.
 */
package com.solbevex.news

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.luozm.captcha.Captcha
import com.lzf.easyfloat.EasyFloat
import com.solbevex.TestSupport
import com.solbevex.base.Base
import com.solbevex.news.api.NewsApi
import com.solbevex.news.util.CircleProgress
import com.solbevex.news.util.RewardTask
import com.solbevex.server.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The detail page and the 看看 tab's reading reward floats, and the hourly cap (NewsApi.show / NewsApi.max). */
@RunWith(RobolectricTestRunner::class)
class NewsDetailActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val url = "https://example.com/news/kj-1.html"
    private val title = "国产新能源车三月销量再创新高"
    /**
     * Kept so tearDown can destroy the page even when an assertion fails; start() replaces it each
     * call.
     */
    private var controller: ActivityController<NewsDetailActivity>? = null

    @Before
    fun setUp() {
        TestSupport.backend()
        Base.removeUser()
        NewsApi.show(true)
        Base.setMax(false)
        SPUtils.getInstance().all.keys.filter { it.startsWith(RewardTask.prefix) }.forEach { SPUtils.getInstance().remove(it) }
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        NewsApi.show(true)
        Base.setMax(false)
    }

    private fun start(): NewsDetailActivity {
        NewsDetailActivity.start(app, url, title)
        controller = Robolectric.buildActivity(NewsDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        return controller!!.get()
    }

    /**
     * The !! fails when no float was shown for the tag; main_timer_tv reads 金币 until an award,
     * then +5.
     */
    private fun coins(a: Activity, tag: String = RewardTask.DETAIL) = EasyFloat.getFloatView(a, tag)!!.findViewById<TextView>(R.id.main_timer_tv)

    /** The reader swipes up the page once a second until [done]. */
    private fun read(a: Activity, done: () -> Boolean) {
        // At most 80 rounds of one fake second each, then the test fails.
        repeat(80) {
            if (done()) return
            val t = SystemClock.uptimeMillis()
            // Each swipe runs y 400, 280, 160, 40 at x 100, 10 ms apart: one 360 px upward scroll.
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)
                .forEachIndexed { i, action -> a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10L, action, 100f, 400f - i * 120f, 0)) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The short real sleep moves wall-clock time too, since idleFor advances only
            // Robolectric's clock.
            Thread.sleep(20)
        }
        fail("the ring never filled")
    }

    @Test
    fun detailLoadsPageAndReadingWithoutLoginIsRefused() {
        val a = start()
        assertEquals(title, a.findViewById<TextView>(R.id.news_title_text).text.toString())
        val web = a.findViewById<WebView>(R.id.tbs_webview)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // links in the article load in the page itself
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://example.com/news/kj-2.html"))
        shadowOf(web).webChromeClient.onReceivedTitle(web, title)
        // Only checks that some script ran once the title arrived.
        assertTrue(shadowOf(web).lastEvaluatedJavascript.isNotBlank())

        // without swipes (RewardTask keeps wall-clock time) the ring stops after the first seconds
        Thread.sleep(3100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
        assertNull(TestSupport.toast())
        // Swiping resumes progress until the ring completes and the refusal toast shows.
        read(a) { TestSupport.toast() != null }
        assertEquals("未登录无法获得金币奖励", TestSupport.toast())
        // The label stays 金币: nothing was credited.
        assertEquals("金币", coins(a).text.toString())

        controller!!.pause().stop().destroy()
        NewsApi.show(false)
        // With floats switched off a fresh page shows no float.
        assertNull(EasyFloat.getFloatView(start(), RewardTask.DETAIL))
    }

    @Test
    fun clicksOnTheFloatKeepOneTickASecond() {
        RewardTask.reset()
        val a = start()
        val float = EasyFloat.getFloatView(a, RewardTask.DETAIL)!!
        val ring = float.findViewById<CircleProgress>(R.id.mainTimer)
        float.findViewById<View>(R.id.mainNews).performClick()
        Thread.sleep(3100)
        float.findViewById<View>(R.id.mainNews).performClick()
        val clicked = ring.value
        read(a) { ring.value > clicked }
        val before = ring.value
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Two taps on the float 3.1 s apart must not speed the ring: over the next 2 fake seconds
        // it may gain at most 3.
        assertTrue(ring.value - before <= 3)
    }

    @Test
    fun loggedInReadEarnsTheServersAward() {
        TestSupport.login()
        // The balance is read on the server so the award is checked on both sides.
        val before = Backend.coins("13800000000")
        val a = start()
        val tv = coins(a)
        read(a) { tv.text.toString() != "金币" }
        assertEquals("+5", tv.text.toString())
        assertEquals(before + 5, Backend.coins("13800000000"))
    }

    @Test
    fun newsTabFloatEarnsTheAward() {
        TestSupport.login()
        val before = Backend.coins("13800000000")
        NewsApi.open("北京市", "")
        // NewsActivity shows its own float under RewardTask.NEWS; it is built here and destroyed
        // by hand, as the controller field holds only detail pages.
        val news = Robolectric.buildActivity(NewsActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val a = news.get()
        val tv = coins(a, RewardTask.NEWS)
        read(a) { tv.text.toString() != "金币" }
        assertEquals("+5", tv.text.toString())
        assertEquals(before + 5, Backend.coins("13800000000"))
        news.pause().stop().destroy()
    }

    @Test
    fun readsPastTheHourlyCapOpenTheCaptchaUntilSolved() {
        TestSupport.login()
        // Allows one award per hour.
        NewsApi.max(1)
        val a = start()
        val tv = coins(a)
        read(a) { tv.text.toString() == "+5" }
        // The first award, within the cap, opens no dialog.
        assertNull(ShadowDialog.getLatestDialog())
        // Cleared so the second wait sees a new +5 instead of the old one.
        tv.text = ""
        read(a) { tv.text.toString() == "+5" }
        val dialog = ShadowDialog.getLatestDialog()
        // Reaching the end a second time, past the cap of 1, leaves the captcha dialog showing.
        assertTrue(dialog.isShowing)

        // the user drags the block onto the target
        val captcha = dialog.findViewById<Captcha>(R.id.news_main_tips)
        // Reads the stub Captcha's private target by reflection and aims 1 px past it; a gap up to
        // a sixth of the block's size passes.
        val x = Captcha::class.java.getDeclaredField("target").apply { isAccessible = true }.getFloat(captcha) + 1
        val t = SystemClock.uptimeMillis()
        // DOWN at x 1 with the block at 0 sets downX to 1, so MOVE to x puts the block at x minus
        // 1, the target (clamped to the width minus the block), and UP checks it.
        listOf(MotionEvent.ACTION_DOWN to 1f, MotionEvent.ACTION_MOVE to x, MotionEvent.ACTION_UP to x)
            .forEach { (action, ex) -> captcha.dispatchTouchEvent(MotionEvent.obtain(t, t, action, ex, 10f, 0)) }
        // Solving the captcha closes the dialog.
        assertFalse(dialog.isShowing)
    }
}
