/*
 * Lets a signed-in user set a new password after confirming an SMS code sent to the phone stored
 * in preferences. The cached user JSON under "user-info" supplies both the masked phone shown on
 * screen and the number the code is requested for. Tapping the get-code button disables it and
 * starts a 60-second TimeCount, which rewrites the button label each second and re-enables it at
 * the end. Submitting checks the code length and the password pattern locally, then sends the
 * lowercase MD5 hex of the password with the code, and closes the screen when the server replies
 * with code 200.
 */
package com.solbevex.idiom.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.solbevex.auth.api.AuthApi
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.idiom.R
import com.solbevex.idiom.databinding.ActivityChangePasswordBinding
import com.solbevex.idiom.service.IdiomService
import com.solbevex.model.UserInfo
import java.util.Locale
import java.util.regex.Pattern
import kotlin.text.Regex
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordActivity : AppCompatActivity() {

    val TAG: String = "ChangePasswordActivity"
    lateinit var binding: ActivityChangePasswordBinding
    var timer: TimeCount? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
        // The binding is assigned here, so initUser and initListener, which both read binding,
        // must run after this line.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_change_password)
        initUser()
        initListener()
        // The timer is built with a 60000 ms span and 1000 ms steps, so the label counts down
        // about once per second. It is only started by the get-code click.
        timer = TimeCount(binding, 60000, 1000)
    }

    override fun onDestroy() {
        // Cancelling stops onTick and onFinish from writing to the binding of a destroyed screen.
        timer?.cancel()
        super.onDestroy()
    }

    fun initUser() {
        if (SPUtils.getInstance().contains("user-info")) {
            val oldUserInfo = SPUtils.getInstance().getString("user-info")
            val userInfo = GsonUtils.fromJson(oldUserInfo, UserInfo::class.java)
            if (userInfo != null) {
                // Only an 11-digit number starting with 1 is shown, and it is shown masked. Any
                // other stored value shows a fixed error label instead.
                if (isPhoneNo(userInfo.phone.toString())) binding.safeChangePasswordPhone.text =
                    phoneHide(userInfo.phone.toString()) else binding.safeChangePasswordPhone.text =
                    "手机号异常"
            }
        }
    }

    fun initListener() {
        binding.safeChangePasswordBtn.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            modifyPassword()
        }
        binding.safeVerificationCodeGet.setOnClickListener {
            ToastUtils.showShort("获取验证码")
            // The button stays unclickable until TimeCount.onFinish, whatever the request's
            // outcome, so repeated taps cannot restart the countdown.
            it.isClickable = false
            timer?.start()
            getVerificationCode()
        }
        binding.safeChangePasswordNewCb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                binding.safeChangePasswordNewInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                binding.safeChangePasswordNewInput.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // After the transformation method is swapped, the caret is placed back at the end of
            // the text. It goes to 0 when the text is null.
            val position: Int = binding.safeChangePasswordNewInput.text?.length ?: 0
            binding.safeChangePasswordNewInput.setSelection(position)
        }
        binding.back.setOnClickListener { finish() }
    }

    /***
     * 向已绑定的手机号发送验证码
     */
    private fun getVerificationCode(){
        if (SPUtils.getInstance().contains("user-info")) {
            val oldUserInfo = SPUtils.getInstance().getString("user-info")
            val userInfo = GsonUtils.fromJson(oldUserInfo, UserInfo::class.java)
            if (userInfo != null) {
                if (!userInfo.phone.isNullOrEmpty()){

                    val map = mapOf(
                        "phone" to userInfo.phone
                    )
                    // If service(...) returns null, the safe calls skip the request silently while
                    // the countdown keeps running.
                    HttpInstance.service(
                        AuthApi.url, IdiomService::class.java)
                        ?.getVerificationCode(map)
                        ?.enqueue(object : Callback<HttpResult<Any>?>{
                            override fun onResponse(
                                call: Call<HttpResult<Any>?>,
                                response: Response<HttpResult<Any>?>
                            ) {
                                LogUtils.d(TAG, " 1==>" + response.body())
                                // Success needs both HTTP 200 and a body code of 200. A non-200
                                // body code shows the server's msg.
                                if (response.code() == 200){
                                    if (response.body()?.code == 200){
                                        ToastUtils.showShort("验证码已发，请注意查收")
                                    }else{
                                        ToastUtils.showShort(response.body()?.msg)
                                    }
                                }else{
                                    ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                                }
                            }

                            override fun onFailure(call: Call<HttpResult<Any>?>, t: Throwable) {
                                LogUtils.e(TAG," 1==>"+t.message)
                            }
                        })

                }else{
                    ToastUtils.showShort("未绑定手机号")
                }
            }else{
                ToastUtils.showShort("未登录账号")
            }
        }
    }

    /***
     * 变更密码接口
     */
    private fun modifyPassword() {
        val password = binding.safeChangePasswordNewInput.text.toString()
        val verificationCode = binding.safeVerificationCode.text.toString()
        // Only the length is checked, so six characters of any kind pass. The isEmpty test is
        // already covered by the length test.
        if (verificationCode.isEmpty() || verificationCode.length != 6) {
            ToastUtils.showShort("验证码错误")
            return
        }
        // The lookaheads reject strings made only of digits or only of letters, and the class
        // allows ASCII letters and digits only. For example, "abc123" passes, while "123456",
        // "abcdef" and "abc_12" fail.
        if (password.isEmpty() || password.length < 6 || password.length > 20 || !Pattern.matches(
                "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{6,20}\$", password
            )
        ) {
            ToastUtils.showShort("请输入6-20数字和字母的组合密码")
        } else {
            // The plain password is never sent. Its MD5 hex digest is lowercased so the request
            // always carries lowercase hex.
            val md5String: String = EncryptUtils.encryptMD5ToString(password)
            val lowerPassword = md5String.lowercase(Locale.getDefault())
            val map = mapOf(
                "password" to lowerPassword,
                "verCode" to verificationCode
            )
            HttpInstance.service(
                AuthApi.url, IdiomService::class.java)
                ?.modifyPassword(map)?.enqueue(object : Callback<HttpResult<Any>?>{
                    override fun onResponse(
                        call: Call<HttpResult<Any>?>, response: Response<HttpResult<Any>?>
                    ) {
                        LogUtils.d(TAG, " 1==>" + response.body())
                        if (response.code() == 200){
                            if (response.body()?.code == 200){
                                ToastUtils.showShort("密码修改成功")
                                // The screen closes only on full success. Errors leave the inputs
                                // in place for another try.
                                finish()
                            }else{
                                ToastUtils.showShort(response.body()?.msg)
                            }
                        }else{
                            ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                        }
                    }

                    override fun onFailure(call: Call<HttpResult<Any>?>, t: Throwable) {
                        // A transport failure is both logged and shown, unlike the code request,
                        // which only logs it.
                        LogUtils.e(TAG," 1==>"+t.message)
                        ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                    }
                })
        }
    }


    fun isPhoneNo(phoneNo: String): Boolean {
        // Regex.matches needs the whole string to match. "13800138000" is true, while
        // "+8613800138000" and "1380013800" are false.
        return if (TextUtils.isEmpty(phoneNo)) false else Regex("[1]\\d{10}").matches(phoneNo)
    }

    /**
     * Keeps indices 0–2 and 7 onward and replaces indices 3–6 with '*'. For example, "13812345678"
     * becomes "138****5678". Input that is empty or six characters or shorter returns "".
     */
    fun phoneHide(phone: String): String {
        val newPhoneStr = StringBuilder()
        if (!TextUtils.isEmpty(phone) && phone.length > 6) {
            val array: CharArray = phone.toCharArray()
            for (i in array.indices) {
                if (3 > i || 6 < i) {
                    newPhoneStr.append(array[i])
                } else {
                    newPhoneStr.append('*')
                }
            }
        }
        return newPhoneStr.toString()
    }

    /**
     * A nested, not inner, class, so it holds no activity reference and receives the binding
     * explicitly.
     */
    class TimeCount(
        var binding: ActivityChangePasswordBinding,
        millisInFuture: Long,
        countDownInterval: Long
    ) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors the value, so 59999 ms remaining shows 59.
            val second = millisUntilFinished / 1000
            binding.safeVerificationCodeGet.text = second.toString() + "秒后重新获取"
        }

        override fun onFinish() {
            binding.safeVerificationCodeGet.isClickable = true
            binding.safeVerificationCodeGet.text = "重新获取"
        }
    }

    companion object{
        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, ChangePasswordActivity::class.java)
            // NEW_TASK lets callers holding a non-activity Context, such as an application
            // context, start this screen.
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(starter)
        }
    }
}
