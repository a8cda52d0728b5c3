package com.solbevex

import android.os.Looper
import android.widget.TextView
import com.blankj.utilcode.util.EncryptUtils
import com.solbevex.auth.api.AuthApi
import com.solbevex.auth.service.AuthService
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.model.User
import com.solbevex.server.Backend
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the tests share: the backend replacement, a login, and waiting for answers on the main looper. */
object TestSupport {

    /** Starts the backend replacement (once per JVM) and points the app's server setting at it. */
    fun backend(): String = Backend.start().also { AuthApi.url(it) }

    /** Logs in through the server's password login and keeps the user as the login screen does. */
    fun login(phone: String = "13800000000", password: String = "abc123"): User {
        backend()
        // The password goes to the server as its lowercase MD5 hex digest, not as typed, so it
        // matches what the server compares.
        val md5 = EncryptUtils.encryptMD5ToString(password).lowercase()
        val body = HttpInstance.service(AuthApi.url, AuthService::class.java)!!
            .loginWithPassword(mapOf("account" to phone, "password" to md5)).execute().body()!!
        Base.saveUser(body.data!!)
        return body.data!!
    }

    /** Runs the main looper until [done] holds: Retrofit answers arrive there from OkHttp's threads. */
    fun await(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            // Checked before each pass, so a condition that never holds fails after timeoutMs
            // instead of hanging the test.
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            // idle() runs only what is already posted. The sleep gives OkHttp's threads time to
            // post the next answer.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Text of the latest toast: ToastUtils shows it in its own view, Toast.makeText as the toast's text. */
    fun toast(): String? {
        // Idle first, so a toast posted by a pending callback is already showing when it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
            ?: ShadowToast.getTextOfLatestToast()
    }
}
