/*
 * Robolectric tests that drive the news screen the way a caller does. open() calls NewsApi.open,
 * takes the started intent from the application shadow, builds NewsActivity from it and polls
 * until the first list row shows text. The helpers read the channel strip, the channel editor and
 * its two grids from live views. They tap or drag items with synthesized clicks and touch events,
 * idling the main looper between steps so layout passes and posted work run. setUp calls
 * TestSupport.backend() and drops the saved channel list, so each test starts from the server's
 * channels.
 */
package com.solbevex.news

import android.graphics.Typeface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.solbevex.TestSupport
import com.solbevex.news.api.NewsApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** NewsApi.open -> NewsActivity with the server's channels and news, channel taps and the channel editor. */
@RunWith(RobolectricTestRunner::class)
class NewsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The strip's expected labels on a first open with no saved list, in this order.
     */
    private val all = listOf("推荐", "科技", "体育", "文化", "健康")

    @Before
    fun setUp() {
        TestSupport.backend()
        // The last check of editorMovesChannelsAndKeepsTheOrder shows that an edited order
        // outlives the activity, so it is removed here to keep tests independent.
        SPUtils.getInstance().remove(NewsMainFragment.KEY_CHANNELS)
    }

    /** Opens the news screen as a caller does and waits for the first list. */
    private fun open(title: String?, city: String = "上海市"): NewsActivity {
        NewsApi.open(city, title)
        // NewsApi.open only starts an activity; the recorded intent is replayed through
        // buildActivity so the screen gets the caller's real extras.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(NewsActivity::class.java.name, intent.component!!.className)
        val a = Robolectric.buildActivity(NewsActivity::class.java, intent).setup().get()
        // The list fills asynchronously; first() idles 100 ms per try and gives null until row 0
        // is bound with text.
        TestSupport.await { first(a) != null }
        return a
    }

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Settles first, then gives null for a position that is not laid out, so callers can poll it
     * or fail on !!.
     */
    private fun item(rv: RecyclerView, i: Int): View? = settle().let { rv.findViewHolderForAdapterPosition(i)?.itemView }

    private fun first(a: NewsActivity) =
        item(a.findViewById(R.id.news_list), 0)?.findViewById<TextView>(R.id.news_content_tv)?.text?.toString()

    /**
     * Every child of news_channels is cast to TextView, so the strip must hold only channel
     * labels.
     */
    private fun strip(a: NewsActivity) = a.findViewById<LinearLayout>(R.id.news_channels)
        .let { s -> (0 until s.childCount).map { s.getChildAt(it) as TextView } }

    private fun names(a: NewsActivity) = strip(a).map { it.text.toString() }

    /**
     * The editor is a NewsChannelEdit child of the container fragment's root view; null means it
     * has been closed.
     */
    private fun editor(a: NewsActivity): NewsChannelEdit? = (a.supportFragmentManager
        .findFragmentById(R.id.news_container)!!.view as ViewGroup)
        .let { root -> (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<NewsChannelEdit>().firstOrNull() }

    /**
     * Reads every adapter position through a bound view, so item(...)!! fails the test if a grid
     * does not fit on screen.
     */
    private fun grid(rv: RecyclerView) = (0 until rv.adapter!!.itemCount)
        .map { item(rv, it)!!.findViewById<TextView>(R.id.tv_channel_name).text.toString() }

    /**
     * A missing label gives indexOf -1, item returns null and the !! fails the test.
     */
    private fun tap(rv: RecyclerView, name: String) =
        item(rv, grid(rv).indexOf(name))!!.performClick()

    /** Long-presses item [from] and drags it a bit past item [to]'s start. */
    private fun drag(rv: RecyclerView, from: Int, to: Int) {
        val a = item(rv, from)!!
        val b = item(rv, to)!!
        val x0 = a.left + a.width / 2f
        // The end point overshoots b's centre by a third of its width in the direction of travel:
        // dragging 3 to 0 with b left of a, compareTo gives -1, so for width 90 x1 is b's centre
        // minus 30.
        val x1 = b.left + b.width / 2f + (b.left - a.left).compareTo(0) * b.width / 3f
        val y = a.top + a.height / 2f
        val t = SystemClock.uptimeMillis()
        // All events share down time t, so they form one gesture, and y is fixed, so the drag is
        // horizontal.
        fun ev(action: Int, x: Float) = rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0))
        ev(MotionEvent.ACTION_DOWN, x0)
        // One fake second with the finger down exceeds the long-press timeout, so the press
        // becomes a drag before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Ten equal steps with a settle after each let the list react while the finger passes the
        // items between.
        for (i in 1..10) ev(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10).also { settle() }
        ev(MotionEvent.ACTION_UP, x1)
    }

    @Test
    fun openShowsFirstChannelsNewsInThreeLayoutsAndOpensDetail() {
        NewsApi.open("北京市", "财经")
        // This intent is only inspected for its title extra, never launched; open() below reads
        // the next one.
        assertEquals("财经", shadowOf(app).nextStartedActivity.getStringExtra("title"))

        // With an empty title the screen shows 实时新闻.
        val a = open("")
        assertEquals("实时新闻", a.findViewById<TextView>(R.id.news_title_text).text.toString())
        assertEquals(all, names(a))
        assertEquals(Typeface.DEFAULT_BOLD, strip(a)[0].typeface)
        assertEquals("春季赏花指南：这些公园的花开了", first(a))
        val rv = a.findViewById<RecyclerView>(R.id.news_list)
        // Row 0 uses the three-picture layout, row 1 the one-picture layout (no news_iv2) and row
        // 2 the ad layout.
        assertEquals(View.VISIBLE, item(rv, 0)!!.findViewById<View>(R.id.news_iv3).visibility)
        val onePic = item(rv, 1)!!
        assertNull(onePic.findViewById(R.id.news_iv2))
        assertNotNull(onePic.findViewById(R.id.news_iv1))
        val ad = item(rv, 2)!!
        assertNotNull(ad.findViewById(R.id.iv_listitem_express))
        ad.performClick()
        // An ad tap must start no activity.
        assertNull(shadowOf(app).nextStartedActivity)

        onePic.performClick()
        val detail = shadowOf(app).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("https://example.com/news/tj-2.html", detail.getStringExtra("url"))
        assertEquals("一文读懂新版个税专项附加扣除", detail.getStringExtra("title"))
    }

    @Test
    fun eachCityGetsItsLocalNews() {
        // Reads the adapter's data rather than views, so items past the screen count too.
        fun titles(a: NewsActivity) = (a.findViewById<RecyclerView>(R.id.news_list).adapter as NewsListAdapter).data.map { it.title }
        val harbin = titles(open("", "哈尔滨市"))
        val sanya = titles(open("", "三亚市"))
        assertTrue("冰雪大世界本周开园" in harbin)
        assertFalse("冰雪大世界本周开园" in sanya)
        // The two cities' lists differ in content but not in length.
        assertEquals(harbin.size, sanya.size)
    }

    @Test
    fun channelTapLoadsThatChannel() {
        val a = open(null)
        strip(a)[1].performClick()
        // Tapping 科技 reloads the list; the wait polls until its first headline shows.
        TestSupport.await { first(a) == "国产新能源车三月销量再创新高" }
        assertEquals(Typeface.DEFAULT_BOLD, strip(a)[1].typeface)
        assertEquals(Typeface.DEFAULT, strip(a)[0].typeface)
    }

    @Test
    fun editorMovesChannelsAndKeepsTheOrder() {
        var a = open("")
        // outside edit mode a tap selects the channel and closes
        a.findViewById<View>(R.id.news_edit).performClick()
        tap(editor(a)!!.findViewById(R.id.rv_my_chanel), "体育")
        // Outside edit mode the editor is gone at once, before any idle.
        assertNull(editor(a))
        TestSupport.await { first(a) == "全民健身月启动，社区球场免费开放" }

        a.findViewById<View>(R.id.news_edit).performClick()
        val edit = editor(a)!!
        val mine = edit.findViewById<RecyclerView>(R.id.rv_my_chanel)
        val recommend = edit.findViewById<RecyclerView>(R.id.rv_recommend)
        val done = edit.findViewById<TextView>(R.id.tv_done)
        assertEquals(View.GONE, item(mine, 0)!!.findViewById<View>(R.id.iv_delete).visibility)
        // The first press of tv_done switches to edit mode (label 完成, delete badges shown); the
        // second press further down closes the editor.
        done.performClick()
        assertEquals("完成", done.text.toString())
        assertEquals(View.VISIBLE, item(mine, 0)!!.findViewById<View>(R.id.iv_delete).visibility)
        tap(mine, "体育")
        tap(mine, "推荐")
        // In edit mode a tap moves a channel out of my grid into the recommend grid, appended in
        // tap order with a "+ " prefix.
        assertEquals(listOf("+ 体育", "+ 推荐"), grid(recommend))
        tap(recommend, "+ 推荐")
        // Adding a channel back appends it at the end of my grid.
        assertEquals(listOf("科技", "文化", "健康", "推荐"), grid(mine))
        assertEquals(listOf("+ 体育"), grid(recommend))
        // Dragging index 3 (推荐) onto index 0 puts it back in front.
        drag(mine, 3, 0)
        val order = listOf("推荐", "科技", "文化", "健康")
        assertEquals(order, grid(mine))
        done.performClick()
        assertNull(editor(a))
        assertEquals(order, names(a))
        // the shown channel 体育 was taken away: the first chosen one is shown
        TestSupport.await { first(a) == "春季赏花指南：这些公园的花开了" }

        // A fresh activity must show the edited order, so it was stored, not only kept in the
        // closed screen.
        a = open("")
        assertEquals(order, names(a))
    }
}
