/*
 * Retrofit login endpoints: each posts a string map as the request body and returns a Call of
 * HttpResult wrapping a User.
 */
package com.solbevex.auth.service

import com.solbevex.base.HttpResult
import com.solbevex.model.User
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Keeps the Map value type free of wildcards in the Java signature, which Retrofit rejects.
 */
@JvmSuppressWildcards
interface AuthService {

    /** 一键登录 */
    @POST("auth/login")
    fun login(@Body map: Map<String, String?>): Call<HttpResult<User>>

    /** 密码登录 */
    @POST("auth/password")
    fun loginWithPassword(@Body map: Map<String, String?>): Call<HttpResult<User>>
}
