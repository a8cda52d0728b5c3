/*
 * Runs the app's start-up path in Robolectric and prints what a user would see first. The splash
 * activity is built and set up. The main looper is then drained every 100 ms until the application
 * records a started activity. That intent builds MainActivity, whose tab titles, selected tab and
 * the web view's last loaded URL are printed.
 */
package com.solbevex.idiom

import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.solbevex.TestSupport
import com.solbevex.idiom.ui.MainActivity
import com.solbevex.idiom.ui.SplashActivity
import com.solbevex.idiom.ui.widget.NavigateTabBar
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start command (README): Robolectric is this app's host here. Starts the backend replacement, lets the
 * launcher activity run until the splash ends, opens what it starts and prints the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun launch() {
        println("服务器: " + TestSupport.backend())
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // nextStartedActivity removes the intent it returns, so the loop keeps the first non-null
        // one. idle() runs only tasks that are already due, and the sleep lets real time pass
        // before the next check. If the splash never starts anything, the loop never ends.
        var next = app.nextStartedActivity
        while (next == null) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
            next = app.nextStartedActivity
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val bar = main.findViewById<NavigateTabBar>(R.id.main_navigate_tab_bar)
        val tabs = (0 until bar.childCount).map { bar.getChildAt(it) as LinearLayout }
        println("界面: " + main.javaClass.simpleName)
        // Each tab is taken as a LinearLayout whose second child is the title TextView. A tab laid
        // out differently makes these casts throw.
        println("标签: " + tabs.joinToString(" ") { (it.getChildAt(1) as TextView).text })
        println("选中: " + tabs.filter { it.isSelected }.joinToString { (it.getChildAt(1) as TextView).text })
        println("首页地址: " + shadowOf(main.findViewById<BridgeWebView>(R.id.webview)).lastLoadedUrl)
    }
}
