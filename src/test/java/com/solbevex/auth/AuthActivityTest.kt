/*
 * Runs Robolectric tests that drive AuthActivity against the backend started by TestSupport. Each
 * test starts login through AuthApi and builds the activity from the intent the app started. It
 * then checks toasts, dialogs, the logged-in user and the phones recorded by one AuthListener.
 * setUp logs out, marks privacy as accepted and registers that listener, and tearDown destroys
 * every screen opened. Network answers arrive on the main looper, so tests wait on them with
 * await.
 */
package com.solbevex.auth

import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.solbevex.TestSupport
import com.solbevex.TestSupport.await
import com.solbevex.auth.api.AuthApi
import com.solbevex.auth.api.AuthListener
import com.solbevex.base.Base
import com.solbevex.model.User
import com.solbevex.server.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Password login, one-key login and the agreement pages, started through AuthApi. */
@RunWith(RobolectricTestRunner::class)
class AuthActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Phones from each onAuth call, in order, so a test can check that the listener fired exactly
     * once.
     */
    private val heard = mutableListOf<String?>()

    @Before
    fun setUp() {
        TestSupport.backend()
        Base.removeUser()
        // Marks privacy as accepted before any screen opens.
        SPUtils.getInstance().put("privacy", true)
        // Clears listeners left by earlier tests, because AuthApi's list lives on across tests in
        // the same process.
        AuthApi.listeners.clear()
        AuthApi.add(object : AuthListener {
            override fun onAuth(user: User) {
                heard.add(user.phone)
            }
        })
    }

    private val screens = mutableListOf<ActivityController<AuthActivity>>()

    /** AuthActivity stays an AuthOneKey listener until destroyed, so every one opened here is destroyed after. */
    @After
    fun tearDown() = screens.forEach { it.pause().stop().destroy() }

    /**
     * Consumes the next intent the app started, so it must follow an AuthApi call that started
     * one. Each screen is recorded for tearDown.
     */
    private fun opened(): ActivityController<AuthActivity> =
        Robolectric.buildActivity(AuthActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { screens.add(it) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()


    @Test
    fun passwordLogin() {
        AuthApi.login(true)
        val c = opened()
        val a = c.get()
        // Fills both fields, clicks and runs the looper, so a toast from a check made on the main
        // thread is ready to read.
        fun submit(phone: String, password: String) {
            a.authAccountInput.setText(phone)
            a.authPasswordInput.text = password
            a.authBtn.performClick()
            idle()
        }
        // The agreement box is not yet checked, so that check fires before the phone and password
        // are looked at.
        submit("13800000000", "abc123")
        assertEquals("请先勾选同意服务条款", TestSupport.toast())
        a.authProtocolCb.isChecked = true
        // Ten digits, one short, to hit the phone format check.
        submit("1380000000", "abc123")
        assertEquals("手机号格式不正确", TestSupport.toast())
        submit("13800000000", "")
        assertEquals("请输入密码", TestSupport.toast())
        submit("13800000000", "abc124")
        // The server's answer comes back through the main looper, so await polls for the toast
        // instead of reading it once.
        await { TestSupport.toast() == "账号或密码错误" }
        assertFalse(AuthApi.isLogin())
        assertFalse(a.isFinishing)

        // a listener that leaves inside its own onAuth does not stop the others
        AuthApi.add(object : AuthListener {
            override fun onAuth(user: User) = AuthApi.remove(this)
        })
        submit("13800000000", "abc123")
        await { AuthApi.isLogin() }
        assertEquals("13800000000", AuthApi.getUser().phone)
        // Only the setUp listener records phones, and it heard the single successful login, so the
        // listener removing itself did not skip it.
        assertEquals(listOf("13800000000"), heard)
        assertTrue(a.isFinishing)
    }

    @Test
    fun oneKeyLogin() {
        val tm = shadowOf(app.getSystemService(TelephonyManager::class.java))
        tm.setLine1Number(null)
        AuthApi.login()
        val c = opened()
        idle()
        // no number: the verify stand-in answers 600007
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("手机未安装SIM卡", dialog.findViewById<TextView>(R.id.inputDialogEt).text.toString())
        dialog.findViewById<TextView>(R.id.inputDialogCancel).performClick()
        assertFalse(dialog.isShowing)
        // the same answer while the screen is not in front shows nothing
        c.pause()
        AuthOneKey.onTokenFailed("""{"code":"600007"}""")
        // The same dialog object means none was created while the screen was paused.
        assertSame(dialog, ShadowDialog.getLatestDialog())
        c.resume()
        // 700001 falls back to the password form
        AuthOneKey.onTokenFailed("""{"code":"700001"}""")
        val form = shadowOf(app).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, form.component!!.className)
        // The fallback form is opened with oneKey set to true.
        assertTrue(form.getBooleanExtra("oneKey", false))

        // A random 8-digit tail after 137, so the later backend lookup finds a user the login
        // itself created.
        val phone = "137" + (10000000..99999999).random()
        tm.setLine1Number(phone)
        Thread.sleep(2100) // AuthOneKey ignores a second request within 2 s
        // another listener that leaves inside its own callback does not stop the login
        AuthOneKey.addListener(object : AuthOneKey.OneKeyLoginListener {
            override fun onSuccess(success: String?) = AuthOneKey.removeListener(this)
        })
        c.get().authToOneKey.performClick()
        await { AuthApi.isLogin() }
        assertEquals(phone, AuthApi.getUser().phone)
        // The backend now holds a user with this phone.
        assertNotNull(Backend.userByPhone(phone))
        assertEquals(listOf(phone), heard)
        assertTrue(c.get().isFinishing)
    }

    @Test
    fun agreements() {
        // Builds the web page activity from an intent and returns its title text and the URL its
        // WebView last loaded.
        fun page(intent: Intent): Pair<String, String?> {
            val web = Robolectric.buildActivity(AuthWebViewActivity::class.java, intent).setup().get()
            return web.authTitleText.text.toString() to shadowOf(web.authWebView).lastLoadedUrl
        }
        AuthApi.login(true)
        val tips = opened().get().authProtocolTips
        val text = tips.text as Spanned
        // Keys each clickable span by the text it covers, so links are found by label rather than
        // position.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
            .associateBy { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() }
        links.getValue("《隐私政策》").onClick(tips)
        assertEquals("隐私声明" to AuthApi.privacyAgreement, page(shadowOf(app).nextStartedActivity))
        links.getValue("《用户协议》").onClick(tips)
        assertEquals("用户协议" to AuthApi.userAgreement, page(shadowOf(app).nextStartedActivity))

        // openWebView with a URL and title of its own opens the same page activity.
        AuthApi.openWebView("https://h5.example.com/rules", "活动规则")
        assertEquals("活动规则" to "https://h5.example.com/rules", page(shadowOf(app).nextStartedActivity))
    }
}
