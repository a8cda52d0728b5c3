/*
 * Shows the account security screen from a user record saved as JSON in shared preferences under
 * "user-info". It fills a phone text view and an Alipay text view, masking digits where it can.
 * onCreate builds the binding and wires the clicks, and onStart reloads the user record so the
 * screen is refreshed each time it becomes visible. A single onClick handles every tap: it opens
 * password change, shows a toast for the phone and Alipay rows, or logs out and returns to
 * MainActivity.
 */
package com.solbevex.idiom.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.solbevex.auth.api.AuthApi
import com.solbevex.idiom.R
import com.solbevex.idiom.databinding.ActivitySafeBinding
import com.solbevex.model.UserInfo

/**
 * 安全设置
 */
class SafeActivity : AppCompatActivity(), View.OnClickListener {


	lateinit var binding: ActivitySafeBinding
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_safe)

		ImmersionBar.with(this)
			.fitsSystemWindows(true)
			.statusBarDarkFont(true)
			.init()


		binding = DataBindingUtil.setContentView(this, R.layout.activity_safe)

		initListener()

	}

	override fun onStart() {
		super.onStart()
		//获取 用户信息  safePhoneTv
		initUser()
	}

	fun initUser() {
		// If the key is absent, both text views keep whatever text the layout gives them.
		if (SPUtils.getInstance().contains("user-info")) {
			val userInfo =
				GsonUtils.fromJson(
					SPUtils.getInstance().getString("user-info"),
					UserInfo::class.java
				)
			if (userInfo != null) {
				// 如果是手机号 123 * * *** 4567
				if (isPhoneNo(userInfo.phone.toString())) {
					// Only an 11-digit number starting with 1 is masked; any other phone value is
					// shown unchanged.
					binding.safePhoneTv?.setText(phoneHide(userInfo.phone.toString()))
				} else {
					// 否则
					binding.safePhoneTv?.setText(userInfo.phone)
				}
				// 判断是否绑定 支付宝 显示未绑定字样
				if (userInfo.zfbAccount.isNullOrEmpty()) {
					binding.safeAlipayTv?.setText("暂未绑定")
				} else {
					// The account goes through the same masking as a phone number, so an account
					// of 6 characters or fewer becomes an empty string.
					binding.safeAlipayTv?.setText(phoneHide(userInfo.zfbAccount))
				}
			}


		}
	}

	fun initListener() {
		binding.safePhone.setOnClickListener(this)
		binding.safeAlipay.setOnClickListener(this)
		binding.safeUnregister.setOnClickListener(this)
		binding.safeLogout.setOnClickListener(this)
		binding.safeChangePassword.setOnClickListener(this)
		binding.back.setOnClickListener(this)
	}

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.safeChangePassword -> {
				ChangePasswordActivity.start(this)
			}
			R.id.safePhone -> {
				// 手机号不能修改
				ToastUtils.showShort("不能修改")
			}
			R.id.safeAlipay -> {
				// 支付宝不能修改
				ToastUtils.showShort("不能修改")
			}
			R.id.safeUnregister -> {
				// 注销暂无操作
			}
			// AuthApi.logout runs before MainActivity is started, and finish then removes this
			// screen from the back stack.
			R.id.safeLogout -> {
				logout()
				MainActivity.start(this@SafeActivity, "idiom")
				finish()
			}
			R.id.back -> {
				finish()
			}
		}
	}

	/**
	 * 判断是否为手机号
	 * @param phoneNo String
	 * @return Boolean
	 */
	private fun isPhoneNo(phoneNo: String): Boolean {
		return if (TextUtils.isEmpty(phoneNo)) {
			false
		} else {
			// Kotlin's matches tests the whole string, so this means a 1 followed by exactly ten
			// digits: 13812345678 passes, while 0381234567 and 138123456789 fail.
			val pattern = "[1]\\d{10}"
			val regex = Regex(pattern)
			phoneNo.matches(regex)
		}
	}

	// 遮掩中间4位的手机号
	private fun phoneHide(phone: String): String {
		val result = StringBuilder()
		// Input of 6 characters or fewer, or empty input, skips the loop and returns an empty
		// string.
		if (!TextUtils.isEmpty(phone) && phone.length > 6) {
			for (i in phone.indices) {
				val c: Char = phone[i]
				// Indices 0 to 2 and 7 onward are kept and indices 3 to 6 become '*', so
				// 13812345678 becomes 138****5678.
				result.append(if (3 > i || 6 < i) c else '*')
			}
		}
		return result.toString()
	}

	private fun logout() {
		AuthApi.logout()
	}

	companion object {
		@JvmStatic
		fun start(context: Context) {
			context.startActivity(Intent(context, SafeActivity::class.java))
		}
	}
}
