/*
 * Checks the two idiom entries. idiom1 needs a login and, once an AuthApi listener hears of one,
 * opens the H5 target page. idiom2 opens the index page without a login. The test calls the
 * listeners itself, as the login screen would. It checks that a pending open fires once, is
 * dropped when the login closes without signing in, and does nothing after the fragment's screen
 * is destroyed.
 */
package com.solbevex.idiom.ui

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.solbevex.TestSupport
import com.solbevex.auth.AuthActivity
import com.solbevex.auth.api.AuthApi
import com.solbevex.base.Base
import com.solbevex.idiom.App
import com.solbevex.idiom.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IdiomFragmentTest {

    private fun next() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Takes the next started activity, fails unless it is H5Activity, and returns its url extra.
     */
    private fun h5Url() = next()!!.also { assertEquals(H5Activity::class.java.name, it.component!!.className) }.getStringExtra("url")

    @Test
    fun idiom1NeedsLoginThenOpensTargetPageIdiom2OpensIndex() {
        TestSupport.backend()
        AuthApi.listeners.clear()
        Base.removeUser()
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, IdiomFragment.newInstance()).commitNow()
        val view = controller.get().findViewById<View>(android.R.id.content)

        view.findViewById<View>(R.id.idiom1).performClick()
        assertEquals(AuthActivity::class.java.name, next()!!.component!!.className)
        // Paused as if covered by the login screen. The listener fires while paused and must still
        // open the page.
        controller.pause()
        val user = TestSupport.login()
        for (l in AuthApi.listeners) l.onAuth(user)
        assertEquals("${App.h5Url()}/index?target=1", h5Url())
        // A second onAuth opens nothing, because the pending open is used only once.
        for (l in AuthApi.listeners) l.onAuth(user)
        assertNull(next())
        controller.resume()
        shadowOf(Looper.getMainLooper()).idle()

        view.findViewById<View>(R.id.idiom1).performClick()
        assertEquals("${App.h5Url()}/index?target=1", h5Url())
        view.findViewById<View>(R.id.idiom2).performClick()
        assertEquals("${App.h5Url()}/index", h5Url())

        // a login closed without signing in is forgotten: a later login elsewhere opens nothing
        Base.removeUser()
        view.findViewById<View>(R.id.idiom1).performClick()
        assertEquals(AuthActivity::class.java.name, next()!!.component!!.className)
        // Resuming without a login counts as closing the login screen. A copy of the list is
        // iterated so listeners that change it while called do not break the loop.
        controller.pause().resume()
        for (l in AuthApi.listeners.toList()) l.onAuth(user)
        assertNull(next())
        // the screen is closed while its login is open: the login still ends without it
        view.findViewById<View>(R.id.idiom1).performClick()
        assertEquals(AuthActivity::class.java.name, next()!!.component!!.className)
        controller.pause().stop().destroy()
        for (l in AuthApi.listeners.toList()) l.onAuth(user)
        assertNull(next())
    }
}
