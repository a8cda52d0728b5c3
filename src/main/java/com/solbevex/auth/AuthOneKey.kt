/*
 * Wraps the UMVerify one-key login helper in a process-wide singleton that also serves as the
 * helper's token listener. init must run first: it stores the context and helper that the other
 * calls use, and configAuthXml and oneKeyLogin dereference the helper with !!, so they throw if
 * called before it. oneKeyLogin rebuilds the custom login page layout and UI config, then requests
 * a token. The helper reports back through onTokenSuccess or onTokenFailed, which pass the raw
 * result string to each registered OneKeyLoginListener. release clears the helper's auth and UI
 * click listeners and its page configs, and two separate helpers check for a SIM.
 */
package com.solbevex.auth

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.solbevex.auth.api.AuthApi
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.view.UMAbstractPnsViewDelegate
import com.umeng.umverify.view.UMAuthRegisterXmlConfig
import com.umeng.umverify.view.UMAuthUIConfig

object AuthOneKey : UMTokenResultListener {
    // 初始化UMVerifyHelper
    private var mAuthHelper: UMVerifyHelper? = null
    /**
     * Context saved by init and handed to getLoginToken on every login request.
     */
    private var mContext: Context? = null
    /**
     * Time in milliseconds of the last accepted oneKeyLogin call, used to drop taps that come
     * within 2000 ms of it.
     */
    private var mClickTime: Long = 0

    @JvmStatic
    fun init(context: Context, authKey: String): UMVerifyHelper {
        mContext = context
        // Passing this object as the listener routes token results into onTokenSuccess and
        // onTokenFailed below.
        mAuthHelper = UMVerifyHelper.getInstance(context, AuthOneKey)

        mAuthHelper?.setAuthSDKInfo(authKey)
        // 检查当前环境是否具备一键登录条件
        mAuthHelper?.checkEnvAvailable(2)
        return mAuthHelper as UMVerifyHelper
    }

    /**
     * Registered login listeners, kept in insertion order; addListener checks contains first, so
     * the list holds no duplicates.
     */
    private val mListener: MutableList<OneKeyLoginListener> = mutableListOf<OneKeyLoginListener>()

    @JvmStatic
    fun addListener(listener: OneKeyLoginListener) {
        if (!mListener.contains(listener)) {
            mListener.add(listener)
        }
    }

    @JvmStatic
    fun removeListener(listener: OneKeyLoginListener) {
        mListener.remove(listener);
    }

    @JvmStatic
    fun configAuthXml(title: String) {
        // Installs a no-op UI click listener and removes earlier XML and view configs, so that
        // each login uses only the config added below.
        mAuthHelper!!.setUIClickListener { _, _, _ -> }
        mAuthHelper?.removeAuthRegisterXmlConfig()
        mAuthHelper?.removeAuthRegisterViewConfig()

        var orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        // On API 26 exactly, the page uses SCREEN_ORIENTATION_BEHIND instead of sensor portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND
        }
        mAuthHelper?.addAuthRegisterXmlConfig(
            UMAuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.auth_login_custom, object : UMAbstractPnsViewDelegate() {
                    // The back button closes the login page, and the title view shows the text
                    // passed to oneKeyLogin.
                    override fun onViewCreated(view: View) {
                        view.findViewById<ImageView>(R.id.btn_back)
                            .setOnClickListener { mAuthHelper?.quitLoginPage() }
                        view.findViewById<TextView>(R.id.auth_one_key_title).text = title
                    }
                }).build()
        )

        // 配置授权页
        mAuthHelper?.setAuthUIConfig(
            UMAuthUIConfig.Builder()
                .setAppPrivacyOne("《用户协议》", AuthApi.userAgreement)
                .setAppPrivacyTwo("《隐私政策》", AuthApi.privacyAgreement)
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                .setNavHidden(true)
                .setLogoHidden(true).setSloganHidden(true).setSwitchAccHidden(false)
                .setLogBtnToastHidden(true) // 隐藏登录按钮下方toast
                .setStatusBarColor(Color.WHITE)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setNumberSize(20)
                .setNumberColor(Color.BLACK)
                .setLightColor(true)
                .setWebNavTextSize(20)
                .setPageBackgroundPath("auth_background_color")
                .setLogBtnBackgroundPath(AuthApi.loginBtn)
                .setLogBtnHeight(42).setScreenOrientation(orientation)
                .create()
        )
    }

    /**
     * 一键登录
     *
     * @param title 页面标题
     */
    @JvmStatic
    fun oneKeyLogin(title: String) {
        // Debounce example: with mClickTime at 10000, a call at 11500 is ignored, while a call at
        // 12001 proceeds and resets mClickTime. The first call passes because mClickTime starts at
        // 0.
        if (System.currentTimeMillis() - mClickTime > 2000) {
            mClickTime = System.currentTimeMillis()
            // The page config is rebuilt before each token request, so the current title is shown.
            configAuthXml(title)
            mAuthHelper!!.getLoginToken(mContext, 2000)
        }
    }

    /**
     * 关闭授权页面
     */
    @JvmStatic
    fun quitLoginPage() {
        mAuthHelper?.quitLoginPage()
    }

    /**
     * 隐藏转动圆圈
     */
    @JvmStatic
    fun hideLoginLoading() {
        mAuthHelper?.hideLoginLoading()
    }

    /**
     * 释放
     */
    @JvmStatic
    fun release() {
        mAuthHelper?.setAuthListener(null)
        mAuthHelper?.setUIClickListener(null)
        mAuthHelper?.removeAuthRegisterViewConfig()
        mAuthHelper?.removeAuthRegisterXmlConfig()
    }

    override fun onTokenSuccess(success: String?) {
        // Logs the raw result at error level before passing it to the listeners.
        LogUtils.e("success", success)
        // Listeners are notified in the order they were added; a copy is iterated, so one may
        // remove itself inside its callback.
        for (listener in mListener.toList()) {
            listener.onSuccess(success)
        }
    }


    override fun onTokenFailed(failed: String?) {
        LogUtils.e("failed", failed)
        // Uses the same copy-then-notify loop as onTokenSuccess and passes the failure string on
        // unchanged.
        for (listener in mListener.toList()) {
            listener.onFailed(failed)
        }
    }

    /**
     * Converts dp to px, rounding to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 =
     * 28.0, which becomes 28. If the resources cannot be read, the dp value is used without
     * conversion.
     */
    private fun dp2px(context: Context, dipValue: Float): Int {
        return (try {
            ((dipValue * context.resources.displayMetrics.density) + 0.5f)
        } catch (e: Exception) {
            dipValue
        }).toInt()
    }

    /**
     * 判断是否有sim卡
     */
    @JvmStatic
    fun hasSimCard(context: Context): Boolean {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simState = tm.simState
        var result = true
        // Only ABSENT and UNKNOWN count as no SIM; every other state, including PIN-locked or not
        // ready, returns true.
        when (simState) {
            TelephonyManager.SIM_STATE_ABSENT -> result = false
            TelephonyManager.SIM_STATE_UNKNOWN -> result = false
        }
        Log.d("try", if (result) "有SIM卡" else "无SIM卡")
        return result
    }

    @JvmStatic
    fun hasSim(context: Context): Boolean {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val operator = telephonyManager.simOperator
        // Treats a SIM as present when the operator code is non-empty, which is a different test
        // from the state check in hasSimCard.
        return !operator.isNullOrEmpty()
    }

    /**
     * Both callbacks have empty default bodies, so implementers override only the ones they need.
     */
    interface OneKeyLoginListener {
        fun onSuccess(success: String?) {}
        fun onFailed(failed: String?) {}
    }

}
