/*
 * Keeps the login module's global settings in one singleton: agreement links, title, base address,
 * login button image name, privacy tip text and the analytics key and secret. Every setter except
 * privacyTips ignores empty strings. init stores the Application and credentials, then starts
 * UMConfigure either in pre-init or full mode depending on the persisted "privacy" flag. The
 * consent dialog sets that flag when the user agrees, runs full initialization and notifies the
 * callback and the registered listeners. Refusing consent closes the app. login and openWebView
 * start activities only once init has stored the Application.
 */
package com.solbevex.auth.api

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.solbevex.auth.AuthActivity
import com.solbevex.auth.AuthOneKey
import com.solbevex.auth.AuthWebViewActivity
import com.solbevex.auth.R
import com.solbevex.base.Base
import com.solbevex.model.User
import com.umeng.commonsdk.UMConfigure

object AuthApi {

    /**
     * 标题
     */
    var title: String = ""

    /**
     * 隐私协议
     */
    var privacyAgreement: String = ""

    /**
     * 用户协议
     */
    var userAgreement: String = ""

    /**
     * 友盟key
     */
    var key: String? = null

    /**
     * 友盟secret
     */
    var secret: String? = null

    /**
     * 基本地址
     */
    var url: String = if (Base.debug) "http://203.0.113.1:8088" else "https://api.example"

    /**
     * 登录按钮图片
     */
    var loginBtn: String = "auth_btn_bg"

    /**
     * 隐私协议提示文字
     */
    var privacyTips: String = ""

    /**
     * 上下文
     */
    var application: Application? = null

    /**
     * 隐私回调
     */
    var listeners: MutableList<AuthListener> = mutableListOf()

    /**
     * 添加监听
     */
    @JvmStatic
    fun add(listener: AuthListener) {
        // Registering the same listener twice would otherwise make it fire twice for every agree
        // or cancel event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * 移除监听
     */
    @JvmStatic
    fun remove(listener: AuthListener) {
        listeners.remove(listener)
    }

    /**
     * Key and secret are stored even when empty, but the SDK steps are skipped unless both are
     * non-empty.
     */
    @JvmStatic
    fun init(application: Application, key: String, secret: String) {
        AuthApi.application = application
        AuthApi.key = key
        AuthApi.secret = secret
        // Until consent is persisted only preInit runs; on later launches, after agreement, the
        // full init path is taken instead.
        if (key.isNotEmpty() && secret.isNotEmpty()) {
            //隐私协议
            if (!SPUtils.getInstance().getBoolean("privacy")) {
                UMConfigure.preInit(application, key, Base.channel)
            } else {
                UMConfigure.init(AuthApi.application, AuthApi.key, Base.channel, UMConfigure.DEVICE_TYPE_PHONE, null)
            }
            AuthOneKey.init(application, secret)
        }
    }

    /**
     * An empty url leaves the previously set link in place.
     */
    @JvmStatic
    fun privacy(url: String) {
        if (url.isNotEmpty()) {
            this.privacyAgreement = url
        }
    }

    @JvmStatic
    fun title(title: String) {
        if (title.isNotEmpty()) {
            this.title = title
        }
    }

    @JvmStatic
    fun user(url: String) {
        if (url.isNotEmpty()) {
            this.userAgreement = url
        }
    }

    /**
     * Replaces the default address chosen by Base.debug, but only when the value is non-empty.
     */
    @JvmStatic
    fun url(u: String) {
        if (u.isNotEmpty()) {
            this.url = u
        }
    }

    /**
     * 打开登录界面
     */
    @JvmStatic
    fun login() {
        // Reads the links at call time, so privacy(url) and user(url) must be called beforehand
        // for them to take effect.
        login(privacyAgreement, userAgreement, false)
    }

    /**
     * 打开登录界面
     */
    @JvmStatic
    fun login(isPassword: Boolean) {
        login(privacyAgreement, userAgreement, isPassword)
    }

    /**
     * 打开登录界面
     * @param privacyAgreement 隐私协议链接
     * @param userAgreement 用户协议链接
     * @param isPassword 是否密码登录
     */
    @JvmStatic
    fun login(privacyAgreement: String, userAgreement: String, isPassword: Boolean) {
        // Does nothing when init has not yet stored the Application.
        application?.let {
            AuthActivity.start(it, privacyAgreement, userAgreement, isPassword, false)
        }
    }

    /**
     * 打开WebView界面
     */
    @JvmStatic
    fun openWebView(url: String, title: String) {
        application?.let {
            AuthWebViewActivity.start(it, url, title)
        }
    }

    /**
     * 是否已登录
     */
    @JvmStatic
    fun isLogin(): Boolean {
        return Base.isLogin()
    }

    /**
     * 获取当前登录用户
     */
    @JvmStatic
    fun getUser(): User {
        return Base.getUser()
    }

    /**
     * 退出登录
     */
    @JvmStatic
    fun logout() {
        Base.removeUser()
    }

    /**
     * 登录按钮图片
     */
    @JvmStatic
    fun loginBtn(path: String) {
        if (path.isNotEmpty()) {
            this.loginBtn = path
        }
    }

    /**
     * 隐私弹窗
     * @param activity
     * @param title 标题
     */
    @JvmStatic
    fun privacy(activity: Activity, title: String) {
        privacy(activity, title, null)
    }

    /**
     * 隐私弹窗
     * @param activity
     * @param title 标题
     * @param callback 回调
     */
    @JvmStatic
    fun privacy(activity: Activity, title: String, callback: PrivacyCallback?) {
        // Once consent is stored, nothing is shown and neither the callback nor the listeners are
        // invoked.
        if (!SPUtils.getInstance().getBoolean("privacy")) {
            val rootView = activity.layoutInflater.inflate(R.layout.auth_privacy, null)
            val base_title = rootView.findViewById<TextView>(R.id.base_title)
            val base_exit = rootView.findViewById<TextView>(R.id.base_exit)
            val base_agree = rootView.findViewById<TextView>(R.id.base_agree)
            val base_protocol_cb = rootView.findViewById<CheckBox>(R.id.base_protocol_cb)
            base_title.text = title
            initPrivacy(rootView)
            val dialog: AlertDialog = AlertDialog.Builder(activity).setView(rootView).show()
            // Applied after show so that back presses and outside taps cannot dismiss the dialog;
            // the user must pick agree or exit.
            dialog.setCancelable(false)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            base_agree.setOnClickListener {
                // With the box unticked, a toast appears and the dialog stays open with nothing
                // stored.
                if (!base_protocol_cb.isChecked) {
                    ToastUtils.showShort("请勾选同意")
                    return@setOnClickListener
                }
                // Full initialization runs and the flag is saved before anyone is notified, so
                // callbacks already see privacy() return true.
                UMConfigure.init(AuthApi.application, AuthApi.key, Base.channel, UMConfigure.DEVICE_TYPE_PHONE, null)
                SPUtils.getInstance().put("privacy", true)
                callback?.onAgree()
                // Iterates over a copy, so a listener can call remove on itself without disturbing
                // the loop.
                listeners.toList().forEach {
                    it.onPrivacyAgree()
                }
                dialog.dismiss()
            }
            // The flag is never written on this path, so the dialog appears again on the next
            // launch.
            base_exit.setOnClickListener {
                callback?.onCancel()
                listeners.toList().forEach {
                    it.onPrivacyCancel()
                }
                dialog.dismiss()
                activity.finish()
                AppUtils.exitApp()
            }
        }
    }

    /**
     * Builds the consent text and turns the two agreement titles into clickable links that open
     * AuthWebViewActivity.
     */
    private fun initPrivacy(v: View) {
        val baseProtocolTips = v.findViewById<TextView>(R.id.base_protocol_tips)
        val baseInfo = v.findViewById<TextView>(R.id.base_info)
        baseProtocolTips.movementMethod = LinkMovementMethod.getInstance()
        val html = Html.fromHtml(v.context?.getString(R.string.base_protocol_tips))
        // The layout's own text for base_info stays unless tips were set through privacyTips.
        if (privacyTips.isNotEmpty()) {
            baseInfo.text = privacyTips
        }
        val style = SpannableString(html)
        // indexOf returns -1 when the title is missing; a span is added only when the title starts
        // after the first character.
        val privacyPosition = html.indexOf("《隐私政策》")
        if (privacyPosition > 0) {
            // The end offset adds the six characters of 《隐私政策》, so a match at 10 covers offsets 10
            // to 16.
            style.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // privacyAgreement is read at click time, so a link changed after the dialog
                    // opened is still honored.
                    AuthWebViewActivity.start(v.context, privacyAgreement, "《隐私政策》")
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Removes the default link underline while keeping the span clickable.
                    ds.isUnderlineText = false
                }
            }, privacyPosition, privacyPosition + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        val agreementPosition = html.indexOf("《用户协议》")
        if (agreementPosition > 0) {
            style.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AuthWebViewActivity.start(v.context, userAgreement, "《用户协议》")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, agreementPosition, agreementPosition + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        baseProtocolTips.text = style
    }

    /**
     * 是否同意隐私协议
     */
    @JvmStatic
    fun privacy(): Boolean {
        // Returns false until the agree button has stored the flag.
        return SPUtils.getInstance().getBoolean("privacy")
    }

    /**
     * 隐私协议提示语
     */
    @JvmStatic
    fun privacyTips(tips: String) {
        // Accepts empty input too; initPrivacy then keeps the layout's default text.
        this.privacyTips = tips
    }
}
