/*
 * Holds process-wide settings and login state. init stores the Application, starts utilcode and
 * restores the saved user from SharedPreferences. saveUser, removeUser and loadUser are the only
 * writers of user, and each keeps the stored JSON in step with the field. signature builds the
 * signing fields for web requests, and the max functions persist a view limit and its on/off
 * switch under separate keys.
 */
package com.solbevex.base

import android.app.Application
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.solbevex.model.User
import java.util.UUID

object Base {

    /** 调试模式 */
    @JvmField
    var debug = false

    /** 渠道 */
    @JvmField
    var channel = "official"

    /** 应用编码 */
    @JvmField
    var appCode = "idiom"

    /** 签名密钥 */
    private const val APP_SIGN = "placeholder-app-sign"

    @JvmField
    val gson = Gson()

    private var application: Application? = null

    /** 当前登录用户，未登录为 null */
    @JvmStatic
    @get:JvmName("currentUser")
    var user: User? = null
        private set

    @JvmStatic
    fun init(application: Application) {
        this.application = application
        Utils.init(application)
        loadUser()
    }

    @JvmStatic
    fun getApplication(): Application? = application

    @JvmStatic
    fun appSign(): String = APP_SIGN

    /**
     * Never null: when logged out it answers a User whose four fields are all null.
     */
    @JvmStatic
    fun getUser(): User = user ?: User(null, null, null, null)

    /**
     * True only for a non-null, non-empty token, so a saved user with an empty token counts as
     * logged out.
     */
    @JvmStatic
    fun isLogin(): Boolean = !user?.token.isNullOrEmpty()

    @JvmStatic
    fun saveUser(user: User) {
        this.user = user
        SPUtils.getInstance().put("user", gson.toJson(user))
    }

    @JvmStatic
    fun removeUser() {
        user = null
        SPUtils.getInstance().remove("user")
        SPUtils.getInstance().remove("user-info")
    }

    /**
     * 网页请求签名：md5(appCode + timestamp + nonce + appSign)
     */
    @JvmStatic
    fun signature(): Map<String, String> {
        val timestamp = System.currentTimeMillis().toString()
        val nonce = UUID.randomUUID().toString().replace("-", "")
        // The concatenation order is fixed; for example appCode idiom, timestamp 1000 and nonce ab
        // hash the text idiom1000ab followed by the key, and the digest is lowercased hex.
        val sign = EncryptUtils.encryptMD5ToString(appCode + timestamp + nonce + appSign()).lowercase()
        return mapOf("appCode" to appCode, "timestamp" to timestamp, "nonce" to nonce, "sign" to sign)
    }

    /** 任务请求前确保带上已保存用户的 token */
    @JvmStatic
    fun initAuth() {
        if (user == null) loadUser()
    }

    private fun loadUser() {
        val json = SPUtils.getInstance().getString("user")
        // Missing or empty JSON gives null, and JSON that Gson cannot parse is caught by
        // runCatching and also gives null.
        user = if (json.isNullOrEmpty()) null else runCatching { gson.fromJson(json, User::class.java) }.getOrNull()
    }

    /** 每小时最大浏览量 */
    @JvmStatic
    fun setMax(max: Int) = SPUtils.getInstance().put("max", max)

    /** 是否开启浏览量限制 */
    @JvmStatic
    fun setMax(open: Boolean) = SPUtils.getInstance().put("max-open", open)

    @JvmStatic
    fun isMax(): Boolean = SPUtils.getInstance().getBoolean("max-open", false)

    /**
     * An unset limit defaults to Int.MAX_VALUE, which no Int count can exceed.
     */
    @JvmStatic
    fun getMax(): Int = SPUtils.getInstance().getInt("max", Int.MAX_VALUE)
}
