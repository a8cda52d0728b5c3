/*
 * Covers MainActivity's tabs: launch from the splash, tab choice by start(type) intents, the
 * privacy dialog, login-guarded tabs and recreation. setUp logs out and clears AuthApi listeners.
 * shown drains the looper and reports "title/tag", and single() fails unless exactly one tab is
 * selected and one fragment is visible. Tests drain nextStartedActivity after setup so each later
 * next() sees only what the step under test started.
 */
package com.solbevex.idiom.ui

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.solbevex.TestSupport
import com.solbevex.auth.AuthActivity
import com.solbevex.auth.api.AuthApi
import com.solbevex.base.Base
import com.solbevex.idiom.App
import com.solbevex.idiom.R
import com.solbevex.idiom.ui.widget.NavigateTabBar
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
import org.robolectric.shadows.ShadowDialog


@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun next(): Intent? = shadowOf(app).nextStartedActivity

    @Before
    fun setUp() {
        TestSupport.backend()
        AuthApi.listeners.clear()
        Base.removeUser()
    }

    /** "selected tab title/visible fragment's tag" */
    private fun shown(main: MainActivity): String {
        shadowOf(Looper.getMainLooper()).idle()
        val bar = main.findViewById<NavigateTabBar>(R.id.main_navigate_tab_bar)
        val tab = (0 until bar.childCount).map { bar.getChildAt(it) as ViewGroup }.single { it.isSelected }
        // A tab's second child is its title, and the visible fragment's tag is expected to match
        // it, as in 首页/首页.
        return "${(tab.getChildAt(1) as TextView).text}/${main.supportFragmentManager.fragments.single { it.isVisible }.tag}"
    }

    @Test
    fun launchShowsHomeAndStartSelectsTabs() {
        assertTrue(app is App)
        // Launched with the package's launch intent, as a launcher would. await polls because
        // MainActivity is not started during setup.
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        var intent: Intent? = null
        TestSupport.await { intent = next(); intent != null }
        assertTrue(splash.isFinishing)
        assertEquals(MainActivity::class.java.name, intent!!.component!!.className)
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val main = controller.get()
        assertEquals("首页/首页", shown(main))
        // start() sends an intent that newIntent delivers to the same activity, switching tabs
        // without a new instance.
        MainActivity.start(main, "news")
        controller.newIntent(next())
        assertEquals("看看/看看", shown(main))
        MainActivity.start(main, "idiom")
        controller.newIntent(next())
        assertEquals("首页/首页", shown(main))
    }

    @Test
    fun privacyNeedsTickThenSavesAndAsksPermissions() {
        // Removing the saved consent makes MainActivity show the dialog. Agreeing without ticking
        // the box only shows a toast and keeps the dialog open.
        SPUtils.getInstance().remove("privacy")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog()
        val agree = dialog.findViewById<TextView>(R.id.base_agree)
        agree.performClick()
        assertEquals("请勾选同意", TestSupport.toast())
        assertFalse(AuthApi.privacy())
        assertTrue(dialog.isShowing)
        dialog.findViewById<CheckBox>(R.id.base_protocol_cb).isChecked = true
        agree.performClick()
        assertTrue(AuthApi.privacy())
        assertFalse(dialog.isShowing)
        // the analytics SDK starts without its error toast
        assertFalse(TestSupport.toast().orEmpty().startsWith("SDK 初始化失败"))
        // After consent, a utilcode UtilsTransActivity is started to ask for permissions.
        assertTrue(next()!!.component!!.className.contains("UtilsTransActivity"))
    }

    @Test
    fun guardedTabsAskLoginThenOpen() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // Discards the intent started during setup, so the next next() returns the tab click's
        // intent.
        next()
        val bar = main.findViewById<NavigateTabBar>(R.id.main_navigate_tab_bar)
        // The third tab is guarded. Clicking it while logged out opens AuthActivity and keeps the
        // home tab shown.
        bar.getChildAt(2).performClick()
        assertEquals(AuthActivity::class.java.name, next()!!.component!!.className)
        assertEquals("首页/首页", shown(main))
        // the login screen covers MainActivity, then logs in and tells the listeners as AuthActivity does
        controller.pause()
        val user = TestSupport.login()
        for (l in AuthApi.listeners) l.onAuth(user)
        controller.resume()
        assertEquals("我的/我的", shown(main))

        // 福利 while logged out: login first, then the task page, once
        Base.removeUser()
        MainActivity.start(main, "task")
        controller.newIntent(next())
        assertEquals(AuthActivity::class.java.name, next()!!.component!!.className)
        // This login goes straight to the task page in H5Activity. A second onAuth must open
        // nothing more.
        for (l in AuthApi.listeners) l.onAuth(TestSupport.login())
        val task = next()!!
        assertEquals(H5Activity::class.java.name, task.component!!.className)
        assertEquals("${App.h5Url()}/task", task.getStringExtra("url"))
        for (l in AuthApi.listeners) l.onAuth(Base.getUser())
        assertNull(next())
    }

    @Test
    fun closedLoginForTaskKeepsHomeTab() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        next()
        MainActivity.start(main, "task")
        controller.newIntent(next())
        assertEquals(AuthActivity::class.java.name, next()!!.component!!.className)
        // the login screen is closed with its back arrow; 我的 then asks for one login
        main.findViewById<NavigateTabBar>(R.id.main_navigate_tab_bar).getChildAt(2).performClick()
        assertEquals(AuthActivity::class.java.name, next()!!.component!!.className)
        assertNull(next())
        assertEquals("首页/首页", shown(main))
    }

    @Test
    fun recreatedMainShowsOneHomePageAndOnePrivacyListener() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        next()
        val listeners = AuthApi.listeners.size
        // recreate destroys and rebuilds the activity. The restored screen must hold one
        // H5Fragment and the same number of AuthApi listeners as before.
        controller.recreate()
        val main = controller.get()
        assertEquals("首页/首页", shown(main))
        assertEquals(1, main.supportFragmentManager.fragments.count { it is H5Fragment })
        assertEquals(listeners, AuthApi.listeners.size)
    }
}
