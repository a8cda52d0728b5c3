/*
 * Shares one OkHttp client across all Retrofit services so each request passes through the token
 * interceptor, while service builds a fresh Retrofit instance on every call.
 */
package com.solbevex.base

import android.os.Handler
import android.os.Looper
import com.solbevex.auth.api.AuthApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object HttpInstance {

    /** 登录后每个请求都带上 token */
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val builder = chain.request().newBuilder()
        // Reads Base.user on each request, so a login or logout applies from the next call on; no
        // header is added when the token is null or empty.
        Base.user?.token?.takeIf { it.isNotEmpty() }?.let { builder.header("token", it) }
        chain.proceed(builder.build())
    }.build()

    /**
     * @return 地址为空或格式错误时为 null
     */
    @JvmStatic
    fun <T> service(url: String, cls: Class<T>): T? {
        if (url.isEmpty()) return null
        return try {
            // Retrofit requires a base URL ending in a slash, so host/api becomes host/api/; a
            // malformed URL makes it throw IllegalArgumentException, which is caught below.
            Retrofit.Builder()
                .baseUrl(if (url.endsWith("/")) url else "$url/")
                .client(client)
                // 回调在主线程
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .addConverterFactory(GsonConverterFactory.create(Base.gson))
                .build()
                .create(cls)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * The !! throws NullPointerException when AuthApi.url is empty or malformed.
     */
    @JvmStatic
    fun <T> taskService(cls: Class<T>): T = service(AuthApi.url, cls)!!
}
