/*
 * Runs a login screen with two routes: carrier one-key login through AuthOneKey, and phone-number
 * plus password login over Retrofit. The companion start methods pack agreement addresses and mode
 * flags into the Intent. onCreate copies them into fields and AuthApi, registers with AuthOneKey
 * and, when neither flag is set, starts one-key login at once. AuthOneKey reports back through
 * onSuccess or onFailed: a token triggers a login request, while error codes lead to dialogs, a
 * relaunch or a toast. On success both request paths end the same way: save the user with Base,
 * notify every AuthApi listener, then finish.
 */
package com.solbevex.auth

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.solbevex.auth.api.AuthApi
import com.solbevex.auth.api.PrivacyCallback
import com.solbevex.auth.service.AuthService
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.model.User
import com.umeng.umverify.model.UMTokenRet

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own click handler for the back, password-login and one-key views, and as the
 * AuthOneKey listener from onCreate until onDestroy.
 */
@Suppress("PropertyName")
class AuthActivity : AppCompatActivity(), View.OnClickListener, AuthOneKey.OneKeyLoginListener {

    lateinit var authToOneKey: TextView
    lateinit var authAccountInput: EditText
    lateinit var authPasswordInput: TextView
    lateinit var authPasswordCb: CheckBox
    lateinit var authBtn: TextView
    lateinit var authProtocolCb: CheckBox
    lateinit var authProtocolTips: TextView
    lateinit var btnBack: ImageView
    /**
     * Progress dialog for the password request; it is non-null only while showing, so showDialog
     * never stacks a second one.
     */
    var dialog: AlertDialog? = null
    /**
     * True only between onResume and onPause; onFailed raises its error dialogs only while this is
     * set.
     */
    var isTips = false
    var oneKey = false
    var TAG = "AuthActivity"
    /**
     * The agreement addresses start empty and are replaced only when the Intent carries them;
     * UserTipsSpan opens them when the terms text is tapped.
     */
    var privacyAgreement = ""
    var userAgreement = ""
    var isPassword = true

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context that
         * onFailed passes, start this screen. Empty agreement strings are not added as extras, so
         * onCreate keeps the current fields and AuthApi values instead of overwriting them.
         */
        fun start(context: Context, privacyAgreement: String, userAgreement: String,
                  isPassword: Boolean, oneKey: Boolean) {
            val intent = Intent(context, AuthActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if(privacyAgreement.isNotEmpty()) intent.putExtra("privacyA", privacyAgreement)
            if(userAgreement.isNotEmpty()) intent.putExtra("userA", userAgreement)
            intent.putExtra("isPassword", isPassword)
            intent.putExtra("oneKey", oneKey)
            context.startActivity(intent)
        }

        /**
         * Puts the same extras as the five-argument form but without FLAG_ACTIVITY_NEW_TASK, so
         * the given context must be able to start an Activity on its own.
         */
        fun start(context: Context, privacyAgreement: String, userAgreement: String,
                  isPassword: Boolean, oneKey: Boolean, unused: Boolean) {
            val intent = Intent(context, AuthActivity::class.java)
            if(privacyAgreement.isNotEmpty()) intent.putExtra("privacyA", privacyAgreement)
            if(userAgreement.isNotEmpty()) intent.putExtra("userA", userAgreement)
            intent.putExtra("isPassword", isPassword)
            intent.putExtra("oneKey", oneKey)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // The hasExtra checks leave AuthApi's stored addresses alone when the caller sent none.
        if(intent.hasExtra("privacyA")) {
            privacyAgreement = intent.getStringExtra("privacyA").toString()
            AuthApi.privacyAgreement = privacyAgreement
        }
        if(intent.hasExtra("userA")) {
            userAgreement = intent.getStringExtra("userA").toString()
            AuthApi.userAgreement = userAgreement
        }
        isPassword = intent.getBooleanExtra("isPassword", false)
        oneKey = intent.getBooleanExtra("oneKey", false)
        // Added here and removed in onDestroy, so AuthOneKey results reach this instance only
        // while it exists.
        AuthOneKey.addListener(this)

        // With neither mode flag, one-key login starts straight away. If AuthApi.privacy() returns
        // false, the consent flow runs first and login starts only from its onAgree callback.
        if(!isPassword && !oneKey) {
            if(!AuthApi.privacy()) {
                AuthApi.privacy(this, AuthApi.title, object : PrivacyCallback {
                    override fun onAgree() {
                        AuthOneKey.oneKeyLogin(AuthApi.title)
                    }
                })
            } else {
                AuthOneKey.oneKeyLogin(AuthApi.title)
            }
        }
        initView()
    }

    override fun onResume() {
        super.onResume()
        isTips = true
    }

    override fun onPause() {
        super.onPause()
        isTips = false
    }

    override fun onDestroy() {
        super.onDestroy()
        AuthOneKey.removeListener(this)
    }

    fun initView() {
        authToOneKey = findViewById(R.id.auth_to_one_key)
        authAccountInput = findViewById(R.id.auth_account_input)
        authPasswordInput = findViewById(R.id.auth_password_input)
        authPasswordCb = findViewById(R.id.auth_password_cb)
        authBtn = findViewById(R.id.auth_btn)
        // loginBtn resolves this background drawable by name at run time.
        authBtn.setBackgroundResource(loginBtn())
        authProtocolCb = findViewById(R.id.auth_protocol_cb)
        authProtocolTips = findViewById(R.id.auth_protocol_tips)
        btnBack = findViewById(R.id.btn_back)
        authToOneKey.setOnClickListener(this)
        authBtn.setOnClickListener(this)
        btnBack.setOnClickListener(this)

        // Checked shows the password as plain text; unchecked masks it again.
        authPasswordCb.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                authPasswordInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                authPasswordInput.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        initProtocol()
    }


    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.auth_to_one_key -> {
                AuthOneKey.oneKeyLogin(AuthApi.title)
            }
            R.id.auth_btn -> {
                // Password login is refused until the terms checkbox is ticked; the one-key branch
                // above has no such check.
                if(!authProtocolCb.isChecked) {
                    ToastUtils.showShort("请先勾选同意服务条款")
                    return
                }
                KeyboardUtils.hideSoftInput(this)
                loginWithPassword()
            }
            R.id.btn_back -> finish()
        }
    }

    override fun onSuccess(success: String?) {
        val umTokenRet = UMTokenRet.fromJson(success)
        //获取token成功
        if("600000" == umTokenRet.code) {
            // Exchanges the carrier token for a user. Device id, appSign and appCode are sent with
            // it, and platName is fixed to android.
            val map = mapOf(
                "token" to umTokenRet.token, "platName" to "android",
                "deviceId" to DeviceUtils.getUniqueDeviceId(),
                "appSign" to Base.appSign(), "appCode" to Base.appCode)
            // The safe calls skip the request when service returns null.
            val service = HttpInstance.service(AuthApi.url, AuthService::class.java)
            service?.login(map)?.enqueue(object : Callback<HttpResult<User>> {
                override fun onResponse(call: Call<HttpResult<User>>, response: Response<HttpResult<User>>) {
                    // The loading state and the one-key page are closed on every response,
                    // whatever its code; onFailure only hides the loading state.
                    AuthOneKey.hideLoginLoading()
                    AuthOneKey.quitLoginPage()
                    LogUtils.d(TAG," 1==>${response.body()}")

                    // Status is checked at two levels. HTTP 200 with a body code other than 200
                    // shows the server message. Any other HTTP code shows a generic toast. Only
                    // both codes at 200 with non-null data count as a login.
                    if(response.code() == 200) {
                        if(response.body()?.code != 200) {
                            ToastUtils.showShort(response.body()?.msg)
                        } else {
                            response.body()?.data?.let {
                                Base.saveUser(it)
                                try {
                                    // toList iterates a copy, so a listener that removes itself
                                    // during onAuth does not disturb the loop; finish runs only
                                    // after every listener has returned.
                                    for(listener in AuthApi.listeners.toList()) {
                                        listener.onAuth(it)
                                    }
                                    finish()
                                } catch (e: Exception) {

                                }
                            }
                        }
                    } else {
                        ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                    }
                }

                override fun onFailure(call: Call<HttpResult<User>>, t: Throwable) {
                    AuthOneKey.hideLoginLoading()
                    try {
                        for(listener in AuthApi.listeners.toList()) {
                            // Listeners receive error code 0 for any transport failure, with the
                            // exception message as text.
                            listener.onAuthError(0, t.message.toString())
                        }
                    } catch (e: Exception) {

                    }
                    LogUtils.e(TAG," 1==>${t.message}")
                }
            })
        }
    }

    override fun onFailed(failed: String?) {
        LogUtils.e("failed", failed)
        val umTokenRet = UMTokenRet.fromJson(failed)
        //拉起授权页失败
        AuthOneKey.hideLoginLoading()
        // For this code the screen is relaunched through the application context with isPassword
        // false and oneKey true, so the new instance skips the automatic one-key start in
        // onCreate.
        if("700001" == umTokenRet.code) {
            AuthApi.application?.let {
                start(it, AuthApi.privacyAgreement, AuthApi.userAgreement, false, true)
            }
        } else if(("600007" == umTokenRet.code || "600005" == umTokenRet.code) && isTips) {
            //无SIM卡
            loginErrorAlert(4)
        } else if("600008" == umTokenRet.code && isTips) {//断网
            // Like the branch above, each dialog branch needs isTips. When the screen is not in
            // front, these codes fall through to the toast in the final else.
            loginErrorAlert(1)
        } else if("600009" == umTokenRet.code && isTips) {//断数据
            loginErrorAlert(3)
        } else if("600015" == umTokenRet.code && isTips) {//一键登录超时
            loginErrorAlert(2)
        } else if("700000" == umTokenRet.code) {//点击了授权页返回按钮
            // This only closes the one-key page; the activity itself stays open.
            AuthOneKey.quitLoginPage()
        } else {
            ToastUtils.showShort(umTokenRet.msg)
        }
    }

    /**
     * Opens the address in AuthWebViewActivity, titled as the privacy statement when the address
     * contains AuthApi.privacyAgreement and as the user agreement otherwise.
     */
    private class UserTipsSpan(private val mUrl: String): ClickableSpan() {
        override fun onClick(widget: View) {
            if(mUrl.contains(AuthApi.privacyAgreement)) {
                AuthWebViewActivity.start(widget.context, mUrl, "隐私声明")
            } else {
                AuthWebViewActivity.start(widget.context, mUrl, "用户协议")
            }
        }

        /**
         * Not calling super skips ClickableSpan's default link color and underline, so the
         * tappable titles keep the surrounding text style.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    fun initProtocol() {
        // LinkMovementMethod routes taps on the TextView to the ClickableSpans set below; without
        // it they never fire.
        authProtocolTips.movementMethod = LinkMovementMethod.getInstance()
        val html = getString(R.string.auth_protocol_text)
        val description = Html.fromHtml(html)
        val spannableString = SpannableString(description)
        // The span end is index + 6 because each bracketed title is six characters including its
        // brackets, so the whole title becomes tappable.
        var index = description.indexOf("《隐私政策》", 0, false)
        spannableString.setSpan(
            UserTipsSpan(privacyAgreement), index, index + 6,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        index = description.indexOf("《用户协议》", 0, false)
        spannableString.setSpan(
            UserTipsSpan(userAgreement), index, index + 6,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        authProtocolTips.text = spannableString
    }

    /**
     * Shows the progress dialog before validating, so each early return and each callback path
     * calls hideDialog.
     */
    fun loginWithPassword() {
        showDialog()
        val account = authAccountInput.text.toString()
        val password = authPasswordInput.text.toString()
        // isPhoneNo already rejects empty text. For example, 13812345678 passes, while the
        // ten-digit 1381234567 is refused with a toast.
        if(account.isEmpty() || !isPhoneNo(account)) {
            hideDialog()
            ToastUtils.showShort("手机号格式不正确")
            return
        }
        if(password.isEmpty()) {
            hideDialog()
            ToastUtils.showShort("请输入密码")
            return
        }
        // The password is sent as a hex MD5 digest rather than as typed, and lowercase() makes
        // sure the server receives lowercase hex letters.
        val encode = EncryptUtils.encryptMD5ToString(password)
        val lowerCase = encode.lowercase()
        val map = mapOf("account" to account, "password" to lowerCase, "platName" to "android",
            "deviceId" to DeviceUtils.getUniqueDeviceId())
        val service = HttpInstance.service(AuthApi.url, AuthService::class.java)
        service?.loginWithPassword(map)?.enqueue(object : Callback<HttpResult<User>> {
            override fun onResponse(call: Call<HttpResult<User>>, response: Response<HttpResult<User>>) {
                LogUtils.d(TAG," 1==>${response.body()}")
                if(response.code() == 200) {
                    if(response.body()?.code != 200) {
                        hideDialog()
                        ToastUtils.showShort(response.body()?.msg)
                    } else {
                        hideDialog()
                        response.body()?.data?.let {
                            Base.saveUser(it)
                            try {
                                for(listener in AuthApi.listeners.toList()) {
                                    listener.onAuth(it)
                                }
                                finish()
                            } catch (e: Exception) {

                            }
                        }
                    }
                } else {
                    hideDialog()
                    ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                }
            }

            override fun onFailure(call: Call<HttpResult<User>>, t: Throwable) {
                hideDialog()
                try {
                    for(listener in AuthApi.listeners.toList()) {
                        listener.onAuthError(0, t.message.toString())
                    }
                } catch (e: Exception) {

                }
                LogUtils.e(TAG," 1==>${t.message}")
            }
        })
    }

    //登录异常提示
    @SuppressLint("SetTextI18n")
    private fun loginErrorAlert(error: Int) {
        // Uses a local dialog rather than the dialog field, so the progress dialog is untouched.
        // Because it is not cancelable, only the cancel view closes it.
        val dialogView = layoutInflater.inflate(R.layout.auth_error_dialog, null)
        val dialog = AlertDialog.Builder(this).setView(dialogView).show()
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val authErrorCancel = dialogView.findViewById<TextView>(R.id.inputDialogCancel)
        val authError = dialogView.findViewById<TextView>(R.id.inputDialogEt)
        // The values come from onFailed: 1 for 600008, 2 for 600015, 3 for 600009, and 4 for
        // 600007 or 600005. Any other value leaves the layout's default text.
        when(error) {
            1 -> {
                authError.text = "请检查网络后重试，建议开启手机4G功能"
            }
            2 -> {
                authError.text = "请求超时请稍后重试"
            }
            3 -> {
                authError.text = "请启动移动数据网络或检查手机号业务是否停机"
            }
            4 -> {
                authError.text = "手机未安装SIM卡"
            }
        }
        authErrorCancel.setOnClickListener { dialog.dismiss() }
    }

    fun isPhoneNo(phoneNo: String): Boolean {
        // matches needs the whole string to fit, so only eleven digits starting with 1 pass.
        // 13812345678 passes, while 23812345678 or +8613812345678 fail.
        val regex = Regex("[1]\\d{10}")
        return if(TextUtils.isEmpty(phoneNo)) {
            false
        } else {
            phoneNo.matches(regex)
        }
    }

    /**
     * Masks positions 3 through 6, so 13812345678 becomes 138****5678. Empty input, or input of
     * six characters or fewer, returns an empty string.
     */
    fun phoneHide(phone: String): String {
        val out = StringBuilder()
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length > 6) {
                for((i, c) in phone.withIndex()) {
                    out.append(if (i in 3..6) '*' else c)
                }
            }
        }
        return out.toString()
    }

    private fun showDialog() {
        if(dialog == null) {
            val dialogView = layoutInflater.inflate(R.layout.progress_dialog, null)
            dialog = AlertDialog.Builder(this).setView(dialogView).show()
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Clearing the field lets the next showDialog build a fresh dialog.
     */
    private fun hideDialog() {
        if(dialog != null) {
            dialog?.dismiss()
            dialog = null
        }
    }

    /**
     * Looks up a drawable named by AuthApi.loginBtn in the app's own package; getIdentifier
     * returns 0 when no such drawable exists.
     */
    @DrawableRes
    private fun loginBtn(): Int = resources.getIdentifier(AuthApi.loginBtn, "drawable", AppUtils.getAppPackageName())

}
